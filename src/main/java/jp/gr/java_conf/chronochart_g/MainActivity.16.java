package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private int evtMembers;
    private String[] listA;
    private double[] listB;
    private double[] listC;
    private String[] listD;
    private int[] listE;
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
    private int[] listF;
    private String[] listG;
    private int[] listH;
    private String[] listI;
    private int[] listJ;
    private int[] listK;
    private int[] listL;
    private int[] listM;
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    private int members;
    private int modeFlag;
    private int result_position;
    private int result_sub_position;
    private int sub_task_count;
    private int t_members;
    private String tempColor;
    private CustomProgressDialog waitDialog;
    private boolean editFlag = false;

    /**
     * Dialog with its own theme and the custom_progress layout, shown while Task_Bio_New runs.
     */
    private class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context,R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * doInBackground runs off the UI thread, and onPostExecute runs on it to rebuild the chart.
     */
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // playFlag makes BioViewTop and AdjustY run only on the first run, while RangeUpdate
            // runs every time.
            if (!playFlag){
                BioViewTop();
                AdjustY();
                playFlag = true;
            }
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clearing waitDialog lets the next confirm start a new task.
            if (waitDialog != null){
                waitDialog.dismiss();
                waitDialog = null;
            }
            mChartView = null;
            // レイアウトのLinearLayoutを取得
            LinearLayout l1 = findViewById(R.id.chart);
            // 最初のグラフのみ削除
            l1.removeViewAt(0);
            mChartCreate();
        }
    }

    /**
     * Checks the edit form and writes its values into the row at result_position. If the order or
     * sub-order changed, moves that row, or its block, through all row arrays and renumbers listO
     * to listR to match. It then starts Task_Bio_New behind the progress dialog.
     */
    void onTaskEditConfirm(
            EditText titleEdit,
            TextView startDate,
            TextView endDate,
            EditText memoEdit,
            EditText placeEdit,
            SeekBar priority_value,
            TextView startTime,
            TextView endTime,
            EditText evtEdit,
            int pos1,
            EditText evcEdit,
            int pos2,
            View procImg) {

        // Checks run in order: empty title, start year, end year, then date order. Each failure
        // shows one alert and leaves the arrays and the form untouched.
        if(titleEdit.getText().toString().equals("")){
            //タイトルが無い
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this);
            alert.setMessage(getString(R.string.titleAsk));
            alert.setCancelable(false);
            alert.setPositiveButton("OK",null);
            // メッセージ表示
            alert.show();
        }else if(Integer.parseInt(startDate.getText().toString().substring(0,4)) > 2100){
            //年数が大きすぎる
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this);
            alert.setMessage(getString(R.string.dateLng));
            alert.setCancelable(false);
            alert.setPositiveButton("OK",null);
            // メッセージ表示
            alert.show();
        }else if(Integer.parseInt(endDate.getText().toString().substring(0,4)) > 2100){
            //年数が大きすぎる
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this);
            alert.setMessage(getString(R.string.dateLng));
            alert.setCancelable(false);
            alert.setPositiveButton("OK",null);
            // メッセージ表示
            alert.show();
        }else if(Integer.parseInt(endDate.getText().toString().substring(0, 4) + endDate.getText().toString().substring(5, 7) + endDate.getText().toString().substring(8, 10)) > Integer.parseInt(startDate.getText().toString().substring(0, 4) + startDate.getText().toString().substring(5, 7) + startDate.getText().toString().substring(8, 10))){
            //終了日が開始日より後
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this);
            alert.setMessage(getString(R.string.dateBad));
            alert.setCancelable(false);
            alert.setPositiveButton("OK",null);
            // メッセージ表示
            alert.show();
        }else{

            // The child at index 1 of the content root is removed only after the input has passed
            // every check.
            ViewGroup vg = findViewById(android.R.id.content);
            vg.removeViewAt(1);

            //値をセット
            listA[result_position] = titleEdit.getText().toString();

            int j_year;
            int j_month;
            int j_date;
            //開始日
            j_year = Integer.parseInt(startDate.getText().toString().substring(0, 4));
            j_month= Integer.parseInt(startDate.getText().toString().substring(5, 7));
            j_date = Integer.parseInt(startDate.getText().toString().substring(8, 10));
            listB[result_position] = ymdToJdn(j_year, j_month, j_date);

            j_year = Integer.parseInt(endDate.getText().toString().substring(0, 4));
            j_month = Integer.parseInt(endDate.getText().toString().substring(5, 7));
            j_date = Integer.parseInt(endDate.getText().toString().substring(8, 10));
            listC[result_position] = ymdToJdn(j_year, j_month, j_date);

            listD[result_position] = memoEdit.getText().toString();
            listG[result_position] = placeEdit.getText().toString();
            listH[result_position] = priority_value.getProgress();
            listI[result_position] = tempColor;
            listL[result_position] = hourConvert(startTime.getText().toString());
            listM[result_position] = hourConvert(endTime.getText().toString());

            // Reordering runs only when the order in evtEdit or the sub-order in evcEdit differs
            // from pos1 or pos2. Both fields must hold integer text, or parseInt throws.
            if ((Integer.parseInt(evtEdit.getText().toString()) != pos1) || (Integer.parseInt(evcEdit.getText().toString()) != pos2)) {//順位に変化がある場合

                //並び替えのためにコピー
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

                // The branch follows listE at result_position. Value 0 moves one row by listJ, 1
                // moves the row plus the later rows sharing its listJ, and any other value moves
                // one row inside its group by listK.
                if (listE[result_position] == 0) { //通常タスクの移動

                    // An order past the last row's listJ is clamped to that row. t_members is the
                    // listJ value the row will take, and result_sub_position is its target index.
                    if (Integer.parseInt(evtEdit.getText().toString()) > listJ[members - 1]) {//出力順を末尾タスクより大きくした時
                        t_members = listJ[members - 1];
                        result_sub_position = members - 1;

                    } else if (Integer.parseInt(evtEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = 0;


                    } else if (Integer.parseInt(evtEdit.getText().toString()) > listJ[result_position]) {
                        t_members = Integer.parseInt(evtEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(evtEdit.getText().toString()) == listJ[members - 1 - i]) {

                                result_sub_position = members - 1 - i;
                                break;
                            }
                        }

                    } else {
                        t_members = Integer.parseInt(evtEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(evtEdit.getText().toString()) == listJ[i]) {

                                result_sub_position = i;
                                break;
                            }
                        }
                    }


                    if (result_sub_position > result_position) { //出力順を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            // The tests read the snapshot listEO, not listO, so an entry just set
                            // to t_members is not decremented again by the first test. Example:
                            // pos1 = 2, t_members = 5 turns 3, 4, 5 into 2, 3, 4 and 2 into 5.
                            if (listEO[i] > pos1 && listEO[i] <= t_members) { listO[i] = listO[i] - 1;}
                            if (listEO[i] == pos1) { listO[i] = t_members;}

                            if (listEQ[i] > pos1 && listEQ[i] <= t_members) { listQ[i] = listQ[i] - 1;}
                            if (listEQ[i] == pos1) { listQ[i] = t_members;}

                        }
                        EventOrganize();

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

                        // Rows between the old and new index slide up by one, and their listJ
                        // drops by one to close the gap. Example with members 5, moving index 1 to
                        // 3: row 1 takes old row 2 and row 2 takes old row 3. Rows 0, 3 and 4 are
                        // copied as is, then index 3 is overwritten below.
                        for (int i = result_position; i < result_sub_position; i++) {
                            listA[i] = listEA[i + 1];
                            listB[i] = listEB[i + 1];
                            listC[i] = listEC[i + 1];
                            listD[i] = listED[i + 1];
                            listE[i] = listEE[i + 1];
                            listF[i] = listEF[i + 1];
                            listG[i] = listEG[i + 1];
                            listH[i] = listEH[i + 1];
                            listI[i] = listEI[i + 1];
                            listJ[i] = listEJ[i + 1] - 1;
                            listK[i] = listEK[i + 1];
                            listL[i] = listEL[i + 1];
                            listM[i] = listEM[i + 1];
                        }

                        // Row result_sub_position is copied here too, but the moved row overwrites
                        // it after the branch.
                        for (int i = result_sub_position; i < members; i++) {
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

                    } else { //出力順を前にする場合

                        for (int i = 0; i < evtMembers; i++) {

                            // Mirror of the later move: entries in [t_members, pos1) go up by one
                            // and pos1 becomes t_members. Example: pos1 = 5, t_members = 2 turns
                            // 2, 3, 4 into 3, 4, 5 and 5 into 2.
                            if (listEO[i] < pos1 && listEO[i] >= t_members) { listO[i] = listO[i] + 1;}
                            if (listEO[i] == pos1) { listO[i] = t_members;}

                            if (listEQ[i] < pos1 && listEQ[i] >= t_members) { listQ[i] = listQ[i] + 1;}
                            if (listEQ[i] == pos1) { listQ[i] = t_members;}
                        }

                        EventOrganize();

                        for (int i = members - 1; i > result_position; i--) {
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

                        // Mirror of the later move: rows from result_sub_position+1 to
                        // result_position take the row above them, with listJ raised by one.
                        for (int i = result_position; i > result_sub_position; i--) {
                            listA[i] = listEA[i - 1];
                            listB[i] = listEB[i - 1];
                            listC[i] = listEC[i - 1];
                            listD[i] = listED[i - 1];
                            listE[i] = listEE[i - 1];
                            listF[i] = listEF[i - 1];
                            listG[i] = listEG[i - 1];
                            listH[i] = listEH[i - 1];
                            listI[i] = listEI[i - 1];
                            listJ[i] = listEJ[i - 1] + 1;
                            listK[i] = listEK[i - 1];
                            listL[i] = listEL[i - 1];
                            listM[i] = listEM[i - 1];
                        }

                        for (int i = result_sub_position; i > -1; i--) {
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
                    }

                    // The moved row lands at result_sub_position with listJ set to t_members. When
                    // the index did not change, this writes it back in place.
                    listA[result_sub_position] = listEA[result_position];
                    listB[result_sub_position] = listEB[result_position];
                    listC[result_sub_position] = listEC[result_position];
                    listD[result_sub_position] = listED[result_position];
                    listE[result_sub_position] = listEE[result_position];
                    listF[result_sub_position] = listEF[result_position];
                    listG[result_sub_position] = listEG[result_position];
                    listH[result_sub_position] = listEH[result_position];
                    listI[result_sub_position] = listEI[result_position];
                    listJ[result_sub_position] = t_members;
                    listK[result_sub_position] = listEK[result_position];
                    listL[result_sub_position] = listEL[result_position];
                    listM[result_sub_position] = listEM[result_position];

                } else if (listE[result_position] == 1) { //繰り返しタスクの移動
                    // Starting at -1 makes the row itself count as zero, so sub_task_count is the
                    // number of later rows sharing its listJ. Example: rows 4, 5 and 6 with the
                    // same listJ give 2, and all three move as one block. The shifts below treat
                    // these rows as contiguous from result_position.
                    sub_task_count = -1;
                    for (int i = result_position; i < members; i++) {
                        if (listJ[result_position] == listJ[i]){ sub_task_count++;}
                    }

                    if (Integer.parseInt(evtEdit.getText().toString()) > listJ[members - 1]) {//出力順を末尾タスクより大きくした時
                        t_members = listJ[members - 1];
                        // Subtracting sub_task_count places the block so its last row ends on the
                        // last row. Example: members 10, sub_task_count 2 gives index 7, and the
                        // block fills rows 7 to 9.
                        result_sub_position = members - 1 - sub_task_count;

                    } else if (Integer.parseInt(evtEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = 0;


                    } else if (Integer.parseInt(evtEdit.getText().toString()) > listJ[result_position]) {
                        t_members = Integer.parseInt(evtEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(evtEdit.getText().toString()) == listJ[members - 1 - i]) {

                                result_sub_position = members - 1 - i - sub_task_count;
                                break;
                            }
                        }

                    } else {
                        t_members = Integer.parseInt(evtEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(evtEdit.getText().toString()) == listJ[i]) {

                                result_sub_position = i;
                                break;
                            }
                        }
                    }

                    if (result_sub_position > result_position) { //出力順を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            if (listEO[i] > pos1 && listEO[i] <= t_members) { listO[i] = listO[i] - 1;}
                            if (listEO[i] == pos1) { listO[i] = t_members;}

                            if (listEQ[i] > pos1 && listEQ[i] <= t_members) { listQ[i] = listQ[i] - 1;}
                            if (listEQ[i] == pos1) { listQ[i] = t_members;}
                        }

                        EventOrganize();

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

                        // Rows after the block slide up past all 1 + sub_task_count block rows,
                        // and their listJ drops by one.
                        for (int i = result_position; i < result_sub_position; i++) {
                            listA[i] = listEA[i + 1 + sub_task_count];
                            listB[i] = listEB[i + 1 + sub_task_count];
                            listC[i] = listEC[i + 1 + sub_task_count];
                            listD[i] = listED[i + 1 + sub_task_count];
                            listE[i] = listEE[i + 1 + sub_task_count];
                            listF[i] = listEF[i + 1 + sub_task_count];
                            listG[i] = listEG[i + 1 + sub_task_count];
                            listH[i] = listEH[i + 1 + sub_task_count];
                            listI[i] = listEI[i + 1 + sub_task_count];
                            listJ[i] = listEJ[i + 1 + sub_task_count] - 1;
                            listK[i] = listEK[i + 1 + sub_task_count];
                            listL[i] = listEL[i + 1 + sub_task_count];
                            listM[i] = listEM[i + 1 + sub_task_count];
                        }

                        // The plain copy starts after the block's target range, because the loop
                        // after the branch writes that range.
                        for (int i = result_sub_position + sub_task_count; i < members; i++) {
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

                    } else { //出力順を前にする場合

                        for (int i = 0; i < evtMembers; i++) {

                            if (listEO[i] < pos1 && listEO[i] >= t_members) { listO[i] = listO[i] + 1;}
                            if (listEO[i] == pos1) { listO[i] = t_members;}

                            if (listEQ[i] < pos1 && listEQ[i] >= t_members) { listQ[i] = listQ[i] + 1;}
                            if (listEQ[i] == pos1) { listQ[i] = t_members;}
                        }

                        EventOrganize();

                        for (int i = members - 1; i > result_position + sub_task_count; i--) {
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

                        // Moving earlier: rows from the block's old end down to just past its new
                        // end take the row sub_task_count + 1 above, with listJ raised by one.
                        for (int i = result_position + sub_task_count; i > result_sub_position + sub_task_count; i--) {
                            listA[i] = listEA[i - sub_task_count - 1];
                            listB[i] = listEB[i - sub_task_count - 1];
                            listC[i] = listEC[i - sub_task_count - 1];
                            listD[i] = listED[i - sub_task_count - 1];
                            listE[i] = listEE[i - sub_task_count - 1];
                            listF[i] = listEF[i - sub_task_count - 1];
                            listG[i] = listEG[i - sub_task_count - 1];
                            listH[i] = listEH[i - sub_task_count - 1];
                            listI[i] = listEI[i - sub_task_count - 1];
                            listJ[i] = listEJ[i - sub_task_count - 1] + 1;
                            listK[i] = listEK[i - sub_task_count - 1];
                            listL[i] = listEL[i - sub_task_count - 1];
                            listM[i] = listEM[i - sub_task_count - 1];
                        }

                        for (int i = result_sub_position; i > -1; i--) {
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
                    }

                    // Writes the whole block into its target range, and every row in it takes
                    // listJ t_members.
                    for (int i = 0; i <= sub_task_count; i++) {
                        listA[result_sub_position + i] = listEA[result_position + i];
                        listB[result_sub_position + i] = listEB[result_position + i];
                        listC[result_sub_position + i] = listEC[result_position + i];
                        listD[result_sub_position + i] = listED[result_position + i];
                        listE[result_sub_position + i] = listEE[result_position + i];
                        listF[result_sub_position + i] = listEF[result_position + i];
                        listG[result_sub_position + i] = listEG[result_position + i];
                        listH[result_sub_position + i] = listEH[result_position + i];
                        listI[result_sub_position + i] = listEI[result_position + i];
                        listJ[result_sub_position + i] = t_members;
                        listK[result_sub_position + i] = listEK[result_position + i];
                        listL[result_sub_position + i] = listEL[result_position + i];
                        listM[result_sub_position + i] = listEM[result_position + i];
                    }


                } else { //繰り返し項目

                    // The arithmetic treats listK as the 1-based place of the row among rows
                    // sharing its listJ, so listK-1 rows come before it and the loop adds itself
                    // and the later ones. Here sub_task_count ends up as the group size, not the
                    // count of following rows as in the listE 1 branch. Example: group of 4,
                    // editing the row with listK 2 gives 1 + 3 = 4.
                    sub_task_count = listK[result_position] - 1;
                    for (int i = result_position; i < members; i++) {
                        if (listJ[result_position] == listJ[i]){ sub_task_count++;}
                    }

                    // A sub-order above the group size is clamped to the last place in the group.
                    if (Integer.parseInt(evcEdit.getText().toString()) > sub_task_count) {//出力順を末尾タスクより大きくした時
                        t_members = sub_task_count;
                        // Target index is the group's first row plus t_members - 1. Example:
                        // result_position 10 with listK 2 means the group starts at 9, so
                        // t_members 4 gives index 12.
                        result_sub_position = t_members + result_position - (listK[result_position]);

                    } else if (Integer.parseInt(evcEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = result_position - (listK[result_position]) + t_members;

                    } else {
                        t_members = Integer.parseInt(evcEdit.getText().toString());
                        result_sub_position = t_members + result_position - (listK[result_position]);
                    }

                    if (result_sub_position > result_position) { //順番を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            // Only entries whose listEO equals pos1 have listP and listR shifted.
                            // listO and listQ stay unchanged in this branch.
                            if (listEO[i] == pos1) {
                                if (listEP[i] > pos2 && listEP[i] <= t_members) { listP[i] = listP[i] - 1;}
                            }
                            if (listEO[i] == pos1 && listEP[i] == pos2) { listP[i] = t_members;}

                            if (listEO[i] == pos1) {
                                if (listER[i] > pos2 && listER[i] <= t_members) { listR[i] = listR[i] - 1;}
                            }
                            if (listEO[i] == pos1 && listER[i] == pos2) { listR[i] = t_members;}
                        }

                        EventOrganize();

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

                        // Same slide as the listE 0 move, but listK changes by one and listJ is
                        // kept, because the row stays inside its group.
                        for (int i = result_position; i < result_sub_position; i++) {
                            listA[i] = listEA[i + 1];
                            listB[i] = listEB[i + 1];
                            listC[i] = listEC[i + 1];
                            listD[i] = listED[i + 1];
                            listE[i] = listEE[i + 1];
                            listF[i] = listEF[i + 1];
                            listG[i] = listEG[i + 1];
                            listH[i] = listEH[i + 1];
                            listI[i] = listEI[i + 1];
                            listJ[i] = listEJ[i + 1];
                            listK[i] = listEK[i + 1] - 1;
                            listL[i] = listEL[i + 1];
                            listM[i] = listEM[i + 1];
                        }

                        for (int i = result_sub_position; i < members; i++) {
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

                    } else { //順番を前にする場合

                        for (int i = 0; i < evtMembers; i++) {

                            if (listEO[i] == pos1) {
                                if (listEP[i] < pos2 && listEP[i] >= t_members) { listP[i] = listP[i] + 1;}
                            }
                            if (listEO[i] == pos1 && listEP[i] == pos2) { listP[i] = t_members;}

                            if (listEO[i] == pos1){
                                if(listER[i] < pos2 && listER[i] >= t_members) { listR[i] = listR[i] + 1;}
                            }
                            if (listEO[i] == pos1 && listER[i] == pos2) { listR[i] = t_members;}
                        }

                        EventOrganize();

                        for (int i = members - 1; i > result_position; i--) {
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

                        for (int i = result_position; i > result_sub_position; i--) {
                            listA[i] = listEA[i - 1];
                            listB[i] = listEB[i - 1];
                            listC[i] = listEC[i - 1];
                            listD[i] = listED[i - 1];
                            listE[i] = listEE[i - 1];
                            listF[i] = listEF[i - 1];
                            listG[i] = listEG[i - 1];
                            listH[i] = listEH[i - 1];
                            listI[i] = listEI[i - 1];
                            listJ[i] = listEJ[i - 1];
                            listK[i] = listEK[i - 1] + 1;
                            listL[i] = listEL[i - 1];
                            listM[i] = listEM[i - 1];
                        }

                        for (int i = result_sub_position; i > -1; i--) {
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

                    }

                    listA[result_sub_position] = listEA[result_position];
                    listB[result_sub_position] = listEB[result_position];
                    listC[result_sub_position] = listEC[result_position];
                    listD[result_sub_position] = listED[result_position];
                    listE[result_sub_position] = listEE[result_position];
                    listF[result_sub_position] = listEF[result_position];
                    listG[result_sub_position] = listEG[result_position];
                    listH[result_sub_position] = listEH[result_position];
                    listI[result_sub_position] = listEI[result_position];
                    listJ[result_sub_position] = listEJ[result_position];
                    // The moved row keeps its listJ and takes t_members as its listK.
                    listK[result_sub_position] = t_members;
                    listL[result_sub_position] = listEL[result_position];
                    listM[result_sub_position] = listEM[result_position];

                }

            }
            RealUpdate();
            editFlag = true;
            modeFlag = 2;

            // The null check keeps a second Task_Bio_New from starting while one is running.
            // onPostExecute sets waitDialog back to null when it finishes.
            if (waitDialog ==null){
                waitDialog = new MainActivity.CustomProgressDialog(this);
                waitDialog.show();
                new Task_Bio_New().execute();
            }
        }

    }
}
