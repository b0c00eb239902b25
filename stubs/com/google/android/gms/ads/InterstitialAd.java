/*
 * Stand-in for Google Mobile Ads: InterstitialAd. A requested ad reports loaded at once; showing
 * it shows nothing and reports it closed, later on the main thread, to the listener set by then.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private c listener;

    public InterstitialAd(Context ctx) {
    }

    public void f(String adUnitId) {
    }

    public void c(e_2 request) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        if (!loaded) return;
        loaded = false;
        o.MAIN.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    public void d(c listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return b();
    }

    public void show() {
        i();
    }
}
