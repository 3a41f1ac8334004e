package jp.gr.java_conf.chronochart_g;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    private SQLiteDatabase db;
    private ArrayList<double[]> values;
    private int length;
    private int members;
    private String personName;
    private String tName;
    private boolean personFlag;
    private int modeFlag;
    private double xZero;
    private double xFull;
    private String[] listA;
    private double[] listB;
    private double[] listC;
    private String[] listD;
    private int[] listE;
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
    private String[] listX;
    private String[] listY;
    private double[] listN;
    private int[] listS;
    private String[] listT;
    private boolean playFlag;
    private String currentProject;
    private int todoMembers;
    private int bTblMembers;
    private int evtMembers;
    private int sortFlag = 0;
    private int tappedPosition = 0;

    private BillingClient billingClient;
    private FirebaseAuth auth;
    private int hourNotice;
    private int minuteNotice;
    private boolean activateNotice;

    boolean downloadActFlag = false;
    boolean downloadFlag = false;
    private String projectMemo = "";


    protected void ProjectTop(){
        // Returning to the project list clears the person selection and play state left from the
        // previous screen.
        personFlag = false;
        personName = null;
        playFlag = false;
        Cursor c = db.rawQuery("SELECT number,name FROM t_bio;", null);
        // listX holds each project's number and listY its name. Both are filled in the same cursor
        // order as the adapter items, so a ListView position indexes both arrays directly.
        bTblMembers =c.getCount();         // テーブルの行数を変数に代入
        c.moveToFirst();
        listX = new String[bTblMembers];
        listY = new String[bTblMembers];
        for(int x = 0; x < bTblMembers; x++){
            listX[x] = c.getString(0);
            listY[x] = c.getString(1);

            c.moveToNext();
        }
        c.close();

        View view = getLayoutInflater().inflate(R.layout.list_project, null);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        TextView textView1 = (TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(typeface);
        TextView textView2 = (TextView)view.findViewById(R.id.textView2);
        textView2.setTypeface(typeface);
        TextView textView3 = (TextView)view.findViewById(R.id.textView3);
        textView3.setTypeface(typeface);
        addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        List<ItemBean> items = new ArrayList<ItemBean>();
        for (int i = 0; i < bTblMembers; i++) {
            ItemBean item = new ItemBean();
            item.setName(listY[i]);
            items.add(item);
        }

        ListAdapter3 a = new ListAdapter3(getApplicationContext(), items);

        ListView lv = (ListView) findViewById(R.id.listProject);
        lv.setAdapter(a);

        lv.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id) -> {
            // A click whose view has the id textViewMemo edits that project's memo. Any other
            // click opens the project.
            if (view1.getId() == R.id.textViewMemo){
                Cursor c1 = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", "m_table" + listX[position]});
                int nR =c1.getCount();
                c1.close();
                String memoOld = "";
                if(nR != 0){
                    // Only the first row is read, which matches the single row the Update handler
                    // keeps.
                    Cursor c2 = db.rawQuery("SELECT memo FROM m_table" + listX[position] + ";", null);
                    c2.moveToFirst();
                    memoOld = c2.getString(0);
                    c2.close();
                }

                View resourceView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_memo, null);

                EditText edtMemo = (EditText) resourceView.findViewById(R.id.dialog_editText8);
                edtMemo.setText(memoOld);

                addContentView(resourceView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                // modeFlag is 6 while the memo overlay is shown. Both Cancel and Update put it
                // back to 0.
                modeFlag = 6;

                TextView txtTitle = (TextView) resourceView.findViewById(R.id.id_title);
                TextView txtCancel = (TextView) resourceView.findViewById(R.id.id_cancel);
                TextView txtUpdate = (TextView) resourceView.findViewById(R.id.id_update);

                txtTitle.setText(listY[position]);
                txtCancel.setOnClickListener(view2 -> {
                    ViewGroup container1 = ((ViewGroup) findViewById(android.R.id.content));
                    // Closes the memo overlay by index. This assumes the overlay is the third
                    // child of the content frame, directly after the project list that ProjectTop
                    // added. Any other view added in between would shift the index and remove the
                    // wrong view.
                    container1.removeViewAt(2);
                    modeFlag = 0;
                    // Hides the soft keyboard that may still be open for the memo field.
                    final View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                });
                // 「Update」
                txtUpdate.setOnClickListener(view2 -> {
                    String memoNew = edtMemo.getText().toString();
                    Cursor c3 = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                            new String[]{"table", "m_table" + listX[position]});
                    int g =c3.getCount();
                    c3.close();
                    // The memo table is created on the first save for a project. Later saves clear
                    // every row first, so the table always holds exactly one memo row. Readers
                    // rely on that by taking only the first row.
                    if (g == 0) {
                        db.execSQL("create table m_table" + listX[position] + " (memo text not null, spare text not null);");
                    }else{
                        db.delete("m_table" + listX[position], null, null);
                    }
                    // Only the insert runs inside this transaction. The create or delete above has
                    // already been applied before it starts.
                    db.beginTransaction();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("memo", memoNew);
                        cv.put("spare", "");
                        db.insert("m_table" + listX[position], null, cv);
                        cv.clear();
                        db.setTransactionSuccessful();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    ViewGroup container2 = ((ViewGroup) findViewById(android.R.id.content));
                    // Same index rule as the Cancel path. The overlay closes here even when the
                    // insert above threw and was only logged.
                    container2.removeViewAt(2);
                    modeFlag = 0;
                    final View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                });

            } else {
                tappedPosition = position;
                currentProject = listY[position];

                ProjectOpen();
            }
        });

        lv.setOnItemLongClickListener((AdapterView<?> parent, View v, int position, long id) -> {
            tappedPosition = position;
            ProjectRenDel();
            return true;
        });

        textView1.setOnClickListener(view3 -> UserOptions());

        textView2.setOnClickListener(view4 -> {
            LayoutInflater factory1 = LayoutInflater.from(MainActivity.this);
            @SuppressLint("InflateParams") final View textEntryView1 = factory1.inflate(R.layout.input_bio_name, null);
            final EditText edtBx = (EditText) textEntryView1.findViewById(R.id.bio_newname);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle(getString(R.string.projectNameString)).setCancelable(false)
                    .setView(textEntryView1)
                    .setPositiveButton(getString(R.string.ok), null)
                    .setNegativeButton(getString(R.string.cancel), null);
            final AlertDialog alertDialog1 = builder1.create();
            alertDialog1.setOnShowListener(dialog -> {
                Button b1 = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                Button b2 = alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE);

                // The OK button gets its own listener inside onShow so a failed check leaves the
                // dialog open. The builder's default handler would dismiss it on any press. A name
                // must be non-empty, at most 30 characters, and not an exact (case-sensitive)
                // match of any name in listY.
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean g = false;
                        if(edtBx.getText().toString().equals("")){
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.fileAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null).show();
                        }else if(edtBx.getText().length() > 30){
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.fileLen))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null).show();
                        }else{
                            for (int i = 0; i< bTblMembers; i++) {
                                if (edtBx.getText().toString().equals(listY[i])) {
                                    g = true;
                                    break;
                                }
                            }
                            if (g) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle(getString(R.string.fileExs)).setCancelable(false)
                                        .setPositiveButton("OK", null).show();
                            } else {
                                // tName is set before ProjectNew and SaveAsNewFile run. The
                                // current list view at content index 1 is then removed and
                                // ProjectTop rebuilds it, so the new project shows up.
                                alertDialog1.dismiss();
                                tName = edtBx.getText().toString();
                                ProjectNew();
                                SaveAsNewFile();
                                ViewGroup container1 = ((ViewGroup) findViewById(android.R.id.content));
                                container1.removeViewAt(1);
                                ProjectTop();
                            }
                        }
                    }
                });
                b2.setOnClickListener(view5 -> alertDialog1.dismiss());
            });
            alertDialog1.show();
        });


        textView3.setOnClickListener(view6 -> {
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            // Defaults are 12:00 with notifications switched off when nothing has been saved yet.
            hourNotice = pref.getInt("hourNotice", 12);
            minuteNotice = pref.getInt("minuteNotice", 0);
            activateNotice = pref.getBoolean("activateNotice", false);

            LayoutInflater factory1 = LayoutInflater.from(MainActivity.this);
            @SuppressLint("InflateParams") final View textEntryView1 = factory1.inflate(R.layout.input_notification, null);
            final NumberPicker hourNew = (NumberPicker) textEntryView1.findViewById(R.id.hourPick1);
            final NumberPicker minuteNew = (NumberPicker) textEntryView1.findViewById(R.id.minPick1);
            final CheckBox cCheck = (CheckBox) textEntryView1.findViewById(R.id.timeCheckBox);

            // The pickers limit the hour to 0–23 and the minute to 0–59, so only values in those
            // ranges are saved.
            hourNew.setMaxValue(23);
            hourNew.setMinValue(0);
            hourNew.setValue(hourNotice);

            minuteNew.setMaxValue(59);
            minuteNew.setMinValue(0);
            minuteNew.setValue(minuteNotice);

            cCheck.setChecked(activateNotice);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle(getString(R.string.timeToNotice)).setCancelable(false)
                    .setView(textEntryView1)
                    .setPositiveButton(getString(R.string.ok), null)
                    .setNegativeButton(getString(R.string.cancel), null);
            final AlertDialog alertDialog1 = builder1.create();
            alertDialog1.setOnShowListener(dialog -> {
                Button b1 = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                Button b2 = alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE);

                b1.setOnClickListener(view7 -> {
                    hourNotice = hourNew.getValue();
                    minuteNotice = minuteNew.getValue();
                    activateNotice = cCheck.isChecked();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("hourNotice", hourNotice);
                    editor.putInt("minuteNotice", minuteNotice);
                    editor.putBoolean("activateNotice", activateNotice);
                    editor.apply();

                    if(activateNotice){
                        // Earlier work with this tag is cancelled before the new request is
                        // queued. The unique name with REPLACE also swaps out any work already
                        // queued under that name.
                        WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("chartNotification");
                        Log.d("zzz", "work cleared");

                        // The first run is delayed by this many milliseconds and then repeats
                        // every day. While the battery is low, a run waits until the constraint is
                        // met.
                        long initDelay = calculateFlex(hourNotice, minuteNotice,1);
                        Constraints constraints = new Constraints.Builder()
                                .setRequiresBatteryNotLow(true)
                                .build();

                        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(NotifyWorker.class, 1, TimeUnit.DAYS)
                                .setInitialDelay(initDelay, TimeUnit.MILLISECONDS)
                                .addTag("chartNotification")
                                .setConstraints(constraints)
                                .build();

                        WorkManager.getInstance(MainActivity.this).enqueueUniquePeriodicWork("chartNotification", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
                        Log.d("zzz", "work requested");

                    }else{
                        // With notifications off, only the cancel runs and nothing is queued.
                        WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("chartNotification");
                        Log.d("zzz", "work cleared");
                    }
                    alertDialog1.dismiss();
                });
                b2.setOnClickListener(view8 -> alertDialog1.dismiss());
            });
            alertDialog1.show();
        });

        // A pending download only proceeds for a signed-in user. If nobody is signed in, only the
        // field is cleared and the stored "downloadFlag" stays as it was.
        if(downloadFlag){
            if(auth.getCurrentUser() == null){
                downloadFlag = false;
            } else{
                downloadActFlag = true;
                // The stored download keys are cleared before DownloadActivity starts, so the
                // request is not picked up again.
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("downloadFlag", false);
                editor.putString("downloadProject", "");
                editor.putString("downloadMemo", "");
                editor.putString("downloadId", "");
                editor.apply();
                startActivity(new Intent(MainActivity.this, DownloadActivity.class));
            }
        }
    }


    protected void UserOptions() {
        FirebaseUser user = auth.getCurrentUser();
        String[] items;

        // Item order is fixed: 0 is cloud projects, 1 is login or account, 2 is premium and 3 is
        // close. The handler below matches on these indexes, so reordering the array changes what
        // each item does.
        if (user == null) {
            items = new String[]{getString(R.string.projectCloudString), getString(R.string.btn_login), getString(R.string.premiumString), getString(R.string.closeString)};
        } else {
            items = new String[]{getString(R.string.projectCloudString), getString(R.string.accountSettingString), getString(R.string.premiumString), getString(R.string.closeString)};
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setItems(items, (dialog1, which) -> {
                    // Index 3 has no branch; picking it just closes the list.
                    if (which == 1) {
                        //ログイン
                        if (auth.getCurrentUser() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(MainActivity.this, AccountActivity.class));
                        }
                    } else if (which == 0) {
                        //データベースダウンロード
                        if (auth.getCurrentUser() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.loadingString), Toast.LENGTH_SHORT).show();
                            downloadActFlag = true;

                            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("downloadFlag", false);
                            editor.putString("downloadProject", "");
                            editor.putString("downloadMemo", "");
                            editor.putString("downloadId", "");
                            editor.apply();
                            startActivity(new Intent(MainActivity.this, DownloadActivity.class));
                        }
                    } else if (which == 2) {
                        //プレミアム
                        billingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    queryOneTimeProducts();
                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {
                                Toast.makeText(MainActivity.this, getString(R.string.disconString), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
        dialog.show();
    }


    protected void ProjectOpen(){
        Cursor c = db.query("b_table" + listX[tappedPosition], new String[] {
                "prefecture", "d_year", "b_year", "class", "type","expand", "person", "progress", "color",
                "wbs_x", "wbs_y", "duration", "spare"},
                null, null, null, null, null);
        members = c.getCount();
        c.moveToFirst();

        int year, month, day;
        // Date strings are read positionally. Characters 0–3 are the year, 4–5 the month and 6–7
        // the day. Any stored date must therefore have at least 8 digits in that order.
        year = Integer.parseInt(c.getString(2).substring(0,4));
        month = Integer.parseInt(c.getString(2).substring(4,6));
        day = Integer.parseInt(c.getString(2).substring(6,8));

        // The first row seeds xZero from column 2 and xFull from column 1. The loop below then
        // widens them to the smallest column-2 value and the largest column-1 value over all rows.
        // This needs at least one row in b_table, because an empty cursor has no first row to
        // read.
        xZero = ymdToJdn(year, month, day);

        year = Integer.parseInt(c.getString(1).substring(0,4));
        month = Integer.parseInt(c.getString(1).substring(4,6));
        day = Integer.parseInt(c.getString(1).substring(6,8));

        xFull = ymdToJdn(year, month, day);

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

        for(int i = 0; i < members; i++){
            listA[i]= c.getString(0);
            year = Integer.parseInt(c.getString(1).substring(0,4));
            month = Integer.parseInt(c.getString(1).substring(4,6));
            day = Integer.parseInt(c.getString(1).substring(6,8));

            listB[i] = ymdToJdn(year, month, day);
            if(listB[i] > xFull) xFull = listB[i];

            year = Integer.parseInt(c.getString(2).substring(0,4));
            month = Integer.parseInt(c.getString(2).substring(4,6));
            day = Integer.parseInt(c.getString(2).substring(6,8));

            listC[i] = ymdToJdn(year, month, day);
            if(listC[i] < xZero) xZero = listC[i];

            listD[i]= c.getString(3);
            listE[i]= Integer.parseInt(c.getString(4));
            listF[i]= Integer.parseInt(c.getString(5));
            listG[i]= c.getString(6);
            listH[i]= Integer.parseInt(c.getString(7));
            // A stored color of "0" means none was chosen and is replaced by the default "F39800".
            // The comparison is on the string, so "00" would not match.
            if(c.getString(8).equals("0"))
                listI[i] = "F39800";
            else
                listI[i]= c.getString(8);

            listJ[i]= Integer.parseInt(c.getString(9));
            listK[i]= Integer.parseInt(c.getString(10));
            listL[i]= Integer.parseInt(c.getString(11));
            listM[i]= Integer.parseInt(c.getString(12));

            c.moveToNext();
        }
        c.close();

        // The casts sort numerically, so 10 comes after 9 rather than after 1 when the values are
        // stored as text. The rows are ordered by wbs_x_from, then wbs_y_from.
        Cursor ce = db.rawQuery("SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table" + listX[tappedPosition] + " ORDER BY cast(wbs_x_from as integer), cast(wbs_y_from as integer);",null);
        evtMembers = ce.getCount();
        ce.moveToFirst();

        listO = new int[evtMembers];
        listP = new int[evtMembers];
        listQ = new int[evtMembers];
        listR = new int[evtMembers];

        for(int j =0; j < evtMembers; j++) {
            listO[j] = Integer.parseInt(ce.getString(0));
            listP[j] = Integer.parseInt(ce.getString(1));
            listQ[j] = Integer.parseInt(ce.getString(2));
            listR[j] = Integer.parseInt(ce.getString(3));

            ce.moveToNext();
        }
        ce.close();

        // Reset first, so a project without a memo table does not show the memo of the last
        // project opened.
        projectMemo = "";

        Cursor c4 = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", "m_table" + listX[tappedPosition]});
        int h =c4.getCount();
        c4.close();
        if (h != 0) {
            Cursor c6 = db.rawQuery("SELECT memo FROM m_table" + listX[tappedPosition] + ";", null);
            c6.moveToFirst();
            projectMemo = c6.getString(0);
            c6.close();
        }

        Cursor c3 = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", "t_table" + listX[tappedPosition]});
        int g =c3.getCount();
        c3.close();
        if (g != 0) {

            Cursor ct = db.rawQuery("SELECT status,thing,date FROM t_table" + listX[tappedPosition] + ";", null);
            todoMembers = ct.getCount();
            ct.moveToFirst();

            listS = new int[todoMembers];
            listT = new String[todoMembers];
            listN = new double[todoMembers];

            for(int z =0; z < todoMembers; z++) {
                listS[z]= Integer.parseInt(ct.getString(0));
                listT[z]= ct.getString(1);
                // A date of "0" means the entry has no date. It becomes 0 in listN instead of
                // going through the yyyyMMdd parse, which would fail on a one-character string.
                if(ct.getString(2).equals("0")) {
                    listN[z] = 0;
                }else{
                    year = Integer.parseInt(ct.getString(2).substring(0,4));
                    month = Integer.parseInt(ct.getString(2).substring(4,6));
                    day = Integer.parseInt(ct.getString(2).substring(6,8));

                    listN[z] = ymdToJdn(year, month, day);
                }
                ct.moveToNext();
            }
            ct.close();
        }else{
            db.execSQL("create table t_table" + listX[tappedPosition] + " (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null);");
            todoMembers = 0;
            listS = new int[0];
            listT = new String[0];
            listN = new double[0];
        }

        RealUpdate();
        sortFlag = 0;

        ViewGroup container1 = ((ViewGroup) findViewById(android.R.id.content));
        // The project list is removed from content index 1, and modeFlag is set to 1 before
        // TaskTop builds the task screen.
        container1.removeViewAt(1);
        modeFlag = 1;
        TaskTop();

    }


}
