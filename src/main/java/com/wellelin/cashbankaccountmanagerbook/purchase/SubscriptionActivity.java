/*
 * Shows the subscription options, fills in their store prices and starts a purchase through
 * BillingManager, keeping the results in SessionManager. setContent sets everything up. It
 * installs the toolbar, creates the BillingManager (passing this activity twice), calls
 * checkPurchase and creates the SessionManager. It then loads an interstitial ad and binds the
 * four option rows and the buy button. A row tap leaves one of four radio buttons checked, and the
 * buy button turns that choice into a SKU list for querySkuDetailsAsync. Price text that arrives
 * in onSkuList fills the matching views, and onPurchasesUpdated marks the session premium.
 * onResume and onDestroy read mBillingManager, so setContent must run before them.
 */
package com.wellelin.cashbankaccountmanagerbook.purchase;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.InterstitialAd;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.purchase.billing.BillingManager;
import com.wellelin.cashbankaccountmanagerbook.purchase.billing.BillingProvider;
import com.wellelin.cashbankaccountmanagerbook.ui.base.BaseActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionActivity extends BaseActivity implements BillingManager.BillingUpdatesListener, BillingProvider {
    /**
     * Holds the ad returned by AdsUtil.showInterstitialAd in loadAds. It stays null until
     * setContent calls loadAds, which is why onBackPressed checks it for null before use.
     */
    private InterstitialAd interstitialAd1;
    /**
     * Assigned only in setContent. onResume, onDestroy and the buy button each throw an
     * uninitialized-property exception if they run while it is still null.
     */
    private BillingManager mBillingManager;
    /**
     * Created in setContent right after billingManager.checkPurchase(). onPurchasesUpdated writes
     * the purchased id and the premium flag into it.
     */
    private SessionManager sessionManager;
    private boolean readyToPurchase;

    private final void loadAds() {

         interstitialAd1 = AdsUtil.showInterstitialAd(this);

    }

    @Override
    public BillingManager getBillingManager() {
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    public final InterstitialAd getInterstitialAd1() {
        return this.interstitialAd1;
    }

    public final void setInterstitialAd1(InterstitialAd interstitialAd1) {
        this.interstitialAd1 = interstitialAd1;
    }

    @Override
    public boolean isGoldMonthlySubscribed() {
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public boolean isGoldYearlySubscribed() {
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public boolean isPremiumPurchased() {
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public boolean isTankFull() {
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void onBackPressed() {

        // The ad is shown only when it exists and has finished loading. The back navigation below
        // runs in every case, so a missing or unloaded ad never stops the user from leaving the
        // screen.
        if(interstitialAd1!=null) {
            Intrinsics.checkNotNull(interstitialAd1);
            if (interstitialAd1.isLoaded()) {

                interstitialAd1.show();

            }
        }
        super.onBackPressed();

    }

    @Override
    public void onBillingClientSetupFinished() {
    }

    @Override
    public void onConsumeFinished(String token, int result) {
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
    }

    @Override
    public void onDestroy() {
        Log.d("dsa","Destroying helper.");
        // Releases the billing manager before the activity goes away. If setContent never assigned
        // it, this throws instead, and super.onDestroy is not reached.
        BillingManager billingManager = this.mBillingManager;
        if (billingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
            throw null;
        }
        Intrinsics.checkNotNull(billingManager);
        billingManager.destroy();



        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow, enabled in setContent, goes through onBackPressed so it gets the
        // same ad handling as the back key. The superclass result is still returned for every
        // item, including home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override

    public void onPurchasesUpdated( List<? extends Purchase> purchases) {
        // A null list is ignored. For each purchase, purchase.e() is passed to
        // setPurchasedProductId and premium is set to true before Helper.triggerRebirth is called.
        // The loop therefore calls triggerRebirth once per purchase.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                SessionManager sessionManager = this.sessionManager;
                Intrinsics.checkNotNull(sessionManager);
                sessionManager.setPurchasedProductId(purchase.e());
                SessionManager sessionManager2 = this.sessionManager;
                Intrinsics.checkNotNull(sessionManager2);
                sessionManager2.setPremium(true);
                Helper.triggerRebirth(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried again on every resume, but only when
        // getBillingClientResponseCode() returns 0; any other code skips the query. The field is
        // checked twice because each read throws if setContent has not assigned it.
        BillingManager billingManager = this.mBillingManager;
        if (billingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
            throw null;
        }
        Intrinsics.checkNotNull(billingManager);
        if (billingManager.getBillingClientResponseCode() == 0) {
            BillingManager billingManager2 = this.mBillingManager;
            if (billingManager2 != null) {
                Intrinsics.checkNotNull(billingManager2);
                billingManager2.queryPurchases();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
                throw null;
            }
        }
    }

    @Override
    public void onSkuList(List<SkuDetails> skuDetailsList) {
        // Each entry's skuDetails.c() is compared with four subscription id string resources to
        // pick a price TextView, and skuDetails.b() becomes that view's text. An id that matches
        // none of them reaches the continue and is skipped, so unknown SKUs leave every price view
        // unchanged.
        for (SkuDetails skuDetails : skuDetailsList) {
            String sku = skuDetails.c();
            TextView tvPrice;
            if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_ONE))) {
                tvPrice = (TextView) findViewById(R.id.tvMonthlyPrice);
                Intrinsics.checkNotNullExpressionValue(tvPrice, "tvMonthlyPrice");

            } else if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_THREE))) {
                tvPrice = (TextView) findViewById(R.id.tvQuarterlyPrice);
                Intrinsics.checkNotNullExpressionValue(tvPrice, "tvQuarterlyPrice");


            } else if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_SIX))) {
                tvPrice = (TextView) findViewById(R.id.tvHalfYearPrice);
                Intrinsics.checkNotNullExpressionValue(tvPrice, "tvHalfYearPrice");


            } else if (!Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_Annual))) {
                continue;
            } else {
                tvPrice = (TextView) findViewById(R.id.tvAnnuallyPrice);
                Intrinsics.checkNotNullExpressionValue(tvPrice, "tvAnnuallyPrice");
            }

            tvPrice.setText(skuDetails.b());
        }
    }

    @Override
    protected void setContent() {
        // The toolbar must be installed before getSupportActionBar is read; otherwise that call
        // returns null and the check below throws.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The billing manager is built first so checkPurchase can run right away. Because new
        // never yields null, the null check always passes, and the throw after the return is not
        // reached.
        this.mBillingManager = new BillingManager(this, this);
        BillingManager billingManager = this.mBillingManager;
        if (billingManager != null) {
            billingManager.checkPurchase();
            this.sessionManager = new SessionManager(this);
            loadAds();




            ((RadioButton) findViewById(R.id.rdrSubOneMonth)).setChecked(true);
            ((LinearLayout) findViewById(R.id.lyOnemonth)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick( View view) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.rdrSubOneMonth);


                    Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSubOneMonth");
                    radioButton.setChecked(true);
                    RadioButton radioButton2 = (RadioButton) findViewById(R.id.rdrSubThreeMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton2, "rdrSubThreeMonth");
                    radioButton2.setChecked(false);
                    RadioButton radioButton3 = (RadioButton) findViewById(R.id.rdrSubSixMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton3, "rdrSubSixMonth");
                    radioButton3.setChecked(false);
                    RadioButton radioButton4 = (RadioButton) findViewById(R.id.rdrSubAnnual);
                    Intrinsics.checkNotNullExpressionValue(radioButton4, "rdrSubAnnual");
                    radioButton4.setChecked(false);
                }
            });
            ((LinearLayout) findViewById(R.id.lyThreemonth)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick( View it) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.rdrSubOneMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSubOneMonth");
                    radioButton.setChecked(false);
                    RadioButton radioButton2 = (RadioButton) findViewById(R.id.rdrSubThreeMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton2, "rdrSubThreeMonth");
                    radioButton2.setChecked(true);
                    RadioButton radioButton3 = (RadioButton) findViewById(R.id.rdrSubSixMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton3, "rdrSubSixMonth");
                    radioButton3.setChecked(false);
                    RadioButton radioButton4 = (RadioButton) findViewById(R.id.rdrSubAnnual);
                    Intrinsics.checkNotNullExpressionValue(radioButton4, "rdrSubAnnual");
                    radioButton4.setChecked(false);
                }
            });
            ((LinearLayout) findViewById(R.id.lySixmonth)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick( View it) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.rdrSubOneMonth);
                     Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSubOneMonth");
                    radioButton.setChecked(false);
                    RadioButton radioButton2 = (RadioButton) findViewById(R.id.rdrSubThreeMonth);

                    Intrinsics.checkNotNullExpressionValue(radioButton2, "rdrSubThreeMonth");
                    radioButton2.setChecked(false);
                    RadioButton radioButton3 = (RadioButton) findViewById(R.id.rdrSubSixMonth);

                    Intrinsics.checkNotNullExpressionValue(radioButton3, "rdrSubSixMonth");
                    radioButton3.setChecked(true);
                    RadioButton radioButton4 = (RadioButton) findViewById(R.id.rdrSubAnnual);
                    Intrinsics.checkNotNullExpressionValue(radioButton4, "rdrSubAnnual");
                    radioButton4.setChecked(false);
                }
            });
            ((LinearLayout) findViewById(R.id.lyAnnual)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick( View it) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.rdrSubOneMonth);

                    Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSubOneMonth");
                    radioButton.setChecked(false);
                    RadioButton radioButton2 = (RadioButton) findViewById(R.id.rdrSubThreeMonth);

                    Intrinsics.checkNotNullExpressionValue(radioButton2, "rdrSubThreeMonth");
                    radioButton2.setChecked(false);
                    RadioButton radioButton3 = (RadioButton) findViewById(R.id.rdrSubSixMonth);

                    Intrinsics.checkNotNullExpressionValue(radioButton3, "rdrSubSixMonth");
                    radioButton3.setChecked(false);
                    RadioButton radioButton4 = (RadioButton) findViewById(R.id.rdrSubAnnual);

                    Intrinsics.checkNotNullExpressionValue(radioButton4, "rdrSubAnnual");
                    radioButton4.setChecked(true);
                }
            });
            ((Button) findViewById(R.id.ivBuyNow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick( View it) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    RadioButton radioButton = (RadioButton) findViewById(R.id.rdrSubOneMonth);
                    Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSubOneMonth");
                    if (radioButton.isChecked()) {
                        arrayList.add(getString(R.string.SUBSCRIPTION_ID_ONE));
                    } else {
                        RadioButton radioButton2 = (RadioButton) findViewById(R.id.rdrSubThreeMonth);
                        Intrinsics.checkNotNullExpressionValue(radioButton2, "rdrSubThreeMonth");
                        if (radioButton2.isChecked()) {
                            arrayList.add(getString(R.string.SUBSCRIPTION_ID_THREE));
                        } else {
                            RadioButton radioButton3 = (RadioButton) findViewById(R.id.rdrSubSixMonth);
                            Intrinsics.checkNotNullExpressionValue(radioButton3, "rdrSubSixMonth");
                            if (radioButton3.isChecked()) {
                                arrayList.add(getString(R.string.SUBSCRIPTION_ID_SIX));
                            } else {
                                RadioButton radioButton4 = (RadioButton) findViewById(R.id.rdrSubAnnual);
                                Intrinsics.checkNotNullExpressionValue(radioButton4, "rdrSubAnnual");
                                if (radioButton4.isChecked()) {
                                    arrayList.add(getString(R.string.SUBSCRIPTION_ID_Annual));
                                } else {
                                    Toast.makeText(SubscriptionActivity.this, "Select any subscription option.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Reads the activity's field at click time. setContent assigned it before
                    // binding this listener, so normally the else branch does not run.
                    BillingManager billingManager = mBillingManager;
                    if (billingManager != null) {
                        // Asks for SKU details of type "subs" for the chosen id.
                        billingManager.querySkuDetailsAsync("subs", arrayList);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
                        throw null;
                    }
                }
            });
            // The early return skips the throw below, which would run only if billingManager were
            // null.
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
        throw null;
    }
}
