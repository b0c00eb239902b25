/* Stand-in for Google Mobile Ads: AdListener (short name); every callback is optional. */
package com.google.android.gms.ads;

public abstract class c {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(m_2 err) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
