/* Stand-in for Google Mobile Ads: RewardedAdCallback. */
package com.google.android.gms.ads.d0;

/**
 * Callbacks with empty default bodies.
 */
public abstract class c {
    public void onRewardedAdOpened() {}
    public void onRewardedAdClosed() {}
    public void onUserEarnedReward(a reward) {}
    public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError err) {}
}
