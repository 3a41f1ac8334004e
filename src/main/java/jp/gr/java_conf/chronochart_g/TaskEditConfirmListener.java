/*
 * Hands twelve values taken at construction, plus the clicked view, to
 * MainActivity.onTaskEditConfirm. The handler reads the EditTexts, TextViews and SeekBar at click
 * time; oldWbsX and oldWbsY are ints fixed at construction.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Click handler for one edit row. It holds the widgets plus the row's WBS numbers before the edit,
 * and passes them all to the matching MainActivity method on each click.
 */
final class TaskEditConfirmListener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText titleEdit;
    /**
     * endDate comes before startDate in both the constructor and the call, so keep that order when
     * either one changes.
     */
    private final TextView endDate;
    private final TextView startDate;
    private final EditText memoEdit;
    private final EditText personEdit;
    private final SeekBar progressSeek;
    private final TextView budgetTime;
    private final TextView consumedTime;
    private final EditText wbsXEdit;
    /**
     * The value before the edit, copied once, so typing in wbsXEdit afterwards does not change it.
     */
    private final int oldWbsX;
    private final EditText wbsYEdit;
    /**
     * Holds the value from construction, as oldWbsX does, while wbsYEdit may since have changed.
     */
    private final int oldWbsY;

    /**
     * Fields are stored as given, without null checks. One listener serves every click on its row.
     */
    TaskEditConfirmListener(MainActivity activity, EditText titleEdit, TextView endDate,
                            TextView startDate,
                            EditText memoEdit, EditText personEdit, SeekBar progressSeek,
                            TextView budgetTime, TextView consumedTime,
                            EditText wbsXEdit, int oldWbsX, EditText wbsYEdit, int oldWbsY) {
        this.activity = activity;
        this.titleEdit = titleEdit;
        this.endDate = endDate;
        this.startDate = startDate;
        this.memoEdit = memoEdit;
        this.personEdit = personEdit;
        this.progressSeek = progressSeek;
        this.budgetTime = budgetTime;
        this.consumedTime = consumedTime;
        this.wbsXEdit = wbsXEdit;
        this.oldWbsX = oldWbsX;
        this.wbsYEdit = wbsYEdit;
        this.oldWbsY = oldWbsY;
    }

    /**
     * view, the tapped widget, goes last.
     */
    @Override
    public void onClick(View view) {
        // Arguments go in the target's parameter order. Several share a type, so a swap still
        // compiles and passes the wrong widget.
        activity.onTaskEditConfirm(titleEdit, endDate, startDate, memoEdit, personEdit, progressSeek, budgetTime, consumedTime, wbsXEdit, oldWbsX, wbsYEdit, oldWbsY, view);
    }
}
