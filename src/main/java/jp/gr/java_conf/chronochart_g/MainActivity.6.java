package jp.gr.java_conf.chronochart_g;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Task rows are parallel arrays listA to listM, members entries each, and events are listO to
 * listR, evtMembers entries each. Every reorder must write all arrays of a row together, or fields
 * of different tasks end up mixed.
 */
public class MainActivity extends AppCompatActivity {

    private int t_members, result_position, result_sub_position, sub_task_count, modeFlag;
    private int members, evtMembers;
    private String[] listA, listD, listG, listI, listEA, listED, listEG, listEI;
    private String tempColor;
    private double[] listB, listC, listEB, listEC;
    private int[] listE, listF, listH, listJ, listK, listL, listM, listO, listP, listQ, listR, listEE, listEF, listEH, listEJ, listEK, listEL, listEM, listEO, listEP, listEQ, listER;

    private boolean editFlag = false;

    /*
     * Validates the edited task's title and dates, stores the edited values,
     * then reorders the task and event lists to match the requested move
     * before refreshing the screen.
     */
    void saveEditedTask(EditText title, TextView taskStart, TextView taskFinish, EditText descriptions, EditText relatedTask, SeekBar perCent, TextView modifyTime, TextView attentionVote, EditText moveSIPP, int moveOriginalPosition, EditText moveSubIPP, int moveOriginalSubPosition, View tmp) {
        // An empty title blocks the save, but a title of only spaces passes. Every check returns
        // before any view or array is touched, so a rejected save leaves screen and data as they
        // were.
        if (title.getText().toString().equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.titleAsk))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // The date text is read at fixed offsets: year at 0 to 3, month at 5 to 6, day at 8 to 9.
        // Text shorter than ten characters throws StringIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException. Only years above 2100 are rejected.
        if (Integer.parseInt(taskStart.getText().toString().substring(0, 4)) > 2100) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dateLng))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        if (Integer.parseInt(taskFinish.getText().toString().substring(0, 4)) > 2100) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dateLng))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // Joining year, month and day without the separators gives an eight-digit number whose
        // integer order matches calendar order, so the two dates compare as plain ints.
        String l_jdn1 = taskFinish.getText().toString().substring(0, 4) + taskFinish.getText().toString().substring(5, 7) + taskFinish.getText().toString().substring(8, 10);
        String l_jdn2 = taskStart.getText().toString().substring(0, 4) + taskStart.getText().toString().substring(5, 7) + taskStart.getText().toString().substring(8, 10);
        if (Integer.parseInt(l_jdn1) > Integer.parseInt(l_jdn2)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dateBad))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        ViewGroup rootView = findViewById(android.R.id.content);

        // Index 2 is removed before index 1 further down. Removing index 1 first would shift the
        // other view down into index 1.
        rootView.removeViewAt(2);
        // The edited values go into the live arrays before the snapshot is taken, so a moved row
        // carries them. listE, listF, listJ and listK are not edited here and change only through
        // a move.
        listA[result_position] = title.getText().toString();
        int listKyear = Integer.parseInt(taskStart.getText().toString().substring(0, 4));
        int listKmonth = Integer.parseInt(taskStart.getText().toString().substring(5, 7));
        int listKday = Integer.parseInt(taskStart.getText().toString().substring(8, 10));
        listB[result_position] = ymdToJdn(listKyear, listKmonth, listKday);
        int listLyear = Integer.parseInt(taskFinish.getText().toString().substring(0, 4));
        int listLmonth = Integer.parseInt(taskFinish.getText().toString().substring(5, 7));
        int listLday = Integer.parseInt(taskFinish.getText().toString().substring(8, 10));
        listC[result_position] = ymdToJdn(listLyear, listLmonth, listLday);
        listD[result_position] = descriptions.getText().toString();
        listG[result_position] = relatedTask.getText().toString();
        listH[result_position] = perCent.getProgress();
        listI[result_position] = tempColor;
        listL[result_position] = hourConvert(modifyTime.getText().toString());
        listM[result_position] = hourConvert(attentionVote.getText().toString());

        // A move runs only when the top-level number or the sub position differs from the starting
        // place. Both fields must hold integers, and empty text throws NumberFormatException.
        // Because of ||, moveSubIPP is parsed only when the top-level number is unchanged.
        if (Integer.parseInt(moveSIPP.getText().toString()) != moveOriginalPosition
                || Integer.parseInt(moveSubIPP.getText().toString()) != moveOriginalSubPosition) {

            // The live arrays are rebuilt from these snapshot copies. Every row written below
            // therefore comes from the old order, and one write never feeds another.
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
            for (int j = 0; j < evtMembers; j++) {
                listEO[j] = listO[j];
                listEP[j] = listP[j];
                listEQ[j] = listQ[j];
                listER[j] = listR[j];
            }

            // The row type picks the move. Value 0 moves one row, value 1 moves a row with all
            // rows sharing its listJ, and any other value moves a row inside its group by listK.
            if (listE[result_position] == 0) { // 単独の仕事の移動
                // A target number above the last listJ is capped to the last row, and 1 maps to
                // index 0. A number larger than the current one takes the last row with that
                // number, scanning from the end. A smaller number takes the first row with that
                // number.
                t_members = Integer.parseInt(moveSIPP.getText().toString());

                if (t_members > listJ[members - 1]) {
                    t_members = listJ[members - 1];
                    result_sub_position = members - 1;
                } else if (Integer.parseInt(moveSIPP.getText().toString()) == 1) {
                    t_members = 1;
                    result_sub_position = 0;
                } else if (Integer.parseInt(moveSIPP.getText().toString()) > listJ[result_position]) {
                    t_members = Integer.parseInt(moveSIPP.getText().toString());
                    for (int i = 0; i < members - 1; i++) {
                        if (Integer.parseInt(moveSIPP.getText().toString()) == listJ[members - 1 - i]) {
                            result_sub_position = members - 1 - i;
                            break;
                        }
                    }
                } else {
                    t_members = Integer.parseInt(moveSIPP.getText().toString());
                    for (int i = 0; i < members - 1; i++) {
                        if (Integer.parseInt(moveSIPP.getText().toString()) == listJ[i]) {
                            result_sub_position = i;
                            break;
                        }
                    }
                }

                // Example of a downward move: with listJ [1, 2, 3, 4], moving index 1 to number 4
                // gives result_sub_position 3. Indices 1 and 2 take the old rows 2 and 3 with
                // listJ lowered to 2 and 3, and the moved row lands at index 3 with listJ 4.
                if (result_sub_position > result_position) {
                    // 上から下へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        // The tests read the snapshot listEO and listEQ, not the live arrays. An
                        // event just lowered from the next number is therefore not caught again by
                        // the equality test in the same pass and sent to the target. Events
                        // between the old and new number move up by one, and events on the moved
                        // row follow it.
                        if (listEO[i] > moveOriginalPosition && listEO[i] <= t_members) {
                            listO[i]--;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            listO[i] = t_members;
                        }
                        if (listEQ[i] > moveOriginalPosition && listEQ[i] <= t_members) {
                            listQ[i]--;
                        }
                        if (listEQ[i] == moveOriginalPosition) {
                            listQ[i] = t_members;
                        }
                    }
                    // This runs once the event positions hold their new values and before the task
                    // rows shift.
                    EventOrganize();

                    for (int k = 0; k < result_position; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                    // Rows between the old and new index take the row one below, and their listJ
                    // drops by one to close the gap left by the moved row.
                    for (int k = result_position; k < result_sub_position; k++) {
                        listA[k] = listEA[k + 1];
                        listB[k] = listEB[k + 1];
                        listC[k] = listEC[k + 1];
                        listD[k] = listED[k + 1];
                        listE[k] = listEE[k + 1];
                        listF[k] = listEF[k + 1];
                        listG[k] = listEG[k + 1];
                        listH[k] = listEH[k + 1];
                        listI[k] = listEI[k + 1];
                        listJ[k] = listEJ[k + 1] - 1;
                        listK[k] = listEK[k + 1];
                        listL[k] = listEL[k + 1];
                        listM[k] = listEM[k + 1];
                    }
                    // This copy includes the target index, which the moved row overwrites at the
                    // end.
                    for (int k = result_sub_position; k < members; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                } else {
                    // 下から上へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        // Moving up mirrors moving down: events from the target number up to just
                        // below the old number go up by one.
                        if (listEO[i] < moveOriginalPosition && listEO[i] >= t_members) {
                            listO[i]++;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            listO[i] = t_members;
                        }
                        if (listEQ[i] < moveOriginalPosition && listEQ[i] >= t_members) {
                            listQ[i]++;
                        }
                        if (listEQ[i] == moveOriginalPosition) {
                            listQ[i] = t_members;
                        }
                    }
                    EventOrganize();

                    for (int j = members - 1; j > result_position; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }
                    // Example of an upward move: with listJ [1, 2, 3, 4], moving index 3 to number
                    // 2 gives result_sub_position 1. Indices 2 and 3 take the old rows 1 and 2
                    // with listJ raised to 3 and 4, and the moved row lands at index 1 with listJ
                    // 2.
                    for (int j = result_position; j > result_sub_position; j--) {
                        listA[j] = listEA[j - 1];
                        listB[j] = listEB[j - 1];
                        listC[j] = listEC[j - 1];
                        listD[j] = listED[j - 1];
                        listE[j] = listEE[j - 1];
                        listF[j] = listEF[j - 1];
                        listG[j] = listEG[j - 1];
                        listH[j] = listEH[j - 1];
                        listI[j] = listEI[j - 1];
                        listJ[j] = listEJ[j - 1] + 1;
                        listK[j] = listEK[j - 1];
                        listL[j] = listEL[j - 1];
                        listM[j] = listEM[j - 1];
                    }
                    for (int j = result_sub_position; j > -1; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }
                }

                // 仕事の移動
                listA[result_sub_position] = listEA[result_position];
                listB[result_sub_position] = listEB[result_position];
                listC[result_sub_position] = listEC[result_position];
                listD[result_sub_position] = listED[result_position];
                listE[result_sub_position] = listEE[result_position];
                listF[result_sub_position] = listEF[result_position];
                listG[result_sub_position] = listEG[result_position];
                listH[result_sub_position] = listEH[result_position];
                listI[result_sub_position] = listEI[result_position];
                // The moved row takes the target number, not its old listJ.
                listJ[result_sub_position] = t_members;
                listK[result_sub_position] = listEK[result_position];
                listL[result_sub_position] = listEL[result_position];
                listM[result_sub_position] = listEM[result_position];

            } else if (listE[result_position] == 1) { // 小要素を含めた仕事の移動
                // Starting at -1 leaves the edited row out, so sub_task_count is the number of
                // other rows that share its listJ. For example, a row with listJ 2 followed by two
                // rows with listJ 2 gives 2. The block is moved as sub_task_count + 1 consecutive
                // rows, so the group's rows are expected to follow the edited row directly.
                sub_task_count = -1;
                for (int i = result_position; i < members; i++) {
                    if (listJ[result_position] == listJ[i]) {
                        sub_task_count++;
                    }
                }

                t_members = Integer.parseInt(moveSIPP.getText().toString());
                if (t_members > listJ[members - 1]) {
                    t_members = listJ[members - 1];
                    // Subtracting sub_task_count makes the block end on the last row, or on the
                    // last row with the target number when moving down. For example, with 6 rows
                    // and sub_task_count 2 the block starts at index 3 and fills 3 to 5.
                    result_sub_position = members - 1 - sub_task_count;
                } else if (Integer.parseInt(moveSIPP.getText().toString()) == 1) {
                    t_members = 1;
                    result_sub_position = 0;
                } else if (Integer.parseInt(moveSIPP.getText().toString()) > listJ[result_position]) {
                    t_members = Integer.parseInt(moveSIPP.getText().toString());
                    for (int i = 0; i < members - 1; i++) {
                        if (Integer.parseInt(moveSIPP.getText().toString()) == listJ[members - 1 - i]) {
                            result_sub_position = members - 1 - i - sub_task_count;
                            break;
                        }
                    }
                } else {
                    t_members = Integer.parseInt(moveSIPP.getText().toString());
                    for (int i = 0; i < members - 1; i++) {
                        if (Integer.parseInt(moveSIPP.getText().toString()) == listJ[i]) {
                            result_sub_position = i;
                            break;
                        }
                    }
                }

                if (result_sub_position > result_position) {
                    // 上から下へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        // Events are matched only by top-level number. Events on any row of the
                        // group follow it and keep their listP and listR sub positions.
                        if (listEO[i] > moveOriginalPosition && listEO[i] <= t_members) {
                            listO[i]--;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            listO[i] = t_members;
                        }
                        if (listEQ[i] > moveOriginalPosition && listEQ[i] <= t_members) {
                            listQ[i]--;
                        }
                        if (listEQ[i] == moveOriginalPosition) {
                            listQ[i] = t_members;
                        }
                    }
                    EventOrganize();

                    for (int k = 0; k < result_position; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                    // Each row between the old and new start takes the row sub_task_count + 1
                    // further down, because the whole block frees that many slots.
                    for (int k = result_position; k < result_sub_position; k++) {
                        listA[k] = listEA[k + 1 + sub_task_count];
                        listB[k] = listEB[k + 1 + sub_task_count];
                        listC[k] = listEC[k + 1 + sub_task_count];
                        listD[k] = listED[k + 1 + sub_task_count];
                        listE[k] = listEE[k + 1 + sub_task_count];
                        listF[k] = listEF[k + 1 + sub_task_count];
                        listG[k] = listEG[k + 1 + sub_task_count];
                        listH[k] = listEH[k + 1 + sub_task_count];
                        listI[k] = listEI[k + 1 + sub_task_count];
                        listJ[k] = listEJ[k + 1 + sub_task_count] - 1;
                        listK[k] = listEK[k + 1 + sub_task_count];
                        listL[k] = listEL[k + 1 + sub_task_count];
                        listM[k] = listEM[k + 1 + sub_task_count];
                    }
                    // This copy starts at the last slot of the block's new place, which the block
                    // copy below overwrites.
                    for (int k = result_sub_position + sub_task_count; k < members; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                } else {
                    // 下から上へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        if (listEO[i] < moveOriginalPosition && listEO[i] >= t_members) {
                            listO[i]++;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            listO[i] = t_members;
                        }
                        if (listEQ[i] < moveOriginalPosition && listEQ[i] >= t_members) {
                            listQ[i]++;
                        }
                        if (listEQ[i] == moveOriginalPosition) {
                            listQ[i] = t_members;
                        }
                    }
                    EventOrganize();

                    for (int j = members - 1; j > result_position + sub_task_count; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }
                    // Rows from the block's old end down to just past its new end take the row
                    // sub_task_count + 1 above. This opens room for the whole block at
                    // result_sub_position.
                    for (int j = result_position + sub_task_count; j > result_sub_position + sub_task_count; j--) {
                        listA[j] = listEA[j - sub_task_count - 1];
                        listB[j] = listEB[j - sub_task_count - 1];
                        listC[j] = listEC[j - sub_task_count - 1];
                        listD[j] = listED[j - sub_task_count - 1];
                        listE[j] = listEE[j - sub_task_count - 1];
                        listF[j] = listEF[j - sub_task_count - 1];
                        listG[j] = listEG[j - sub_task_count - 1];
                        listH[j] = listEH[j - sub_task_count - 1];
                        listI[j] = listEI[j - sub_task_count - 1];
                        listJ[j] = listEJ[j - sub_task_count - 1] + 1;
                        listK[j] = listEK[j - sub_task_count - 1];
                        listL[j] = listEL[j - sub_task_count - 1];
                        listM[j] = listEM[j - sub_task_count - 1];
                    }
                    for (int j = result_sub_position; j > -1; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }

                }

                // 仕事の移動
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

            } else { // 小要素の移動があった場合
                // Here sub_task_count counts every sub row of the group. The listK - 1 rows before
                // the edited one are added to the edited row and the later rows with the same
                // listJ. For example, sub rows with listK 1, 2, 3 and the edited row at listK 2
                // give 1 + 2 = 3.
                sub_task_count = listK[result_position] - 1;
                for (int i = result_position; i < members; i++) {
                    if (listJ[result_position] == listJ[i]) {
                        sub_task_count++;
                    }
                }

                // For a sub row only moveSubIPP is read, and a changed top-level number is not
                // applied. The target is capped at sub_task_count, and the index is an offset from
                // the edited row. At index 5 with listK 2, target 3 gives index 6 and target 1
                // gives index 4.
                t_members = Integer.parseInt(moveSubIPP.getText().toString());
                if (t_members > sub_task_count) {
                    t_members = sub_task_count;
                    result_sub_position = result_position + t_members - listK[result_position];
                } else if (Integer.parseInt(moveSubIPP.getText().toString()) == 1) {
                    t_members = 1;
                    result_sub_position = result_position - listK[result_position] + 1;
                } else {
                    t_members = Integer.parseInt(moveSubIPP.getText().toString());
                    result_sub_position = result_position + t_members - listK[result_position];
                }

                if (result_sub_position > result_position) {
                    // 上から下へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        // Only events on the edited group, whose listEO equals the original
                        // number, have listP and listR adjusted. Events on other groups are left
                        // as they were.
                        if (listEO[i] == moveOriginalPosition) {
                            if (listEP[i] > moveOriginalSubPosition && listEP[i] <= t_members) {
                                listP[i]--;
                            }
                        }
                        if (listEO[i] == moveOriginalPosition && listEP[i] == moveOriginalSubPosition) {
                            listP[i] = t_members;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            if (listER[i] > moveOriginalSubPosition && listER[i] <= t_members) {
                                listR[i]--;
                            }
                        }
                        if (listEO[i] == moveOriginalPosition && listER[i] == moveOriginalSubPosition) {
                            listR[i] = t_members;
                        }
                    }
                    EventOrganize();

                    for (int k = 0; k < result_position; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                    // Rows passed over inside the group take the row below with listK lowered by
                    // one. listJ is kept because the row stays in its group.
                    for (int k = result_position; k < result_sub_position; k++) {
                        listA[k] = listEA[k + 1];
                        listB[k] = listEB[k + 1];
                        listC[k] = listEC[k + 1];
                        listD[k] = listED[k + 1];
                        listE[k] = listEE[k + 1];
                        listF[k] = listEF[k + 1];
                        listG[k] = listEG[k + 1];
                        listH[k] = listEH[k + 1];
                        listI[k] = listEI[k + 1];
                        listJ[k] = listEJ[k + 1];
                        listK[k] = listEK[k + 1] - 1;
                        listL[k] = listEL[k + 1];
                        listM[k] = listEM[k + 1];
                    }
                    for (int k = result_sub_position; k < members; k++) {
                        listA[k] = listEA[k];
                        listB[k] = listEB[k];
                        listC[k] = listEC[k];
                        listD[k] = listED[k];
                        listE[k] = listEE[k];
                        listF[k] = listEF[k];
                        listG[k] = listEG[k];
                        listH[k] = listEH[k];
                        listI[k] = listEI[k];
                        listJ[k] = listEJ[k];
                        listK[k] = listEK[k];
                        listL[k] = listEL[k];
                        listM[k] = listEM[k];
                    }
                } else {
                    // 下から上へ移動させたとき

                    // イベントの位置整理
                    for (int i = 0; i < evtMembers; i++) {
                        if (listEO[i] == moveOriginalPosition) {
                            if (listEP[i] < moveOriginalSubPosition && listEP[i] >= t_members) {
                                listP[i]++;
                            }
                        }
                        if (listEO[i] == moveOriginalPosition && listEP[i] == moveOriginalSubPosition) {
                            listP[i] = t_members;
                        }
                        if (listEO[i] == moveOriginalPosition) {
                            if (listER[i] < moveOriginalSubPosition && listER[i] >= t_members) {
                                listR[i]++;
                            }
                        }
                        if (listEO[i] == moveOriginalPosition && listER[i] == moveOriginalSubPosition) {
                            listR[i] = t_members;
                        }
                    }
                    EventOrganize();

                    for (int j = members - 1; j > result_position; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }
                    // Rows passed over inside the group take the row above with listK raised by
                    // one, and listJ is kept.
                    for (int j = result_position; j > result_sub_position; j--) {
                        listA[j] = listEA[j - 1];
                        listB[j] = listEB[j - 1];
                        listC[j] = listEC[j - 1];
                        listD[j] = listED[j - 1];
                        listE[j] = listEE[j - 1];
                        listF[j] = listEF[j - 1];
                        listG[j] = listEG[j - 1];
                        listH[j] = listEH[j - 1];
                        listI[j] = listEI[j - 1];
                        listJ[j] = listEJ[j - 1];
                        listK[j] = listEK[j - 1] + 1;
                        listL[j] = listEL[j - 1];
                        listM[j] = listEM[j - 1];
                    }
                    for (int j = result_sub_position; j > -1; j--) {
                        listA[j] = listEA[j];
                        listB[j] = listEB[j];
                        listC[j] = listEC[j];
                        listD[j] = listED[j];
                        listE[j] = listEE[j];
                        listF[j] = listEF[j];
                        listG[j] = listEG[j];
                        listH[j] = listEH[j];
                        listI[j] = listEI[j];
                        listJ[j] = listEJ[j];
                        listK[j] = listEK[j];
                        listL[j] = listEL[j];
                        listM[j] = listEM[j];
                    }
                }

                // 仕事の移動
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
                // The moved sub row keeps its listJ and takes the target as its sub position.
                listK[result_sub_position] = t_members;
                listL[result_sub_position] = listEL[result_position];
                listM[result_sub_position] = listEM[result_position];
            }

        }

        // This runs for every accepted save, with or without a move.
        RealUpdate();

        editFlag = true;
        rootView.removeViewAt(1);
        modeFlag = 1;
        TaskTop();
    }
}
