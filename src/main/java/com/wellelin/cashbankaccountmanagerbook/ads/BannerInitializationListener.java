package com.wellelin.cashbankaccountmanagerbook.ads;

import com.google.android.gms.ads.z.b;
import com.google.android.gms.ads.z.c;

 /**
  * Shared stateless listener; the initialization status is ignored.
  */
 final class BannerInitializationListener implements c {

    public static final BannerInitializationListener INSTANCE = new BannerInitializationListener();

    @Override
    public final void onInitializationComplete(b initializationStatus) {
    }
}
