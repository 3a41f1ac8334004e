package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J11 to-do list: add, edit, tick done, delete, sort. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TodoListTest {

    /** The to-do list as shown: "text date" with "x " before a done item. */
    private static List<String> todos(MainActivity a) {
        ListView list = a.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            MainActivity.ItemBean b = (MainActivity.ItemBean) list.getAdapter().getItem(i);
            // getEvt is empty for an undated item, which leaves a trailing space, as in "Buy paper
            // ".
            out.add((b.getType() == 1 ? "x " : "") + b.getGuy() + " " + b.getEvt());
        }
        return out;
    }

    private static void add(MainActivity a, String text, int year, int month, int day) {
        click(a, R.id.textView5);
        ((EditText) a.findViewById(R.id.dialog_editText1)).setText(text);
        // A year of 0 skips the date picker, so the item is saved with no date.
        if (year > 0) {
            click(a, R.id.dialog_textView4);
            pickDate(year, month, day);
        }
        click(a, R.id.dialog_textView1);
    }

    /** Taps the tick (textViewButton) or the cross (textViewClose) of a row. */
    private static void tapIcon(MainActivity a, int position, int id) {
        ListView list = a.findViewById(R.id.list);
        // The row view is built fresh from the adapter for that position, so clicking its icon
        // uses the adapter's own listener for that row.
        View row = list.getAdapter().getView(position, null, list);
        click(row.findViewById(id));
    }

    @Test
    public void addEditTickSortAndDeleteTodos() {
        MainActivity a = start();
        tapRow(a.findViewById(R.id.listProject), 0);
        click(a, R.id.logo_todo);
        add(a, "Call Ann", 2027, 1, 10);
        add(a, "Buy paper", 0, 0, 0);
        add(a, "Book room", 2027, 1, 5);
        add(a, "Print", 2027, 1, 2);
        // The dated items come back ascending, with the undated Buy paper third, between 01.05 and
        // 01.10.
        assertEquals(List.of("Print 2027.01.02", "Book room 2027.01.05", "Buy paper ", "Call Ann 2027.01.10"), todos(a));

        tapIcon(a, 0, R.id.textViewButton);        // Print done
        tapIcon(a, 1, R.id.textViewButton);        // Buy paper done
        // Ticked items drop below the open ones, and the one ticked last heads that group.
        assertEquals(List.of("Book room 2027.01.05", "Call Ann 2027.01.10", "x Buy paper ", "x Print 2027.01.02"), todos(a));

        tapRow(a.findViewById(R.id.list), 1);      // edit Call Ann
        ((EditText) a.findViewById(R.id.dialog_editText1)).setText("Call Ann and Ben");
        click(a, R.id.dialog_textView4);
        pickDate(2027, 1, 3);
        click(a, R.id.dialog_textView1);

        click(a, R.id.textView8);                  // sort each group by date, undated last
        pressOk();
        // Call Ann, now dated 01.03, moves ahead of Book room. In the done group Print comes
        // before the undated Buy paper.
        assertEquals(List.of("Call Ann and Ben 2027.01.03", "Book room 2027.01.05", "x Print 2027.01.02", "x Buy paper "), todos(a));

        tapIcon(a, 2, R.id.textViewButton);        // Print open again: last of the open ones
        tapIcon(a, 3, R.id.textViewClose);         // delete Buy paper
        assertEquals(List.of("Call Ann and Ben 2027.01.03", "Book room 2027.01.05", "Print 2027.01.02"), todos(a));
    }
}
