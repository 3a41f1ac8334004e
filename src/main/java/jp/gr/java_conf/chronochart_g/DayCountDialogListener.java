/*
 * Hands four text views taken at construction, plus the clicked view, to
 * MainActivity.showDayCountDialog.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click to the MainActivity handler with four text views set at construction. The views
 * are held by reference, so the handler sees their state at click time.
 */
final class DayCountDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView toDate;
    private final TextView fromDate;
    private final TextView endWeekday;
    private final TextView periodText;

    /**
     * endWeekday comes third and periodText fourth, an order unlike ChangeDateDialogListener's.
     * All four are TextViews, so a swap would still compile.
     */
    DayCountDialogListener(MainActivity activity, TextView toDate, TextView fromDate,
                           TextView endWeekday, TextView periodText) {
        this.activity = activity;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.endWeekday = endWeekday;
        this.periodText = periodText;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is passed last.
        activity.showDayCountDialog(toDate, fromDate, endWeekday, periodText, view);
    }
}
