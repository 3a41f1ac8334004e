/*
 * Drives the link tab of the sample project through its dialogs and checks the link list after
 * each step. open selects the first project and switches to the link tab, and links reads the list
 * back as source>target strings. select and batch work the spinners and the batch menu as a user
 * would, going through AppDriver so that pending UI work has run before the next read. Spinner
 * positions follow the task order 1.0, 1.1, 1.2, 2.0, 3.0, 3.1, 3.2, so position 5 is 3.1 and
 * position 3 is 2.0.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J10 link list: add, edit, delete; automatic links and bulk delete; closing date gaps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkListTest {

    /** Opens the sample project on its link tab. */
    private static MainActivity open() {
        MainActivity a = start();
        tapRow(a.findViewById(R.id.listProject), 0);
        click(a, R.id.logo_link);
        return a;
    }

    /** The link list as shown: "J.K>J.K". */
    private static List<String> links(MainActivity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // In this list the bean's year holds the source task number and its name holds the
            // target, so "3.1" and "2.0" read as "3.1>2.0".
            MainActivity.ItemBean b = (MainActivity.ItemBean) list.getAdapter().getItem(i);
            out.add(b.getYear() + ">" + b.getName());
        }
        return out;
    }

    private static void select(MainActivity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Lets any work posted by the selection run before the dialog is confirmed.
        idle();
    }

    /** The batch menu: item, then the item of the second menu (or -1 if there is none). */
    private static void batch(MainActivity a, int item, int sub) {
        click(a, R.id.textView7);
        // Both menu levels take a position and are confirmed with OK. With sub -1 the first choice
        // leads to the task-number field that forTask fills in.
        pick(item);
        pressOk();
        if (sub >= 0) {
            pick(sub);
            pressOk();
        }
    }

    /** The batch entries that ask for a task number. */
    private static void forTask(MainActivity a, int item, String task) {
        batch(a, item, -1);
        ((EditText) a.findViewById(R.id.dialog_wbs2)).setText(task);
        click(a, R.id.dialog_wbs5);
    }

    @Test
    public void addEditAndDeleteLinks() {
        MainActivity a = open();
        click(a, R.id.textView5);                  // add 3.1 -> 2.0
        select(a, R.id.link_spinner1, 5);
        select(a, R.id.link_spinner2, 3);
        click(a, R.id.il_update);
        // The new link is listed last because the list is ordered by source number.
        assertEquals(List.of("1.1>1.2", "1.2>2.0", "2.0>3.0", "3.1>2.0"), links(a));

        // Both spinners start on the same task, so confirming at once asks for a link to itself
        // (linkAsk). Positions 1 and 2 give 1.1>1.2, which already exists (linkExs).
        click(a, R.id.textView5);                  // a link to itself and a link already there are refused
        click(a, R.id.il_update);
        assertEquals(a.getString(R.string.linkAsk), message());
        pressOk();
        select(a, R.id.link_spinner1, 1);
        select(a, R.id.link_spinner2, 2);
        click(a, R.id.il_update);
        assertEquals(a.getString(R.string.linkExs), message());
        pressOk();
        // Cancel leaves the list unchanged for the edit below.
        click(a, R.id.il_cancel);

        // Row 3 is the link added above; only its target changes, to position 6, which is task
        // 3.2.
        tapRow(a.findViewById(R.id.list), 3);      // edit 3.1 -> 2.0 into 3.1 -> 3.2
        select(a, R.id.link_spinner2, 6);
        click(a, R.id.il_update);
        assertEquals(List.of("1.1>1.2", "1.2>2.0", "2.0>3.0", "3.1>3.2"), links(a));

        tapRow(a.findViewById(R.id.list), 0);      // delete 1.1 -> 1.2
        // Deleting asks for confirmation, hence the OK.
        click(a, R.id.il_delete);
        pressOk();
        assertEquals(List.of("1.2>2.0", "2.0>3.0", "3.1>3.2"), links(a));
    }

    @Test
    public void automaticLinksAndBulkDeletes() {
        MainActivity a = open();
        // Adds task 4.0 so that the chain of tasks ends in a task without sub-tasks, which the
        // later 3.0>4.0 shows is still linked.
        click(a, R.id.logo_task);                  // a last task with no sub-tasks: 4.0
        click(a, R.id.textView5);
        ((EditText) a.findViewById(R.id.dialog_wbs2)).setText("4");
        click(a, R.id.dialog_wbs5);
        ((EditText) a.findViewById(R.id.dialog_editText3)).setText("Ship");
        click(a, R.id.id_update);
        click(a, R.id.logo_link);

        // Menu choices as used here: item 0 adds links (sub 0 between tasks, sub 1 between
        // sub-tasks), and item 1 deletes them (sub 0 task links, sub 1 sub-task links, sub 2 all).
        // Item 2 chains, and item 3 unlinks, the sub-tasks of one task number.
        batch(a, 1, 2);                            // delete all
        assertEquals(List.of(), links(a));
        forTask(a, 2, "3");                        // chain the sub-tasks of task 3
        assertEquals(List.of("3.1>3.2"), links(a));
        batch(a, 0, 0);                            // link each task to the next, the last one too
        assertEquals(List.of("1.0>2.0", "2.0>3.0", "3.0>4.0", "3.1>3.2"), links(a));
        batch(a, 1, 1);                            // delete the sub-task links
        assertEquals(List.of("1.0>2.0", "2.0>3.0", "3.0>4.0"), links(a));
        batch(a, 0, 1);                            // link adjacent sub-tasks
        // Sorted by source number, 1.1>1.2 falls between 1.0>2.0 and 2.0>3.0.
        assertEquals(List.of("1.0>2.0", "1.1>1.2", "2.0>3.0", "3.0>4.0", "3.1>3.2"), links(a));
        forTask(a, 3, "1");                        // delete the sub-task links of task 1
        batch(a, 1, 0);                            // delete the links between tasks
        // Task 1's sub-task link and the three task links are gone, leaving only task 3's.
        assertEquals(List.of("3.1>3.2"), links(a));
    }

    @Test
    public void closingDateGapsMovesLinkTargets() {
        MainActivity a = open();
        click(a, R.id.textView5);                  // 3.1 (ends 12.25) -> 2.0 (12.14)
        select(a, R.id.link_spinner1, 5);
        select(a, R.id.link_spinner2, 3);
        click(a, R.id.il_update);
        // Item 4 closes date gaps along the links. Choice 0 starts each target on the day its
        // source ends, so 2.0 moves to 12.25, the end of 3.1.
        batch(a, 4, 0);                            // start on the day the source ends
        click(a, R.id.logo_task);
        ListView list = a.findViewById(R.id.list);
        // Row 3 of the task list is task 2.0, Design review.
        assertEquals("2026.12.25(Fri)", ((MainActivity.ItemBean) list.getAdapter().getItem(3)).getName());
        click(a, R.id.logo_link);
        // Choice 1 starts targets a day later, and the links are taken in turn. 3.0 is placed
        // after 2.0 while 2.0 still ends on 12.25, and only afterwards does 2.0 move to 12.26.
        batch(a, 4, 1);                            // start the day after: 3.0 moves after 2.0, then 2.0 after 3.1
        click(a, R.id.logo_task);
        list = a.findViewById(R.id.list);
        // Row 4 is task 3.0, Build, which keeps its 16-day span: starting on 12.26, it ends on
        // 2027.1.11.
        assertEquals("2026.12.26(Sat) ~ 2027.1.11(Mon)", ((MainActivity.ItemBean) list.getAdapter().getItem(4)).getName());
        assertEquals("2026.12.26(Sat)", ((MainActivity.ItemBean) list.getAdapter().getItem(3)).getName());
    }
}
