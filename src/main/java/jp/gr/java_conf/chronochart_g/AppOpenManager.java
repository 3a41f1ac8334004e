/*
 * Shows an app-open ad each time the whole process comes back to the foreground, hosting it on the
 * activity that last started or resumed. The constructor hooks two event sources: activity
 * callbacks keep currentActivity up to date, and the process lifecycle calls onStart. onStart
 * takes one of two paths. If an ad is held and an activity is known, it shows that ad and drops
 * it. Otherwise it asks for a new ad, and the load callback stores it for a later foreground
 * start.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad for the unpaid. MyApplication creates it; AppOpenManager_LifecycleAdapter calls
 * onStart() each time the process comes to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private final MyApplication myApplication;
    /**
     * Ad ready for the next foreground start; null when none has loaded, when the last load
     * failed, or once the ad has been shown.
     */
    private AppOpenAd appOpenAd;
    /**
     * Host for show(); it is set on start and on resume, and cleared only when that same activity
     * is destroyed.
     */
    private Activity currentActivity;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Registration happens in the constructor, so the manager receives events from the moment
        // it exists; nothing here ever unregisters it.
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shows the ad loaded before, or loads one for the next start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A start that shows an ad returns without loading, so the next start loads and the one
        // after shows again. If no activity is known yet, a held ad is not shown, and the new load
        // overwrites it when it arrives.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Cleared right after show, so the same ad object is never shown twice.
            appOpenAd = null;
            return;
        }
        AppOpenAd.load(myApplication, AD_UNIT_ID, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load there is nothing to show, so the next start tries
                        // again.
                        appOpenAd = null;
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity in place. For example, A starts B and B
        // becomes current; destroying A afterwards leaves B as the host.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
