/*
 * Stand-in for Google Mobile Ads: AppOpenAd. A load never completes (no app-open ad exists here);
 * an ad that is shown reports showed and then dismissed on the main thread.
 */
package com.google.android.gms.ads.v;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.m_2;

public abstract class a {
    public static void a(Context ctx, String adUnitId, e_2 request, int orientation, a_2 cb) {
    }

    public void b(Activity activity, final k_2 cb) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        });
    }

    public abstract static class a_2 {
        public void onAppOpenAdLoaded(a ad) {}
        public void onAppOpenAdFailedToLoad(m_2 err) {}
    }
}
