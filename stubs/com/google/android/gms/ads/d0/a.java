/* Stand-in for Google Mobile Ads: RewardItem (t() = the amount earned). */
package com.google.android.gms.ads.d0;

public interface a {
    int t();
}
