/* Stand-in for Google Mobile Ads: AdListener under its plain name. */
package com.google.android.gms.ads;

public abstract class AdListener extends c {
}
