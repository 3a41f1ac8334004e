/*
 * Application subclass that sets up multidex class loading and registers the Bootstrap library's
 * default icon sets when the app process starts.
 */
package jp.gr.java_conf.chronochart_g;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.beardedhen.androidbootstrap.TypefaceProvider;

public class TestBootstrap extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		TypefaceProvider.registerDefaultIconSets();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so secondary dex classes are loadable by the time onCreate runs.
		MultiDex.install(this);
	}

}
