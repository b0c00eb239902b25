/*
 * Empty completion listener passed when banners initialize ads, so finishing initialization
 * triggers nothing; the single INSTANCE is reused on every call.
 */
package com.wellelin.cashbankaccountmanagerbook.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

 final class BannerInitializationListener implements OnInitializationCompleteListener {

    public static final BannerInitializationListener INSTANCE = new BannerInitializationListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
