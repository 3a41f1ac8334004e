package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.TextView;

/**
 * Forwards a click with two doubles and four text views. value1 and value2 are copied at
 * construction, so the handler gets those values even if their source changes later.
 */
final class OnCreate8Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final double value1;
    private final double value2;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;

    OnCreate8Listener(MainActivity activity, double value1, double value2, TextView textView1, TextView textView2, TextView textView3, TextView textView4) {
        this.activity = activity;
        this.value1 = value1;
        this.value2 = value2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }

    @Override
    public void onClick(View view) {
        // value1 must come before value2. Swapping them still compiles because both are double.
        activity.resetPdfPeriod(value1, value2, textView1, textView2, textView3, textView4, view);
    }
}
