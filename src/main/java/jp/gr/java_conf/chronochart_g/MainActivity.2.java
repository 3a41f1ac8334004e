package jp.gr.java_conf.chronochart_g;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import java.util.ArrayList;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Main chart screen. Loads one project's tasks and links from SQLite into parallel arrays indexed
 * by row, builds the achartengine combined chart, and hosts the save, PDF, zoom and settings
 * actions.
 */
public class MainActivity extends AppCompatActivity {

    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private String[] listA;
    private String[] listD;
    private String[] listG;
    private String[] listI;                             // color
    private String[] listZ;                             // type
    private String projectMemo = "";

    private ProgressDialog p_Dlg;
    private CustomProgressDialog waitDialog;            // progress dialog
    private DirectionDialog directionDialog;            // direction dialog

    private double[] panLimits = new double[4];
    private boolean playActive;
    private int minRng;
    private int maxRng;
    private double minTm;                               // 時間軸
    private double maxTm;                               // 時間軸
    private String personName;
    private String currentProject;
    private String currentMemo;
    private String currentId;
    private int currentTab = 0;
    private boolean personFlag;
    private boolean editFlag = false;
    private int sortFlag = 0;
    private int todoMembers;
    private boolean movieFlag = false;

    boolean downloadActFlag = false;
    boolean downloadFlag = false;
    private boolean paid;
    private int zooms;
    private int bTblMembers;                            // 登録済プロジェクト
    private int members;                                // タスク箇数
    private int viewBios;                               // バー表示箇数
    private CombinedXYChart.XYCombinedChartDef[] types; // type, 要素の種類(Bar:バー Line:イベント等)
    private int evtMembers;
    private double[] listB;
    private double[] listC;
    private int[] listE;
    private int[] listF;
    private int[] listH;
    private int[] listJ;
    private int[] listK;
    private int[] listL;
    private int[] listM;
    private double[] listN;
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    private int[] listS;
    private String[] listT;
    private double xFull;
    private double xZero;
    private double xMin;
    private double xMax;
    private double xPreMin;
    private double xPreMax;
    private double yMin;                                //  y軸最小
    private double yMax;                                //  y軸最大
    private double yPreMin;                             // 変更前のy軸最小
    private double yPreMax;                             // 変更前のy軸最大
    private ArrayList<double[]> values;
    private double[] listRB;
    private double[] listRC;
    private int[] listRE;
    private int[] listRJ;
    private XYMultipleSeriesDataset mDataSet;
    private XYMultipleSeriesRenderer mRenderer;
    private int length;
    private int viewEvents;
    private int viewLinks;
    private int result_position;                        // メニュータップ結果
    private int modeFlag;
    private boolean playFlag;

    private Button mDat_B;
    private Button mChg_B;
    private Button mZmn_B;
    private Button mZmp_B;
    private Button mJml_B;
    private InterstitialAd mInterstitialAd;

    private FirebaseAuth auth;
    private BillingClient billingClient;
    private int[] colors;
    private String[] titles;
    private String[] menus;
    private double startPdf;
    private double endPdf;
    private float lineWidth;
    private float linkWidth;
    private float setting_barSpace;
    private float setting_barSpace1;
    private float setting_barSpace2;
    private float setting_barSpace3;
    private float setting_barSpace4;
    private float setting_barSpace5;
    private float setting_barSpace6;
    private float setting_barSpace7;
    private float setting_barSpace8;
    private float setting_buttonSize;
    int setting_color_background_blue;
    int setting_color_background_green;
    int setting_color_background_red;
    int setting_color_biography_blue;
    int setting_color_biography_green;
    int setting_color_biography_red;
    private int setting_color_event_blue;
    private int setting_color_event_green;
    private int setting_color_event_red;
    private int setting_color_text_blue;
    private int setting_color_text_green;
    private int setting_color_text_red;
    private int setting_horInPages;
    private int setting_leftMargin;
    private int setting_numberOfBiography;
    private int setting_numberOfBiography1;
    private int setting_numberOfBiography2;
    private int setting_numberOfBiography3;
    private int setting_numberOfBiography4;
    private int setting_numberOfBiography5;
    private int setting_numberOfBiography6;
    private int setting_numberOfBiography7;
    private int setting_numberOfBiography8;
    private double setting_originX;
    private double setting_originY;
    private int setting_pdfBottomMargin;
    private int setting_pdfHorMargin;
    private int setting_pdfLeftMargin;
    private int setting_pdfVerMargin;
    private float setting_pointSize;
    private int setting_screen_width;
    private float setting_textSize;
    private int setting_topMargin;
    private int setting_verInPages;
    private double setting_x_cf;
    private double setting_y_cf;

