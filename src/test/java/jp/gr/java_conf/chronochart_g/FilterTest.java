/*
 * Robolectric tests of the task list's period and person filters, on the task tab and the link
 * tab, and of the batch progress updates. open() starts the app and opens the sample project.
 * add() then fills the add dialog with a kind, a number or parent, dates relative to today, a
 * title, a person and a progress. Filters and batch actions are chosen through list dialogs, and
 * shown() reads back what the list displays.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** J9 task list filters (period, person; also on the link tab) and the batch progress update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterTest {

    private static MainActivity open() {
        MainActivity a = start();
        tapRow(a.findViewById(R.id.listProject), 0);
        return a;
    }

    private static MainActivity.ItemBean item(MainActivity a, int i) {
        return (MainActivity.ItemBean) ((ListView) a.findViewById(R.id.list)).getAdapter().getItem(i);
    }

    /** Titles on the task tab, or "from>to" on the link tab. */
    private static List<String> shown(MainActivity a, boolean links) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(R.id.list)).getCount(); i++) {
            // The link tab reuses ItemBean: getYear and getName give the two ends of a link.
            out.add(links ? item(a, i).getYear() + ">" + item(a, i).getName() : item(a, i).getEvt());
        }
        return out;
    }

    private static void date(MainActivity a, int id, LocalDate d) {
        click(a, id);
        pickDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** Adds a row at the end (or as a sub-task of task j), dated from today by the given days. */
    private static void add(MainActivity a, int kind, String j, String title, int from, int to, String person, int progress) {
        // Dates are relative to the current day, so the period filters give the same result on any
        // run.
        LocalDate today = LocalDate.now();
        click(a, R.id.textView5);
        ((Spinner) a.findViewById(R.id.dialog_wbs1)).setSelection(kind);
        idle();
        ((EditText) a.findViewById(R.id.dialog_wbs2)).setText(j);
        // A sub-task (kind 2) also needs its third number field filled.
        if (kind == 2) {
            ((EditText) a.findViewById(R.id.dialog_wbs3)).setText("9");
        }
        date(a, R.id.dialog_wbs7, today.plusDays(to));
        date(a, R.id.dialog_wbs6, today.plusDays(from));
        click(a, R.id.dialog_wbs5);
        ((EditText) a.findViewById(R.id.dialog_editText3)).setText(title);
        ((EditText) a.findViewById(R.id.dialog_editText6)).setText(person);
        ((SeekBar) a.findViewById(R.id.dialog_seekBar1)).setProgress(progress);
        click(a, R.id.id_update);
    }

    private static void period(MainActivity a, int which) {
        click(a, R.id.textView8);
        pick(which);
        pressOk();
    }

    @Test
    public void periodAndPersonFiltersOnTasksAndLinks() {
        MainActivity a = open();
        // The trailing comments give each added row's number; all rows use one person, so the
        // person filter below keeps exactly these four.
        add(a, 1, "9", "Late", -10, -5, "Zed", 50);      // 4.0
        add(a, 1, "9", "Now", -1, 3, "Zed", 40);         // 5.0
        add(a, 0, "9", "Soon", 5, 5, "Zed", 0);          // 6.0
        add(a, 1, "9", "Done", -3, 1, "Zed", 100);       // 7.0
        click(a, R.id.textView9);
        pick(items().indexOf("Zed"));
        pressOk();
        assertEquals(List.of("Late", "Now", "Soon", "Done"), shown(a, false));
        // Traced from the dates: choice 1 keeps rows spanning today, choice 2 keeps rows started
        // by today, choice 3 keeps rows not yet ended, and choice 4 keeps started rows below 100
        // percent.
        period(a, 1);
        assertEquals(List.of("Now", "Done"), shown(a, false));
        period(a, 2);
        assertEquals(List.of("Late", "Now", "Done"), shown(a, false));
        period(a, 3);
        assertEquals(List.of("Now", "Soon", "Done"), shown(a, false));
        period(a, 4);
        assertEquals(List.of("Late", "Now"), shown(a, false));

        click(a, R.id.logo_link);                     // links from Late, Now and Done to Soon
        period(a, 0);
        // Spinner positions 7, 8 and 10 select rows 4.0, 5.0 and 7.0, and position 9 selects 6.0,
        // as the result below shows.
        for (int from : new int[] {7, 8, 10}) {
            click(a, R.id.textView5);
            ((Spinner) a.findViewById(R.id.link_spinner1)).setSelection(from);
            ((Spinner) a.findViewById(R.id.link_spinner2)).setSelection(9);
            idle();
            click(a, R.id.il_update);
        }
        assertEquals(List.of("4.0>6.0", "5.0>6.0", "7.0>6.0"), shown(a, true));
        // On the link tab each link is filtered by its source row, so period 3 drops the link from
        // the row that ended in the past.
        period(a, 3);
        assertEquals(List.of("5.0>6.0", "7.0>6.0"), shown(a, true));
        period(a, 4);
        assertEquals(List.of("4.0>6.0", "5.0>6.0"), shown(a, true));

        click(a, R.id.textView9);                     // no person filter: every row
        pick(0);
        pressOk();
        period(a, 0);
        // With no person filter every link shows: the three added here plus those already in the
        // sample project.
        assertEquals(6, shown(a, true).size());
    }

    private static void batch(MainActivity a, int which) {
        click(a, R.id.textView7);
        pick(which);
        pressOk();
    }

    @Test
    public void batchProgressUpdates() {
        MainActivity a = open();
        batch(a, 0);                                   // roll up: (4 days x 100% + 5 days x 20%) / 9 days
        // 400 + 100 = 500 percent-days over 9 days gives 55.5, and the result is truncated to 55.
        assertEquals(55, item(a, 0).getProgress());
        assertEquals(0, item(a, 4).getProgress());

        add(a, 2, "3", "Docs", 400, 402, "Cal", 30);  // 3.3, long after the rest
        add(a, 0, "9", "Check", -1, -1, "Cal", 0);    // 4.0, yesterday
        add(a, 0, "9", "Demo", 1, 1, "Cal", 50);      // 5.0, tomorrow
        batch(a, 2);                                   // tasks fit their sub-tasks
        // After fitting, the task's name spans from the start of its first sub-task (row 5) to the
        // end of its last one (row 7).
        assertEquals(item(a, 5).getName().split(" ~ ")[0] + " ~ " + item(a, 7).getName().split(" ~ ")[1],
                item(a, 4).getName());
        batch(a, 1);                                   // progress from today's date
        // Rows dated in the past reach 100 and rows dated in the future drop to 0.
        assertEquals(List.of(100, 100, 100, 100, 0, 0), List.of(item(a, 0).getProgress(), item(a, 1).getProgress(),
                item(a, 2).getProgress(), item(a, 8).getProgress(), item(a, 7).getProgress(), item(a, 9).getProgress()));
    }
}
