package jp.gr.java_conf.chronochart_g;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity holding the chart records in parallel arrays: index i of each list* array belongs to
 * the same record, and only the first members entries are searched.
 */
public class MainActivity extends AppCompatActivity {

    private String[] listA;		//タスク名
    private double[] listB; 	//終了時
    private double[] listC; 	//開始時
    private int members;		//データ数
    private String[] listD;		//子タスク名
    private int[] listE;
    private String[] listG;		//売上額
    private String[] listI;		//色文字列
    private int[] listJ;		//WBS番号
    private int[] listK;		//子WBS番号
    private int[] listM;		//開始分

    private String tempColor;
    private int copySub;
    private int modeFlag;    //アイテムコピーモード

    void showPeriodDialog(final int flg, final TextView W3, final TextView W8, final TextView W5, final TextView W6, View W7) {
        // When flg is 0 the period is fixed, so the day picker is never shown.
        if (flg == 0) return;
        //inflater layout
        View layout1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
        NumberPicker NP1 = (NumberPicker) layout1.findViewById(R.id.daysPick);
        // The picker counts days inclusively from W8 to W3 and allows up to 365 days past the
        // current span. Example: W8 at JDN 100 and W3 at JDN 104 give value 5 and maximum 369.
        NP1.setMaxValue((int) (yyyymmddToJdn(W3.getText().toString()) - yyyymmddToJdn(W8.getText().toString())) + 365);
        NP1.setMinValue(1);
        NP1.setValue((int) (yyyymmddToJdn(W3.getText().toString()) - yyyymmddToJdn(W8.getText().toString())) + 1);
        (new AlertDialog.Builder(MainActivity.this))
                .setView(layout1)
                .setCancelable(false) // back-key & touching outside the dialog are disabled.
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // This inverts the picker count: end = start + days - 1, so 1 day ends on the
                    // start date.
                    W3.setText(jdnToYyyyMmDd(yyyymmddToJdn(W8.getText().toString()) + NP1.getValue() - 1));
                    W5.setText(String.format(getString(R.string.brackets),
                            jdnToWeekday(yyyymmddToJdn(W8.getText().toString()) + NP1.getValue() - 1)));
                    W6.setText(String.format(getString(R.string.period), NP1.getValue()));
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    // 何もしない
                })
                .show();
    }

    //WBS確認ダイアログ
    void showCopyWbsPanel(EditText EDT, final int flg, final TextView W3, final TextView W8, final TextView W6, final EditText E2, final TextView T1, final EditText E36, final TextView W5, final TextView W11, final TextView W31, final TextView W75, View W7) {
        ((ViewGroup)findViewById(android.R.id.content)).getChildAt(2).setVisibility(View.INVISIBLE);
        // The overlay is added to the content root and is expected at index 3. Index 2 stays
        // hidden until the overlay is removed again.
        View layoutC = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_copy_wbs, null);
        final EditText itemNo = layoutC.findViewById(R.id.dialog_copy_wbs2);
        final EditText itemNoS = layoutC.findViewById(R.id.dialog_copy_wbs3);
        TextView btnCancel = layoutC.findViewById(R.id.dialog_copy_wbs4);
        TextView btnOK = layoutC.findViewById(R.id.dialog_copy_wbs5);
        addContentView(layoutC, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 11 marks the WBS panel as open, and 3 is restored whenever the panel closes.
        modeFlag = 11;
        btnCancel.setOnClickListener((View v) -> {
            ViewGroup P1 = findViewById(android.R.id.content);
            P1.removeViewAt(3);
            P1.getChildAt(2).setVisibility(View.VISIBLE);
            modeFlag = 3;
        });
        btnOK.setOnClickListener((View v) -> applyWbsSelection(itemNo, itemNoS, EDT, flg, W3, W8, W6, E2, T1, E36, W5, W11, W31, W75, v));
    }

    //アイテムコピーダイアログ
    void applyWbsSelection(EditText E24, EditText E25, EditText EDT, final int flg, final TextView W3, final TextView W8, final TextView W6, final EditText E2, final TextView T1, final EditText E36, final TextView W5, final TextView W11, final TextView W31, final TextView W75, View W7) {
        // An empty WBS number shows the prompt and leaves the panel open.
        if (E24.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
        } else {
            int n = -1;
            // With no sub-number, the first record with a matching WBS number wins whatever its
            // sub-number. Otherwise both numbers must match. On duplicates the lowest index wins.
            if (E25.getText().toString().equals("")) {
                for (int j = 0; j < members; j++) {
                    if (Integer.parseInt(E24.getText().toString()) == listJ[j]) {
                        n = j;
                        break;
                    }
                }
            } else {
                for (int k = 0; k < members; k++) {
                    if (Integer.parseInt(E24.getText().toString()) == listJ[k] && Integer.parseInt(E25.getText().toString()) == listK[k]) {
                        n = k;
                        break;
                    }
                }
            }
            // No match keeps the panel open so the numbers can be corrected.
            if (n == -1) {
                Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
            } else {
                ViewGroup P1 = findViewById(android.R.id.content);
                P1.removeViewAt(3);
                P1.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                EDT.setText(listA[n]);
                // With flg 0 the copy becomes a one-day item. Otherwise the source span is kept
                // with its fraction truncated. Example: listC 10.0 and listB 13.5 give end = start
                // + 3, a period of 4 days.
                if (flg == 0) {
                    W3.setText(W8.getText().toString());
                } else {
                    W3.setText(jdnToYyyyMmDd(yyyymmddToJdn(W8.getText().toString()) + (long) (listB[n] - listC[n])));
                }
                W6.setText(String.format(getString(R.string.period),
                        (int) (yyyymmddToJdn(W3.getText().toString()) - yyyymmddToJdn(W8.getText().toString())) + 1));
                E2.setText(listG[n]);    //ここ、売上データ
                T1.setText(minuteConvert(listM[n]));
                E36.setText(listD[n]);
                W5.setText(String.format(getString(R.string.brackets),
                        jdnToWeekday(yyyymmddToJdn(W3.getText().toString()))));
                // The colour is copied only when flg is 1 and the record's listE flag is 1. listI
                // holds RRGGBB hex, so "FF8000" gives rgb(255, 128, 0).
                if (flg == 1 && listE[n] == 1) {
                    W11.setTextColor(Color.rgb(Integer.parseInt(listI[n].substring(0, 2), 16), Integer.parseInt(listI[n].substring(2, 4), 16), Integer.parseInt(listI[n].substring(4, 6), 16)));
                    tempColor = listI[n];
                }
                // 0 marks this as a plain selection; the "*" on W31 rather than W75 shows which
                // mode was used.
                copySub = 0;
                W31.setText(getString(R.string.copyString) + "*");
                W75.setText(getString(R.string.fullCopy));
            }
        }
    }

    //アイテムコピーダイアログ
    void applyWbsCopy(EditText E24, EditText E25, EditText EDT, final TextView W3, final TextView W8, final TextView W6, final EditText E2, final TextView T1, final EditText E36, final TextView W5, final TextView W11, final TextView W31, final TextView W75, View W7) {
        if (E24.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
        } else {
            int n = -1;
            if (E25.getText().toString().equals("")) {
                for (int j = 0; j < members; j++) {
                    if (Integer.parseInt(E24.getText().toString()) == listJ[j]) {
                        n = j;
                        break;
                    }
                }
            } else {
                for (int k = 0; k < members; k++) {
                    if (Integer.parseInt(E24.getText().toString()) == listJ[k] && Integer.parseInt(E25.getText().toString()) == listK[k]) {
                        n = k;
                        break;
                    }
                }
            }
            if (n == -1) {
                Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
            } else {
                ViewGroup P1 = findViewById(android.R.id.content);
                P1.removeViewAt(3);
                P1.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                EDT.setText(listA[n]);
                W3.setText(jdnToYyyyMmDd(yyyymmddToJdn(W8.getText().toString()) + (long) (listB[n] - listC[n])));
                W6.setText(String.format(getString(R.string.period),
                        (int) (yyyymmddToJdn(W3.getText().toString()) - yyyymmddToJdn(W8.getText().toString())) + 1));
                E2.setText(listG[n]);	//ここ、売上データ
                T1.setText(minuteConvert(listM[n]));
                E36.setText(listD[n]);
                W5.setText(String.format(getString(R.string.brackets),
                        jdnToWeekday(yyyymmddToJdn(W3.getText().toString()))));
                W11.setTextColor(Color.rgb(Integer.parseInt(listI[n].substring(0, 2), 16), Integer.parseInt(listI[n].substring(2, 4), 16), Integer.parseInt(listI[n].substring(4, 6), 16)));
                tempColor = listI[n];
                // The WBS number is parsed again here and kept in copySub, and the "*" moves to
                // W75.
                copySub = Integer.parseInt(E24.getText().toString());
                W31.setText(getString(R.string.copyString));
                W75.setText(getString(R.string.fullCopy) + "*");
            }
        }
    }


}