    /**
     * Zoom-out step. The computation runs off the UI thread, and the chart view is rebuilt in
     * onPostExecute on the UI thread.
     */
    public class Task_Zoom_Out extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... names) {
            ExZoomOut();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            TextUpdate();
            RangeUpdate();

            mChartView = null;
            LinearLayout mChartFrame = findViewById(R.id.chart);
            // The old chart must be the first child of the frame; it is dropped here before
            // mChartCreate adds the new one.
            mChartFrame.removeViewAt(0);
            mChartCreate();
            // Clearing waitDialog re-enables the zoom and direction buttons.
            if (!(waitDialog == null)) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setting
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        ViewGroup main = findViewById(R.id.main);
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        // A paid user starts with movieFlag set; restored state can still overwrite it below.
        paid = pref.getBoolean("paid", false);
        if (paid) {
            movieFlag = true;
        }

        // admob
        MobileAds.initialize(this, initializationStatus -> {});

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // The reference is cleared once the ad is dismissed, so a shown ad is
                        // never reused. A failed load leaves it null.
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mInterstitialAd = null;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });

        // FirebaseAuth
        auth = FirebaseAuth.getInstance();
        billingClient = BillingClient.newBuilder(MainActivity.this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        // 初期化
        titles = new String[] { "Life", "Before" };

        values = new ArrayList<>();


        menus = new String[]{getString(R.string.save), getString(R.string.pngFile), getString(R.string.chartSet), getString(R.string.devSet), getString(R.string.closeString)};

        helper = new DatabaseHelper(this);            // データベースヘルパーオブジェクト作成
        db = helper.getWritableDatabase();

        mDat_B = findViewById(R.id.dat);
        mChg_B = findViewById(R.id.chg);
        mZmn_B = findViewById(R.id.zmn);
        mZmp_B = findViewById(R.id.zmp);
        mJml_B = findViewById(R.id.jml);

        DisplayMetrics metrics = new DisplayMetrics();

        Display dpy = getWindowManager().getDefaultDisplay();
        dpy.getMetrics(metrics);

        int orientation = getResources().getConfiguration().orientation;
        int landMargin;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setting_x_cf = pref.getFloat("x_cf_land", 0);
            setting_y_cf = pref.getFloat("y_cf_land", 0);
            setting_originX = pref.getFloat("originX_land", 0);
            setting_originY = pref.getFloat("originY_land", 0);
            // The usable width is the raw pixel width scaled by the stored x factor; a factor of 0
            // gives 0.
            setting_screen_width = (int) (metrics.widthPixels * setting_x_cf);
            // Landscape adds 16% of the screen height (0.2 × 0.8) to the top margin and uses it as
            // the right margin too. For example, a height of 1080 px adds 172 px.
            landMargin = (int) (metrics.heightPixels * 0.2 * 0.8);
            setting_topMargin = pref.getInt("topMargin", 5) + landMargin; // land
            setting_leftMargin = pref.getInt("leftMargin", 20);
        } else {
            setting_x_cf = pref.getFloat("x_cf", 0);
            setting_y_cf = pref.getFloat("y_cf", 0);
            setting_originX = pref.getFloat("originX", 0);
            setting_originY = pref.getFloat("originY", 0);
            setting_screen_width = (int) (metrics.widthPixels * setting_x_cf);
            landMargin = 0;
            setting_topMargin = pref.getInt("topMargin", 5);
            setting_leftMargin = pref.getInt("leftMargin", 20);
        }
        int[] margins = new int[]{0, setting_topMargin, setting_leftMargin, landMargin};                   // 上左下右の順

        // *** task
        setting_textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("textSize", 12), metrics);
        setting_pointSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4), metrics);
        // Task lines are 2 sp thicker than the milestone point size.
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4) + 2, metrics);
        linkWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, metrics);
        setting_verInPages = pref.getInt("verInPages", 2);
        setting_horInPages = pref.getInt("horInPages", 4);
        setting_pdfHorMargin = pref.getInt("pdfHorMargin", 10);
        setting_pdfVerMargin = pref.getInt("pdfVerMargin", 10);
        setting_pdfLeftMargin = pref.getInt("pdfLeftMargin", 20);
        setting_pdfBottomMargin = pref.getInt("pdfBottomMargin", 25);

        playActive = pref.getBoolean("playActive", false);
        setting_barSpace1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace1", 1), metrics);
        setting_barSpace2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace2", 1), metrics);
        setting_barSpace3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace3", 1), metrics);
        setting_barSpace4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace4", 1), metrics);
        setting_barSpace5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace5", 1), metrics);
        setting_barSpace6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace6", 1), metrics);
        setting_barSpace7 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace7", 1), metrics);
        setting_barSpace8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace8", 1), metrics);
        setting_numberOfBiography1 = pref.getInt("numberOfBio1", 6);
        setting_numberOfBiography2 = pref.getInt("numberOfBio2", 6);
        setting_numberOfBiography3 = pref.getInt("numberOfBio3", 6);
        setting_numberOfBiography4 = pref.getInt("numberOfBio4", 6);
        setting_numberOfBiography5 = pref.getInt("numberOfBio5", 6);
        setting_numberOfBiography6 = pref.getInt("numberOfBio6", 6);
        setting_numberOfBiography7 = pref.getInt("numberOfBio7", 6);
        setting_numberOfBiography8 = pref.getInt("numberOfBio8", 6);

        // *** buttons
        setting_buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("buttonSize", 6), metrics);
        mChg_B.setTextSize(setting_buttonSize);
        mDat_B.setTextSize(setting_buttonSize);
        mZmp_B.setTextSize(setting_buttonSize);
        mZmn_B.setTextSize(setting_buttonSize);
        mJml_B.setTextSize(setting_buttonSize);

        // *** event
        setting_color_event_red = 255;
        setting_color_event_green = 127;
        setting_color_event_blue = 36;

        // themeColor 1 is the dark scheme. Any other value gives the light scheme, which alone
        // gets the grey grid below.
        if (pref.getInt("themeColor", 0) == 1) {
            setting_color_text_red = 255;         //
            setting_color_text_green = 255;       // text, white
            setting_color_text_blue = 255;        //
            setting_color_biography_red = 102;    //
            setting_color_biography_green = 102;  // biography, gray
            setting_color_biography_blue = 102;   //
            setting_color_background_red = 0;     //
            setting_color_background_green = 0;   // background, black
            setting_color_background_blue = 0;    //
            main.setBackgroundColor(Color.TRANSPARENT);
        } else {
            setting_color_text_red = 0;           //
            setting_color_text_green = 0;         // text, black
            setting_color_text_blue = 0;          //
            setting_color_biography_red = 204;    //
            setting_color_biography_green = 204;  // biography, gray
            setting_color_biography_blue = 204;   //
            setting_color_background_red = 255;   //
            setting_color_background_green = 255; // background, white
            setting_color_background_blue = 255;  //
        }
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            modeFlag = savedInstanceState.getInt("modeFlag", 0);
            editFlag = savedInstanceState.getBoolean("editFlag", false);
            sortFlag = savedInstanceState.getInt("sortFlag", 0);
            personFlag = savedInstanceState.getBoolean("personFlag", false);
            personName = savedInstanceState.getString("personName", null);
            playFlag = savedInstanceState.getBoolean("playFlag", false);
            downloadFlag = savedInstanceState.getBoolean("downloadFlag", false);
            downloadActFlag = savedInstanceState.getBoolean("downloadActFlag", false);
            currentProject = savedInstanceState.getString("currentProject", null);
            currentMemo = savedInstanceState.getString("currentMemo", null);
            currentId = savedInstanceState.getString("currentId", null);
            currentTab = savedInstanceState.getInt("currentTab", 0);
            movieFlag = savedInstanceState.getBoolean("movieFlag", false);
            zooms = savedInstanceState.getInt("zooms", 5);
            BiographyNumber();
            bTblMembers = savedInstanceState.getInt("bTblMembers", bTblMembers);
            members = savedInstanceState.getInt("members", 0);
            xZero = savedInstanceState.getDouble("xZero", 0);
            xFull = savedInstanceState.getDouble("xFull", 0);
            listA = (String[]) savedInstanceState.getSerializable("listA");
            listB = (double[]) savedInstanceState.getSerializable("listB");
            listC = (double[]) savedInstanceState.getSerializable("listC");
            listD = (String[]) savedInstanceState.getSerializable("listD");
            listE = (int[]) savedInstanceState.getSerializable("listE");
            listF = (int[]) savedInstanceState.getSerializable("listF");
            listG = (String[]) savedInstanceState.getSerializable("listG");
            listH = (int[]) savedInstanceState.getSerializable("listH");
            listI = (String[]) savedInstanceState.getSerializable("listI");
            listJ = (int[]) savedInstanceState.getSerializable("listJ");
            listK = (int[]) savedInstanceState.getSerializable("listK");
            listL = (int[]) savedInstanceState.getSerializable("listL");
            listM = (int[]) savedInstanceState.getSerializable("listM");
            viewBios = savedInstanceState.getInt("viewBios", viewBios);
            listRB = (double[]) savedInstanceState.getSerializable("listRB");
            listRC = (double[]) savedInstanceState.getSerializable("listRC");
            listRJ = (int[]) savedInstanceState.getSerializable("listRJ");
            listRE = (int[]) savedInstanceState.getSerializable("listRE");
            // values is new on every onCreate, so the restored arrays are added in the same RB, RC
            // order as the fresh path.
            values.add(listRB);
            values.add(listRC);
            evtMembers = savedInstanceState.getInt("evtMembers", 0);
            listO = (int[]) savedInstanceState.getSerializable("listO");
            listP = (int[]) savedInstanceState.getSerializable("listP");
            listQ = (int[]) savedInstanceState.getSerializable("listQ");
            listR = (int[]) savedInstanceState.getSerializable("listR");
            minTm = savedInstanceState.getDouble("minTm", 0);
            maxTm = savedInstanceState.getDouble("maxTm", 0);
            minRng = savedInstanceState.getInt("minRng", 0);
            maxRng = savedInstanceState.getInt("maxRng", 0);
            // Runs only after the time window and the row range are set, in both branches.
            distanceLimit();
            xMin = savedInstanceState.getDouble("xMin", 0);
            xMax = savedInstanceState.getDouble("xMax", 0);
            panLimits = (double[]) savedInstanceState.getSerializable("panLimits");
            yMin = savedInstanceState.getDouble("yMin", 0);
            yMax = savedInstanceState.getDouble("yMax", 0);
            projectMemo = savedInstanceState.getString("projectMemo", null);
            todoMembers = savedInstanceState.getInt("todoMembers", todoMembers);
            listS = (int[]) savedInstanceState.getSerializable("listS");
            listT = (String[]) savedInstanceState.getSerializable("listT");
            listN = (double[]) savedInstanceState.getSerializable("listN");
        } else {
            // 変数
            modeFlag = 0;
            zooms = 5;
            // Must run before setting_numberOfBiography is read by the row range and xMax code
            // below, in both branches.
            BiographyNumber();
            // The last row of t_bio gives the project number, and its tables are named
            // b_table<number> and e_table<number>. Its number column must parse as an int.
            Cursor t = db.rawQuery("SELECT number,name FROM t_bio;", null);
            bTblMembers = t.getCount(); // project count
            t.moveToLast();
            int bioNumber = Integer.parseInt(t.getString(0));
            t.close();
            String[] cols = {"prefecture", "d_year", "b_year", "class", "type", "expand", "person", "progress", "color", "wbs_x", "wbs_y"};
            // This first query only counts the tasks of the last project. The full column set is
            // read after a possible fallback.
            Cursor c = db.query("b_table" + bioNumber, cols, null, null, null, null, null);
            members = c.getCount(); // task count
            c.close();
            if (members == 0) {
                // the last project is empty: fall back to the first one
                t = db.rawQuery("SELECT number,name FROM t_bio;", null);
                t.moveToFirst();
                bioNumber = Integer.parseInt(t.getString(0));
                t.close();
            }
            cols = new String[]{"prefecture", "d_year", "b_year", "class", "type", "expand", "person", "progress", "color", "wbs_x", "wbs_y", "duration", "spare"};
            c = db.query("b_table" + bioNumber, cols, null, null, null, null, null);
            members = c.getCount(); // task count
            c.moveToFirst();
            // Dates are stored as yyyyMMdd strings: characters 0-4 are the year, 4-6 the month and
            // 6-8 the day. xZero and xFull are seeded from the first row, then widened in the loop
            // to the smallest start (b_year) and the largest end (d_year).
            xZero = ymdToJdn(Integer.parseInt(c.getString(2).substring(0, 4)), Integer.parseInt(c.getString(2).substring(4, 6)), Integer.parseInt(c.getString(2).substring(6, 8)));
            xFull = ymdToJdn(Integer.parseInt(c.getString(1).substring(0, 4)), Integer.parseInt(c.getString(1).substring(4, 6)), Integer.parseInt(c.getString(1).substring(6, 8)));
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
                listA[i] = c.getString(0);
                int yyyy = Integer.parseInt(c.getString(1).substring(0, 4));
                int mm = Integer.parseInt(c.getString(1).substring(4, 6));
                int dd = Integer.parseInt(c.getString(1).substring(6, 8));
                listB[i] = ymdToJdn(yyyy, mm, dd);
                if (listB[i] > xFull) {
                    xFull = listB[i];
                }
                yyyy = Integer.parseInt(c.getString(2).substring(0, 4));
                mm = Integer.parseInt(c.getString(2).substring(4, 6));
                dd = Integer.parseInt(c.getString(2).substring(6, 8));
                listC[i] = ymdToJdn(yyyy, mm, dd);
                if (listC[i] < xZero) {
                    xZero = listC[i];
                }
                listD[i] = c.getString(3);
                listE[i] = Integer.parseInt(c.getString(4));
                listF[i] = Integer.parseInt(c.getString(5));
                listG[i] = c.getString(6);
                listH[i] = Integer.parseInt(c.getString(7));
                if (c.getString(8).equals("0") || c.getString(8).equals("")) {
                    listI[i] = "F39800";
                } else {
                    listI[i] = c.getString(8);
                }
                // wbs_x and wbs_y identify a row for link matching against the from/to coordinates
                // in the e_table.
                listJ[i] = Integer.parseInt(c.getString(9));
                listK[i] = Integer.parseInt(c.getString(10));
                listL[i] = Integer.parseInt(c.getString(11));
                listM[i] = Integer.parseInt(c.getString(12));
                c.moveToNext();
            }
            c.close();

            // viewBios counts the rows that get a bar: every row except type-2 rows whose expand
            // flag is 0. The fill loop below skips type-2 rows whose flag is not 1, so the flag
            // must be 0 or 1 for the two counts to agree and for j to stay inside listRB.
            viewBios = members;
            for (int i = 0; i < members; i++) {
                if (listE[i] == 2) {
                    if (listF[i] == 0) {
                        viewBios--;
                    }
                }
            }
            listRB = new double[viewBios];
            listRC = new double[viewBios];
            listRJ = new int[viewBios];
            listRE = new int[viewBios];
            int j = 0;
            // Builds one visible-row entry per shown row. A type-2 row with flag 1 spans listC to
            // listB. Type-0 and type-1 rows get a zero-length bar at listC and are drawn as line
            // series further down. listRE ends up 0 for type 0, 1 for an expanded type-1 row, 3
            // for a collapsed one, and 2 for a shown type-2 row.
            for (int i = 0; i < members; i++) {
                if (listE[i] == 2) {
                    if (listF[i] != 1) {
                        continue;
                    }
                    listRB[j] = listB[i];
                    listRC[j] = listC[i];
                    listRJ[j] = listJ[i];
                    listRE[j] = 2;
                } else {
                    if (listE[i] == 0) {
                        listRB[j] = listC[i];
                        listRC[j] = listC[i];
                        listRJ[j] = listJ[i];
                        listRE[j] = 0;
                    } else { // listE[i] != 0
                        listRB[j] = listC[i];
                        listRC[j] = listC[i];
                        listRJ[j] = listJ[i];
                        if (listF[i] == 1) {
                            listRE[j] = 1;
                        } else {
                            listRE[j] = 3;
                        }
                    }
                }
                j++;
            }
            values.add(listRB);
            values.add(listRC);

            //  link
            c = db.rawQuery("SELECT wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to FROM e_table" + bioNumber + ";", null);
            evtMembers = c.getCount(); // link count
            c.moveToFirst();

            listO = new int[evtMembers];
            listP = new int[evtMembers];
            listQ = new int[evtMembers];
            listR = new int[evtMembers];
            for (int i = 0; i < evtMembers; i++) {
                listO[i] = Integer.parseInt(c.getString(0));
                listP[i] = Integer.parseInt(c.getString(1));
                listQ[i] = Integer.parseInt(c.getString(2));
                listR[i] = Integer.parseInt(c.getString(3));
                c.moveToNext();
            }
            c.close();

            // chartMake
            minTm = xZero - 128;
            maxTm = xZero + 128 * 2;

            // At most twice setting_numberOfBiography rows are loaded. With 6 per screen this is
            // rows 0..11, or fewer when there are fewer visible rows.
            if (viewBios < setting_numberOfBiography * 2) {
                minRng = 0;
                maxRng = viewBios - 1;
            } else {
                minRng = 0;
                maxRng = setting_numberOfBiography * 2 - 1;
            }
            distanceLimit();

            // Bars sit at x = 1, 2, …, so 0.8 to n + 0.8 shows n rows with a small gap before the
            // first one.
            xMin = 0.8;
            xMax = (double) setting_numberOfBiography + 0.8;
            // Pan limits follow achartengine's order: min x, max x, min y, max y. x may pan up to
            // 20 rows past the last loaded one; y is bounded by two fixed day numbers.
            panLimits[0] = 0.7;
            panLimits[1] = (double) maxRng + 20;
            panLimits[2] = (double) 1355818;
            panLimits[3] = (double) 2816787;

            // The initial view shows 128 days starting at the earliest start.
            yMin = xZero;
            yMax = yMin + 128;
        }

        mDataSet = new XYMultipleSeriesDataset();
        length = titles.length;
        // A restored maxRng can exceed the rows now present. Clamping keeps v[j] in bounds. With
        // no visible rows, maxRng becomes -1 and the series stay empty.
        if (viewBios < maxRng + 1) {
            minRng = 0;
            maxRng = viewBios - 1;
        }
        // values must hold listRB at index 0 and listRC at index 1, in that order, because titles,
        // colors and the types array all assume the same order. Both the restore and the fresh
        // branch add them that way.
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            for (int j = minRng; j < maxRng + 1; j++) {
                series.add(v[j]);
            }
            mDataSet.addSeries(series.toXYSeries());
        }

        // Series 0 is drawn in the biography colour and series 1 in the background colour. The
        // second bar ends at the start value, so only the span between start and end stands out
        // against the background.
        colors = new int[]{Color.rgb(setting_color_biography_red, setting_color_biography_green, setting_color_biography_blue), Color.rgb(setting_color_background_red, setting_color_background_green, setting_color_background_blue)};
        mRenderer = new XYMultipleSeriesRenderer();        //  バーの設定
        length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setAnnotationsTextSize(setting_textSize);
            mRenderer.addSeriesRenderer(r);
        }

        // The today line runs horizontally from x = 0 past the last row, at the larger of
        // setting_numberOfBiography + 1 and members + 1.
        XYSeries ss = new XYSeries("income");                   //  今日を表す線
        ss.add(0, todayToJdn());
        if (setting_numberOfBiography > members) {
            ss.add(setting_numberOfBiography + 1, todayToJdn());
        } else {
            ss.add(members + 1, todayToJdn());
        }
        mDataSet.addSeries(ss);
        XYSeriesRenderer rr = new XYSeriesRenderer();
        rr.setColor(Color.RED);
        rr.setStroke(BasicStroke.DASHED);
        rr.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(rr);

        viewEvents = 0;
        int j = 0;
        // j counts visible rows with the same skip rule as the listR arrays, so j + 1 is the x
        // position of the row's bar. A type-2 row only advances j here, since its bar is already
        // drawn.
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] != 1) {
                    continue;
                }
            } else {
                if (listE[i] == 0) { // milestone
                    if (j >= minRng && j <= maxRng) {
                        if ((listC[i] > minTm && listC[i] < maxTm)) {
                            XYSeries s = new XYSeries("income");
                            s.add(j + 1, listC[i]);
                            mDataSet.addSeries(s);
                            viewEvents++;
                            XYSeriesRenderer r = new XYSeriesRenderer();
                            r.setColor(Color.rgb(setting_color_event_red, setting_color_event_green, setting_color_event_blue));
                            r.setPointStyle(PointStyle.DIAMOND);
                            r.setFillPoints(true);
                            r.setLineWidth(lineWidth);
                            r.setAnnotationsTextSize(setting_textSize);
                            r.setAnnotationsTextAlign(Paint.Align.LEFT);
                            r.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                            mRenderer.addSeriesRenderer(r);
                        }
                    }
                    // A milestone advances j itself and continues, so the shared j++ at the bottom
                    // runs exactly once per visible row.
                    j++;
                    continue;
                } else {
                    if ((j >= minRng && j <= maxRng)) {
                        // A task is drawn when either end falls inside the open window (minTm,
                        // maxTm) or it spans the whole window. An end lying exactly on a window
                        // edge does not count as inside.
                        if ((listC[i] > minTm && listC[i] < maxTm)
                                || (listB[i] > minTm && listB[i] < maxTm)
                                || (listC[i] < minTm && listB[i] > maxTm)) {
                            XYSeries s = new XYSeries("income");
                            s.add(j + 1, listC[i]);
                            // The end point sits 0.001 to the left of the start point, so the two
                            // points of the series have distinct x values.
                            s.add(j + 0.999, listB[i]);
                            mDataSet.addSeries(s);
                            viewEvents++;
                            XYSeriesRenderer r = new XYSeriesRenderer();
                            // listI must hold at least six hex digits, read as RRGGBB. The default
                            // set when the stored colour is "0" or empty satisfies this.
                            r.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16), Integer.parseInt(listI[i].substring(2, 4), 16), Integer.parseInt(listI[i].substring(4, 6), 16)));
                            r.setPointStyle(PointStyle.DIAMOND);
                            r.setFillPoints(true);
                            r.setLineWidth(lineWidth);
                            r.setAnnotationsTextSize(setting_textSize);
                            r.setAnnotationsTextAlign(Paint.Align.LEFT);
                            r.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                            mRenderer.addSeriesRenderer(r);
                        }
                    }
                }
            }
            j++;
        }

        // link lines between tasks
        int lineCount = 0;
        int coverCount = 0;
        viewLinks = 0;
        // For each link, the source is the first shown row (flag 1) whose wbs_x/wbs_y match
        // listO/listP. The target is the first shown row matching listQ/listR. Duplicate
        // coordinates therefore resolve to the first row in table order.
        for (int i = 0; i < evtMembers; i++) {
            // coverCount counts hidden type-2 rows passed before the source, so j1 - coverCount is
            // the source's visible index.
            coverCount = 0;
            for (int j1 = 0; j1 < members; j1++) {
                if (listF[j1] == 1) {
                    if ((listO[i] == listJ[j1]) && (listP[i] == listK[j1])) {
                        // lineCount is reset per source and grows for each shown type-2 row
                        // scanned before the target is found. It shifts the target's x left by
                        // that many.
                        lineCount = 0;
                        for (int k = 0; k < members; k++) {
                            if (listF[k] == 1) {
                                // Each link becomes a three-point polyline from the source's end
                                // date (listB[j1]) to the target's start date (listC[k]). The
                                // first and third branches build the same shape, as do the second
                                // and fourth; only j1 > k versus j1 < k changes the point order.
                                // When source and target are the same row (j1 == k), no branch
                                // matches and no line is drawn.
                                if ((listQ[i] == listJ[k]) && (listR[i] == listK[k])
                                        && (listB[j1] <= listC[k])
                                        && (j1 > k)) {
                                    XYSeries s = new XYSeries("income");
                                    s.add(k + 0.999 - lineCount - minRng, listC[k]);
                                    s.add(k + 1 - lineCount - minRng, listB[j1]);
                                    s.add(j1 + 1 - coverCount - minRng, listB[j1]);
                                    mDataSet.addSeries(s);
                                    viewLinks++;
                                    break;
                                } else if ((listQ[i] == listJ[k]) && (listR[i] == listK[k])
                                        && (listB[j1] <= listC[k])
                                        && (j1 < k)) {
                                    XYSeries s = new XYSeries("income");
                                    s.add(j1 + 1 - coverCount - minRng, listB[j1]);
                                    s.add(k + 0.999 - lineCount - minRng, listB[j1]);
                                    s.add(k + 1 - lineCount - minRng, listC[k]);
                                    mDataSet.addSeries(s);
                                    viewLinks++;
                                    break;
                                } else if ((listQ[i] == listJ[k]) && (listR[i] == listK[k])
                                        && (listB[j1] >= listC[k])
                                        && (j1 > k)) {
                                    XYSeries s = new XYSeries("income");
                                    s.add(k + 0.999 - lineCount - minRng, listC[k]);
                                    s.add(k + 1 - lineCount - minRng, listB[j1]);
                                    s.add(j1 + 1 - coverCount - minRng, listB[j1]);
                                    mDataSet.addSeries(s);
                                    viewLinks++;
                                    break;
                                } else if ((listQ[i] == listJ[k]) && (listR[i] == listK[k])
                                        && (listB[j1] >= listC[k])
                                        && (j1 < k)) {
                                    XYSeries s = new XYSeries("income");
                                    s.add(j1 + 1 - coverCount - minRng, listB[j1]);
                                    s.add(k + 0.999 - lineCount - minRng, listB[j1]);
                                    s.add(k + 1 - lineCount - minRng, listC[k]);
                                    mDataSet.addSeries(s);
                                    viewLinks++;
                                    break;
                                }
                                if (listE[k] == 2) {
                                    lineCount++;
                                }
                            }
                        }
                        // Stops at the first matching source row, whether or not a target was
                        // found, so each link adds at most one series.
                        break;
                    }
                } else if (listE[j1] == 2) {
                    coverCount++;
                }
            }
        }
        // One renderer per drawn link, added after all event renderers. This matches the order in
        // which link series were added after the event series.
        for (int i = 0; i < viewLinks; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            r.setFillPoints(true);
            r.setLineWidth(linkWidth);
            r.setAnnotationsTextSize(setting_textSize);
            r.setAnnotationsTextAlign(Paint.Align.LEFT);
            r.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer.addSeriesRenderer(r);
        }

        // The type array must index the dataset series one to one: series 0 and 1 are the bars,
        // series 2 is the today line, and the rest are event and link lines. Its size is those
        // three plus viewEvents plus viewLinks, so any series added above without updating these
        // counters breaks the chart.
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 1 + 2];     // パネルタイプ
        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);          // type, bar
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);          // type, bar
        for (int i = 0; i < viewEvents + viewLinks + 1; i++) {
            types[i + 2] = new CombinedXYChart.XYCombinedChartDef("Line", i + 2);     // type, event & link
        }

        mRenderer.setChartTitle(null);
        mRenderer.setScale(0); // 倍率
        mRenderer.setXTitle(null);
        mRenderer.setYTitle(null);
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
        mRenderer.setMargins(margins); // 上左下右 margin
        mRenderer.setXLabelsPadding(-5); // space between label and axis
        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);
        mRenderer.setYAxisMin(yMin);
        mRenderer.setYAxisMax(yMax);
        mRenderer.setXAxisColor(Color.rgb(204, 204, 204));
        mRenderer.setYAxisColor(Color.rgb(204, 204, 204));
        mRenderer.setLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
        mRenderer.setXLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
        mRenderer.setYLabelsColor(0, Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
        mRenderer.setXLabelsAlign(Paint.Align.LEFT);
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);
        // Numeric x labels are turned off; rows are labelled only through addXTextLabel below.
        mRenderer.setXLabels(0);
        mRenderer.setLabelsTextSize(setting_textSize);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.rgb(setting_color_background_red, setting_color_background_green, setting_color_background_blue));
        mRenderer.setMarginsColor(Color.rgb(setting_color_background_red, setting_color_background_green, setting_color_background_blue));
        mRenderer.setShowGrid(true); // main grid
        if (pref.getInt("themeColor", 0) == 0) {
            mRenderer.setGridColor(Color.rgb(204, 204, 204));
        }
        mRenderer.setPanEnabled(true, true);
        mRenderer.setPanLimits(panLimits); // for confined view
        mRenderer.setZoomButtonsVisible(false);
        // Only the time axis (y) zooms, and external zoom is enabled so the zoom buttons can drive
        // it at rate 2.
        mRenderer.setZoomEnabled(false, true);
        mRenderer.setExternalZoomEnabled(true);
        mRenderer.setZoomInLimitY(0);
        mRenderer.setZoomRate(2);
        mRenderer.setBarSpacing(setting_barSpace);
        mRenderer.setShowLegend(false); // no legend
        mRenderer.setPointSize(setting_pointSize); // for milestone

        // j counts hidden type-2 rows, so i - j is the visible index. The label x, i - j - minRng
        // + 1, then lines up with the bar series, which starts at x = 1 for row minRng.
        j = 0;
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    if (((i - j) >= minRng) && ((i - j) <= maxRng)) {
                        mRenderer.addXTextLabel(i - j - minRng + 1, listA[i]);
                    }
                } else {
                    j++;
                }
            } else {
                // Type-1 rows carry an outline marker: "- " when expanded (flag 1) and "+ " when
                // collapsed.
                if (listE[i] == 1) {
                    if (listF[i] == 1) {
                        if (((i - j) >= minRng) && ((i - j) <= maxRng)) {
                            mRenderer.addXTextLabel(i - j - minRng + 1, "- " + listA[i]);
                        }
                    } else {
                        if (((i - j) >= minRng) && ((i - j) <= maxRng)) {
                            mRenderer.addXTextLabel(i - j - minRng + 1, "+ " + listA[i]);
                        }
                    }
                } else {
                    if (((i - j) >= minRng) && ((i - j) <= maxRng)) {
                        mRenderer.addXTextLabel(i - j - minRng + 1, listA[i]);
                    }
                }
            }
        }

        // listZ is indexed by the type code held in listE: 0, 1 and 2 map to milestone, task and
        // subTask.
        listZ = new String[3];
        listZ[0] = getString(R.string.milestone);
        listZ[1] = getString(R.string.task);
        listZ[2] = getString(R.string.subTask);

        waitDialog = new CustomProgressDialog(this);// インジケータ表示
        waitDialog.show();                          // 無限インジケータを表示する
        Task_Init ti = new Task_Init();
        ti.execute();

        //chg event
        mChg_B.setOnClickListener(view -> {
            if (modeFlag == 8) {
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                modeFlag = 2;
            }
            AutoTop();
        });

        //dat event
        mDat_B.setOnClickListener(view -> {
            if (modeFlag == 8) {
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                modeFlag = 2;
            }
            result_position = 0;

            AlertDialog.Builder datBuilder = new AlertDialog.Builder(MainActivity.this);
            datBuilder.setCancelable(false)
                    .setItems(menus, (dialog1, which1) -> {
                        result_position = which1;
                        if (which1 == 0) {                      // save
                            // A project opened from a download is saved to the cloud, which needs
                            // the paid flag; otherwise it is saved locally.
                            if (downloadFlag) {
                                if (paid) {
                                    ProjectSaveCloud();
                                } else {
                                    Toast.makeText(this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                ProjectSave();
                            }
                        }
                        if (result_position == 1) {             // PDF File
                            // PDF export is offered only in portrait.
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (isStoragePermissionGranted()) {
                                    // An empty project has nothing to export, so the menu action
                                    // ends here.
                                    if (members ==0) {
                                        Toast.makeText(this,getString(R.string.noTask),Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    setPdfPeriod();
                                    // Snapshot of the computed period, used by the reset icon to
                                    // restore it.
                                    double startPdfOld = startPdf;
                                    double endPdfOld = endPdf;

                                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                                    View viewChart = inflater.inflate(R.layout.input_image_file, null);

                                    TextView startD = viewChart.findViewById(R.id.pdf_textView1);
                                    TextView endD = viewChart.findViewById(R.id.pdf_textView2);
                                    TextView askText0 = viewChart.findViewById(R.id.pdf_textView3);
                                    NumberPicker verPick = viewChart.findViewById(R.id.pdfVerPick);
                                    NumberPicker horPick = viewChart.findViewById(R.id.pdfHorPick);
                                    NumberPicker xPick = viewChart.findViewById(R.id.pdfXPick);
                                    NumberPicker yPick = viewChart.findViewById(R.id.pdfYPick);
                                    TextView askOpen = viewChart.findViewById(R.id.pdfOpen);
                                    TextView askText2 = viewChart.findViewById(R.id.pdfPagesAsk);
                                    TextView askText3 = viewChart.findViewById(R.id.pdfWarn);

                                    verPick.setMaxValue(4);
                                    verPick.setMinValue(1);
                                    verPick.setValue(setting_verInPages);
                                    verPick.setOnValueChangedListener((picker, oldVal, newVal) -> {
                                        setting_verInPages = newVal;
                                        int pages6 = countPdfPages();
                                        askText2.setText(getString(R.string.pdfPages) + pages6 + getString(R.string.pagesClose));
                                        if (pages6 >=30) {
                                            askText3.setVisibility(View.VISIBLE);
                                        } else {
                                            askText3.setVisibility(View.GONE);
                                        }
                                    });
                                    horPick.setMaxValue(5);
                                    horPick.setMinValue(1);
                                    horPick.setValue(setting_horInPages);
                                    horPick.setOnValueChangedListener((picker, oldVal, newVal) -> {
                                        setting_horInPages = newVal;
                                        int pages7 = countPdfPages();
                                        askText2.setText(getString(R.string.pdfPages) + countPdfPages() + getString(R.string.pagesClose));
                                        if (pages7 >=30) {
                                            askText3.setVisibility(View.VISIBLE);
                                        } else {
                                            askText3.setVisibility(View.GONE);
                                        }
                                    });
                                    xPick.setMaxValue(50);
                                    xPick.setMinValue(0);
                                    xPick.setValue(setting_pdfBottomMargin);

                                    yPick.setMaxValue(50);
                                    yPick.setMinValue(0);
                                    yPick.setValue(setting_pdfLeftMargin);

                                    // Both the date picker seeding below and the reset path read
                                    // the text back as year at 0-4, month at 5-7 and day at 8-10.
                                    // jdnToYyyyMmDd and jdnToYmd must both keep that layout.
                                    startD.setText(jdnToYyyyMmDd((long) startPdf));
                                    startD.setOnClickListener(v -> new DatePickerDialog(this,
                                            (view12, year, month, dayOfMonth) -> {
                                                // DatePickerDialog months are 0-based, hence +1 here
                                                // and -1 when seeding the picker.
                                                startPdf = ymdToJdn(year, month + 1, dayOfMonth);
                                                startD.setText(jdnToYmd((long) startPdf));
                                                int pages4 = countPdfPages();
                                                askText2.setText(getString(R.string.pdfPages) + pages4 + getString(R.string.pagesClose));
                                                // 30 or more pages shows the warning text; fewer
                                                // hides it.
                                                if (pages4 >=30) {
                                                    askText3.setVisibility(View.VISIBLE);
                                                } else {
                                                    askText3.setVisibility(View.GONE);
                                                }
                                            },
                                            Integer.parseInt(startD.getText().toString().substring(0, 4)),
                                            Integer.parseInt(startD.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(startD.getText().toString().substring(8, 10))).show()
                                    );

                                    endD.setText(jdnToYyyyMmDd((long) endPdf));
                                    endD.setOnClickListener(v -> new DatePickerDialog(this,
                                            (view1, year, month, dayOfMonth) -> {
                                                endPdf = ymdToJdn(year, month + 1, dayOfMonth);
                                                endD.setText(jdnToYmd((long) endPdf));
                                                int pages5 = countPdfPages();
                                                askText2.setText(getString(R.string.pdfPages) + pages5 + getString(R.string.pagesClose));
                                                if (pages5 >=30) {
                                                    askText3.setVisibility(View.VISIBLE);
                                                } else {
                                                    askText3.setVisibility(View.GONE);
                                                }
                                            },
                                            Integer.parseInt(endD.getText().toString().substring(0, 4)),
                                            Integer.parseInt(endD.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(endD.getText().toString().substring(8, 10))).show()
                                    );

                                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");      // アイコン表示
                                    askText0.setTypeface(typeface);
                                    // restore the initial period
                                    askText0.setOnClickListener(v -> {
                                        startPdf = startPdfOld;
                                        endPdf = endPdfOld;
                                        startD.setText(jdnToYyyyMmDd((long) startPdf));
                                        endD.setText(jdnToYyyyMmDd((long) endPdf));
                                        int pages2 = countPdfPages();
                                        askText2.setText(getString(R.string.pdfPages) + pages2 + getString(R.string.pagesClose));
                                        if (pages2 >=30) {
                                            askText3.setVisibility(View.VISIBLE);
                                        } else {
                                            askText3.setVisibility(View.GONE);
                                        }
                                    });

                                    askOpen.setTypeface(typeface);
                                    int pages = countPdfPages();
                                    askText2.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
                                    if (pages >=30) {
                                        askText3.setVisibility(View.VISIBLE);
                                    } else {
                                        askText3.setVisibility(View.GONE);
                                    }

                                    AlertDialog.Builder xPdfBuilder = new AlertDialog.Builder(MainActivity.this);
                                    xPdfBuilder.setTitle(getString(R.string.pngFile))
                                            .setCancelable(false)
                                            .setView(viewChart)
                                            .setPositiveButton(getString(R.string.ok), null)
                                            .setNegativeButton(getString(R.string.cancel), null);
                                    AlertDialog xPdfDialog = xPdfBuilder.create();

                                    // The OK handler is set in onShow instead of through
                                    // setPositiveButton. The stock handler always dismisses the
                                    // dialog, while this one keeps it open when the date check
                                    // fails.
                                    xPdfDialog.setOnShowListener(dialog3 -> {
                                        Button pButton = xPdfDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        Button nButton = xPdfDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        pButton.setOnClickListener(v -> {
                                            // The period must be non-empty: a start on or after
                                            // the end is rejected and the dialog stays open.
                                            if (startPdf >= endPdf) {
                                                AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
                                                errorBuilder.setMessage(getString(R.string.dateBad))
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", null).show();
                                                return;
                                            }
                                            // Picker values are saved to preferences only on OK.
                                            // The ver/hor listeners already write the fields so
                                            // that countPdfPages reflects the chosen layout while
                                            // the dialog is open.
                                            setting_verInPages = verPick.getValue();
                                            setting_horInPages = horPick.getValue();
                                            setting_pdfBottomMargin = xPick.getValue();
                                            setting_pdfLeftMargin = yPick.getValue();
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putInt("verInPages", setting_verInPages);
                                            editor.putInt("horInPages", setting_horInPages);
                                            editor.putInt("pdfLeftMargin", setting_pdfLeftMargin);
                                            editor.putInt("pdfBottomMargin", setting_pdfBottomMargin);
                                            editor.apply();

                                            countPdfPages();

                                            xPreMin = mRenderer.getXAxisMin();
                                            xPreMax = mRenderer.getXAxisMax();
                                            yPreMin = mRenderer.getYAxisMin();
                                            yPreMax = mRenderer.getYAxisMax();
                                            xPdfDialog.dismiss();
                                            // p_Dlg being non-null blocks a second start while an
                                            // update is pending. The update is posted 2000 ms
                                            // after the spinner is shown.
                                            if (p_Dlg == null) {
                                                p_Dlg = new ProgressDialog(this);
                                                p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                p_Dlg.setMessage(getString(R.string.updating));
                                                p_Dlg.show();
                                                // 2秒後に処理を実行
                                                final Handler handler = new Handler();
                                                handler.postDelayed(() -> {
                                                    Task_Full_Update Task_Full_Update = new Task_Full_Update();
                                                    Task_Full_Update.execute();
                                                }, 2000);
                                            }
                                        });
                                        nButton.setOnClickListener(v -> xPdfDialog.dismiss());
                                    });

                                    xPdfDialog.show();
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.pdfVerAsk), Toast.LENGTH_LONG).show();
                            }
                        }
                        if (result_position == 2) {             // chart setting
                            Intent i = new Intent(this, ScreenActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);
                        }
                        if (result_position == 3) {             // dev setting
                            Intent i = new Intent(this, DeviceActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);
                        }
                    });
            AlertDialog d = datBuilder.create();
            d.show();
        });

        //zmp event
        mZmp_B.setOnClickListener(view -> {
            // waitDialog doubles as a busy flag. A zoom starts only when no task holds it, and
            // Task_Zoom_Out clears it when done.
            if (waitDialog == null) {
                waitDialog = new CustomProgressDialog(this);
                waitDialog.show();
                Task_Zoom_In zi = new Task_Zoom_In();
                zi.execute();
            }
        });

        //zmn event
        mZmn_B.setOnClickListener(view -> {
            if (waitDialog == null) {
                waitDialog = new CustomProgressDialog(this);
                waitDialog.show();
                Task_Zoom_Out zo = new Task_Zoom_Out();
                zo.execute();
            }
        });

        //jml event
        mJml_B.setOnClickListener(view -> {
            // The direction dialog opens only when no zoom is running and none is already open.
            if (waitDialog == null && directionDialog == null) {
                directionDialog = new DirectionDialog(this);
                directionDialog.setCancelable(false);
                directionDialog.show();
            }
        });

        // device setting when the screen factors are not set yet
        if (setting_x_cf == 0 || setting_y_cf == 0) {
            Intent i = new Intent(this, DeviceActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }

    /**
     * Full-screen progress indicator. It is also used as the busy flag for the zoom buttons.
     */
    private class CustomProgressDialog extends Dialog {

        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }
}
