/*
 * Drives the task list of the sample project through its dialogs and checks both the rows and the
 * links between them after each change. The sample starts as 1.0 Planning, 1.1 Requirements, 1.2
 * Design, 2.0 Design review, 3.0 Build, 3.1 Coding and 3.2 Testing, linked 1.1>1.2, 1.2>2.0 and
 * 2.0>3.0. The helpers open the project, add rows through the two-step add dialog, set numbers
 * through the row editor's WBS panel, and read the list back as strings. links leaves the list on
 * the task tab so the next step starts where it expects. The tests pin the renumbering rules:
 * inserting, copying, moving or deleting a block shifts later numbers, and link ends follow the
 * rows they name.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J8 task list: add, copy, edit and update, delete, share; and the renumbering rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskListTest {

    /**
     * Starts the app and taps the first project, so the task tab of the sample project is shown.
     */
    private static MainActivity open() {
        MainActivity a = start();
        tapRow(a.findViewById(R.id.listProject), 0);
        return a;
    }

    /** The task list as shown: "J.K title". */
    private static List<String> tasks(MainActivity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            MainActivity.ItemBean b = (MainActivity.ItemBean) list.getAdapter().getItem(i);
            // year holds the WBS number, such as 3.1, and evt the title, so a row reads "3.1
            // Coding".
            out.add(b.getYear() + " " + b.getEvt());
        }
        return out;
    }

    private static MainActivity.ItemBean row(MainActivity a, int i) {
        return (MainActivity.ItemBean) ((ListView) a.findViewById(R.id.list)).getAdapter().getItem(i);
    }

    /** The link list as shown on the link tab: "J.K>J.K"; comes back to the task tab. */
    private static List<String> links(MainActivity a) {
        click(a, R.id.logo_link);
        // The list is looked up after the tab click, so it holds the link rows, not the task rows.
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            MainActivity.ItemBean b = (MainActivity.ItemBean) list.getAdapter().getItem(i);
            // On the link tab year holds the source number and name the target, so a row reads
            // "1.2>3.0".
            out.add(b.getYear() + ">" + b.getName());
        }
        click(a, R.id.logo_task);
        return out;
    }

    private static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Add step 1: type (0 milestone, 1 task, 2 subtask) and numbers, then OK. */
    private static void add(MainActivity a, int kind, String j, String k) {
        click(a, R.id.textView5);
        Spinner s = a.findViewById(R.id.dialog_wbs1);
        // The type is set through the spinner, and idle lets its selection listener run before the
        // numbers are typed.
        s.setSelection(kind);
        idle();
        type(a, R.id.dialog_wbs2, j);
        // A null k leaves the sub number empty, as for milestones and tasks.
        if (k != null) {
            type(a, R.id.dialog_wbs3, k);
        }
        click(a, R.id.dialog_wbs5);
    }

    private static void pickNumber(int id, int value) {
        ((NumberPicker) dialog().findViewById(id)).setValue(value);
    }

    @Test
    public void addMilestoneTaskSubtaskCopyAndCopyWithSubtasks() {
        MainActivity a = open();
        tapRow(a.findViewById(R.id.list), 5);      // a link back from 3.1 Coding to 1.1
        click(a, R.id.dialog_textView13);
        ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(1);
        idle();
        click(a, R.id.il_update);
        click(a, R.id.logo_task);
        // Milestone 4 goes after the last task, 3, and takes the title Launch.
        add(a, 0, "4", null);
        type(a, R.id.dialog_editText3, "Launch");
        click(a, R.id.id_update);
        // Sub-task number 9 under task 3 ends as the next free sub number, 3.3, which is shown as
        // 4.3 after the later insert, with the 3 days picked.
        add(a, 2, "3", "9");
        type(a, R.id.dialog_editText3, "Release");
        click(a, R.id.dialog_textView3);
        pickNumber(R.id.daysPick, 3);
        pressOk();
        click(a, R.id.id_update);
        // copy: a new task 5 filled from task 1
        add(a, 1, "9", null);
        click(a, R.id.dialog_textView12);
        type(a, R.id.dialog_copy_wbs2, "1");
        click(a, R.id.dialog_copy_wbs5);
        assertEquals("Planning", ((TextView) a.findViewById(R.id.dialog_editText3)).getText().toString());
        click(a, R.id.id_update);
        // copy with sub-tasks: task 1 copied in as task 2
        add(a, 1, "2", null);
        click(a, R.id.dialog_textView13);
        type(a, R.id.dialog_copy_wbs2, "1");
        click(a, R.id.dialog_copy_wbs5);
        type(a, R.id.dialog_editText3, "Planning again");
        click(a, R.id.id_update);

        assertEquals(List.of("1.0 Planning", "1.1 Requirements", "1.2 Design", "2.0 Planning again",
                "2.1 Requirements", "2.2 Design", "3.0 Design review", "4.0 Build", "4.1 Coding", "4.2 Testing",
                "4.3 Release", "5.0 Launch", "6.0 Planning"), tasks(a));
        // Row 10 is 4.3 Release with its 3 days. Row 12 is the plain copy, 6.0 Planning, which
        // took Ann and 11 days from task 1.
        assertEquals("3 days", row(a, 10).getDuration());
        assertEquals("Ann", row(a, 12).getGuy());
        assertEquals("11 days", row(a, 12).getDuration());
        // the copied block keeps its inner link; the link that crosses the insert point
        // (old 1.2 -> 2.0, now 1.2 -> 3.0), the link back (old 3.1 -> 1.1, now 4.1 -> 1.1) and
        // the automatic link 4.2 -> 4.3 stay in order
        assertEquals(List.of("1.1>1.2", "1.2>3.0", "2.1>2.2", "3.0>4.0", "4.1>1.1", "4.2>4.3"), links(a));
    }

    /** Row editor: the WBS panel; dialog_new_wbs2 is the task no., dialog_new_wbs3 the sub no. */
    private static void wbs(MainActivity a, String j, String k) {
        // dialog_editText1 opens the WBS panel and dialog_new_wbs5 confirms it. A null leaves that
        // number as shown, and nothing is stored until id_update.
        click(a, R.id.dialog_editText1);
        if (j != null) {
            type(a, R.id.dialog_new_wbs2, j);
        }
        if (k != null) {
            type(a, R.id.dialog_new_wbs3, k);
        }
        click(a, R.id.dialog_new_wbs5);
    }

    @Test
    public void editEveryFieldOfARowAndUpdateMovesItsBlock() {
        MainActivity a = open();
        tapRow(a.findViewById(R.id.list), 4); // 3.0 Build
        type(a, R.id.dialog_editText3, "Build it");
        type(a, R.id.dialog_editText6, "Dan");
        click(a, R.id.dialog_textView2);
        click(dialog().findViewById(R.id.patternImage0));
        click(a, R.id.dialog_textView4);           // start date, keeping the length
        pick(1);
        // Moving the start from 2026.12.15 to 2027.01.04 keeps the 16-day span to 12.31, so the
        // end becomes 2027.01.20.
        pickDate(2027, 1, 4);
        assertEquals("2027.01.20", text(a, R.id.dialog_textView5));
        click(a, R.id.dialog_textView3);           // period
        pickNumber(R.id.daysPick, 10);
        pressOk();
        // The period counts both ends: 2027.01.04 plus 9 days gives 2027.01.13.
        assertEquals("2027.01.13", text(a, R.id.dialog_textView5));
        click(a, R.id.dialog_textView5);           // end date only
        pick(0);
        pickDate(2027, 1, 15);
        click(a, R.id.dialog_textView14);          // budget 3 h, consumed 4 h: progress 75
        pickNumber(R.id.hourPick1, 3);
        pickNumber(R.id.hourPick2, 4);
        pressOk();
        // Moving task 3 to 1 brings its sub-tasks along and pushes Planning's block and the
        // milestone down by one.
        wbs(a, "1", null);
        click(a, R.id.id_update);

        assertEquals(List.of("1.0 Build it", "1.1 Coding", "1.2 Testing", "2.0 Planning", "2.1 Requirements",
                "2.2 Design", "3.0 Design review"), tasks(a));
        MainActivity.ItemBean b = row(a, 0);
        assertEquals("2027.1.4(Mon) ~ 2027.1.15(Fri)", b.getName());
        assertEquals("Dan", b.getGuy());
        assertEquals(0xFFE60012, b.getColor());
        assertEquals(75, b.getProgress());
        // Budget and consumed are held in minutes: 3 h is 180 and 4 h is 240, so progress is 180
        // of 240.
        assertEquals(180, b.getBudget());
        assertEquals(240, b.getConsumed());
        // Every link follows its rows: 1.1>1.2 is now 2.1>2.2, and 2.0>3.0 now runs from milestone
        // 3.0 to task 1.0.
        assertEquals(List.of("2.1>2.2", "2.2>3.0", "3.0>1.0"), links(a));

        tapRow(a.findViewById(R.id.list), 0);      // the task back down to 2
        wbs(a, "2", null);
        click(a, R.id.id_update);
        // Row 6 is now milestone 3.0 Design review. Moving it to 2 puts Build it back at 3, which
        // restores the first order and links.
        tapRow(a.findViewById(R.id.list), 6);      // the milestone up to 2
        wbs(a, "2", null);
        click(a, R.id.id_update);
        assertEquals(List.of("1.0 Planning", "1.1 Requirements", "1.2 Design", "2.0 Design review", "3.0 Build it",
                "3.1 Coding", "3.2 Testing"), tasks(a));
        assertEquals(List.of("1.1>1.2", "1.2>2.0", "2.0>3.0"), links(a));
    }

    @Test
    public void deleteAndShareRows() {
        MainActivity a = open();
        tapRow(a.findViewById(R.id.list), 6); // 3.2 Testing
        click(a, R.id.dialog_textView9);
        // Share starts an ACTION_SEND intent whose text carries the row's number, title and a
        // date.
        android.content.Intent share = nextStarted(a);
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("3.2") && text.contains("Testing") && text.contains("2026.12.28") && text.contains("Cal"));
        click(a, R.id.id_cancel);

        // Deleting 1.1 drops its link 1.1>1.2 and moves Design up to 1.1, so 1.2>2.0 becomes
        // 1.1>2.0.
        tapRow(a.findViewById(R.id.list), 1); // 1.1 Requirements
        click(a, R.id.id_delete);
        pressOk();
        assertEquals(List.of("1.0 Planning", "1.1 Design", "2.0 Design review", "3.0 Build", "3.1 Coding",
                "3.2 Testing"), tasks(a));
        assertEquals(List.of("1.1>2.0", "2.0>3.0"), links(a));
        // Deleting milestone 2.0 takes both remaining links with it. Deleting task 1 then removes
        // its sub-task too, and Build moves up to 1.0.
        tapRow(a.findViewById(R.id.list), 2); // milestone 2.0
        click(a, R.id.id_delete);
        pressOk();
        tapRow(a.findViewById(R.id.list), 0); // task 1 with its sub-task
        click(a, R.id.id_delete);
        pressOk();
        assertEquals(List.of("1.0 Build", "1.1 Coding", "1.2 Testing"), tasks(a));
        assertEquals(List.of(), links(a));
    }

    @Test
    public void movingASubtaskRenumbersLinkEndsInItsOwnTaskOnly() {
        MainActivity a = open();
        // links 1.2 -> 3.1 and 3.1 -> 1.1 through the row editor's link icons
        tapRow(a.findViewById(R.id.list), 5); // 3.1 Coding, from 1.2
        click(a, R.id.dialog_textView12);
        assertEquals("Start: 2026.12.15 (Tue)", text(a, R.id.link_textView6));
        assertEquals("Person: Ben", text(a, R.id.link_textView8));
        ((Spinner) a.findViewById(R.id.link_spinner1)).setSelection(2);
        idle();
        click(a, R.id.il_update);
        click(a, R.id.logo_task);
        tapRow(a.findViewById(R.id.list), 5); // 3.1 Coding, to 1.1
        click(a, R.id.dialog_textView13);
        assertEquals("End: 2026.12.25 (Fri)", text(a, R.id.link_textView3));
        ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(1);
        idle();
        click(a, R.id.il_update);
        click(a, R.id.logo_task);
        assertEquals(List.of("1.1>1.2", "1.2>2.0", "1.2>3.1", "2.0>3.0", "3.1>1.1"), links(a));

        tapRow(a.findViewById(R.id.list), 1); // 1.1 Requirements becomes 1.2
        wbs(a, null, "2");
        click(a, R.id.id_update);
        assertEquals(List.of("1.0 Planning", "1.1 Design", "1.2 Requirements", "2.0 Design review", "3.0 Build",
                "3.1 Coding", "3.2 Testing"), tasks(a));
        // Swapping 1.1 and 1.2 inside task 1 renames every link end on them, including the ends
        // paired with 3.1, while ends in tasks 2 and 3 keep their numbers.
        assertEquals(List.of("1.1>2.0", "1.1>3.1", "1.2>1.1", "2.0>3.0", "3.1>1.2"), links(a));

        tapRow(a.findViewById(R.id.list), 6); // 3.2 Testing becomes 3.1
        wbs(a, null, "1");
        click(a, R.id.id_update);
        // The second move renames only ends inside task 3: 3.1 becomes 3.2 in both links that used
        // it.
        assertEquals(List.of("1.1>2.0", "1.1>3.2", "1.2>1.1", "2.0>3.0", "3.2>1.2"), links(a));
    }

    @Test
    public void badInputIsRefusedAndChangesNothing() {
        MainActivity a = open();
        add(a, 2, "2", "1");                       // a sub-task under a milestone
        click(a, R.id.id_update);
        type(a, R.id.dialog_editText3, "Orphan");
        click(a, R.id.id_update);
        // The sub-task under a milestone passes the first step and is refused only at update.
        assertEquals(a.getString(R.string.noTask), message());
        pressOk();
        assertEquals("the editor stays with what was typed", "Orphan", text(a, R.id.dialog_editText3));
        click(a, R.id.id_cancel);
        // After cancel, modeFlag is back at 1.
        assertEquals(1, (int) field(a, "modeFlag"));
        click(a, R.id.textView5);                  // start after end in the first step
        click(a, R.id.dialog_wbs6);
        // A start in 2099, after the end, is refused with a toast when the first step is
        // confirmed. dialog_wbs4 then closes that step.
        pickDate(2099, 1, 2);
        type(a, R.id.dialog_wbs2, "1");
        click(a, R.id.dialog_wbs5);
        assertEquals(a.getString(R.string.dateBad), toast());
        click(a, R.id.dialog_wbs4);

        tapRow(a.findViewById(R.id.list), 4);      // the row editor
        click(a, R.id.dialog_editText1);
        type(a, R.id.dialog_new_wbs2, "0");
        click(a, R.id.dialog_new_wbs5);
        // Task number 0 is refused with the wbsSub toast, and dialog_new_wbs4 closes the panel.
        assertEquals(a.getString(R.string.wbsSub), toast());
        click(a, R.id.dialog_new_wbs4);
        type(a, R.id.dialog_editText3, "");
        click(a, R.id.id_update);
        assertEquals(a.getString(R.string.titleAsk), message());
        pressOk();
        type(a, R.id.dialog_editText3, "Build");
        click(a, R.id.dialog_textView5);
        pick(0);
        // An end of 2026.12.01, before the row's start of 2026.12.15, is refused only at update,
        // with a message rather than a toast.
        pickDate(2026, 12, 1);
        click(a, R.id.id_update);
        assertEquals(a.getString(R.string.dateBad), message());
        pressOk();
        click(a, R.id.id_cancel);
        // After every refusal and the cancel, the rows and row 4's dates are those of the
        // untouched sample.
        assertEquals(List.of("1.0 Planning", "1.1 Requirements", "1.2 Design", "2.0 Design review", "3.0 Build",
                "3.1 Coding", "3.2 Testing"), tasks(a));
        assertEquals("2026.12.15(Tue) ~ 2026.12.31(Thu)", row(a, 4).getName());
    }
}
