/*
 * Exercises SubscriptionActivity and PremiumActivity under Robolectric. It covers the shown prices
 * and radio choices, a declined buy, the prompt when no plan is chosen, coins from the watch
 * button, and the end of an ad wait when the screen is destroyed. It also checks that a store
 * purchase makes the app premium and restarts it. Only the last test sets c.purchaseForTests to a
 * Purchase, and the @After hook sets it back to null for the others.
 */
package com.wellelin.cashbankaccountmanagerbook.purchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.google.android.gms.ads.d0.b;
import com.google.android.gms.ads.d0.d_2;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
    /**
     * One Application instance is the context the screens are built from and also the target of
     * the shadow checks on started activities and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void storeAnswersUnpaidAgain() {
        c.purchaseForTests = null;
    }

    private PremiumActivity openPremium() {
        // setup() runs the screen through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(PremiumActivity.class, new Intent(app, PremiumActivity.class)).setup().get();
    }

    private void clickAndIdle(android.view.View view) {
        view.performClick();
        // Idling the main looper runs the work that the click posted before the test checks its
        // results.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void subscriptionScreenShowsPricesAndBuyingIsDeclined() {
        // export screens start it with a plain intent
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(app, SubscriptionActivity.class)).setup().get();
        for (int id : new int[]{R.id.tvMonthlyPrice, R.id.tvQuarterlyPrice, R.id.tvHalfYearPrice, R.id.tvAnnuallyPrice}) {
            // Every plan shows the same c.PRICE text.
            assertEquals(c.PRICE, ((TextView) screen.findViewById(id)).getText().toString());
        }
        RadioButton oneMonth = screen.findViewById(R.id.rdrSubOneMonth);
        assertTrue(oneMonth.isChecked());
        // Tapping the annual layout moves the check from the default one-month radio to the annual
        // one.
        screen.findViewById(R.id.lyAnnual).performClick();
        assertFalse(oneMonth.isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.rdrSubAnnual)).isChecked());

        clickAndIdle(screen.findViewById(R.id.ivBuyNow));
        // With no purchase set, buying leaves the session non-premium and starts no activity.
        assertFalse(new SessionManager(app).isPremium());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void premiumScreenShowsPricesAndBuyingIsDeclined() {
        PremiumActivity screen = openPremium();
        RadioButton threeMonths = screen.findViewById(R.id.rdrThreeMonth);
        RadioButton annual = screen.findViewById(R.id.rdrAnnual);
        assertEquals("3 Months " + c.PRICE, threeMonths.getText().toString());
        assertEquals("Annual " + c.PRICE, annual.getText().toString());
        threeMonths.performClick();
        annual.performClick();
        // Checking annual after three months unchecks three months, so only one plan stays picked.
        assertFalse(threeMonths.isChecked());

        clickAndIdle(screen.findViewById(R.id.ivBuyNow));
        assertFalse(new SessionManager(app).isPremium());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void premiumBuyWithNoPlanChosenAsksForOne() {
        PremiumActivity screen = openPremium();
        clickAndIdle(screen.findViewById(R.id.ivBuyNow));
        // With no radio checked, the buy button only shows this toast.
        assertEquals("Select any subscription option.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchButtonEarnsCoinsAndTellsTheDrawer() {
        PremiumActivity screen = openPremium();
        clickAndIdle(screen.findViewById(R.id.ivWtchNow));
        // One watch adds b.REWARD_AMOUNT to the starting DEFAULT_COINS and sends a broadcast with
        // the action mUpdateCoinReceiver.
        assertEquals(SessionManager.DEFAULT_COINS + b.REWARD_AMOUNT, new SessionManager(app).getCoin());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "mUpdateCoinReceiver".equals(intent.getAction())));
    }

    /** Watch taps while the ad is still loading wait for it; leaving the screen ends the wait, so a later load shows nothing. */
    @Test
    public void leavingWhileTheAdLoadsEndsTheWait() {
        ActivityController<PremiumActivity> premium = Robolectric.buildActivity(PremiumActivity.class, new Intent(app, PremiumActivity.class)).setup();
        PremiumActivity screen = premium.get();
        b loading = new b(screen, screen.getString(R.string.rewarded_ad_id));
        screen.rewardedAd = loading; // its load has not finished yet
        screen.findViewById(R.id.ivWtchNow).performClick();
        // Tapping while the ad is still loading shows a waiting dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7)); // checked every 3 s, still loading
        // Destroying the screen during the wait is the step under test.
        premium.pause().stop().destroy();
        loading.b(null, new d_2() {});
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Nothing was rewarded after the screen went away, so the coins are still DEFAULT_COINS.
        assertEquals(SessionManager.DEFAULT_COINS, new SessionManager(app).getCoin());
    }

    @Test
    public void aPurchaseFromTheStoreTurnsTheAppPremiumAndRestartsIt() throws Exception {
        ComponentName launcher = new ComponentName(app, "com.wellelin.cashbankaccountmanagerbook.activity.MainActivity");
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the launcher activity and its MAIN/LAUNCHER filter lets the restart intent
        // after the purchase resolve to MainActivity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, launch);
        // The Purchase is built from JSON for the yearly_subscription product, which matches the
        // annual radio picked below.
        c.purchaseForTests = new Purchase("{\"productId\":\"yearly_subscription\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"token\"}", "signature");

        PremiumActivity screen = openPremium();
        screen.findViewById(R.id.rdrAnnual).performClick();
        clickAndIdle(screen.findViewById(R.id.ivBuyNow));

        assertTrue(new SessionManager(app).isPremium());
        // Once the app is premium, AdsUtil returns no reward ad and no interstitial ad.
        assertNull(AdsUtil.showReward(app));
        assertNull(AdsUtil.showInterstitialAd(app));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        // The restart clears the task, so the app opens fresh on the launcher screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
