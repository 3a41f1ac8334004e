package jp.gr.java_conf.chronochart_g;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps one project as parallel arrays. Index i of listA to listM describes one milestone, task or
 * subtask, and index i of listO to listR describes one link. Inserts and deletes build fresh
 * arrays of the exact new size, and they keep and rely on rows being in task-number order, with
 * each task's subtasks directly after it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Palette dialog of the open editor. The swatch handlers close it through this field, so it
     * must hold the dialog actually shown.
     */
    private Dialog colorDialog;
    /**
     * Task number whose subtasks are copied along with a new task. 0 means a plain insert; it is
     * reset to 0 whenever the add dialog is confirmed.
     */
    private int copySub;
    private String currentProject;
    /**
     * Number of links. Always equals the length of listO, listP, listQ and listR.
     */
    private int evtMembers;
    private int length;
    /**
     * Row title.
     */
    private String[] listA;
    /**
     * Row end as a day number. Length in days is listB - listC + 1, so a one-day row has both
     * equal. Milestones always keep both equal.
     */
    private double[] listB;
    /**
     * Row start as a day number.
     */
    private double[] listC;
    private String[] listD;
    /**
     * Row type: 0 milestone, 1 task, 2 subtask. The same codes are positions in listZ, so a type
     * spinner can be set straight from this value.
     */
    private int[] listE;
    /**
     * listEA to listEM and listEO to listER hold a snapshot of the live arrays, taken just before
     * those arrays are reallocated.
     */
    private String[] listEA;
    private double[] listEB;
    private double[] listEC;
    private String[] listED;
    private int[] listEE;
    private int[] listEF;
    private String[] listEG;
    private int[] listEH;
    private String[] listEI;
    private int[] listEJ;
    private int[] listEK;
    private int[] listEL;
    private int[] listEM;
    private int[] listEO;
    private int[] listEP;
    private int[] listEQ;
    private int[] listER;
    /**
     * A 0/1 flag per row; new rows always get 1. It decides which subtasks enter the listR* arrays
     * after a delete, and whether a task there is marked 1 or 3.
     */
    private int[] listF;
    private String[] listG;
    /**
     * Progress from 0 to 100, shown on the seek bar.
     */
    private int[] listH;
    /**
     * Colour as six hex digits, two per red, green and blue channel.
     */
    private String[] listI;
    /**
     * Task number. Rows sharing one belong to the same task.
     */
    private int[] listJ;
    /**
     * Subtask number. 0 marks the milestone or task row itself.
     */
    private int[] listK;
    /**
     * Budget time in minutes.
     */
    private int[] listL;
    /**
     * Consumed time in minutes.
     */
    private int[] listM;
    /**
     * Links: listO and listP are the from-task and from-subtask, listQ and listR the to-task and
     * to-subtask.
     */
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    /**
     * Per-row arrays of length viewBios, rebuilt after a delete. Subtasks with listF 0 are left
     * out.
     */
    private double[] listRB;
    private double[] listRC;
    private int[] listRE;
    private int[] listRJ;
    /**
     * Maps a visible list position to its row index.
     */
    private int[] listU;
    /**
     * Link spinner labels, one per row in row order, so a spinner position is also a row index.
     */
    private String[] listV;
    /**
     * Choices of the single-choice dialog currently open. The person filter reads the chosen name
     * back from it.
     */
    private String[] listW;
    private String[] listZ;
    private Context mContext;
    /**
     * Number of rows. Always equals the length of listA to listM.
     */
    private int members;
    /**
     * Which screen or overlay is on top: 0 after leaving for the project screen, 1 the list, 2 the
     * chart, 3 an editor overlay, 7 the add dialog, 9 the number dialog, 11 the full-copy dialog.
     */
    private int modeFlag;
    private boolean paid;
    private boolean personFlag;
    private String personName;
    /**
     * Scratch index shared by many handlers: the edited row, or an insertion point for rows or
     * links. Each handler overwrites it.
     */
    private int result_position;
    private int result_sub_position;
    /**
     * Scratch count. During an insert it holds the new row's task number.
     */
    private int t_members;
    /**
     * Colour picked in the open editor, written to listI when the editor is saved.
     */
    private String tempColor;
    private int tt_members;
    private int viewBios;
    /**
     * Non-null while a chart build runs, which keeps a second tap from starting another one.
     */
    private CustomProgressDialog waitDialog;
    /**
     * True once anything is changed and not yet saved; leaving then asks first.
     */
    private boolean editFlag = false;
    /**
     * Filter choice 0 to 4, as listed above the list build in TaskTop.
     */
    private int sortFlag = 0;
    /**
     * Marks a project from the cloud. Its name gets an icon, and saving goes through the cloud
     * path.
     */
    boolean downloadFlag = false;
    private String projectMemo = "";
    private int currentTab = 0;

    private class CustomProgressDialog extends Dialog{

        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);

            setContentView(R.layout.custom_progress);
        }

    }

    /**
     * Rebuilds the chart data on a worker thread, then swaps the chart view on the UI thread. Only
     * onPostExecute may touch views.
     */
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // playFlag makes the first-time setup run once. Later runs only refresh the range.
            if (!playFlag) {
                BioViewTop();
                AdjustY();
                playFlag = true;
            }
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clearing waitDialog here is what allows the next chart build to start.
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            // The old chart is dropped before its view, child 0 of R.id.chart, is removed and a
            // new one is created.
            mChartView = null;
            ((LinearLayout) findViewById(R.id.chart)).removeViewAt(0);
            mChartCreate();
        }
    }

    /******************************************************************
     * タスクリスト関係
     ******************************************************************/
    protected void TaskTop() {
        // Builds the task list screen and adds it on top of the content frame. Every data change
        // is shown by dropping this screen and calling TaskTop again, so the screen is drawn from
        // the fields alone, never from old views. The content frame is used as a stack: child 1 is
        // this screen, child 2 an editor overlay, child 3 a dialog over that editor. The fixed
        // indices passed to removeViewAt only hold while that depth is kept.
        currentTab = 0;

        LayoutInflater inflater = getLayoutInflater();
        final View tv = inflater.inflate(
                R.layout.list_event, null);
        Toolbar toolbar = tv.findViewById(R.id.toolbarTask);
        // The toolbar is re-attached on every rebuild because it belongs to the freshly inflated
        // view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(v -> {
            // With unsaved edits, leaving needs confirming. Either way, this screen is removed and
            // the project screen takes over.
            if (editFlag) {
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.returnAsk))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yesIam), (dialog, which) -> { // OK button pressed
                            ViewGroup vg = findViewById(android.R.id.content);
                            vg.removeViewAt(1);
                            this.editFlag = false;
                            modeFlag = 0;
                            ProjectTop();
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                        })
                        .show();

            } else {
                ViewGroup vg = findViewById(android.R.id.content);
                vg.removeViewAt(1);
                this.editFlag = false;
                modeFlag = 0;
                ProjectTop();
            }
        });

        // The icon glyphs on these views are drawn with this font.
        Typeface typeface = Typeface.createFromAsset(getAssets(  ), "fa-solid-900.ttf");

        final TextView textView4 = tv.findViewById(R.id.textView4);
        final TextView textView5 = tv.findViewById(R.id.textView5);
        final TextView textView6 = tv.findViewById(R.id.textView6);
        final TextView textView7 = tv.findViewById(R.id.textView7);
        final TextView textView8 = tv.findViewById(R.id.textView8);
        final TextView textView9 = tv.findViewById(R.id.textView9);
        final TextView textView10 = tv.findViewById(R.id.textView10);
        final TextView textView_tv = tv.findViewById(R.id.logo_tv);
        final TextView textView_task = tv.findViewById(R.id.logo_task);
        final TextView textView_link = tv.findViewById(R.id.logo_link);
        final TextView textView_todo = tv.findViewById(R.id.logo_todo);

        textView4.setTypeface(typeface);
        textView5.setTypeface(typeface);
        textView6.setTypeface(typeface);
        textView7.setTypeface(typeface);
        textView8.setTypeface(typeface);
        textView9.setTypeface(typeface);
        textView10.setTypeface(typeface);

        if(downloadFlag){
            textView_tv.setText(currentProject +" "+ this.getString(R.string.icon_fa21));
            textView_tv.setTypeface(typeface);
        }else{
            textView_tv.setText(currentProject);
        }
        textView_task.setTextColor(Color.WHITE);
        textView_link.setTextColor(Color.GRAY);
        textView_todo.setTextColor(Color.GRAY);
        textView_todo.setTypeface(typeface);

        // Filter icons are tinted while a filter is active.
        if(sortFlag>0){
            textView8.setTextColor(Color.DKGRAY);
        }
        if(personFlag){
            textView9.setTextColor(Color.DKGRAY);
        }


        textView4.setOnClickListener(v -> {
            ViewGroup vg = findViewById(android.R.id.content);
            vg.removeViewAt(1);
            modeFlag = 2;
            // A tap during a running build does nothing, because waitDialog is still set.
            if(waitDialog==null) {
                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();
                new Task_Bio_New().execute();
            }
        });

        textView6.setOnClickListener(v -> {

            // A cloud project saves only with paid set; otherwise a notice is shown. Local
            // projects always save locally.
            if(downloadFlag) {
                if(paid){
                    ProjectSaveCloud();
                }else{
                    Toast.makeText(MainActivity.this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                }
            }else{
                ProjectSave();
            }
        });

        textView7.setOnClickListener(v -> {
            // Batch updates need at least one row.
            if(members==0){
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.titleNon))
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .show();
            }else {
                listW = new String[3];
                listW[0] = getString(R.string.updateTask);
                listW[1] = getString(R.string.updateAll);
                listW[2] = getString(R.string.updateTaskLength);
                result_sub_position = 0;
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.batchUpdate))
                        .setCancelable(false)
                        .setSingleChoiceItems(listW, result_sub_position,
                                (dialog, item) -> result_sub_position = item)
                        .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                            // Option 0 rolls subtask progress up into each task. Task progress
                            // becomes the average of its subtasks' progress, weighted by each
                            // subtask's length in days. Example: a 2-day subtask at 50% and a
                            // 1-day subtask at 100% give 2/3, stored as 66.
                            if (result_sub_position == 0) {
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        // Only the subtasks directly after the task are counted.
                                        // The scan stops at the first row that is not a subtask.
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        // A task without subtasks keeps the progress it already
                                        // had. This also avoids dividing by a zero total.
                                        if (count != 0) {
                                            double sum1 = 0.0;
                                            double sum2 = 0.0;
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                sum2 = sum2 + (listB[k] - listC[k] + 1.0);
                                                sum1 = sum1 + (listB[k] - listC[k] + 1.0) * (((float) listH[k]) / 100.0f);
                                            }
                                            // The cast truncates, so 66.67 becomes 66, never 67.
                                            listH[i] = (int) (sum1 / sum2 * 100.0);
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup vg2 = findViewById(android.R.id.content);
                                vg2.removeViewAt(1);
                                TaskTop();
                            }else if(result_sub_position == 1){
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2) {
                                        // A subtask that has ended by today is 100. One that
                                        // starts after today is 0. One in between gets the share
                                        // of its days elapsed, today included.
                                        if (listB[i] <= todayToJdn()) {
                                            listH[i] = 100;
                                        } else {
                                            if (listC[i] > todayToJdn()) {
                                                listH[i] = 0;
                                            } else {
                                                // Example: a subtask from day 10 to day 19 is 10
                                                // days long. On day 13, four days have passed,
                                                // giving 40.
                                                double num = listB[i] - listC[i] + 1.0;
                                                double num2 = todayToJdn() - listC[i] + 1.0;
                                                listH[i] = (int) (num2 / num * 100.0);
                                            }
                                        }
                                    } else if (listE[i] == 0) {
                                        // A milestone counts as done from its date on and as 0
                                        // before it.
                                        if (listC[i] <= todayToJdn()) {
                                            listH[i] = 100;
                                        } else {
                                            listH[i] = 0;
                                        }
                                    }
                                }
                                // Same roll-up as option 0, now fed with the date-based subtask
                                // values.
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        if (count != 0) {
                                            double sum1 = 0.0;
                                            double sum2 = 0.0;
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                sum2 = sum2 + (listB[k] - listC[k] + 1.0);
                                                sum1 = sum1 + (listB[k] - listC[k] + 1.0) * (((float) listH[k]) / 100.0f);
                                            }
                                            listH[i] = (int) (sum1 / sum2 * 100.0);
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup vg2 = findViewById(android.R.id.content);
                                vg2.removeViewAt(1);
                                TaskTop();
                            }else if(result_sub_position == 2){
                                // Option 2 stretches each task with subtasks over them: start at
                                // the earliest subtask start, end at the latest subtask end.
                                // Progress is left alone.
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        if (count != 0) {
                                            // Both bounds start from the first subtask, so a task
                                            // is never widened by its own previous dates.
                                            double maxC = listC[i + 1];
                                            double maxB = listB[i + 1];
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                if (listC[k] < maxC) maxC = listC[k];
                                                if (maxB < listB[k]) maxB = listB[k];
                                            }
                                            // The task's own dates are overwritten even if they
                                            // were wider than its subtasks.
                                            listC[i] = maxC;
                                            listB[i] = maxB;
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup vg2 = findViewById(android.R.id.content);
                                vg2.removeViewAt(1);
                                TaskTop();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        })
                        .show();
            }
        });

        textView8.setOnClickListener(v -> {  //表示期間の絞り込み設定
            listW = new String[5];
            listW[0] = getString(R.string.allString);
            listW[1] = getString(R.string.todayAI);
            listW[2] = getString(R.string.goingAI);
            listW[3] = getString(R.string.forwardAI);
            listW[4] = getString(R.string.yetAI);
            // Opens on the current filter. It is applied only on OK, so cancel leaves it
            // unchanged.
            result_sub_position = sortFlag;
            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.actionsString))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position,
                            (dialog, item) -> result_sub_position = item)
                    .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        sortFlag = result_sub_position;
                        ViewGroup vg2 = findViewById(android.R.id.content);
                        vg2.removeViewAt(1);
                        TaskTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();

        });
        textView9.setOnClickListener(v -> {  //担当者抽出のフィルタ設定
            result_sub_position = 0;
            List<String> stringList = new ArrayList<>();
            for(int i=0;i<members;i++){
                stringList.add(listG[i]);
            }
            // LinkedHashSet drops repeated names but keeps first-seen row order. Position 0 is no
            // filter, so names start at 1, and the current filter name is preselected.
            List<String> distinctStringList = new ArrayList<>(new LinkedHashSet<>(stringList));

            listW = new String[distinctStringList.size()+1];
            listW[0] = getString(R.string.noFilter);
            if(distinctStringList.size()>0){
                for(int i=0;i<distinctStringList.size();i++) {
                    listW[i + 1] = distinctStringList.get(i);
                    if (listW[i + 1].equals(personName)) {
                        result_sub_position = i + 1;
                    }
                }
            }
            for(int i=0;i<distinctStringList.size();i++) listW[i+1] =  distinctStringList.get(i);


            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.filterPerson))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position,
                            (dialog, item) -> result_sub_position = item)
                    .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        // Choosing position 0 clears both the flag and the name.
                        if(result_sub_position==0){
                            personFlag = false;
                            personName = null;
                        }else {
                            personFlag = true;
                            personName = listW[result_sub_position];
                        }
                        ViewGroup vg2 = findViewById(android.R.id.content);
                        vg2.removeViewAt(1);
                        TaskTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();

        });
        textView10.setOnClickListener(v -> {  //プロジェクト概要設定
            // The memo editor sits above this screen as child 2, so closing it removes index 2.
            View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_memo, null);
            final EditText edt8 = inputView.findViewById(R.id.dialog_editText8);
            edt8.setText(projectMemo);
            addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            modeFlag = 3;
            TextView textViewTitle = inputView.findViewById(R.id.id_title);
            final TextView textView11 = inputView.findViewById(R.id.id_cancel);
            TextView textView12 = inputView.findViewById(R.id.id_update);
            if(downloadFlag){
                textViewTitle.setText(currentProject +" "+ this.getString(R.string.icon_fa21));
                textViewTitle.setTypeface(typeface);
            }else{
                textViewTitle.setText(currentProject);
            }
            textView11.setOnClickListener(v1 -> {
                ViewGroup vg2 = findViewById(android.R.id.content);
                vg2.removeViewAt(2);
                modeFlag = 1;
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
            textView12.setOnClickListener(v12 -> {
                projectMemo = edt8.getText().toString();
                ViewGroup vg2 = findViewById(android.R.id.content);
                vg2.removeViewAt(2);
                modeFlag = 1;
                editFlag = true;  //プロジェクト概要変更は全体変更
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });

        });

        // The task tab is already showing, so its tap does nothing.
        textView_task.setOnClickListener(v -> {
        });
        textView_link.setOnClickListener(v -> {
            ViewGroup vg2 = findViewById(android.R.id.content);
            vg2.removeViewAt(1);
            LinkTop();
        });

        textView_todo.setOnClickListener(v -> {
            ViewGroup vg2 = findViewById(android.R.id.content);
            vg2.removeViewAt(1);
            TodoTop();
        });

        // Added only after all handlers are set, so it becomes child 1 of the content frame.
        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<ItemBean> itemList = new ArrayList<>();

        List<Integer> printUnit = new ArrayList<>();

        // sortFlag 0 shows every row. 1 shows rows covering today. 2 adds past-due rows still
        // below 100. 3 shows rows ending today or later. 4 shows rows started by today and below
        // 100. The person filter applies on top in every mode.
        if(sortFlag == 0) {  //全期間表示
            for (int i = 0; i < members; i++) {

                // Names are compared with equals, so the filter keeps exactly one person,
                // including a blank one.
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone shows one date. Its start and end are kept equal, so listB
                        // and listC give the same day.
                        String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    } else if (listE[i] == 1) { //通常タスク
                        String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        // Only task rows get a colour from listI. The string must be six hex
                        // digits, two per channel.
                        item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                Integer.parseInt(listI[i].substring(2, 4), 16),
                                Integer.parseInt(listI[i].substring(4, 6), 16)));
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    } else {  //サブタスク
                        String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    }
                    itemList.add(item_in);
                    printUnit.add(i);
                }
            }
        }else if(sortFlag == 1) {  //今日のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone's test uses its start date, which equals its end date.
                        if (listC[i] == todayToJdn()) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        if (listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if (listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if(sortFlag == 2) {  //進行中のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone in progress is one dated today, or one already past and not
                        // at 100.
                        if ((listC[i] == todayToJdn()) || ((listC[i] < todayToJdn()) && (listH[i] != 100))) {

                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        // Tasks and subtasks count as in progress when today lies inside their
                        // dates, or when they are past due and below 100.
                        if ((listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) || ((listB[i] < todayToJdn()) && (listH[i] != 100))) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if ((listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) || ((listB[i] < todayToJdn()) && (listH[i] != 100))) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if (sortFlag == 3){  //今日以降のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // Milestones dated today or later.
                        if (listC[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        // Tasks and subtasks that have not yet ended, whatever their start date.
                        if (listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if (listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if (sortFlag == 4){  //着手済みで未完了のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // Started by today and not complete. The end date is not checked.
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }


        // listU maps each visible position to its row. Every handler below must go through listU,
        // because filters make list positions differ from row indices.
        listU = new int[printUnit.size()];
        for (int i = 0; i < printUnit.size(); i++) {
            listU[i] = printUnit.get(i);
        }

        // itemList and printUnit were filled in step, so item i of the adapter is row listU[i].
        ListAdapter adapter = new ListAdapter(getApplicationContext(), itemList);

        ListView list = findViewById(R.id.list);

        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view2, position, id) -> {
            // Row taps are ignored while the add dialog (7) or the full-copy dialog (11) is
            // showing.
            if (modeFlag == 7 || modeFlag == 11) {

            } else {
                View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_dialog, parent, false);
                final EditText edt1 = inputView.findViewById(R.id.dialog_editText1);
                final EditText edt2 = inputView.findViewById(R.id.dialog_editText2);
                final EditText edt3 = inputView.findViewById(R.id.dialog_editText3);
                final TextView textViewRange_2 = inputView.findViewById(R.id.dialog_textView3);
                final TextView textViewShin = inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewTachi = inputView.findViewById(R.id.dialog_textView5);
                final EditText edt6 = inputView.findViewById(R.id.dialog_editText6);
                final SeekBar seekBar = inputView.findViewById(R.id.dialog_seekBar1);
                final TextView textViewPer = inputView.findViewById(R.id.dialog_textView2);
                final TextView textViewRate = inputView.findViewById(R.id.dialog_textView7);
                final TextView shareIcon = inputView.findViewById(R.id.dialog_textView9);
                final TextView weekDayShin = inputView.findViewById(R.id.dialog_textView10);
                final TextView weekDayTachi = inputView.findViewById(R.id.dialog_textView11);
                final TextView linkFromIcon = inputView.findViewById(R.id.dialog_textView12);
                final TextView linkToIcon = inputView.findViewById(R.id.dialog_textView13);
                final TextView costBudget = inputView.findViewById(R.id.dialog_textView14);
                final TextView costCalc = inputView.findViewById(R.id.dialog_textView15);
                final TextView costConsume = inputView.findViewById(R.id.dialog_textView16);
                final EditText edt8 = inputView.findViewById(R.id.dialog_editText8);

                Spinner spinner = inputView.findViewById(R.id.dialog_spinner);
                ArrayAdapter<String> adapter_spinner = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
                adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter_spinner);
                // The type spinner shows the row's type but is disabled below, so the type cannot
                // change in this editor.
                spinner.setSelection(listE[listU[position]]);  //タスクかマイルストーンか
                edt1.setText(String.valueOf(listJ[listU[position]]));
                edt2.setText(String.valueOf(listK[listU[position]]));
                edt3.setText(listA[listU[position]]);
                textViewShin.setText(jdnToYyyyMmDd((long) listC[listU[position]]));
                textViewTachi.setText(jdnToYyyyMmDd((long) listB[listU[position]]));
                edt6.setText(listG[listU[position]]);
                if (listE[listU[position]] == 1) {  //通常タスクだけ色つき
                    textViewPer.setTextColor(Color.rgb(
                            Integer.parseInt(listI[listU[position]].substring(0, 2), 16),
                            Integer.parseInt(listI[listU[position]].substring(2, 4), 16),
                            Integer.parseInt(listI[listU[position]].substring(4, 6), 16)));
                }
                // Seeded from the row, so saving without opening the palette keeps the colour.
                // Milestones and subtasks carry one too, although it is not shown for them.
                tempColor = listI[listU[position]];
                textViewRange_2.setText(String.format(
                        getString(R.string.period),
                        (int) (listB[listU[position]] - listC[listU[position]] + 1.0)));
                textViewRate.setText(String.format(getString(R.string.progress), listH[listU[position]]));
                weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listC[listU[position]])));
                weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listB[listU[position]])));
                costBudget.setText(minuteConvert(listL[listU[position]]));
                costConsume.setText(minuteConvert(listM[listU[position]]));

                Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                shareIcon.setTypeface(typeface1);
                linkFromIcon.setTypeface(typeface1);
                linkToIcon.setTypeface(typeface1);
                costCalc.setTypeface(typeface1);

                seekBar.setProgress(listH[listU[position]]);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        textViewRate.setText(String.format(getString(R.string.progress), progress));
                    }
                });
                edt8.setText(listD[listU[position]]);

                // The number fields take no typing. A tap opens the number dialog instead.
                edt1.setFocusable(false); //入力フォーカスをあてない
                edt2.setFocusable(false);
                spinner.setEnabled(false);
                // The number, share, delete and link handlers below all read this row index.
                result_position = listU[position];
                // The original numbers are kept so that links can still be matched after the user
                // edits the numbers.
                int yI = listJ[result_position];
                int mI = listK[result_position];

                edt1.setOnClickListener(v -> {
                    View inputView1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);
                    final EditText edt_new_wbs1 = inputView1.findViewById(R.id.dialog_new_wbs2);
                    final EditText edt_new_wbs2 = inputView1.findViewById(R.id.dialog_new_wbs3);
                    final TextView txtVw_new_wbs3 = inputView1.findViewById(R.id.dialog_new_wbs4);
                    final TextView txtVw_new_wbs4 = inputView1.findViewById(R.id.dialog_new_wbs5);
                    edt_new_wbs1.setText(String.valueOf(listJ[result_position]));
                    edt_new_wbs2.setText(String.valueOf(listK[result_position]));


                    // For a subtask only the subtask number can change; for a task or milestone
                    // only the task number can.
                    if(listE[result_position]==2) {
                        edt_new_wbs1.setEnabled(false);
                        edt_new_wbs2.setEnabled(true);
                        edt_new_wbs2.requestFocus();
                        edt_new_wbs2.setSelection(edt_new_wbs2.getText().length());
                    }else {
                        edt_new_wbs1.setEnabled(true);
                        edt_new_wbs2.setEnabled(false);
                        edt_new_wbs1.requestFocus();
                        edt_new_wbs1.setSelection(edt_new_wbs1.getText().length());
                    }
                    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    txtVw_new_wbs4.setText(getString(R.string.ok));
                    addContentView(inputView1, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // This dialog sits over the editor as child 3.
                    modeFlag = 9;
                    txtVw_new_wbs3.setOnClickListener(v132 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        modeFlag = 3;
                    });
                    txtVw_new_wbs4.setOnClickListener(v131 -> {
                        // Both numbers are required. Task number 0 is refused, and so is subtask
                        // number 0 for a subtask, because 0 marks a task's own row.
                        if(edt_new_wbs1.getText().toString().equals("")||edt_new_wbs2.getText().toString().equals("")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs1.getText().toString().equals("0")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs2.getText().toString().equals("0") && listE[result_position] == 2){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the editor fields change here. The arrays change when the editor is
                        // saved.
                        edt1.setText(edt_new_wbs1.getText());
                        edt2.setText(edt_new_wbs2.getText());
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        modeFlag = 3;
                    });
                });

                edt2.setOnClickListener(v -> {
                    View inputView1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);
                    final EditText edt_new_wbs1 = inputView1.findViewById(R.id.dialog_new_wbs2);
                    final EditText edt_new_wbs2 = inputView1.findViewById(R.id.dialog_new_wbs3);
                    final TextView txtVw_new_wbs3 = inputView1.findViewById(R.id.dialog_new_wbs4);
                    final TextView txtVw_new_wbs4 = inputView1.findViewById(R.id.dialog_new_wbs5);
                    edt_new_wbs1.setText(String.valueOf(listJ[result_position]));
                    edt_new_wbs2.setText(String.valueOf(listK[result_position]));


                    if(listE[result_position]==2) {
                        edt_new_wbs1.setEnabled(false);
                        edt_new_wbs2.setEnabled(true);
                        edt_new_wbs2.requestFocus();
                        edt_new_wbs2.setSelection(edt_new_wbs2.getText().length());
                    }else {
                        edt_new_wbs1.setEnabled(true);
                        edt_new_wbs2.setEnabled(false);
                        edt_new_wbs1.requestFocus();
                        edt_new_wbs1.setSelection(edt_new_wbs1.getText().length());
                    }
                    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    txtVw_new_wbs4.setText(getString(R.string.ok));
                    addContentView(inputView1, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 9;
                    txtVw_new_wbs3.setOnClickListener(v132 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        modeFlag = 3;
                    });
                    txtVw_new_wbs4.setOnClickListener(v131 -> {
                        if(edt_new_wbs1.getText().toString().equals("")||edt_new_wbs2.getText().toString().equals("")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs1.getText().toString().equals("0")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs2.getText().toString().equals("0") && listE[result_position] ==2){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        edt1.setText(edt_new_wbs1.getText());
                        edt2.setText(edt_new_wbs2.getText());
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        modeFlag = 3;
                    });
                });

                // The palette opens for task rows only.
                textViewPer.setOnClickListener(v -> {
                    if(listE[listU[position]]==1) {
                        colorDialog = new Dialog(MainActivity.this);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);

                        View notiView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                        ImageButton imgBut0 = notiView.findViewById(R.id.patternImage0);
                        ImageButton imgBut1 = notiView.findViewById(R.id.patternImage1);
                        ImageButton imgBut2 = notiView.findViewById(R.id.patternImage2);
                        ImageButton imgBut3 = notiView.findViewById(R.id.patternImage3);
                        ImageButton imgBut4 = notiView.findViewById(R.id.patternImage4);
                        ImageButton imgBut5 = notiView.findViewById(R.id.patternImage5);
                        ImageButton imgBut6 = notiView.findViewById(R.id.patternImage6);
                        ImageButton imgBut7 = notiView.findViewById(R.id.patternImage7);
                        ImageButton imgBut8 = notiView.findViewById(R.id.patternImage8);
                        ImageButton imgBut9 = notiView.findViewById(R.id.patternImage9);
                        ImageButton imgBut10 = notiView.findViewById(R.id.patternImage10);
                        ImageButton imgBut11 = notiView.findViewById(R.id.patternImage11);

                        imgBut0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                        imgBut1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                        imgBut2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                        imgBut3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                        imgBut4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                        imgBut5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                        imgBut6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                        imgBut7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                        imgBut8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                        imgBut9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                        imgBut10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                        imgBut11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                        imgBut0.setOnClickListener(v1 -> {
                            // Each swatch sets the preview and tempColor together. The hex string
                            // is what gets saved and parsed back.
                            textViewPer.setTextColor(Color.rgb(0xE6,0x00,0x12));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        });
                        imgBut1.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0xF3,0x98,0x00));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        });
                        imgBut2.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0xFF,0xF1,0x00));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        });
                        imgBut3.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x8F,0xC3,0x1F));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        });
                        imgBut4.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x99,0x44));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        });
                        imgBut5.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x9E,0x96));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        });
                        imgBut6.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0xA0,0xE9));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        });
                        imgBut7.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x68,0xB7));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        });
                        imgBut8.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x1D,0x20,0x88));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        });
                        imgBut9.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0x92,0x07,0x83));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        });
                        imgBut10.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0xE4,0x00,0x7F));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        });
                        imgBut11.setOnClickListener(v1 -> {
                            textViewPer.setTextColor(Color.rgb(0xE5,0x00,0x4F));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        });


                        builder.setView(notiView);

                        // colorDialog is set to the dialog actually shown, which is the one the
                        // swatch handlers dismiss.
                        colorDialog = builder.create();
                        colorDialog.show();
                    }
                });

                textViewRange_2.setOnClickListener(v -> showDurationPicker(position, textViewTachi, textViewShin, weekDayTachi, textViewRange_2, v));

                textViewShin.setOnClickListener(v -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    // The current length is captured when the menu opens, before any date changes.
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                // Choice 0 changes only this date. Choice 1 also moves the other
                                // end so the length is kept.
                                if (which != 2) {
                                    DatePickerDialog datepickerdialog = new DatePickerDialog(MainActivity.this, (view1, y, m, d) -> {

                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewShin.setText(ymd_string);
                                        weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        // A milestone's end always follows its start.
                                        if (listE[result_position] == 0) {
                                            textViewTachi.setText(ymd_string);
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        } else if (which == 1) {
                                            // Example: a row spanning four days gets its start
                                            // moved to the 10th, so its end becomes the 14th.
                                            textViewTachi.setText(yyyymmddPLusDays(ymd_string, dist));
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10)));
                                    datepickerdialog.show();
                                }
                            })
                            .show();
                });

                textViewTachi.setOnClickListener(v -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    DatePickerDialog datepickerdialog = new DatePickerDialog(MainActivity.this, (view1, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewTachi.setText(ymd_string);
                                        weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        if (which == 1) {
                                            // Moving the end with choice 1 pulls the start back by
                                            // the same captured distance.
                                            textViewShin.setText(yyyymmddPLusDays(ymd_string, -dist));
                                            weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10)));
                                    datepickerdialog.show();
                                }
                            })
                            .show();
                });

                shareIcon.setOnClickListener(v -> {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_SEND);
                    String text = getString(R.string.number) + " "
                            + listJ[result_position] + "." + listK[result_position];
                    text = text + "\n" + listA[result_position];
                    text = text + "\n" + getString(R.string.input_b_year) + " : "
                            + jdnToYmd((long) listC[result_position])
                            + String.format(getString(R.string.brackets), jdnToWeekday((long) listC[result_position]));

                    text = text + "\n" + getString(R.string.input_d_year) + " : "
                            + jdnToYmd((long) listB[result_position])
                            + String.format(getString(R.string.brackets), jdnToWeekday((long) listB[result_position]));
                    text = text + "\n" + getString(R.string.input_person) + " : "
                            + listG[result_position];
                    text = text + "\n" + getString(R.string.input_progress) + " : "
                            + String.format(getString(R.string.progress), listH[result_position]);
                    text = text + "\n" + getString(R.string.input_description) + " : "
                            + listD[result_position];
                    it.putExtra(Intent.EXTRA_TEXT, text);
                    it.setType("text/plain");
                    startActivity(it);
                });

                costBudget.setOnClickListener(v -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    // The cost text is read back as a minute total and split for the pickers. 150
                    // minutes shows as 2 and 30.
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                // Both fields are written first, because the rate below reads them
                                // back.
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    // Progress is costBudget minutes divided by costConsume
                                    // minutes, times 100. Example: 90 and 120 give 75. A result
                                    // above 100 is refused with a notice, and progress is left
                                    // unchanged.
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed

                            })
                            .show();
                });

                costCalc.setOnClickListener(v -> {
                    // Without consumed time no rate can be taken, so only the notice is shown.
                    if(hourConvert(costConsume.getText().toString()) != 0) {

                        float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                        if (rate > 100.0f) {
                            Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                        }else {
                            seekBar.setProgress((int)rate);
                            textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                        }
                    }else{
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    }
                });

                costConsume.setOnClickListener(v -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }

                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed

                            })
                            .show();

                });

                //マイルストーンの時は開始日だけの変更
                if (listE[listU[position]] == 0) {
                    // A milestone's end cannot be picked, because it always follows the start.
                    textViewTachi.setEnabled(false);
                }
                // The editor becomes child 2, above the list screen.
                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                modeFlag = 3;
                TextView textView_delete = inputView.findViewById(R.id.id_delete);
                TextView textView_cancel = inputView.findViewById(R.id.id_cancel);
                TextView textView_update = inputView.findViewById(R.id.id_update);

                /******************************************************************
                 *削除ボタンが押されたら
                 ******************************************************************/
                textView_delete.setOnClickListener(v -> {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.deleteAsk))
                            .setMessage(listA[result_position])
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> { // OK button pressed
                                ViewGroup vg2 = findViewById(android.R.id.content);
                                // The editor overlay is removed first. The list screen stays at
                                // child 1 until the rebuild at the end.
                                vg2.removeViewAt(2);

                                // Deleting starts by copying every row array and every link array
                                // into the listE* snapshot. The live arrays are then rebuilt at
                                // their new size, and each rebuild loop reads only from the
                                // snapshot. The snapshot must be complete before any live array is
                                // replaced, because the branches below still read listE, listJ and
                                // listK at result_position to decide what to remove.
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

                                // Milestone delete. A milestone is removed as a single row because
                                // it never has subtask rows. Every later row's task number drops
                                // by one to close the gap.
                                if (listE[result_position] == 0) {
                                    //リンクを詰める
                                    tt_members = 0;
                                    // Counts the links that have either end on this milestone's
                                    // task number, whatever their subtask number. These links are
                                    // dropped, and the new link arrays are sized from this count.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listO[i] == listJ[result_position]) ||
                                                (listQ[i] == listJ[result_position])) {
                                            tt_members = tt_members + 1;
                                        }
                                    }
                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listEO[i] != listEJ[result_position]) && (listEQ[i] != listEJ[result_position])) {
                                            // Kept links whose task numbers lie above the deleted
                                            // one drop by one so they still point at the same
                                            // rows. Example: delete milestone 3. A link 5.0 to 6.1
                                            // becomes 4.0 to 5.1, and a link 2.0 to 3.0 is
                                            // removed.
                                            if (listEO[i] > listEJ[result_position]) {
                                                listO[k] = listEO[i] - 1;
                                            } else {
                                                listO[k] = listEO[i];
                                            }

                                            if (listEQ[i] > listEJ[result_position]) {
                                                listQ[k] = listEQ[i] - 1;
                                            } else {
                                                listQ[k] = listEQ[i];
                                            }
                                            listP[k] = listEP[i];
                                            listR[k] = listER[i];
                                            k = k + 1;
                                        }
                                    }

                                    listA = new String[members - 1];
                                    listB = new double[members - 1];
                                    listC = new double[members - 1];
                                    listD = new String[members - 1];
                                    listE = new int[members - 1];
                                    listF = new int[members - 1];
                                    listG = new String[members - 1];
                                    listH = new int[members - 1];
                                    listI = new String[members - 1];
                                    listJ = new int[members - 1];
                                    listK = new int[members - 1];
                                    listL = new int[members - 1];
                                    listM = new int[members - 1];

                                    // Rows before the deleted one are copied unchanged.
                                    for (int i = 0; i < result_position; i++) {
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
                                    // Rows after the deleted one move up one slot.
                                    for (int i = 0; i < members - result_position - 1; i++) {
                                        listA[result_position + i] = listEA[result_position + 1 + i];
                                        listB[result_position + i] = listEB[result_position + 1 + i];
                                        listC[result_position + i] = listEC[result_position + 1 + i];
                                        listD[result_position + i] = listED[result_position + 1 + i];
                                        listE[result_position + i] = listEE[result_position + 1 + i];
                                        listF[result_position + i] = listEF[result_position + 1 + i];
                                        listG[result_position + i] = listEG[result_position + 1 + i];
                                        listH[result_position + i] = listEH[result_position + 1 + i];
                                        listI[result_position + i] = listEI[result_position + 1 + i];
                                        listJ[result_position + i] = listEJ[result_position + 1 + i] - 1;  //タスク番号を自動的に振りなおす
                                        listK[result_position + i] = listEK[result_position + 1 + i];
                                        listL[result_position + i] = listEL[result_position + 1 + i];
                                        listM[result_position + i] = listEM[result_position + 1 + i];
                                    }
                                    // members and evtMembers are updated last, after every loop
                                    // that still needed the old counts.
                                    members = members - 1;
                                    evtMembers = evtMembers - tt_members;

                                } else if (listE[result_position] == 1) {
                                    //リンクを詰める
                                    tt_members = 0;
                                    // Task delete. Every link touching this task number is
                                    // dropped, whether it points at the task row itself or at one
                                    // of its subtasks.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listO[i] == listJ[result_position]) ||
                                                (listQ[i] == listJ[result_position])) {
                                            tt_members = tt_members + 1;
                                        }
                                    }

                                    //同じタスク番号の行を詰める
                                    t_members = 0;
                                    // Counts the task row plus all rows sharing its task number.
                                    // They are cut out as one block starting at result_position.
                                    // This relies on the task row being first and its subtasks
                                    // sitting directly after it.
                                    for (int i = 0; i < members; i++) {
                                        if (listJ[i] == listJ[result_position]) {
                                            t_members = t_members + 1;
                                        }
                                    }

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {

                                        if ((listEO[i] != listEJ[result_position]) && (listEQ[i] != listEJ[result_position])) {

                                            if (listEO[i] > listEJ[result_position]) {
                                                listO[k] = listEO[i] - 1;
                                            } else {
                                                listO[k] = listEO[i];
                                            }

                                            if (listEQ[i] > listEJ[result_position]) {
                                                listQ[k] = listEQ[i] - 1;
                                            } else {
                                                listQ[k] = listEQ[i];
                                            }
                                            listP[k] = listEP[i];
                                            listR[k] = listER[i];
                                            k = k + 1;
                                        }
                                    }

                                    listA = new String[members - t_members];
                                    listB = new double[members - t_members];
                                    listC = new double[members - t_members];
                                    listD = new String[members - t_members];
                                    listE = new int[members - t_members];
                                    listF = new int[members - t_members];
                                    listG = new String[members - t_members];
                                    listH = new int[members - t_members];
                                    listI = new String[members - t_members];
                                    listJ = new int[members - t_members];
                                    listK = new int[members - t_members];
                                    listL = new int[members - t_members];
                                    listM = new int[members - t_members];

                                    for (int i = 0; i < result_position; i++) {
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
                                    // The tail moves up by the block size and its task numbers
                                    // drop by one. Example: ten rows, with task at index 3 and two
                                    // subtasks at 4 and 5, gives t_members = 3. Rows 6 to 9 move
                                    // to 3 to 6 with task numbers one lower.
                                    for (int i = 0; i < members - result_position - t_members; i++) {
                                        listA[result_position + i] = listEA[result_position + t_members + i];
                                        listB[result_position + i] = listEB[result_position + t_members + i];
                                        listC[result_position + i] = listEC[result_position + t_members + i];
                                        listD[result_position + i] = listED[result_position + t_members + i];
                                        listE[result_position + i] = listEE[result_position + t_members + i];
                                        listF[result_position + i] = listEF[result_position + t_members + i];
                                        listG[result_position + i] = listEG[result_position + t_members + i];
                                        listH[result_position + i] = listEH[result_position + t_members + i];
                                        listI[result_position + i] = listEI[result_position + t_members + i];
                                        listJ[result_position + i] = listEJ[result_position + t_members + i] - 1;  //タスク番号を自動的に振りなおす
                                        listK[result_position + i] = listEK[result_position + t_members + i];
                                        listL[result_position + i] = listEL[result_position + t_members + i];
                                        listM[result_position + i] = listEM[result_position + t_members + i];
                                    }
                                    members = members - t_members;
                                    evtMembers = evtMembers - tt_members;

                                } else {
                                    // Subtask delete. Only links whose end matches both this task
                                    // number and this subtask number are dropped. Links to the
                                    // parent task or to sibling subtasks stay.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (((listEO[i] == listEJ[result_position]) &&
                                                (listEP[i] == listEK[result_position])) ||
                                                ((listEQ[i] == listEJ[result_position]) &&
                                                        (listER[i] == listEK[result_position]))) {
                                            tt_members = tt_members + 1;
                                        }
                                    }
                                    // Counts the later siblings, meaning rows of the same task
                                    // with a higher subtask number. They are assumed to follow
                                    // this row directly, and they get renumbered.
                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if ((listJ[i] == listJ[result_position]) &&
                                                (listK[i] > listK[result_position])) {
                                            t_members = t_members + 1;
                                        }

                                    }
                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {

                                        // For each kept link, any end inside the same task above
                                        // the deleted subtask number drops by one. Task numbers
                                        // never change in this branch.
                                        if (((listEO[i] != listEJ[result_position]) ||
                                                (listEP[i] != listEK[result_position])) &&
                                                ((listEQ[i] != listEJ[result_position]) ||
                                                        (listER[i] != listEK[result_position]))) {

                                            if ((listEO[i] == listEJ[result_position]) &&
                                                    (listEP[i] > listEK[result_position])) {
                                                listP[k] = listEP[i] - 1;
                                            } else {
                                                listP[k] = listEP[i];
                                            }
                                            if ((listEQ[i] == listEJ[result_position]) &&
                                                    (listER[i] > listEK[result_position])) {
                                                listR[k] = listER[i] - 1;
                                            } else {
                                                listR[k] = listER[i];
                                            }
                                            listO[k] = listEO[i];
                                            listQ[k] = listEQ[i];
                                            k = k + 1;
                                        }
                                    }
                                    listA = new String[members - 1];
                                    listB = new double[members - 1];
                                    listC = new double[members - 1];
                                    listD = new String[members - 1];
                                    listE = new int[members - 1];
                                    listF = new int[members - 1];
                                    listG = new String[members - 1];
                                    listH = new int[members - 1];
                                    listI = new String[members - 1];
                                    listJ = new int[members - 1];
                                    listK = new int[members - 1];
                                    listL = new int[members - 1];
                                    listM = new int[members - 1];

                                    for (int i = 0; i < result_position; i++) {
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

                                    // Siblings move up one slot and their subtask numbers drop by
                                    // one. Example: deleting 4.2 from 4.1 to 4.4 turns 4.3 into
                                    // 4.2 and 4.4 into 4.3.
                                    for (int i = 0; i < t_members; i++) {
                                        listA[result_position + i] = listEA[result_position + 1 + i];
                                        listB[result_position + i] = listEB[result_position + 1 + i];
                                        listC[result_position + i] = listEC[result_position + 1 + i];
                                        listD[result_position + i] = listED[result_position + 1 + i];
                                        listE[result_position + i] = listEE[result_position + 1 + i];
                                        listF[result_position + i] = listEF[result_position + 1 + i];
                                        listG[result_position + i] = listEG[result_position + 1 + i];
                                        listH[result_position + i] = listEH[result_position + 1 + i];
                                        listI[result_position + i] = listEI[result_position + 1 + i];
                                        listJ[result_position + i] = listEJ[result_position + 1 + i];
                                        listK[result_position + i] = listEK[result_position + 1 + i] - 1;  //サブタスク番号を自動的に振りなおす
                                        listL[result_position + i] = listEL[result_position + 1 + i];
                                        listM[result_position + i] = listEM[result_position + 1 + i];
                                    }
                                    // Rows after the last sibling move up one slot with their
                                    // numbers unchanged.
                                    for (int i = 0; i < members - result_position - t_members - 1; i++) {
                                        listA[result_position + t_members + i] = listEA[result_position + t_members + 1 + i];
                                        listB[result_position + t_members + i] = listEB[result_position + t_members + 1 + i];
                                        listC[result_position + t_members + i] = listEC[result_position + t_members + 1 + i];
                                        listD[result_position + t_members + i] = listED[result_position + t_members + 1 + i];
                                        listE[result_position + t_members + i] = listEE[result_position + t_members + 1 + i];
                                        listF[result_position + t_members + i] = listEF[result_position + t_members + 1 + i];
                                        listG[result_position + t_members + i] = listEG[result_position + t_members + 1 + i];
                                        listH[result_position + t_members + i] = listEH[result_position + t_members + 1 + i];
                                        listI[result_position + t_members + i] = listEI[result_position + t_members + 1 + i];
                                        listJ[result_position + t_members + i] = listEJ[result_position + t_members + 1 + i];
                                        listK[result_position + t_members + i] = listEK[result_position + t_members + 1 + i];
                                        listL[result_position + t_members + i] = listEL[result_position + t_members + 1 + i];
                                        listM[result_position + t_members + i] = listEM[result_position + t_members + 1 + i];

                                    }
                                    members = members - 1;
                                    evtMembers = evtMembers - tt_members;

                                }

                                // viewBios is the row count minus subtasks whose listF is 0. It
                                // must match exactly the number of rows the loop below writes, or
                                // the listR* arrays overflow or keep empty slots.
                                viewBios = members;

                                for (int i = 0; i < members; i++) {
                                    if ((listE[i]==2)&&(listF[i]==0)){
                                        viewBios = viewBios -1;
                                    }
                                }

                                listRB = new double[viewBios];
                                listRC = new double[viewBios];
                                listRJ = new int[viewBios];
                                listRE = new int[viewBios];

                                int i2 = 0;
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2) {
                                        // A subtask enters the listR* arrays only with listF equal
                                        // to 1. When it is skipped, i2 is not advanced, so the
                                        // arrays stay packed.
                                        if (listF[i] != 1){
                                            continue;
                                        }
                                        listRB[i2] = listB[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        listRE[i2] = 2;
                                    } else if (listE[i] == 0) {  //マイルストーン
                                        // A milestone stores its start date in both slots.
                                        listRB[i2] = listC[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        listRE[i2] = 0;
                                    }else{
                                        // A task row also stores its start date in both slots. Its
                                        // marker is 1 when listF is 1 and 3 otherwise.
                                        listRB[i2] = listC[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        if (listF[i] == 1){
                                            listRE[i2] = 1;
                                        }else{
                                            listRE[i2] = 3;
                                        }
                                    }
                                    i2 = i2+1;
                                }
                                // At this point the editor overlay was already removed, so child 1
                                // is the list screen. It is dropped and rebuilt from the new
                                // arrays.
                                editFlag = true;
                                vg2.removeViewAt(1);
                                modeFlag = 1;
                                TaskTop();
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });
                /******************************************************************
                 *  アクション入力   キャンセル
                 ******************************************************************/
                textView_cancel.setOnClickListener(v -> {
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    modeFlag = 1;
                });

                /******************************************************************
                 * アクション入力   更新
                 ******************************************************************/
                textView_update.setOnClickListener(v -> {
                    // A title is required.
                    if (edt3.getText().toString().equals("")) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.titleAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    int yC = Integer.parseInt(textViewShin.getText().toString().substring(0, 4));
                    // Years above 2100 are refused for both dates.
                    if (yC > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    int yD = Integer.parseInt(textViewTachi.getText().toString().substring(0, 4));
                    if (yD > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    // Dates are compared as yyyymmdd integers; 2024.03.05 becomes 20240305. Zero
                    // padding makes numeric order match date order. Equal dates are allowed.
                    String checkIn = textViewShin.getText().toString().substring(0, 4)
                            + textViewShin.getText().toString().substring(5, 7)
                            + textViewShin.getText().toString().substring(8, 10);
                    String checkOut = textViewTachi.getText().toString().substring(0, 4)
                            + textViewTachi.getText().toString().substring(5, 7)
                            + textViewTachi.getText().toString().substring(8, 10);
                    if (Integer.parseInt(checkIn) > Integer.parseInt(checkOut)) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateBad))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    // Same row as result_position, taken through listU.
                    int index = listU[position];
                    listA[index] = edt3.getText().toString();
                    listB[index] = ymdToJdn(Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10)));
                    listC[index] = ymdToJdn(Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10)));
                    listD[index] = edt8.getText().toString();
                    listG[index] = edt6.getText().toString();
                    listH[index] = seekBar.getProgress();
                    listI[index] = tempColor;
                    listL[index] = hourConvert(costBudget.getText().toString());
                    listM[index] = hourConvert(costConsume.getText().toString());

                    int newJ = Integer.parseInt(edt1.getText().toString());
                    int newK = Integer.parseInt(edt2.getText().toString());
                    if ((newJ != yI) || (newK != mI)) { //WBSが変更されたら
                        // A subtask changes only its own subtask number. Links match on both
                        // original numbers. Rows are not moved here.
                        if (listE[index] == 2) {
                            listK[index] = newK;
                            for (int i = 0; i < evtMembers; i++) {
                                if (listO[i] == yI && listP[i] == mI) {
                                    listP[i] = newK;
                                }
                                if (listQ[i] == yI && listR[i] == mI) {
                                    listR[i] = newK;
                                }
                            }
                        } else {
                            // A task or milestone moves every row carrying its old number,
                            // subtasks included. Link ends follow by task number alone.
                            for (int i = 0; i < members; i++) {
                                if (listJ[i] == yI) {
                                    listJ[i] = newJ;
                                }
                            }
                            for (int i = 0; i < evtMembers; i++) {
                                if (listO[i] == yI) {
                                    listO[i] = newJ;
                                }
                                if (listQ[i] == yI) {
                                    listQ[i] = newJ;
                                }
                            }
                        }
                    }
                    RealUpdate();
                    editFlag = true;
                    vg2.removeViewAt(1);
                    modeFlag = 1;
                    TaskTop();
                });

                /******************************************************************
                 * このタスクからのリンクを追加
                 ******************************************************************/
                linkFromIcon.setOnClickListener(v -> {
                    // The link dialog replaces the editor as child 2.
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
                    }
                    View linkView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);
                    final TextView fromStart = linkView.findViewById(R.id.link_textView2);
                    final TextView fromEnd = linkView.findViewById(R.id.link_textView3);
                    final TextView fromPerson = linkView.findViewById(R.id.link_textView4);
                    final TextView toStart = linkView.findViewById(R.id.link_textView6);
                    final TextView toEnd = linkView.findViewById(R.id.link_textView7);
                    final TextView toPerson = linkView.findViewById(R.id.link_textView8);
                    final Spinner spinnerFrom = linkView.findViewById(R.id.link_spinner1);
                    final Spinner spinnerTo = linkView.findViewById(R.id.link_spinner2);
                    ((TextView) linkView.findViewById(R.id.link_arrow))
                            .setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
                    ArrayAdapter<String> adapter_link = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter_link.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFrom.setAdapter(adapter_link);
                    spinnerTo.setAdapter(adapter_link);
                    // Both spinners start on the edited row.
                    spinnerFrom.setSelection(result_position);
                    spinnerTo.setSelection(result_position);
                    fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    fromPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    toPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                            fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[pos]), jdnToWeekday((long) listC[pos])));
                            fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[pos]), jdnToWeekday((long) listB[pos])));
                            fromPerson.setText(String.format(getString(R.string.link_owr), listG[pos]));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                    // The target stays on the edited row; only the source can be picked.
                    spinnerTo.setEnabled(false);
                    addContentView(linkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 3;
                    TextView link_delete = linkView.findViewById(R.id.il_delete);
                    TextView link_cancel = linkView.findViewById(R.id.il_cancel);
                    TextView link_update = linkView.findViewById(R.id.il_update);
                    link_delete.setText("");
                    link_update.setText(getString(R.string.addLink));
                    link_cancel.setOnClickListener(v1 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);
                        modeFlag = 1;
                    });
                    link_update.setOnClickListener(v1 -> {
                        int fromPos = spinnerFrom.getSelectedItemPosition();
                        int toPos = spinnerTo.getSelectedItemPosition();
                        // Both spinners start on the edited row, so an unchanged selection lands
                        // here. A link from a row to itself is refused.
                        if (fromPos == toPos) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        int fromJ = listJ[fromPos];
                        int fromK = listK[fromPos];
                        int toJ = listJ[toPos];
                        int toK = listK[toPos];
                        // A link with the same four numbers already present is refused, so no
                        // duplicates enter the arrays.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ && listP[i] == fromK && listQ[i] == toJ && listR[i] == toK) {
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkExs))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                                return;
                            }
                        }
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);

                        //リンクの挿入位置を探す
                        result_position = evtMembers;
                        // Finds where the new link goes so the link arrays stay ordered by
                        // from-task, from-subtask, to-task and to-subtask. The position starts at
                        // the end. Each nested scan narrows by one more key and stops at the first
                        // existing link found to order after the new one.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ) {
                                for (int j = i; j < evtMembers; j++) {
                                    if (listO[j] > fromJ) {
                                        result_position = j;
                                        break;
                                    }
                                    if (listP[j] == fromK) {
                                        for (int k = j; k < evtMembers; k++) {
                                            if (listO[k] > fromJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listO[k] == fromJ && listP[k] > fromK) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listQ[k] == toJ) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if (listO[l] > fromJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] > fromK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] == fromK && listQ[l] > toJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listR[l] > toK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                }
                                            } else if (listQ[k] > toJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else if (listP[j] > fromK) {
                                        result_position = j;
                                        break;
                                    }
                                    if (result_position != evtMembers) {
                                        break;
                                    }
                                }
                                if (result_position != evtMembers) {
                                    break;
                                }
                            } else if (listO[i] > fromJ) {
                                result_position = i;
                                break;
                            }
                        }

                        // Grows the link arrays by one: snapshot, copy the head, place the new
                        // link at result_position, then shift the tail one slot.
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
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = fromJ;
                        listP[result_position] = fromK;
                        listQ[result_position] = toJ;
                        listR[result_position] = toK;
                        // The tail copy runs evtMembers - result_position times, which is zero
                        // when the link is appended at the end.
                        for (int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        // evtMembers is raised only after the tail loop, because the loop bound
                        // depends on the old count.
                        evtMembers = evtMembers + 1;
                        editFlag = true;
                        // After adding a link, the list screen is dropped and the link screen is
                        // shown instead of the task list.
                        vg3.removeViewAt(1);
                        modeFlag = 1;
                        LinkTop();
                    });
                });

                /******************************************************************
                 * このタスクへのリンクを追加
                 ******************************************************************/
                linkToIcon.setOnClickListener(v -> {
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
                    }
                    View linkView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);
                    final TextView fromStart = linkView.findViewById(R.id.link_textView2);
                    final TextView fromEnd = linkView.findViewById(R.id.link_textView3);
                    final TextView fromPerson = linkView.findViewById(R.id.link_textView4);
                    final TextView toStart = linkView.findViewById(R.id.link_textView6);
                    final TextView toEnd = linkView.findViewById(R.id.link_textView7);
                    final TextView toPerson = linkView.findViewById(R.id.link_textView8);
                    final Spinner spinnerFrom = linkView.findViewById(R.id.link_spinner1);
                    final Spinner spinnerTo = linkView.findViewById(R.id.link_spinner2);
                    ((TextView) linkView.findViewById(R.id.link_arrow))
                            .setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
                    ArrayAdapter<String> adapter_link = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter_link.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFrom.setAdapter(adapter_link);
                    spinnerTo.setAdapter(adapter_link);
                    spinnerFrom.setSelection(result_position);
                    spinnerTo.setSelection(result_position);
                    fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    fromPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    toPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    // Mirror of the handler above. Here the source stays on the edited row and
                    // only the target is picked.
                    spinnerFrom.setEnabled(false);
                    spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                            toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[pos]), jdnToWeekday((long) listC[pos])));
                            toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[pos]), jdnToWeekday((long) listB[pos])));
                            toPerson.setText(String.format(getString(R.string.link_owr), listG[pos]));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                    addContentView(linkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 3;
                    TextView link_delete = linkView.findViewById(R.id.il_delete);
                    TextView link_cancel = linkView.findViewById(R.id.il_cancel);
                    TextView link_update = linkView.findViewById(R.id.il_update);
                    link_delete.setText("");
                    link_update.setText(getString(R.string.addLink));
                    link_cancel.setOnClickListener(v1 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);
                        modeFlag = 1;
                    });
                    // Same self-link check, duplicate check and ordered insert as the handler
                    // above.
                    link_update.setOnClickListener(v1 -> {
                        int fromPos = spinnerFrom.getSelectedItemPosition();
                        int toPos = spinnerTo.getSelectedItemPosition();
                        if (fromPos == toPos) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        int fromJ = listJ[fromPos];
                        int fromK = listK[fromPos];
                        int toJ = listJ[toPos];
                        int toK = listK[toPos];
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ && listP[i] == fromK && listQ[i] == toJ && listR[i] == toK) {
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkExs))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                                return;
                            }
                        }
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);

                        //リンクの挿入位置を探す
                        result_position = evtMembers;
                        // Same ordering scan as above, keyed on from-task, from-subtask, to-task
                        // and to-subtask.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ) {
                                for (int j = i; j < evtMembers; j++) {
                                    if (listO[j] > fromJ) {
                                        result_position = j;
                                        break;
                                    }
                                    if (listP[j] == fromK) {
                                        for (int k = j; k < evtMembers; k++) {
                                            if (listO[k] > fromJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listO[k] == fromJ && listP[k] > fromK) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listQ[k] == toJ) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if (listO[l] > fromJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] > fromK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] == fromK && listQ[l] > toJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listR[l] > toK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                }
                                            } else if (listQ[k] > toJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else if (listP[j] > fromK) {
                                        result_position = j;
                                        break;
                                    }
                                    if (result_position != evtMembers) {
                                        break;
                                    }
                                }
                                if (result_position != evtMembers) {
                                    break;
                                }
                            } else if (listO[i] > fromJ) {
                                result_position = i;
                                break;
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
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = fromJ;
                        listP[result_position] = fromK;
                        listQ[result_position] = toJ;
                        listR[result_position] = toK;
                        for (int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        evtMembers = evtMembers + 1;
                        editFlag = true;
                        vg3.removeViewAt(1);
                        modeFlag = 1;
                        LinkTop();
                    });
                });
            }
        });

        /******************************************************************
         * タスクの追加
         ******************************************************************/
        textView5.setOnClickListener(v -> {
            // First step of adding a row: choose type, numbers and dates. The full editor opens
            // after this dialog is confirmed.
            View wbsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_wbs, null);
            final Spinner spinnerType = wbsView.findViewById(R.id.dialog_wbs1);
            final EditText edtWbs1 = wbsView.findViewById(R.id.dialog_wbs2);
            final EditText edtWbs2 = wbsView.findViewById(R.id.dialog_wbs3);
            final TextView txtWbsStart = wbsView.findViewById(R.id.dialog_wbs6);
            final TextView txtWbsEnd = wbsView.findViewById(R.id.dialog_wbs7);
            final TextView txtWbsCancel = wbsView.findViewById(R.id.dialog_wbs4);
            final TextView txtWbsOkay = wbsView.findViewById(R.id.dialog_wbs5);
            ArrayAdapter<String> adapter_type = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
            adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerType.setAdapter(adapter_type);
            // Defaults to a task.
            spinnerType.setSelection(1);
            edtWbs2.setEnabled(false);
            // Both dates start at today, so the first check passes with equal dates.
            txtWbsStart.setText(jdnJustToday());
            txtWbsEnd.setText(jdnJustToday());
            txtWbsOkay.setText(getString(R.string.insertTask));
            spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                    if (pos == 0) {  //マイルストーン
                        edtWbs2.setText("0");
                        edtWbs2.setEnabled(false);
                        txtWbsEnd.setEnabled(false);
                        // A milestone takes a single date, so its start is set equal to its end.
                        txtWbsStart.setText(txtWbsEnd.getText());
                        txtWbsOkay.setText(getString(R.string.insertMileStone));
                    } else if (pos == 1) {  //通常タスク
                        edtWbs2.setText("0");
                        edtWbs2.setEnabled(false);
                        txtWbsEnd.setEnabled(true);
                        txtWbsOkay.setText(getString(R.string.insertTask));
                    } else {  //サブタスク
                        // Only a subtask asks for a subtask number; the other types fix it at 0.
                        edtWbs2.setText("");
                        edtWbs2.setEnabled(true);
                        txtWbsEnd.setEnabled(true);
                        txtWbsOkay.setText(getString(R.string.insertSubTask));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            txtWbsStart.setOnClickListener(v1 -> new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                String ymd_string = String.format("%04d", y) + "."
                        + String.format("%02d", m + 1) + "."
                        + String.format("%02d", d);
                txtWbsStart.setText(ymd_string);
                // With a milestone selected, the end follows the start.
                if (spinnerType.getSelectedItemPosition() == 0) {
                    txtWbsEnd.setText(ymd_string);
                }
            },
                    Integer.parseInt(txtWbsStart.getText().toString().substring(0, 4)),
                    Integer.parseInt(txtWbsStart.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(txtWbsStart.getText().toString().substring(8, 10))).show());
            txtWbsEnd.setOnClickListener(v1 -> new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int y, int m, int d) {
                    String ymd_string = String.format("%04d", y) + "."
                            + String.format("%02d", m + 1) + "."
                            + String.format("%02d", d);
                    txtWbsEnd.setText(ymd_string);
                }
            },
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(0, 4)),
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(8, 10))).show());
            addContentView(wbsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            modeFlag = 7;
            txtWbsCancel.setOnClickListener(v1 -> {
                ViewGroup vg2 = findViewById(android.R.id.content);
                vg2.removeViewAt(2);
                modeFlag = 1;
            });
            txtWbsOkay.setOnClickListener(v1 -> {
                int type = spinnerType.getSelectedItemPosition();
                String wbs1 = edtWbs1.getText().toString();
                String wbs2 = edtWbs2.getText().toString();
                // For milestones and tasks the subtask field already holds "0", so only a subtask
                // can fail this check on it.
                if (wbs1.equals("") || wbs2.equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                    return;
                }
                String checkStart = txtWbsStart.getText().toString().substring(0, 4)
                        + txtWbsStart.getText().toString().substring(5, 7)
                        + txtWbsStart.getText().toString().substring(8, 10);
                String checkEnd = txtWbsEnd.getText().toString().substring(0, 4)
                        + txtWbsEnd.getText().toString().substring(5, 7)
                        + txtWbsEnd.getText().toString().substring(8, 10);
                if (Integer.parseInt(checkStart) > Integer.parseInt(checkEnd)) {
                    Toast.makeText(MainActivity.this, getString(R.string.dateBad), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Task number 0 is refused, and so is subtask number 0 for a subtask.
                if (wbs1.equals("0")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type == 2 && wbs2.equals("0")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                    return;
                }
                //最後のタスク番号より大きければ次の番号にする
                if (members > 0) {
                    // A number past the last task is pulled down to the next free one. Example:
                    // with 7 as the last number, typing 20 gives 8.
                    if (Integer.parseInt(wbs1) > listJ[members - 1]) {
                        wbs1 = String.valueOf(listJ[members - 1] + 1);
                    }
                }
                // Resetting here makes a plain insert the default. Only the full-copy dialog sets
                // copySub again.
                copySub = 0;
                ViewGroup vg = findViewById(android.R.id.content);
                // The add dialog is removed so the editor can take child 2.
                vg.removeViewAt(2);

                View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_dialog, null);
                final EditText edt1 = inputView.findViewById(R.id.dialog_editText1);
                final EditText edt2 = inputView.findViewById(R.id.dialog_editText2);
                final EditText edt3 = inputView.findViewById(R.id.dialog_editText3);
                final TextView textViewRange_2 = inputView.findViewById(R.id.dialog_textView3);
                final TextView textViewShin = inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewTachi = inputView.findViewById(R.id.dialog_textView5);
                final EditText edt6 = inputView.findViewById(R.id.dialog_editText6);
                final SeekBar seekBar = inputView.findViewById(R.id.dialog_seekBar1);
                final TextView textViewPer = inputView.findViewById(R.id.dialog_textView2);
                final TextView textViewRate = inputView.findViewById(R.id.dialog_textView7);
                final TextView shareIcon = inputView.findViewById(R.id.dialog_textView9);
                final TextView weekDayShin = inputView.findViewById(R.id.dialog_textView10);
                final TextView weekDayTachi = inputView.findViewById(R.id.dialog_textView11);
                final TextView copyIcon = inputView.findViewById(R.id.dialog_textView12);
                final TextView fullCopyIcon = inputView.findViewById(R.id.dialog_textView13);
                final TextView costBudget = inputView.findViewById(R.id.dialog_textView14);
                final TextView costCalc = inputView.findViewById(R.id.dialog_textView15);
                final TextView costConsume = inputView.findViewById(R.id.dialog_textView16);
                final EditText edt8 = inputView.findViewById(R.id.dialog_editText8);
                final Spinner spinnerInput = inputView.findViewById(R.id.dialog_spinner);
                ArrayAdapter<String> adapter_input = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
                adapter_input.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerInput.setAdapter(adapter_input);
                spinnerInput.setSelection(type);
                spinnerInput.setEnabled(false);
                edt1.setText(wbs1);
                edt1.setEnabled(false);
                edt2.setText(wbs2);
                edt2.setEnabled(false);
                edt3.requestFocus();
                // The dotted dates are rebuilt from the checked digits.
                String startString = checkStart.substring(0, 4) + "." + checkStart.substring(4, 6) + "." + checkStart.substring(6, 8);
                String endString = checkEnd.substring(0, 4) + "." + checkEnd.substring(4, 6) + "." + checkEnd.substring(6, 8);
                textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(endString) - yyyymmddToJdn(startString) + 1L)));
                textViewShin.setText(startString);
                textViewTachi.setText(endString);
                weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(startString))));
                weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(endString))));
                copyIcon.setText("");
                fullCopyIcon.setText("");
                // Only tasks show the colour, but the default is stored for every type.
                if (type == 1) {
                    textViewPer.setTextColor(Color.rgb(0xF3, 0x98, 0x00));
                }
                tempColor = "F39800";
                textViewRate.setText("0%");
                seekBar.setProgress(0);
                costBudget.setText(minuteConvert(0));
                costConsume.setText(minuteConvert(0));
                Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                shareIcon.setTypeface(typeface1);
                costCalc.setTypeface(typeface1);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        textViewRate.setText(String.format(getString(R.string.progress), progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });

                textViewPer.setOnClickListener(v2 -> {
                    if (type == 1) {
                        colorDialog = new Dialog(MainActivity.this);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);

                        View notiView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                        ImageButton imgBut0 = notiView.findViewById(R.id.patternImage0);
                        ImageButton imgBut1 = notiView.findViewById(R.id.patternImage1);
                        ImageButton imgBut2 = notiView.findViewById(R.id.patternImage2);
                        ImageButton imgBut3 = notiView.findViewById(R.id.patternImage3);
                        ImageButton imgBut4 = notiView.findViewById(R.id.patternImage4);
                        ImageButton imgBut5 = notiView.findViewById(R.id.patternImage5);
                        ImageButton imgBut6 = notiView.findViewById(R.id.patternImage6);
                        ImageButton imgBut7 = notiView.findViewById(R.id.patternImage7);
                        ImageButton imgBut8 = notiView.findViewById(R.id.patternImage8);
                        ImageButton imgBut9 = notiView.findViewById(R.id.patternImage9);
                        ImageButton imgBut10 = notiView.findViewById(R.id.patternImage10);
                        ImageButton imgBut11 = notiView.findViewById(R.id.patternImage11);

                        imgBut0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                        imgBut1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                        imgBut2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                        imgBut3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                        imgBut4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                        imgBut5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                        imgBut6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                        imgBut7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                        imgBut8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                        imgBut9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                        imgBut10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                        imgBut11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                        imgBut0.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0xE6,0x00,0x12));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        });
                        imgBut1.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0xF3,0x98,0x00));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        });
                        imgBut2.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0xFF,0xF1,0x00));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        });
                        imgBut3.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x8F,0xC3,0x1F));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        });
                        imgBut4.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x99,0x44));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        });
                        imgBut5.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x9E,0x96));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        });
                        imgBut6.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0xA0,0xE9));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        });
                        imgBut7.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x00,0x68,0xB7));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        });
                        imgBut8.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x1D,0x20,0x88));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        });
                        imgBut9.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0x92,0x07,0x83));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        });
                        imgBut10.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0xE4,0x00,0x7F));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        });
                        imgBut11.setOnClickListener(v3 -> {
                            textViewPer.setTextColor(Color.rgb(0xE5,0x00,0x4F));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        });

                        builder.setView(notiView);

                        colorDialog = builder.create();
                        colorDialog.show();
                    }
                });

                //期間の日数から終了日を変更する
                textViewRange_2.setOnClickListener(v2 -> {
                    // Milestones have no length to pick.
                    if (type != 0) {
                        View view_day_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
                        final NumberPicker day_dp = view_day_number.findViewById(R.id.daysPick);
                        int all_days = (int) (yyyymmddToJdn(textViewTachi.getText().toString())
                                - yyyymmddToJdn(textViewShin.getText().toString()) + 1L);
                        // The picker allows 1 day up to the current length plus 364. The new end
                        // is start + days - 1; example: start day 100 with 5 days gives day 104.
                        day_dp.setMaxValue(all_days + 364);
                        day_dp.setMinValue(1);
                        day_dp.setValue(all_days);
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setView(view_day_number)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                    textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1));
                                    weekDayTachi.setText(String.format(getString(R.string.brackets),
                                            jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1)));
                                    textViewRange_2.setText(String.format(getString(R.string.period), day_dp.getValue()));
                                })
                                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                                })
                                .show();
                    }
                });

                textViewShin.setOnClickListener(v2 -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewShin.setText(ymd_string);
                                        weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        // With a milestone selected, the end follows the start.
                                        if (spinnerInput.getSelectedItemPosition() == 0) {
                                            textViewTachi.setText(ymd_string);
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        } else if (which == 1) {
                                            textViewTachi.setText(yyyymmddPLusDays(ymd_string, dist));
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10))).show();
                                }
                            })
                            .show();
                });

                textViewTachi.setOnClickListener(v2 -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewTachi.setText(ymd_string);
                                        weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        if (which == 1) {
                                            textViewShin.setText(yyyymmddPLusDays(ymd_string, -dist));
                                            weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10))).show();
                                }
                            })
                            .show();
                });

                costBudget.setOnClickListener(v2 -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });

                costCalc.setOnClickListener(v2 -> {
                    if(hourConvert(costConsume.getText().toString()) != 0) {
                        float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                        if (rate > 100.0f) {
                            Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                        }else {
                            seekBar.setProgress((int)rate);
                            textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                        }
                    }else{
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    }
                });

                costConsume.setOnClickListener(v2 -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });

                //マイルストーンの時は開始日だけの変更
                if (type == 0) {
                    textViewTachi.setEnabled(false);
                }
                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                modeFlag = 3;
                TextView textView_delete = inputView.findViewById(R.id.id_delete);
                TextView textView_cancel = inputView.findViewById(R.id.id_cancel);
                TextView textView_update = inputView.findViewById(R.id.id_update);
                textView_delete.setText("");
                textView_delete.setEnabled(false);
                copyIcon.setText(getString(R.string.copyString));

                //既存の同じ種類のタスクから内容をコピーする
                copyIcon.setOnClickListener(v2 -> {
                    // Only rows of the same type can be copied from. copyUnit maps each choice
                    // back to its row.
                    List<Integer> copyUnit = new ArrayList<>();
                    for (int i = 0; i < members; i++) {
                        if (listE[i] == type) {
                            copyUnit.add(i);
                        }
                    }
                    String[] copyNames = new String[copyUnit.size()];
                    for (int i = 0; i < copyUnit.size(); i++) {
                        int unit = copyUnit.get(i);
                        copyNames[i] = getString(R.string.spinner, listJ[unit], listK[unit], listA[unit]);
                    }
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(copyNames, (dialog, which) -> {
                                int index = copyUnit.get(which);
                                edt3.setText(listA[index]);
                                // The source's length is copied; the start date chosen here is
                                // kept.
                                textViewTachi.setText(yyyymmddPLusDays(textViewShin.getText().toString(), (int) (listB[index] - listC[index])));
                                weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                edt6.setText(listG[index]);
                                // Consumed time is copied but budget is not, and progress stays as
                                // set here.
                                costConsume.setText(minuteConvert(listM[index]));
                                edt8.setText(listD[index]);
                                if (type == 1) {
                                    tempColor = listI[index];
                                    textViewPer.setTextColor(Color.rgb(
                                            Integer.parseInt(listI[index].substring(0, 2), 16),
                                            Integer.parseInt(listI[index].substring(2, 4), 16),
                                            Integer.parseInt(listI[index].substring(4, 6), 16)));
                                }
                            })
                            .show();
                });

                // Copying with subtasks is offered for tasks only.
                if (type == 1) {
                    fullCopyIcon.setText(getString(R.string.fullCopy));
                } else {
                    fullCopyIcon.setEnabled(false);
                }

                //サブタスクを含めてタスクをコピーする
                fullCopyIcon.setOnClickListener(v2 -> {
                    ((ViewGroup) findViewById(android.R.id.content)).getChildAt(2).setVisibility(View.INVISIBLE);
                    View copyView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_copy_wbs, null);
                    final EditText edt_copy_wbs1 = copyView.findViewById(R.id.dialog_copy_wbs2);
                    final EditText edt_copy_wbs2 = copyView.findViewById(R.id.dialog_copy_wbs3);
                    final TextView txtVw_copy_cancel = copyView.findViewById(R.id.dialog_copy_wbs4);
                    final TextView txtVw_copy_ok = copyView.findViewById(R.id.dialog_copy_wbs5);
                    // Only a task number is asked for; the subtask number stays 0.
                    edt_copy_wbs2.setText("0");
                    edt_copy_wbs2.setEnabled(false);
                    addContentView(copyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The editor is hidden, not removed, so its fields survive. The copy dialog
                    // sits above it as child 3.
                    modeFlag = 11;
                    txtVw_copy_cancel.setOnClickListener(v3 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        vg3.getChildAt(2).setVisibility(View.VISIBLE);
                        modeFlag = 3;
                    });
                    txtVw_copy_ok.setOnClickListener(v3 -> {
                        if (edt_copy_wbs1.getText().toString().equals("")) {
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int copyNo = Integer.parseInt(edt_copy_wbs1.getText().toString());
                        int index = -1;
                        for (int i = 0; i < members; i++) {
                            // The source must be a task row with this number; the first match is
                            // used.
                            if (listJ[i] == copyNo && listE[i] == 1) {
                                index = i;
                                break;
                            }
                        }
                        if (index < 0) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.noTask))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        // A non-zero copySub makes saving take the full-copy branch.
                        copySub = copyNo;
                        edt3.setText(listA[index]);
                        textViewTachi.setText(yyyymmddPLusDays(textViewShin.getText().toString(), (int) (listB[index] - listC[index])));
                        weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                        edt6.setText(listG[index]);
                        costConsume.setText(minuteConvert(listM[index]));
                        edt8.setText(listD[index]);
                        tempColor = listI[index];
                        textViewPer.setTextColor(Color.rgb(
                                Integer.parseInt(listI[index].substring(0, 2), 16),
                                Integer.parseInt(listI[index].substring(2, 4), 16),
                                Integer.parseInt(listI[index].substring(4, 6), 16)));
                        // Both copy icons are disabled so the chosen source cannot change before
                        // saving.
                        copyIcon.setEnabled(false);
                        fullCopyIcon.setEnabled(false);
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        vg3.getChildAt(2).setVisibility(View.VISIBLE);
                        modeFlag = 3;
                    });
                });

                textView_cancel.setOnClickListener(v2 -> {
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    modeFlag = 1;
                });

                textView_update.setOnClickListener(v2 -> {
                    if (edt3.getText().toString().equals("")) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.titleAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    // Years above 2100 are refused for both dates.
                    if (Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)) > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    if (Integer.parseInt(textViewShin.getText().toString().substring(0, 4)) > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    String checkIn = textViewShin.getText().toString().substring(0, 4)
                            + textViewShin.getText().toString().substring(5, 7)
                            + textViewShin.getText().toString().substring(8, 10);
                    String checkOut = textViewTachi.getText().toString().substring(0, 4)
                            + textViewTachi.getText().toString().substring(5, 7)
                            + textViewTachi.getText().toString().substring(8, 10);
                    // Same yyyymmdd comparison as in the row editor. Equal dates are allowed.
                    if (Integer.parseInt(checkIn) > Integer.parseInt(checkOut)) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateBad))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);

                    // Adding a row snapshots everything first. The plain-insert and subtask
                    // branches then change link numbers in place. The full-copy branch rebuilds
                    // the link arrays at a larger size.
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

                    int taskType = spinnerInput.getSelectedItemPosition();
                    int wbsNo = Integer.parseInt(edt1.getText().toString());
                    double endJdn = ymdToJdn(Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10)));
                    double startJdn = ymdToJdn(Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10)));

                    // Milestones, and tasks added without copying subtasks, go in as a single row
                    // at task level. copySub is 0 unless the full-copy dialog succeeded.
                    if (taskType == 0 || (taskType == 1 && copySub == 0)) {  //マイルストーン・通常タスク
                        result_position = 0;
                        if (members > 0) {
                            // A number above the last task's number is appended as last + 1.
                            // Otherwise the new row takes the typed number and goes in front of
                            // the first row carrying it. All later rows shift one number up.
                            if (wbsNo > listJ[members - 1]) {
                                t_members = listJ[members - 1] + 1;
                                result_position = members;
                            } else {
                                t_members = wbsNo;
                                // Stops at the first row whose task number equals wbsNo, which is
                                // that task's own row because rows are kept in task-number order.
                                for (int i = 0; i < members && wbsNo != listJ[i]; i++) {
                                    result_position = result_position + 1;
                                }
                            }
                        } else {
                            // In an empty project, the first row always gets number 1, whatever
                            // was typed.
                            t_members = 1;
                        }
                        // Link ends at or above the new number shift up by one so they still point
                        // at the same rows after the renumbering below.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] >= wbsNo) {
                                listO[i] = listEO[i] + 1;
                            }
                            if (listQ[i] >= wbsNo) {
                                listQ[i] = listEQ[i] + 1;
                            }
                        }
                        listA = new String[members + 1];
                        listB = new double[members + 1];
                        listC = new double[members + 1];
                        listD = new String[members + 1];
                        listE = new int[members + 1];
                        listF = new int[members + 1];
                        listG = new String[members + 1];
                        listH = new int[members + 1];
                        listI = new String[members + 1];
                        listJ = new int[members + 1];
                        listK = new int[members + 1];
                        listL = new int[members + 1];
                        listM = new int[members + 1];
                        for (int i = 0; i < result_position; i++) {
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        // New rows always get listF 1 and subtask number 0. Budget and consumed
                        // time start at 0 whatever the cost fields show; only a new subtask keeps
                        // those values.
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = t_members;
                        listK[result_position] = 0;
                        listL[result_position] = 0;
                        listM[result_position] = 0;
                        // The tail shifts one slot down and one task number up. Example: with task
                        // numbers 1, 2, 2 (a subtask), 3, inserting at 2 gives a new 2, then 3,
                        // 3.1 and 4.
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + i] = listEA[result_position + i];
                            listB[result_position + 1 + i] = listEB[result_position + i];
                            listC[result_position + 1 + i] = listEC[result_position + i];
                            listD[result_position + 1 + i] = listED[result_position + i];
                            listE[result_position + 1 + i] = listEE[result_position + i];
                            listF[result_position + 1 + i] = listEF[result_position + i];
                            listG[result_position + 1 + i] = listEG[result_position + i];
                            listH[result_position + 1 + i] = listEH[result_position + i];
                            listI[result_position + 1 + i] = listEI[result_position + i];
                            listJ[result_position + 1 + i] = listEJ[result_position + i] + 1;  //タスク番号を自動的に振りなおす
                            listK[result_position + 1 + i] = listEK[result_position + i];
                            listL[result_position + 1 + i] = listEL[result_position + i];
                            listM[result_position + 1 + i] = listEM[result_position + i];
                        }
                        members = members + 1;
                    } else if (taskType == 1) {  //サブタスクごとコピーした通常タスク
                        // Full copy. First find the source task row, which is the first row
                        // carrying copySub.
                        result_sub_position = 0;
                        for (int i = 0; i < members && copySub != listJ[i]; i++) {
                            result_sub_position = result_sub_position + 1;
                        }
                        int subCount = 0;
                        // Source subtasks are the contiguous rows after the source task with the
                        // same task number. The scan is skipped when the source task is the last
                        // row.
                        if (result_sub_position != members - 1) {
                            for (int i = result_sub_position + 1; i < members && copySub == listJ[i]; i++) {
                                subCount = subCount + 1;
                            }
                        }
                        result_position = 0;
                        if (members > 0) {
                            if (wbsNo > listJ[members - 1]) {
                                t_members = listJ[members - 1] + 1;
                                result_position = members;
                            } else {
                                t_members = wbsNo;
                                for (int i = 0; i < members && wbsNo != listJ[i]; i++) {
                                    result_position = result_position + 1;
                                }
                            }
                        } else {
                            t_members = 1;
                        }
                        //コピー元のタスク内のリンクを数える
                        int linkCount = 0;
                        // Only links with both ends inside the source task are duplicated. Links
                        // to other tasks are not.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listEO[i] == copySub && listEQ[i] == copySub) {
                                linkCount = linkCount + 1;
                            }
                        }
                        // linkPos is the index of the first link whose from-task is at or above
                        // the new number. This relies on links being ordered by from-task.
                        int linkPos = 0;
                        for (int i = 0; i < evtMembers && wbsNo > listEO[i]; i++) {
                            linkPos = linkPos + 1;
                        }
                        listO = new int[evtMembers + linkCount];
                        listP = new int[evtMembers + linkCount];
                        listQ = new int[evtMembers + linkCount];
                        listR = new int[evtMembers + linkCount];
                        for (int i = 0; i < linkPos; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        int k = linkPos;
                        // Duplicated links take the new task number on both ends and keep their
                        // subtask numbers, so they join the copied subtasks the same way as in the
                        // source.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listEO[i] == copySub && listEQ[i] == copySub) {
                                listO[k] = wbsNo;
                                listP[k] = listEP[i];
                                listQ[k] = wbsNo;
                                listR[k] = listER[i];
                                k = k + 1;
                            }
                        }
                        // Every link from linkPos on gets one added to both task numbers, matching
                        // the shift of the rows after the insert.
                        for (int i = linkPos; i < evtMembers; i++) {
                            listO[k] = listEO[i] + 1;
                            listP[k] = listEP[i];
                            listQ[k] = listEQ[i] + 1;
                            listR[k] = listER[i];
                            k = k + 1;
                        }
                        evtMembers = evtMembers + linkCount;

                        // The new block is the task row plus subCount copied subtasks.
                        listA = new String[members + 1 + subCount];
                        listB = new double[members + 1 + subCount];
                        listC = new double[members + 1 + subCount];
                        listD = new String[members + 1 + subCount];
                        listE = new int[members + 1 + subCount];
                        listF = new int[members + 1 + subCount];
                        listG = new String[members + 1 + subCount];
                        listH = new int[members + 1 + subCount];
                        listI = new String[members + 1 + subCount];
                        listJ = new int[members + 1 + subCount];
                        listK = new int[members + 1 + subCount];
                        listL = new int[members + 1 + subCount];
                        listM = new int[members + 1 + subCount];
                        for (int i = 0; i < result_position; i++) {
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = t_members;
                        listK[result_position] = 0;
                        listL[result_position] = 0;
                        listM[result_position] = 0;
                        //サブタスクは開始日からの相対位置を保ってコピーする
                        for (int i = 0; i < subCount; i++) {
                            // src walks the source subtasks in the snapshot, and dst walks the
                            // slots right after the new task row.
                            int src = result_sub_position + 1 + i;
                            int dst = result_position + 1 + i;
                            listA[dst] = listEA[src];
                            // Each copied subtask keeps its offset from the task start and its own
                            // length. Example: source task starts on day 100 and a subtask runs
                            // from day 103 to 105. With the new task starting on day 200, the copy
                            // runs from day 203 to 205.
                            listB[dst] = listC[result_position] + listEC[src] - listEC[result_sub_position] + listEB[src] - listEC[src];
                            listC[dst] = listC[result_position] + listEC[src] - listEC[result_sub_position];
                            listD[dst] = listED[src];
                            listE[dst] = listEE[src];
                            listF[dst] = listEF[src];
                            listG[dst] = listEG[src];
                            // Progress and budget are reset in the copy. Description, type, listF,
                            // person, colour, subtask number and consumed time are carried over.
                            listH[dst] = 0;
                            listI[dst] = listEI[src];
                            listJ[dst] = t_members;
                            listK[dst] = listEK[src];
                            listL[dst] = 0;
                            listM[dst] = listEM[src];
                        }
                        // Rows after the insert point move down by the whole block, and their task
                        // numbers go up by one.
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + subCount + i] = listEA[result_position + i];
                            listB[result_position + 1 + subCount + i] = listEB[result_position + i];
                            listC[result_position + 1 + subCount + i] = listEC[result_position + i];
                            listD[result_position + 1 + subCount + i] = listED[result_position + i];
                            listE[result_position + 1 + subCount + i] = listEE[result_position + i];
                            listF[result_position + 1 + subCount + i] = listEF[result_position + i];
                            listG[result_position + 1 + subCount + i] = listEG[result_position + i];
                            listH[result_position + 1 + subCount + i] = listEH[result_position + i];
                            listI[result_position + 1 + subCount + i] = listEI[result_position + i];
                            listJ[result_position + 1 + subCount + i] = listEJ[result_position + i] + 1;  //タスク番号を自動的に振りなおす
                            listK[result_position + 1 + subCount + i] = listEK[result_position + i];
                            listL[result_position + 1 + subCount + i] = listEL[result_position + i];
                            listM[result_position + 1 + subCount + i] = listEM[result_position + i];
                        }
                        members = members + (subCount + 1);
                    } else {  //サブタスク
                        // Subtask insert. The typed task number must belong to an existing task
                        // row.
                        int subNo = Integer.parseInt(edt2.getText().toString());
                        result_position = 0;
                        // Looks for a row with this task number and type 1. A milestone carrying
                        // the same number does not count as a parent.
                        for (int i = 0; i < members && (wbsNo != listEJ[i] || listEE[i] != 1); i++) {
                            result_position = result_position + 1;
                        }
                        // With no parent task found, this returns before any row or link array is
                        // replaced.
                        if (result_position == members) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.noTask))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        // Steps through the parent's rows until it reaches the typed subtask
                        // number or the end of the task. subIndex becomes the new subtask number,
                        // so a number beyond the last subtask is clamped to the next free one.
                        // Example: with 3.1 and 3.2 present, typing 3.5 adds 3.3. Typing 3.2 adds
                        // a new 3.2, and the old one becomes 3.3.
                        int subIndex = 0;
                        for (int i = result_position; i < members && wbsNo == listEJ[i] && subNo != listEK[i]; i++) {
                            result_position = result_position + 1;
                            subIndex = subIndex + 1;
                        }
                        // Links to subtasks of this task at or above the typed number move up by
                        // one, in step with the rows renumbered below.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == wbsNo && listP[i] >= subNo) {
                                listP[i] = listP[i] + 1;
                            }
                            if (listQ[i] == wbsNo && listR[i] >= subNo) {
                                listR[i] = listR[i] + 1;
                            }
                        }
                        listA = new String[members + 1];
                        listB = new double[members + 1];
                        listC = new double[members + 1];
                        listD = new String[members + 1];
                        listE = new int[members + 1];
                        listF = new int[members + 1];
                        listG = new String[members + 1];
                        listH = new int[members + 1];
                        listI = new String[members + 1];
                        listJ = new int[members + 1];
                        listK = new int[members + 1];
                        listL = new int[members + 1];
                        listM = new int[members + 1];
                        for (int i = 0; i < result_position; i++) {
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = wbsNo;
                        // The stored subtask number is subIndex, not the typed value. The two
                        // differ when the typed number is past the end.
                        listK[result_position] = subIndex;
                        // Only a new subtask takes its budget and consumed time from the cost
                        // fields.
                        listL[result_position] = hourConvert(costBudget.getText().toString());
                        listM[result_position] = hourConvert(costConsume.getText().toString());
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + i] = listEA[result_position + i];
                            listB[result_position + 1 + i] = listEB[result_position + i];
                            listC[result_position + 1 + i] = listEC[result_position + i];
                            listD[result_position + 1 + i] = listED[result_position + i];
                            listE[result_position + 1 + i] = listEE[result_position + i];
                            listF[result_position + 1 + i] = listEF[result_position + i];
                            listG[result_position + 1 + i] = listEG[result_position + i];
                            listH[result_position + 1 + i] = listEH[result_position + i];
                            listI[result_position + 1 + i] = listEI[result_position + i];
                            listJ[result_position + 1 + i] = listEJ[result_position + i];
                            // Later siblings at or above the typed number move one subtask number
                            // up. Other tasks' rows keep theirs.
                            if (listEJ[result_position + i] == wbsNo && listEK[result_position + i] >= subNo) {
                                listK[result_position + 1 + i] = listEK[result_position + i] + 1;  //サブタスク番号を自動的に振りなおす
                            } else {
                                listK[result_position + 1 + i] = listEK[result_position + i];
                            }
                            listL[result_position + 1 + i] = listEL[result_position + i];
                            listM[result_position + 1 + i] = listEM[result_position + i];
                        }
                        members = members + 1;
                    }
                    // RealUpdate runs after the rows are final and before the automatic link below
                    // is inserted.
                    RealUpdate();

                    //直前のサブタスクからのリンクを追加する
                    if (listK[result_position] > 1) {
                        // A new subtask numbered 2 or higher gets a link from the subtask just
                        // before it to itself. Milestones and task rows have subtask number 0, so
                        // they never get one.
                        int insertPos = 0;
                        for (int i = 0; i < evtMembers; i++) {
                            insertPos = insertPos + 1;
                            if (listO[i] <= listJ[result_position] && listP[i] <= listK[result_position] - 1
                                    && listQ[i] <= listJ[result_position] && listR[i] <= listK[result_position]) {
                                break;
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
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < insertPos; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        // The added link runs from task.subtask-1 to task.subtask, using the
                        // numbers the new row actually received.
                        listO[insertPos] = listJ[result_position];
                        listP[insertPos] = listK[result_position] - 1;
                        listQ[insertPos] = listJ[result_position];
                        listR[insertPos] = listK[result_position];
                        for (int i = 0; i < evtMembers - insertPos; i++) {
                            listO[insertPos + i + 1] = listEO[insertPos + i];
                            listP[insertPos + i + 1] = listEP[insertPos + i];
                            listQ[insertPos + i + 1] = listEQ[insertPos + i];
                            listR[insertPos + i + 1] = listER[insertPos + i];
                        }
                        evtMembers = evtMembers + 1;
                    }
                    editFlag = true;
                    // Child 1 is the list screen. It is rebuilt so the new row shows.
                    vg2.removeViewAt(1);
                    modeFlag = 1;
                    TaskTop();
                });
            });
        });
    }

    //期間の日数から終了日を変更する（開始日は維持）
    void showDurationPicker(final int position,
                            final TextView textViewTachi, final TextView textViewShin,
                            final TextView weekDayTachi, final TextView textViewRange_2,
                            final View v) {
        // Changes a row's length by moving its end; the start is kept. Milestones have no length,
        // so it returns at once.
        if(listE[listU[position]]==0) {
            return;
        }

        View view_day_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
        final NumberPicker day_dp = view_day_number.findViewById(R.id.daysPick);
        // Inclusive day count. Example: start and end on the same day gives 1.
        int all_days = (int) (yyyymmddToJdn(textViewTachi.getText().toString())
                - yyyymmddToJdn(textViewShin.getText().toString()) + 1L);
        day_dp.setMaxValue(all_days + 364);
        day_dp.setMinValue(1);
        day_dp.setValue(all_days);
        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                .setView(view_day_number)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // New end is start + chosen days - 1, so picking 1 makes the end equal the
                    // start.
                    textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1));
                    weekDayTachi.setText(String.format(getString(R.string.brackets),
                            jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1)));
                    textViewRange_2.setText(String.format(getString(R.string.period), day_dp.getValue()));
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                })
                .show();
    }
}
