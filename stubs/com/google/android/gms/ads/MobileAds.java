/*
 * Stand-in for Google Mobile Ads: MobileAds. No ad network is reached and no real ad is shown; see
 * README "stubs/".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Initialisation completes at once, reported on the main thread. */
public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context ctx, final OnInitializationCompleteListener listener) {
        if (listener != null) MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    public static void initialize(Context ctx) {
    }

    public static void initialize(Context ctx, String appId) {
        initialize(ctx);
    }
}
