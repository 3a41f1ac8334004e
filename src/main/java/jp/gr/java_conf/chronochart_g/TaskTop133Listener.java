package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Forwards a click with five edit fields, a fixed index and eight text views. It has the same
 * views as TaskTop134Listener plus two leading EditTexts.
 */
final class TaskTop133Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText editText1;
    private final EditText editText2;
    private final EditText editText3;
    private final int index;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final EditText editText4;
    private final TextView textView4;
    private final EditText editText5;
    private final TextView textView5;
    private final TextView textView6;
    private final TextView textView7;
    private final TextView textView8;

    TaskTop133Listener(MainActivity activity, EditText editText1, EditText editText2,
                       EditText editText3, int index, TextView textView1,
                       TextView textView2, TextView textView3,
                       EditText editText4, TextView textView4,
                       EditText editText5, TextView textView5,
                       TextView textView6, TextView textView7, TextView textView8) {
        this.activity = activity;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.index = index;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.editText4 = editText4;
        this.textView4 = textView4;
        this.editText5 = editText5;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
    }

    @Override
    public void onClick(View view) {
        // Order is three EditTexts, index, three TextViews, EditText, TextView, EditText, then
        // four TextViews. It must mirror the target's parameters, and a mismatch among same-typed
        // arguments is not caught by the compiler.
        activity.applyWbsSelection(editText1, editText2, editText3, index, textView1, textView2, textView3, editText4, textView4, editText5, textView5, textView6, textView7, textView8, view);
    }
}
