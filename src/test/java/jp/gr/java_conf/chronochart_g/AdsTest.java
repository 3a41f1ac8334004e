/*
 * Robolectric tests for the ads shown to unpaid users. The first test plants a fake loaded
 * AppOpenAd in the AppOpenManager that MyApplication built, starts the app, and checks that the
 * process ON_START showed it over MainActivity. The second sets a fake interstitial on
 * MainActivity and checks the back key. Unpaid users get a confirm dialog, paid users leave at
 * once, and with the paid flag set MyApplication.onCreate builds no AppOpenManager. Both tests
 * drive the app through AppDriver.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** J27 ads for the unpaid: the app-open ad on the process start, and the interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {

    @Test
    public void theProcessStartShowsALoadedAppOpenAdAndNoAdLoadsHere() throws Exception {
        // appOpenManager is a static field of MyApplication, so it is read with a null owner.
        Object manager = field(null, MyApplication.class, "appOpenManager");
        assertNotNull("MyApplication made the AppOpenManager for the unpaid", manager);
        Activity[] shownOn = new Activity[1];
        // Overriding show records the host activity instead of displaying anything.
        AppOpenAd loaded = new AppOpenAd() {
            @Override
            public void show(Activity activity) {
                shownOn[0] = activity;
            }
        };
        // Planting the ad before the start sends the first ON_START down the show path of onStart
        // instead of the load path.
        setField(manager, manager.getClass(), "appOpenAd", loaded);
        // A phone creates the manifest's providers before the first activity; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class, context().getPackageName() + ".androidx-startup");
        MainActivity activity = start();
        // Confirms the process lifecycle really reached STARTED, which is the event that calls
        // onStart.
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        assertSame("ON_START showed the ad over the app", activity, shownOn[0]);
        // onStart clears appOpenAd right after showing it, so null here shows that the planted ad
        // was used.
        assertNull("the next load fails: no ad network here", field(manager, manager.getClass(), "appOpenAd"));
        assertNull("no interstitial loads either", field(activity, MainActivity.class, "mInterstitialAd"));
    }

    @Test
    public void backOnTheProjectListAsksOnlyWhileAnInterstitialIsLoadedForTheUnpaid() throws Exception {
        MainActivity activity = start();
        // Set after the start, so the back key sees a loaded interstitial whatever the app loaded
        // itself.
        setField(activity, MainActivity.class, "mInterstitialAd", ad());
        back(activity);
        assertEquals(context().getString(R.string.finishPop), message());
        pressOk();
        assertTrue(activity.isFinishing());

        // The paid flag goes under "paid" in the same "pref" file that AppDriver.prefs opens.
        prefs().edit().putBoolean("paid", true).apply();
        MainActivity paid = start();
        setField(paid, MainActivity.class, "mInterstitialAd", ad());
        back(paid);
        assertTrue("paid: back ends the app at once", paid.isFinishing());

        // Clearing the static field and rerunning onCreate with the paid flag set checks whether
        // onCreate builds a manager for paid users.
        setField(null, MyApplication.class, "appOpenManager", null);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertNull("paid: no app-open ads", field(null, MyApplication.class, "appOpenManager"));
    }

    /**
     * The empty override lets the app attach its callback without a real ad behind it.
     */
    private static InterstitialAd ad() {
        return new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }
        };
    }
}
