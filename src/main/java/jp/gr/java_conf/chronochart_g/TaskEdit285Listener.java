package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click, with five text views, to the matching MainActivity method.
 */
final class TaskEdit285Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;

    TaskEdit285Listener(MainActivity activity, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.activity = activity;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override
    public void onClick(View view) {
        // All five are TextViews, so only their position tells them apart. Keep this order in step
        // with the target's parameters.
        activity.showChangeDateDialog(textView1, textView2, textView3, textView4, textView5, view);
    }
}
