package jp.gr.java_conf.chronochart_g;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Activity that edits chart rows and the links between them. Rows are kept in parallel arrays
 * listA..listM, indexed by row position, and each has length members. Links are kept in parallel
 * arrays listO..listR of length evtMembers. A link names its rows by their (listJ, listK) pair,
 * not by index, so any change to a row's J or K has to be carried into the link arrays as well.
 */
public class MainActivity extends AppCompatActivity{

    // Variables -----------------------------------------------------------------------------------

    // Edited project > 編集前リストの退避先

    private int evtMembers; //全イベント数
    /**
     * members is the length of every listA..listM array, and evtMembers is the length of every
     * listO..listR array. Each rebuild reallocates the arrays first and updates the count
     * afterwards, so the count and the lengths always change together.
     */
    private int members; //全リスト数

    /**
     * Snapshot of the row arrays, taken just before a delete rebuilds them. While listA..listM are
     * being reallocated, these copies are the only place the old rows still exist.
     */
    private String[] listEA; //イベント名
    private double[] listEB; //終了日
    private double[] listEC; //開始日
    private String[] listED; //説明
    private int[] listEE; //種別
    private int[] listEF;
    private String[] listEG; //担当者名
    private int[] listEH; //進捗
    private String[] listEI; //色
    private int[] listEJ; //WBS
    private int[] listEK; //WBS
    private int[] listEL; //時間（分）
    private int[] listEM; //時間（分）

    /**
     * Snapshot of the link arrays, taken before a delete or a link insert reallocates
     * listO..listR.
     */
    private int[] listEO; //リンク
    private int[] listEP; //リンク
    private int[] listEQ; //リンク
    private int[] listER; //リンク

    // Original List > リストの情報

    private int[] listE; //種別（0, 1, 2）
    /**
     * listE, declared just above, holds the kind of each row: 0, 1 or 2. The kind is also used as
     * the position in listZ for the kind spinner, so listZ must be ordered by kind number.
     */
    private String[] listA; //イベント名
    private double[] listB; //終了日
    private double[] listC; //開始日
    private String[] listD; //説明
    private int[] listF;
    private String[] listG; //担当者名
    private int[] listH; //進捗
    private String[] listI; //色
    private int[] listJ; //WBS
    private int[] listK; //WBS
    private int[] listL; //時間（分）
    private int[] listM; //時間（分）

    /**
     * Each index is one link, from the source row (listO, listP) to the target row (listQ, listR).
     * A link insert places the new link in order of source X, then source Y, then target X, then
     * target Y.
     */
    private int[] listO; //リンク元 WBS X
    private int[] listP; //リンク元 WBS Y
    private int[] listQ; //リンク先 WBS X
    private int[] listR; //リンク先 WBS Y

    /**
     * One spinner label per row, rebuilt before each link dialog opens, so a spinner position is
     * the same as a row index.
     */
    private String[] listV; //リンク組み合わせリスト
    private String[] listZ; //種別リスト

    /**
     * Scratch counts shared by the delete branches. t_members counts rows to drop or renumber, and
     * tt_members counts links to drop.
     */
    private int t_members; //作業用カウント
    private int tt_members; //作業用リンクカウント

    // -------------------------------------------------------------------------------------------

    private int length;
    /**
     * minRng is added to the row number worked out from a tap, and viewBios is the upper bound for
     * that number. See the tap mapping in the link buttons.
     */
    private int minRng; //ビュー・レンジ
    private int viewBios; //全ビュー・カウント

    private Dialog colorDialog; //色ダイアログ

    private Context mContext; //マスタ・コンテキスト

    /**
     * Scale and layout values used to turn the stored tap position (flickX, flickY) back into
     * chart coordinates.
     */
    private double setting_x_cf; //横倍率
    private double setting_y_cf; //高さ倍率
    private double setting_originX; //バー描画エリアの左端
    private double setting_originY; //仮想X軸の高さ
    private int setting_topMargin;
    private int setting_screen_width;

    // Temp List

    private String tempColor; //作業用色グローバル（選択時Textにセット）

    // Event flags

    private boolean editFlag = false; //編集チェック
    /**
     * Overlay state as this file sets it: 4 while the edit overlay is showing, 10 while the WBS
     * sub-overlay sits on top of it, and 2 once the overlay has been removed.
     */
    private int modeFlag; //モードチェック
    /**
     * Index of the row the edit overlay works on. The link-add handlers overwrite it with a link
     * insertion index, so after a link is added it no longer names a row.
     */
    private int result_position; //選択リスト位置確定
    private int flickNum; //現在選択カウント（リスト順）
    /**
     * Last tap position on the chart, in screen pixels. The link buttons work out the row again
     * from this position rather than reusing result_position.
     */
    private float flickX, flickY; //描画タップ位置

    // Chart

    private XYMultipleSeriesRenderer mRenderer;

    // CustomProgress

    private class CustomProgressDialog extends Dialog {
        /**
         * Full-screen wait indicator with its own theme and layout. waitDialog holds the one shown
         * for Task_Bio_New.
         */
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * Non-null only while a Task_Bio_New run is pending. The delete and update handlers test it so
     * that a second task never starts before onPostExecute clears it.
     */
    private CustomProgressDialog waitDialog;

    /**
     * The same guard for Task_Event_New, which starts after a link is added.
     */
    private ProgressDialog p_Dlg; // プログレス・ダイアログ

    // Task Progress Bio_New () > バイオ・チャート用背景タスク
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on an AsyncTask worker thread, so view changes are left to onPostExecute, which
         * runs on the UI thread. BioViewTop and AdjustY run only on the first pass, gated by
         * playFlag. RangeUpdate runs on every pass.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            if (!playFlag) { // 初回のみ表示位置を調整
                BioViewTop();
                AdjustY();
                playFlag = true;
            }
            RangeUpdate();

            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // Kill ProgressBar Dialog
            if(waitDialog != null){
                // Cleared after dismissing so the next delete or update can start a new task.
                waitDialog.dismiss();
                waitDialog = null;
            }
            // Reset Chart
            mChartView = null;
            // The current chart view is expected at index 0 of the chart layout. It is removed
            // there before mChartCreate runs.
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);

