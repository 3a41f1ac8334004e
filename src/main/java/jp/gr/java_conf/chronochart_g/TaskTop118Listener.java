package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Same fields as TaskTop72Listener but forwards to a different MainActivity method. index is fixed
 * when the listener is built.
 */
final class TaskTop118Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final int index;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;

    TaskTop118Listener(MainActivity activity, int index, TextView textView1, TextView textView2,
                       TextView textView3, TextView textView4) {
        this.activity = activity;
        this.index = index;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }

    @Override
    public void onClick(View view) {
        activity.showPeriodDialog(index, textView1, textView2, textView3, textView4, view);
    }
}
