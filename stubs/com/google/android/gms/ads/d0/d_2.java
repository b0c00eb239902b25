/* Stand-in for Google Mobile Ads: RewardedAdLoadCallback. */
package com.google.android.gms.ads.d0;

import com.google.android.gms.ads.LoadAdError;

public abstract class d_2 {
    public void onRewardedAdFailedToLoad(LoadAdError err) {}
    public void onRewardedAdLoaded() {}
}
