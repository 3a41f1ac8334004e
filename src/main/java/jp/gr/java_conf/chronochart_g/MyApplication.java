/*
 * Registers the Bootstrap icon fonts and starts the Mobile Ads SDK with a completion callback that
 * does nothing. Unless the private "pref" store says the app is paid, it also creates an
 * AppOpenManager and keeps it in a static field.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Application;
import android.content.SharedPreferences;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    private boolean paid;
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceProvider.registerDefaultIconSets();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // A missing flag reads as false, so a fresh install counts as unpaid and gets the manager.
        paid = pref.getBoolean("paid", false);
        if (!paid) {
            appOpenManager = new AppOpenManager(this);
        }
    }
}
