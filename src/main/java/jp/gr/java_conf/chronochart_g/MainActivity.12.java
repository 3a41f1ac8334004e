package jp.gr.java_conf.chronochart_g;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private int tappedPosition = 0;
    private int result_sub_position;

    private boolean editFlag = false;

    private SQLiteDatabase db;

    private int members;
    private int bTblMembers;
    private int evtMembers;
    private int todoMembers;
    private double xZero;
    private double xFull;

    private int[] listE;    // type
    private int[] listF;    // expand
    private String[] listT;  // todo things
    private int[] listS;    // todo status

    private double[] listB;
    private int[] listJ;
    private int[] listK;
    private int[] listL;

    private String[] listX;  // table name number
    private String[] listY;  // table name
    private String[] listA;  // prefecture
    private double[] listC;
    private String[] listD;
    private String[] listG;
    private int[] listH;
    private String[] listI;  // color
    private int[] listM;     // spare
    private int[] listO;    // wbs_x_from
    private int[] listP;    // wbs_y_from
    private int[] listQ;    // wbs_x_to
    private int[] listR;    // wbs_y_to
    private String[] listW;
    private ArrayList<double[]> values;
    private ProgressDialog p_Dlg;
    private double[] listN;
    private String currentProject;
    private String projectMemo = "";
    private String tName;

    // 現状のファイルに上書き保存
    public class Task_SaveAsFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsFile();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing p_Dlg lets the next save start.
            if (p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            downloadFlag = false;
            // The header shows the project name, except when modeFlag is 2.
            if (modeFlag != 2) {
                TextView logoTv = findViewById(R.id.logo_tv);
                logoTv.setText(currentProject);
            }
        }
    }

    // 新しいファイルに保存
    public class Task_SaveAsNewFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsNewFile();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            downloadFlag = false;
            if (modeFlag != 2) {
                TextView logoTv = findViewById(R.id.logo_tv);
                logoTv.setText(currentProject);
            }
        }
    }

    // Copies the tapped project into new tables, shifting all dates by dayShift days
    protected void ProjectCopy(int dayShift, boolean calTF, boolean eventTF, boolean progressTF, boolean memoTF, boolean todoTF) {

        // Column 1 is d_year (end) and column 2 is b_year (start), the reverse of the table's
        // create order. Dates are stored as 8-digit yyyyMMdd text. The source table must hold at
        // least one row, because the first row is read without a count check.
        Cursor cursor = db.query("b_table" + listX[tappedPosition], new String[]{"prefecture", "d_year", "b_year", "class", "type", "expand", "person", "progress", "color", "wbs_x", "wbs_y", "duration", "spare"}, null, null, null, null, null);
        members = cursor.getCount();
        cursor.moveToFirst();
        // Seeds the chart range from the first row. The loop below widens it, so xZero ends as the
        // earliest start and xFull as the latest end.
        xZero = ymdToJdn(Integer.parseInt(cursor.getString(2).substring(0, 4)), Integer.parseInt(cursor.getString(2).substring(4, 6)), Integer.parseInt(cursor.getString(2).substring(6, 8)));
        xFull = ymdToJdn(Integer.parseInt(cursor.getString(1).substring(0, 4)), Integer.parseInt(cursor.getString(1).substring(4, 6)), Integer.parseInt(cursor.getString(1).substring(6, 8)));

        listA = new String[members];
        listB = new double[members];
        listC = new double[members];
        listD = new String[members];
        listE = new int[members];
        listF = new int[members];
        listG = new String[members];
        listH = new int[members];
        listI = new String[members];
        listJ = new int[members];
        listK = new int[members];
        listL = new int[members];
        listM = new int[members];

        for (int i = 0; i < members; i++) {
            listA[i] = cursor.getString(0);
            int year = Integer.parseInt(cursor.getString(1).substring(0, 4));
            int month = Integer.parseInt(cursor.getString(1).substring(4, 6));
            int day = Integer.parseInt(cursor.getString(1).substring(6, 8));
            listB[i] = ymdToJdn(year, month, day);
            if (listB[i] > xFull) xFull = listB[i];
            year = Integer.parseInt(cursor.getString(2).substring(0, 4));
            month = Integer.parseInt(cursor.getString(2).substring(4, 6));
            day = Integer.parseInt(cursor.getString(2).substring(6, 8));
            listC[i] = ymdToJdn(year, month, day);
            if (listC[i] < xZero) xZero = listC[i];
            listD[i] = cursor.getString(3);
            listE[i] = Integer.parseInt(cursor.getString(4));
            listF[i] = Integer.parseInt(cursor.getString(5));
            listG[i] = cursor.getString(6);
            listH[i] = Integer.parseInt(cursor.getString(7));
            // A stored color of "0" is replaced with the default color used for new tasks.
            if (cursor.getString(8).equals("0")) {
                listI[i] = "F39800";
            } else {
                listI[i] = cursor.getString(8);
            }
            listJ[i] = Integer.parseInt(cursor.getString(9));
            listK[i] = Integer.parseInt(cursor.getString(10));
            listL[i] = Integer.parseInt(cursor.getString(11));
            listM[i] = Integer.parseInt(cursor.getString(12));
            cursor.moveToNext();
        }
        cursor.close();

        // The integer casts sort "10" after "9", which plain text ordering would not.
        final String sql = "SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table" + listX[tappedPosition] + " ORDER BY cast(wbs_x_from as integer), cast(wbs_y_from as integer);";
        cursor = db.rawQuery(sql, null);

        evtMembers = cursor.getCount();
        cursor.moveToFirst();

        listO = new int[evtMembers];
        listP = new int[evtMembers];
        listQ = new int[evtMembers];
        listR = new int[evtMembers];

        for (int i = 0; i < evtMembers; i++) {
            listO[i] = Integer.parseInt(cursor.getString(0));
            listP[i] = Integer.parseInt(cursor.getString(1));
            listQ[i] = Integer.parseInt(cursor.getString(2));
            listR[i] = Integer.parseInt(cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();

        RealUpdate();

        // The columns are text, so the cast makes the order numeric. With numbers 1, 2 and 10, the
        // last row is 10 and the copy becomes 11; text order would give 2 and a new number of 3.
        // t_bio must not be empty.
        String sql2 = "SELECT number,name FROM t_bio ORDER BY cast(number as integer);";
        cursor = db.rawQuery(sql2, null);
        cursor.moveToLast();

        int number = Integer.parseInt(cursor.getString(0));
        number++;
        cursor.close();

        // The t_bio entry is written before the project's tables are created under the same
        // number.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("name", tName);
            db.insert("t_bio", null, values);
            values.clear();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Create b_table to save each project
        String sql3 = "create table b_table" + number + " (prefecture text not null, b_year text not null, d_year text not null, class text not null, type text not null, expand text not null, person text not null, progress text not null, color text not null, wbs_x text not null, wbs_y text not null, duration text not null, spare text not null);";
        db.execSQL(sql3);

        // Keeps the count in step with the row just added to t_bio.
        bTblMembers++;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < members; i++) {
                // Without calTF, only rows whose type is below 2 are copied.
                if (!calTF && listE[i] >= 2) {
                    continue;
                }
                values.put("prefecture", listA[i]);
                // The shift is applied to day numbers, not to the date text, so it rolls over
                // month and year ends. The (long) cast drops any fractional part of the stored day
                // number. listC holds the start and listB the end.
                values.put("b_year", jdnToYyyyMmDdForFile((long) listC[i] + dayShift));
                values.put("d_year", jdnToYyyyMmDdForFile((long) listB[i] + dayShift));
                values.put("class", listD[i]);
                values.put("type", listE[i]);
                values.put("expand", listF[i]);
                values.put("person", listG[i]);
                // Progress is reset to 0 unless the caller asks to keep it.
                if (progressTF) {
                    values.put("progress", listH[i]);
                } else {
                    values.put("progress", 0);
                }
                values.put("color", listI[i]);
                values.put("wbs_x", listJ[i]);
                values.put("wbs_y", listK[i]);
                values.put("duration", listL[i]);
                values.put("spare", listM[i]);
                db.insert("b_table" + number, null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Create e_table to save each project
        String sql4 = "create table e_table" + number + " (wbs_x_from text not null, wbs_y_from text not null, wbs_x_to text not null, wbs_y_to text not null, dependency text not null, memo text not null, spare text not null);";
        // The table is created even when events are not copied, so every project number always has
        // all four tables.
        db.execSQL(sql4);

        if (eventTF) {
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (int i = 0; i < evtMembers; i++) {
                    // Without calTF, only events whose wbs_y_from and wbs_y_to are both 0 are
                    // kept.
                    if (!calTF && (listP[i] != 0 || listR[i] != 0)) {
                        continue;
                    }
                    values.put("wbs_x_from", listO[i]);
                    values.put("wbs_y_from", listP[i]);
                    values.put("wbs_x_to", listQ[i]);
                    values.put("wbs_y_to", listR[i]);
                    // Dependency, memo and spare are reset rather than copied.
                    values.put("dependency", 0);
                    values.put("memo", 0);
                    values.put("spare", 0);
                    db.insert("e_table" + number, null, values);
                    values.clear();
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        // Create m_table to save each project memo and sparepart
        String memoStr = "";
        String sql5 = "create table m_table" + number + " (memo text not null, spare text not null);";
        db.execSQL(sql5);

        if (memoTF) {

            // The source project may have no m_table. In that case memoStr stays empty and the
            // copy still gets a memo row.
            String existTable = "SELECT name FROM sqlite_master WHERE type = ? AND name = ?";
            Cursor cursor7 = db.rawQuery(existTable, new String[]{"table", "m_table" + listX[tappedPosition]});
            int existCount = cursor7.getCount();
            cursor7.close();

            // Only the first memo row is read. An existing but empty m_table would fail at
            // getString.
            if (existCount != 0) {
                String sql6 = "SELECT memo FROM m_table" + listX[tappedPosition] + ";";
                Cursor cursor6 = db.rawQuery(sql6, null);
                cursor6.moveToFirst();
                memoStr = cursor6.getString(0);
                cursor6.close();
            }
        }

        // m_table always gets exactly one row, empty or copied.
        db.beginTransaction();
        try {
            ContentValues values2 = new ContentValues();
            values2.put("memo", memoStr);
            values2.put("spare", "");
            db.insert("m_table" + number, null, values2);
            values2.clear();
            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Create t_table to save each project todo
        String sql7 = "create table t_table" + number + " (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null);";
        db.execSQL(sql7);

        if (todoTF) {

            db.beginTransaction();
            try {
                ContentValues values3 = new ContentValues();
                for (int i = 0; i < todoMembers; i++) {
                    values3.put("status", listS[i]);
                    values3.put("thing", listT[i]);
                    // A date of 0 means "no date" and is kept as 0 rather than shifted.
                    if (listN[i] == 0) {
                        values3.put("date", 0);
                    } else {
                        values3.put("date", jdnToYyyyMmDdForFile((long) listN[i] + dayShift));
                    }
                    // Owner, memo and spare are reset on copy.
                    values3.put("owner", 0);
                    values3.put("memo", 0);
                    values3.put("spare", 0);
                    db.insert("t_table" + number, null, values3);
                    values3.clear();
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    protected void ProjectNew() {

        members = 1;
        evtMembers = 0;
        todoMembers = 0;
        projectMemo = "";
        listO = new int[0];
        listP = new int[0];
        listQ = new int[0];
        listR = new int[0];
        listS = new int[0];
        listT = new String[0];
        listN = new double[0];

        listA = new String[1];
        listB = new double[1];
        listC = new double[1];
        listD = new String[1];
        listE = new int[1];
        listF = new int[1];
        listG = new String[1];
        listH = new int[1];
        listI = new String[1];
        listJ = new int[1];
        listK = new int[1];
        listL = new int[1];
        listM = new int[1];

        listA[0] = getString(R.string.newTaskString);
        listB[0] = nextWeekTodayToJdn();
        listC[0] = todayToJdn();
        listD[0] = "";
        listE[0] = 1;
        listF[0] = 1;
        listG[0] = "";
        listH[0] = 0;
        listI[0] = "F39800";
        listJ[0] = 1;
        listK[0] = 0;
        listL[0] = 0;
        listM[0] = 0;
    }

    /**
     * Lets the user overwrite an existing project or save under a new name. Nothing happens when
     * there are no tasks.
     */
    protected void ProjectSave() {

        if (members == 0) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.titleNon)).setCancelable(false).setPositiveButton("OK", null).show();
            return;
        }

        Cursor cursor = db.rawQuery("SELECT number,name FROM t_bio;", null);
        bTblMembers = cursor.getCount();
        cursor.moveToFirst();

        listX = new String[bTblMembers];
        listY = new String[bTblMembers];
        // listW has one extra slot. Index 0 is the "save as" entry, and entry i maps to
        // listX/listY index i-1.
        listW = new String[bTblMembers + 1];

        for (int i = 0; i < bTblMembers; i++) {
            listX[i] = cursor.getString(0);
            listY[i] = cursor.getString(1);
            cursor.moveToNext();
        }
        cursor.close();

        listW[0] = getString(R.string.saveAs);
        System.arraycopy(listY, 0, listW, 1, bTblMembers);

        // Preselects the open project. If its name is not found, the "save as" entry stays
        // selected.
        result_sub_position = 0;
        for (int i = 1; i < bTblMembers + 1; i++) {
            if (listW[i].equals(currentProject)) {
                result_sub_position = i;
                break;
            }
        }
        final AlertDialog.Builder alertDlgBld = new AlertDialog.Builder(this);
        alertDlgBld.setTitle(getString(R.string.projectSelect));
        alertDlgBld.setCancelable(false);
        alertDlgBld.setSingleChoiceItems(listW, result_sub_position, (dialog, which) -> result_sub_position = which);

        alertDlgBld.setPositiveButton(getString(R.string.ok), (dialogInterface, whichButton) -> {

            if (result_sub_position == 0) {
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View loginView = inflater.inflate(R.layout.input_bio_name, null);
                EditText msgEt = loginView.findViewById(R.id.bio_newname);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.save));
                builder.setCancelable(false);
                builder.setView(loginView);
                // The buttons get null listeners here and are rewired in the show listener. That
                // way a failed check keeps the dialog open instead of closing it on click.
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.setNegativeButton(getString(R.string.cancel), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(dialog1 -> {

                    Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    okButton.setOnClickListener(v -> {
                        if (msgEt.getText().toString().equals("")) {
                            new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.titleAsk)).setCancelable(false).setPositiveButton("OK", null).show();
                            return;
                        }
                        // The name must be non-empty, at most 30 characters, and not equal
                        // (case-sensitive) to any existing project name.
                        if (msgEt.getText().length() > 30) {
                            new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.fileLen)).setCancelable(false).setPositiveButton("OK", null).show();
                            return;
                        }
                        boolean sameTF = false;
                        for (int i = 0; i < bTblMembers; i++) {
                            if (msgEt.getText().toString().equals(listY[i])) {
                                sameTF = true;
                                break;
                            }
                        }
                        if (sameTF) {
                            new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.titleExs)).setCancelable(false).setPositiveButton("OK", null).show();
                            return;
                        }
                        dialog.dismiss();
                        // On a new save tName holds the display name. On overwrite it holds
                        // "b_table" plus the table number.
                        tName = msgEt.getText().toString();
                        currentProject = tName;
                        editFlag = false;

                        // A non-null p_Dlg means a save is still running. It blocks a second task
                        // until onPostExecute clears it.
                        if (p_Dlg == null) {
                            p_Dlg = new ProgressDialog(MainActivity.this);
                            p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            p_Dlg.setMessage(getString(R.string.updating));
                            p_Dlg.show();
                            new Task_SaveAsNewFile().execute();
                        }
                    });
                    cancelButton.setOnClickListener(view -> dialog.dismiss());
                });
                dialog.show();

            } else {
                final AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setTitle(getString(R.string.saveAsk));
                build.setCancelable(false);
                build.setMessage(listY[result_sub_position - 1]);
                build.setPositiveButton(getString(R.string.ok),
                        (confirmDialog, confirmButton) -> {
                            // The selected row is shifted down by one to skip the "save as" entry.
                            tName = "b_table" + listX[result_sub_position - 1];
                            currentProject = listY[result_sub_position - 1];
                            editFlag = false;

                            if (p_Dlg == null) {
                                p_Dlg = new ProgressDialog(MainActivity.this);
                                p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                p_Dlg.setMessage(getString(R.string.updating));
                                p_Dlg.show();
                                new Task_SaveAsFile().execute();
                            }
                        });
                build.setNegativeButton(getString(R.string.cancel), (confirmDialog, confirmButton) -> {
                    // cancel
                });
                build.show();
            }
        });
        alertDlgBld.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> {
            // cancel
        });
        alertDlgBld.show();
    }
}
