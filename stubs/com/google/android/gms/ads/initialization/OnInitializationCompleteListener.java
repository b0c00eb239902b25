/* Stand-in for Google Mobile Ads: OnInitializationCompleteListener. */
package com.google.android.gms.ads.z;

public interface c {
    void onInitializationComplete(b status);
}
