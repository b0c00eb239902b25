/*
 * Stand-in for Google Mobile Ads (MobileAds), under the short names the app calls. No ad network is
 * reached and no real ad is shown; see README "stubs/".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.z.b;
import com.google.android.gms.ads.z.c;

/** MobileAds: initialisation completes at once, reported on the main thread. */
public class o {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void b(Context ctx, final c listener) {
        if (listener != null) MAIN.post(() -> listener.onInitializationComplete(new b() {}));
    }

    public static void a(Context ctx) {
    }
}
