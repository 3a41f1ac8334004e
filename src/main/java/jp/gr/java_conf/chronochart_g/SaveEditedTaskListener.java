/*
 * Hands nine widgets and two fixed positions, taken at construction, plus the clicked view, to
 * MainActivity.saveEditedTask. The widgets are referenced, so the handler reads the title, the
 * dates, descriptions, owner, SeekBar progress and costs as they stand at click time.
 * moveOriginalPosition and moveOriginalSubPosition stay as they were given.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Same field types and argument order as TaskEditConfirmListener, but forwards to a different
 * MainActivity method. moveOriginalPosition and moveOriginalSubPosition are ints copied at
 * construction, so later changes to their source never reach this listener.
 */
final class SaveEditedTaskListener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText title;
    private final TextView textViewTachi;
    private final TextView textViewShin;
    private final EditText descriptions;
    private final EditText owner;
    private final SeekBar perCent;
    private final TextView costBudget;
    private final TextView costConsume;
    /**
     * Each original position follows the EditText it pairs with: moveSIPP with
     * moveOriginalPosition, and moveSubIPP with moveOriginalSubPosition. Keeping the pairs next to
     * each other here and in onClick means each edit field travels beside the number it was built
     * with.
     */
    private final EditText moveSIPP;
    private final int moveOriginalPosition;
    private final EditText moveSubIPP;
    private final int moveOriginalSubPosition;

    /**
     * The widgets are neither copied nor checked, so a null reaches saveEditedTask unchanged. The
     * int arguments are copied, so later changes to the caller's variables never show up in a
     * click.
     */
    SaveEditedTaskListener(MainActivity activity, EditText title, TextView textViewTachi,
                           TextView textViewShin,
                           EditText descriptions, EditText owner, SeekBar perCent,
                           TextView costBudget, TextView costConsume,
                           EditText moveSIPP, int moveOriginalPosition, EditText moveSubIPP, int moveOriginalSubPosition) {
        this.activity = activity;
        this.title = title;
        this.textViewTachi = textViewTachi;
        this.textViewShin = textViewShin;
        this.descriptions = descriptions;
        this.owner = owner;
        this.perCent = perCent;
        this.costBudget = costBudget;
        this.costConsume = costConsume;
        this.moveSIPP = moveSIPP;
        this.moveOriginalPosition = moveOriginalPosition;
        this.moveSubIPP = moveSubIPP;
        this.moveOriginalSubPosition = moveOriginalSubPosition;
    }

    /**
     * The tapped view is appended last, after both position pairs.
     */
    @Override
    public void onClick(View view) {
        // The order must match the target's parameter list; swapping same-typed views here
        // compiles without error.
        activity.saveEditedTask(title, textViewTachi, textViewShin, descriptions, owner, perCent, costBudget, costConsume, moveSIPP, moveOriginalPosition, moveSubIPP, moveOriginalSubPosition, view);
    }
}
