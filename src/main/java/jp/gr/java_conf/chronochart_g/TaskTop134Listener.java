package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Forwards a click with three edit fields, a fixed index and eight text views. index sits second,
 * between the first EditText and the first TextView.
 */
final class TaskTop134Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText editText1;
    private final int index;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final EditText editText2;
    private final TextView textView4;
    private final EditText editText3;
    private final TextView textView5;
    private final TextView textView6;
    private final TextView textView7;
    private final TextView textView8;

    TaskTop134Listener(MainActivity activity, EditText editText1, int index, TextView textView1,
                       TextView textView2, TextView textView3,
                       EditText editText2, TextView textView4,
                       EditText editText3, TextView textView5,
                       TextView textView6, TextView textView7, TextView textView8) {
        this.activity = activity;
        this.editText1 = editText1;
        this.index = index;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.editText2 = editText2;
        this.textView4 = textView4;
        this.editText3 = editText3;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
    }

    @Override
    public void onClick(View view) {
        // Keep this order in step with the target's parameters. The compiler cannot tell the
        // TextViews apart.
        activity.showCopyWbsPanel(editText1, index, textView1, textView2, textView3, editText2, textView4, editText3, textView5, textView6, textView7, textView8, view);
    }
}
