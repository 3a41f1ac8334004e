package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click to the MainActivity handler with four text views set at construction. The views
 * are held by reference, so the handler sees their state at click time.
 */
final class TaskEdit282Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;

    TaskEdit282Listener(MainActivity activity, TextView textView1, TextView textView2,
                        TextView textView3, TextView textView4) {
        this.activity = activity;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }

    @Override
    public void onClick(View view) {
        activity.showDayCountDialog(textView1, textView2, textView3, textView4, view);
    }
}
