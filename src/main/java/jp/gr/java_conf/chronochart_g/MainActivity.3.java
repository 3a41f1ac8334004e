package jp.gr.java_conf.chronochart_g;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MainActivity extends AppCompatActivity {
    private GraphicalView mChartView;
    private XYMultipleSeriesRenderer mRenderer;
    private InterstitialAd mInterstitialAd;
    private boolean paid = false;

    private DatabaseHelper helper;

    /**   画面表示に使う変数   */
    private int bTblMembers;
    private int evtMembers;
    private double xZero;
    private double xFull;
    private int zooms;
    private int members;
    private int viewBios;               // 生涯系の本数
    private double minTm;
    private double maxTm;
    private int minRng;
    private int maxRng;

    private Button mChg_B;
    private Button mDat_B;
    private Button mZmp_B;
    private Button mZmn_B;
    private Button mJml_B;
    private String tName;
    private String projectMemo = "";
    private int todoMembers;

    private float setting_textSize;
    private float setting_pointSize;
    private float lineWidth;
    private float setting_buttonSize;
    private float setting_barSpace1;
    private float setting_barSpace2;
    private float setting_barSpace3;
    private float setting_barSpace4;
    private float setting_barSpace5;
    private float setting_barSpace6;
    private float setting_barSpace7;
    private float setting_barSpace8;
    private int setting_numberOfBiography1;
    private int setting_numberOfBiography2;
    private int setting_numberOfBiography3;
    private int setting_numberOfBiography4;
    private int setting_numberOfBiography5;
    private int setting_numberOfBiography6;
    private int setting_numberOfBiography7;
    private int setting_numberOfBiography8;
    private int setting_screen_width;
    private double setting_x_cf;
    private double setting_y_cf;
    private double setting_originX;
    private double setting_originY;
    private int setting_pdfHorMargin;
    private int setting_pdfVerMargin;
    private int setting_pdfLeftMargin;
    private int setting_pdfBottomMargin;

    private String[] listA;     // 生涯名
    private double[] listB;     // 生涯開始
    private double[] listC;     // 生涯終了
    private String[] listD;     // 生涯属性
    private int[] listE;        // 生涯種類
    private int[] listF;        // 有効無効
    private String[] listG;     // ラベル
    private int[] listH;        // ラベル位置
    private String[] listI;     // カラーコード
    private int[] listJ;        // 開始時精度
    private int[] listK;        // 終了時精度
    private int[] listL;        // start調整
    private int[] listM;        // end調整

    private double[] listRB;    // 生涯開始（表示用）
    private double[] listRC;    // 生涯終了（表示用）
    private int[] listRJ;       // 開始時精度（表示用）
    private int[] listRE;       // 生涯種類（表示用）

    private int[] listO;        // 象意開始燁
    private int[] listP;        // 象意開始月日
    private int[] listQ;        // 象意終了燁
    private int[] listR;        // 象意終了月

    private int[] listS;        // ToDo種類
    private String[] listT;     // ToDo内容
    private double[] listN;     // 日付

    private boolean personFlag = false;
    private boolean playFlag;
    private String personName;
    private boolean movieFlag = false;
    boolean downloadFlag = false;
    boolean downloadActFlag = false;

    private double startPdf;
    private double endPdf;

    private String currentProject;
    // 詳細を表示させる項目を識別する
    private int currentTab = 0;
    private String currentMemo;
    private String currentId;
    private double[] panLimits = {0, 0, 0, 0};
    // 編集保存したか、しなかったかの確認用
    private boolean editFlag = false;
    // ソートフラグ
    private int sortFlag = 0;

    private int modeFlag;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("modeFlag", modeFlag);
        outState.putBoolean("editFlag", editFlag);
        outState.putInt("sortFlag", sortFlag);
        outState.putBoolean("personFlag", personFlag);
        outState.putString("personName", personName);
        outState.putBoolean("playFlag", playFlag);
        outState.putBoolean("movieFlag", movieFlag);
        outState.putBoolean("downloadFlag", downloadFlag);
        outState.putBoolean("downloadActFlag", downloadActFlag);
        outState.putString("currentProject", currentProject);
        outState.putString("currentMemo", currentMemo);
        outState.putString("currentId", currentId);
        outState.putInt("currentTab", currentTab);

        outState.putInt("zooms", zooms);
        outState.putInt("bTblMembers", bTblMembers);
        outState.putInt("members", members);

        outState.putDouble("xZero", xZero);
        outState.putDouble("xFull", xFull);

        outState.putSerializable("listA", listA);
        outState.putSerializable("listB", listB);
        outState.putSerializable("listC", listC);
        outState.putSerializable("listD", listD);
        outState.putSerializable("listE", listE);
        outState.putSerializable("listF", listF);
        outState.putSerializable("listG", listG);
        outState.putSerializable("listH", listH);
        outState.putSerializable("listI", listI);
        outState.putSerializable("listJ", listJ);
        outState.putSerializable("listK", listK);
        outState.putSerializable("listL", listL);
        outState.putSerializable("listM", listM);

        outState.putInt("viewBios", viewBios);
        outState.putSerializable("listRB", listRB);
        outState.putSerializable("listRC", listRC);
        outState.putSerializable("listRJ", listRJ);
        outState.putSerializable("listRE", listRE);

        outState.putInt("evtMembers", evtMembers);
        outState.putSerializable("listO", listO);
        outState.putSerializable("listP", listP);
        outState.putSerializable("listQ", listQ);
        outState.putSerializable("listR", listR);

        outState.putDouble("minTm", minTm);
        outState.putDouble("maxTm", maxTm);
        outState.putInt("minRng", minRng);
        outState.putInt("maxRng", maxRng);
        // mRenderer is read without a null check, so it must already exist when state is saved.
        // Both axis ranges are stored so the visible window of the chart can be put back.
        outState.putDouble("xMin", mRenderer.getXAxisMin());
        outState.putDouble("xMax", mRenderer.getXAxisMax());
        outState.putSerializable("panLimits", panLimits);
        outState.putDouble("yMin", mRenderer.getYAxisMin());
        outState.putDouble("yMax", mRenderer.getYAxisMax());

        outState.putString("projectMemo", projectMemo);
        outState.putInt("todoMembers", todoMembers);

        outState.putSerializable("listS", listS);
        outState.putSerializable("listT", listT);
        outState.putSerializable("listN", listN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** DispMetricsの取得 → 設定値の取得 → mRendererへの設定 */
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // Settings are reloaded only when changeFlag is 1. The flag is then cleared so later
        // resumes keep the values already applied to mRenderer and the buttons.
        if (pref.getInt("changeFlag", 0) == 1) {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            Configuration configuration = getResources().getConfiguration();
            // Landscape and portrait keep separate scale and origin keys. Width and origin
            // therefore follow the current orientation at every reload.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setting_x_cf = pref.getFloat("x_cf_land", 0);
                setting_y_cf = pref.getFloat("y_cf_land", 0);
                // The scale factor multiplies the raw pixel width, for example 0.9 * 1080 = 972.
                // The key defaults to 0, so a missing key gives a width of 0.
                setting_screen_width = (int) (setting_x_cf * (double) displayMetrics.widthPixels);
                setting_originX = pref.getFloat("originX_land", 0);
                setting_originY = pref.getFloat("originY_land", 0);
            } else {
                setting_x_cf = pref.getFloat("x_cf", 0);
                setting_y_cf = pref.getFloat("y_cf", 0);
                setting_screen_width = (int) (setting_x_cf * (double) displayMetrics.widthPixels);
                setting_originX = pref.getFloat("originX", 0);
                setting_originY = pref.getFloat("originY", 0);
            }
            setting_textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("textSize", 12), displayMetrics);
            mRenderer.setLabelsTextSize(setting_textSize);
            setting_pointSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("pointSize", 4), displayMetrics);
            mRenderer.setPointSize(setting_pointSize);
            // The line width follows the point size plus 2, so the default 4 gives 6 sp converted
            // to pixels.
            lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) (pref.getInt("pointSize", 4) + 2), displayMetrics);
            setting_pdfHorMargin = pref.getInt("pdfHorMargin", 10);
            setting_pdfVerMargin = pref.getInt("pdfVerMargin", 10);
            setting_pdfLeftMargin = pref.getInt("pdfLeftMargin", 20);
            setting_pdfBottomMargin = pref.getInt("pdfBottomMargin", 25);
            setting_barSpace1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace1", 3), displayMetrics);
            setting_barSpace2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace2", 3), displayMetrics);
            setting_barSpace3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace3", 3), displayMetrics);
            setting_barSpace4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace4", 3), displayMetrics);
            setting_barSpace5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace5", 3), displayMetrics);
            setting_barSpace6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace6", 3), displayMetrics);
            setting_barSpace7 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace7", 3), displayMetrics);
            setting_barSpace8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("barSpace8", 3), displayMetrics);
            setting_numberOfBiography1 = pref.getInt("numberOfBio1", 6);
            setting_numberOfBiography2 = pref.getInt("numberOfBio2", 6);
            setting_numberOfBiography3 = pref.getInt("numberOfBio3", 6);
            setting_numberOfBiography4 = pref.getInt("numberOfBio4", 6);
            setting_numberOfBiography5 = pref.getInt("numberOfBio5", 6);
            setting_numberOfBiography6 = pref.getInt("numberOfBio6", 6);
            setting_numberOfBiography7 = pref.getInt("numberOfBio7", 6);
            setting_numberOfBiography8 = pref.getInt("numberOfBio8", 6);
            setting_buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pref.getInt("buttonSize", 6), displayMetrics);

            mChg_B.setTextSize(setting_buttonSize);
            mDat_B.setTextSize(setting_buttonSize);
            mZmp_B.setTextSize(setting_buttonSize);
            mZmn_B.setTextSize(setting_buttonSize);
            mJml_B.setTextSize(setting_buttonSize);

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("changeFlag", 0);
            editor.apply();
        }
        // mChartViewが無ければ生成し、あれば再描画する
        if (mChartView == null) {
            // The chart is built only once. Later resumes just repaint it so the renderer settings
            // changed above take effect.
            mChartCreate();
        } else {
            mChartView.repaint();
        }

        /// データファイルがダウンロードされている時の処理
        if (downloadActFlag) {
            // The flag is cleared before the file is read, so a later onResume will not import the
            // same download again even if this one fails.
            downloadActFlag = false;
            downloadFlag = pref.getBoolean("downloadFlag", false);
            if (downloadFlag) {
                currentProject = pref.getString("downloadProject", "Downloaded");
                currentMemo = pref.getString("downloadMemo", "");
                currentId = pref.getString("downloadId", "");
                tName = "PLACEHOLDER_KEY_";
                byte[] buffer = new byte[1024];
                int count;
                File filePath = new File(getFilesDir().getPath() + "/cgTest.wav");
                if (isExternalStorageReadable()) {
                    try {
                        InputStream inputStream = new FileInputStream(filePath);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // read returns -1 at end of file, which ends the loop. The whole file is
                        // collected in memory before it is decrypted.
                        while ((count = inputStream.read(buffer)) > 0) {
                            byteArrayOutputStream.write(buffer, 0, count);
                        }
                        byteArrayOutputStream.close();
                        inputStream.close();
                        byte[] decrypt = cipherDecrypt(byteArrayOutputStream.toByteArray(), this.tName, "PLACEHOLDER_KEY_");
                        // A null result is treated as a wrong password, not as a damaged file.
                        if (decrypt == null) {
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.passFail))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                        } else {
                            // Fields are separated by form feed characters, so field text must not
                            // contain one.
                            String outStr = new String(decrypt);
                            // 項目抽出
                            String[] outStr2 = outStr.split("\f");
                            // 文頭識別
                            if (outStr2.length < 2 || !outStr2[0].equals("daily")) {
                                new AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.badFile))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                                return;
                            } else {
                                // 本数取得
                                int bioCount = Integer.parseInt(outStr2[1]);
                                // Each biography takes 13 fields after the "daily" tag and the
                                // count, so the count may not exceed (fields - 2) / 13. With 41
                                // fields at most 3 biographies fit, and the loop below can never
                                // index past the array.
                                if (bioCount < 0 || bioCount > (outStr2.length - 2) / 13) {
                                    showBadFileDialog();
                                    return;
                                }
                                members = bioCount;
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
                                int idx2 = 2;
                                for (int i = 0; i < members; i++) {
                                    listA[i] = outStr2[idx2];
                                    // Dates are stored as eight digits, year in the first four,
                                    // month in the next two and day in the last two. They are
                                    // turned into day numbers by ymdToJdn, so listB and listC hold
                                    // numbers, not text.
                                    int year = Integer.parseInt(outStr2[idx2 + 1].substring(0, 4));
                                    int month = Integer.parseInt(outStr2[idx2 + 1].substring(4, 6));
                                    int day = Integer.parseInt(outStr2[idx2 + 1].substring(6, 8));
                                    listB[i] = ymdToJdn(year, month, day);
                                    year = Integer.parseInt(outStr2[idx2 + 2].substring(0, 4));
                                    month = Integer.parseInt(outStr2[idx2 + 2].substring(4, 6));
                                    day = Integer.parseInt(outStr2[idx2 + 2].substring(6, 8));
                                    listC[i] = ymdToJdn(year, month, day);
                                    listD[i] = outStr2[idx2 + 3];
                                    listE[i] = Integer.parseInt(outStr2[idx2 + 4]);
                                    listF[i] = Integer.parseInt(outStr2[idx2 + 5]);
                                    listG[i] = outStr2[idx2 + 6];
                                    listH[i] = Integer.parseInt(outStr2[idx2 + 7]);
                                    // A colour of "0" falls back to the default code F39800, so
                                    // listI never holds "0".
                                    if (outStr2[idx2 + 8].equals("0")) {
                                        listI[i] = "F39800";
                                    } else {
                                        listI[i] = outStr2[idx2 + 8];
                                    }
                                    listJ[i] = Integer.parseInt(outStr2[idx2 + 9]);
                                    listK[i] = Integer.parseInt(outStr2[idx2 + 10]);
                                    listL[i] = Integer.parseInt(outStr2[idx2 + 11]);
                                    listM[i] = Integer.parseInt(outStr2[idx2 + 12]);
                                    idx2 += 13;
                                }

                                // 象意本数取得
                                if (idx2 >= outStr2.length) {
                                    showBadFileDialog();
                                    return;
                                }
                                int evtCount = Integer.parseInt(outStr2[idx2]);
                                idx2++;
                                // Each event record spans 7 fields, of which only the first 4 are
                                // read. The bound is measured from the field after the count, so
                                // with 15 fields left at most 2 events are accepted.
                                if (evtCount < 0 || evtCount > (outStr2.length - idx2) / 7) {
                                    showBadFileDialog();
                                    return;
                                }
                                evtMembers = evtCount;
                                listO = new int[evtMembers];
                                listP = new int[evtMembers];
                                listQ = new int[evtMembers];
                                listR = new int[evtMembers];
                                for (int i = 0; i < evtMembers; i++) {
                                    listO[i] = Integer.parseInt(outStr2[idx2]);
                                    listP[i] = Integer.parseInt(outStr2[idx2 + 1]);
                                    listQ[i] = Integer.parseInt(outStr2[idx2 + 2]);
                                    listR[i] = Integer.parseInt(outStr2[idx2 + 3]);
                                    idx2 += 7;
                                }
                                // The memo is taken only when at least two fields remain from this
                                // point. A single trailing field is left unread and the memo stays
                                // empty. String.split also drops trailing empty fields, so an
                                // empty memo at the end of the file simply disappears.
                                if (idx2 >= outStr2.length - 1) {
                                    projectMemo = "";
                                } else {
                                    projectMemo = outStr2[idx2];
                                    idx2++;
                                }

                                /** ToDo追加 **/
                                if (idx2 >= outStr2.length - 1) {
                                    todoMembers = 0;
                                    listS = new int[0];
                                    listT = new String[0];
                                    listN = new double[0];
                                } else {
                                    int todoCount = Integer.parseInt(outStr2[idx2]);
                                    idx2++;
                                    if (todoCount < 0 || todoCount > (outStr2.length - idx2) / 6) {
                                        showBadFileDialog();
                                        return;
                                    }
                                    todoMembers = todoCount;
                                    listS = new int[todoMembers];
                                    listT = new String[todoMembers];
                                    listN = new double[todoMembers];
                                    for (int i = 0; i < todoMembers; i++) {
                                        listS[i] = Integer.parseInt(outStr2[idx2]);
                                        listT[i] = outStr2[idx2 + 1];
                                        // A date field of "0" means no date and is kept as 0
                                        // instead of being parsed as eight digits.
                                        if (outStr2[idx2 + 2].equals("0")) {
                                            listN[i] = 0;
                                        } else {
                                            int year = Integer.parseInt(outStr2[idx2 + 2].substring(0, 4));
                                            int month = Integer.parseInt(outStr2[idx2 + 2].substring(4, 6));
                                            int day = Integer.parseInt(outStr2[idx2 + 2].substring(6, 8));
                                            listN[i] = ymdToJdn(year, month, day);
                                        }

                                        idx2 += 6;
                                    }
                                }

                                /** 生涯種類タイプの表示用変数の設定 **/
                                viewBios = members;
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2 && listF[i] == 0)
                                        viewBios--;
                                }
                                listRB = new double[viewBios];
                                listRC = new double[viewBios];
                                listRJ = new int[viewBios];
                                listRE = new int[viewBios];
                                int idx = 0;
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2) {
                                        if (listF[i] == 1) {
                                            listRB[idx] = listB[i];
                                            listRC[idx] = listC[i];
                                            listRJ[idx] = listJ[i];
                                            listRE[idx] = 2;
                                        } else {
                                            // continue skips idx++, so a disabled type-2 entry
                                            // leaves no gap in the display arrays.
                                            continue;
                                        }
                                    } else if (listE[i] == 0) {
                                        listRB[idx] = listC[i];
                                        listRC[idx] = listC[i];
                                        listRJ[idx] = listJ[i];
                                        listRE[idx] = 0;
                                    } else {
                                        listRB[idx] = listC[i];
                                        listRC[idx] = listC[i];
                                        listRJ[idx] = listJ[i];
                                        if (listF[i] == 1)
                                            listRE[idx] = 1;
                                        else
                                            listRE[idx] = 3;
                                    }
                                    idx++;
                                }

                                // 選択画面を終了する
                                ViewGroup mainVG = findViewById(android.R.id.content);
                                // The selection screen sits at child index 1 of the content view.
                                // Removing it and setting modeFlag to 1 must happen together,
                                // because the back handling picks child indices from modeFlag.
                                mainVG.removeViewAt(1);
                                modeFlag = 1;
                                TaskTop();
                            }
                        }
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                    // The downloaded file is removed after the import, and also after an
                    // IOException. The return statements above exit before reaching this line.
                    filePath.delete();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The database helper is closed together with the activity, so it must not be used after
        // onDestroy.
        helper.close();
    }

    /**
     * 「戻る」を無効にする
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is handled here and returns false before reaching super, so the default
        // back action never runs. Leaving the app only happens through finish() in mode 0.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Log.i("zzz", "onKeyDown : modeFlag is " + modeFlag);
            // Each mode matches a depth of views stacked on android.R.id.content. The index
            // removed is the topmost view of that mode, and modeFlag is set to the mode of the
            // view left on top.
            switch (modeFlag) {
            case 0:
                // The confirmation appears only in the unpaid build while an interstitial is
                // loaded. Otherwise back exits at once.
                if (!paid && mInterstitialAd != null) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.finishPop))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yesString), (dialog, id) -> finish())
                            .setNegativeButton(getString(R.string.noString), (dialog, id) -> {
                            })
                            .show();
                } else {
                    finish();
                }
                break;
            case 1:
                // Unsaved edits ask first. Both branches reset editFlag and modeFlag to 0 before
                // ProjectTop so the next press follows mode 0.
                if (editFlag) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.returnAsk))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yesIam), (dialog, id) -> {
                                // 選択画面を終了して初期表示から再開
                                ViewGroup mainVG = findViewById(android.R.id.content);
                                mainVG.removeViewAt(1);
                                editFlag = false;
                                modeFlag = 0;
                                ProjectTop();
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
                            })
                            .show();
                } else {
                    // 選択画面を終了して初期表示から再開
                    ViewGroup mainVG = findViewById(android.R.id.content);
                    mainVG.removeViewAt(1);
                    editFlag = false;
                    modeFlag = 0;
                    ProjectTop();
                }
                break;
            case 2:
                AutoTop();
                break;
            case 3: {
                // 複数回押下対策で、画面の子の数で確認
                ViewGroup mainVG = findViewById(android.R.id.content);
                // A repeated press could remove a view that is not this mode's screen. Requiring
                // exactly three children makes a second press a no-op.
                if (mainVG.getChildCount() == 3) {
                    mainVG.removeViewAt(2);
                    modeFlag = 1;
                }
                break;
            }
            case 4: {
                ViewGroup mVG = findViewById(android.R.id.content);
                mVG.removeViewAt(1);
                modeFlag = 2;
                break;
            }
            case 5: {
                ViewGroup mainVGSA = findViewById(android.R.id.content);
                mainVGSA.removeViewAt(3);
                modeFlag = 3;
                break;
            }
            case 6: {
                ViewGroup mainVGSB = findViewById(android.R.id.content);
                mainVGSB.removeViewAt(2);
                modeFlag = 0;
                break;
            }
            case 7: {
                // 複数回押下対策で、画面の子の数で確認
                ViewGroup mainVG = findViewById(android.R.id.content);
                if (mainVG.getChildCount() == 3) {
                    mainVG.removeViewAt(2);
                    modeFlag = 1;
                }
                break;
            }
            case 8: {
                ViewGroup mVG = findViewById(android.R.id.content);
                mVG.removeViewAt(1);
                modeFlag = 2;
                break;
            }
            case 9: {
                ViewGroup mainVGSA = findViewById(android.R.id.content);
                mainVGSA.removeViewAt(3);
                modeFlag = 3;
                break;
            }
            case 10: {
                ViewGroup mainVGSB3 = findViewById(android.R.id.content);
                mainVGSB3.removeViewAt(2);
                modeFlag = 4;
                break;
            }
            case 11: {
                ViewGroup mainVGSB1 = findViewById(android.R.id.content);
                mainVGSB1.removeViewAt(3);
                // Mode 11 covers a hidden screen at index 2. It is shown again once the view above
                // it is removed.
                mainVGSB1.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                break;
            }
            case 12: {
                ViewGroup mainVGSC = findViewById(android.R.id.content);
                mainVGSC.removeViewAt(2);
                modeFlag = 1;
                break;
            }
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission result is checked. A denial or an empty result shows nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("zzz", "Permission: " + permissions[0] + "was " + grantResults[0]);
            Toast.makeText(this, getString(R.string.permitString1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This dialog is the shared rejection for any count that fails its bounds check. It cannot be
     * cancelled, so the user must press OK.
     */
    private void showBadFileDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.badFile))
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }
}
