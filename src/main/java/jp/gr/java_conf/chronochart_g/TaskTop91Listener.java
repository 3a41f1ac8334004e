package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Same fields and argument order as TaskEdit301Listener, but forwards to a different MainActivity
 * method. index and count are ints copied at construction, so later changes to their source never
 * reach this listener.
 */
final class TaskTop91Listener implements View.OnClickListener {
    private final MainActivity activity;
    private final EditText editText1;
    private final TextView textView1;
    private final TextView textView2;
    private final EditText editText2;
    private final EditText editText3;
    private final SeekBar seekBar;
    private final TextView textView3;
    private final TextView textView4;
    private final EditText editText4;
    private final int index;
    private final EditText editText5;
    private final int count;

    TaskTop91Listener(MainActivity activity, EditText editText1, TextView textView1,
                      TextView textView2,
                      EditText editText2, EditText editText3, SeekBar seekBar,
                      TextView textView3, TextView textView4,
                      EditText editText4, int index, EditText editText5, int count) {
        this.activity = activity;
        this.editText1 = editText1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.seekBar = seekBar;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.editText4 = editText4;
        this.index = index;
        this.editText5 = editText5;
        this.count = count;
    }

    @Override
    public void onClick(View view) {
        // The order must match the target's parameter list; swapping same-typed views here
        // compiles without error.
        activity.saveEditedTask(editText1, textView1, textView2, editText2, editText3, seekBar, textView3, textView4, editText4, index, editText5, count, view);
    }
}
