/*
 * Runs the premium screen, which offers four subscription plans as radio buttons. Buy Now asks
 * BillingManager for details of the chosen subscription, and Watch Now shows a rewarded ad whose
 * reward is added to the coin count kept by SessionManager. setContent creates the BillingManager,
 * SessionManager and ads and wires every listener. onResume and onDestroy need it to have run
 * first, because both throw while mBillingManager is null. Billing results come back through the
 * listener methods: onSkuList rewrites the plan labels and onPurchasesUpdated records purchases
 * and sets premium.
 */
package com.wellelin.cashbankaccountmanagerbook.purchase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.d0.b;
import com.google.android.gms.ads.d0.c;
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

public final class PremiumActivity extends BaseActivity implements BillingManager.BillingUpdatesListener, BillingProvider {

    public PremiumActivity() {
    }

    /**
     * Replaced by loadAds each time ads are reloaded, so it may be null; onBackPressed checks for
     * that before use.
     */
    private InterstitialAd interstitialAd1;
    private BillingManager mBillingManager;
    private SessionManager sessionManager;
    private boolean readyToPurchase;

    /**
     * Also replaced by loadAds; the Watch Now handler checks it for null, and showAd requires it
     * non-null.
     */
    b rewardedAd;

    /**
     * Holds the Watch Now polling task so that the task can post itself again after each failed
     * check.
     */
    Runnable runnable;

    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

    }


    /**
     * Creates the billing manager before anything else, since onResume and onDestroy throw if
     * mBillingManager is still null.
     */
    protected void setContent() {

        mBillingManager = new BillingManager(this, this);
        mBillingManager.checkPurchase();

        sessionManager = new SessionManager(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // Loads the first interstitial and rewarded ad; Watch Now and back navigation depend on
        // these fields.
        loadAds();


        //region RadioButton Checked Listener
        ((RadioButton) findViewById(R.id.rdrOneMonth)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each of the four listeners clears the other three when its own button
                    // becomes checked, so at most one plan stays checked. Those setChecked(false)
                    // calls fire the other listeners with isChecked false, which do nothing, so
                    // the calls do not loop.
                    if (isChecked) {
                        ((RadioButton) findViewById(R.id.rdrThreeMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrSixMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrAnnual)).setChecked(false);
                    }
                }
            });

        //endregion


        //region RadioButton Checked Listener
        ((RadioButton) findViewById(R.id.rdrThreeMonth)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ((RadioButton) findViewById(R.id.rdrOneMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrSixMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrAnnual)).setChecked(false);
                    }
                }
            });

            //endregion

        //region RadioButton Checked Listener
        ((RadioButton) findViewById(R.id.rdrSixMonth)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ((RadioButton) findViewById(R.id.rdrThreeMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrOneMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrAnnual)).setChecked(false);
                    }
                }
            });

            //endregion

        //region RadioButton Checked Listener
        ((RadioButton) findViewById(R.id.rdrAnnual)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ((RadioButton) findViewById(R.id.rdrThreeMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrSixMonth)).setChecked(false);
                        ((RadioButton) findViewById(R.id.rdrOneMonth)).setChecked(false);
                    }
                }
            });

            //endregion


        //region Watch Now Button Click Listener
        ((ImageView) findViewById(R.id.ivWtchNow)).setOnClickListener(new View.OnClickListener() {
                @Override
        public final void onClick(View view) {
                    if (rewardedAd != null) {
                        // When rewardedAd.a() is already true the ad is shown at once, with no
                        // dialog and no polling.
                        if (rewardedAd.a()) {
                            showAd();
                        } else {
                            // The ObjectRef holder lets the anonymous runnable below reach the
                            // dialog through a final local.
                            final kotlin.jvm.internal.Ref.ObjectRef<ProgressDialog> progressDialogRef = new kotlin.jvm.internal.Ref.ObjectRef<ProgressDialog>();
                        progressDialogRef.element = new ProgressDialog(PremiumActivity.this);
                        ((ProgressDialog) progressDialogRef.element).setTitle(R.string.please_wait);
                        ((ProgressDialog) progressDialogRef.element).show();


                        // The no-argument Handler binds to the current thread's looper, and this
                        // click runs on the UI thread, so each check, showAd and the dismiss all
                        // run there.
                        final Handler handler = new Handler();

                        // Check every 3 seconds until the rewarded ad has loaded
                        runnable = new Runnable() {
                            @Override
                            public final void run() {
                                if (isDestroyed()) return; // the screen is gone: stop checking
                                if (rewardedAd.a()) {
                                    showAd();
                                    ProgressDialog dialog = ((ProgressDialog) progressDialogRef.element);
                                    Intrinsics.checkNotNull(dialog);
                                    // The dialog is dismissed only on this path, so it stays up
                                    // for as long as polling goes on.
                                    dialog.dismiss();
                                } else {
                                    handler.postDelayed(runnable, 3000);
                                }

                            }
                        };
                        // The first check runs 3000 ms after the tap, so the shortest wait here is
                        // three seconds, then further steps of three seconds.
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    // With no rewarded ad object at all, the tap only logs and shows a toast; no
                    // polling starts.
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(PremiumActivity.this, "Try after some time", Toast.LENGTH_SHORT).show();
                }

                }
            });

            //endregion


        //region Buy Now Button Click Listener
        ((ImageView) findViewById(R.id.ivBuyNow)).setOnClickListener(new View.OnClickListener() {
                @Override
        public final void onClick(View view) {
                    // The if-chain adds exactly one ID, taking the first checked plan in the order
                    // one, three, six, annual.
                    ArrayList<String> skuList = new ArrayList<>();

                    if (((RadioButton) findViewById(R.id.rdrOneMonth)).isChecked()) {
                        skuList.add(getString(R.string.SUBSCRIPTION_ID_ONE));
                    } else if (((RadioButton) findViewById(R.id.rdrThreeMonth)).isChecked()) {
                        skuList.add(getString(R.string.SUBSCRIPTION_ID_THREE));
                    } else if (((RadioButton) findViewById(R.id.rdrSixMonth)).isChecked()) {
                        skuList.add(getString(R.string.SUBSCRIPTION_ID_SIX));
                    } else if (((RadioButton) findViewById(R.id.rdrAnnual)).isChecked()) {
                        skuList.add(getString(R.string.SUBSCRIPTION_ID_Annual));
                    } else {
                        Toast.makeText(PremiumActivity.this, "Select any subscription option.", Toast.LENGTH_SHORT).show();
                        // With no plan checked, the handler returns before any billing query.
                        return;
                    }

                    // Queries the subscription type "subs" for the single chosen ID; the listener
                    // methods of this class take the results.
                    mBillingManager.querySkuDetailsAsync("subs", skuList);
                }
            });

            //endregion

    }

    /**
     * rewardedAd must be non-null here, otherwise checkNotNull throws before the ad is shown; both
     * callers check it first.
     */
    final void showAd() {
        c callback = new c() {
            @Override
            public void onRewardedAdOpened() {

            }

            @Override
            public void onRewardedAdClosed() {
                // Reloading after close gives the next Watch Now tap a new ad object, and it also
                // replaces interstitialAd1.
                loadAds();
            }

            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.d0.a reward) {
                Intrinsics.checkNotNullParameter(reward, "reward");

                int currentCoin = sessionManager.getCoin();
                // The reward value is added to the stored total, e.g. 10 coins plus a reward.t()
                // of 5 gives 15.
                int updateCoins = currentCoin + reward.t();

                sessionManager.setCoin(updateCoins);

                // The broadcast carries no extras, so a receiver has to read the new total from
                // SessionManager.
                Intent i = new Intent("mUpdateCoinReceiver");
                sendBroadcast(i);

            }

            @Override
            public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
            }
        };
        b ad = rewardedAd;
        Intrinsics.checkNotNull(ad);
        ad.c(this, callback);
    }


    public BillingManager getBillingManager() {
        throw new kotlin.NotImplementedError(("An operation is not implemented: " + "Not yet implemented"));
    }

    public final boolean isGoldYearlySubscribed() {
        throw new kotlin.NotImplementedError(("An operation is not implemented: " + "Not yet implemented"));
    }

    public final boolean isGoldMonthlySubscribed() {
        throw new kotlin.NotImplementedError(("An operation is not implemented: " + "Not yet implemented"));
    }

    public final boolean isPremiumPurchased() {
        throw new kotlin.NotImplementedError(("An operation is not implemented: " + "Not yet implemented"));
    }

    public final boolean isTankFull() {
        throw new kotlin.NotImplementedError(("An operation is not implemented: " + "Not yet implemented"));
    }


    public void onBillingClientSetupFinished() {
    }

    public void onConsumeFinished(String token, int result) {
    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> purchases) {
        // A null or empty list changes nothing.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase overwrites the stored product ID, so the last one in the list
                // wins, and triggerRebirth runs once for each purchase.
                sessionManager.setPurchasedProductId(purchase.e());
                sessionManager.setPremium(true);
                Helper.triggerRebirth(this);
            }
        }
    }

    public void onDestroy() {
        Log.d("dsa", "Destroying helper.");
        // throws if the billing manager was never initialised
        if (mBillingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
        }
        mBillingManager.destroy();

        super.onDestroy();
    }

    private void loadAds() {
        interstitialAd1 = AdsUtil.showInterstitialAd(this);
        rewardedAd = AdsUtil.showReward(this) ;
    }

    protected void onResume() {
        super.onResume();
        // throws if the billing manager was never initialised
        if (mBillingManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBillingManager");
        }
        // Only a response code of 0 leads to queryPurchases, which runs on every resume, not just
        // the first.
        if (mBillingManager.getBillingClientResponseCode() == 0) {
            mBillingManager.queryPurchases();
        }

    }

    public void onBackPressed() {
        if(interstitialAd1 != null) {
            Intrinsics.checkNotNull(interstitialAd1);
            // The interstitial is shown only if it is loaded; back navigation goes ahead in either
            // case.
            if (interstitialAd1.isLoaded()) {
                interstitialAd1.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onSkuList(List<SkuDetails> skuDetailsList) {
        RadioButton radioButton;
        StringBuilder builder;
        // A null list throws here rather than being treated as empty.
        Intrinsics.checkNotNull(skuDetailsList);
        for(SkuDetails skuDetail : skuDetailsList) {
            // Each SKU is compared with the four subscription ID strings, and unmatched SKUs are
            // skipped. For example, a c() equal to SUBSCRIPTION_ID_THREE sets the three-month
            // label to "3 Months " followed by b().
            String sku = skuDetail.c();
            if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_ONE))) {
                radioButton = (RadioButton)this.findViewById(R.id.rdrOneMonth);
                Intrinsics.checkNotNullExpressionValue(radioButton, "rdrOneMonth");
                builder = new StringBuilder();
                radioButton.setText(builder.append("1 Month ").append(skuDetail.b()).toString());
            } else if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_THREE))) {
                radioButton = (RadioButton)this.findViewById(R.id.rdrThreeMonth);
                Intrinsics.checkNotNullExpressionValue(radioButton, "rdrThreeMonth");
                builder = new StringBuilder();
                radioButton.setText(builder.append("3 Months ").append(skuDetail.b()).toString());
            } else if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_SIX))) {
                radioButton = (RadioButton)this.findViewById(R.id.rdrSixMonth);
                Intrinsics.checkNotNullExpressionValue(radioButton, "rdrSixMonth");
                builder = new StringBuilder();
                radioButton.setText(builder.append("6 Months ").append(skuDetail.b()).toString());
            } else if (Intrinsics.areEqual(sku, getString(R.string.SUBSCRIPTION_ID_Annual))) {
                radioButton = (RadioButton)this.findViewById(R.id.rdrAnnual);
                Intrinsics.checkNotNullExpressionValue(radioButton, "rdrAnnual");
                builder = new StringBuilder();
                radioButton.setText(builder.append("Annual ").append(skuDetail.b()).toString());
            }
        }

    }

    public boolean onOptionsItemSelected( MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar up arrow goes through onBackPressed, so it also shows the interstitial;
        // super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public final InterstitialAd getInterstitialAd1() {
        return this.interstitialAd1;
    }

    public final void setInterstitialAd1(InterstitialAd interstitialAd1) {
        this.interstitialAd1 = interstitialAd1;
    }


}
