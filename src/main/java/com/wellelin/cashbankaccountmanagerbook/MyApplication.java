/*
 * Runs once at process start to set up multidex, Firebase Analytics, OneSignal push and Mobile
 * Ads. It creates the app-open ad manager only for users whose session is not premium.
 */
package com.wellelin.cashbankaccountmanagerbook;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.wellelin.cashbankaccountmanagerbook.ads.AppOpenManager;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {

    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        FirebaseAnalytics.getInstance(this);

        // Verbose logcat output and no on-screen log alerts; notifications that arrive while the
        // app is in focus are shown as system notifications.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        // Premium users get no AppOpenManager, so no app-open ads are set up for them; the static
        // field keeps the manager referenced for the life of the process.
        if (!sessionManager.isPremium()) {
            appOpenManager = new AppOpenManager(this);
        }
    }
}
