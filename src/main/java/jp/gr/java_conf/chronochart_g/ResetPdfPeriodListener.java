/*
 * Hands two doubles taken at construction and four text views, plus the clicked view, to
 * MainActivity.resetPdfPeriod.
 */
package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click with two doubles and four text views. startPdfOld and endPdfOld are copied at
 * construction, so the handler gets those values even if their source changes later.
 */
final class ResetPdfPeriodListener implements View.OnClickListener {
    private final MainActivity activity;
    private final double startPdfOld;
    private final double endPdfOld;
    private final TextView startD;
    private final TextView endD;
    private final TextView pagesText;
    private final TextView warnText;

    /**
     * The four text views are kept by reference, so the handler works on what they show at click
     * time. Nothing is checked for null here.
     */
    ResetPdfPeriodListener(MainActivity activity, double startPdfOld, double endPdfOld, TextView startD, TextView endD, TextView pagesText, TextView warnText) {
        this.activity = activity;
        this.startPdfOld = startPdfOld;
        this.endPdfOld = endPdfOld;
        this.startD = startD;
        this.endD = endD;
        this.pagesText = pagesText;
        this.warnText = warnText;
    }

    /**
     * Repeated clicks all pass the same two numbers, since nothing here ever changes them.
     */
    @Override
    public void onClick(View view) {
        // startPdfOld must come before endPdfOld. Swapping them still compiles because both are
        // double.
        activity.resetPdfPeriod(startPdfOld, endPdfOld, startD, endD, pagesText, warnText, view);
    }
}
