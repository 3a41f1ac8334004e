/*
 * Hands thirteen widgets taken at construction, plus the clicked view, to
 * MainActivity.applyWbsCopy. Every field is a view reference, so no value is fixed at build time.
 * The handler reads itemNo, itemNoS, title, the date and range texts, owner, costConsume,
 * description and the remaining labels as they are when the tap arrives.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Same fields as WbsSelectionListener but with no type argument, and it forwards to a different
 * MainActivity method.
 */
final class WbsCopyListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * itemNo and itemNoS are both EditTexts and lead the list, so exchanging them still compiles.
     */
    private final EditText itemNo;
    private final EditText itemNoS;
    private final EditText title;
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
     * The constructor order is the onClick order. This constructor is one argument shorter than
     * WbsSelectionListener's, which takes an int between title and textViewTachi, so a call
     * written for one does not compile against the other.
     */
    WbsCopyListener(MainActivity activity, EditText itemNo, EditText itemNoS,
                    EditText title, TextView textViewTachi,
                    TextView textViewShin, TextView textViewRange_2,
                    EditText owner, TextView costConsume,
                    EditText description, TextView weekDayTachi,
                    TextView colorView, TextView copyIcon,
                    TextView fullCopyIcon) {
        this.activity = activity;
        this.itemNo = itemNo;
        this.itemNoS = itemNoS;
        this.title = title;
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
     * Each click forwards the same widget objects; only view changes with the widget that was
     * tapped.
     */
    @Override
    public void onClick(View view) {
        // Order is three EditTexts, three TextViews, EditText, TextView, EditText, then four
        // TextViews. It must match the target's parameter list, and same-typed swaps compile
        // silently.
        activity.applyWbsCopy(itemNo, itemNoS, title, textViewTachi, textViewShin, textViewRange_2, owner, costConsume, description, weekDayTachi, colorView, copyIcon, fullCopyIcon, view);
    }
}
