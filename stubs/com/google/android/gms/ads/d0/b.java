/*
 * Stand-in for Google Mobile Ads: RewardedAd. A load succeeds on the main thread; showing the ad
 * plays nothing and reports opened, the reward (REWARD_AMOUNT coins, the ad unit's amount) and
 * closed, in that order, on the main thread.
 */
package com.google.android.gms.ads.d0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class b {
    public static final int REWARD_AMOUNT = 10;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public b(Context ctx, String adUnitId) {
    }

    public void b(AdRequest request, final d_2 loadCallback) {
        MAIN.post(() -> {
            loaded = true;
            loadCallback.onRewardedAdLoaded();
        });
    }

    public boolean a() {
        return loaded;
    }

    public void c(Activity activity, final c callback) {
        if (!loaded) return;
        loaded = false;
        MAIN.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(() -> REWARD_AMOUNT);
            callback.onRewardedAdClosed();
        });
    }
}
