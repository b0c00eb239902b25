/* Stand-in for Google Mobile Ads: UnifiedNativeAd and its load listener. */
package com.google.android.gms.ads.formats;

public class j_2 {
    public interface a {
        void onUnifiedNativeAdLoaded(j_2 ad);
    }
}
