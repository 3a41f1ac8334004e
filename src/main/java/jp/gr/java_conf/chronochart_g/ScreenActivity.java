/*
 * Lets the user edit chart layout, slot and PDF margin settings stored as integers in the private
 * "pref" preferences file. onCreate loads each setting into a field, shows it in a TextView, and
 * makes that TextView open a number-picker dialog. Confirming a dialog updates only the field and
 * its label, and cancelling leaves both unchanged. Nothing is written until the save view is
 * tapped, which writes every field back, stores the theme check box as 1 or 0, sets changeFlag to
 * 1 and closes the screen; the cancel view closes without writing. The eight barSpace values are
 * shown and picked as 6 minus the stored number.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * All work is done in onCreate: the fields below hold the working copy of the settings, shared by
 * the dialog callbacks that change them and the save handler that writes them out.
 */
public class ScreenActivity extends Activity {

    /**
     * Working copies of the margin and text-size settings. Each preference key is spelled exactly
     * like its field, and both the load in onCreate and the save handler depend on that match.
     */
    private int leftMargin;
    private int topMargin;
    private int textSize;
    /**
     * Eight per-slot counts, numbered 1 to 8, each edited with a picker limited to 1..15 and
     * defaulting to 6.
     */
    private int numberOfBio1;
    private int numberOfBio2;
    private int numberOfBio3;
    private int numberOfBio4;
    private int numberOfBio5;
    private int numberOfBio6;
    private int numberOfBio7;
    private int numberOfBio8;
    /**
     * Eight per-slot values kept inverted. The screen shows 6 minus the stored number and the
     * dialog converts back, so with a picker range of 1..5 a saved value is also in 1..5: picking
     * 5 stores 1, and picking 1 stores 5.
     */
    private int barSpace1;
    private int barSpace2;
    private int barSpace3;
    private int barSpace4;
    private int barSpace5;
    private int barSpace6;
    private int barSpace7;
    private int barSpace8;
    /**
     * Point size is picked from 1..30 and button size from 1..100.
     */
    private int pointSize;
    private int buttonSize;
    /**
     * PDF margins: the horizontal one is picked from 1..30 and the vertical one from 1..50.
     */
    private int pdfHorMargin;
    private int pdfVerMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, before the content view is set.
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below; otherwise those lookups
        // return null and the following setText calls throw.
        setContentView(R.layout.input_setting_all);

        // The save handler reopens the same file name in the same mode. The defaults given here
        // are what a first launch shows, and they are what gets written if the user saves without
        // touching a setting.
        SharedPreferences preferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // Margins default to 20 (left) and 5 (top), and text size defaults to 12. None of the
        // values read here is checked against the picker range that its dialog uses later.
        leftMargin = preferences.getInt("leftMargin", 20);
        topMargin = preferences.getInt("topMargin", 5);
        textSize = preferences.getInt("textSize", 12);
        // Every slot count starts at 6 when no value has been stored yet.
        numberOfBio1 = preferences.getInt("numberOfBio1", 6);
        numberOfBio2 = preferences.getInt("numberOfBio2", 6);
        numberOfBio3 = preferences.getInt("numberOfBio3", 6);
        numberOfBio4 = preferences.getInt("numberOfBio4", 6);
        numberOfBio5 = preferences.getInt("numberOfBio5", 6);
        numberOfBio6 = preferences.getInt("numberOfBio6", 6);
        numberOfBio7 = preferences.getInt("numberOfBio7", 6);
        numberOfBio8 = preferences.getInt("numberOfBio8", 6);
        // A stored default of 1 appears on screen as 5, because the display shows 6 minus the
        // stored value.
        barSpace1 = preferences.getInt("barSpace1", 1);
        barSpace2 = preferences.getInt("barSpace2", 1);
        barSpace3 = preferences.getInt("barSpace3", 1);
        barSpace4 = preferences.getInt("barSpace4", 1);
        barSpace5 = preferences.getInt("barSpace5", 1);
        barSpace6 = preferences.getInt("barSpace6", 1);
        barSpace7 = preferences.getInt("barSpace7", 1);
        barSpace8 = preferences.getInt("barSpace8", 1);
        // Defaults: point size 4, button size 6, and both PDF margins 10.
        pointSize = preferences.getInt("pointSize", 4);
        buttonSize = preferences.getInt("buttonSize", 6);
        pdfHorMargin = preferences.getInt("pdfHorMargin", 10);
        pdfVerMargin = preferences.getInt("pdfVerMargin", 10);

