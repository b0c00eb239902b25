/* Stand-in for Google Mobile Ads: MobileAds under its plain name (see o). */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context ctx, String appId) {
        o.a(ctx);
    }
}
