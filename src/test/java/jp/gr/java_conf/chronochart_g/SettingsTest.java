/*
 * Checks chart settings and first-start calibration across MainActivity, ScreenActivity and
 * DeviceActivity. Each test starts MainActivity through a controller and follows the intent it
 * started with startNext. It works that screen, then uses returnTo to bring MainActivity back
 * through its lifecycle so it re-reads what was saved. The screens share values only through
 * preferences: textSize, themeColor, x_cf, y_cf, originX, originY and changeFlag. The settings
 * screen and DeviceActivity set changeFlag to 1, and it is back at 0 once MainActivity has applied
 * the new values.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** J19 chart settings and J20 device calibration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Test
    public void chartSettingsAreShownSavedAndAppliedOnReturn() throws Exception {
        // Marked as calibrated first, so the project list opens normally instead of
        // DeviceActivity, which the second test gets on a bare start.
        calibrated();
        ActivityController<MainActivity> main = startController();
        MainActivity activity = main.get();
        tapRow(activity.findViewById(R.id.listProject), 0);
        click(activity, R.id.textView4);
        click(activity, R.id.dat);
        pick(2);
        ScreenActivity screen = startNext(activity, ScreenActivity.class);
        // The mark size reads 12 before anything has been saved.
        assertEquals("12", text(screen, R.id.setting_markSize_bio2));

        click(screen, R.id.setting_markSize_bio2);
        ((NumberPicker) dialog().findViewById(R.id.daysPick)).setValue(20);
        pressOk();
        screen.findViewById(R.id.setting_themeColor_checkbox2).performClick();
        click(screen, R.id.logo_save);
        assertTrue(screen.isFinishing());
        // Saving finishes the screen and writes the picked 20 as textSize, the ticked theme box as
        // themeColor 1, and changeFlag as 1.
        assertEquals(20, prefs().getInt("textSize", 0));
        assertEquals(1, prefs().getInt("themeColor", 0));
        assertEquals(1, prefs().getInt("changeFlag", 0));

        returnTo(main);
        // After the return the renderer's label size equals 20 sp in pixels, which proves the
        // saved size was applied; changeFlag is cleared at the same time.
        assertEquals(sp(20), renderer(activity).getLabelsTextSize(), 0.01);
        assertEquals(0, prefs().getInt("changeFlag", 1));

        // A fresh ScreenActivity built without an intent still shows 20 and the ticked box, so
        // both values come from preferences.
        ScreenActivity again = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        assertEquals("20", text(again, R.id.setting_markSize_bio2));
        assertTrue(((CheckBox) again.findViewById(R.id.setting_themeColor_checkbox2)).isChecked());
    }

    @Test
    public void theFirstStartCalibratesFromATapOnTheSampleChart() throws Exception {
        ActivityController<MainActivity> main = startController();
        // The paused executor holds DeviceActivity's AsyncTask work, which lets the test see the
        // chart container still empty before runAll lets the work finish.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        DeviceActivity device = startNext(main.get(), DeviceActivity.class);
        assertEquals("no chart is drawn while its labels are made", 0, ((ViewGroup) device.findViewById(R.id.chart)).getChildCount());
        background.runAll();
        idle();
        pressOk();
        GraphicalView sample = chart(device);
        XYSeries orange = ((XYMultipleSeriesDataset) field(device, "mDataSet")).getSeriesAt(2);
        // The first point of series 2 is turned into screen coordinates by the chart itself, so
        // the tap lands exactly on it whatever the view size.
        double[] point = ((XYChart) sample.getChart()).toScreenPoint(new double[]{orange.getX(0), orange.getY(0)}, 0);
        // The tap goes across at the width minus the point's second coordinate and down at its
        // first, the mapping under which a tap on this point yields factors of 1.
        tap(sample, (float) (sample.getWidth() - point[1]), (float) point[0]);
        assertEquals(string(R.string.tapReg), message());
        pressOk();
        assertTrue(device.isFinishing());
        assertEquals(1f, prefs().getFloat("x_cf", 0), 0.01);
        assertEquals(1f, prefs().getFloat("y_cf", 0), 0.01);
        // A tap on that point stores an origin of width minus 20 by the full height, each checked
        // within half a pixel.
        assertEquals(sample.getWidth() - 20, prefs().getFloat("originX", 0), 0.5);
        assertEquals(sample.getHeight(), prefs().getFloat("originY", 0), 0.5);
        assertEquals(1, prefs().getInt("changeFlag", 0));

        MainActivity activity = main.get();
        returnTo(main);
        assertEquals(1f, (double) field(activity, "setting_y_cf"), 0.01);
        tapRow(activity.findViewById(R.id.listProject), 0);
        click(activity, R.id.textView4);
        click(activity, R.id.zmp);
        assertEquals("the bar spacing stays at its default after the calibration",
                sp(1), renderer(activity).getBarSpacing(), 0.01);
    }

    /**
     * Checks that the activity started from `from` is of `type`, then builds it from that same
     * intent so its extras arrive, and lets the main looper run.
     */
    private static <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return started;
    }

    /** The user comes back to MainActivity from the screen on top of it. */
    private static void returnTo(ActivityController<MainActivity> main) {
        // MainActivity regains the front through this lifecycle order; idle then runs whatever the
        // resume posted.
        main.pause().stop().restart().start().resume();
        idle();
    }

    private static GraphicalView chart(android.app.Activity activity) {
        return (GraphicalView) ((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0);
    }

    /**
     * A down and an up event 50 ms apart at one point make a tap; idle runs what the tap posts.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static XYMultipleSeriesRenderer renderer(MainActivity activity) throws Exception {
        return (XYMultipleSeriesRenderer) field(activity, "mRenderer");
    }

    /**
     * Converts sp to pixels with the xhdpi display metrics of this configuration, so expected
     * sizes match the pixel values the renderer stores.
     */
    private static float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context().getResources().getDisplayMetrics());
    }
}
