package com.wellelin.cashbankaccountmanagerbook;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.s1;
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

        s1.j1(s1.y.VERBOSE, s1.y.NONE);
        s1.p builder = s1.p1(this);
        builder.a(s1.b0.Notification);
        builder.c(true);
        builder.b();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        // Premium sessions never create the app-open manager, so appOpenManager stays null for
        // them.
        if (!sessionManager.isPremium()) {
            appOpenManager = new AppOpenManager(this);
        }
    }
}