            mChartCreate(); // Chart is Re-created with latest dataset
        }
    }

    // Task Progress Event_New () > ガント・チャート用背景タスク
    public class Task_Event_New extends AsyncTask<String, Void, Boolean> {

        /**
         * Worker-thread step after a link insert: EventOrganize runs, then RangeUpdate. The chart
         * itself is rebuilt in onPostExecute.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            EventOrganize();
            RangeUpdate();

            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // Kill ProgressBar Dialog
            if(p_Dlg != null){
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            // Reset Chart
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);

            mChartCreate(); // Chart is Re-created with latest dataset
        }
    }

    // ---------------------------------------------------------------------------------------------

    protected void TaskEdit (){ // View Layout をセット

        // Builds the edit overlay for the row at result_position and wires up every control in it.
        // Precondition: result_position is a valid row index and all row arrays are filled. Edits
        // stay in the form until Update writes them to the arrays. Delete, Cancel, Update and both
        // link buttons each remove this overlay at content index 1.
        View taskEdit = LayoutInflater.from(this).inflate(R.layout.input_dialog, null);

        EditText text1 = (EditText) taskEdit.findViewById(R.id.dialog_editText1); // WBS "X"
        EditText text2 = (EditText) taskEdit.findViewById(R.id.dialog_editText2); // WBS "Y"

        EditText text3 = (EditText) taskEdit.findViewById(R.id.dialog_editText3); // イベント名
        TextView text4 = (TextView) taskEdit.findViewById(R.id.dialog_textView3); // period days of event
        TextView text5 = (TextView) taskEdit.findViewById(R.id.dialog_textView4); // start calendar
        TextView text6 = (TextView) taskEdit.findViewById(R.id.dialog_textView5); // end calendar

        EditText text7 = (EditText) taskEdit.findViewById(R.id.dialog_editText6); // 担当者名
        SeekBar seek1 = (SeekBar) taskEdit.findViewById(R.id.dialog_seekBar1); // percent
        TextView text8 = (TextView) taskEdit.findViewById(R.id.dialog_textView2); // 色
        TextView text9 = (TextView) taskEdit.findViewById(R.id.dialog_textView7); // percent

        TextView fa1 = (TextView) taskEdit.findViewById(R.id.dialog_textView9);
        TextView fa2 = (TextView) taskEdit.findViewById(R.id.dialog_textView10);
        TextView fa3 = (TextView) taskEdit.findViewById(R.id.dialog_textView11);
        TextView fa4 = (TextView) taskEdit.findViewById(R.id.dialog_textView12);
        TextView fa5 = (TextView) taskEdit.findViewById(R.id.dialog_textView13);
        TextView fa6 = (TextView) taskEdit.findViewById(R.id.dialog_textView14);
        TextView fa7 = (TextView) taskEdit.findViewById(R.id.dialog_textView15);
        TextView fa8 = (TextView) taskEdit.findViewById(R.id.dialog_textView16);

        EditText text11 = (EditText) taskEdit.findViewById(R.id.dialog_editText8); // 説明

        // ---------------------------------------------------------
        // Spinner 種別セット

        Spinner spinner = (Spinner)taskEdit.findViewById(R.id.dialog_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The row kind (0, 1 or 2) is used directly as the spinner position. The spinner is
        // disabled below, so the kind cannot be changed from this form.
        spinner.setSelection(listE[result_position]);

        // ---------------------------------------------------------
        // 初期値セット

        text1.setText(String.valueOf(listJ[result_position]));
        text2.setText(String.valueOf(listK[result_position]));
        text3.setText(listA[result_position]);
        // Dates are stored as day numbers in listB and listC and shown here as text. The date
        // handlers below parse that text by fixed positions: year at 0–3, month at 5–6 and day at
        // 8–9, with one separator character between each. The text must therefore keep the layout
        // that onDateSet writes.
        text5.setText(jdnToYyyyMmDd((long) listC[result_position]));
        text6.setText(jdnToYyyyMmDd((long) listB[result_position]));
        text7.setText(listG[result_position]);
        // Only kind 1 rows show their color. listI holds six hex digits, two per channel; for
        // example "E60012" gives rgb(230, 0, 18).
        if (listE[result_position] == 1) text8.setTextColor(Color.rgb(Integer.parseInt(listI[result_position].substring(0, 2), 16), Integer.parseInt(listI[result_position].substring(2, 4), 16), Integer.parseInt(listI[result_position].substring(4, 6), 16)));

        // Starts from the stored color, so Update writes the same value back unless a kind 1 row
        // picks a new pattern.
        tempColor = listI[result_position];

        // The period counts both ends: end day number minus start day number plus 1. A row that
        // starts and ends on the same day shows 1, and one that ends two days after it starts
        // shows 3.
        text4.setText( String.format(getString(R.string.period), (int) ((listB[result_position] - listC[result_position])+1 )) ); //期間日数

        text9.setText( String.format(getString(R.string.progress), listH[result_position]) ); // 進捗テキスト（数字）

        fa2.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listC[result_position]))); // 開始日の曜日
        fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listB[result_position]))); // 終了日の曜日

        // listL and listM are minutes. minuteConvert renders them as text and hourConvert reads
        // the text back as minutes. From here on, the text is the working value for the time
        // pickers, the progress calculation and Update.
        fa6.setText(minuteConvert(listL[result_position]));
        fa8.setText(minuteConvert(listM[result_position]));

        // Font Awesome
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        // fa1, fa4, fa5 and fa7 are icon buttons drawn with the bundled icon font. fa2, fa3, fa6
        // and fa8 keep the normal typeface because they show readable text.
        fa1.setTypeface(fontAwesome);
        fa4.setTypeface(fontAwesome);
        fa5.setTypeface(fontAwesome);
        fa7.setTypeface(fontAwesome);

        // ---------------------------------------------------------
        // Seek Bar

        seek1.setProgress(listH[result_position]);

        // Keeps the percent label in step with the seek bar. This includes the setProgress calls
        // made by the progress calculation, which also trigger onProgressChanged.
        seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text9.setText(String.format(getString(R.string.progress), progress)); //進捗テキスト
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // ---------------------------------------------------------
        // EditText Set Value

        seek1.setProgress(listH[result_position]);
        text11.setText(listD[result_position]);

        // ---------------------------------------------------------
        // EditText許可制御

        text1.setFocusable(false);
        // The WBS fields cannot be typed into directly. Tapping them opens the WBS sub-overlay,
        // which is the only way their text changes.
        text2.setFocusable(false);
        spinner.setEnabled(false);

        // The old X and Y are captured when the form opens. Update uses them to find links that
        // still point at the row's previous WBS pair after the row is renumbered.
        final int WBS_y, WBS_z;

        WBS_y=listJ[result_position];
        WBS_z=listK[result_position];

        // ---------------------------------------------------------
        // WBS テキストフィールドリスナー

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // WBS sub-overlay, stacked above the edit overlay. Kind 2 rows may change only Y
                // and all other kinds only X; the fixed half stays as loaded.
                final View newWbs;
                newWbs = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);

                final EditText field1 = (EditText) newWbs.findViewById(R.id.dialog_new_wbs2);
                final EditText field2 = (EditText) newWbs.findViewById(R.id.dialog_new_wbs3);
                TextView cancel = (TextView) newWbs.findViewById(R.id.dialog_new_wbs4);
                TextView add = (TextView) newWbs.findViewById(R.id.dialog_new_wbs5);

                field1.setText(String.valueOf(listJ[result_position]));
                field2.setText(String.valueOf(listK[result_position]));

                if (listE[result_position] == 2){ // 種別 2 は Y のみ編集可

                    field1.setEnabled(false); //Xは選択不可
                    field2.setEnabled(true);
                    field2.requestFocus();
                    field2.setSelection(field2.getText().length()); //Yの最後尾にカーソルをセット

                } else { // それ以外は X のみ編集可

                    field1.setEnabled(true); //Xを選択可
                    field2.setEnabled(false);
                    field1.requestFocus();
                    field1.setSelection(field1.getText().length()); //Xの最後尾にカーソルをセット

                }
                // ----------------------------------------
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up for the field that was just focused.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

                add.setText(getString(R.string.ok));

                // Added after the edit overlay, so it becomes content index 2. Its Cancel and OK
                // remove index 2 and set modeFlag back to 4.
                addContentView(newWbs,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
                modeFlag = 10;

                // ----------------------------------------------Listener
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                        // Index 2 is the sub-overlay. The edit overlay at index 1 stays open
                        // underneath.
                        rootView.removeViewAt(2);
                        modeFlag = 4;
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both parts must be non-empty. X may never be "0". Y may be "0" except on
                        // kind 2 rows. These checks compare text, and Update runs the same checks
                        // again.
                        if (!field1.getText().toString().equals("") && !field2.getText().toString().equals("")) {
                            if (field1.getText().toString().equals("0")) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else if (field2.getText().toString().equals("0") && listE[result_position] == 2) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the form fields change here. The arrays change when Update
                                // is pressed.
                                text1.setText(field1.getText());
                                text2.setText(field2.getText());
                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(2);
                                modeFlag = 4;
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The same sub-overlay as the X field; the two listeners differ only in local names.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View new_wbs = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);

                final EditText field1 = (EditText) new_wbs.findViewById(R.id.dialog_new_wbs2);
                final EditText field2 = (EditText) new_wbs.findViewById(R.id.dialog_new_wbs3);
                TextView cancel = (TextView) new_wbs.findViewById(R.id.dialog_new_wbs4);
                TextView add = (TextView) new_wbs.findViewById(R.id.dialog_new_wbs5);

                field1.setText(String.valueOf(listJ[result_position]));
                field2.setText(String.valueOf(listK[result_position]));

                if (listE[result_position] == 2){ // 種別 2 は Y のみ編集可

                    field1.setEnabled(false); //Xは選択不可
                    field2.setEnabled(true);
                    field2.requestFocus();
                    field2.setSelection(field2.getText().length()); //Yの最後尾にカーソルをセット

                } else { // それ以外は X のみ編集可

                    field1.setEnabled(true); //Xを選択可
                    field2.setEnabled(false);
                    field1.requestFocus();
                    field1.setSelection(field1.getText().length()); //Xの最後尾にカーソルをセット

                }

                // ----------------------------------------
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

                add.setText(getString(R.string.ok));

                addContentView(new_wbs,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
                modeFlag = 10;

                // ----------------------------------------------Listener
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                        rootView.removeViewAt(2);
                        modeFlag = 4;
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!field1.getText().toString().equals("") && !field2.getText().toString().equals("")) {
                            if (field1.getText().toString().equals("0")) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else if (field2.getText().toString().equals("0") && listE[result_position] == 2) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else {
                                text1.setText(field1.getText());
                                text2.setText(field2.getText());
                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(2);
                                modeFlag = 4;
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // ---------------------------------------------------------
        // ダイアログ（色チェンジ）

        text8.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Only kind 1 rows can change color. A tap on any other kind does nothing.
                if (listE[result_position] == 1) { // 種別 1 のみ色を変更可
                    colorDialog = new Dialog(MainActivity.this);
                    android.app.AlertDialog.Builder colorBuilder = new android.app.AlertDialog.Builder(MainActivity.this);

                    // ---------------------------------------------------------
                    //カスタムダイアログの設定
                    View colorView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                    ImageButton pattern0 = (ImageButton)colorView.findViewById(R.id.patternImage0);
                    ImageButton pattern1 = (ImageButton)colorView.findViewById(R.id.patternImage1);
                    ImageButton pattern2 = (ImageButton)colorView.findViewById(R.id.patternImage2);
                    ImageButton pattern3 = (ImageButton)colorView.findViewById(R.id.patternImage3);
                    ImageButton pattern4 = (ImageButton)colorView.findViewById(R.id.patternImage4);
                    ImageButton pattern5 = (ImageButton)colorView.findViewById(R.id.patternImage5);
                    ImageButton pattern6 = (ImageButton)colorView.findViewById(R.id.patternImage6);
                    ImageButton pattern7 = (ImageButton)colorView.findViewById(R.id.patternImage7);
                    ImageButton pattern8 = (ImageButton)colorView.findViewById(R.id.patternImage8);
                    ImageButton pattern9 = (ImageButton)colorView.findViewById(R.id.patternImage9);
                    ImageButton pattern10 = (ImageButton)colorView.findViewById(R.id.patternImage10);
                    ImageButton pattern11 = (ImageButton)colorView.findViewById(R.id.patternImage11);

                    pattern0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                    pattern1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                    pattern2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                    pattern3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                    pattern4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                    pattern5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                    pattern6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                    pattern7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                    pattern8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                    pattern9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                    pattern10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                    pattern11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                    // ---------------------------------------------------------DialogListener
                    // 0
                    pattern0.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(230, 0, 18));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        }
                    });
                    // 1
                    pattern1.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(243, 152, 0));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        }
                    });
                    // 2
                    pattern2.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(255, 241, 0));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        }
                    });
                    // 3
                    pattern3.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(191, 195, 31));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        }
                    });
                    // 4
                    pattern4.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 153, 68));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        }
                    });
                    // 5
                    pattern5.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 158, 150));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        }
                    });
                    // 6
                    pattern6.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 160, 233));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        }
                    });
                    // 7
                    pattern7.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 104, 183));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        }
                    });
                    // 8
                    pattern8.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(29, 32, 136));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        }
                    });
                    // 9
                    pattern9.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(146, 7, 131));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        }
                    });
                    // 10
                    pattern10.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(228, 0, 127));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        }
                    });
                    // 11
                    pattern11.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(229, 0, 79));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        }
                    });

                    // ---------------------------------------------------------色ダイアログを表示
                    colorBuilder.setView(colorView);

                    // Assigned before show(). The pattern listeners above read this field when
                    // tapped, so each pick dismisses this dialog.
                    colorDialog = colorBuilder.create();
                    colorDialog.show();
                }

            }
        });

        // ---------------------------------------------------------
        // DatePicker > 期間（終了日を変更）フィールドリスナー
        text4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Changes only the end date. The start stays as it is, and the period is
                // recomputed from both text fields. The picker's initial date is parsed from the
                // end-date text, with the month reduced by one because DatePickerDialog months run
                // from 0 to 11.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener(){
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
                                // onDateSet passes a month from 0 to 11, hence month+1. Zero
                                // padding keeps the fixed character positions that the parsers
                                // rely on.
                                String tDate = String.format("%04d", year) +"."+ String.format("%02d", (month+1)) +"."+ String.format("%02d", dayOfMonth);
                                text6.setText(tDate);
                                fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text6.getText().toString()))));
                                text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1))); //期間日数
                            }
                        },Integer.parseInt(text6.getText().toString().substring(0, 4)), Integer.parseInt(text6.getText().toString().substring(5, 7)) - 1, Integer.parseInt(text6.getText().toString().substring(8, 10)));
                datePickerDialog.show();
            }
        });

        // ---------------------------------------------------------
        // DatePicker & Event Transfer > Start フィールドリスナー
        text5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Option 0 changes only the start date. Option 1 moves the end date by the same
                // number of days, so the length stays the same.
                String[] options = {
                        getString(R.string.changeDate),
                        getString(R.string.changeDateAlt)
                };

                // Captured when the menu opens, from the current form dates: end minus start, in
                // days. If the start is day 10 and the end is day 13, this is 3, so moving the
                // start to day 20 puts the end on day 23.
                int tempI = (int)(yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString())); // 日付差分

                AlertDialog.Builder dialog_list = new AlertDialog.Builder(MainActivity.this);
                dialog_list.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        String tDate = String.format("%04d", year) + "." + String.format("%02d", (month + 1)) + "." + String.format("%02d", dayOfMonth);
                                        text5.setText(tDate);
                                        fa2.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text5.getText().toString()))));
                                        text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));

                                        if (which == 1) { // 終了日も同じ日数だけ移動
                                            // Keeps the original span: new end = new start +
                                            // tempI.
                                            text6.setText(yyyymmddPLusDays(tDate, tempI));
                                            fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text6.getText().toString()))));
                                            text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));
                                        }

                                    }
                                }, Integer.parseInt(text5.getText().toString().substring(0, 4)), Integer.parseInt(text5.getText().toString().substring(5, 7)) - 1, Integer.parseInt(text5.getText().toString().substring(8, 10)));
                        datePickerDialog.show();
                    }
                });
                dialog_list.show();

            }
        });

        // ---------------------------------------------------------
        // DatePicker & Event Transfer > End フィールドリスナー
        text6.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                String[] options = {
                        getString(R.string.changeDate),
                        getString(R.string.changeDateAlt)
                };

                // The same span, taken before the date changes. It is used to move the start
                // backwards from the new end.
                int tempI = (int)(yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString())); // 日付差分

                AlertDialog.Builder dialog_list = new AlertDialog.Builder(MainActivity.this);
                dialog_list.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which != 2) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                            String tDate = String.format("%04d", year) + "." + String.format("%02d", (month + 1)) + "." + String.format("%02d", dayOfMonth);
                                            text6.setText(tDate);
                                            fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text6.getText().toString()))));
                                            text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));

                                            if (which == 1) { // 開始日も同じ日数だけ移動
                                                // Option 1: new start = new end − tempI, which keeps
                                                // the length.
                                                text5.setText(yyyymmddPLusDays(tDate, -tempI));
                                                fa2.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text5.getText().toString()))));
                                                text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));
                                            }

                                        }
                                    }, Integer.parseInt(text6.getText().toString().substring(0, 4)), Integer.parseInt(text6.getText().toString().substring(5, 7)) - 1, Integer.parseInt(text6.getText().toString().substring(8, 10)));
                            datePickerDialog.show();
                        }

                    }
                });
                dialog_list.show();

            }
        });

        // ---------------------------------------------------------
        // 共有ボタンリスナー
        fa1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Shares the stored values from the arrays, not any unsaved edits in the form.
                // They are sent as plain text through ACTION_SEND.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String text = getString(R.string.number) + " " + String.valueOf(listJ[result_position]) + "." + String.valueOf(listK[result_position]);
                text = text + "\n" + listA[result_position];
                text = text + "\n" + getString(R.string.input_b_year) + " : " + jdnToYmd((long) listC[result_position]) + String.format(getString(R.string.brackets) , jdnToWeekday((long) listC[result_position]));
                text = text + "\n" + getString(R.string.input_d_year) + " : " + jdnToYmd((long) listB[result_position]) + String.format(getString(R.string.brackets) , jdnToWeekday((long) listB[result_position]));
                text = text + "\n" + getString(R.string.input_person) + " : " + listG[result_position];
                text = text + "\n" + getString(R.string.input_progress) + " : " + String.format(getString(R.string.progress) , listH[result_position]);
                text = text + "\n" + getString(R.string.input_description) + " : " + listD[result_position];
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // Final aliases so the time-picker and progress handlers can update the seek bar and its
        // label.
        final SeekBar seekbarList = seek1;
        final TextView percentTxt = text9;

        // ---------------------------------------------------------
        // 時間ピッカーリスナー
        fa6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Two pairs of pickers: the first pair edits the fa6 minutes and the second edits
                // the fa8 minutes. Each value is split into hours and minutes, so 125 minutes
                // gives 2 and 5.
                final View timeView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                final NumberPicker hourPick_a = (NumberPicker) timeView.findViewById(R.id.hourPick1);
                final NumberPicker minPick_a = (NumberPicker) timeView.findViewById(R.id.minPick1);
                final NumberPicker hourPick_d = (NumberPicker) timeView.findViewById(R.id.hourPick2);
                final NumberPicker minPick_d = (NumberPicker) timeView.findViewById(R.id.minPick2);

                // Hours run from 0 to 999, so the largest value a picker pair can produce is
                // 999*60+59 = 59999 minutes.
                hourPick_a.setMaxValue(999);
                hourPick_a.setMinValue(0);
                hourPick_a.setValue(hourConvert(fa6.getText().toString())/60);

                minPick_a.setMaxValue(59);
                minPick_a.setMinValue(0);
                minPick_a.setValue(hourConvert(fa6.getText().toString())%60);

                hourPick_d.setMaxValue(999);
                hourPick_d.setMinValue(0);
                hourPick_d.setValue(hourConvert(fa8.getText().toString())/60);

                minPick_d.setMaxValue(59);
                minPick_d.setMinValue(0);
                minPick_d.setValue(hourConvert(fa8.getText().toString())%60);

                final CheckBox checkBox = (CheckBox) timeView.findViewById(R.id.timeCheckBox);
                // Auto-calculation is switched on by default each time the picker opens.
                checkBox.setChecked(true);

                AlertDialog.Builder dialog_times = new AlertDialog.Builder(MainActivity.this);
                dialog_times.setView(timeView)
                        .setTitle(getString(R.string.conHourString))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds minutes from the pickers: 2 h 5 min gives 125.
                                fa6.setText(minuteConvert( (hourPick_a.getValue()*60)+minPick_a.getValue() ));
                                fa8.setText(minuteConvert( (hourPick_d.getValue()*60)+minPick_d.getValue() ));

                                if (checkBox.isChecked()) { // 自動計算
                                    // Progress = fa6 minutes / fa8 minutes * 100, truncated by the
                                    // int cast. 90 of 120 gives 75, and 2 of 3 gives 66. Above
                                    // 100, only a toast shows and the seek bar keeps its value. If
                                    // fa8 is 0 and fa6 is not, the float division gives Infinity,
                                    // which takes the toast branch.
                                    float progress = ( ((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100 );
                                    if (progress > 100) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    } else {
                                        seekbarList.setProgress((int) progress);
                                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do Nothing
                            }
                        })
                        .show();
            }
        });

        // ---------------------------------------------------------
        // 進捗計算ボタン
        fa7.setOnClickListener(new View.OnClickListener() {
            // Uses the same progress formula as the picker OK handlers, but a zero fa8 value is
            // caught before dividing and shows the same over-limit toast.
            public void onClick(View view) {

                //計算ボタン押下
                if (hourConvert(fa8.getText().toString()) != 0 ) {
                    float progress = ( ((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100 );
                    if (progress > 100) {
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    } else {
                        seekbarList.setProgress((int) progress);
                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                    }

                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                }
            }
        });

        // ---------------------------------------------------------
        // 時間ピッカーリスナー
        fa8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final View timeView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                final NumberPicker hourPick_a = (NumberPicker) timeView.findViewById(R.id.hourPick1);
                final NumberPicker minPick_a = (NumberPicker) timeView.findViewById(R.id.minPick1);
                final NumberPicker hourPick_d = (NumberPicker) timeView.findViewById(R.id.hourPick2);
                final NumberPicker minPick_d = (NumberPicker) timeView.findViewById(R.id.minPick2);

                hourPick_a.setMaxValue(999);
                hourPick_a.setMinValue(0);
                hourPick_a.setValue(hourConvert(fa6.getText().toString())/60);

                minPick_a.setMaxValue(59);
                minPick_a.setMinValue(0);
                minPick_a.setValue(hourConvert(fa6.getText().toString())%60);

                hourPick_d.setMaxValue(999);
                hourPick_d.setMinValue(0);
                hourPick_d.setValue(hourConvert(fa8.getText().toString())/60);

                minPick_d.setMaxValue(59);
                minPick_d.setMinValue(0);
                minPick_d.setValue(hourConvert(fa8.getText().toString())%60);

                final CheckBox checkBox = (CheckBox) timeView.findViewById(R.id.timeCheckBox);
                checkBox.setChecked(true);

                AlertDialog.Builder dialog_times = new AlertDialog.Builder(MainActivity.this);
                dialog_times.setView(timeView)
                        .setTitle(getString(R.string.conHourString))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fa6.setText(minuteConvert((hourPick_a.getValue()*60)+minPick_a.getValue()));
                                fa8.setText(minuteConvert((hourPick_d.getValue()*60)+minPick_d.getValue()));

                                if (checkBox.isChecked()) { // 自動計算
                                    float progress = (((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100);
                                    if (progress > 100) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    } else {
                                        seekbarList.setProgress((int) progress);
                                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        // ---------------------------------------------------------
        // 下部メニュー
        if (listE[result_position] == 0) text6.setEnabled(false);
        // Kind 0 rows cannot change their end date from this form. Once this overlay is added, it
        // is content index 1, and every handler closes it with removeViewAt(1).
        addContentView(taskEdit,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

        modeFlag = 4;

        // ---------------------------------------------------------
        // デリート・キャンセル・更新ボタンリスナー

        final TextView cancel = (TextView)taskEdit.findViewById(R.id.id_cancel);
        final TextView delete = (TextView)taskEdit.findViewById(R.id.id_delete);
        final TextView update = (TextView)taskEdit.findViewById(R.id.id_update);

        // Delete flow. Rows and links are copied into listE* and then rebuilt from those copies,
        // depending on the row kind. Kind 0 removes one row. Kind 1 removes the row together with
        // every row that shares its X. Kind 2 removes one row and renumbers Y within its X.
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.deleteAsk))
                        .setMessage(listA[result_position])
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                // The overlay goes first. The arrays are then rebuilt and the
                                // chart task is started.
                                rootView.removeViewAt(1);

                                // The snapshot must be complete before any listA..listR is
                                // reassigned, because the branches read the old rows only through
                                // listE*.
                                listEA = new String[members];
                                listEB = new double[members];
                                listEC = new double[members];
                                listED = new String[members];
                                listEE = new int[members];
                                listEF = new int[members];
                                listEG = new String[members];
                                listEH = new int[members];
                                listEI = new String[members];
                                listEJ = new int[members];
                                listEK = new int[members];
                                listEL = new int[members];
                                listEM = new int[members];

                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];

                                for (int i = 0; i < members; i++) {
                                    listEA[i] = listA[i];
                                    listEB[i] = listB[i];
                                    listEC[i] = listC[i];
                                    listED[i] = listD[i];
                                    listEE[i] = listE[i];
                                    listEF[i] = listF[i];
                                    listEG[i] = listG[i];
                                    listEH[i] = listH[i];
                                    listEI[i] = listI[i];
                                    listEJ[i] = listJ[i];
                                    listEK[i] = listK[i];
                                    listEL[i] = listL[i];
                                    listEM[i] = listM[i];
                                }

                                for (int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }


                                // The kind test reads listE before any branch reallocates it.
                                // Inside a branch, once listE..listM are replaced, old values must
                                // come from listE*.
                                if (listE[result_position] == 0) {
                                    //種別 0 の行を削除
                                    tt_members = 0;
                                    // Kind 0: every link whose source X or target X equals this
                                    // row's X is removed, whatever its Y.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listO[i] == listJ[result_position] || listQ[i] == listJ[result_position]) {
                                            tt_members++;
                                        }
                                    }

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    // Surviving links with a higher X move down one X step, and
                                    // their Y values stay the same. For example, removing X 3
                                    // turns a link (2,1)->(4,0) into (2,1)->(3,0), and drops
                                    // (3,0)->(5,1).
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listEO[i] != listEJ[result_position] && listEQ[i] != listEJ[result_position]) {

                                            if(listEO[i] > listEJ[result_position]) {
                                                listO[t0] = listEO[i]-1;
                                            } else {
                                                listO[t0] = listEO[i];
                                            }

                                            if(listEQ[i] > listEJ[result_position]) {
                                                listQ[t0] = listEQ[i]-1;
                                            } else {
                                                listQ[t0] = listEQ[i];
                                            }

                                            listP[t0] = listEP[i];
                                            listR[t0] = listER[i];

                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-1];
                                    listB = new double[members-1];
                                    listC = new double[members-1];
                                    listD = new String[members-1];
                                    listE = new int[members-1];
                                    listF = new int[members-1];
                                    listG = new String[members-1];
                                    listH = new int[members-1];
                                    listI = new String[members-1];
                                    listJ = new int[members-1];
                                    listK = new int[members-1];
                                    listL = new int[members-1];
                                    listM = new int[members-1];

                                    // Rows before the deleted one are copied unchanged.
                                    for ( int i = 0; i < result_position; i++) {
                                        listA[i] = listEA[i];
                                        listB[i] = listEB[i];
                                        listC[i] = listEC[i];
                                        listD[i] = listED[i];
                                        listE[i] = listEE[i];
                                        listF[i] = listEF[i];
                                        listG[i] = listEG[i];
                                        listH[i] = listEH[i];
                                        listI[i] = listEI[i];
                                        listJ[i] = listEJ[i];
                                        listK[i] = listEK[i];
                                        listL[i] = listEL[i];
                                        listM[i] = listEM[i];
                                    }

                                    // Rows after the deleted one move up one index and down one X
                                    // step, with K unchanged. This matches the link shift above
                                    // and assumes every later row has a larger X than the deleted
                                    // one.
                                    for ( int i = 0; i < ( members-result_position-1 ); i++) {
                                        listA[result_position+i] = listEA[result_position+1+i];
                                        listB[result_position+i] = listEB[result_position+1+i];
                                        listC[result_position+i] = listEC[result_position+1+i];
                                        listD[result_position+i] = listED[result_position+1+i];
                                        listE[result_position+i] = listEE[result_position+1+i];
                                        listF[result_position+i] = listEF[result_position+1+i];
                                        listG[result_position+i] = listEG[result_position+1+i];
                                        listH[result_position+i] = listEH[result_position+1+i];
                                        listI[result_position+i] = listEI[result_position+1+i];
                                        listJ[result_position+i] = listEJ[result_position+1+i]-1;
                                        listK[result_position+i] = listEK[result_position+1+i];
                                        listL[result_position+i] = listEL[result_position+1+i];
                                        listM[result_position+i] = listEM[result_position+1+i];
                                    }

                                    members = members - 1;

                                    // The counts are updated only after the rebuild, because the
                                    // loops above use the old counts.
                                    evtMembers = evtMembers - tt_members;


                                } else if (listE[result_position] == 1) { //同じ WBS X の行をまとめて削除

                                    // Kind 1: links follow the same rule as kind 0. t_members
                                    // counts every row with this X, including the deleted row.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listO[i] == listJ[result_position] || listQ[i] == listJ[result_position]) {
                                            tt_members++;
                                        }
                                    }

                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if(listJ[i] == listJ[result_position]) {
                                            t_members++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    // The same link rebuild as kind 0: links that touch this X are
                                    // dropped, and higher X values move down one step.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listEO[i] != listEJ[result_position] && listEQ[i] != listEJ[result_position]) {

                                            if(listEO[i] > listEJ[result_position]) {
                                                listO[t0] = listEO[i]-1;
                                            } else {
                                                listO[t0] = listEO[i];
                                            }

                                            if(listEQ[i] > listEJ[result_position]) {
                                                listQ[t0] = listEQ[i]-1;
                                            } else {
                                                listQ[t0] = listEQ[i];
                                            }

                                            listP[t0] = listEP[i];
                                            listR[t0] = listER[i];

                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-t_members];
                                    // The copy below skips t_members rows starting at
                                    // result_position. It therefore assumes this kind 1 row is the
                                    // first of its X group and that the group's rows follow it
                                    // without gaps.
                                    listB = new double[members-t_members];
                                    listC = new double[members-t_members];
                                    listD = new String[members-t_members];
                                    listE = new int[members-t_members];
                                    listF = new int[members-t_members];
                                    listG = new String[members-t_members];
                                    listH = new int[members-t_members];
                                    listI = new String[members-t_members];
                                    listJ = new int[members-t_members];
                                    listK = new int[members-t_members];
                                    listL = new int[members-t_members];
                                    listM = new int[members-t_members];

                                    for ( int i = 0; i < result_position; i++) {
                                        listA[i] = listEA[i];
                                        listB[i] = listEB[i];
                                        listC[i] = listEC[i];
                                        listD[i] = listED[i];
                                        listE[i] = listEE[i];
                                        listF[i] = listEF[i];
                                        listG[i] = listEG[i];
                                        listH[i] = listEH[i];
                                        listI[i] = listEI[i];
                                        listJ[i] = listEJ[i];
                                        listK[i] = listEK[i];
                                        listL[i] = listEL[i];
                                        listM[i] = listEM[i];
                                    }

                                    for ( int i = 0; i < ( members-result_position-t_members ); i++) {
                                        listA[result_position+i] = listEA[result_position+t_members+i];
                                        listB[result_position+i] = listEB[result_position+t_members+i];
                                        listC[result_position+i] = listEC[result_position+t_members+i];
                                        listD[result_position+i] = listED[result_position+t_members+i];
                                        listE[result_position+i] = listEE[result_position+t_members+i];
                                        listF[result_position+i] = listEF[result_position+t_members+i];
                                        listG[result_position+i] = listEG[result_position+t_members+i];
                                        listH[result_position+i] = listEH[result_position+t_members+i];
                                        listI[result_position+i] = listEI[result_position+t_members+i];
                                        // Later X groups move down one step, as the links do
                                        // above.
                                        listJ[result_position+i] = listEJ[result_position+t_members+i]-1;
                                        listK[result_position+i] = listEK[result_position+t_members+i];
                                        listL[result_position+i] = listEL[result_position+t_members+i];
                                        listM[result_position+i] = listEM[result_position+t_members+i];
                                    }

                                    // members drops by the whole group, not by one.
                                    members = members - t_members;

                                    evtMembers = evtMembers - tt_members;

                                } else {


                                    // Kind 2: only links that touch this exact (X, Y) pair are
                                    // dropped.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listEO[i] == listEJ[result_position] &&  listEP[i] == listEK[result_position]) || (listEQ[i] == listEJ[result_position] && listER[i] == listEK[result_position] )) {
                                            tt_members++;
                                        }
                                    }

                                    // Counts rows that share this X and have a larger Y. The copy
                                    // below treats these as the rows directly after this one.
                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if (listJ[i] == listJ[result_position]) {
                                            if (listK[i] > listK[result_position]) {
                                                t_members++;
                                            }
                                        }
                                    }

                                    //-----------------------------------------

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    for (int i = 0; i < evtMembers; i++) {
                                        // A link is kept unless its source or its target is this
                                        // exact pair.
                                        if ((listEO[i] != listEJ[result_position] || listEP[i] != listEK[result_position]) && (listEQ[i] != listEJ[result_position] || listER[i] != listEK[result_position]) ) {

                                            // Within the same X, Y values above the deleted one
                                            // drop by one at either end of the link. Deleting
                                            // (2,3) turns a link from (2,5) into one from (2,4). X
                                            // never changes in this branch.
                                            if (listEO[i] == listEJ[result_position] && listEP[i] > listEK[result_position]) {
                                                listP[t0] = listEP[i] - 1;
                                            } else {
                                                listP[t0] = listEP[i];
                                            }

                                            if (listEQ[i] == listEJ[result_position] && listER[i] > listEK[result_position]) {
                                                listR[t0] = listER[i] - 1;
                                            } else {
                                                listR[t0] = listER[i];
                                            }

                                            listO[t0] = listEO[i];
                                            listQ[t0] = listEQ[i];
                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-1];
                                    listB = new double[members-1];
                                    listC = new double[members-1];
                                    listD = new String[members-1];
                                    listE = new int[members-1];
                                    listF = new int[members-1];
                                    listG = new String[members-1];
                                    listH = new int[members-1];
                                    listI = new String[members-1];
                                    listJ = new int[members-1];
                                    listK = new int[members-1];
                                    listL = new int[members-1];
                                    listM = new int[members-1];

                                    for ( int i = 0; i < result_position; i++) {
                                        listA[i] = listEA[i];
                                        listB[i] = listEB[i];
                                        listC[i] = listEC[i];
                                        listD[i] = listED[i];
                                        listE[i] = listEE[i];
                                        listF[i] = listEF[i];
                                        listG[i] = listEG[i];
                                        listH[i] = listEH[i];
                                        listI[i] = listEI[i];
                                        listJ[i] = listEJ[i];
                                        listK[i] = listEK[i];
                                        listL[i] = listEL[i];
                                        listM[i] = listEM[i];
                                    }

                                    // The t_members rows with the same X close the gap with Y one
                                    // lower. If (2,4) and (2,5) follow a deleted (2,3), they
                                    // become (2,3) and (2,4).
                                    for ( int i = 0; i < t_members; i++) {
                                        listA[result_position+i] = listEA[result_position+1+i];
                                        listB[result_position+i] = listEB[result_position+1+i];
                                        listC[result_position+i] = listEC[result_position+1+i];
                                        listD[result_position+i] = listED[result_position+1+i];
                                        listE[result_position+i] = listEE[result_position+1+i];
                                        listF[result_position+i] = listEF[result_position+1+i];
                                        listG[result_position+i] = listEG[result_position+1+i];
                                        listH[result_position+i] = listEH[result_position+1+i];
                                        listI[result_position+i] = listEI[result_position+1+i];
                                        listJ[result_position+i] = listEJ[result_position+1+i];
                                        listK[result_position+i] = listEK[result_position+1+i]-1;
                                        listL[result_position+i] = listEL[result_position+1+i];
                                        listM[result_position+i] = listEM[result_position+1+i];
                                    }

                                    // The remaining rows move up one index with X and Y unchanged.
                                    for ( int i = 0; i < (members-result_position-t_members-1); i++) {
                                        listA[result_position+t_members+i] = listEA[result_position+t_members+1+i];
                                        listB[result_position+t_members+i] = listEB[result_position+t_members+1+i];
                                        listC[result_position+t_members+i] = listEC[result_position+t_members+1+i];
                                        listD[result_position+t_members+i] = listED[result_position+t_members+1+i];
                                        listE[result_position+t_members+i] = listEE[result_position+t_members+1+i];
                                        listF[result_position+t_members+i] = listEF[result_position+t_members+1+i];
                                        listG[result_position+t_members+i] = listEG[result_position+t_members+1+i];
                                        listH[result_position+t_members+i] = listEH[result_position+t_members+1+i];
                                        listI[result_position+t_members+i] = listEI[result_position+t_members+1+i];
                                        listJ[result_position+t_members+i] = listEJ[result_position+t_members+1+i]; //x
                                        listK[result_position+t_members+i] = listEK[result_position+t_members+1+i]; //y
                                        listL[result_position+t_members+i] = listEL[result_position+t_members+1+i];
                                        listM[result_position+t_members+i] = listEM[result_position+t_members+1+i];
                                    }

                                    members = members-1;
                                    evtMembers = evtMembers - tt_members;

                                }

                                // Called once the arrays and both counts are final, before
                                // Task_Bio_New starts.
                                RealUpdate();

                                editFlag = true;

                                modeFlag = 2;
                                if ( waitDialog == null ) { //二重起動防止
                                    waitDialog = new CustomProgressDialog(MainActivity.this); //do background task in task handle
                                    waitDialog.show();
                                    // The task ignores its parameters, so an empty array is
                                    // passed.
                                    new Task_Bio_New().execute(new String[0]);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        // ---------------------------------------------------------
        // キャンセルボタン

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                // Cancel discards every form edit. The arrays were never touched while the form
                // was open.
                rootView.removeViewAt(1);
                modeFlag = 2;
            }
        });

        // ---------------------------------------------------------
        // 更新ボタンリスナー

        final EditText title = text3;
        final TextView start = text5;
        final TextView end = text6;
        final EditText person = text7;
        final EditText logic = text11;
        final SeekBar seek_a = seek1;
        final TextView time_a = fa6;
        final TextView time_d = fa8;
        final EditText wbs_x = text1;

        // getV0 and getV1 are the X and Y the row had when the form opened.
        final int getV0 = WBS_y;
        final EditText wbs_y = text2;
        final int getV1 = WBS_z;

        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The same WBS checks as the sub-overlay, run again here because Update is the
                // step that writes to the arrays.
                if (wbs_x.getText().toString().equals("") || wbs_y.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                } else if (wbs_x.getText().toString().equals("0")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                } else if (wbs_y.getText().toString().equals("0") && listE[result_position] == 2) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                } else {

                    int newX = Integer.parseInt(wbs_x.getText().toString());
                    int newY = Integer.parseInt(wbs_y.getText().toString());

                    // The form values replace the row in place. The row keeps its index even when
                    // X or Y change.
                    listA[result_position] = title.getText().toString();
                    listB[result_position] = yyyymmddToJdn(end.getText().toString());
                    listC[result_position] = yyyymmddToJdn(start.getText().toString());
                    listD[result_position] = logic.getText().toString();
                    listG[result_position] = person.getText().toString();
                    listH[result_position] = seek_a.getProgress();
                    // tempColor is the loaded color unless a kind 1 row picked a new pattern.
                    listI[result_position] = tempColor;
                    listL[result_position] = hourConvert(time_a.getText().toString());
                    listM[result_position] = hourConvert(time_d.getText().toString());

                    listJ[result_position] = newX;
                    listK[result_position] = newY;

                    // 変更前の WBS を指すリンクを新しい WBS に付け替え
                    for (int i = 0; i < evtMembers; i++) {
                        // Source and target are checked separately, so links in either direction
                        // follow the row to its new pair.
                        if (listO[i] == getV0 && listP[i] == getV1) {
                            listO[i] = newX;
                            listP[i] = newY;
                        }
                        if (listQ[i] == getV0 && listR[i] == getV1) {
                            listQ[i] = newX;
                            listR[i] = newY;
                        }
                    }

                    ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                    rootView.removeViewAt(1);

                    // The arrays and links are written first, then RealUpdate runs, then the chart
                    // task starts, so the rebuild sees the edited row.
                    RealUpdate();

                    editFlag = true;
                    modeFlag = 2;

                    if ( waitDialog == null ) { //二重起動防止
                        waitDialog = new CustomProgressDialog(MainActivity.this); //do background task in task handle
                        waitDialog.show();
                        new Task_Bio_New().execute(new String[0]);
                    }
                }
            }
        });

        // ---------------------------------------------------------
        // リンク追加ボタン（リンク元を選択）

        fa4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The edit overlay closes first. If the stored tap falls outside the bar area,
                // nothing else opens.
                modeFlag = 2;
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeViewAt(1);

                // タップ位置からリスト位置を算出
                double flickX_s = setting_screen_width - flickX * setting_x_cf;
                // Turns the stored tap into a row number. The x test uses screen width minus the
                // scaled x, compared with setting_originX.
                double flickY_s = flickY * setting_y_cf;
                // The scaled y is mapped onto the renderer's X axis range, with setting_topMargin
                // at XAxisMin and setting_originY at XAxisMax. For example, with min 0, max 10,
                // top margin 100 and origin 600, a scaled y of 350 gives 5.0. The two y settings
                // must differ.
                double real_s = mRenderer.getXAxisMin() + ( (mRenderer.getXAxisMax()-mRenderer.getXAxisMin()) * (flickY_s-setting_topMargin)/(setting_originY-setting_topMargin) );
                // A real_s of 5.0 gives flickNum = 4 + minRng, and a real_s of 1.0 gives minRng.
                flickNum = (int) Math.round(real_s) - 1 + minRng;

                // The dialog opens only for taps with flickNum from 0 to viewBios−1 that fall on
                // the bar side of setting_originX.
                if (flickNum >= 0 && flickNum < viewBios && flickX_s < setting_originX) {

                    // flickNum counts only rows with listF == 1 or kind 1; other rows are passed
                    // over without using up a count. The loop stops on the row that takes flickNum
                    // below 0. With flickNum 1 and rows shown, not shown, shown, it stops at index
                    // 2.
                    result_position = 0;
                    for (int i = 0; i < members; i++) {
                        if (listF[i] == 1 || listE[i] == 1) {
                            flickNum = flickNum-1;
                        }
                        if (flickNum < 0) {
                            break;
                        }
                        result_position++;
                    }

                    // Spinner labels are rebuilt from the current arrays, one per row, in row
                    // order.
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner , listJ[i] , listK[i] , listA[i]);
                    }

                    View link_alert = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);

                    final TextView p1 = (TextView)link_alert.findViewById(R.id.link_textView2);
                    final TextView p2 = (TextView)link_alert.findViewById(R.id.link_textView3);
                    final TextView p3 = (TextView)link_alert.findViewById(R.id.link_textView4);

                    final TextView q1 = (TextView)link_alert.findViewById(R.id.link_textView6);
                    final TextView q2 = (TextView)link_alert.findViewById(R.id.link_textView7);
                    final TextView q3 = (TextView)link_alert.findViewById(R.id.link_textView8);

                    final Spinner spinner_a = (Spinner)link_alert.findViewById(R.id.link_spinner1);
                    final Spinner spinner_b = (Spinner)link_alert.findViewById(R.id.link_spinner2);

                    TextView fa = (TextView) link_alert.findViewById(R.id.link_arrow);
                    fa.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_a.setAdapter(adapter);
                    spinner_b.setAdapter(adapter);

                    // Both ends start on the tapped row. In this dialog the target is fixed
                    // (spinner_b is disabled) and only the source can change. Pressing add without
                    // changing it hits the same-row check.
                    spinner_a.setSelection(result_position);
                    spinner_b.setSelection(result_position);

                    p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    p3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    q3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    // Only the source spinner refreshes p1..p3. The q lines stay on the fixed
                    // target.
                    spinner_a.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[position]) , jdnToWeekday((long) listC[position])) );//開始日
                            p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[position]) , jdnToWeekday((long) listB[position])) );//終了日
                            p3.setText(String.format(getString(R.string.link_owr) , listG[position]));

                        }
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    spinner_b.setEnabled(false);

                    // The link overlay becomes content index 1, replacing the edit overlay removed
                    // above, so its Cancel and add also remove index 1.
                    addContentView(link_alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    modeFlag = 4;

                    // キャンセル
                    final TextView cancel_ = (TextView)link_alert.findViewById(R.id.il_delete);
                    final TextView cancel = (TextView)link_alert.findViewById(R.id.il_cancel);
                    final TextView update = (TextView)link_alert.findViewById(R.id.il_update);
                    // The delete slot of the shared link layout is blanked, and no listener is set
                    // on it here.
                    cancel_.setText("");
                    update.setText(getString(R.string.addLink));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                            rootView.removeViewAt(1);
                            modeFlag = 2;
                        }
                    });

                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A link from a row to itself is refused.
                            if ( spinner_a.getSelectedItemPosition() == spinner_b.getSelectedItemPosition() ) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkAsk))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {

                                // The duplicate check matches all four fields. The same pair in
                                // the opposite direction counts as a different link and passes.
                                for (int a = 0; a < evtMembers; a++) {
                                    if (listO[a] == listJ[spinner_a.getSelectedItemPosition()] && listP[a] == listK[spinner_a.getSelectedItemPosition()] && listQ[a] == listJ[spinner_b.getSelectedItemPosition()] && listR[a] == listK[spinner_b.getSelectedItemPosition()]) {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setMessage(getString(R.string.linkExs))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", null)
                                                .show();
                                        return;
                                    }
                                }

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(1);

                                // 挿入位置を検索（リンク元 X, Y, リンク先 X, Y の順）
                                result_position = evtMembers;
                                // Finds the first link that sorts after the new one by source X,
                                // source Y, target X, then target Y. If none does, result_position
                                // stays at evtMembers and the link is appended. For example, with
                                // links (1,0)->(2,0), (1,2)->(3,0) and (2,0)->(3,0), a new
                                // (1,2)->(2,1) lands at index 1.
                                for (int i = 0; i < evtMembers; i++) {
                                    if (listO[i] == listJ[spinner_a.getSelectedItemPosition()]) {
                                        for (int b = i; b < evtMembers; b++) {
                                            // Within the run of links with the same source X: a
                                            // larger source X ends the search at b. A matching
                                            // source Y goes on to compare the target. Otherwise, a
                                            // larger source Y ends the search.
                                            if (listO[b] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                result_position = b;
                                                break;
                                            } else if (listP[b] == listK[spinner_a.getSelectedItemPosition()]) {
                                                for (int c = b; c < evtMembers; c++) {
                                                    if (listO[c] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                        result_position = c;
                                                        break;
                                                    } else if (listO[c] == listJ[spinner_a.getSelectedItemPosition()] && listP[c] > listK[spinner_a.getSelectedItemPosition()]) { //同じX,先
                                                        result_position = c;
                                                        break;
                                                    } else if (listQ[c] == listJ[spinner_b.getSelectedItemPosition()]) {
                                                        for (int d = c; d < evtMembers; d++) {
                                                            if (listO[d] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] > listK[spinner_a.getSelectedItemPosition()]) { //同じx,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] == listK[spinner_a.getSelectedItemPosition()] && listQ[d] > listJ[spinner_b.getSelectedItemPosition()]) { //同じX,同じY,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listR[d] > listK[spinner_b.getSelectedItemPosition()]) {
                                                                result_position = d;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // Same source, different target X: the search stops
                                                        // at the first link with a larger target X.
                                                        if (listQ[c] > listJ[spinner_b.getSelectedItemPosition()]) {
                                                            result_position = c;
                                                            break;
                                                        }
                                                    }
                                                    // Each nested level breaks out as soon as
                                                    // result_position has moved off evtMembers.
                                                    if (result_position != evtMembers) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (listP[b] > listK[spinner_a.getSelectedItemPosition()]) { //Yが後
                                                    result_position = b;
                                                    break;
                                                }
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else {
                                        // A link with a larger source X was reached before any
                                        // link with this X, so the new link goes in front of it.
                                        if (listO[i] > listJ[spinner_a.getSelectedItemPosition()]) { //Xが後
                                            result_position = i;
                                            break;
                                        }
                                    }
                                }

                                // The old links are copied into listE*. listO..listR are then
                                // rebuilt one longer, with the new link at result_position and the
                                // rest shifted up by one.
                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];

                                for (int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }

                                listO = new int[evtMembers+1];
                                listP = new int[evtMembers+1];
                                listQ = new int[evtMembers+1];
                                listR = new int[evtMembers+1];

                                for (int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }

                                listO[result_position] = listJ[spinner_a.getSelectedItemPosition()];
                                listP[result_position] = listK[spinner_a.getSelectedItemPosition()];
                                listQ[result_position] = listJ[spinner_b.getSelectedItemPosition()];
                                listR[result_position] = listK[spinner_b.getSelectedItemPosition()];

                                for (int i = 0; i < (evtMembers-result_position); i++) {
                                    listO[result_position+1+i] = listEO[result_position+i];
                                    listP[result_position+1+i] = listEP[result_position+i];
                                    listQ[result_position+1+i] = listEQ[result_position+i];
                                    listR[result_position+1+i] = listER[result_position+i];
                                }

                                // The count goes up only after the copy, because the loops above
                                // use the old count.
                                evtMembers++;

                                editFlag = true;
                                modeFlag = 2;

                                // Prevents a second Task_Event_New while one is pending.
                                // onPostExecute clears p_Dlg.
                                if (p_Dlg == null) {
                                    p_Dlg = new ProgressDialog(MainActivity.this);
                                    p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    p_Dlg.setMessage(getString(R.string.updating));
                                    p_Dlg.show();

                                    new Task_Event_New().execute(new String[0]);
                                }
                            }
                        }
                    });
                }
            }
        });

        // ---------------------------------------------------------
        // リンク追加ボタン（リンク先を選択）

        fa5.setOnClickListener(new View.OnClickListener() {
            // The same flow as the source button above, with the roles swapped. The source is
            // fixed on the tapped row (spinner_a is disabled) and only the target is chosen.
            public void onClick(View view) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeViewAt(1);
                modeFlag = 2;

                // タップ位置からリスト位置を算出
                double flickX_s = setting_screen_width - flickX * setting_x_cf;
                double flickY_s = flickY * setting_y_cf;
                double real_s = mRenderer.getXAxisMin() + ( (mRenderer.getXAxisMax()-mRenderer.getXAxisMin()) * (flickY_s-setting_topMargin)/(setting_originY-setting_topMargin) );
                flickNum = (int) Math.round(real_s) - 1 + minRng;

                if (flickNum >= 0 && flickNum < viewBios && flickX_s < setting_originX) {

                    result_position = 0;
                    for (int i = 0; i < members; i++) {
                        if (listF[i] == 1 || listE[i] == 1) {
                            flickNum = flickNum-1;
                        }
                        if (flickNum < 0) {
                            break;
                        }
                        result_position++;
                    }

                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner , listJ[i] , listK[i] , listA[i]);
                    }

                    View link_alert = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);

                    final TextView p1 = (TextView)link_alert.findViewById(R.id.link_textView2);
                    final TextView p2 = (TextView)link_alert.findViewById(R.id.link_textView3);
                    final TextView p3 = (TextView)link_alert.findViewById(R.id.link_textView4);

                    final TextView q1 = (TextView)link_alert.findViewById(R.id.link_textView6);
                    final TextView q2 = (TextView)link_alert.findViewById(R.id.link_textView7);
                    final TextView q3 = (TextView)link_alert.findViewById(R.id.link_textView8);

                    final Spinner spinner_a = (Spinner)link_alert.findViewById(R.id.link_spinner1);
                    final Spinner spinner_b = (Spinner)link_alert.findViewById(R.id.link_spinner2);

                    TextView fa = (TextView) link_alert.findViewById(R.id.link_arrow);
                    fa.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_a.setAdapter(adapter);
                    spinner_b.setAdapter(adapter);

                    spinner_a.setSelection(result_position);
                    spinner_b.setSelection(result_position);

                    p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    p3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    q3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    spinner_a.setEnabled(false);

                    // Only the target spinner refreshes q1..q3, since the source cannot change.
                    spinner_b.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[position]) , jdnToWeekday((long) listC[position])) );//開始日
                            q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[position]) , jdnToWeekday((long) listB[position])) );//終了日
                            q3.setText(String.format(getString(R.string.link_owr) , listG[position]));

                        }
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    addContentView(link_alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    modeFlag = 4;

                    // キャンセル
                    final TextView cancel_ = (TextView)link_alert.findViewById(R.id.il_delete);
                    final TextView cancel = (TextView)link_alert.findViewById(R.id.il_cancel);
                    final TextView update = (TextView)link_alert.findViewById(R.id.il_update);
                    cancel_.setText("");
                    update.setText(getString(R.string.addLink));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                            rootView.removeViewAt(1);
                            modeFlag = 2;
                        }
                    });

                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ( spinner_a.getSelectedItemPosition() == spinner_b.getSelectedItemPosition() ) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkAsk))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {

                                for (int a = 0; a < evtMembers; a++) {
                                    if (listO[a] == listJ[spinner_a.getSelectedItemPosition()] && listP[a] == listK[spinner_a.getSelectedItemPosition()] && listQ[a] == listJ[spinner_b.getSelectedItemPosition()] && listR[a] == listK[spinner_b.getSelectedItemPosition()]) {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setMessage(getString(R.string.linkExs))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", null)
                                                .show();
                                        return;
                                    }
                                }

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(1);

                                // 挿入位置を検索（リンク元 X, Y, リンク先 X, Y の順）
                                result_position = evtMembers;
                                for (int i = 0; i < evtMembers; i++) {
                                    if (listO[i] == listJ[spinner_a.getSelectedItemPosition()]) {
                                        for (int b = i; b < evtMembers; b++) {
                                            if (listO[b] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                result_position = b;
                                                break;
                                            } else if (listP[b] == listK[spinner_a.getSelectedItemPosition()]) {
                                                for (int c = b; c < evtMembers; c++) {
                                                    if (listO[c] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                        result_position = c;
                                                        break;
                                                    } else if (listO[c] == listJ[spinner_a.getSelectedItemPosition()] && listP[c] > listK[spinner_a.getSelectedItemPosition()]) { //同じX,先
                                                        result_position = c;
                                                        break;
                                                    } else if (listQ[c] == listJ[spinner_b.getSelectedItemPosition()]) {
                                                        for (int d = c; d < evtMembers; d++) {
                                                            if (listO[d] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] > listK[spinner_a.getSelectedItemPosition()]) { //同じx,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] == listK[spinner_a.getSelectedItemPosition()] && listQ[d] > listJ[spinner_b.getSelectedItemPosition()]) { //同じX,同じY,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listR[d] > listK[spinner_b.getSelectedItemPosition()]) {
                                                                result_position = d;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (listQ[c] > listJ[spinner_b.getSelectedItemPosition()]) {
                                                            result_position = c;
                                                            break;
                                                        }
                                                    }
                                                    if (result_position != evtMembers) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (listP[b] > listK[spinner_a.getSelectedItemPosition()]) { //Yが後
                                                    result_position = b;
                                                    break;
                                                }
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else {
                                        if (listO[i] > listJ[spinner_a.getSelectedItemPosition()]) { //Xが後
                                            result_position = i;
                                            break;
                                        }
                                    }
                                }

                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];

                                for (int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }

                                listO = new int[evtMembers+1];
                                listP = new int[evtMembers+1];
                                listQ = new int[evtMembers+1];
                                listR = new int[evtMembers+1];

                                for (int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }

                                listO[result_position] = listJ[spinner_a.getSelectedItemPosition()];
                                listP[result_position] = listK[spinner_a.getSelectedItemPosition()];
                                listQ[result_position] = listJ[spinner_b.getSelectedItemPosition()];
                                listR[result_position] = listK[spinner_b.getSelectedItemPosition()];

                                for (int i = 0; i < (evtMembers-result_position); i++) {
                                    listO[result_position+1+i] = listEO[result_position+i];
                                    listP[result_position+1+i] = listEP[result_position+i];
                                    listQ[result_position+1+i] = listEQ[result_position+i];
                                    listR[result_position+1+i] = listER[result_position+i];
                                }

                                evtMembers++;

                                editFlag = true;
                                modeFlag = 2;

                                if (p_Dlg == null) {
                                    p_Dlg = new ProgressDialog(MainActivity.this);
                                    p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    p_Dlg.setMessage(getString(R.string.updating));
                                    p_Dlg.show();

                                    new Task_Event_New().execute(new String[0]);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

}
