/*
 * Launches the app under Robolectric as a phone would and saves a PNG of the screen it ends on.
 * The test method gets the launcher intent and passes it to the start helper, which brings the
 * activity up to visible and then idles. It then follows each activity the app starts by itself.
 * The last activity's window, with any showing dialog centered over it, is drawn into one bitmap
 * and written to the shot path.
 */
package jp.gr.java_conf.chronochart_g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric stands in for the phone. It resolves the manifest's
 * launcher intent, creates MyApplication and the launcher activity as a phone would, follows the
 * activities that the app starts itself, and writes a PNG of the screen on top.
 * mvn test -Dtest=LaunchApp [-Dshot=target/screenshots/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone creates the manifest's providers; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The manifest's launcher entry carries an explicit component, which start needs in order
        // to load the activity class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(intent);
        System.out.println("LaunchApp: started " + top.getClass().getName());
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once. The loop ends when the newest activity started nothing.
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            top = start(next);
            System.out.println("LaunchApp: the app started " + top.getClass().getName());
        }
        File shot = new File(System.getProperty("shot", "target/screenshots/launch.png"));
        // getAbsoluteFile comes first because a bare name such as launch.png has no parent, and
        // getParentFile would then return null.
        shot.getAbsoluteFile().getParentFile().mkdirs();
        View screen = top.getWindow().getDecorView();
        // The qualifiers give 720x1280 pixels at xhdpi. createBitmap rejects a zero size, so the
        // decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centers the dialog over the screen: a 600x400 dialog on 720x1280 shifts the canvas
            // by (60, 440) before it is drawn.
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LaunchApp: screen " + top.getClass().getSimpleName() + ", screenshot " + shot.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible, which gives its
        // decor view a size for the screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.idle();
        return activity;
    }
}
