/*
 * Loads Google Mobile Ads banner, interstitial and native ads, and sets up a b from the
 * rewarded_ad_id string, but only for users whose SessionManager says they are not premium. Each
 * method builds a fresh SessionManager from the passed context and reads isPremium first. For
 * premium users no ad calls are made, and the two methods that return a value return null. Banner
 * and native views become visible only from their load callbacks, so a failed load leaves the
 * visibility the layout gave them. No method here displays a full-screen ad: the interstitial is
 * only loaded and handed back.
 */
package com.wellelin.cashbankaccountmanagerbook.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.d0.b;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import kotlin.jvm.internal.Intrinsics;

public final class AdsUtil {

    /**
     * Every method here is static and reads no instance state, so this shared object is never
     * needed to call them.
     */
    public static final AdsUtil INSTANCE = new AdsUtil();

    private AdsUtil(){};

    public static void showBannerAd(Context context, final AdView adView){
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(adView,"adView");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();
        if(!premium){

            // Initialization runs in the background with a completion listener that does nothing,
            // so the load below does not wait for it.
            MobileAds.initialize(context,BannerInitializationListener.INSTANCE);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Only a successful load has an effect here; the failure handler just null-checks the
            // error, and the other handlers are empty.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Intrinsics.checkNotNullParameter(adError,"adError");
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        }
    }

    /**
     * Despite the name, this only creates the interstitial for the interstitial_ad_id unit and
     * starts its load. Premium users get null, so callers must null-check before showing it.
     */
    public static InterstitialAd showInterstitialAd(Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();
        InterstitialAd interstitialAd = null;
        if(!premium){
            interstitialAd = new InterstitialAd(context);

            interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        return interstitialAd;
    }

    public static void showNativeAd(final Context context,final TemplateView templateView){
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(templateView,"templateView");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();

        if(!premium){
            MobileAds.initialize(context);

            // The loader targets the native_advanced_ad_id unit. Each loaded ad is passed straight
            // to templateView, which is made visible only at that point.
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, context.getString(R.string.native_advanced_ad_id));

            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                    templateView.setVisibility(View.VISIBLE);
                    templateView.setNativeAd(nativeAd);
                }
            });

            AdLoader adLoader = adLoaderBuilder.build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns null for premium users. Otherwise it returns a b built from the rewarded_ad_id
     * string, after its b method has been called with a new request and the callback below.
     */
    public static b showReward(Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();

        b rewardedAd = null;
        if(!premium){
            rewardedAd = new b(context,context.getResources().getString(R.string.rewarded_ad_id));

            // Both handlers do nothing beyond the null check, so the load outcome is never
            // reported back to the caller.
            com.google.android.gms.ads.d0.d_2 callback = new com.google.android.gms.ads.d0.d_2() {
                @Override
                public void onRewardedAdFailedToLoad(LoadAdError adError) {
                    Intrinsics.checkNotNullParameter(adError,"adError");
                }

                @Override
                public void onRewardedAdLoaded() {

                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.b(adRequest,callback);
        }
        return rewardedAd;
    }
}
