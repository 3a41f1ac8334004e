/*
 * Test helper that drives the app under Robolectric the way a user would. start() stores
 * calibration prefs and launches MainActivity through the manifest's launcher intent. Every action
 * helper (click, tapRow, back, press, pick) ends with idle(), which runs the main looper until
 * queued AsyncTasks and looper messages settle, so the next assertion sees finished work. The
 * dialog helpers read the newest dialog from ShadowDialog, field and setField reach private state
 * by reflection, db and rows read the app's SQLite file directly, and screenshot renders the
 * window into a PNG.
 */
package jp.gr.java_conf.chronochart_g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Drives the app as a user does: started from the launcher intent, then taps, dialogs and the
 * back key, and reads the results back from the database or the screen.
 */
final class AppDriver {
    /**
     * Only static helpers; no instance is ever made.
     */
    private AppDriver() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The same file name and mode on every call, so calibrated(), the tests and start() share
        // one store.
        return context().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** Stores a calibration as DeviceActivity would, so that the start goes to the project list. */
    static void calibrated() {
        // apply() writes to disk in the background but updates the in-memory prefs at once, so an
        // activity started right after reads these values.
        prefs().edit().putFloat("x_cf", 1f).putFloat("y_cf", 1f)
                .putFloat("originX", 680f).putFloat("originY", 1180f).apply();
    }

    /** The launcher intent of the manifest, as a phone resolves it. */
    static Intent launchIntent() {
        // Null if the manifest declares no launcher activity.
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    static ActivityController<MainActivity> startController() {
        // setup() runs create, start, post-create and resume and makes the window visible; idle()
        // then lets work started there finish before the controller is returned.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        idle();
        return controller;
    }

    /** Starts the app at its project list (calibration already done). */
    static MainActivity start() {
        // Calibration is written on every call and before the launch, so even a test that cleared
        // the prefs earlier starts from the same state.
        calibrated();
        return startController().get();
    }

    /** Runs the main looper until the app's background tasks (AsyncTask) have finished. */
    static void idle() {
        // Stops after two passes in a row with no pending AsyncTask and an idle main looper, or
        // after 3000 passes. Each pass that is not yet quiet sleeps 10 ms so background threads
        // can progress, and new work resets the count to zero. For example, busy, quiet, busy,
        // quiet, quiet ends after five passes. The worst case is 3000 passes, about 30 s of sleep.
        for (int quiet = 0, i = 0; quiet < 2 && i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            quiet = asyncTaskPending() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(quiet < 2 ? 10 : 0);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The app runs its AsyncTasks one by one on AsyncTask.SERIAL_EXECUTOR. */
    private static boolean asyncTaskPending() {
        // Reads private fields of the serial executor by reflection: a non-null mActive or a
        // non-empty mTasks counts as pending. Locking the executor makes both reads see the same
        // moment.
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        synchronized (serial) {
            return field(serial, "mActive") != null || !((Collection<?>) field(serial, "mTasks")).isEmpty();
        }
    }

    static void click(View view) {
        // performClick returns false when no click listener ran; that is turned into a test
        // failure instead of passing unnoticed.
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + view);
        }
        idle();
    }

    static void click(Activity activity, int id) {
        // The cast fixes the generic return of findViewById to View. An unknown id yields null,
        // and click then fails with a NullPointerException.
        click((View) activity.findViewById(id));
    }

    static void longClick(Activity activity, int id) {
        // Unlike click, this does not check the result of performLongClick.
        activity.findViewById(id).performLongClick();
        idle();
    }

    /** Taps row {@code position} of a list, as the user does. */
    static void tapRow(ListView list, int position) {
        // getView with a null convertView builds a fresh row, so this works even before the list
        // has laid out its children. performItemClick then calls the list's item click listener
        // with the adapter's item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    static void longPressRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Calls the long-click listener directly, with the position also used as the id; a list
        // without such a listener fails with a NullPointerException.
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, row, position, position);
        idle();
    }

    static void back(Activity activity) {
        // Both halves are sent because the activity acts on the back key when it is released after
        // a tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static Dialog dialog() {
        // Always the most recently created dialog, even if an older one is still on screen; a
        // dismissed latest dialog counts as none.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return d;
    }

    /** Presses a button of the dialog on top (DialogInterface.BUTTON_POSITIVE and so on). */
    static void press(int which) {
        Dialog d = dialog();
        Button b;
        // Both AlertDialog classes are handled; any other dialog type fails with a
        // ClassCastException.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            b = ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        } else {
            b = ((android.app.AlertDialog) d).getButton(which);
        }
        click(b);
    }

    static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks item {@code index} of the list dialog on top. */
    static void pick(int index) {
        Dialog d = dialog();
        // The same two-way cast as in press; a dialog without a list view fails when its adapter
        // is read.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    static List<String> items() {
        Dialog d = dialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are turned into strings with String.valueOf, so a null item reads as "null".
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Sets the date of the date picker on top and presses OK. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) dialog();
        // month is 1-based here and is turned into the picker's 0-based month, so month 3 becomes
        // index 2.
        d.updateDate(year, month - 1, day);
        // DatePickerDialog extends AlertDialog, so getButton returns its OK button; click() then
        // runs idle().
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String message() {
        TextView t = dialog().findViewById(android.R.id.message);
        // Null when the dialog has no view with the message id.
        return t == null ? null : t.getText().toString();
    }

    static String toast() {
        // Text of the newest toast shown by the app.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded intent off the queue, so calling twice returns
        // successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String string(int id) {
        return context().getString(id);
    }

    /** A field of one of the app's objects (reflection), for what no view shows. */
    static <T> T field(Object owner, String name) {
        // Uses the runtime class of owner, so it cannot read static fields, since owner would be
        // null, or fields declared on a superclass; use the three-argument form for those.
        return field(owner, owner.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, Class<?> type, String name) {
        try {
            // getDeclaredField searches only the given class, not its superclasses, so type must
            // be the class that declares the field; for a static field, owner is null.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionErrors, so a renamed field fails the test
            // directly.
            throw new AssertionError(e);
        }
    }

    static void setField(Object owner, Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // setAccessible lets this write private fields too. For a static field pass null as
            // owner, as the ad tests do.
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static SQLiteDatabase db() {
        // Opens the app's database file named by MainActivity.DB. Each call opens a new
        // connection, which the caller must close.
        File f = context().getDatabasePath(MainActivity.DB);
        return SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Every row of a query, each as its columns joined by '|'. */
    static List<String> rows(String sql, String... args) {
        List<String> out = new ArrayList<>();
        // try-with-resources closes the cursor and then the database after the last row.
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column is read as a string and joined with '|', with no separator
                    // before the first. A SQL NULL shows as "null"; for example, a row (3, 'A',
                    // NULL) becomes "3|A|null".
                    b.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(b.toString());
            }
        }
        return out;
    }

    static File screenshot(Activity activity, String name) {
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run, and mkdirs creates the
        // folder on first use.
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
