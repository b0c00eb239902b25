/* Stand-in for Google Mobile Ads: RewardedAdLoadCallback. */
package com.google.android.gms.ads.d0;

import com.google.android.gms.ads.m_2;

public abstract class d_2 {
    public void onRewardedAdFailedToLoad(m_2 err) {}
    public void onRewardedAdLoaded() {}
}
