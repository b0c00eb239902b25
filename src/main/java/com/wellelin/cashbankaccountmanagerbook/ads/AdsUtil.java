package com.wellelin.cashbankaccountmanagerbook.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.d0.b;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.formats.j_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m_2;
import com.google.android.gms.ads.o;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for ad helpers; every method does nothing for premium users and reads premium status
 * fresh on each call.
 */
public final class AdsUtil {

    public static final AdsUtil INSTANCE = new AdsUtil();

    private AdsUtil(){};

    /**
     * Requests a banner into adView only for non-premium users.
     */
    public static void showBannerAd(Context context, final AdView adView){
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(adView,"adView");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();
        // Premium users get no request at all, so the view keeps whatever visibility the layout
        // gave it.
        if(!premium){

            o.b(context,BannerInitializationListener.INSTANCE);

            e_2 adRequest = new e_2.a().d();
            adView.b(adRequest);
            adView.setAdListener(new c() {

                @Override
                public void onAdLoaded() {
                    // The view is revealed only after an ad arrives; a failed load leaves it as it
                    // was.
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(m_2 adError) {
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
     * Returns null for premium users, so callers must null-check before showing.
     */
    public static l_2 showInterstitialAd(Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();
        l_2 interstitialAd = null;
        if(!premium){
            interstitialAd = new l_2(context);

            // The unit id comes from resources, so each build can point at its own unit.
            interstitialAd.f(context.getResources().getString(R.string.interstitial_ad_id));

            e_2 adRequest = new e_2.a().d();
            interstitialAd.c(adRequest);
        }
        return interstitialAd;
    }

    /**
     * Non-premium users get a native ad loaded into templateView.
     */
    public static void showNativeAd(final Context context,final TemplateView templateView){
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(templateView,"templateView");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();

        if(!premium){
            o.a(context);

            d_2.a adLoaderBuilder = new d_2.a(context, context.getString(R.string.native_advanced_ad_id));

            adLoaderBuilder.e(new j_2.a() {

                @Override
                public void onUnifiedNativeAdLoaded(j_2 nativeAd) {

                    // Made visible before the ad is set, and only on success; failure leaves it
                    // untouched.
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setNativeAd(nativeAd);
                }
            });

            d_2 adLoader = adLoaderBuilder.a();

            adLoader.a(new e_2.a().d());
        }
    }

    /**
     * Returns null for premium users; otherwise the ad starts loading and may not be ready when
     * returned.
     */
    public static b showReward(Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        SessionManager sessionManager = new SessionManager(context);
        boolean premium = sessionManager.isPremium();

        b rewardedAd = null;
        if(!premium){
            rewardedAd = new b(context,context.getResources().getString(R.string.rewarded_ad_id));

            com.google.android.gms.ads.d0.d_2 callback = new com.google.android.gms.ads.d0.d_2() {
                @Override
                public void onRewardedAdFailedToLoad(m_2 adError) {
                    Intrinsics.checkNotNullParameter(adError,"adError");
                }

                // Nothing happens on load; callers holding the returned object decide when to use
                // it.
                @Override
                public void onRewardedAdLoaded() {

                }
            };
            e_2 adRequest = new e_2.a().d();
            rewardedAd.b(adRequest,callback);
        }
        return rewardedAd;
    }
}
