package jp.gr.java_conf.chronochart_g;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private int[] listE;//作業項目ごとの期間の種別 0なら開始日と終了日が同じ
    private int result_position;//結果表で選択された作業項目の位置を記憶

    void showDayCountDialog(TextView to_date, TextView from_date, TextView result_txt, TextView ui3, View ui4) {//最終日から入力ダイアログを始める場合
        // The dialog opens only for items whose start and end can differ.
        if (listE[result_position] != 0) {

            AlertDialog.Builder adBuilder = new AlertDialog.Builder(MainActivity.this);
            //レイアウトを設定する
            //ダイアログをレイアウトファイルで作成したR.layout.input_numberから作成する
            View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
            //レイアウトのNumberPickerを取得する

            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            //初期値・最大値・最小値を設定する
            long dayC = yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1;
            // The maximum lets the period grow by up to 364 days beyond its current length. The
            // minimum of 1 keeps the end date from falling before the start date. For example,
            // 2024.01.01 to 2024.01.10 gives 10, so the range is 1 to 374.
            picker.setMaxValue((int) dayC + 364);
            picker.setMinValue(1);
            picker.setValue((int) dayC);
            //ダイアログにレイアウトを登録
            adBuilder.setView(dialogView).setCancelable(false)
                    //入力したリターンボタンを押下したときのボタン処理
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        //入力した数値を取得し、テキストに設定
                        long toDate = yyyymmddToJdn(from_date.getText().toString()) + picker.getValue() - 1;
                        // The new end is the start plus the count minus 1, so a count of 1 makes
                        // the end equal the start.
                        String newToDate = jdnToYyyyMmDd(toDate);
                        to_date.setText(newToDate);
                        result_txt.setText(String.format(getString(R.string.brackets), jdnToWeekday(toDate)));
                        ui3.setText(String.format(getString(R.string.period), picker.getValue()));

                    })
                    //入力したNGボタンを押下したときのボタン処理
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    }).show();
        }
    }

    void showChangeDateDialog(TextView to_date, TextView from_date, TextView ui11, TextView result_txt, TextView ui3, View ui4) {//テキストから日付入力ダイアログのどれを始める場合
        final String[] items = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
        // This is the span without +1, so adding it to a new start keeps the same inclusive
        // period. For example, 2024.01.01 to 2024.01.10 gives 9, and a new start of 2024.02.01
        // gives an end of 2024.02.10.
        final int dayC = (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()));
        AlertDialog.Builder topDialog = new AlertDialog.Builder(MainActivity.this);
        topDialog.setItems(items, (dialog, which) -> {
            switch (which) {
                // Both choices open the same picker. The later check on which decides whether the
                // end date moves.
                case 0:     //開始日のみ変更
                case 1:     //期間を保ったまま移動
                    DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, (datePicker, year, month, dayOfMonth) -> {
                        // DatePicker months are 0-based. The padded yyyy.MM.dd form must match the
                        // substring positions used to preset the picker.
                        String date = String.format("%04d", year) + "." + String.format("%02d", month + 1) + "." + String.format("%02d", dayOfMonth);
                        from_date.setText(date);
                        // This period uses the old end date. The branches below recompute it after
                        // moving the end.
                        int period = (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1);
                        ui11.setText(String.format(getString(R.string.period), period));
                        result_txt.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(from_date.getText().toString()))));
                        if (listE[result_position] == 0) {
                            to_date.setText(date);
                            ui3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(to_date.getText().toString()))));
                            ui11.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1)));
                        } else {
                            // Choice 0 keeps the end date, so the period changes instead.
                            if (which == 1) {
                                String toDate = yyyymmddPLusDays(date, dayC);
                                to_date.setText(toDate);
                                ui3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(to_date.getText().toString()))));
                                ui11.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1)));
                            }
                        }
                    }, Integer.parseInt(from_date.getText().toString().substring(0, 4)),//初期値を前回の設定値にする
                            Integer.parseInt(from_date.getText().toString().substring(5, 7)) - 1,
                            Integer.parseInt(from_date.getText().toString().substring(8, 10)));
                    datePickerDialog.show();
                    break;
            }
        }).show();
    }
}
