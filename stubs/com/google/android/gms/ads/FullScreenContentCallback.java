/* Stand-in for Google Mobile Ads: FullScreenContentCallback. */
package com.google.android.gms.ads;

public abstract class k_2 {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(a err) {}
    public void onAdShowedFullScreenContent() {}
}
