/*
 * Hands a fixed position and four text views, plus the clicked view, to
 * MainActivity.showDurationPicker on every click.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click with a fixed position and four text views. position is copied once, so this
 * listener always reports the position it was built with.
 */
final class DurationPickerListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int position;
    private final TextView textViewTachi;
    private final TextView textViewShin;
    private final TextView weekDayTachi;
    private final TextView textViewRange_2;

    /**
     * The four text views are kept by reference, so the picker works on their current contents.
     * weekDayTachi sits before textViewRange_2 here and in onClick, and a swap of these same-typed
     * views would compile.
     */
    DurationPickerListener(MainActivity activity, int position, TextView textViewTachi, TextView textViewShin,
                           TextView weekDayTachi, TextView textViewRange_2) {
        this.activity = activity;
        this.position = position;
        this.textViewTachi = textViewTachi;
        this.textViewShin = textViewShin;
        this.weekDayTachi = weekDayTachi;
        this.textViewRange_2 = textViewRange_2;
    }

    @Override
    public void onClick(View view) {
        // Arguments follow the field order, with view last.
        activity.showDurationPicker(position, textViewTachi, textViewShin, weekDayTachi, textViewRange_2, view);
    }
}
