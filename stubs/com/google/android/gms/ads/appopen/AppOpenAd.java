/*
 * Stand-in for Google Mobile Ads: AppOpenAd. A load never completes (no app-open ad exists here);
 * an ad that is shown reports showed and then dismissed on the main thread.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static void load(Context ctx, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback cb) {
    }

    public void show(Activity activity, final FullScreenContentCallback cb) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {}
        public void onAppOpenAdFailedToLoad(LoadAdError err) {}
    }
}
