/* Stand-in for Google Mobile Ads: InterstitialAd under its short name (see InterstitialAd). */
package com.google.android.gms.ads;

import android.content.Context;

public class l_2 extends InterstitialAd {
    public l_2(Context ctx) {
        super(ctx);
    }
}
