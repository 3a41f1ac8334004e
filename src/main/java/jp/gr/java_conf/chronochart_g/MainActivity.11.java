package jp.gr.java_conf.chronochart_g;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends AppCompatActivity {
    private SQLiteDatabase db;
    private FirebaseAuth auth;
    private DatabaseReference databaseRef;

    private int tappedPosition = 0;
    private String projectMemo = "";
    private String tName;
    private String[] listA, listD, listG, listI, listT, listX, listY;
    private double[] listB, listC, listN;
    private int[] listE, listF, listH, listJ, listK, listL, listM,
            listO, listP, listQ, listR, listS;
    private double xZero, xFull;
    private int modeFlag;
    private int length, members, evtMembers, todoMembers, bTblMembers;


    /**
     * Offers rename, delete, copy, upload or close for the project at tappedPosition. listY holds
     * project names and listX holds the table number suffixes.
     */
    protected void ProjectRenDel() {
        //再編・削除・複写・投稿を選択する。-----------------------------------------------------------------------

        //項目選択ダイアログ
        final String[] items = new String[]{getString(R.string.rename), getString(R.string.delete), getString(R.string.copyString),
                getString(R.string.uploadString), getString(R.string.closeString)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(listY[tappedPosition]);
        builder.setCancelable(false);

        // whichButton is an index into items, so the branch numbers must follow that array's
        // order. Index 4, close, has no branch and only dismisses the dialog.
        builder.setItems(items, (dialog, whichButton) -> {
            //再編について処理する。-------------------------------------------------------------------------------------------------
            if (whichButton == 0) {
                LayoutInflater factory = LayoutInflater.from(this);
                @SuppressLint("InflateParams") final View rename_view = factory.inflate(R.layout.input_bio_name, null);//再編用デザイン設定
                EditText ed_rename = rename_view.findViewById(R.id.bio_newname);
                ed_rename.setText(listY[tappedPosition]);

                //再編ダイアログ
                AlertDialog.Builder dialog_se = new AlertDialog.Builder(this);
                dialog_se.setTitle(getString(R.string.rename));
                dialog_se.setCancelable(false);
                dialog_se.setView(rename_view);
                dialog_se.setPositiveButton(getString(R.string.ok), null);
                dialog_se.setNegativeButton(getString(R.string.cancel), null);
                AlertDialog dialog_rename = dialog_se.create();

                //新たに作った再編ダイアログのOKボタンをダイアログが表示されたタイミングで制御可能と判断させる
                dialog_rename.setOnShowListener(dialog1 -> {
                    // Trueの場合だけダイアログを閉じる
                    // Falseの場合は何もしないのでダイアログは閉じない

                    Button okButton = dialog_rename.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button noButton = dialog_rename.getButton(AlertDialog.BUTTON_NEGATIVE);  //キャンセルボタン

                    //Name登録ダイアログ
                    okButton.setOnClickListener(view2 -> {
                        // A name is accepted only if it is non-empty, at most 30 characters, and
                        // not exactly equal to any of the first bTblMembers names in listY.
                        if (ed_rename.getText().toString().equals("")) {
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.fileAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();

                        } else if (ed_rename.getText().length() > 30) {
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.fileLen))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();

                        } else {
                            boolean how = false;
                            for (int i = 0; i < bTblMembers; i++) {
                                if (ed_rename.getText().toString().equals(listY[i])) {
                                    how = true;
                                    break;
                                }
                            }
                            if (how) {
                                new AlertDialog.Builder(this)
                                        .setTitle(getString(R.string.fileExs))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {
                                dialog_rename.dismiss();
                                tName = ed_rename.getText().toString();
                                // The new name is bound as a parameter. The row is picked by the
                                // number from listX.
                                db.execSQL("update t_bio set name = ? where number = " + listX[tappedPosition] + ";", new Object[]{tName});
                                ((ViewGroup) this.findViewById(android.R.id.content)).removeViewAt(1);

                                ProjectTop();
                            }
                        }
                    });

                    noButton.setOnClickListener(view2 -> dialog_rename.dismiss());
                });

                dialog_rename.show();
            }

            //削除について処理する。-------------------------------------------------------------------------------------------------
            if (whichButton == 1) {
                // The last remaining project cannot be deleted. Only a toast is shown.
                if (bTblMembers == 1) {
                    Toast.makeText(this, getString(R.string.deletePub), Toast.LENGTH_LONG).show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.deleteAsk))
                            .setMessage(listY[tappedPosition])
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog1, id) -> {
                                // b_table and e_table are dropped without a catch. m_table and
                                // t_table may be absent, so their drops catch SQLiteException.
                                db.execSQL("drop table b_table" + listX[tappedPosition] + ";");

                                // The t_bio row is deleted by name, not number. This relies on
                                // names being unique, which the rename and copy checks keep.
                                String[] whereArgs = new String[]{listY[tappedPosition]};
                                db.beginTransaction();
                                try {
                                    db.delete("t_bio", "name = ?", whereArgs);
                                    db.setTransactionSuccessful();
                                } catch (SQLiteException e) {
                                    e.printStackTrace();
                                } finally {
                                    db.endTransaction();
                                }

                                // The count is lowered before ProjectTop rebuilds the list.
                                bTblMembers--;

                                db.execSQL("drop table e_table" + listX[tappedPosition] + ";");

                                try {
                                    db.execSQL("drop table m_table" + listX[tappedPosition] + ";");//存在しない場合もあるので例外を捕捉する。
                                } catch (SQLiteException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    db.execSQL("drop table t_table" + listX[tappedPosition] + ";");//存在しない場合もあるので例外を捕捉する。
                                } catch (SQLiteException e) {
                                    e.printStackTrace();
                                }

                                //削除が完了したので、一覧を作り直す。
                                ((ViewGroup) this.findViewById(android.R.id.content)).removeViewAt(1);
                                ProjectTop();
                            })

                            .setNegativeButton(getString(R.string.cancel), (dialog1, id) -> {
                            })
                            .show();
                }
            }

            //複写について処理する。---------------------------------------------------------------------------------------------------
            if (whichButton == 2) {
                //複写用ファイル名、＋－、offsetの決定。

                LayoutInflater factory = LayoutInflater.from(this);
                @SuppressLint("InflateParams") final View copy_view = factory.inflate(R.layout.input_copy, null);//複写用デザイン設定
                //ダイアログに各要素を前もってわたしておく。
                EditText et_copy = copy_view.findViewById(R.id.bio_copy);
                NumberPicker np_plmi = copy_view.findViewById(R.id.bio_sign);
                NumberPicker np_offset = copy_view.findViewById(R.id.bio_offset);
                CheckBox cb_t = copy_view.findViewById(R.id.bio_checkTodo);
                CheckBox cb_c = copy_view.findViewById(R.id.bio_checkCom);
                CheckBox cb_s = copy_view.findViewById(R.id.bio_checkSub);
                CheckBox cb_k = copy_view.findViewById(R.id.bio_checkLnk);
                CheckBox cb_p = copy_view.findViewById(R.id.bio_checkPrg);

                //ダイアログデザイン処理。
                et_copy.setText(listY[tappedPosition]);

                //＋－が最初と分かるように。
                np_plmi.setValue(0);
                // The maximum is set before the minimum. The two displayed labels must match the
                // range 0..1, where 0 shows "+" and 1 shows "-".
                np_plmi.setMaxValue(1);
                np_plmi.setMinValue(0);
                np_plmi.setDisplayedValues(new String[]{"+", "-"});

                //offset値をセットする。
                np_offset.setValue(0);
                // The offset runs from 0 to 5000 days. The sign picker applies the sign, so "-"
                // with 30 passes -30 to ProjectCopy.
                np_offset.setMaxValue(5000);
                np_offset.setMinValue(0);

                //checkboxをセットする。
                cb_t.setChecked(false);
                cb_c.setChecked(false);
                cb_s.setChecked(true);
                cb_k.setChecked(true);
                cb_p.setChecked(true);

                //Viewを追加。
                addContentView(copy_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                modeFlag = 6;

                //クリックイベント処理
                TextView copy_cancel = copy_view.findViewById(R.id.copy_cancel);
                TextView copy_exec = copy_view.findViewById(R.id.copy_exec);

                //キャンセルボタンをクリックしたときの処理。
                copy_cancel.setOnClickListener(view1 -> {
                    ((ViewGroup) this.findViewById(android.R.id.content)).removeViewAt(2);
                    modeFlag = 0;
                });

                //複写ボタンをクリックしたときの処理。
                copy_exec.setOnClickListener(view1 -> {
                    if (et_copy.getText().toString().equals("")) {
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.fileAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();

                    } else if (et_copy.getText().length() > 30) {
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.fileLen))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();

                    } else {
                        boolean how = false;
                        for (int i = 0; i < bTblMembers; i++) {
                            if (et_copy.getText().toString().equals(listY[i])) {
                                how = true;
                                break;
                            }
                        }
                        if (how) {
                            new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.fileExs))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                        } else {
                            // The entered name is stored only in tName. ProjectCopy receives no
                            // name argument.
                            tName = et_copy.getText().toString();//class内にnameを記憶させる。

                            if (np_plmi.getValue() == 0) {//オフセットがプラスの場合。
                                ProjectCopy(np_offset.getValue(), cb_s.isChecked(), cb_k.isChecked(), cb_p.isChecked(), cb_c.isChecked(), cb_t.isChecked());//第一引数ご複写するoffset日数
                            } else {//オフセットがマイナスの場合
                                ProjectCopy(-np_offset.getValue(), cb_s.isChecked(), cb_k.isChecked(), cb_p.isChecked(), cb_c.isChecked(), cb_t.isChecked());//第一引数ご複写するoffset日数
                            }

                            // Remove the copy overlay at index 2 before the list at index 1.
                            // Removing index 1 first would shift the overlay down to index 1 and
                            // leave it on screen.
                            ViewGroup content = findViewById(android.R.id.content);
                            content.removeViewAt(2);//ContentViewの子要素を削除する

                            ((ViewGroup) this.findViewById(android.R.id.content)).removeViewAt(1);//ContentViewの子要素を削除する

                            modeFlag = 0;

                            ProjectTop();//最初に戻る
                        }
                    }
                });
            }

            //投稿について処理する。---------------------------------------------------------------------------------------------------
            if (whichButton == 3) {
                // Without a signed-in user, the login screen opens and nothing further happens in
                // this call.
                if (auth.getCurrentUser() == null) {
                    // not signed in
                    startActivity(new Intent(this, LoginActivity.class));

                } else {
                    //bテーブルを読み込み、メモリーに記憶させる。
                    Cursor cursor = db.query("b_table" + listX[tappedPosition], new String[]{"prefecture", "d_year", "b_year", "class", "type", "expand", "person", "progress", "color", "wbs_x", "wbs_y", "duration", "spare"},
                            null, null, null, null, null);//このnullはgroupbyなどを表す。
                    // The first row's dates seed xZero and xFull. The loop then lowers xZero to
                    // the smallest b_year and raises xFull to the largest d_year.
                    members = cursor.getCount();
                    cursor.moveToFirst();
                    // Dates are yyyyMMdd text: characters 0-3 give the year, 4-5 the month and 6-7
                    // the day.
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
                        int yyyy = Integer.parseInt(cursor.getString(1).substring(0, 4));
                        int mm = Integer.parseInt(cursor.getString(1).substring(4, 6));
                        int dd = Integer.parseInt(cursor.getString(1).substring(6, 8));
                        listB[i] = ymdToJdn(yyyy, mm, dd);
                        if (listB[i] > xFull) {
                            xFull = listB[i];
                        }
                        int yyyy2 = Integer.parseInt(cursor.getString(2).substring(0, 4));
                        int mm2 = Integer.parseInt(cursor.getString(2).substring(4, 6));
                        int dd2 = Integer.parseInt(cursor.getString(2).substring(6, 8));
                        listC[i] = ymdToJdn(yyyy2, mm2, dd2);
                        if (listC[i] < xZero) {
                            xZero = listC[i];
                        }
                        listD[i] = cursor.getString(3);
                        // The type, expand, progress, wbs_x, wbs_y, duration and spare columns
                        // must hold integer text, or parseInt throws.
                        listE[i] = Integer.parseInt(cursor.getString(4));
                        listF[i] = Integer.parseInt(cursor.getString(5));
                        listG[i] = cursor.getString(6);
                        listH[i] = Integer.parseInt(cursor.getString(7));
                        // A stored color of "0" is replaced by F39800 before sending.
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

                    // evtarrayを作成する。------------------------------------------------------------------------------------

                    String sql = "SELECT " +
                            "wbs_x_from" + "," +
                            "wbs_y_from" + "," +
                            "wbs_x_to" + "," +
                            "wbs_y_to" + " " +
                            "FROM e_table" + listX[tappedPosition] + " " +
                            "ORDER BY " +
                            "cast(" + "wbs_x_from" + " as integer)" + ", " +
                            "cast(" + "wbs_y_from" + " as integer)" + ";";

                    // Both from-columns are cast to integer because they are stored as text.
                    // Without the cast, "10" would sort before "9".
                    Cursor cursor2 = db.rawQuery(sql, null);
                    evtMembers = cursor2.getCount();
                    cursor2.moveToFirst();
                    listO = new int[evtMembers];
                    listP = new int[evtMembers];
                    listQ = new int[evtMembers];
                    listR = new int[evtMembers];

                    for (int i = 0; i < evtMembers; i++) {
                        listO[i] = Integer.parseInt(cursor2.getString(0));
                        listP[i] = Integer.parseInt(cursor2.getString(1));
                        listQ[i] = Integer.parseInt(cursor2.getString(2));
                        listR[i] = Integer.parseInt(cursor2.getString(3));
                        cursor2.moveToNext();
                    }
                    cursor2.close();

                    //memoテーブルの読み込みと、非存在の処理を行う。----------------------------------------------------------------------------
                    String sql3 = "SELECT name FROM sqlite_master WHERE type = ? AND name = ?";
                    String[] arg3 = new String[]{"table", "m_table" + listX[tappedPosition]};
                    projectMemo = "";

                    Cursor cursor5 = db.rawQuery(sql3, arg3);
                    //データが存在していたかを判断する。
                    int memc = cursor5.getCount();
                    cursor5.close();
                    if (memc != 0) {//テーブルが存在する場合のみ読み込む。
                        Cursor cursor3 = db.rawQuery("SELECT memo FROM m_table" + listX[tappedPosition] + ";", null);
                        cursor3.moveToFirst();
                        projectMemo = cursor3.getString(0);
                        cursor3.close();
                    }

                    //todoテーブルの読み込みと、非存在の処理を行う。----------------------------------------------------------------------------
                    String aql = "SELECT name FROM sqlite_master WHERE type = ? AND name = ?";
                    String[] gr = new String[]{"table", "t_table" + listX[tappedPosition]};

                    Cursor cursor6 = db.rawQuery(aql, gr);
                    //データが存在していたかを判断する。
                    int max = cursor6.getCount();
                    cursor6.close();

                    if (max != 0) {//変数が非存在なら処理がない。
                        Cursor cursor4 = db.rawQuery("SELECT status,thing,date FROM t_table" + listX[tappedPosition] + ";", null);
                        todoMembers = cursor4.getCount();
                        cursor4.moveToFirst();

                        listS = new int[todoMembers];
                        listT = new String[todoMembers];
                        listN = new double[todoMembers];

                        for (int i = 0; i < todoMembers; i++) {
                            listS[i] = Integer.parseInt(cursor4.getString(0));
                            listT[i] = cursor4.getString(1);
                            if (cursor4.getString(2).equals("0")) {
                                listN[i] = 0;
                            } else {
                                int yyyy = Integer.parseInt(cursor4.getString(2).substring(0, 4));
                                int mm = Integer.parseInt(cursor4.getString(2).substring(4, 6));
                                int dd = Integer.parseInt(cursor4.getString(2).substring(6, 8));
                                listN[i] = ymdToJdn(yyyy, mm, dd);
                            }
                            cursor4.moveToNext();
                        }
                        cursor4.close();
                    }

                    // Viewのインスタンスを作成
                    @SuppressLint("InflateParams") final View fileDsetView = LayoutInflater.from(this).inflate(R.layout.dialog_file_send, null);

                    EditText fp = fileDsetView.findViewById(R.id.file_sender);
                    // Builderの生成
                    AlertDialog.Builder sendDialog = new AlertDialog.Builder(this);
                    sendDialog.setTitle(listY[tappedPosition]);
                    sendDialog.setCancelable(false);
                    sendDialog.setView(fileDsetView);

                    sendDialog.setPositiveButton(getString(R.string.sendString), (dialog1, id) -> {

                        // ファイル名指定----------------------------------------------------------------------------------------------

                        String uploadName = System.currentTimeMillis() + ".wav";

                        // create payload------------------------------------------------------------------------------------------

                        String payLoad = "daily\f" + members + "\f";
                        // aeventsの表層
                        for (int i = 0; i < members; i++) {
                            // Start and end dates are truncated to whole day numbers before being
                            // turned back into file date text.
                            payLoad += listA[i] + "\f" + jdnToYyyyMmDdForFile((long) listB[i]) + "\f" + jdnToYyyyMmDdForFile((long) listC[i])
                                    + "\f" + listD[i] + "\f" + listE[i] + "\f" + listF[i] + "\f"
                                    + listG[i] + "\f" + listH[i] + "\f" + listI[i] + "\f" + listJ[i]
                                    + "\f" + listK[i] + "\f" + listL[i] + "\f" + listM[i] + "\f";
                        }

                        // eventsの表層
                        payLoad += evtMembers + "\f";
                        for (int i = 0; i < evtMembers; i++) {
                            payLoad += listO[i] + "\f" + listP[i] + "\f" + listQ[i] + "\f" + listR[i]
                                    + "\f0\f0\f0\f";
                        }

                        //table3全体コメントデータを積み上げる。
                        payLoad = payLoad + projectMemo + "\f";

                        //イベントtodoデータを積み上げる。
                        if (todoMembers > 0) {
                            payLoad += todoMembers + "\f";

                            for (int i = 0; i < todoMembers; i++) {
                                if (listN[i] == 0) {
                                    payLoad = payLoad + listS[i] + "\f" + listT[i] + "\f0\f0\f0\f0\f";
                                } else {
                                    payLoad = payLoad + listS[i] + "\f" + listT[i] + "\f" + jdnToYyyyMmDdForFile((long) listN[i]) + "\f0\f0\f0\f";
                                }
                            }
                        }

                        byte[] b;
                        payLoad = payLoad + "eof";
                        // getBytes uses the platform default charset. The encrypted bytes are what
                        // get written and uploaded.
                        b = cipherEncrypt(payLoad.getBytes(), "YOUR_CIPHER_KEY_", "YOUR_CIPHER_KEY_");

                        // ファイルをアプリ内の保存領域に書き出す--------------------------------------------------------------------

                        File zFile = new File(getFilesDir().getPath(), uploadName);
                        if (isExternalStorageWritable()) {
                            try {
                                FileOutputStream fos = new FileOutputStream(zFile);
                                fos.write(b);
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String filesName = listY[tappedPosition];
                        String text = fp.getText().toString();

                        // upload処理
                        if (zFile.exists()) {
                            //Upload to Firebase RealtimeDatabase and Storage
                            databaseRef = FirebaseDatabase.getInstance("https://sample-app.firebaseio.example/").getReference("groups");
                            // push() makes the key locally. The same key names the groups entry,
                            // the storage object waves/<key>.wav and the user's group link. The
                            // local file keeps the millisecond name in uploadName.
                            final String key = databaseRef.push().getKey();
                            String sentDate = String.valueOf(System.currentTimeMillis());
                            // The record stores key + ".wav" as the file name, the project name,
                            // the send time in milliseconds, and the text typed in the dialog.
                            ChatMessage chat = new ChatMessage(key + ".wav", filesName, sentDate, text);

                            // The steps run in a chain: group record, then members/<uid> = "true",
                            // then users/<uid>/group/<key>, then the file upload. A failure at
                            // either database step is only logged, and later steps are skipped.
                            DatabaseReference.CompletionListener mCompletionListener = (error, reference) -> {
                                if (error != null) {

                                    Log.d("zzz", "Data could not be saved " + error.getMessage());
                                } else {
                                    //このグループにオーナーとして登録する。
                                    databaseRef.child(key).child("members").child(auth.getUid()).setValue("true");

                                    //ユーザーにもグループを追加登録する。
                                    DatabaseReference.CompletionListener aCompletionListener = new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {
                                                Log.d("zzz", "Data could not be saved " + databaseError.getMessage());
                                            } else {
                                                StorageReference mStorageRef = FirebaseStorage.getInstance("gs://sample-app.appspot.example").getReference();
                                                Uri file = Uri.fromFile(zFile);
                                                mStorageRef.child("waves/" + key + ".wav").putFile(file)
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception exception) {
                                                                Log.d("zzz", "Upload is failed");
                                                            }
                                                        })
                                                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                            @Override
                                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                                Log.d("zzz", "Upload is success");
                                                            }
                                                        });
                                                // This toast appears once the upload has started,
                                                // not when it succeeds. Upload success or failure
                                                // only reaches the log.
                                                Toast.makeText(MainActivity.this, getString(R.string.uploadedMsg), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    };

                                    // databaseRef is reassigned to the users node. From here on,
                                    // the field no longer points at groups.
                                    databaseRef = FirebaseDatabase.getInstance("https://sample-app.firebaseio.example/").getReference("users");
                                    databaseRef.child(auth.getUid()).child("group").child(key).setValue("true", aCompletionListener);
                                }
                            };
                            // Writing the group record starts the whole upload chain.
                            databaseRef.child(key).setValue(chat, mCompletionListener);
                        } else {
                            Toast.makeText(this, getString(R.string.noFileString), Toast.LENGTH_SHORT).show();
                        }
                    });
                    sendDialog.setNegativeButton(getString(R.string.cancel), (dialog1, id) -> {

                    });
                    sendDialog.show();
                }
            }
        });

        builder.show();
    }

}
