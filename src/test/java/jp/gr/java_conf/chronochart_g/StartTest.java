/*
 * Checks the first start and how MainActivity keeps its screen through recreation and leaves it
 * with back. The first test reads the database after a bare start: version 16, one sample project,
 * seven rows in b_table1, one project in the list, and DeviceActivity started for calibration. The
 * other two tests open a project and recreate the activity through its controller, then check that
 * the same tab is rebuilt. Each back press walks one layer up, until back on the project list
 * finishes the activity.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J1 start and J2 state and back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void firstStartCreatesTheDatabaseAsksForCalibrationAndListsProjects() {
        MainActivity activity = startController().get();

        // try-with-resources closes the database db() returns, so no open handle is left when the
        // test ends.
        try (SQLiteDatabase db = db()) {
            assertEquals(16, db.getVersion());
        }
        assertEquals(java.util.List.of("1|Sample project"), rows("SELECT number,name FROM t_bio"));
        // count(*) comes back as text through rows, so the seven rows are compared as "7".
        assertEquals("7", rows("SELECT count(*) FROM b_table1").get(0));
        Intent next = nextStarted(activity);
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        ListView projects = activity.findViewById(R.id.listProject);
        assertEquals(1, projects.getCount());
    }

    @Test
    public void recreationKeepsTheScreenAndBackLeavesEachLayer() {
        calibrated();
        ActivityController<MainActivity> controller = startController();
        tapRow(controller.get().findViewById(R.id.listProject), 0);
        assertEquals(7, ((ListView) controller.get().findViewById(R.id.list)).getCount());

        // Recreation makes a new activity instance, so views are looked up again through
        // controller.get() afterwards.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        ListView tasks = activity.findViewById(R.id.list);
        assertNotNull("the task list shows again", tasks);
        assertEquals(7, tasks.getCount());
        assertEquals("Sample project", text(activity, R.id.logo_tv));

        // The first back goes from the task list to the project list without finishing the
        // activity.
        back(activity);
        assertNull(activity.findViewById(R.id.list));
        assertNotNull(activity.findViewById(R.id.listProject));
        assertFalse(activity.isFinishing());

        back(activity);
        assertTrue("back on the project list ends the app", activity.isFinishing());
    }

    @Test
    public void recreationUnderAnOverlayShowsItsScreenAndBackStillWalksHome() {
        calibrated();
        ActivityController<MainActivity> controller = startController();
        MainActivity activity = controller.get();
        tapRow(activity.findViewById(R.id.listProject), 0);
        click(activity, R.id.logo_todo);
        click(activity, R.id.textView5);
        ((EditText) activity.findViewById(R.id.dialog_editText1)).setText("Call Ann");
        click(activity, R.id.dialog_textView1);
        tapRow(activity.findViewById(R.id.list), 0);             // the to-do editor

        // Recreated while the unsaved to-do's editor is open, the activity comes back on the to-do
        // tab with the typed text as its row.
        controller.recreate();
        idle();
        activity = controller.get();
        ListView todos = activity.findViewById(R.id.list);
        assertEquals("the to-do tab shows again", 1, todos.getCount());
        assertEquals("Call Ann", ((MainActivity.ItemBean) todos.getAdapter().getItem(0)).getGuy());
        back(activity);
        assertEquals(string(R.string.returnAsk), message());    // the new to-do is not saved yet
        pressOk();
        assertNotNull(activity.findViewById(R.id.listProject));

        ListView projects = activity.findViewById(R.id.listProject);
        // The row view is built from the adapter, and its memo icon opens a dialog. After
        // recreation the project list shows without that dialog's editText8.
        click(projects.getAdapter().getView(0, null, projects).findViewById(R.id.textViewMemo));
        controller.recreate();
        idle();
        activity = controller.get();
        assertNotNull(activity.findViewById(R.id.listProject));
        assertNull(activity.findViewById(R.id.dialog_editText8));
        back(activity);
        assertTrue("back on the project list ends the app", activity.isFinishing());
    }
}
