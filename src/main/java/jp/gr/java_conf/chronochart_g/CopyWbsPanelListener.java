/*
 * Click listener that hands twelve values taken at construction, plus the clicked view, to
 * MainActivity.showCopyWbsPanel. The widgets are kept as references, so the panel sees what they
 * show when the click arrives; type alone is a number fixed once.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Forwards a click with three edit fields, a fixed type and eight text views. type sits second,
 * between the first EditText and the first TextView.
 */
final class CopyWbsPanelListener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText title;
    /**
     * A plain int copy: changing the caller's variable after construction has no effect on later
     * clicks.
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
     * The parameter order matches both the field order and the order passed on in onClick. No
     * value is checked here, so a null widget only surfaces once the handler uses it.
     */
    CopyWbsPanelListener(MainActivity activity, EditText title, int type, TextView textViewTachi,
                         TextView textViewShin, TextView textViewRange_2,
                         EditText owner, TextView costConsume,
                         EditText description, TextView weekDayTachi,
                         TextView colorView, TextView copyIcon, TextView fullCopyIcon) {
        this.activity = activity;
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
     * One listener may fire many times. Each click forwards the same objects, and view is the
     * widget that was tapped.
     */
    @Override
    public void onClick(View view) {
        // Keep this order in step with the target's parameters. The compiler cannot tell the
        // TextViews apart.
        activity.showCopyWbsPanel(title, type, textViewTachi, textViewShin, textViewRange_2, owner, costConsume, description, weekDayTachi, colorView, copyIcon, fullCopyIcon, view);
    }
}
