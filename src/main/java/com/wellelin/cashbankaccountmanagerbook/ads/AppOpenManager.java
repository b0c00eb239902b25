package com.wellelin.cashbankaccountmanagerbook.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

/**
 * Shows an app-open ad each time the app comes to the foreground, for non-premium users only.
 */
public  class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so the last constructed instance sets the unit id for all.
     */
    private static String AD_UNIT_ID = "";
    /**
     * Static so every instance sees one flag; set only once an ad is really on screen.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback
            loadCallback;
    private final Application myApplication;
    private Activity currentActivity;


    /**
     * Must be built once with the Application so the activity callbacks below track
     * currentActivity.
     */
    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AD_UNIT_ID = myApplication.getString(R.string.ad_open_ads);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        SessionManager sessionManager = new SessionManager(myApplication);
        boolean premium = sessionManager.isPremium();
        // Premium users never fetch or see an app-open ad.
        if(!premium){
                showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            // A stored ad is kept until dismissed, so fetching stops here; a load still in flight
            // doesn't block another, and the last one to finish is kept.
            return;
        }

        loadCallback =new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd=ad;
                // Called when an app open ad has loaded.
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Called when an app open ad has failed to load.
                Log.d(LOG_TAG,"error in loading");
            }
        };

        AdRequest request = getAdRequest();

        // 1 = portrait orientation
        AppOpenAd.load(this.myApplication, AD_UNIT_ID, request,
               1, this.loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null ;
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isShowingAd) return;


        // With no ad ready, this start only begins a load; the ad shows on a later start.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }

        Log.d(LOG_TAG,"Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenManager.this.appOpenAd = null;
                        isShowingAd =false;

                        fetchAd();
                    }

                    // A failed show drops the ad, so the next start fetches a new one instead of
                    // trying the same ad again.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppOpenManager.this.appOpenAd = null;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd =true;
                    }
                };
        appOpenAd.show(currentActivity,fullScreenContentCallback);
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}


    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update this so the ad attaches to the foreground activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed; the next start or resume sets it again.
        currentActivity = null;
    }
}
