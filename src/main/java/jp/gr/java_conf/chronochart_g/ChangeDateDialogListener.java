/*
 * Click listener that passes five text views, taken at construction, plus the clicked view, to
 * MainActivity.showChangeDateDialog.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click, with five text views, to the matching MainActivity method.
 */
final class ChangeDateDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView toDate;
    private final TextView fromDate;
    private final TextView periodText;
    private final TextView startWeekday;
    private final TextView endWeekday;

    /**
     * Only references are stored, with no null checks, so the dialog reads the views' contents at
     * click time. The listener keeps the activity reachable for as long as a view holds the
     * listener.
     */
    ChangeDateDialogListener(MainActivity activity, TextView toDate, TextView fromDate, TextView periodText, TextView startWeekday, TextView endWeekday) {
        this.activity = activity;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.periodText = periodText;
        this.startWeekday = startWeekday;
        this.endWeekday = endWeekday;
    }

    /**
     * The tapped view goes last, after the five captured views.
     */
    @Override
    public void onClick(View view) {
        // All five are TextViews, so only their position tells them apart. Keep this order in step
        // with the target's parameters.
        activity.showChangeDateDialog(toDate, fromDate, periodText, startWeekday, endWeekday, view);
    }
}