        // These views are final so the click lambdas below can capture them and rewrite their text
        // after a dialog is confirmed.
        final TextView leftMarginView = findViewById(R.id.setting_leftMargin_editText2);
        final TextView topMarginView = findViewById(R.id.setting_topMargin_editText2);
        final TextView textSizeView = findViewById(R.id.setting_markSize_bio2);
        leftMarginView.setText(String.valueOf(leftMargin));
        topMarginView.setText(String.valueOf(topMargin));
        textSizeView.setText(String.valueOf(textSize));

        // Each tap inflates a fresh input_number view with no parent, so picker state never
        // carries over from one opening to the next. The picker is seeded from the current field,
        // which may already hold a value confirmed earlier in this session but not yet saved.
        leftMarginView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_leftMargin));
            // The picker range 1..100 bounds what the user can choose here. The seed value comes
            // straight from the field.
            picker.setMaxValue(100);
            picker.setMinValue(1);
            picker.setValue(leftMargin);

            // Because setCancelable(false) is set, the back key and outside taps do not dismiss
            // the dialog; it closes only through its OK or Cancel button.
            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_Margin_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // Only the field and its label change here. The value reaches preferences
                        // only if the save view is tapped later; tapping the cancel view or
                        // leaving the screen drops it.
                        leftMargin = picker.getValue();
                        leftMarginView.setText(String.valueOf(leftMargin));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Works the same way as the left-margin dialog, with the top-margin label and the same
        // 1..100 range.
        topMarginView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_topMargin));
            picker.setMaxValue(100);
            picker.setMinValue(1);
            picker.setValue(topMargin);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_Margin_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // Reads the picker when OK is pressed, so the value taken is the one
                        // showing at that moment.
                        topMargin = picker.getValue();
                        topMarginView.setText(String.valueOf(topMargin));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // The text-size dialog sets no prompt line, leaving its title to say what is being picked.
        // Its range is 1..100.
        textSizeView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            // The prompt view is cleared rather than hidden, so its space stays in the dialog
            // layout.
            dTv.setText("");
            picker.setMaxValue(100);
            picker.setMinValue(1);
            picker.setValue(textSize);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_text_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        textSize = picker.getValue();
                        textSizeView.setText(String.valueOf(textSize));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // tvS4 to tvS11 show numberOfBio1 to numberOfBio8, in that order. Each one is captured by
        // its own click listener below.
        final TextView tvS4 = findViewById(R.id.setting_numberOfBiography12);
        final TextView tvS5 = findViewById(R.id.setting_numberOfBiography22);
        final TextView tvS6 = findViewById(R.id.setting_numberOfBiography32);
        final TextView tvS7 = findViewById(R.id.setting_numberOfBiography42);
        final TextView tvS8 = findViewById(R.id.setting_numberOfBiography52);
        final TextView tvS9 = findViewById(R.id.setting_numberOfBiography62);
        final TextView tvS10 = findViewById(R.id.setting_numberOfBiography72);
        final TextView tvS11 = findViewById(R.id.setting_numberOfBiography82);
        // Values are shown as stored, with no conversion, unlike the barSpace group further down.
        tvS4.setText(String.valueOf(numberOfBio1));
        tvS5.setText(String.valueOf(numberOfBio2));
        tvS6.setText(String.valueOf(numberOfBio3));
        tvS7.setText(String.valueOf(numberOfBio4));
        tvS8.setText(String.valueOf(numberOfBio5));
        tvS9.setText(String.valueOf(numberOfBio6));
        tvS10.setText(String.valueOf(numberOfBio7));
        tvS11.setText(String.valueOf(numberOfBio8));

        // Slot 1 of the count group, using range 1..15 and the first ratio label. The seven
        // listeners after it differ only in the slot field, the label string and the captured
        // view.
        tvS4.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio1));
            // The maximum is set before the minimum, and both are set before setValue, so the seed
            // is applied against the final 1..15 range.
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio1);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // Only numberOfBio1 is overwritten; the other slots keep whatever they
                        // held.
                        numberOfBio1 = picker.getValue();
                        tvS4.setText(String.valueOf(numberOfBio1));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 2: same range, seeded from numberOfBio2 and writing back only to it and tvS5.
        tvS5.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio2));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio2);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio2 = picker.getValue();
                        tvS5.setText(String.valueOf(numberOfBio2));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 3: opens on numberOfBio3. With the default of 6, the picker starts at 6 within
        // 1..15.
        tvS6.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio3));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio3);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio3 = picker.getValue();
                        tvS6.setText(String.valueOf(numberOfBio3));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 4: a confirmed value shows on tvS7 at once, but preferences keep the old value
        // until save.
        tvS7.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio4));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio4);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio4 = picker.getValue();
                        tvS7.setText(String.valueOf(numberOfBio4));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 5: cancelling returns to the screen with numberOfBio5 and tvS8 unchanged.
        tvS8.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio5));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio5);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio5 = picker.getValue();
                        tvS8.setText(String.valueOf(numberOfBio5));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 6: uses the sixth ratio label. Everything else matches slot 1.
        tvS9.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio6));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio6);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio6 = picker.getValue();
                        tvS9.setText(String.valueOf(numberOfBio6));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 7: writes numberOfBio7 and tvS10 when OK is pressed.
        tvS10.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio7));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio7);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio7 = picker.getValue();
                        tvS10.setText(String.valueOf(numberOfBio7));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 8: the last slot in the count group. It updates numberOfBio8 and tvS11.
        tvS11.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio8));
            picker.setMaxValue(15);
            picker.setMinValue(1);
            picker.setValue(numberOfBio8);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_numberOfBiography))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        numberOfBio8 = picker.getValue();
                        tvS11.setText(String.valueOf(numberOfBio8));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // tvS12 to tvS19 show barSpace1 to barSpace8, in that order, each converted for display.
        final TextView tvS12 = findViewById(R.id.setting_textSize_event12);
        final TextView tvS13 = findViewById(R.id.setting_textSize_event22);
        final TextView tvS14 = findViewById(R.id.setting_textSize_event32);
        final TextView tvS15 = findViewById(R.id.setting_textSize_event42);
        final TextView tvS16 = findViewById(R.id.setting_textSize_event52);
        final TextView tvS17 = findViewById(R.id.setting_textSize_event62);
        final TextView tvS18 = findViewById(R.id.setting_textSize_event72);
        final TextView tvS19 = findViewById(R.id.setting_textSize_event82);
        // Display is 6 minus the stored value. For example, stored 1 shows 5, and stored 4 shows
        // 2.
        tvS12.setText(String.valueOf(6 - barSpace1));
        tvS13.setText(String.valueOf(6 - barSpace2));
        tvS14.setText(String.valueOf(6 - barSpace3));
        tvS15.setText(String.valueOf(6 - barSpace4));
        tvS16.setText(String.valueOf(6 - barSpace5));
        tvS17.setText(String.valueOf(6 - barSpace6));
        tvS18.setText(String.valueOf(6 - barSpace7));
        tvS19.setText(String.valueOf(6 - barSpace8));

        // Slot 1 of the inverted group. The picker covers 1..5 and is seeded with 6 minus
        // barSpace1, so the dialog opens on the same number the label shows.
        tvS12.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio1));
            // A maximum of 5 keeps 6 minus the picked value at 1 or more, so a confirmed value can
            // never store 0 or a negative number.
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace1);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // Converts back before storing: picking 2 stores 4. The label is then
                        // recomputed from the field, so the label and the field cannot drift
                        // apart.
                        barSpace1 = 6 - picker.getValue();
                        tvS12.setText(String.valueOf(6 - barSpace1));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 2 of the inverted group, seeded with 6 minus barSpace2.
        tvS13.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio2));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace2);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // Picking 5 stores 1, which matches the default.
                        barSpace2 = 6 - picker.getValue();
                        tvS13.setText(String.valueOf(6 - barSpace2));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 3: same conversion both ways, with the third ratio label.
        tvS14.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio3));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace3);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace3 = 6 - picker.getValue();
                        tvS14.setText(String.valueOf(6 - barSpace3));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 4: if barSpace4 is 3, the picker opens on 3, because 6 minus 3 is 3.
        tvS15.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio4));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace4);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace4 = 6 - picker.getValue();
                        tvS15.setText(String.valueOf(6 - barSpace4));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 5: confirming 1 stores 5, the largest stored value this dialog can produce.
        tvS16.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio5));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace5);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace5 = 6 - picker.getValue();
                        tvS16.setText(String.valueOf(6 - barSpace5));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 6: writes barSpace6 and refreshes tvS17 from it.
        tvS17.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio6));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace6);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace6 = 6 - picker.getValue();
                        tvS17.setText(String.valueOf(6 - barSpace6));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 7: Cancel leaves barSpace7 and tvS18 as they were.
        tvS18.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio7));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace7);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace7 = 6 - picker.getValue();
                        tvS18.setText(String.valueOf(6 - barSpace7));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Slot 8: the last of the inverted group, updating barSpace8 and tvS19.
        tvS19.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_ratio8));
            picker.setMaxValue(5);
            picker.setMinValue(1);
            picker.setValue(6 - barSpace8);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_textSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        barSpace8 = 6 - picker.getValue();
                        tvS19.setText(String.valueOf(6 - barSpace8));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // These four settings are shown as stored, with no conversion.
        final TextView pointSizeView = findViewById(R.id.setting_pointSize_event2);
        final TextView buttonSizeView = findViewById(R.id.setting_buttonSize2);
        final TextView pdfHorMarginView = findViewById(R.id.setting_pdfHorMargin_editText);
        final TextView pdfVerMarginView = findViewById(R.id.setting_pdfVerMargin_editText);
        pointSizeView.setText(String.valueOf(pointSize));
        buttonSizeView.setText(String.valueOf(buttonSize));
        pdfHorMarginView.setText(String.valueOf(pdfHorMargin));
        pdfVerMarginView.setText(String.valueOf(pdfVerMargin));

        // Point size uses range 1..30 and no prompt line, only its title.
        pointSizeView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText("");
            picker.setMaxValue(30);
            picker.setMinValue(1);
            picker.setValue(pointSize);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_pointSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        pointSize = picker.getValue();
                        pointSizeView.setText(String.valueOf(pointSize));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // Button size uses range 1..100 and, like point size, an empty prompt line.
        buttonSizeView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText("");
            picker.setMaxValue(100);
            picker.setMinValue(1);
            picker.setValue(buttonSize);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_buttonSize_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        buttonSize = picker.getValue();
                        buttonSizeView.setText(String.valueOf(buttonSize));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // The horizontal PDF margin reuses the left-margin prompt string under the PDF-margin
        // title, with range 1..30.
        pdfHorMarginView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_leftMargin));
            picker.setMaxValue(30);
            picker.setMinValue(1);
            picker.setValue(pdfHorMargin);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_pdfMargin_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        pdfHorMargin = picker.getValue();
                        pdfHorMarginView.setText(String.valueOf(pdfHorMargin));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // The vertical PDF margin reuses the top-margin prompt string, with the wider range 1..50.
        pdfVerMarginView.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(ScreenActivity.this)
                    .inflate(R.layout.input_number, null);
            final TextView dTv = dialogView.findViewById(R.id.daysTextView);
            final NumberPicker picker = dialogView.findViewById(R.id.daysPick);
            dTv.setText(getString(R.string.setting_topMargin));
            picker.setMaxValue(50);
            picker.setMinValue(1);
            picker.setValue(pdfVerMargin);

            new AlertDialog.Builder(ScreenActivity.this)
                    .setView(dialogView)
                    .setTitle(getString(R.string.setting_pdfMargin_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        pdfVerMargin = picker.getValue();
                        pdfVerMarginView.setText(String.valueOf(pdfVerMargin));
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();
        });

        // The check box is not copied into a field. The save handler reads its checked state
        // directly when save is tapped.
        final CheckBox themeColor = findViewById(R.id.setting_themeColor_checkbox2);
        // The box is checked only when the stored value is exactly 1. Any other number, or no
        // entry at all (default 0), leaves it unchecked.
        int tc = preferences.getInt("themeColor", 0);
        if (tc == 1) {
            themeColor.setChecked(true);
        } else {
            themeColor.setChecked(false);
        }

        // These two views act as the screen's save and cancel controls. They are plain TextViews
        // with click listeners.
        final TextView logoCancel = findViewById(R.id.logo_cancel);
        final TextView logoSave = findViewById(R.id.logo_save);

        // Writes every setting back under the key it was loaded from, using the field values.
        // Settings never opened in a dialog therefore rewrite the values loaded in onCreate, or
        // the defaults if nothing was stored.
        logoSave.setOnClickListener(v -> {
            // Opens the same file and mode that onCreate read from, so the next load sees these
            // values.
            SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("leftMargin", leftMargin);
            editor.putInt("topMargin", topMargin);
            editor.putInt("textSize", textSize);
            editor.putInt("numberOfBio1", numberOfBio1);
            editor.putInt("numberOfBio2", numberOfBio2);
            editor.putInt("numberOfBio3", numberOfBio3);
            editor.putInt("numberOfBio4", numberOfBio4);
            editor.putInt("numberOfBio5", numberOfBio5);
            editor.putInt("numberOfBio6", numberOfBio6);
            editor.putInt("numberOfBio7", numberOfBio7);
            editor.putInt("numberOfBio8", numberOfBio8);
            // The barSpace fields are written in their stored, inverted form, not as the numbers
            // shown on screen.
            editor.putInt("barSpace1", barSpace1);
            editor.putInt("barSpace2", barSpace2);
            editor.putInt("barSpace3", barSpace3);
            editor.putInt("barSpace4", barSpace4);
            editor.putInt("barSpace5", barSpace5);
            editor.putInt("barSpace6", barSpace6);
            editor.putInt("barSpace7", barSpace7);
            editor.putInt("barSpace8", barSpace8);
            editor.putInt("pointSize", pointSize);
            editor.putInt("buttonSize", buttonSize);
            editor.putInt("pdfHorMargin", pdfHorMargin);
            editor.putInt("pdfVerMargin", pdfVerMargin);
            // The theme choice is normalised to 1 or 0, matching the exact test for 1 used when
            // loading.
            if (themeColor.isChecked()) {
                editor.putInt("themeColor", 1);
            } else {
                editor.putInt("themeColor", 0);
            }
            // changeFlag is set to 1 on every save, even when no value changed. This code never
            // writes any other value for it.
            editor.putInt("changeFlag", 1);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the finish() below does not wait for the disk write.
            editor.apply();
            // The toast is queued before finish(), and Android keeps showing it after the activity
            // has closed.
            Toast.makeText(this, getString(R.string.savedString), Toast.LENGTH_LONG).show();
            // Closing after save means each save ends the screen; a new edit starts from a fresh
            // onCreate load.
            finish();
        });

        // Closes without writing anything, so every value confirmed in a dialog since onCreate is
        // discarded. The next time the screen opens, it reloads from preferences.
        logoCancel.setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Only forwards to the superclass. The fields are loaded once in onCreate and are not
     * refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only forwards to the superclass; this class releases nothing of its own here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
