/*
 * Hands fourteen values taken at construction, plus the clicked view, to
 * MainActivity.applyWbsSelection. type is an int copied once; every other field is a widget
 * reference that the handler reads at click time.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Forwards a click with five edit fields, a fixed type and eight text views. It has the same
 * views as CopyWbsPanelListener plus two leading EditTexts.
 */
final class WbsSelectionListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * itemNo and itemNoS are both EditTexts and come first, so exchanging them still compiles.
     */
    private final EditText itemNo;
    private final EditText itemNoS;
    private final EditText title;
    /**
     * Fixed for this listener; passing a different type means building another listener.
     */
    private final int type;
    private final TextView textViewTachi;
    private final TextView textViewShin;
    private final TextView textViewRange_2;
    private final EditText owner;
    private final TextView costConsume;
    private final EditText description;
    private final TextView weekDayTachi;
    private final TextView colorView;
    private final TextView copyIcon;
    private final TextView fullCopyIcon;

    /**
     * Values are stored without checks, so a null view reaches applyWbsSelection as null.
     */
    WbsSelectionListener(MainActivity activity, EditText itemNo, EditText itemNoS,
                         EditText title, int type, TextView textViewTachi,
                         TextView textViewShin, TextView textViewRange_2,
                         EditText owner, TextView costConsume,
                         EditText description, TextView weekDayTachi,
                         TextView colorView, TextView copyIcon, TextView fullCopyIcon) {
        this.activity = activity;
        this.itemNo = itemNo;
        this.itemNoS = itemNoS;
        this.title = title;
        this.type = type;
        this.textViewTachi = textViewTachi;
        this.textViewShin = textViewShin;
        this.textViewRange_2 = textViewRange_2;
        this.owner = owner;
        this.costConsume = costConsume;
        this.description = description;
        this.weekDayTachi = weekDayTachi;
        this.colorView = colorView;
        this.copyIcon = copyIcon;
        this.fullCopyIcon = fullCopyIcon;
    }

    /**
     * view is the widget that was tapped, passed after all fourteen captured values.
     */
    @Override
    public void onClick(View view) {
        // Order is three EditTexts, type, three TextViews, EditText, TextView, EditText, then
        // four TextViews. It must mirror the target's parameters, and a mismatch among same-typed
        // arguments is not caught by the compiler.
        activity.applyWbsSelection(itemNo, itemNoS, title, type, textViewTachi, textViewShin, textViewRange_2, owner, costConsume, description, weekDayTachi, colorView, copyIcon, fullCopyIcon, view);
    }
}
