/*
 * Drives the chart screen of MainActivity under Robolectric with native graphics and checks it
 * against the sample project's seven rows. Each test sets preferences first, opens the chart
 * through the project list, and then acts through clicks, direction keys and synthetic touches
 * whose screen points come from chart values via screen(). Background work is waited for by
 * polling the app's wait and progress dialog fields. Results are read from private fields, from
 * the AChartEngine dataset, and from the renderer's axis limits and text labels. Tests that tap
 * bars run the device calibration first, and the nested shadow keeps PDF pages as bitmaps and
 * writes them out as an image-only PDF.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.zip.DeflaterOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J13-J18: the chart of the open project, zoom and pan, direction dialog, fold and tap, chart editor, PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

    // ---- helpers (private to this class) ----

    private static XYMultipleSeriesRenderer renderer(MainActivity a) {
        // The renderer's axis limits and text labels describe the visible window, with rows on x
        // and days on y, so most assertions read them through this.
        return field(a, "mRenderer");
    }

    /**
     * Gives the Julian day number, the day unit of the chart's y values: the epoch day plus the
     * JDN of 1970-01-01. For example, 2000-01-01 is epoch day 10957, which gives 2451545, the
     * value ymdToJdn must return below.
     */
    private static long jdn(int y, int m, int d) {
        return LocalDate.of(y, m, d).toEpochDay() + 2440588;
    }

    /**
     * Writes the same count to all eight numberOfBio keys, so n rows fit a screen whichever key is
     * read; with n = 2, shown() returns two labels. It must run before the activity starts.
     */
    private static void rowsPerScreen(int n) {
        for (int i = 1; i <= 8; i++) {
            prefs().edit().putInt("numberOfBio" + i, n).apply();
        }
    }

    /** Waits until the app's background task (behind its wait or progress dialog) has ended. */
    private static void settle(MainActivity a) {
        // Polls at most 200 idle rounds while either dialog field is set. If the bound is reached
        // it returns anyway, so the next assertion sees the unfinished state instead of the test
        // hanging.
        for (int i = 0; i < 200 && (field(a, "waitDialog") != null || field(a, "p_Dlg") != null); i++) {
            idle();
        }
    }

    /** Clicks a view of the app, then waits for the task it starts. */
    private static void act(MainActivity a, int id) {
        click(a, id);
        settle(a);
    }

    /** The project list, then the sample project, then its chart. */
    private static MainActivity openChart(MainActivity a) {
        // The launch task must end before the project list has rows to tap.
        settle(a);
        tapRow(a.findViewById(R.id.listProject), 0);
        // textView4 opens the chart, whose load runs as a background task, hence act rather than
        // click.
        act(a, R.id.textView4);
        return a;
    }

    /** The labels of the rows inside the shown part of the row axis. */
    private static List<String> shown(MainActivity a) {
        XYMultipleSeriesRenderer r = renderer(a);
        // getXTextLabels keeps only labels whose x lies in the given range, so loaded rows that
        // are panned out of view are left out; labels() below widens the range to -1000..1000 to
        // get every loaded row.
        return new ArrayList<>(r.getXTextLabels(r.getXAxisMin(), r.getXAxisMax()).values());
    }

    private static List<String> labels(MainActivity a) {
        return new ArrayList<>(renderer(a).getXTextLabels(-1000, 1000).values());
    }

    /** Screen point of the chart value (x = row, y = day), as the chart draws it. */
    private static float[] screen(View chart, double x, double y) {
        // toScreenPoint gives the point in the chart's own frame, but rows run down the screen and
        // days across it, so screen x is the width minus that frame's y and screen y is its x.
        double[] p = ((GraphicalView) chart).getChart().toScreenPoint(new double[] {x, y}, 0);
        return new float[] {(float) (chart.getWidth() - p[1]), (float) p[0]};
    }

    /** A finger put down at one point, moved to another and lifted after holdMs. */
    private static void gesture(View v, float[] from, float[] to, long holdMs) {
        // All events share the down time t, and only the up event adds holdMs, after the clock has
        // been advanced by the same amount, so code that measures the press by uptime sees the
        // full hold.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // This is an identity test, not a value test: tap passes one array twice and sends no
        // move, while tapLabel passes two equal arrays and so sends a move to the same point.
        if (to != from) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(holdMs));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // Runs the main looper so work posted by the touch handlers is done before the caller
        // reads state.
        idle();
    }

    /**
     * A holdMs of 50 is a plain tap that opens the editor or board; 600 is the long press that
     * opens the new-link overlay in the link test.
     */
    private static void tap(MainActivity a, double x, double y, long holdMs) {
        View chart = field(a, "mChartView");
        float[] p = screen(chart, x, y);
        gesture(chart, p, p, holdMs);
        settle(a);
    }

    /** Taps the label of the row at chart position x. */
    private static void tapLabel(MainActivity a, double x) {
        View chart = field(a, "mChartView");
        // The day value YAxisMin puts the point on the chart edge where the row labels sit; the
        // touch then goes 4 pixels further along screen x.
        float[] p = screen(chart, x, renderer(a).getYAxisMin());
        gesture(chart, new float[] {p[0] + 4, p[1]}, new float[] {p[0] + 4, p[1]}, 50);
        settle(a);
    }

    /** Drags the chart by the given number of rows (down the screen) and days. */
    private static void drag(MainActivity a, double rows, double days) {
        View chart = field(a, "mChartView");
        XYMultipleSeriesRenderer r = renderer(a);
        // The finger starts rows and days past the window's first row and day, then ends at that
        // first row and day, so the window moves forward by that much; a negative days value moves
        // it back in time. The 0.5 and the 1 keep both points inside a row and a day. For example,
        // drag(a, 3.5, 0) goes from x min+4 to x min+0.5.
        float[] from = screen(chart, r.getXAxisMin() + rows + 0.5, r.getYAxisMin() + days + 1);
        float[] to = screen(chart, r.getXAxisMin() + 0.5, r.getYAxisMin() + 1);
        gesture(chart, from, to, 600);
        settle(a);
    }

    /** The device calibration as a user does it: tap the orange diamond, then OK. */
    private static void calibrate() {
        // setup() takes the activity through create, start and resume, and idle lets its chart lay
        // out before a point is computed from it.
        DeviceActivity d = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        idle();
        View chart = field(d, "mChartView");
        // Series 2 of the calibration chart holds today's mark, and its first point is the spot
        // tapped.
        XYSeries today = ((XYMultipleSeriesDataset) field(d, "mDataSet")).getSeriesAt(2);
        float[] p = screen(chart, today.getX(0), today.getY(0));
        gesture(chart, p, p, 50);
        pressOk();
        // OK must finish the calibration activity.
        assertTrue(d.isFinishing());
    }

    private static void direction(MainActivity a, int key) {
        // jml opens the direction dialog, the key is clicked on that dialog, and settle waits for
        // any reload the key starts.
        click(a, R.id.jml);
        click(dialog().findViewById(key));
        settle(a);
    }

    private static String editorText(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- one test a job ----

    @Test
    public void j13ChartShowsBarsMilestonesLinksAndDates() throws Exception {
        MainActivity a = openChart(start());
        XYMultipleSeriesDataset ds = field(a, "mDataSet");
        XYMultipleSeriesRenderer r = renderer(a);
        assertEquals(2, (int) field(a, "modeFlag"));
        assertEquals(Arrays.asList("- Planning", "Requirements", "Design", "Design review", "- Build", "Coding", "Testing"), labels(a));
        // bars: sub-task spans (end over start), other rows a point at their start
        XYSeries ends = ds.getSeriesAt(0), starts = ds.getSeriesAt(1);
        // Index 1 is Requirements, running from 2026-12-01 to 12-04, and index 6 is Testing, from
        // 12-28 to 12-31. Row x values start at 1, which is why the milestone at the fourth row
        // sits at x 4.0.
        assertEquals(7, ends.getItemCount());
        assertEquals(jdn(2026, 12, 4), ends.getY(1), 0);
        assertEquals(jdn(2026, 12, 1), starts.getY(1), 0);
        assertEquals(jdn(2026, 12, 31), ends.getY(6), 0);
        assertEquals(jdn(2026, 12, 28), starts.getY(6), 0);
        // task spans, the milestone point, then the three links
        assertEquals(3 + 3 + 3, ds.getSeriesCount());
        // The first point of series 3 falls on 2026-12-11.
        assertEquals(jdn(2026, 12, 11), ds.getSeriesAt(3).getY(0), 0);
        assertEquals(1, ds.getSeriesAt(4).getItemCount());
        assertEquals(4.0, ds.getSeriesAt(4).getX(0), 0);
        assertEquals(jdn(2026, 12, 14), ds.getSeriesAt(4).getY(0), 0);
        XYSeries link = ds.getSeriesAt(8); // 2.0 -> 3.0: from the milestone down to Build
        // The link goes from x 4.0 (Design review) to x 5.0 (- Build) through three points, and
        // its last point is on Build's first day, 2026-12-15.
        assertEquals(4.0, link.getX(0), 0);
        assertEquals(5.0, link.getX(2), 0);
        assertEquals(jdn(2026, 12, 15), link.getY(2), 0);
        // dates across the top: on the first of each month at the start zoom
        assertEquals("\n12/1\n2026", r.getYTextLabels(0, 1e9).get((double) jdn(2026, 12, 1)));
        // At the start zoom the window is 128 days wide, and the project's first day sits 32 days,
        // a quarter, from its start.
        assertEquals(jdn(2026, 12, 1), r.getYAxisMin() + 32, 0);
        // the PNG of the screen shows them where the model puts them
        byte[] png = Files.readAllBytes(screenshot(a, "chart").toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        View chart = field(a, "mChartView");
        int[] at = new int[2];
        // Pixels are read in window coordinates, so the chart's offset in the window is added to
        // each point from screen().
        chart.getLocationInWindow(at);
        float[] diamond = screen(chart, 4, jdn(2026, 12, 14));
        // Three pixels right of the milestone's centre must carry the diamond's colour, and
        // Build's span on 2026-12-23 must carry the bar colour, which ties the model values to the
        // drawing.
        assertEquals(Color.rgb(255, 127, 36), shot.getPixel(at[0] + (int) diamond[0] + 3, at[1] + (int) diamond[1]));
        float[] build = screen(chart, 5, jdn(2026, 12, 23));
        assertEquals(Color.rgb(0x00, 0x68, 0xB7), shot.getPixel(at[0] + (int) build[0], at[1] + (int) build[1]));
    }

    @Test
    public void j14ZoomAndPanReloadTheWindow() {
        // With two rows a screen, the seven rows outgrow the first loaded range, so the pans below
        // force a reload.
        rowsPerScreen(2);
        MainActivity a = openChart(start());
        XYMultipleSeriesRenderer r = renderer(a);
        // In every case checked here the width is 8 * 2^(zooms - 1) days: level 5 gives 128, 4
        // gives 64, 6 gives 256, 1 gives 8 and 8 gives 1024.
        assertEquals(128, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        act(a, R.id.zmp);
        assertEquals(4, (int) field(a, "zooms"));
        assertEquals(64, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        // At 64 days each Monday's label holds its month/day and weekday; 2026-12-07 is one of
        // them.
        assertEquals("\n12/7\n" + string(R.string.monDay), r.getYTextLabels(0, 1e9).get((double) jdn(2026, 12, 7)));
        act(a, R.id.zmn);
        act(a, R.id.zmn);
        assertEquals(6, (int) field(a, "zooms"));
        assertEquals(256, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        assertEquals("\n12/1\n2026", r.getYTextLabels(0, 1e9).get((double) jdn(2026, 12, 1)));
        // At 256 days 2026-12-01 keeps its date and year, but 2027-01-01 gets only the line break.
        assertEquals("\n", r.getYTextLabels(0, 1e9).get((double) jdn(2027, 1, 1)));
        assertEquals(Arrays.asList("- Planning", "Requirements"), shown(a));

        // rows 0..5 are loaded; a pan past them reloads the window around the shown rows
        assertEquals(5, (int) field(a, "maxRng"));
        // After 3.5 rows the view shows - Build and Coding, which reaches the last loaded row. The
        // loaded range becomes 2..6, so labels() keeps just those five rows.
        drag(a, 3.5, 0);
        assertEquals(2, (int) field(a, "minRng"));
        assertEquals(6, (int) field(a, "maxRng"));
        assertEquals(Arrays.asList("Design", "Design review", "- Build", "Coding", "Testing"), labels(a));
        assertEquals(Arrays.asList("- Build", "Coding"), shown(a));
        // a pan in time near the edge of the loaded days reloads them around the new days
        drag(a, 0, -150);
        // (the loaded days then start on the Monday at or before)
        assertEquals(2 * r.getYAxisMin() - r.getYAxisMax() - 3, (double) field(a, "minTm"), 3);
        assertEquals(2 * r.getYAxisMax() - r.getYAxisMin(), (double) field(a, "maxTm"), 1e-9);
    }

    @Test
    public void j15DirectionDialogMovesTheViewAndTogglesPlay() {
        rowsPerScreen(2);
        MainActivity a = openChart(start());
        XYMultipleSeriesRenderer r = renderer(a);
        // With two rows a screen, Down shows the last two rows and Up the first two, and Switch
        // after Up goes back to the last two.
        direction(a, R.id.directionDown);
        assertEquals(Arrays.asList("Coding", "Testing"), shown(a));
        assertNull("the dialog closes", field(a, "directionDialog"));
        direction(a, R.id.directionUp);
        assertEquals(Arrays.asList("- Planning", "Requirements"), shown(a));
        direction(a, R.id.directionSwitch);
        assertEquals(Arrays.asList("Coding", "Testing"), shown(a));
        // left: start of the first shown row at a quarter; right: its end at three quarters
        direction(a, R.id.directionLeft);
        // Left puts the first shown row's start a quarter into the 128-day window: Coding starts
        // on 2026-12-15, so YAxisMin is 32 days earlier.
        assertEquals(jdn(2026, 12, 15), r.getYAxisMin() + 32, 1e-9);
        direction(a, R.id.directionRight);
        assertEquals(jdn(2026, 12, 25), r.getYAxisMax() - 32, 1e-9);
        // The Alt keys use the last shown row instead, Testing, which starts on 12-28 and ends on
        // 12-31.
        direction(a, R.id.directionLeftAlt);
        assertEquals(jdn(2026, 12, 28), r.getYAxisMin() + 32, 1e-9);
        direction(a, R.id.directionRightAlt);
        assertEquals(jdn(2026, 12, 31), r.getYAxisMax() - 32, 1e-9);
        direction(a, R.id.directionNow);
        // Now centres today within one day, because the window's midpoint need not be a whole day.
        assertEquals(LocalDate.now().toEpochDay() + 2440588, (r.getYAxisMin() + r.getYAxisMax()) / 2, 1);
        // Edit toggles the playActive preference: the first press sets it and toasts, and the
        // second press clears it.
        direction(a, R.id.directionEdit);
        assertEquals(string(R.string.playActivated), toast());
        assertTrue(prefs().getBoolean("playActive", false));
        direction(a, R.id.directionEdit);
        assertFalse(prefs().getBoolean("playActive", true));
        click(a, R.id.jml);
        click(dialog().findViewById(R.id.directionCross));
        assertNull(field(a, "directionDialog"));
    }

    @Test
    public void j16TapOnALabelFoldsAndOnABarOpensEditorOrBoard() {
        calibrate();
        MainActivity a = openChart(startController().get());
        // Tapping Planning's label folds its three sub-tasks under "+ Planning", and a second tap
        // opens them again.
        tapLabel(a, 1);
        assertEquals(Arrays.asList("+ Planning", "Design review", "- Build", "Coding", "Testing"), labels(a));
        tapLabel(a, 1);
        assertEquals(7, labels(a).size());
        assertEquals("- Planning", labels(a).get(0));
        // a bar in edit mode opens the editor of its row
        tap(a, 4, jdn(2026, 12, 14), 50);
        assertEquals("Design review", editorText(a, R.id.dialog_editText3));
        click(a, R.id.id_cancel);
        assertNull(a.findViewById(R.id.dialog_editText3));
        // in view mode the detail board shows
        direction(a, R.id.directionEdit);
        tap(a, 6, jdn(2026, 12, 20), 50);
        assertEquals("Build", editorText(a, R.id.board_task));
        assertEquals("Coding", editorText(a, R.id.board_subTask));
        assertEquals("3.1", editorText(a, R.id.board_wbs));
        click(a, R.id.board_edit);
        assertEquals("Coding", editorText(a, R.id.dialog_editText3));
    }

    @Test
    public void j17ChartEditorWritesTheRowBackAndMovesIt() {
        calibrate();
        MainActivity a = openChart(startController().get());
        // Row 5 on 2026-12-20 falls inside Build's span, 12-15 to 12-31.
        tap(a, 5, jdn(2026, 12, 20), 50);
        assertEquals("Build", editorText(a, R.id.dialog_editText3));
        // period: 10 days from the start
        click(a, R.id.dialog_textView3);
        NumberPicker days = dialog().findViewById(R.id.daysPick);
        // The picker starts at Build's period, 17 days from 15 to 31 December with both ends
        // counted. Setting 10 days then gives an end of 15 + 10 - 1 = 24 December.
        assertEquals(17, days.getValue());
        days.setValue(10);
        pressOk();
        assertEquals("2026.12.24", editorText(a, R.id.dialog_textView5));
        // start: moved keeping the period
        click(a, R.id.dialog_textView4);
        // The second item of the start key's list is chosen, then a date. The end keeps the
        // period: 4 + 10 - 1 = 13 January.
        pick(1);
        pickDate(2027, 1, 4);
        assertEquals("2027.01.04", editorText(a, R.id.dialog_textView4));
        assertEquals("2027.01.13", editorText(a, R.id.dialog_textView5));
        ((EditText) a.findViewById(R.id.dialog_editText3)).setText("Build it");
        // WBS number 1: the task and its sub-tasks move to the top
        click(a, R.id.dialog_editText1);
        ((EditText) a.findViewById(R.id.dialog_new_wbs2)).setText("1");
        // Task number 1 is typed into the WBS fields and dialog_new_wbs5 is pressed; update then
        // renumbers every row.
        click(a, R.id.dialog_new_wbs5);
        act(a, R.id.id_update);
        assertEquals(Arrays.asList("- Build it", "Coding", "Testing", "- Planning", "Requirements", "Design", "Design review"), labels(a));
        String[] names = field(a, "listA");
        int[] j = field(a, "listJ");
        double[] start = field(a, "listC"), end = field(a, "listB");
        assertEquals("Build it", names[0]);
        // listJ is each row's task number after the move: Build it is 1 at index 0, Planning is 2
        // at index 3, and Design review is 3 at index 6.
        assertEquals(1, j[0]);
        assertEquals(2, j[3]);
        assertEquals(3, j[6]);
        assertEquals(jdn(2027, 1, 4), start[0], 0);
        assertEquals(jdn(2027, 1, 13), end[0], 0);
        // the links follow the moved rows
        assertEquals("[2, 2, 3]", Arrays.toString((int[]) field(a, "listO")));
        assertEquals("[2, 3, 1]", Arrays.toString((int[]) field(a, "listQ")));
        assertTrue((boolean) field(a, "editFlag"));
    }

    @Test
    @Config(shadows = ChartTest.ShadowPdfDocument.class)
    public void j18PdfWritesThePagesToDownload() throws Exception {
        // verInPages is written before start so the export reads 1.
        prefs().edit().putInt("verInPages", 1).apply();
        // The write permission is granted and the Download folder created so the export can place
        // its file there.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        MainActivity a = openChart(start());
        // dat followed by pick(1) opens the PDF dialog, which shows the project's first day and a
        // page count. The earlier start of 2025-02-05 raises the count from 2 to 4.
        click(a, R.id.dat);
        pick(1);
        androidx.appcompat.app.AlertDialog pdfDialog = (androidx.appcompat.app.AlertDialog) dialog();
        TextView startD = pdfDialog.findViewById(R.id.pdf_textView1);
        TextView count = pdfDialog.findViewById(R.id.pdfPagesAsk);
        assertEquals("2026.12.01", startD.getText().toString());
        assertEquals(string(R.string.pdfPages) + 2 + string(R.string.pagesClose), count.getText().toString());
        // a picked date keeps the padded form, so the next tap reads it back
        click(startD);
        pickDate(2025, 2, 5);
        assertEquals("2025.02.05", startD.getText().toString());
        assertEquals(string(R.string.pdfPages) + 4 + string(R.string.pagesClose), count.getText().toString());
        click(startD);
        pickDate(2026, 3, 9);
        assertEquals("2026.03.09", startD.getText().toString());
        // the reset key puts back the project's period
        click(pdfDialog.findViewById(R.id.pdf_textView3));
        assertEquals("2026.12.01", startD.getText().toString());
        assertEquals(string(R.string.pdfPages) + 2 + string(R.string.pagesClose), count.getText().toString());
        click(pdfDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The positive button starts the export. The main looper runs 2.1 s ahead so posts delayed
        // up to then are done, and settle waits for the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        settle(a);
        // Exactly one file named chart_ plus 14 digits must exist.
        File[] pdfs = download.listFiles((dir, name) -> name.matches("chart_\\d{14}\\.pdf"));
        assertEquals(1, pdfs.length);
        new File("target/screenshots").mkdirs();
        // A copy is kept under target/screenshots for viewing after the build.
        Files.copy(pdfs[0].toPath(), new File("target/screenshots/chart.pdf").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        // [^s] skips the /Type /Pages node, so each match is one page; the writer below puts a
        // space after every /Page.
        Matcher m = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        int pages = 0;
        while (m.find()) {
            pages++;
        }
        assertEquals(2, pages);
        assertEquals(string(R.string.savedString), toast());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void editorAddsLinksDeletesAndSharesAndSubTaskMovesKeepLinks() {
        calibrate();
        MainActivity a = openChart(startController().get());
        // a long press on Design opens the new-link overlay on that row
        tap(a, 3, jdn(2026, 12, 9), 600);
        act(a, R.id.il_update);
        assertEquals(string(R.string.linkAsk), message());
        pressOk();
        ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(2 + 3);
        // Entry 2 + 3 = 5 of the target spinner is chosen. The new link raises evtMembers to 4 and
        // adds one series, for 10 in all.
        idle();
        act(a, R.id.il_update);
        assertEquals(4, (int) field(a, "evtMembers"));
        assertEquals(10, ((XYMultipleSeriesDataset) field(a, "mDataSet")).getSeriesCount());
        tap(a, 3, jdn(2026, 12, 9), 600);
        ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(5);
        idle();
        // Entry 5 names the same link again, so update is refused with linkExs, and the overlay is
        // then cancelled.
        act(a, R.id.il_update);
        assertEquals(string(R.string.linkExs), message());
        pressOk();
        click(a, R.id.il_cancel);
        // Design moves to sub-task place 1: the links of both sub-tasks follow, the one into Coding stays
        tap(a, 3, jdn(2026, 12, 9), 50);
        click(a, R.id.dialog_editText2);
        ((EditText) a.findViewById(R.id.dialog_new_wbs3)).setText("1");
        click(a, R.id.dialog_new_wbs5);
        act(a, R.id.id_update);
        assertEquals(Arrays.asList("- Planning", "Design", "Requirements"), labels(a).subList(0, 3));
        List<String> links = new ArrayList<>();
        // Each link is written as from-task.from-sub > to-task.to-sub, built from listO, listP,
        // listQ and listR; sub 0 is the task row itself. Design is now 1.1 and Requirements 1.2,
        // and the link into Coding, 3.1, is kept.
        for (int i = 0; i < 4; i++) {
            links.add(((int[]) field(a, "listO"))[i] + "." + ((int[]) field(a, "listP"))[i] + ">"
                    + ((int[]) field(a, "listQ"))[i] + "." + ((int[]) field(a, "listR"))[i]);
        }
        assertEquals(Arrays.asList("1.1>2.0", "1.1>3.1", "1.2>1.1", "2.0>3.0"), links);
        // share sends the row as text
        tap(a, 4, jdn(2026, 12, 14), 50);
        click(a, R.id.dialog_textView9);
        // The share key of Design review's editor starts a send intent whose text includes the row
        // title.
        Intent share = nextStarted(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Design review"));
        // the editor's link key: a link from this row to a chosen one
        click(a, R.id.dialog_textView13);
        ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(6);
        // dialog_textView13 opens the link overlay for this row, and entry 6 adds a fifth link,
        // listed after the existing link from task 2.
        idle();
        act(a, R.id.il_update);
        assertEquals("[1, 1, 1, 2, 2]", Arrays.toString((int[]) field(a, "listO")));
        assertEquals("[0, 1, 1, 0, 2]", Arrays.toString((int[]) field(a, "listR")));
        // delete a task with its sub-tasks: its links go too
        tap(a, 5, jdn(2026, 12, 20), 50);
        click(a, R.id.id_delete);
        pressOk();
        settle(a);
        assertEquals(Arrays.asList("- Planning", "Design", "Requirements", "Design review"), labels(a));
        assertEquals(2, (int) field(a, "evtMembers"));
    }

    @Test
    public void editorRefusesBadInputAndKeepsTheSwatchColour() {
        calibrate();
        MainActivity a = openChart(startController().get());
        tap(a, 5, jdn(2026, 12, 20), 50);
        EditText title = a.findViewById(R.id.dialog_editText3);
        // An empty title is refused with titleAsk.
        title.setText("");
        act(a, R.id.id_update);
        assertEquals(string(R.string.titleAsk), message());
        pressOk();
        title.setText("Build");
        click(a, R.id.dialog_textView4);
        pick(1);
        // A start of 2100-12-20 keeps the 17-day period, so the end is 20 + 17 - 1 = day 36 of
        // December, shown as 2101.01.05; update refuses it with dateLng.
        pickDate(2100, 12, 20);
        assertEquals("2101.01.05", editorText(a, R.id.dialog_textView5));
        act(a, R.id.id_update);
        assertEquals(string(R.string.dateLng), message());
        pressOk();
        // The end is set to 2099-01-01, which is before the start.
        click(a, R.id.dialog_textView5);
        pick(0);
        pickDate(2099, 1, 1);
        click(a, R.id.dialog_textView3);           // the period of an end two years before the start
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        click(a, R.id.dialog_textView4);
        pick(0);
        // A start of 2027-01-09 with an end of 2027-01-08 is refused with dateBad.
        pickDate(2027, 1, 9);
        click(a, R.id.dialog_textView5);
        pick(0);
        pickDate(2027, 1, 8);
        act(a, R.id.id_update);
        assertEquals(string(R.string.dateBad), message());
        pressOk();
        // the third swatch shows and saves the same colour
        click(a, R.id.dialog_textView2);
        // The third swatch gives the title the expected colour. After a valid end of 2027-01-12,
        // update closes the editor, and row index 4, Build, holds 8FC31F and the new dates.
        click(dialog().findViewById(R.id.patternImage3));
        assertEquals(Color.rgb(0x8F, 0xC3, 0x1F), ((TextView) a.findViewById(R.id.dialog_textView2)).getCurrentTextColor());
        click(a, R.id.dialog_textView5);
        pick(0);
        pickDate(2027, 1, 12);
        act(a, R.id.id_update);
        assertNull(a.findViewById(R.id.dialog_editText3));
        assertEquals("8FC31F", ((String[]) field(a, "listI"))[4]);
        assertEquals(jdn(2027, 1, 9), ((double[]) field(a, "listC"))[4], 0);
        assertEquals(jdn(2027, 1, 12), ((double[]) field(a, "listB"))[4], 0);
    }

    @Test
    public void directionKeysWithAFoldedGroupUseTheShownRows() {
        // Three rows fit a screen; folding Planning leaves five labels.
        rowsPerScreen(3);
        calibrate();
        MainActivity a = openChart(startController().get());
        XYMultipleSeriesRenderer r = renderer(a);
        tapLabel(a, 1);
        assertEquals(5, labels(a).size());
        direction(a, R.id.directionUp);
        assertEquals(Arrays.asList("+ Planning", "Design review", "- Build"), shown(a));
        // One row down shows Design review, - Build and Coding.
        drag(a, 1, 0);
        assertEquals(Arrays.asList("Design review", "- Build", "Coding"), shown(a));
        direction(a, R.id.directionRight);
        // Right uses the first shown row, Design review, whose point falls on 12-14; Alt uses the
        // last, Coding, which ends on 12-25.
        assertEquals(jdn(2026, 12, 14), r.getYAxisMax() - 32, 1e-9);
        direction(a, R.id.directionRightAlt);
        assertEquals(jdn(2026, 12, 25), r.getYAxisMax() - 32, 1e-9);
        // Down with five rows at three a screen closes the dialog and keeps the window within the
        // rows, with minRng 0 and three rows shown.
        direction(a, R.id.directionDown);
        assertNull(field(a, "directionDialog"));
        assertEquals(0, (int) field(a, "minRng"));
        assertEquals(3, shown(a).size());
    }

    @Test
    public void bottomKeyWithExactlyTwoScreensOfRows() {
        rowsPerScreen(3);
        calibrate();
        MainActivity a = openChart(startController().get());
        direction(a, R.id.directionDown);
        assertEquals(Arrays.asList("- Build", "Coding", "Testing"), shown(a));
        // A value 0.8 below the window's top x lands within the last shown row, Testing.
        double x = renderer(a).getXAxisMax() - 0.8;
        tap(a, x, jdn(2026, 12, 30), 50);
        assertEquals("Testing", editorText(a, R.id.dialog_editText3));
        click(a, R.id.id_delete);
        pressOk();
        settle(a);
        // The six rows left are exactly two screens of three. Down must still show a full screen
        // with a non-negative minRng, and Up returns to the first three.
        assertEquals(6, (int) field(a, "members"));
        direction(a, R.id.directionDown);
        assertNull(field(a, "directionDialog"));
        assertTrue((int) field(a, "minRng") >= 0);
        assertEquals(3, shown(a).size());
        direction(a, R.id.directionUp);
        assertEquals(Arrays.asList("- Planning", "Requirements", "Design"), shown(a));
    }

    @Test
    public void switchKeyAfterRowsWereDeletedAndFolded() {
        rowsPerScreen(2);
        calibrate();
        MainActivity a = openChart(startController().get());
        direction(a, R.id.directionDown);
        direction(a, R.id.directionUp);            // the switch key goes back to rows 2..6
        back(a);
        // The rows are deleted from the list in the order 6 then 5, so the first delete does not
        // shift the second.
        for (int row : new int[] {6, 5}) {         // Testing and Coding go
            tapRow(a.findViewById(R.id.list), row);
            click(a, R.id.id_delete);
            pressOk();
        }
        act(a, R.id.textView4);
        tapLabel(a, 1);                            // Planning folds: three rows are shown
        // Switch after the deletes and the fold must close the dialog and keep minRng
        // non-negative.
        direction(a, R.id.directionSwitch);
        assertNull(field(a, "directionDialog"));
        assertTrue((int) field(a, "minRng") >= 0);
    }

    @Test
    public void zoomStopsAtLevelsOneAndEightWhereThePannedRowsStay() {
        // Only numberOfBio1 is set, and three rows then fill the window.
        prefs().edit().putInt("numberOfBio1", 3).apply();
        MainActivity a = openChart(start());
        XYMultipleSeriesRenderer r = renderer(a);
        // Four presses take the zoom from level 5 down to 1, an 8-day window. There, Mondays carry
        // month/day and weekday while other days get an empty label.
        for (int i = 0; i < 4; i++) {
            act(a, R.id.zmp);
        }
        assertEquals(1, (int) field(a, "zooms"));
        assertEquals(8, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        assertEquals(3, r.getXAxisMax() - r.getXAxisMin(), 1e-9);
        Map<Double, String> days = r.getYTextLabels(0, 1e9);
        assertEquals("\n1/4\n" + string(R.string.monDay), days.get((double) jdn(2027, 1, 4)));
        assertEquals("", days.get((double) jdn(2027, 1, 5)));
        // After a two-row pan, one more zoom in stays at level 1 and leaves the row window where
        // the pan put it.
        drag(a, 2, 0);
        double panned = r.getXAxisMin();
        act(a, R.id.zmp);
        assertEquals(1, (int) field(a, "zooms"));
        assertEquals(8, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        assertEquals(panned, r.getXAxisMin(), 1e-9);
        assertEquals(3, r.getXAxisMax() - r.getXAxisMin(), 1e-9);
        direction(a, R.id.directionUp);
        assertEquals(Arrays.asList("- Planning", "Requirements", "Design"), shown(a));
        // Seven presses take the zoom out to level 8, 1024 days. January carries the year, April
        // only its month, and May just the line break.
        for (int i = 0; i < 7; i++) {
            act(a, R.id.zmn);
        }
        assertEquals(8, (int) field(a, "zooms"));
        assertEquals(8 * 128, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        assertEquals("\n1\n2027", r.getYTextLabels(0, 1e9).get((double) jdn(2027, 1, 1)));
        assertEquals("\n\n4", r.getYTextLabels(0, 1e9).get((double) jdn(2027, 4, 1)));
        assertEquals("\n", r.getYTextLabels(0, 1e9).get((double) jdn(2027, 5, 1)));
        // Zooming out at level 8 likewise leaves both the width and the panned rows unchanged.
        drag(a, 1, 0);
        panned = r.getXAxisMin();
        act(a, R.id.zmn);
        assertEquals(8, (int) field(a, "zooms"));
        assertEquals(8 * 128, r.getYAxisMax() - r.getYAxisMin(), 1e-9);
        assertEquals(panned, r.getXAxisMin(), 1e-9);
    }

    @Test
    public void firstChartDrawsLinksToTheirRows() {
        calibrated();
        // AsyncTasks queue on the paused executor until runAll, so linkSeries first reads the
        // chart drawn before any background work.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        List<String> first = linkSeries(a);
        // Once the queued tasks and their posts have run, the three link series must be unchanged,
        // so the first drawing already put them on their rows.
        background.runAll();
        idle();
        assertEquals(3, first.size());
        assertEquals(linkSeries(a), first);
    }

    @Test
    public void firstChartAfterARecreationPutsMarksOnTheirRows() {
        rowsPerScreen(2);
        calibrated();
        ActivityController<MainActivity> c = startController();
        MainActivity a = openChart(c.get());
        // The pan moves minRng off 0 before the activity is recreated.
        drag(a, 3.5, 0);
        assertEquals(2, (int) field(a, "minRng"));
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The new activity's first chart is read while background tasks stay queued, and each
        // mark's x must match its row's label.
        a = c.recreate().get();
        XYMultipleSeriesDataset ds = field(a, "mDataSet");
        Map<Double, String> rows = renderer(a).getXTextLabels(-1000, 1000);
        assertEquals("Design review", rows.get(ds.getSeriesAt(3).getX(0)));
        assertEquals("- Build", rows.get(ds.getSeriesAt(4).getX(1))); // start; the end sits 0.001 before
        background.runAll();
        idle();
    }

    @Test
    public void lowDirectionKeysOnAProjectWithNoRows() {
        MainActivity a = start();
        settle(a);
        tapRow(a.findViewById(R.id.listProject), 0);
        for (int i = 0; i < 3; i++) { // Planning and Build with their sub-tasks, Design review
            tapRow(a.findViewById(R.id.list), 0);
            click(a, R.id.id_delete);
            pressOk();
        }
        // All top-level rows are gone, so the chart opens empty, and the Alt left and right keys
        // must still end their task.
        assertEquals(0, (int) field(a, "viewBios"));
        act(a, R.id.textView4);
        direction(a, R.id.directionLeftAlt);
        assertNull("the task ends and closes the dialog", field(a, "directionDialog"));
        direction(a, R.id.directionRightAlt);
        assertNull(field(a, "directionDialog"));
    }

    private static List<String> linkSeries(MainActivity a) {
        XYMultipleSeriesDataset ds = field(a, "mDataSet");
        List<String> out = new ArrayList<>();
        // Series before 3 + viewEvents are not links; each later series is one link, written out
        // as its (x,y) points so the lists compare exactly.
        for (int i = 3 + (int) field(a, "viewEvents"); i < ds.getSeriesCount(); i++) {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < ds.getSeriesAt(i).getItemCount(); k++) {
                b.append('(').append(ds.getSeriesAt(i).getX(k)).append(',').append(ds.getSeriesAt(i).getY(k)).append(')');
            }
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void dateHelpersAgreeWithTheCalendar() {
        MainActivity a = start();
        // 2451545 is the Julian day number of 2000-01-01.
        assertEquals(2451545, a.ymdToJdn(2000, 1, 1));
        String[] week = {string(R.string.monDay), string(R.string.tueDay), string(R.string.wedDay), string(R.string.thuDay),
                string(R.string.friDay), string(R.string.satDay), string(R.string.sunDay)};
        // Every day from 1899-12-25 through 2200-12-31 is checked both ways against java.time. The
        // other helpers are checked only on days 1, 2 and 28 to 31, which still meets every month
        // and year change.
        for (LocalDate d = LocalDate.of(1899, 12, 25); d.getYear() < 2201; d = d.plusDays(1)) {
            long j = d.toEpochDay() + 2440588;
            String padded = String.format("%04d.%02d.%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            assertEquals(padded, j, a.ymdToJdn(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
            assertEquals(padded, a.jdnToYyyyMmDd(j));
            assertEquals(j, a.yyyymmddToJdn(padded));
            if (d.getDayOfMonth() < 3 || d.getDayOfMonth() > 27) {
                assertEquals(d.getYear() + "." + d.getMonthValue() + "." + d.getDayOfMonth(), a.jdnToYmd(j));
                assertEquals(padded.replace(".", ""), a.jdnToYyyyMmDdForFile(j));
                assertEquals(d.getMonthValue() + "/" + d.getDayOfMonth(), a.jdnToMd(j));
                assertEquals(week[d.getDayOfWeek().getValue() - 1], a.jdnToWeekday(j));
                // Adding 40 days crosses a month end, and the result keeps the padded form.
                assertEquals(d.plusDays(40).toString().replace("-", "."), a.yyyymmddPlusDays(padded, 40));
            }
        }
        // the zoom levels' month labels: only on the first, some months only
        assertEquals("3/1\n2027", a.jdnToDayYear(jdn(2027, 3, 1)));
        assertEquals("", a.jdnToDayYear(jdn(2027, 3, 2)));
        // jdnToBiDayYear writes April 1 but not March 1, jdnToMonthYear puts the year only under
        // January, and jdnToQuarterYear writes July 1 but not August 1.
        assertEquals("", a.jdnToBiDayYear(jdn(2027, 3, 1)));
        assertEquals("4/1\n2027", a.jdnToBiDayYear(jdn(2027, 4, 1)));
        assertEquals("1\n2028", a.jdnToMonthYear(jdn(2028, 1, 1)));
        assertEquals("\n2", a.jdnToMonthYear(jdn(2028, 2, 1)));
        assertEquals("\n7", a.jdnToQuarterYear(jdn(2028, 7, 1)));
        assertEquals("", a.jdnToQuarterYear(jdn(2028, 8, 1)));
    }

    /**
     * Robolectric has no PDF writer (PdfDocument's native document is never made), so this
     * stands in for the phone's: each page is drawn on a bitmap at twice the page size and
     * written as one image per page of a plain PDF.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Holds the pages drawn so far, in order. finishPage and close do nothing, so every bitmap
         * stays here until writeTo turns each one into a page.
         */
        private final List<Bitmap> pages = new ArrayList<>();

        /**
         * The constructor is left empty, so no native document is made.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            // Twice the pixels each way plus a canvas scaled by 2 let the app draw in page units
            // at double resolution; a 300 x 400 page becomes a 600 x 800 bitmap.
            Bitmap page = Bitmap.createBitmap(info.getPageWidth() * 2, info.getPageHeight() * 2, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(page);
            canvas.scale(2, 2);
            pages.add(page);
            // Page's (Canvas, PageInfo) constructor is called reflectively with access forced, so
            // the app gets a page built on this bitmap's canvas.
            Constructor<PdfDocument.Page> c = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            c.setAccessible(true);
            return c.newInstance(canvas, info);
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            // Object numbers are fixed: 1 is the catalog and 2 the page tree, and for page i the
            // page is 3 + 3i, its content 4 + 3i and its image 5 + 3i. For example, i = 1 uses 6,
            // 7 and 8. object() numbers objects by call order, so the calls below must keep this
            // order.
            int n = pages.size();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < n; i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            pdf.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
            object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
            object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>", null);
            for (int i = 0; i < n; i++) {
                Bitmap b = pages.get(i);
                int w = b.getWidth(), h = b.getHeight();
                byte[] rgb = new byte[w * h * 3];
                int[] row = new int[w];
                // Rows are copied top to bottom as packed 8-bit RGB with alpha dropped. Each byte
                // cast keeps the low 8 bits of its shift: red from bits 16-23, green 8-15, blue
                // 0-7.
                for (int y = 0; y < h; y++) {
                    b.getPixels(row, 0, w, 0, y, w, 1);
                    for (int x = 0; x < w; x++) {
                        int k = (y * w + x) * 3;
                        rgb[k] = (byte) (row[x] >> 16);
                        rgb[k + 1] = (byte) (row[x] >> 8);
                        rgb[k + 2] = (byte) row[x];
                    }
                }
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                // DeflaterOutputStream writes zlib data, which FlateDecode reads, and closing it
                // in the try block finishes the stream before z is read.
                try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                    d.write(rgb);
                }
                // The content stream maps the image's unit square onto w/2 x h/2 points, the same
                // size as the MediaBox; a 600 x 800 bitmap gives "q 300 0 0 400 0 0 cm /Im Do Q".
                String draw = "q " + w / 2 + " 0 0 " + h / 2 + " 0 0 cm /Im Do Q";
                object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w / 2 + " " + h / 2 + "] /Contents "
                        + (4 + 3 * i) + " 0 R /Resources << /XObject << /Im " + (5 + 3 * i) + " 0 R >> >> >>", null);
                // The Length in characters equals the length in bytes, since the stream is plain
                // ASCII.
                object(pdf, offsets, "<< /Length " + draw.length() + " >>", draw.getBytes("ISO-8859-1"));
                object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + z.size() + " >>", z.toByteArray());
            }
            // startxref must give this byte offset, where the cross-reference table begins.
            int xref = pdf.size();
            // Entry 0 is the free head with generation 65535, and each entry is exactly 20 bytes;
            // Size counts entry 0 too.
            StringBuilder t = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int o : offsets) {
                t.append(String.format("%010d 00000 n \n", o));
            }
            t.append("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            pdf.write(t.toString().getBytes("ISO-8859-1"));
            // The whole file is built in memory first so every offset is known, then copied to the
            // app's stream.
            pdf.writeTo(out);
        }

        private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] stream) throws IOException {
            // The offset is taken before the header is written, and the object number is the list
            // size after the add, so the first call makes object 1.
            offsets.add(pdf.size());
            pdf.write((offsets.size() + " 0 obj\n" + dict + "\n").getBytes("ISO-8859-1"));
            if (stream != null) {
                pdf.write("stream\n".getBytes("ISO-8859-1"));
                pdf.write(stream);
                pdf.write("\nendstream\n".getBytes("ISO-8859-1"));
            }
            pdf.write("endobj\n".getBytes("ISO-8859-1"));
        }
    }
}
