/*
 * Hands a fixed type and four text views, plus the clicked view, to MainActivity.showPeriodDialog
 * on every click.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Same fields as DurationPickerListener but forwards to a different MainActivity method. type is
 * fixed when the listener is built.
 */
final class PeriodDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int type;
    private final TextView textViewTachi;
    private final TextView textViewShin;
    private final TextView weekDayTachi;
    private final TextView textViewRange_2;

    /**
     * type is copied as an int now, while the text views are kept by reference and read by the
     * dialog when the click arrives.
     */
    PeriodDialogListener(MainActivity activity, int type, TextView textViewTachi, TextView textViewShin,
                         TextView weekDayTachi, TextView textViewRange_2) {
        this.activity = activity;
        this.type = type;
        this.textViewTachi = textViewTachi;
        this.textViewShin = textViewShin;
        this.weekDayTachi = weekDayTachi;
        this.textViewRange_2 = textViewRange_2;
    }

    @Override
    public void onClick(View view) {
        // The order is type, then the four views in field order, then the tapped view; the
        // TextViews can be swapped without a compile error.
        activity.showPeriodDialog(type, textViewTachi, textViewShin, weekDayTachi, textViewRange_2, view);
    }
}
