/*
 * Exercises the project list, the copy overlay, the memo and the save menu through the real
 * screens, then checks both what is shown and the SQLite tables behind it. Project number n owns
 * b_tablen for tasks, e_tablen for links, m_tablen for the memo and t_tablen for to-dos, while
 * t_bio holds numbers and names. The tables are read through AppDriver.rows, which gives each row
 * as its columns joined with "|". Helpers such as name, refused and copy fill in the dialogs a
 * user would. memoAndTodos gives the sample project a memo and to-dos it does not have at start.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J3 open, J4 new, J5 rename and delete, J6 copy, J7 memo and J12 save of a project. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProjectTest {

    private static final String TODOS = "SELECT status,thing,date FROM ";

    /** Gives the sample project (number 1), once the app made the database, a memo and two to-dos. */
    private static void memoAndTodos() {
        // Must run after start(), once the database exists, and before the app makes these tables
        // itself, since a plain create table fails if the table exists. To-do rows hold status,
        // thing, date, owner, memo and spare, and a date of '0' is shown as empty.
        try (SQLiteDatabase db = db()) {
            db.execSQL("create table m_table1 (memo text not null, spare text not null)");
            db.execSQL("insert into m_table1 values('Kick-off notes', '')");
            db.execSQL("create table t_table1 (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null)");
            db.execSQL("insert into t_table1 values('0', 'Book the room', '20261130', '0', '0', '0')");
            db.execSQL("insert into t_table1 values('1', 'Call Ann', '0', '0', '0', '0')");
        }
    }

    private static ListView projects(MainActivity a) {
        return a.findViewById(R.id.listProject);
    }

    private static List<String> column(MainActivity a, int id) {
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no view to reuse builds every row, so rows off screen are read too, not
            // only the list's visible children.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Types a name into the dialog and presses its OK; returns the dialog. */
    private static Dialog name(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.bio_newname)).setText(text);
        // A refused name leaves this same dialog open, so a caller can pass it in again, as
        // aNewNameMustBeGivenShortAndUnused does with d.
        click(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE));
        return d;
    }

    /** Whether the dialog on top shows the text (as its title or message); closes it. */
    private static boolean refused(String text) {
        // Searches the whole decor view because title and message sit in separate TextViews. The
        // dialog is closed whatever the result.
        boolean found = has(dialog().getWindow().getDecorView(), text);
        pressOk();
        return found;
    }

    private static boolean has(View v, String text) {
        // Compares the whole text, so a longer message that merely contains the text does not
        // count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void openMemo(MainActivity a, int position) {
        ListView list = projects(a);
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.textViewMemo));
    }

    /** Long-press menu, Copy: the overlay with the name, the shift and the parts to copy. */
    private static void copy(MainActivity a, String name, int sign, int days, boolean sub, boolean link,
                             boolean progress, boolean memo, boolean todo) {
        // Position 2 of the long-press menu is Copy. bio_sign 0 shifts dates forward and 1 shifts
        // them back by bio_offset days: 0 and 10 move Planning's start from 20261201 to 20261211,
        // while 1 and 1 move it to 20261130.
        longPressRow(projects(a), 0);
        pick(2);
        ((EditText) a.findViewById(R.id.bio_copy)).setText(name);
        ((NumberPicker) a.findViewById(R.id.bio_sign)).setValue(sign);
        ((NumberPicker) a.findViewById(R.id.bio_offset)).setValue(days);
        ((CheckBox) a.findViewById(R.id.bio_checkSub)).setChecked(sub);
        ((CheckBox) a.findViewById(R.id.bio_checkLnk)).setChecked(link);
        ((CheckBox) a.findViewById(R.id.bio_checkPrg)).setChecked(progress);
        ((CheckBox) a.findViewById(R.id.bio_checkCom)).setChecked(memo);
        ((CheckBox) a.findViewById(R.id.bio_checkTodo)).setChecked(todo);
        click(a, R.id.copy_exec);
    }

    @Test
    public void openingAProjectLoadsItsTasksLinksTodosAndMemo() {
        MainActivity a = start();
        memoAndTodos();
        tapRow(projects(a), 0);

        assertEquals("Sample project", text(a, R.id.logo_tv));
        assertEquals(List.of("Planning", "Requirements", "Design", "Design review", "Build", "Coding", "Testing"),
                column(a, R.id.eventText_task));
        click(a, R.id.logo_link);
        assertEquals(3, ((ListView) a.findViewById(R.id.list)).getCount());
        click(a, R.id.logo_todo);
        assertEquals(List.of("Book the room", "Call Ann"), column(a, R.id.textViewTodo));
        // A stored date of 20261130 shows as 2026.11.30, and a date of '0' shows as empty.
        assertEquals(List.of("2026.11.30", ""), column(a, R.id.textViewDate));
        click(a, R.id.logo_task);
        click(a, R.id.textView10);
        assertEquals("Kick-off notes", text(a, R.id.dialog_editText8));
    }

    @Test
    public void aNewProjectIsListedAndOpens() {
        MainActivity a = start();
        click(a, R.id.textView2);
        name(dialog(), "Launch");

        // A new project takes the next number, 2, and gets its own tables. These hold one new task
        // of type 1 with progress 0 and one memo row, with no links and no to-dos.
        assertEquals(List.of("1|Sample project", "2|Launch"), rows("SELECT number,name FROM t_bio"));
        assertEquals(List.of(a.getString(R.string.newTaskString) + "|1|0"), rows("SELECT prefecture,type,progress FROM b_table2"));
        assertEquals(List.of("0", "1", "0"), List.of(rows("SELECT count(*) FROM e_table2").get(0),
                rows("SELECT count(*) FROM m_table2").get(0), rows("SELECT count(*) FROM t_table2").get(0)));
        assertEquals(2, projects(a).getCount());

        tapRow(projects(a), 1);
        assertEquals("Launch", text(a, R.id.logo_tv));
        assertEquals(List.of(a.getString(R.string.newTaskString)), column(a, R.id.eventText_task));
    }

    @Test
    public void aNewNameMustBeGivenShortAndUnused() {
        MainActivity a = start();
        click(a, R.id.textView2);
        Dialog d = dialog();
        // Refusals in order: an empty name (fileAsk), 31 characters (fileLen) and a name already
        // in use (fileExs). Thirty characters is the longest name accepted.
        name(d, "");
        assertTrue(refused(a.getString(R.string.fileAsk)));
        name(d, "x".repeat(31));
        assertTrue(refused(a.getString(R.string.fileLen)));
        name(d, "Sample project");
        assertTrue(refused(a.getString(R.string.fileExs)));
        // After three refusals the dialog is still open and nothing was added to t_bio.
        assertTrue("the dialog stays open for another name", d.isShowing());
        assertEquals(1, rows("SELECT * FROM t_bio").size());

        name(d, "x".repeat(30));
        assertFalse(d.isShowing());
        assertEquals(List.of("Sample project", "x".repeat(30)), rows("SELECT name FROM t_bio"));

        // Rename, copy and save-as check the name the same way.
        longPressRow(projects(a), 1);
        pick(0);
        name(dialog(), "Sample project");
        assertTrue(refused(a.getString(R.string.fileExs)));
        // The copy overlay checks its name when Copy is pressed; back returns to the project list
        // before the save menu is tried.
        copy(a, "", 0, 0, true, true, true, false, false);
        assertTrue(refused(a.getString(R.string.fileAsk)));
        back(a);
        tapRow(projects(a), 0);
        click(a, R.id.textView6);
        // Position 0 of the save menu is save-as, which refuses a used name with titleExs rather
        // than fileExs.
        pick(0);
        pressOk();
        name(dialog(), "x".repeat(30));
        assertTrue(refused(a.getString(R.string.titleExs)));
        assertEquals(List.of("Sample project", "x".repeat(30)), rows("SELECT name FROM t_bio"));
    }

    @Test
    public void renameAndDeleteFromTheLongPressMenu() {
        MainActivity a = start();
        click(a, R.id.textView2);
        name(dialog(), "Launch");

        longPressRow(projects(a), 1);
        // The long-press menu of a row. Renaming keeps the project's number, 2.
        assertEquals(List.of("Rename", "Delete", "Copy", "Share to cloud", "Close"), items());
        pick(0);
        name(dialog(), "Go live");
        assertEquals(List.of("1|Sample project", "2|Go live"), rows("SELECT number,name FROM t_bio"));

        longPressRow(projects(a), 0);
        // Delete asks for confirmation with the project's name as the message. After OK, t_bio
        // loses the row and every table numbered 1 is dropped. In LIKE, _ matches any one
        // character, so the pattern finds names with a character before "table", and t_bio is not
        // matched.
        pick(1);
        assertEquals("Sample project", message());
        pressOk();
        assertEquals(List.of("2|Go live"), rows("SELECT number,name FROM t_bio"));
        assertEquals(List.of("b_table2", "e_table2", "m_table2", "t_table2"),
                rows("SELECT name FROM sqlite_master WHERE name LIKE '%_table%' ORDER BY name"));
        assertEquals(1, projects(a).getCount());
    }

    @Test
    public void theLastProjectCannotBeDeleted() {
        MainActivity a = start();
        longPressRow(projects(a), 0);
        pick(1);
        // With a single project, delete is refused with a toast and its seven tasks stay.
        assertEquals(a.getString(R.string.deletePub), toast());
        assertEquals(List.of("1|Sample project"), rows("SELECT number,name FROM t_bio"));
        assertEquals("7", rows("SELECT count(*) FROM b_table1").get(0));
    }

    @Test
    public void aCopyIsShiftedAndHoldsTheSourcesTodosAndMemo() {
        MainActivity a = start();
        memoAndTodos();
        // A project opened before the copy leaves its own to-do in memory.
        click(a, R.id.textView2);
        name(dialog(), "Other");
        try (SQLiteDatabase db = db()) {
            db.execSQL("insert into t_table2 values('0', 'Not this one', '0', '0', '0', '0')");
        }
        tapRow(projects(a), 1);
        back(a);

        copy(a, "Next year", 0, 10, true, true, true, true, true);

        assertEquals(List.of("1|Sample project", "2|Other", "3|Next year"), rows("SELECT number,name FROM t_bio"));
        // Every start and end moves 10 days across month and year ends: Build goes from
        // 20261215-20261231 to 20261225-20270110. Progress values are kept.
        assertEquals(List.of("Planning|20261211|20261221|60", "Requirements|20261211|20261214|100",
                        "Design|20261217|20261221|20", "Design review|20261224|20261224|0", "Build|20261225|20270110|0",
                        "Coding|20261225|20270104|0", "Testing|20270107|20270110|0"),
                rows("SELECT prefecture,b_year,d_year,progress FROM b_table3"));
        assertEquals(rows("SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table1"),
                rows("SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table3"));
        assertEquals(List.of("Kick-off notes"), rows("SELECT memo FROM m_table3"));
        // A dated to-do moves with the project, from 20261130 to 20261210, while a date of '0'
        // stays '0'.
        assertEquals(List.of("0|Book the room|20261210", "1|Call Ann|0"), rows(TODOS + "t_table3"));
        assertEquals(3, projects(a).getCount());
    }

    @Test
    public void aCopyLeavesOutTheUncheckedPartsAndShiftsBack() {
        MainActivity a = start();
        memoAndTodos();
        // Copies one day back, with links but without sub-tasks, progress, memo or to-dos; the
        // copy gets number 2 because no other project exists.
        copy(a, "Earlier", 1, 1, false, true, false, false, false);

        // Only the three top tasks remain, each one day earlier and with progress reset to 0.
        assertEquals(List.of("Planning|20261130|20261210|1|0", "Design review|20261213|20261213|0|0",
                        "Build|20261214|20261230|1|0"),
                rows("SELECT prefecture,b_year,d_year,type,progress FROM b_table2"));
        // Links that touch a sub-task go with it; 2|0|3|0 is the link 2.0>3.0.
        assertEquals("only the link between tasks is kept", List.of("2|0|3|0"),
                rows("SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table2"));
        // An unchecked memo still leaves one empty memo row, whereas unchecked to-dos leave
        // t_table2 empty.
        assertEquals(List.of(""), rows("SELECT memo FROM m_table2"));
        assertEquals(List.of(), rows(TODOS + "t_table2"));

        // The copy of a project not yet opened, to-dos asked for: it has no t_table, so none.
        try (SQLiteDatabase db = db()) {
            // Without t_table1, project 1 looks as if it had never been opened.
            db.execSQL("drop table t_table1");
        }
        // No shift, sub-tasks or links; progress, memo and to-dos are checked. The copy gets
        // number 3.
        copy(a, "Again", 0, 0, false, false, true, true, true);
        assertEquals(List.of("Kick-off notes"), rows("SELECT memo FROM m_table3"));
        assertEquals(List.of(), rows(TODOS + "t_table3"));
        assertEquals(List.of(), rows("SELECT * FROM e_table3"));
        // Progress is kept: 60 for Planning and 0 for the other two top tasks.
        assertEquals(List.of("60", "0", "0"), rows("SELECT progress FROM b_table3"));
    }

    @Test
    public void theProjectMemoIsKeptAndShowsAgain() {
        MainActivity a = start();
        // The memo can be opened from the project list without opening the project, and its editor
        // shows the project name as its title.
        openMemo(a, 0);
        assertEquals("Sample project", text(a, R.id.id_title));
        assertEquals("", text(a, R.id.dialog_editText8));
        ((EditText) a.findViewById(R.id.dialog_editText8)).setText("Budget approved");
        click(a, R.id.id_update);
        // Saving stores one row, the memo plus an empty spare column, and closes the editor, so
        // its field is gone from the activity.
        assertEquals(List.of("Budget approved|"), rows("SELECT * FROM m_table1"));
        assertNull(a.findViewById(R.id.dialog_editText8));

        openMemo(a, 0);
        assertEquals("Budget approved", text(a, R.id.dialog_editText8));
        ((EditText) a.findViewById(R.id.dialog_editText8)).setText("Budget cut");
        click(a, R.id.id_update);
        // A second save replaces the row rather than adding another.
        assertEquals(List.of("Budget cut|"), rows("SELECT * FROM m_table1"));

        tapRow(projects(a), 0);
        // Inside the opened project, textView10 opens the same memo.
        click(a, R.id.textView10);
        assertEquals("Budget cut", text(a, R.id.dialog_editText8));
    }

    @Test
    public void saveAsANewProjectAndOverwriteAChosenOne() {
        MainActivity a = start();
        memoAndTodos();
        tapRow(projects(a), 0);
        click(a, R.id.textView10);
        ((EditText) a.findViewById(R.id.dialog_editText8)).setText("Edited on screen");
        click(a, R.id.id_update);
        // Snapshot of the sample's tasks, compared after both saves to show that they were written
        // unchanged.
        List<String> tasks = rows("SELECT * FROM b_table1");

        click(a, R.id.textView6);
        // The save menu lists save-as first, then each existing project as a target to overwrite.
        assertEquals(List.of(a.getString(R.string.saveAs), "Sample project"), items());
        pick(0);
        pressOk();
        // Save-as creates project 2 and makes it the open project. Its tables receive the tasks,
        // the links, the to-dos and the memo as edited on screen.
        name(dialog(), "Saved copy");
        assertEquals("Saved copy", text(a, R.id.logo_tv));
        assertEquals(List.of("1|Sample project", "2|Saved copy"), rows("SELECT number,name FROM t_bio"));
        assertEquals(tasks, rows("SELECT * FROM b_table2"));
        assertEquals(rows("SELECT * FROM e_table1"), rows("SELECT * FROM e_table2"));
        assertEquals(List.of("Edited on screen|"), rows("SELECT * FROM m_table2"));
        assertEquals(rows(TODOS + "t_table1"), rows(TODOS + "t_table2"));

        click(a, R.id.textView10);
        ((EditText) a.findViewById(R.id.dialog_editText8)).setText("Final");
        click(a, R.id.id_update);
        click(a, R.id.textView6);
        // Position 1 overwrites the sample project. The confirmation shows its name, and after OK
        // the sample becomes the open project again.
        pick(1);
        pressOk();
        assertEquals("Sample project", message());
        pressOk();
        assertEquals("Sample project", text(a, R.id.logo_tv));
        assertEquals(tasks, rows("SELECT * FROM b_table1"));
        assertEquals(List.of("Final|"), rows("SELECT * FROM m_table1"));
        // Overwriting project 1 leaves project 2's memo as it was, and no project is added.
        assertEquals(List.of("Edited on screen|"), rows("SELECT * FROM m_table2"));
        assertEquals(List.of("0|Book the room|20261130", "1|Call Ann|0"), rows(TODOS + "t_table1"));
        assertEquals(2, rows("SELECT * FROM t_bio").size());
    }
}
