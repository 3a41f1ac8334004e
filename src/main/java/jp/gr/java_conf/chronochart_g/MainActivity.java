package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import java.util.ArrayList;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYSeriesRenderer;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import org.achartengine.ChartFactory;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import androidx.appcompat.widget.Toolbar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Arrays;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View.OnClickListener;
import java.util.Collections;
import java.util.Comparator;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.firebase.auth.FirebaseUser;
import java.util.concurrent.TimeUnit;
import android.net.Uri;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import java.io.FileOutputStream;
import android.Manifest;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ImageView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Main chart screen. Loads one project's tasks and links from SQLite into parallel arrays indexed
 * by row, builds the achartengine combined chart, and hosts the save, PDF, zoom and settings
 * actions.
 *
 * Events are kept in parallel arrays (listA to listM) indexed by position in the full list;
 * listRB, listRC, listRJ and listRE hold only the visible rows and are indexed by visible row.
 * modeFlag is 1 on a top screen, 2 on the chart, 4 while the link input overlay is open and 8
 * while the detail overlay is open.
 *
 * Keeps one project as parallel arrays. Index i of listA to listM describes one milestone, task or
 * subtask, and index i of listO to listR describes one link. Inserts and deletes build fresh
 * arrays of the exact new size, and they keep and rely on rows being in task-number order, with
 * each task's subtasks directly after it.
 *
 * Task rows are parallel arrays listA to listM, members entries each, and events are listO to
 * listR, evtMembers entries each. Every reorder must write all arrays of a row together, or fields
 * of different tasks end up mixed.
 *
 * Activity holding the chart records in parallel arrays: index i of each list* array belongs to
 * the same record, and only the first members entries are searched.
 *
 * Activity state lives in parallel arrays indexed by member (listA, listB, listC, listE, listG,
 * listH, listI, listJ, listK) or by link (listO..listR). Each group must be resized together.
 *
 * Screens are stacked in the content frame: the base layout at index 0, the current screen at
 * index 1, and an input overlay at index 2. Handlers remove views by these indices.
 *
 * Activity that edits chart rows and the links between them. Rows are kept in parallel arrays
 * listA..listM, indexed by row position, and each has length members. Links are kept in parallel
 * arrays listO..listR of length evtMembers. A link names its rows by their (listJ, listK) pair,
 * not by index, so any change to a row's J or K has to be carried into the link arrays as well.
 *
 * Row adapters and the row data bean; each adapter binds ItemBean fields to a different row
 * layout.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {

    /**
     * Null means no range update is pending. Every start site checks it first, so taps made during
     * an update do not start a second Task_Range_Update.
     */
    /**
     * Non-null while a chart build runs, which keeps a second tap from starting another one.
     */
    /**
     * Non-null only while a Task_Bio_New run is pending. The delete and update handlers test it so
     * that a second task never starts before onPostExecute clears it.
     */
    /**
     * 処理中ダイアログ
     */
    // progress dialog
    // プログレスダイアログ
    private CustomProgressDialog waitDialog;
    /** プログレスダイアログ / Now loading dialog */
    /**
     * The same guard for Task_Event_New, which starts after a link is added.
     */
    // プログレスダイアログ
    // プログレス・ダイアログ
    private ProgressDialog p_Dlg;
    /** チャート描画エンジン / Engine of chart drawing */
    /**
     * チャートを表示するために必要な変数
     */
    private GraphicalView mChartView;
    // names of series
    private String[] titles,menus,
            /** 予定 / Events */
            /**
             * Row title.
             */
            // 生涯名
            //タスク名
            // prefecture
            //イベント名
            // list of x-axis labels
            listA,
            /** task名補足 / Remark for event */
            // 生涯属性
            //子タスク名
            //説明
            listD,
            /** 担当 / Owner */
            // ラベル
            //売上額
            //担当者名
            listG,
            /**
             * Colour as six hex digits, two per red, green and blue channel.
             */
            // color
            // カラーコード
            //色文字列
            //色
            // list of color
            listI,
            /** リンク選択肢 / Spinner items for link */
            /**
             * Link spinner labels, one per row in row order, so a spinner position is also a row index.
             */
            /**
             * One spinner label per row, rebuilt before each link dialog opens, so a spinner position is
             * the same as a row index.
             */
            //リンク組み合わせリスト
            listV,
            /**
             * Choices of the single-choice dialog currently open. The person filter reads the chosen name
             * back from it.
             */
            listW,
            // table name number
            listX,
            // table name
            listY,
            // type
            //種別リスト
            listZ,
            // ToDo内容
            // todo things
            listT,
            /**
             * listEA to listEM and listEO to listER hold a snapshot of the live arrays, taken just before
             * those arrays are reallocated.
             */
            /**
             * Snapshot of the row arrays, taken just before a delete rebuilds them. While listA..listM are
             * being reallocated, these copies are the only place the old rows still exist.
             */
            //イベント名
            listEA,
            //説明
            listED,
            //担当者名
            listEG,
            //色
            listEI;
    /**
     * Colour picked in the open editor, written to listI when the editor is saved.
     */
    // Temp List
    //作業用色グローバル（選択時Textにセット）
    private String tempColor;
    //マスタ・コンテキスト
    private Context mContext;
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private Button mChg_B,mZmp_B,mZmn_B,mJml_B,mDat_B;
    /** チャート形式 / Chart style */
    // type, 要素の種類(Bar:バー Line:イベント等)
    private CombinedXYChart.XYCombinedChartDef[] types;
    /**
     * 表示システム
     */
    // direction dialog
    private DirectionDialog directionDialog;
    /**
     * Palette dialog of the open editor. The swatch handlers close it through this field, so it
     * must hold the dialog actually shown.
     */
    //色ダイアログ
    private Dialog colorDialog;
    /**
     * movieFlag and editFlag are set to false explicitly. The other booleans also start false by
     * Java's field defaults.
     */
    private boolean movieFlag = false,
            // 編集保存したか、しなかったかの確認用
            /** 編集済み・閲覧モード / Edited flag and view mode */
            /**
             * True once anything is changed and not yet saved; leaving then asks first.
             */
            // Event flags
            //編集チェック
            editFlag = false, paid, playFlag, personFlag, activateNotice, playActive;
    boolean downloadActFlag = false,
            /**
             * Marks a project from the cloud. Its name gets an icon, and saving goes through the cloud
             * path.
             */
            downloadFlag = false;
    /**
     * horPages counts page columns. verPages counts chart rows across all pages, and a page break
     * comes every setting_verInPages rows.
     */
    private int verPages,
            // ページ数
            horPages,
            /** フリックで選択されたイベント / Event under the flick move */
            //現在選択カウント（リスト順）
            flickNum,todoMembers,
            // length of titles array
            length,
            /** 予定数・表示数・リンク数 / Event, visible and link counts */
            /**
             * Number of rows. Always equals the length of listA to listM.
             */
            /**
             * members is the length of every listA..listM array, and evtMembers is the length of every
             * listO..listR array. Each rebuild reallocates the arrays first and updates the count
             * afterwards, so the count and the lengths always change together.
             */
            // タスク箇数
            //データ数
            //全リスト数
            // number of members in list
            // メンバー人数、ベースラインの数, 段組, 段ページ, ヨコページ
            members,
            //作業用リンクカウント
            tt_members,
            /**
             * Scratch count. During an insert it holds the new row's task number.
             */
            /**
             * Scratch counts shared by the delete branches. t_members counts rows to drop or renumber, and
             * tt_members counts links to drop.
             */
            //作業用カウント
            t_members,
            /**
             * Number of links. Always equals the length of listO, listP, listQ and listR.
             */
            /**
             * evtMembers is the live length of listO, listP, listQ and listR.
             */
            // Edited project > 編集前リストの退避先
            //全イベント数
            evtMembers,
            // number of events
            viewEvents,
            /**   画面表示に使う変数   */
            // 登録済プロジェクト
            bTblMembers,
            // バー表示箇数
            // 生涯系の本数
            //全ビュー・カウント
            // number of bio's
            viewBios,
            // 詳細を表示させる項目を識別する
            /** 選択タブ（位置 0-2） / Current tab (Position 0-2) */
            currentTab = 0,
            /**
             * Task number whose subtasks are copied along with a new task. 0 means a plain insert; it is
             * reset to 0 whenever the add dialog is confirmed.
             */
            copySub,
            // 設定用変数
            setting_horInPages,
            // 設定用変数
            setting_verInPages,
            /** 画面横幅px / Screen width in pixel */
            setting_screen_width,
            /** チャート表示エリア左余白px / Left margin */
            setting_leftMargin,
            /** チャート表示エリア上余白px / Top margin */
            setting_topMargin,
            // 色
            // line text color red
            setting_color_text_red,
            // line text color green
            setting_color_text_green,
            // line text color blue
            setting_color_text_blue,
            // event color red
            setting_color_event_red,
            // event color green
            setting_color_event_green,
            // event color blue
            setting_color_event_blue,
            // for setting
            setting_pdfHorMargin, setting_pdfVerMargin, setting_pdfLeftMargin, setting_pdfBottomMargin,
            /** 表示可能数 / Event count to show at once */
            // number of biography to show
            // 設定用変数
            setting_numberOfBiography, setting_numberOfBiography1, setting_numberOfBiography2, setting_numberOfBiography3, minuteNotice, hourNotice,
            setting_numberOfBiography4, setting_numberOfBiography5, setting_numberOfBiography6,setting_numberOfBiography7,setting_numberOfBiography8,
            // number of links
            viewLinks, linkFrom, linkTo;
    int setting_color_background_red, setting_color_background_green, setting_color_background_blue,
            setting_color_biography_red, setting_color_biography_green, setting_color_biography_blue;
    // annotation text size
    private float setting_textSize, setting_pointSize, setting_buttonSize, linkWidth,lineWidth,
            setting_barSpace,setting_barSpace1,setting_barSpace2,setting_barSpace3,setting_barSpace4,setting_barSpace5,setting_barSpace6,setting_barSpace7,setting_barSpace8;
    /** タップ座標 / Coordinate on flicked event */
    /**
     * Last tap position on the chart, in screen pixels. The link buttons work out the row again
     * from this position rather than reusing result_position.
     */
    //描画タップ位置
    private float flickX, flickY, flickEndX, flickEndY;
    /** タップ時間 / Timestamp on the flick */
    private long flickTime1, flickTime2;
    private String personName, currentProject, currentId, currentMemo;
    private String projectMemo = "";

    /**チャート描画データ / Chart data */
    // graphic series
    private XYMultipleSeriesDataset mDataSet;
    /** チャート描画機能 / Rendering function of chart */
    // Chart
    private XYMultipleSeriesRenderer mRenderer;
    private ArrayList<double[]> values;

    private Bitmap mBmp, dBmp;
    private int[] listEC0;
    /** リンク矢印先端WBSレベル子 / Sub-level of arrow head */
    // 象意終了月
    // wbs_y_to
    //リンク先 WBS Y
    //Eve
    // list of event key to link destination
    private int[] listR,
            /** WBSレベル子 / Sub-level of WBS */
            /**
             * Subtask number. 0 marks the milestone or task row itself.
             */
            // 終了時精度
            //子WBS番号
            //WBS
            // list of event key of each member
            listK,
            /** 実作業時間 / Actual working hour */
            /**
             * Budget time in minutes.
             */
            // start調整
            //時間（分）
            listL,
            /** 展開フラグ / Expanded flag (1 = children visible) */
            /**
             * A 0/1 flag per row; new rows always get 1. It decides which subtasks enter the listR* arrays
             * after a delete, and whether a task there is marked 1 or 3.
             */
            // 有効無効
            // expand
            //Bios
            // list of check flags
            listF,
            /** リンク矢印起点WBSレベル / WBS Level of butt end */
            /**
             * Links: listO and listP are the from-task and from-subtask, listQ and listR the to-task and
             * to-subtask.
             */
            /**
             * Link i runs from member pair listO[i].listP[i] to pair listQ[i].listR[i]. A pair matches a
             * member when it equals that member's listJ and listK.
             */
            /**
             * Each index is one link, from the source row (listO, listP) to the target row (listQ, listR).
             * A link insert places the new link in order of source X, then source Y, then target X, then
             * target Y.
             */
            // 象意開始燁
            // wbs_x_from
            //リンク元 WBS X
            //Eve
            // list of event key to link origin
            listO,
            //進捗
            listEH,
            //WBS
            listEJ,
            /** リンク矢印先端WBSレベル / WBS Level of arrow head */
            // 象意終了燁
            // wbs_x_to
            //リンク先 WBS X
            //Eve
            // list of event key to link destination
            listQ,
            // ToDo種類
            // todo status
            listS,
            /** リンク矢印起点WBSレベル子 / Sub-level of butt end */
            // 象意開始月日
            // wbs_y_from
            //リンク元 WBS Y
            //Eve
            // list of event key to link origin
            listP,
            /** 一時待避枠 / Temporary copies for insertion */
            /**
             * listEO..listER are scratch copies used only while the link arrays are resized.
             */
            /**
             * Snapshot of the link arrays, taken before a delete or a link insert reallocates
             * listO..listR.
             */
            //リンク
            listEO,
            //時間（分）
            listEM,
            /** 予定作業時間 / Estimated working hour */
            /**
             * Consumed time in minutes.
             */
            // end調整
            //開始分
            // spare
            //時間（分）
            listM,
            //種別
            listEE,
            /**
             * Maps a visible list position to its row index.
             */
            /**
             * listU maps shown list rows to link indices. It is rebuilt on every LinkTop call.
             */
            listU,
            //リンク
            listER,
            listEF,
            //WBS
            listEK,
            //時間（分）
            listEL,
            //リンク
            listEP,
            //リンク
            listEQ,
            /** WBSレベル / WBS Level */
            /**
             * Task number. Rows sharing one belong to the same task.
             */
            // 開始時精度
            //WBS番号
            //WBS
            //Bios
            // list of bio key of each member
            listJ,
            // array to set colors
            colors;
    //終了日
    private double[] listEB,
            //開始日
            listEC,
            /** 終了日 / End date */
            /**
             * Row end as a day number. Length in days is listB - listC + 1, so a one-day row has both
             * equal. Milestones always keep both equal.
             */
            // 辞書配列
            // 生涯開始
            //終了時
            //終了日
            //Bios
            // list of timepoint of link origin
            listB,
            /** 開始日 / Start date */
            /**
             * Row start as a day number.
             */
            // 生涯終了
            //開始時
            //開始日
            //Bios
            // list of timepoint of link destination
            listC,
            // 日付
            listN,
            /** 表示用終了日・開始日 / End and start date for display */
            /**
             * Per-row arrays of length viewBios, rebuilt after a delete. Subtasks with listF 0 are left
             * out.
             */
            // 生涯開始（表示用）
            //Realized Min
            // list of values of first bar series
            listRB,
            // 生涯終了（表示用）
            //Realized Max
            // list of values of second bar series
            listRC;
    /** WBS親=1 / Parent=1 as WBS */
    /**
     * Row type: 0 milestone, 1 task, 2 subtask. The same codes are positions in listZ, so a type
     * spinner can be set straight from this value.
     */
    // Original List > リストの情報
    /**
     * listE holds the kind of each row: 0, 1 or 2. The kind is also used as the position in listZ
     * for the kind spinner, so listZ must be ordered by kind number.
     */
    // 生涯種類
    // type
    //種別（0, 1, 2）
    //作業項目ごとの期間の種別 0なら開始日と終了日が同じ
    //Bios
    // list of element type
    private int[]listE,
            /** 進捗率 % / Progress (%) */
            /**
             * Progress from 0 to 100, shown on the seek bar.
             */
            // ラベル位置
            //進捗
            listH,
            /** 表示用種別 / Category of event */
            // 生涯種類（表示用）
            //Pattern of Bar
            listRE,
            /** 表示用WBSレベル / WBS Level */
            // 開始時精度（表示用）
            //ID of Biographies
            listRJ;
    /** 選択位置 / Selected position */
    /**
     * Scratch index shared by many handlers: the edited row, or an insertion point for rows or
     * links. Each handler overwrites it.
     */
    /**
     * Index of the row the edit overlay works on. The link-add handlers overwrite it with a link
     * insertion index, so after a link is added it no longer names a row.
     */
    // メニュータップ結果
    //アラートダイアログで選択された項目
    //選択リスト位置確定
    //結果表で選択された作業項目の位置を記憶
    private int result_position, result_sub_position, sub_task_count,
            /** 機能状態 / Current mode (1, 2, 4, 8) */
            /**
             * Which screen or overlay is on top: 0 after leaving for the project screen, 1 the list, 2 the
             * chart, 3 an editor overlay, 7 the add dialog, 9 the number dialog, 11 the full-copy dialog.
             */
            /**
             * modeFlag values used here: 0 leaving to ProjectTop, 1 link screen, 2 chart task, 3 and 12 an
             * overlay open at content index 2.
             */
            /**
             * Values set here: 0 when leaving for ProjectTop, 1 with the list showing, 2 when the chart is
             * requested, and 3 while an input overlay is open.
             */
            /**
             * Overlay state as this file sets it: 4 while the edit overlay is showing, 10 while the WBS
             * sub-overlay sits on top of it, and 2 once the overlay has been removed.
             */
            //アイテムコピーモード
            //モードチェック
            modeFlag;
    /** 開始日最小 / Min of start date */
    // 時間軸
    private double minTm,
            /** 終了日最大 / Max of end date */
            // 時間軸
            maxTm, xMin, xMax,
            //  y軸最小
            yMin,
            //  y軸最大
            yMax,
            /**
             * The Y offset added to every page's window in the PDF export.
             */
            // PDF 作図のための期間開始日と終了日と1チャートの円周期間
            startPdf,endPdf, xFull,
            /**
             * These hold the view range that Task_PDF restores once the export ends.
             */
            xPreMin,xPreMax,
            // 変更前のy軸最小
            yPreMin,
            // 変更前のy軸最大
            yPreMax,swMax,swMin;
    /** 画像変換 X軸/ Scaling on X axis (long value / pixel) */
    /**
     * Scale and layout values used to turn the stored tap position (flickX, flickY) back into
     * chart coordinates.
     */
    //横倍率
    private double setting_x_cf,
            /** 画像変換 Y軸 / Scaling on Y axis (pixel / day) */
            //高さ倍率
            setting_y_cf,
            /** チャート表示エリア左端X / X coordinate at left end of chart area */
            //バー描画エリアの左端
            setting_originX,
            /** チャート表示エリア下端Y / Y coordinate at bottom of chart area */
            //仮想X軸の高さ
            setting_originY;
    /** タップ判定の移動量上限 / Max squared move for a tap */
    private int dLimit,
            /** 可視で最後のイベント / Last event in current screen */
            // maximum index shown on x-axis
            maxRng,
            /** 可視で先頭のイベント / First event in current screen */
            /**
             * minRng is added to the row number worked out from a tap, and viewBios is the upper bound for
             * that number. See the tap mapping in the link buttons.
             */
            // 画面固定
            //ビュー・レンジ
            // minimum index shown on x-axis
            minRng,swMaxRng,swMinRng;
    /**
     * All four pan bounds start at zero and are meant to be filled in before the chart uses them.
     */
    private double[] panLimits= {0,0,0,0};
    private double span, xZero;
    private String tName;
    private InterstitialAd mInterstitialAd;
    private FirebaseAuth auth;
    private DatabaseReference databaseRef;
    /**
     * tappedPosition starts at item 0 until a tap changes it.
     */
    private int tappedPosition = 0,zooms;
    // ソートフラグ
    /**
     * Filter choice 0 to 4, as listed above the list build in TaskTop.
     */
    private int sortFlag = 0;
    private int sortTodoFlag = 0;
    public static final String workTag = "chartNotification";
    static final String PRODUCT_ID = "chronochart_g.ad.off";
    private BillingClient billingClient;

    static final String DB = "chronoChart_G_ver1.db";
    static final int DB_VERSION = 16;
    /** The one Firebase database and storage bucket that every screen uses. */
    static final String DB_URL = "https://app-database.example/";
    static final String STORAGE_URL = "gs://app-storage.example";
    /** Key and IV of the project file (cipherEncrypt / cipherDecrypt). */
    static final String CIPHER_KEY = "YOUR_CIPHER_KEY_";
    private static final String I_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String TAG = "zzz";

    /**
     * Billing results land here, and only an OK code that comes with a non-null purchase list is
     * processed. An OK code with a null list is not OK-with-purchases, so it falls through to the
     * error toast.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // Every purchase in the update goes through handlePurchase, not just the first,
            // because one callback can report several purchases.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase; nothing to report.
        } else {
            // Any code other than OK-with-list or USER_CANCELED, such as a network or service
            // error, shows the same generic message. No retry happens here.
            Toast.makeText(this, getString(R.string.errorString), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * This is a non-static inner class, so each instance keeps a reference to this activity. The
     * content view is set in the constructor, so the layout is in place before show() is called.
     */
    private class CustomProgressDialog extends Dialog{
        public CustomProgressDialog(Context context){
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * -ボタン
     */
    public class Task_Zoom_Out extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Only the zoom runs on the worker thread. TextUpdate and RangeUpdate run later on the
            // UI thread, in onPostExecute.
            ExZoomOut();
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 文字、固定範囲、再描画
            TextUpdate();
            // This runs after TextUpdate, so the fixed range follows the new zoom before the chart
            // is rebuilt.
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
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
            xMax = setting_numberOfBiography + 0.8;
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
        // j counts visible rows with the same skip rule as the listR arrays, so j + 1 - minRng is
        // the x position of the row's bar. A type-2 row only advances j here, since its bar is
        // already drawn.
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
                            s.add(j + 1 - minRng, listC[i]);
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
                            s.add(j + 1 - minRng, listC[i]);
                            // The end point sits 0.001 to the left of the start point, so the two
                            // points of the series have distinct x values.
                            s.add(j + 0.999 - minRng, listB[i]);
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
                        // lineCount is reset per source and grows for each hidden type-2 row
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
                            } else if (listE[k] == 2) {
                                lineCount++;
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
                    .setItems(menus, (menuDialog, which) -> {
                        result_position = which;
                        if (which == 0) {                       // save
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
                                    TextView resetIcon = viewChart.findViewById(R.id.pdf_textView3);
                                    NumberPicker verPick = viewChart.findViewById(R.id.pdfVerPick);
                                    NumberPicker horPick = viewChart.findViewById(R.id.pdfHorPick);
                                    NumberPicker xPick = viewChart.findViewById(R.id.pdfXPick);
                                    NumberPicker yPick = viewChart.findViewById(R.id.pdfYPick);
                                    TextView askOpen = viewChart.findViewById(R.id.pdfOpen);
                                    TextView pagesText = viewChart.findViewById(R.id.pdfPagesAsk);
                                    TextView warnText = viewChart.findViewById(R.id.pdfWarn);

                                    verPick.setMaxValue(4);
                                    verPick.setMinValue(1);
                                    verPick.setValue(setting_verInPages);
                                    verPick.setOnValueChangedListener((picker, oldVal, newVal) -> {
                                        setting_verInPages = newVal;
                                        int pages = countPdfPages();
                                        pagesText.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
                                        if (pages >=30) {
                                            warnText.setVisibility(View.VISIBLE);
                                        } else {
                                            warnText.setVisibility(View.GONE);
                                        }
                                    });
                                    horPick.setMaxValue(5);
                                    horPick.setMinValue(1);
                                    horPick.setValue(setting_horInPages);
                                    horPick.setOnValueChangedListener((picker, oldVal, newVal) -> {
                                        setting_horInPages = newVal;
                                        int pages = countPdfPages();
                                        pagesText.setText(getString(R.string.pdfPages) + countPdfPages() + getString(R.string.pagesClose));
                                        if (pages >=30) {
                                            warnText.setVisibility(View.VISIBLE);
                                        } else {
                                            warnText.setVisibility(View.GONE);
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
                                    // jdnToYyyyMmDd keeps that layout.
                                    startD.setText(jdnToYyyyMmDd((long) startPdf));
                                    startD.setOnClickListener(v -> new DatePickerDialog(this,
                                            (datePicker, year, month, dayOfMonth) -> {
                                                // DatePickerDialog months are 0-based, hence +1 here
                                                // and -1 when seeding the picker.
                                                startPdf = ymdToJdn(year, month + 1, dayOfMonth);
                                                startD.setText(jdnToYyyyMmDd((long) startPdf));
                                                int pages = countPdfPages();
                                                pagesText.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
                                                // 30 or more pages shows the warning text; fewer
                                                // hides it.
                                                if (pages >=30) {
                                                    warnText.setVisibility(View.VISIBLE);
                                                } else {
                                                    warnText.setVisibility(View.GONE);
                                                }
                                            },
                                            Integer.parseInt(startD.getText().toString().substring(0, 4)),
                                            Integer.parseInt(startD.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(startD.getText().toString().substring(8, 10))).show()
                                    );

                                    endD.setText(jdnToYyyyMmDd((long) endPdf));
                                    endD.setOnClickListener(v -> new DatePickerDialog(this,
                                            (datePicker, year, month, dayOfMonth) -> {
                                                endPdf = ymdToJdn(year, month + 1, dayOfMonth);
                                                endD.setText(jdnToYyyyMmDd((long) endPdf));
                                                int pages = countPdfPages();
                                                pagesText.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
                                                if (pages >=30) {
                                                    warnText.setVisibility(View.VISIBLE);
                                                } else {
                                                    warnText.setVisibility(View.GONE);
                                                }
                                            },
                                            Integer.parseInt(endD.getText().toString().substring(0, 4)),
                                            Integer.parseInt(endD.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(endD.getText().toString().substring(8, 10))).show()
                                    );

                                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");      // アイコン表示
                                    resetIcon.setTypeface(typeface);
                                    // restore the initial period
                                    resetIcon.setOnClickListener(new ResetPdfPeriodListener(this, startPdfOld, endPdfOld, startD, endD, pagesText, warnText));

                                    askOpen.setTypeface(typeface);
                                    int pages = countPdfPages();
                                    pagesText.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
                                    if (pages >=30) {
                                        warnText.setVisibility(View.VISIBLE);
                                    } else {
                                        warnText.setVisibility(View.GONE);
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
                                                    new Task_Full_Update().execute();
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
     * restore the initial period
     */
    void resetPdfPeriod(double startPdfOld, double endPdfOld, TextView startD, TextView endD, TextView pagesText, TextView warnText, View v) {
        startPdf = startPdfOld;
        endPdf = endPdfOld;
        startD.setText(jdnToYyyyMmDd((long) startPdf));
        endD.setText(jdnToYyyyMmDd((long) endPdf));
        int pages = countPdfPages();
        pagesText.setText(getString(R.string.pdfPages) + pages + getString(R.string.pagesClose));
        if (pages >=30) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
    }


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
                setting_screen_width = (int) (setting_x_cf * displayMetrics.widthPixels);
                setting_originX = pref.getFloat("originX_land", 0);
                setting_originY = pref.getFloat("originY_land", 0);
            } else {
                setting_x_cf = pref.getFloat("x_cf", 0);
                setting_y_cf = pref.getFloat("y_cf", 0);
                setting_screen_width = (int) (setting_x_cf * displayMetrics.widthPixels);
                setting_originX = pref.getFloat("originX", 0);
                setting_originY = pref.getFloat("originY", 0);
            }
            setting_textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("textSize", 12), displayMetrics);
            mRenderer.setLabelsTextSize(setting_textSize);
            setting_pointSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4), displayMetrics);
            mRenderer.setPointSize(setting_pointSize);
            // The line width follows the point size plus 2, so the default 4 gives 6 sp converted
            // to pixels.
            lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4) + 2, displayMetrics);
            setting_pdfHorMargin = pref.getInt("pdfHorMargin", 10);
            setting_pdfVerMargin = pref.getInt("pdfVerMargin", 10);
            setting_pdfLeftMargin = pref.getInt("pdfLeftMargin", 20);
            setting_pdfBottomMargin = pref.getInt("pdfBottomMargin", 25);
            setting_barSpace1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace1", 1), displayMetrics);
            setting_barSpace2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace2", 1), displayMetrics);
            setting_barSpace3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace3", 1), displayMetrics);
            setting_barSpace4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace4", 1), displayMetrics);
            setting_barSpace5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace5", 1), displayMetrics);
            setting_barSpace6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace6", 1), displayMetrics);
            setting_barSpace7 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace7", 1), displayMetrics);
            setting_barSpace8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("barSpace8", 1), displayMetrics);
            setting_numberOfBiography1 = pref.getInt("numberOfBio1", 6);
            setting_numberOfBiography2 = pref.getInt("numberOfBio2", 6);
            setting_numberOfBiography3 = pref.getInt("numberOfBio3", 6);
            setting_numberOfBiography4 = pref.getInt("numberOfBio4", 6);
            setting_numberOfBiography5 = pref.getInt("numberOfBio5", 6);
            setting_numberOfBiography6 = pref.getInt("numberOfBio6", 6);
            setting_numberOfBiography7 = pref.getInt("numberOfBio7", 6);
            setting_numberOfBiography8 = pref.getInt("numberOfBio8", 6);
            setting_buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("buttonSize", 6), displayMetrics);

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
                tName = CIPHER_KEY;
                byte[] buffer = new byte[1024];
                int count;
                File filePath = new File(getFilesDir().getPath() + "/cgTest.wav");
                if (filePath.exists()) {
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
                        byte[] decrypt = cipherDecrypt(byteArrayOutputStream.toByteArray(), this.tName, CIPHER_KEY);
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
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(1);
                modeFlag = 2;
                break;
            }
            case 5: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(3);
                modeFlag = 3;
                break;
            }
            case 6: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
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
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(1);
                modeFlag = 2;
                break;
            }
            case 9: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(3);
                modeFlag = 3;
                break;
            }
            case 10: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
                modeFlag = 4;
                break;
            }
            case 11: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(3);
                // Mode 11 covers a hidden screen at index 2. It is shown again once the view above
                // it is removed.
                rootView.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                break;
            }
            case 12: {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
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

    /** チャート表示初期化・再生成 / Initialize or update chart */
    protected void mChartCreate() {
        // Each call builds a new GraphicalView and appends it to the chart layout. A caller that
        // refreshes the chart must remove the old view first, as onPostExecute does.
        LinearLayout layout = findViewById(R.id.chart);
        /* チャート表示(チャートエンジン）呼び出し */
        mChartView = ChartFactory.getCombinedXYChartView(this, mDataSet, mRenderer, types);
        /* 画面方向により縮尺を変更 / Stretch chart vertically in the landscape mode */
        int orientation = getResources().getConfiguration().orientation;
        // Only landscape is stretched, by 1.25 vertically; portrait and any other value keep the
        // default scale.
        switch (orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                mChartView.setScaleY((float) 1.25);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                break;
        }
        /* クリックは無処理 / No action on click */
        mChartView.setOnClickListener(v -> {
        });
        /* チャートフリック / Listener of flick on chart*/
        mChartView.setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN and ACTION_UP are handled. The gesture is judged on release from
            // the stored start and end points and times.
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    /* 押下座標・時点を退避 / Store flick start */
                    flickTime1 = SystemClock.elapsedRealtime();
                    flickX = event.getX();
                    flickY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    /* 離上座標・時点を退避 / Store flick end variables */
                    flickTime2 = SystemClock.elapsedRealtime();
                    flickEndX = event.getX();
                    flickEndY = event.getY();
                    // The window check applies only when there are more than twice as many visible
                    // rows as fit on one screen; shorter lists are drawn whole.
                    if (viewBios > 2 * setting_numberOfBiography) {
                        // Triggers when the event axis has been panned past the end of the loaded
                        // window while rows remain after maxRng, or below 2 while rows exist
                        // before minRng.
                        if ((mRenderer.getXAxisMax() > maxRng - minRng + 1 && maxRng < viewBios - 1) || (mRenderer.getXAxisMin() < 2 && minRng != 0)) {
                            /* 次の表示範囲を作成 / Generate next screen */
                            if (waitDialog == null) {
                                waitDialog = new CustomProgressDialog(this);
                                waitDialog.show();
                                new Task_Range_Update().execute();
                            }
                            // The release ends here even when a task is already running, so it
                            // never counts as a tap.
                            break;
                        }
                    }
                    /* 最大/最小日時付近では表示範囲を更新 / Update range near the most past/future date */
                    if (mRenderer.getYAxisMin() < minTm + (maxTm - minTm) / 6.0 || mRenderer.getYAxisMax() > maxTm - (maxTm - minTm) / 6.0) {
                        // Reached when the shown time span comes within one sixth of the full span
                        // at either end. For example, with minTm 0 and maxTm 600 it triggers below
                        // 100 or above 500.
                        if (waitDialog == null) {
                            waitDialog = new CustomProgressDialog(this);
                            waitDialog.show();
                            new Task_Range_Update().execute();
                        }
                        break;
                    }
                    // A release within 300 ms is a short tap; anything longer is a long press.
                    // Both reject a move whose squared distance exceeds dLimit, so no square root
                    // is needed.
                    if (flickTime2 - flickTime1 < 300) {
                        /* 短いタップ / Short tap */
                        if ((double) (flickX - flickEndX) * (flickX - flickEndX) + (double) (flickY - flickEndY) * (flickY - flickEndY) > dLimit) {
                            /* 移動が大きければ何もしない / No action on large move */
                            break;
                        }
                        /* フリックで画面タッチした/移動した時 */
                        double rX = setting_screen_width - flickX * setting_x_cf + setting_leftMargin, rY = flickY * setting_y_cf;
                        // Maps the tap height linearly onto the event axis, then shifts by minRng
                        // to get a visible row. For example, with axis 0 to 10, top margin 50,
                        // originY 550 and rY 300: 10 * 250 / 500 = 5, rounded minus 1 gives 4, so
                        // the row is 4 + minRng.
                        flickNum = (int) Math.round(mRenderer.getXAxisMin() + (mRenderer.getXAxisMax() - mRenderer.getXAxisMin()) * (rY - setting_topMargin) / (setting_originY - setting_topMargin)) - 1 + minRng;
                        // Taps above the first row or below the last visible row select nothing.
                        if (flickNum < 0 || flickNum >= viewBios) {
                            /* 該当イベントがない場合 / Flick under blank area */
                            break;
                        }
                        /* 該当イベントを確定 / Find flicked event */
                        if (rX > setting_originX) {
                            /* WBS合計の開閉 / Toggle visibility of WBS children */
                            if (listRE[flickNum] == 1) {
                                /* 折りたたみ、可視範囲狭まる / Collapse the list */
                                /* WBS合計が選択なら配下は視覚化済なので不可視に / Mark invisible on below children */
                                for (int j = 0; j < members; j++) {
                                    // Collapse clears listF for every row sharing the tapped WBS
                                    // level, the parent included. The parent is then rebuilt with
                                    // listRE 3.
                                    if (listRJ[flickNum] == listJ[j]) {
                                        listF[j] = 0;
                                    }
                                }
                                /* 可視範囲を再計算 / Count validness */
                                viewBios = members;
                                // Only hidden children (listE 2 with listF 0) leave the view; rows
                                // with listE 0 or 1 are always counted.
                                for (int j = 0; j < members; j++) {
                                    if (listE[j] == 2 && listF[j] == 0) {
                                        /* WBS親で合計でない場合、可視対象を1つ間引く / Exclude visibility on summary task */
                                        viewBios--;
                                    }
                                }
                                // The display arrays are rebuilt at the new size. k advances only
                                // for kept rows, so it ends at viewBios.
                                listRB = new double[viewBios];
                                listRC = new double[viewBios];
                                listRJ = new int[viewBios];
                                listRE = new int[viewBios];
                                int k = 0;
                                for (int j = 0; j < members; j++) {
                                    // A hidden child jumps past k++ with continue, so it leaves no
                                    // gap in the display arrays.
                                    if (listE[j] == 2) {
                                        if (listF[j] == 1) {
                                            listRB[k] = listB[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            listRE[k] = 2;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        if (listE[j] == 0) {
                                            // Rows that are not children get their start date as
                                            // both end and start; only visible children carry
                                            // their real end date.
                                            listRB[k] = listC[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            listRE[k] = 0;
                                        } else {
                                            listRB[k] = listC[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            // listRE is 1 for an expanded parent and 3 for a
                                            // collapsed one. Only these two codes are toggle
                                            // targets on a tap.
                                            if (listF[j] == 1) {
                                                listRE[k] = 1;
                                            } else {
                                                listRE[k] = 3;
                                            }
                                        }
                                    }
                                    k++;
                                }
                            } else if (listRE[flickNum] == 3) {
                                /* 展開、可視範囲広まる / Expand the list */
                                /* WBS合計を含めて配下も視覚化 / Make children visible below the summary */
                                for (int j = 0; j < members; j++) {
                                    // Expand sets listF to 1 on every row of the tapped WBS level,
                                    // which makes all its children visible again.
                                    if (listRJ[flickNum] == listJ[j]) {
                                        /* WBS合計や配下にに合致したら */
                                        listF[j] = 1;
                                    }
                                }
                                /* 可視範囲を再計算 / Count validness */
                                viewBios = members;
                                // Same count as in the collapse branch.
                                for (int j = 0; j < members; j++) {
                                    if (listE[j] == 2 && listF[j] == 0) {
                                        /* WBS階層親で合計でない場合、可視対象を1つ間引く  / Exclude visibility on summary task */
                                        viewBios--;
                                    }
                                }
                                /* リスト再構成 / Reroll the list */
                                listRB = new double[viewBios];
                                listRC = new double[viewBios];
                                listRJ = new int[viewBios];
                                listRE = new int[viewBios];
                                int k = 0;
                                // This rebuild must stay identical to the one in the collapse
                                // branch, or listRE codes would differ depending on which way a
                                // row was last toggled.
                                for (int j = 0; j < members; j++) {
                                    if (listE[j] == 2) {
                                        if (listF[j] == 1) {
                                            listRB[k] = listB[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            listRE[k] = 2;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        if (listE[j] == 0) {
                                            listRB[k] = listC[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            listRE[k] = 0;
                                        } else {
                                            listRB[k] = listC[j];
                                            listRC[k] = listC[j];
                                            listRJ[k] = listJ[j];
                                            if (listF[j] == 1) {
                                                listRE[k] = 1;
                                            } else {
                                                listRE[k] = 3;
                                            }
                                        }
                                    }
                                    k++;
                                }
                            }
                            /* チャート再生成 / Regenerate chart */
                            if (waitDialog == null) {
                                // Any tap in this area regenerates the chart and ends here, even
                                // on rows with listRE 0 or 2, which change nothing. It never
                                // reaches the detail or edit path.
                                waitDialog = new CustomProgressDialog(MainActivity.this);
                                waitDialog.show();
                                new Task_Range_Update().execute();
                            }
                            break;
                        }
                        // View mode opens the read-only detail overlay; otherwise the tap goes to
                        // the edit screen.
                        if (playActive) {
                            /* タッチで予定の内容を表示 / Show event details on the flick*/
                            if (modeFlag == 8) {
                                /* View表示中の場合 / When details shown */
                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                // The overlay added by addContentView is child 1 of the content
                                // frame. A shown overlay is removed before a new one is added, so
                                // index 1 always refers to the single overlay.
                                modeFlag = 2;
                            }
                            /* 添え字に再編集 / Reroll position info */
                            result_position = 0;
                            // Converts the visible row flickNum into an index in the full lists,
                            // counting rows with listF 1 or listE 1. For example, with flickNum 2
                            // and rows counted, skipped, counted, counted, the result is 3. If the
                            // count never passes flickNum, result_position ends at members.
                            for (int j = 0; j < members; j++) {
                                if (listF[j] == 1 || listE[j] == 1) {
                                    flickNum--;
                                }
                                if (flickNum < 0) {
                                    break;
                                }
                                result_position++;
                            }
                            /* 詳細画面表示 / Open detail view */
                            LayoutInflater inflater = LayoutInflater.from(this);
                            View viewDtl = inflater.inflate(R.layout.board, null);
                            TextView boardWbs = viewDtl.findViewById(R.id.board_wbs);
                            TextView boardStart = viewDtl.findViewById(R.id.board_start);
                            TextView boardEnd = viewDtl.findViewById(R.id.board_end);
                            TextView boardTask = viewDtl.findViewById(R.id.board_task);
                            TextView boardOwner = viewDtl.findViewById(R.id.board_owner);
                            TextView boardProgress = viewDtl.findViewById(R.id.board_progress);
                            TextView boardDays = viewDtl.findViewById(R.id.board_days);
                            TextView boardHour = viewDtl.findViewById(R.id.board_hour);
                            TextView boardDescription = viewDtl.findViewById(R.id.board_description);
                            TextView boardSubTask = viewDtl.findViewById(R.id.board_subTask);
                            TextView boardCancel = viewDtl.findViewById(R.id.board_cancel);
                            TextView boardEdit = viewDtl.findViewById(R.id.board_edit);
                            // Shown as level.sub-level, e.g. "3.2".
                            boardWbs.setText( listJ[result_position] + "." + listK[result_position]);
                            boardStart.setText(jdnToYyyyMmDd((long)listC[result_position]));
                            boardEnd.setText(jdnToYyyyMmDd((long)listB[result_position]));
                            // For a child, the task field shows the name of the first earlier row
                            // with the same level and sub-level 0. If there is none, j1 stays on
                            // the child itself and its own name appears twice.
                            if(listE[result_position] == 2){
                                /* 子タスクは親タスク名も表示 / Show parent task name for a sub-task */
                                int j1 = result_position;
                                for(int j = 0; j < result_position; j++){
                                    if(listJ[j] == listJ[result_position] && listK[j] == 0){
                                        j1 = j;
                                        break;
                                    }
                                }
                                boardTask.setText(listA[j1]);
                                boardSubTask.setText(listA[result_position]);
                            }else {
                                boardTask.setText(listA[result_position]);
                            }
                            boardOwner.setText(listG[result_position]);
                            boardProgress.setText(String.format(getString(R.string.progress), listH[result_position]));
                            // The span is inclusive of both dates. Start 100 and end 104 give 5.
                            boardDays.setText(String.format(getString(R.string.period), (int)(listB[result_position] - listC[result_position] + 1)));
                            // Stored work values are divided by 60 for display, so 90 shows as
                            // 1.5.
                            boardHour.setText(String.format(getString(R.string.dotHour), listL[result_position] / 60f) + " / " +  String.format(getString(R.string.dotHour), listM[result_position] / 60f));
                            boardDescription.setText(listD[result_position]);
                            // The cancel and edit labels are glyphs from this font asset; it is
                            // loaded again each time the panel opens.
                            Typeface face = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                            boardCancel.setTypeface(face);
                            boardEdit.setTypeface(face);
                            this.addContentView(viewDtl, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // Marks the detail overlay as open, so the next tap or long press
                            // removes it first.
                            modeFlag = 8;
                            boardCancel.setOnClickListener(v1 -> {
                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                modeFlag = 2;
                            });
                            boardEdit.setOnClickListener(v1 -> {
                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                modeFlag = 2;
                                TaskEdit();
                            });
                            break;
                        }
                        /* 編集モードへ / Switch the mode to edit mode */
                        /* 添え字に再編集 / Reroll position info */
                        result_position = 0;
                        // Same row-to-index conversion as for the detail view, done before the
                        // edit screen opens.
                        for (int j = 0; j < members; j++) {
                            if (listF[j] == 1 || listE[j] == 1) {
                                flickNum--;
                            }
                            if (flickNum < 0) {
                                break;
                            }
                            result_position++;
                        }
                        modeFlag = 2;
                        TaskEdit();
                    } else {
                        /* 長押し / Long press */
                        if ((double) (flickX - flickEndX) * (flickX - flickEndX) + (double) (flickY - flickEndY) * (flickY - flickEndY) > dLimit) {
                            /* 移動が大きければ何もしない / No action on large move */
                            break;
                        }
                        /* 詳細表示中なら閉じる / Close event details if shown */
                        if (modeFlag == 8) {
                            /* View表示中の場合 / When details shown */
                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                            modeFlag = 2;
                        }
                        /* フリックで画面タッチした / Flick on start-end area */
                        double rX = setting_screen_width - flickX * setting_x_cf, rY = flickY * setting_y_cf;
                        // Unlike the short tap, rX here omits setting_leftMargin.
                        flickNum = (int) Math.round(mRenderer.getXAxisMin() + (mRenderer.getXAxisMax() - mRenderer.getXAxisMin()) * (rY - setting_topMargin) / (setting_originY - setting_topMargin)) - 1 + minRng;
                        // A long press counts only below setting_originX and on an existing row.
                        if (flickNum < 0 || flickNum >= viewBios || rX >= setting_originX) {
                            /* 該当バー無しは戻す / Cancel when no event is under the tap */
                            break;
                        }
                        /* 新規リンクと確定 / Enter link registration */

                        /* 添え字再編集 / Reroll position info */
                        result_position = 0;
                        // Same row-to-index conversion; result_position becomes the default end of
                        // the new link.
                        for (int j = 0; j < members; j++) {
                            if (listF[j] == 1 || listE[j] == 1) {
                                flickNum--;
                            }
                            if (flickNum < 0) {
                                break;
                            }
                            result_position++;
                        }
                        /* イベント名指定 / Make up task name combo-box */
                        listV = new String[members];
                        // Lists every event in full-list order, hidden ones included, so a spinner
                        // position indexes listA to listM directly, unlike a visible row.
                        for (int j = 0; j < members; j++) {
                            listV[j] = getString(R.string.spinner, listJ[j], listK[j], listA[j]);
                        }
                        /* 編集表示 / Open a new view */
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View viewLnk = inflater.inflate(R.layout.input_link, null);
                        TextView fromStart = viewLnk.findViewById(R.id.link_textView2);
                        TextView fromEnd = viewLnk.findViewById(R.id.link_textView3);
                        TextView fromPerson = viewLnk.findViewById(R.id.link_textView4);
                        TextView toStart = viewLnk.findViewById(R.id.link_textView6);
                        TextView toEnd = viewLnk.findViewById(R.id.link_textView7);
                        TextView toPerson = viewLnk.findViewById(R.id.link_textView8);
                        Spinner sp1 = viewLnk.findViewById(R.id.link_spinner1);
                        Spinner sp2 = viewLnk.findViewById(R.id.link_spinner2);
                        TextView link_arrow = viewLnk.findViewById(R.id.link_arrow);
                        Typeface face = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                        link_arrow.setTypeface(face);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listV);
                        adapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item);
                        sp1.setAdapter(adapter);
                        sp2.setAdapter(adapter);
                        // Both ends start on the pressed event, so registering is refused until
                        // one spinner changes.
                        sp1.setSelection(result_position);
                        sp2.setSelection(result_position);
                        toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[result_position]), jdnToWeekday((long) listC[result_position])));
                        toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[result_position]), jdnToWeekday((long) listB[result_position])));
                        toPerson.setText(String.format(getString(R.string.link_owr), listG[result_position]));
                        // sp1 fills fromStart, fromEnd and fromPerson, while sp2 fills toStart, toEnd
                        // and toPerson, which were first filled from the pressed event.
                        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position]), jdnToWeekday((long) listC[position])));
                                fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position]), jdnToWeekday((long) listB[position])));
                                fromPerson.setText(String.format(getString(R.string.link_owr), listG[position]));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position]), jdnToWeekday((long) listC[position])));
                                toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position]), jdnToWeekday((long) listB[position])));
                                toPerson.setText(String.format(getString(R.string.link_owr), listG[position]));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        /* ContentViewに追加 / Add over content view */
                        this.addContentView(viewLnk, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        /* モードに入力中を指定 / Set mode "input" */
                        modeFlag = 4;
                        /* 削除ボタンを空にし、更新ボタンにリンク追加をセット / Blank the delete button and bind the update button */
                        TextView link_delete = viewLnk.findViewById(R.id.il_delete);
                        TextView takeBack = viewLnk.findViewById(R.id.il_cancel);
                        TextView register = viewLnk.findViewById(R.id.il_update);
                        // The delete label is blanked and gets no listener here, because a new
                        // link has nothing to delete.
                        link_delete.setText("");
                        register.setText(getString(R.string.addLink));
                        takeBack.setOnClickListener(v1 -> {
                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                            modeFlag = 2;
                        });
                        /* ＯＫ / Termination with OK */
                        register.setOnClickListener(v1 -> {
                            // A link from an event to itself is refused, and the overlay stays
                            // open.
                            if (sp1.getSelectedItemPosition() == sp2.getSelectedItemPosition()) {
                                /* 同じリンクの場合 / From and To link are on the same event */
                                new AlertDialog.Builder(this).setMessage(getString(R.string.linkAsk)).setCancelable(false)
                                        .setPositiveButton("OK", null).show();
                                return;
                            }
                            /* 存在確認 / Check preexistence */
                            for (int j = 0; j < evtMembers; j++) {
                                // A duplicate is the same level and sub-level at both the butt end
                                // and the arrow head. Only an exact match of all four is refused.
                                if (listO[j] == listJ[sp1.getSelectedItemPosition()] && listP[j] == listK[sp1.getSelectedItemPosition()] && listQ[j] == listJ[sp2.getSelectedItemPosition()] && listR[j] == listK[sp2.getSelectedItemPosition()]) {
                                    new AlertDialog.Builder(this).setMessage(getString(R.string.linkExs)).setCancelable(false)
                                            .setPositiveButton("OK", null).show();
                                    return;
                                }
                            }
                            /* ないので登録 / Go ahead with the registration */
                            /* ダイアログ消去 / Close pop-up */
                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                            /* 挿入位置計算 / Find out insert position */
                            result_position = evtMembers;
                            // result_position starts at evtMembers, so a link with no greater
                            // entry is appended. Each nested scan narrows to entries matching one
                            // more field (butt level, butt sub-level, head level) and stops at the
                            // first entry with a greater field. For example, inserting (1,0,2,5)
                            // into (1,0,2,0),(1,0,3,0) stops at index 1, where the head level 3
                            // exceeds 2.
                            for (int j = 0; j < evtMembers; j++) {
                                if (listO[j] == listJ[sp1.getSelectedItemPosition()]) {
                                    for (int k1 = j; k1 < evtMembers; k1++) {
                                        if (listO[k1] > listJ[sp1.getSelectedItemPosition()]) {
                                            result_position = k1;
                                            break;
                                        } else if (listP[k1] == listK[sp1.getSelectedItemPosition()]) {
                                            for (int k2 = k1; k2 < evtMembers; k2++) {
                                                if (listO[k2] > listJ[sp1.getSelectedItemPosition()]) {
                                                    result_position = k2;
                                                    break;
                                                } else if (listO[k2] == listJ[sp1.getSelectedItemPosition()] && listP[k2] > listK[sp1.getSelectedItemPosition()]) {
                                                    result_position = k2;
                                                    break;
                                                } else if (listQ[k2] == listJ[sp2.getSelectedItemPosition()]) {
                                                    for (int k3 = k2; k3 < evtMembers; k3++) {
                                                        if (listO[k3] > listJ[sp1.getSelectedItemPosition()]) {
                                                            result_position = k3;
                                                            break;
                                                        } else if (listO[k3] == listJ[sp1.getSelectedItemPosition()] && listP[k3] > listK[sp1.getSelectedItemPosition()]) {
                                                            result_position = k3;
                                                            break;
                                                        } else if (listO[k3] == listJ[sp1.getSelectedItemPosition()] && listP[k3] == listK[sp1.getSelectedItemPosition()] && listQ[k3] > listJ[sp2.getSelectedItemPosition()]) {
                                                            result_position = k3;
                                                            break;
                                                        } else if (listR[k3] > listK[sp2.getSelectedItemPosition()]) {
                                                            result_position = k3;
                                                            break;
                                                        }
                                                    }
                                                } else if (listQ[k2] > listJ[sp2.getSelectedItemPosition()]) {
                                                    result_position = k2;
                                                    break;
                                                }
                                                // Moving result_position away from evtMembers
                                                // signals a found slot. This check and the two below
                                                // carry the break out through every level.
                                                if (result_position != evtMembers) {
                                                    break;
                                                }
                                            }
                                        } else if (listP[k1] > listK[sp1.getSelectedItemPosition()]) {
                                            result_position = k1;
                                            break;
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    }
                                    if (result_position != evtMembers) {
                                        break;
                                    }
                                } else if (listO[j] > listJ[sp1.getSelectedItemPosition()]) {
                                    result_position = j;
                                    break;
                                }
                            }
                            /* 配列を１つ伸ばし挿入 / Sort array by insertion */
                            listEO = new int[evtMembers];
                            listEP = new int[evtMembers];
                            listEQ = new int[evtMembers];
                            listER = new int[evtMembers];
                            for (int j = 0; j < evtMembers; j++) {
                                listEO[j] = listO[j];
                                listEP[j] = listP[j];
                                listEQ[j] = listQ[j];
                                listER[j] = listR[j];
                            }
                            listO = new int[evtMembers + 1];
                            listP = new int[evtMembers + 1];
                            listQ = new int[evtMembers + 1];
                            listR = new int[evtMembers + 1];
                            // Entries before the slot keep their index.
                            for (int j = 0; j < result_position; j++) {
                                listO[j] = listEO[j];
                                listP[j] = listEP[j];
                                listQ[j] = listEQ[j];
                                listR[j] = listER[j];
                            }
                            /* 挿入 / Insert */
                            listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                            listP[result_position] = listK[sp1.getSelectedItemPosition()];
                            listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                            listR[result_position] = listK[sp2.getSelectedItemPosition()];
                            // Entries from the slot on move up by one. With evtMembers 3 and slot
                            // 1: old 1 goes to 2, old 2 goes to 3, and the new link takes 1.
                            for (int j = 0; j < evtMembers - result_position; j++) {
                                listO[j + result_position + 1] = listEO[j + result_position];
                                listP[j + result_position + 1] = listEP[j + result_position];
                                listQ[j + result_position + 1] = listEQ[j + result_position];
                                listR[j + result_position + 1] = listER[j + result_position];
                            }
                            // The count grows only after all four arrays hold the new entry.
                            // editFlag records an unsaved change.
                            evtMembers++;
                            editFlag = true;
                            /* 再編成・表示更新 / Reorganize data and refresh chart */
                            modeFlag = 2;
                            // A non-null p_Dlg means a reorganization is still running, so no
                            // second one is started.
                            if (p_Dlg == null) {
                                p_Dlg = new ProgressDialog(this);
                                p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                p_Dlg.setMessage(getString(R.string.updating));
                                p_Dlg.show();
                                new Task_Event_New().execute();
                            }
                        });
                    }
                    break;
            }
            // Returning false leaves each event unconsumed, so the chart view's own touch handling
            // still runs and panning and zooming keep working.
            return false;
        });
        layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** メニュー画面へ遷移（タブに応じて） / Show top-level screen corresponding to the selected tab
     * */
    protected void AutoTop() {
        // Leaving the chart puts the app back in top-screen mode before the tab screen is built.
        modeFlag = 1;
        switch (currentTab) {
            case 0:
                /* メイン画面 / main page */
                TaskTop();
                break;
            case 1:
                /* リンク画面 / link page*/
                LinkTop();
                break;
            case 2:
            default:
                /* ToDo画面 / ToDo page */
                TodoTop();
                break;
        }
    }

    /** 予定・リンク再編成 / Reorganize event and link data in background*/
    public class Task_Event_New extends AsyncTask<String, Void, Boolean> {
        /** 予定とリンクのデータを再編成する / Reorganize event and link data */
        protected Boolean doInBackground(String... params) { //非同期に実行したい処理
            /* 予定・リンクデータを整理 / Organize event and link data */
            EventOrganize();
            /* チャート表示用の予定を抜粋 / Select visible events, update those data */
            RangeUpdate();
            /* 常に true を返す / Always returns true */
            return true;
        }

        /**
         * Runs on the UI thread after EventOrganize and RangeUpdate finish in the background.
         * p_Dlg is cleared so the next link registration can start a new task.
         */
        protected void onPostExecute(Boolean b) { //終了時の処理
            if (p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            /* チャートを再作成 / Regenerate chart */
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            // mChartCreate appends a new chart view, so the old one at index 0 is removed first.
            // Without this, stale charts would pile up in the layout.
            layout.removeViewAt(0);
            mChartCreate();
        }
    }

    // Task Progress Bio_New () > バイオ・チャート用背景タスク
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on an AsyncTask worker thread, so view changes are left to onPostExecute, which
         * runs on the UI thread. BioViewTop and AdjustY run only on the first pass, gated by
         * playFlag. RangeUpdate runs on every pass.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            if (!playFlag) { // 初回のみ表示位置を調整
                BioViewTop();
                AdjustY();
                playFlag = true;
            }
            RangeUpdate();

            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // Kill ProgressBar Dialog
            if(waitDialog != null){
                // Cleared after dismissing so the next delete or update can start a new task.
                waitDialog.dismiss();
                waitDialog = null;
            }
            // Reset Chart
            mChartView = null;
            // The current chart view is expected at index 0 of the chart layout. It is removed
            // there before mChartCreate runs.
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);

            mChartCreate(); // Chart is Re-created with latest dataset
        }
    }

    /******************************************************************
     * タスクリスト関係
     ******************************************************************/
    protected void TaskTop() {
        // Builds the task list screen and adds it on top of the content frame. Every data change
        // is shown by dropping this screen and calling TaskTop again, so the screen is drawn from
        // the fields alone, never from old views. The content frame is used as a stack: child 1 is
        // this screen, child 2 an editor overlay, child 3 a dialog over that editor. The fixed
        // indices passed to removeViewAt only hold while that depth is kept.
        currentTab = 0;

        LayoutInflater inflater = getLayoutInflater();
        final View screenView = inflater.inflate(
                R.layout.list_event, null);
        Toolbar toolbar = screenView.findViewById(R.id.toolbarTask);
        // The toolbar is re-attached on every rebuild because it belongs to the freshly inflated
        // view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(v -> {
            // With unsaved edits, leaving needs confirming. Either way, this screen is removed and
            // the project screen takes over.
            if (editFlag) {
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.returnAsk))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yesIam), (dialog, which) -> { // OK button pressed
                            ViewGroup rootView = findViewById(android.R.id.content);
                            rootView.removeViewAt(1);
                            this.editFlag = false;
                            modeFlag = 0;
                            ProjectTop();
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                        })
                        .show();

            } else {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(1);
                this.editFlag = false;
                modeFlag = 0;
                ProjectTop();
            }
        });

        // The icon glyphs on these views are drawn with this font.
        Typeface typeface = Typeface.createFromAsset(getAssets(  ), "fa-solid-900.ttf");

        final TextView chartIcon = screenView.findViewById(R.id.textView4);
        final TextView addIcon = screenView.findViewById(R.id.textView5);
        final TextView saveIcon = screenView.findViewById(R.id.textView6);
        final TextView batchIcon = screenView.findViewById(R.id.textView7);
        final TextView filterIcon = screenView.findViewById(R.id.textView8);
        final TextView personIcon = screenView.findViewById(R.id.textView9);
        final TextView memoIcon = screenView.findViewById(R.id.textView10);
        final TextView textView_tv = screenView.findViewById(R.id.logo_tv);
        final TextView textView_task = screenView.findViewById(R.id.logo_task);
        final TextView textView_link = screenView.findViewById(R.id.logo_link);
        final TextView textView_todo = screenView.findViewById(R.id.logo_todo);

        chartIcon.setTypeface(typeface);
        addIcon.setTypeface(typeface);
        saveIcon.setTypeface(typeface);
        batchIcon.setTypeface(typeface);
        filterIcon.setTypeface(typeface);
        personIcon.setTypeface(typeface);
        memoIcon.setTypeface(typeface);

        if(downloadFlag){
            textView_tv.setText(currentProject +" "+ this.getString(R.string.icon_fa21));
            textView_tv.setTypeface(typeface);
        }else{
            textView_tv.setText(currentProject);
        }
        textView_task.setTextColor(Color.WHITE);
        textView_link.setTextColor(Color.GRAY);
        textView_todo.setTextColor(Color.GRAY);
        textView_todo.setTypeface(typeface);

        // Filter icons are tinted while a filter is active.
        if(sortFlag>0){
            filterIcon.setTextColor(Color.DKGRAY);
        }
        if(personFlag){
            personIcon.setTextColor(Color.DKGRAY);
        }


        chartIcon.setOnClickListener(v -> {
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.removeViewAt(1);
            modeFlag = 2;
            // A tap during a running build does nothing, because waitDialog is still set.
            if(waitDialog==null) {
                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();
                new Task_Bio_New().execute();
            }
        });

        saveIcon.setOnClickListener(v -> {

            // A cloud project saves only with paid set; otherwise a notice is shown. Local
            // projects always save locally.
            if(downloadFlag) {
                if(paid){
                    ProjectSaveCloud();
                }else{
                    Toast.makeText(MainActivity.this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                }
            }else{
                ProjectSave();
            }
        });

        batchIcon.setOnClickListener(v -> {
            // Batch updates need at least one row.
            if(members==0){
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.titleNon))
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .show();
            }else {
                listW = new String[3];
                listW[0] = getString(R.string.updateTask);
                listW[1] = getString(R.string.updateAll);
                listW[2] = getString(R.string.updateTaskLength);
                result_sub_position = 0;
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.batchUpdate))
                        .setCancelable(false)
                        .setSingleChoiceItems(listW, result_sub_position,
                                (dialog, item) -> result_sub_position = item)
                        .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                            // Option 0 rolls subtask progress up into each task. Task progress
                            // becomes the average of its subtasks' progress, weighted by each
                            // subtask's length in days. Example: a 2-day subtask at 50% and a
                            // 1-day subtask at 100% give 2/3, stored as 66.
                            if (result_sub_position == 0) {
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        // Only the subtasks directly after the task are counted.
                                        // The scan stops at the first row that is not a subtask.
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        // A task without subtasks keeps the progress it already
                                        // had. This also avoids dividing by a zero total.
                                        if (count != 0) {
                                            double doneDays = 0.0;
                                            double totalDays = 0.0;
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                totalDays = totalDays + (listB[k] - listC[k] + 1.0);
                                                doneDays = doneDays + (listB[k] - listC[k] + 1.0) * (((float) listH[k]) / 100.0f);
                                            }
                                            // The cast truncates, so 66.67 becomes 66, never 67.
                                            listH[i] = (int) (doneDays / totalDays * 100.0);
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup rootView = findViewById(android.R.id.content);
                                rootView.removeViewAt(1);
                                TaskTop();
                            }else if(result_sub_position == 1){
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2) {
                                        // A subtask that has ended by today is 100. One that
                                        // starts after today is 0. One in between gets the share
                                        // of its days elapsed, today included.
                                        if (listB[i] <= todayToJdn()) {
                                            listH[i] = 100;
                                        } else {
                                            if (listC[i] > todayToJdn()) {
                                                listH[i] = 0;
                                            } else {
                                                // Example: a subtask from day 10 to day 19 is 10
                                                // days long. On day 13, four days have passed,
                                                // giving 40.
                                                double lengthDays = listB[i] - listC[i] + 1.0;
                                                double elapsedDays = todayToJdn() - listC[i] + 1.0;
                                                listH[i] = (int) (elapsedDays / lengthDays * 100.0);
                                            }
                                        }
                                    } else if (listE[i] == 0) {
                                        // A milestone counts as done from its date on and as 0
                                        // before it.
                                        if (listC[i] <= todayToJdn()) {
                                            listH[i] = 100;
                                        } else {
                                            listH[i] = 0;
                                        }
                                    }
                                }
                                // Same roll-up as option 0, now fed with the date-based subtask
                                // values.
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        if (count != 0) {
                                            double doneDays = 0.0;
                                            double totalDays = 0.0;
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                totalDays = totalDays + (listB[k] - listC[k] + 1.0);
                                                doneDays = doneDays + (listB[k] - listC[k] + 1.0) * (((float) listH[k]) / 100.0f);
                                            }
                                            listH[i] = (int) (doneDays / totalDays * 100.0);
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup rootView = findViewById(android.R.id.content);
                                rootView.removeViewAt(1);
                                TaskTop();
                            }else if(result_sub_position == 2){
                                // Option 2 stretches each task with subtasks over them: start at
                                // the earliest subtask start, end at the latest subtask end.
                                // Progress is left alone.
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 1) {
                                        int count = 0;
                                        for (int j = i + 1; j < members; j++) {
                                            if (listE[j] == 2) {
                                                count = count + 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        if (count != 0) {
                                            // Both bounds start from the first subtask, so a task
                                            // is never widened by its own previous dates.
                                            double minC = listC[i + 1];
                                            double maxB = listB[i + 1];
                                            for (int k = i + 1; k < i + count + 1; k++) {
                                                if (listC[k] < minC) minC = listC[k];
                                                if (maxB < listB[k]) maxB = listB[k];
                                            }
                                            // The task's own dates are overwritten even if they
                                            // were wider than its subtasks.
                                            listC[i] = minC;
                                            listB[i] = maxB;
                                        }
                                    }
                                }
                                editFlag = true;
                                ViewGroup rootView = findViewById(android.R.id.content);
                                rootView.removeViewAt(1);
                                TaskTop();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        })
                        .show();
            }
        });

        filterIcon.setOnClickListener(v -> {  //表示期間の絞り込み設定
            listW = new String[5];
            listW[0] = getString(R.string.allString);
            listW[1] = getString(R.string.todayAI);
            listW[2] = getString(R.string.goingAI);
            listW[3] = getString(R.string.forwardAI);
            listW[4] = getString(R.string.yetAI);
            // Opens on the current filter. It is applied only on OK, so cancel leaves it
            // unchanged.
            result_sub_position = sortFlag;
            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.actionsString))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position,
                            (dialog, item) -> result_sub_position = item)
                    .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        sortFlag = result_sub_position;
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(1);
                        TaskTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();

        });
        personIcon.setOnClickListener(v -> {  //担当者抽出のフィルタ設定
            result_sub_position = 0;
            List<String> stringList = new ArrayList<>();
            for(int i=0;i<members;i++){
                stringList.add(listG[i]);
            }
            // LinkedHashSet drops repeated names but keeps first-seen row order. Position 0 is no
            // filter, so names start at 1, and the current filter name is preselected.
            List<String> distinctStringList = new ArrayList<>(new LinkedHashSet<>(stringList));

            listW = new String[distinctStringList.size()+1];
            listW[0] = getString(R.string.noFilter);
            if(distinctStringList.size()>0){
                for(int i=0;i<distinctStringList.size();i++) {
                    listW[i + 1] = distinctStringList.get(i);
                    if (listW[i + 1].equals(personName)) {
                        result_sub_position = i + 1;
                    }
                }
            }
            for(int i=0;i<distinctStringList.size();i++) listW[i+1] =  distinctStringList.get(i);


            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.filterPerson))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position,
                            (dialog, item) -> result_sub_position = item)
                    .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        // Choosing position 0 clears both the flag and the name.
                        if(result_sub_position==0){
                            personFlag = false;
                            personName = null;
                        }else {
                            personFlag = true;
                            personName = listW[result_sub_position];
                        }
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(1);
                        TaskTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .show();

        });
        memoIcon.setOnClickListener(v -> {  //プロジェクト概要設定
            // The memo editor sits above this screen as child 2, so closing it removes index 2.
            View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_memo, null);
            final EditText edtMemo = inputView.findViewById(R.id.dialog_editText8);
            edtMemo.setText(projectMemo);
            addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            modeFlag = 3;
            TextView textViewTitle = inputView.findViewById(R.id.id_title);
            final TextView memoCancel = inputView.findViewById(R.id.id_cancel);
            TextView memoUpdate = inputView.findViewById(R.id.id_update);
            if(downloadFlag){
                textViewTitle.setText(currentProject +" "+ this.getString(R.string.icon_fa21));
                textViewTitle.setTypeface(typeface);
            }else{
                textViewTitle.setText(currentProject);
            }
            memoCancel.setOnClickListener(v1 -> {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
                modeFlag = 1;
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
            memoUpdate.setOnClickListener(v1 -> {
                projectMemo = edtMemo.getText().toString();
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
                modeFlag = 1;
                editFlag = true;  //プロジェクト概要変更は全体変更
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });

        });

        // The task tab is already showing, so its tap does nothing.
        textView_task.setOnClickListener(v -> {
        });
        textView_link.setOnClickListener(v -> {
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.removeViewAt(1);
            LinkTop();
        });

        textView_todo.setOnClickListener(v -> {
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.removeViewAt(1);
            TodoTop();
        });

        // Added only after all handlers are set, so it becomes child 1 of the content frame.
        addContentView(screenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<ItemBean> itemList = new ArrayList<>();

        List<Integer> printUnit = new ArrayList<>();

        // sortFlag 0 shows every row. 1 shows rows covering today. 2 adds past-due rows still
        // below 100. 3 shows rows ending today or later. 4 shows rows started by today and below
        // 100. The person filter applies on top in every mode.
        if(sortFlag == 0) {  //全期間表示
            for (int i = 0; i < members; i++) {

                // Names are compared with equals, so the filter keeps exactly one person,
                // including a blank one.
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone shows one date. Its start and end are kept equal, so listB
                        // and listC give the same day.
                        String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    } else if (listE[i] == 1) { //通常タスク
                        String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        // Only task rows get a colour from listI. The string must be six hex
                        // digits, two per channel.
                        item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                Integer.parseInt(listI[i].substring(2, 4), 16),
                                Integer.parseInt(listI[i].substring(4, 6), 16)));
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    } else {  //サブタスク
                        String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                        item_in.setEvt(listA[i]);
                        item_in.setName(date_string);
                        item_in.setGuy(listG[i]);
                        item_in.setStringYear(listJ[i] + "." + listK[i]);
                        item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                        item_in.setType(listE[i]);
                        item_in.setProgress(listH[i]);
                        item_in.setBudget(listL[i]);
                        item_in.setConsumed(listM[i]);
                    }
                    itemList.add(item_in);
                    printUnit.add(i);
                }
            }
        }else if(sortFlag == 1) {  //今日のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone's test uses its start date, which equals its end date.
                        if (listC[i] == todayToJdn()) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        if (listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if (listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if(sortFlag == 2) {  //進行中のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // A milestone in progress is one dated today, or one already past and not
                        // at 100.
                        if ((listC[i] == todayToJdn()) || ((listC[i] < todayToJdn()) && (listH[i] != 100))) {

                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        // Tasks and subtasks count as in progress when today lies inside their
                        // dates, or when they are past due and below 100.
                        if ((listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) || ((listB[i] < todayToJdn()) && (listH[i] != 100))) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if ((listC[i] <= todayToJdn() && listB[i] >= todayToJdn()) || ((listB[i] < todayToJdn()) && (listH[i] != 100))) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if (sortFlag == 3){  //今日以降のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // Milestones dated today or later.
                        if (listC[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        // Tasks and subtasks that have not yet ended, whatever their start date.
                        if (listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if (listB[i] >= todayToJdn()) {
                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }else if (sortFlag == 4){  //着手済みで未完了のみ
            for (int i = 0; i < members; i++) {
                if (!personFlag || listG[i].equals(personName)) {
                    ItemBean item_in = new ItemBean();
                    if (listE[i] == 0) { //マイルストーン
                        // Started by today and not complete. The end date is not checked.
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {
                            String date_string = jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else if (listE[i] == 1) { //通常タスク
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                                    Integer.parseInt(listI[i].substring(2, 4), 16),
                                    Integer.parseInt(listI[i].substring(4, 6), 16)));
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    } else {  //サブタスク
                        if ((listC[i] <= todayToJdn()) && (listH[i] != 100)) {

                            String date_string = jdnToYmd((long) listC[i]) + "(" + jdnToWeekday((long) listC[i]) + ") ~ "
                                    + jdnToYmd((long) listB[i]) + "(" + jdnToWeekday((long) listB[i]) + ")";
                            item_in.setEvt(listA[i]);
                            item_in.setName(date_string);
                            item_in.setGuy(listG[i]);
                            item_in.setStringYear(listJ[i] + "." + listK[i]);
                            item_in.setDuration(String.format(getString(R.string.period), (int) (listB[i] - listC[i] + 1.0)));
                            item_in.setType(listE[i]);
                            item_in.setProgress(listH[i]);
                            item_in.setBudget(listL[i]);
                            item_in.setConsumed(listM[i]);
                            itemList.add(item_in);
                            printUnit.add(i);
                        }
                    }
                }
            }
        }


        // listU maps each visible position to its row. Every handler below must go through listU,
        // because filters make list positions differ from row indices.
        listU = new int[printUnit.size()];
        for (int i = 0; i < printUnit.size(); i++) {
            listU[i] = printUnit.get(i);
        }

        // itemList and printUnit were filled in step, so item i of the adapter is row listU[i].
        TaskListAdapter adapter = new TaskListAdapter(getApplicationContext(), itemList);

        ListView list = findViewById(R.id.list);

        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view, position, id) -> {
            // Row taps are ignored while the add dialog (7) or the full-copy dialog (11) is
            // showing.
            if (modeFlag == 7 || modeFlag == 11) {

            } else {
                View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_dialog, parent, false);
                final EditText edt1 = inputView.findViewById(R.id.dialog_editText1);
                final EditText edt2 = inputView.findViewById(R.id.dialog_editText2);
                final EditText edt3 = inputView.findViewById(R.id.dialog_editText3);
                final TextView textViewRange_2 = inputView.findViewById(R.id.dialog_textView3);
                final TextView textViewShin = inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewTachi = inputView.findViewById(R.id.dialog_textView5);
                final EditText edt6 = inputView.findViewById(R.id.dialog_editText6);
                final SeekBar seekBar = inputView.findViewById(R.id.dialog_seekBar1);
                final TextView colorView = inputView.findViewById(R.id.dialog_textView2);
                final TextView textViewRate = inputView.findViewById(R.id.dialog_textView7);
                final TextView shareIcon = inputView.findViewById(R.id.dialog_textView9);
                final TextView weekDayShin = inputView.findViewById(R.id.dialog_textView10);
                final TextView weekDayTachi = inputView.findViewById(R.id.dialog_textView11);
                final TextView linkFromIcon = inputView.findViewById(R.id.dialog_textView12);
                final TextView linkToIcon = inputView.findViewById(R.id.dialog_textView13);
                final TextView costBudget = inputView.findViewById(R.id.dialog_textView14);
                final TextView costCalc = inputView.findViewById(R.id.dialog_textView15);
                final TextView costConsume = inputView.findViewById(R.id.dialog_textView16);
                final EditText edt8 = inputView.findViewById(R.id.dialog_editText8);

                Spinner spinner = inputView.findViewById(R.id.dialog_spinner);
                ArrayAdapter<String> adapter_spinner = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
                adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter_spinner);
                // The type spinner shows the row's type but is disabled below, so the type cannot
                // change in this editor.
                spinner.setSelection(listE[listU[position]]);  //タスクかマイルストーンか
                edt1.setText(String.valueOf(listJ[listU[position]]));
                edt2.setText(String.valueOf(listK[listU[position]]));
                edt3.setText(listA[listU[position]]);
                textViewShin.setText(jdnToYyyyMmDd((long) listC[listU[position]]));
                textViewTachi.setText(jdnToYyyyMmDd((long) listB[listU[position]]));
                edt6.setText(listG[listU[position]]);
                if (listE[listU[position]] == 1) {  //通常タスクだけ色つき
                    colorView.setTextColor(Color.rgb(
                            Integer.parseInt(listI[listU[position]].substring(0, 2), 16),
                            Integer.parseInt(listI[listU[position]].substring(2, 4), 16),
                            Integer.parseInt(listI[listU[position]].substring(4, 6), 16)));
                }
                // Seeded from the row, so saving without opening the palette keeps the colour.
                // Milestones and subtasks carry one too, although it is not shown for them.
                tempColor = listI[listU[position]];
                textViewRange_2.setText(String.format(
                        getString(R.string.period),
                        (int) (listB[listU[position]] - listC[listU[position]] + 1.0)));
                textViewRate.setText(String.format(getString(R.string.progress), listH[listU[position]]));
                weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listC[listU[position]])));
                weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listB[listU[position]])));
                costBudget.setText(minuteConvert(listL[listU[position]]));
                costConsume.setText(minuteConvert(listM[listU[position]]));

                Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                shareIcon.setTypeface(typeface1);
                linkFromIcon.setTypeface(typeface1);
                linkToIcon.setTypeface(typeface1);
                costCalc.setTypeface(typeface1);

                seekBar.setProgress(listH[listU[position]]);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        textViewRate.setText(String.format(getString(R.string.progress), progress));
                    }
                });
                edt8.setText(listD[listU[position]]);

                // The number fields take no typing. A tap opens the number dialog instead.
                edt1.setFocusable(false); //入力フォーカスをあてない
                edt2.setFocusable(false);
                spinner.setEnabled(false);
                // The number, share, delete and link handlers below all read this row index.
                result_position = listU[position];
                // The original numbers are kept so that links can still be matched after the user
                // edits the numbers.
                int originalTaskNo = listJ[result_position];
                int originalSubNo = listK[result_position];

                edt1.setOnClickListener(v -> {
                    View inputView1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);
                    final EditText edt_new_wbs1 = inputView1.findViewById(R.id.dialog_new_wbs2);
                    final EditText edt_new_wbs2 = inputView1.findViewById(R.id.dialog_new_wbs3);
                    final TextView txtVw_new_wbs_cancel = inputView1.findViewById(R.id.dialog_new_wbs4);
                    final TextView txtVw_new_wbs_ok = inputView1.findViewById(R.id.dialog_new_wbs5);
                    edt_new_wbs1.setText(String.valueOf(listJ[result_position]));
                    edt_new_wbs2.setText(String.valueOf(listK[result_position]));


                    // For a subtask only the subtask number can change; for a task or milestone
                    // only the task number can.
                    if(listE[result_position]==2) {
                        edt_new_wbs1.setEnabled(false);
                        edt_new_wbs2.setEnabled(true);
                        edt_new_wbs2.requestFocus();
                        edt_new_wbs2.setSelection(edt_new_wbs2.getText().length());
                    }else {
                        edt_new_wbs1.setEnabled(true);
                        edt_new_wbs2.setEnabled(false);
                        edt_new_wbs1.requestFocus();
                        edt_new_wbs1.setSelection(edt_new_wbs1.getText().length());
                    }
                    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    txtVw_new_wbs_ok.setText(getString(R.string.ok));
                    addContentView(inputView1, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // This dialog sits over the editor as child 3.
                    modeFlag = 9;
                    txtVw_new_wbs_cancel.setOnClickListener(v1 -> {
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(3);
                        modeFlag = 3;
                    });
                    txtVw_new_wbs_ok.setOnClickListener(v1 -> {
                        // Both numbers are required. Task number 0 is refused, and so is subtask
                        // number 0 for a subtask, because 0 marks a task's own row.
                        if(edt_new_wbs1.getText().toString().equals("")||edt_new_wbs2.getText().toString().equals("")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs1.getText().toString().equals("0")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs2.getText().toString().equals("0") && listE[result_position] == 2){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the editor fields change here. The arrays change when the editor is
                        // saved.
                        edt1.setText(edt_new_wbs1.getText());
                        edt2.setText(edt_new_wbs2.getText());
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(3);
                        modeFlag = 3;
                    });
                });

                edt2.setOnClickListener(v -> {
                    View inputView1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);
                    final EditText edt_new_wbs1 = inputView1.findViewById(R.id.dialog_new_wbs2);
                    final EditText edt_new_wbs2 = inputView1.findViewById(R.id.dialog_new_wbs3);
                    final TextView txtVw_new_wbs_cancel = inputView1.findViewById(R.id.dialog_new_wbs4);
                    final TextView txtVw_new_wbs_ok = inputView1.findViewById(R.id.dialog_new_wbs5);
                    edt_new_wbs1.setText(String.valueOf(listJ[result_position]));
                    edt_new_wbs2.setText(String.valueOf(listK[result_position]));


                    if(listE[result_position]==2) {
                        edt_new_wbs1.setEnabled(false);
                        edt_new_wbs2.setEnabled(true);
                        edt_new_wbs2.requestFocus();
                        edt_new_wbs2.setSelection(edt_new_wbs2.getText().length());
                    }else {
                        edt_new_wbs1.setEnabled(true);
                        edt_new_wbs2.setEnabled(false);
                        edt_new_wbs1.requestFocus();
                        edt_new_wbs1.setSelection(edt_new_wbs1.getText().length());
                    }
                    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    txtVw_new_wbs_ok.setText(getString(R.string.ok));
                    addContentView(inputView1, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 9;
                    txtVw_new_wbs_cancel.setOnClickListener(v1 -> {
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(3);
                        modeFlag = 3;
                    });
                    txtVw_new_wbs_ok.setOnClickListener(v1 -> {
                        if(edt_new_wbs1.getText().toString().equals("")||edt_new_wbs2.getText().toString().equals("")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs1.getText().toString().equals("0")){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(edt_new_wbs2.getText().toString().equals("0") && listE[result_position] ==2){
                            Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        edt1.setText(edt_new_wbs1.getText());
                        edt2.setText(edt_new_wbs2.getText());
                        ViewGroup rootView = findViewById(android.R.id.content);
                        rootView.removeViewAt(3);
                        modeFlag = 3;
                    });
                });

                // The palette opens for task rows only.
                colorView.setOnClickListener(v -> {
                    if(listE[listU[position]]==1) {
                        colorDialog = new Dialog(MainActivity.this);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);

                        View notiView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                        ImageButton imgBut0 = notiView.findViewById(R.id.patternImage0);
                        ImageButton imgBut1 = notiView.findViewById(R.id.patternImage1);
                        ImageButton imgBut2 = notiView.findViewById(R.id.patternImage2);
                        ImageButton imgBut3 = notiView.findViewById(R.id.patternImage3);
                        ImageButton imgBut4 = notiView.findViewById(R.id.patternImage4);
                        ImageButton imgBut5 = notiView.findViewById(R.id.patternImage5);
                        ImageButton imgBut6 = notiView.findViewById(R.id.patternImage6);
                        ImageButton imgBut7 = notiView.findViewById(R.id.patternImage7);
                        ImageButton imgBut8 = notiView.findViewById(R.id.patternImage8);
                        ImageButton imgBut9 = notiView.findViewById(R.id.patternImage9);
                        ImageButton imgBut10 = notiView.findViewById(R.id.patternImage10);
                        ImageButton imgBut11 = notiView.findViewById(R.id.patternImage11);

                        imgBut0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                        imgBut1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                        imgBut2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                        imgBut3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                        imgBut4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                        imgBut5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                        imgBut6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                        imgBut7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                        imgBut8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                        imgBut9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                        imgBut10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                        imgBut11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                        imgBut0.setOnClickListener(v1 -> {
                            // Each swatch sets the preview and tempColor together. The hex string
                            // is what gets saved and parsed back.
                            colorView.setTextColor(Color.rgb(0xE6,0x00,0x12));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        });
                        imgBut1.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0xF3,0x98,0x00));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        });
                        imgBut2.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0xFF,0xF1,0x00));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        });
                        imgBut3.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x8F,0xC3,0x1F));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        });
                        imgBut4.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x99,0x44));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        });
                        imgBut5.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x9E,0x96));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        });
                        imgBut6.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x00,0xA0,0xE9));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        });
                        imgBut7.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x68,0xB7));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        });
                        imgBut8.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x1D,0x20,0x88));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        });
                        imgBut9.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0x92,0x07,0x83));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        });
                        imgBut10.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0xE4,0x00,0x7F));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        });
                        imgBut11.setOnClickListener(v1 -> {
                            colorView.setTextColor(Color.rgb(0xE5,0x00,0x4F));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        });


                        builder.setView(notiView);

                        // colorDialog is set to the dialog actually shown, which is the one the
                        // swatch handlers dismiss.
                        colorDialog = builder.create();
                        colorDialog.show();
                    }
                });

                textViewRange_2.setOnClickListener(new DurationPickerListener(MainActivity.this, position, textViewTachi, textViewShin, weekDayTachi, textViewRange_2));

                textViewShin.setOnClickListener(v -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    // The current length is captured when the menu opens, before any date changes.
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                // Choice 0 changes only this date. Choice 1 also moves the other
                                // end so the length is kept.
                                if (which != 2) {
                                    DatePickerDialog datepickerdialog = new DatePickerDialog(MainActivity.this, (view1, y, m, d) -> {

                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewShin.setText(ymd_string);
                                        weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        // A milestone's end always follows its start.
                                        if (listE[result_position] == 0) {
                                            textViewTachi.setText(ymd_string);
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        } else if (which == 1) {
                                            // Example: a row spanning four days gets its start
                                            // moved to the 10th, so its end becomes the 14th.
                                            textViewTachi.setText(yyyymmddPlusDays(ymd_string, dist));
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10)));
                                    datepickerdialog.show();
                                }
                            })
                            .show();
                });

                textViewTachi.setOnClickListener(v -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    DatePickerDialog datepickerdialog = new DatePickerDialog(MainActivity.this, (view1, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewTachi.setText(ymd_string);
                                        weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        if (which == 1) {
                                            // Moving the end with choice 1 pulls the start back by
                                            // the same captured distance.
                                            textViewShin.setText(yyyymmddPlusDays(ymd_string, -dist));
                                            weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10)));
                                    datepickerdialog.show();
                                }
                            })
                            .show();
                });

                shareIcon.setOnClickListener(v -> {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_SEND);
                    String text = getString(R.string.number) + " "
                            + listJ[result_position] + "." + listK[result_position];
                    text = text + "\n" + listA[result_position];
                    text = text + "\n" + getString(R.string.input_b_year) + " : "
                            + jdnToYmd((long) listC[result_position])
                            + String.format(getString(R.string.brackets), jdnToWeekday((long) listC[result_position]));

                    text = text + "\n" + getString(R.string.input_d_year) + " : "
                            + jdnToYmd((long) listB[result_position])
                            + String.format(getString(R.string.brackets), jdnToWeekday((long) listB[result_position]));
                    text = text + "\n" + getString(R.string.input_person) + " : "
                            + listG[result_position];
                    text = text + "\n" + getString(R.string.input_progress) + " : "
                            + String.format(getString(R.string.progress), listH[result_position]);
                    text = text + "\n" + getString(R.string.input_description) + " : "
                            + listD[result_position];
                    it.putExtra(Intent.EXTRA_TEXT, text);
                    it.setType("text/plain");
                    startActivity(it);
                });

                costBudget.setOnClickListener(v -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    // The cost text is read back as a minute total and split for the pickers. 150
                    // minutes shows as 2 and 30.
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                // Both fields are written first, because the rate below reads them
                                // back.
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    // Progress is costBudget minutes divided by costConsume
                                    // minutes, times 100. Example: 90 and 120 give 75. A result
                                    // above 100 is refused with a notice, and progress is left
                                    // unchanged.
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed

                            })
                            .show();
                });

                costCalc.setOnClickListener(v -> {
                    // Without consumed time no rate can be taken, so only the notice is shown.
                    if(hourConvert(costConsume.getText().toString()) != 0) {

                        float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                        if (rate > 100.0f) {
                            Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                        }else {
                            seekBar.setProgress((int)rate);
                            textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                        }
                    }else{
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    }
                });

                costConsume.setOnClickListener(v -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }

                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed

                            })
                            .show();

                });

                //マイルストーンの時は開始日だけの変更
                if (listE[listU[position]] == 0) {
                    // A milestone's end cannot be picked, because it always follows the start.
                    textViewTachi.setEnabled(false);
                }
                // The editor becomes child 2, above the list screen.
                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                modeFlag = 3;
                TextView textView_delete = inputView.findViewById(R.id.id_delete);
                TextView textView_cancel = inputView.findViewById(R.id.id_cancel);
                TextView textView_update = inputView.findViewById(R.id.id_update);

                /******************************************************************
                 *削除ボタンが押されたら
                 ******************************************************************/
                textView_delete.setOnClickListener(v -> {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.deleteAsk))
                            .setMessage(listA[result_position])
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> { // OK button pressed
                                ViewGroup rootView = findViewById(android.R.id.content);
                                // The editor overlay is removed first. The list screen stays at
                                // child 1 until the rebuild at the end.
                                rootView.removeViewAt(2);

                                // Deleting starts by copying every row array and every link array
                                // into the listE* snapshot. The live arrays are then rebuilt at
                                // their new size, and each rebuild loop reads only from the
                                // snapshot. The snapshot must be complete before any live array is
                                // replaced, because the branches below still read listE, listJ and
                                // listK at result_position to decide what to remove.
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

                                // Milestone delete. A milestone is removed as a single row because
                                // it never has subtask rows. Every later row's task number drops
                                // by one to close the gap.
                                if (listE[result_position] == 0) {
                                    //リンクを詰める
                                    tt_members = 0;
                                    // Counts the links that have either end on this milestone's
                                    // task number, whatever their subtask number. These links are
                                    // dropped, and the new link arrays are sized from this count.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listO[i] == listJ[result_position]) ||
                                                (listQ[i] == listJ[result_position])) {
                                            tt_members = tt_members + 1;
                                        }
                                    }
                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listEO[i] != listEJ[result_position]) && (listEQ[i] != listEJ[result_position])) {
                                            // Kept links whose task numbers lie above the deleted
                                            // one drop by one so they still point at the same
                                            // rows. Example: delete milestone 3. A link 5.0 to 6.1
                                            // becomes 4.0 to 5.1, and a link 2.0 to 3.0 is
                                            // removed.
                                            if (listEO[i] > listEJ[result_position]) {
                                                listO[k] = listEO[i] - 1;
                                            } else {
                                                listO[k] = listEO[i];
                                            }

                                            if (listEQ[i] > listEJ[result_position]) {
                                                listQ[k] = listEQ[i] - 1;
                                            } else {
                                                listQ[k] = listEQ[i];
                                            }
                                            listP[k] = listEP[i];
                                            listR[k] = listER[i];
                                            k = k + 1;
                                        }
                                    }

                                    listA = new String[members - 1];
                                    listB = new double[members - 1];
                                    listC = new double[members - 1];
                                    listD = new String[members - 1];
                                    listE = new int[members - 1];
                                    listF = new int[members - 1];
                                    listG = new String[members - 1];
                                    listH = new int[members - 1];
                                    listI = new String[members - 1];
                                    listJ = new int[members - 1];
                                    listK = new int[members - 1];
                                    listL = new int[members - 1];
                                    listM = new int[members - 1];

                                    // Rows before the deleted one are copied unchanged.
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
                                    // Rows after the deleted one move up one slot.
                                    for (int i = 0; i < members - result_position - 1; i++) {
                                        listA[result_position + i] = listEA[result_position + 1 + i];
                                        listB[result_position + i] = listEB[result_position + 1 + i];
                                        listC[result_position + i] = listEC[result_position + 1 + i];
                                        listD[result_position + i] = listED[result_position + 1 + i];
                                        listE[result_position + i] = listEE[result_position + 1 + i];
                                        listF[result_position + i] = listEF[result_position + 1 + i];
                                        listG[result_position + i] = listEG[result_position + 1 + i];
                                        listH[result_position + i] = listEH[result_position + 1 + i];
                                        listI[result_position + i] = listEI[result_position + 1 + i];
                                        listJ[result_position + i] = listEJ[result_position + 1 + i] - 1;  //タスク番号を自動的に振りなおす
                                        listK[result_position + i] = listEK[result_position + 1 + i];
                                        listL[result_position + i] = listEL[result_position + 1 + i];
                                        listM[result_position + i] = listEM[result_position + 1 + i];
                                    }
                                    // members and evtMembers are updated last, after every loop
                                    // that still needed the old counts.
                                    members = members - 1;
                                    evtMembers = evtMembers - tt_members;

                                } else if (listE[result_position] == 1) {
                                    //リンクを詰める
                                    tt_members = 0;
                                    // Task delete. Every link touching this task number is
                                    // dropped, whether it points at the task row itself or at one
                                    // of its subtasks.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listO[i] == listJ[result_position]) ||
                                                (listQ[i] == listJ[result_position])) {
                                            tt_members = tt_members + 1;
                                        }
                                    }

                                    //同じタスク番号の行を詰める
                                    t_members = 0;
                                    // Counts the task row plus all rows sharing its task number.
                                    // They are cut out as one block starting at result_position.
                                    // This relies on the task row being first and its subtasks
                                    // sitting directly after it.
                                    for (int i = 0; i < members; i++) {
                                        if (listJ[i] == listJ[result_position]) {
                                            t_members = t_members + 1;
                                        }
                                    }

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {

                                        if ((listEO[i] != listEJ[result_position]) && (listEQ[i] != listEJ[result_position])) {

                                            if (listEO[i] > listEJ[result_position]) {
                                                listO[k] = listEO[i] - 1;
                                            } else {
                                                listO[k] = listEO[i];
                                            }

                                            if (listEQ[i] > listEJ[result_position]) {
                                                listQ[k] = listEQ[i] - 1;
                                            } else {
                                                listQ[k] = listEQ[i];
                                            }
                                            listP[k] = listEP[i];
                                            listR[k] = listER[i];
                                            k = k + 1;
                                        }
                                    }

                                    listA = new String[members - t_members];
                                    listB = new double[members - t_members];
                                    listC = new double[members - t_members];
                                    listD = new String[members - t_members];
                                    listE = new int[members - t_members];
                                    listF = new int[members - t_members];
                                    listG = new String[members - t_members];
                                    listH = new int[members - t_members];
                                    listI = new String[members - t_members];
                                    listJ = new int[members - t_members];
                                    listK = new int[members - t_members];
                                    listL = new int[members - t_members];
                                    listM = new int[members - t_members];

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
                                    // The tail moves up by the block size and its task numbers
                                    // drop by one. Example: ten rows, with task at index 3 and two
                                    // subtasks at 4 and 5, gives t_members = 3. Rows 6 to 9 move
                                    // to 3 to 6 with task numbers one lower.
                                    for (int i = 0; i < members - result_position - t_members; i++) {
                                        listA[result_position + i] = listEA[result_position + t_members + i];
                                        listB[result_position + i] = listEB[result_position + t_members + i];
                                        listC[result_position + i] = listEC[result_position + t_members + i];
                                        listD[result_position + i] = listED[result_position + t_members + i];
                                        listE[result_position + i] = listEE[result_position + t_members + i];
                                        listF[result_position + i] = listEF[result_position + t_members + i];
                                        listG[result_position + i] = listEG[result_position + t_members + i];
                                        listH[result_position + i] = listEH[result_position + t_members + i];
                                        listI[result_position + i] = listEI[result_position + t_members + i];
                                        listJ[result_position + i] = listEJ[result_position + t_members + i] - 1;  //タスク番号を自動的に振りなおす
                                        listK[result_position + i] = listEK[result_position + t_members + i];
                                        listL[result_position + i] = listEL[result_position + t_members + i];
                                        listM[result_position + i] = listEM[result_position + t_members + i];
                                    }
                                    members = members - t_members;
                                    evtMembers = evtMembers - tt_members;

                                } else {
                                    // Subtask delete. Only links whose end matches both this task
                                    // number and this subtask number are dropped. Links to the
                                    // parent task or to sibling subtasks stay.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (((listEO[i] == listEJ[result_position]) &&
                                                (listEP[i] == listEK[result_position])) ||
                                                ((listEQ[i] == listEJ[result_position]) &&
                                                        (listER[i] == listEK[result_position]))) {
                                            tt_members = tt_members + 1;
                                        }
                                    }
                                    // Counts the later siblings, meaning rows of the same task
                                    // with a higher subtask number. They are assumed to follow
                                    // this row directly, and they get renumbered.
                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if ((listJ[i] == listJ[result_position]) &&
                                                (listK[i] > listK[result_position])) {
                                            t_members = t_members + 1;
                                        }

                                    }
                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int k = 0;
                                    for (int i = 0; i < evtMembers; i++) {

                                        // For each kept link, any end inside the same task above
                                        // the deleted subtask number drops by one. Task numbers
                                        // never change in this branch.
                                        if (((listEO[i] != listEJ[result_position]) ||
                                                (listEP[i] != listEK[result_position])) &&
                                                ((listEQ[i] != listEJ[result_position]) ||
                                                        (listER[i] != listEK[result_position]))) {

                                            if ((listEO[i] == listEJ[result_position]) &&
                                                    (listEP[i] > listEK[result_position])) {
                                                listP[k] = listEP[i] - 1;
                                            } else {
                                                listP[k] = listEP[i];
                                            }
                                            if ((listEQ[i] == listEJ[result_position]) &&
                                                    (listER[i] > listEK[result_position])) {
                                                listR[k] = listER[i] - 1;
                                            } else {
                                                listR[k] = listER[i];
                                            }
                                            listO[k] = listEO[i];
                                            listQ[k] = listEQ[i];
                                            k = k + 1;
                                        }
                                    }
                                    listA = new String[members - 1];
                                    listB = new double[members - 1];
                                    listC = new double[members - 1];
                                    listD = new String[members - 1];
                                    listE = new int[members - 1];
                                    listF = new int[members - 1];
                                    listG = new String[members - 1];
                                    listH = new int[members - 1];
                                    listI = new String[members - 1];
                                    listJ = new int[members - 1];
                                    listK = new int[members - 1];
                                    listL = new int[members - 1];
                                    listM = new int[members - 1];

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

                                    // Siblings move up one slot and their subtask numbers drop by
                                    // one. Example: deleting 4.2 from 4.1 to 4.4 turns 4.3 into
                                    // 4.2 and 4.4 into 4.3.
                                    for (int i = 0; i < t_members; i++) {
                                        listA[result_position + i] = listEA[result_position + 1 + i];
                                        listB[result_position + i] = listEB[result_position + 1 + i];
                                        listC[result_position + i] = listEC[result_position + 1 + i];
                                        listD[result_position + i] = listED[result_position + 1 + i];
                                        listE[result_position + i] = listEE[result_position + 1 + i];
                                        listF[result_position + i] = listEF[result_position + 1 + i];
                                        listG[result_position + i] = listEG[result_position + 1 + i];
                                        listH[result_position + i] = listEH[result_position + 1 + i];
                                        listI[result_position + i] = listEI[result_position + 1 + i];
                                        listJ[result_position + i] = listEJ[result_position + 1 + i];
                                        listK[result_position + i] = listEK[result_position + 1 + i] - 1;  //サブタスク番号を自動的に振りなおす
                                        listL[result_position + i] = listEL[result_position + 1 + i];
                                        listM[result_position + i] = listEM[result_position + 1 + i];
                                    }
                                    // Rows after the last sibling move up one slot with their
                                    // numbers unchanged.
                                    for (int i = 0; i < members - result_position - t_members - 1; i++) {
                                        listA[result_position + t_members + i] = listEA[result_position + t_members + 1 + i];
                                        listB[result_position + t_members + i] = listEB[result_position + t_members + 1 + i];
                                        listC[result_position + t_members + i] = listEC[result_position + t_members + 1 + i];
                                        listD[result_position + t_members + i] = listED[result_position + t_members + 1 + i];
                                        listE[result_position + t_members + i] = listEE[result_position + t_members + 1 + i];
                                        listF[result_position + t_members + i] = listEF[result_position + t_members + 1 + i];
                                        listG[result_position + t_members + i] = listEG[result_position + t_members + 1 + i];
                                        listH[result_position + t_members + i] = listEH[result_position + t_members + 1 + i];
                                        listI[result_position + t_members + i] = listEI[result_position + t_members + 1 + i];
                                        listJ[result_position + t_members + i] = listEJ[result_position + t_members + 1 + i];
                                        listK[result_position + t_members + i] = listEK[result_position + t_members + 1 + i];
                                        listL[result_position + t_members + i] = listEL[result_position + t_members + 1 + i];
                                        listM[result_position + t_members + i] = listEM[result_position + t_members + 1 + i];

                                    }
                                    members = members - 1;
                                    evtMembers = evtMembers - tt_members;

                                }

                                // viewBios is the row count minus subtasks whose listF is 0. It
                                // must match exactly the number of rows the loop below writes, or
                                // the listR* arrays overflow or keep empty slots.
                                viewBios = members;

                                for (int i = 0; i < members; i++) {
                                    if ((listE[i]==2)&&(listF[i]==0)){
                                        viewBios = viewBios -1;
                                    }
                                }

                                listRB = new double[viewBios];
                                listRC = new double[viewBios];
                                listRJ = new int[viewBios];
                                listRE = new int[viewBios];

                                int i2 = 0;
                                for (int i = 0; i < members; i++) {
                                    if (listE[i] == 2) {
                                        // A subtask enters the listR* arrays only with listF equal
                                        // to 1. When it is skipped, i2 is not advanced, so the
                                        // arrays stay packed.
                                        if (listF[i] != 1){
                                            continue;
                                        }
                                        listRB[i2] = listB[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        listRE[i2] = 2;
                                    } else if (listE[i] == 0) {  //マイルストーン
                                        // A milestone stores its start date in both slots.
                                        listRB[i2] = listC[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        listRE[i2] = 0;
                                    }else{
                                        // A task row also stores its start date in both slots. Its
                                        // marker is 1 when listF is 1 and 3 otherwise.
                                        listRB[i2] = listC[i];
                                        listRC[i2] = listC[i];
                                        listRJ[i2] = listJ[i];
                                        if (listF[i] == 1){
                                            listRE[i2] = 1;
                                        }else{
                                            listRE[i2] = 3;
                                        }
                                    }
                                    i2 = i2+1;
                                }
                                // At this point the editor overlay was already removed, so child 1
                                // is the list screen. It is dropped and rebuilt from the new
                                // arrays.
                                editFlag = true;
                                rootView.removeViewAt(1);
                                modeFlag = 1;
                                TaskTop();
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });
                /******************************************************************
                 *  アクション入力   キャンセル
                 ******************************************************************/
                textView_cancel.setOnClickListener(v -> {
                    ViewGroup rootView = findViewById(android.R.id.content);
                    rootView.removeViewAt(2);
                    modeFlag = 1;
                });

                /******************************************************************
                 * アクション入力   更新
                 ******************************************************************/
                textView_update.setOnClickListener(new SaveEditedTaskListener(MainActivity.this, edt3, textViewTachi, textViewShin, edt8, edt6, seekBar, costBudget, costConsume, edt1, originalTaskNo, edt2, originalSubNo));

                /******************************************************************
                 * このタスクからのリンクを追加
                 ******************************************************************/
                linkFromIcon.setOnClickListener(v -> {
                    // The link dialog replaces the editor as child 2.
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
                    }
                    View linkView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);
                    final TextView fromStart = linkView.findViewById(R.id.link_textView2);
                    final TextView fromEnd = linkView.findViewById(R.id.link_textView3);
                    final TextView fromPerson = linkView.findViewById(R.id.link_textView4);
                    final TextView toStart = linkView.findViewById(R.id.link_textView6);
                    final TextView toEnd = linkView.findViewById(R.id.link_textView7);
                    final TextView toPerson = linkView.findViewById(R.id.link_textView8);
                    final Spinner spinnerFrom = linkView.findViewById(R.id.link_spinner1);
                    final Spinner spinnerTo = linkView.findViewById(R.id.link_spinner2);
                    ((TextView) linkView.findViewById(R.id.link_arrow))
                            .setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
                    ArrayAdapter<String> adapter_link = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter_link.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFrom.setAdapter(adapter_link);
                    spinnerTo.setAdapter(adapter_link);
                    // Both spinners start on the edited row.
                    spinnerFrom.setSelection(result_position);
                    spinnerTo.setSelection(result_position);
                    fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    fromPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[result_position]), jdnToWeekday((long) listC[result_position])));
                    toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[result_position]), jdnToWeekday((long) listB[result_position])));
                    toPerson.setText(String.format(getString(R.string.link_owr), listG[result_position]));
                    spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                            fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[pos]), jdnToWeekday((long) listC[pos])));
                            fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[pos]), jdnToWeekday((long) listB[pos])));
                            fromPerson.setText(String.format(getString(R.string.link_owr), listG[pos]));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                    // The target stays on the edited row; only the source can be picked.
                    spinnerTo.setEnabled(false);
                    addContentView(linkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 3;
                    TextView link_delete = linkView.findViewById(R.id.il_delete);
                    TextView link_cancel = linkView.findViewById(R.id.il_cancel);
                    TextView link_update = linkView.findViewById(R.id.il_update);
                    link_delete.setText("");
                    link_update.setText(getString(R.string.addLink));
                    link_cancel.setOnClickListener(v1 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);
                        modeFlag = 1;
                    });
                    link_update.setOnClickListener(v1 -> {
                        int fromPos = spinnerFrom.getSelectedItemPosition();
                        int toPos = spinnerTo.getSelectedItemPosition();
                        // Both spinners start on the edited row, so an unchanged selection lands
                        // here. A link from a row to itself is refused.
                        if (fromPos == toPos) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        int fromJ = listJ[fromPos];
                        int fromK = listK[fromPos];
                        int toJ = listJ[toPos];
                        int toK = listK[toPos];
                        // A link with the same four numbers already present is refused, so no
                        // duplicates enter the arrays.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ && listP[i] == fromK && listQ[i] == toJ && listR[i] == toK) {
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkExs))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                                return;
                            }
                        }
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);

                        //リンクの挿入位置を探す
                        result_position = evtMembers;
                        // Finds where the new link goes so the link arrays stay ordered by
                        // from-task, from-subtask, to-task and to-subtask. The position starts at
                        // the end. Each nested scan narrows by one more key and stops at the first
                        // existing link found to order after the new one.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ) {
                                for (int j = i; j < evtMembers; j++) {
                                    if (listO[j] > fromJ) {
                                        result_position = j;
                                        break;
                                    }
                                    if (listP[j] == fromK) {
                                        for (int k = j; k < evtMembers; k++) {
                                            if (listO[k] > fromJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listO[k] == fromJ && listP[k] > fromK) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listQ[k] == toJ) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if (listO[l] > fromJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] > fromK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] == fromK && listQ[l] > toJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listR[l] > toK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                }
                                            } else if (listQ[k] > toJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else if (listP[j] > fromK) {
                                        result_position = j;
                                        break;
                                    }
                                    if (result_position != evtMembers) {
                                        break;
                                    }
                                }
                                if (result_position != evtMembers) {
                                    break;
                                }
                            } else if (listO[i] > fromJ) {
                                result_position = i;
                                break;
                            }
                        }

                        // Grows the link arrays by one: snapshot, copy the head, place the new
                        // link at result_position, then shift the tail one slot.
                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for (int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = fromJ;
                        listP[result_position] = fromK;
                        listQ[result_position] = toJ;
                        listR[result_position] = toK;
                        // The tail copy runs evtMembers - result_position times, which is zero
                        // when the link is appended at the end.
                        for (int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        // evtMembers is raised only after the tail loop, because the loop bound
                        // depends on the old count.
                        evtMembers = evtMembers + 1;
                        editFlag = true;
                        // After adding a link, the list screen is dropped and the link screen is
                        // shown instead of the task list.
                        vg3.removeViewAt(1);
                        modeFlag = 1;
                        LinkTop();
                    });
                });

                /******************************************************************
                 * このタスクへのリンクを追加
                 ******************************************************************/
                linkToIcon.setOnClickListener(v -> {
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
                    }
                    View linkView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);
                    final TextView fromStart = linkView.findViewById(R.id.link_textView2);
                    final TextView fromEnd = linkView.findViewById(R.id.link_textView3);
                    final TextView fromPerson = linkView.findViewById(R.id.link_textView4);
                    final TextView toStart = linkView.findViewById(R.id.link_textView6);
                    final TextView toEnd = linkView.findViewById(R.id.link_textView7);
                    final TextView toPerson = linkView.findViewById(R.id.link_textView8);
                    final Spinner spinnerFrom = linkView.findViewById(R.id.link_spinner1);
                    final Spinner spinnerTo = linkView.findViewById(R.id.link_spinner2);
                    ((TextView) linkView.findViewById(R.id.link_arrow))
                            .setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
                    ArrayAdapter<String> adapter_link = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter_link.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFrom.setAdapter(adapter_link);
                    spinnerTo.setAdapter(adapter_link);
                    spinnerFrom.setSelection(result_position);
                    spinnerTo.setSelection(result_position);
                    fromStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[result_position]), jdnToWeekday((long) listC[result_position])));
                    fromEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[result_position]), jdnToWeekday((long) listB[result_position])));
                    fromPerson.setText(String.format(getString(R.string.link_owr), listG[result_position]));
                    toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[0]), jdnToWeekday((long) listC[0])));
                    toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[0]), jdnToWeekday((long) listB[0])));
                    toPerson.setText(String.format(getString(R.string.link_owr), listG[0]));
                    // Mirror of the handler above. Here the source stays on the edited row and
                    // only the target is picked.
                    spinnerFrom.setEnabled(false);
                    spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                            toStart.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[pos]), jdnToWeekday((long) listC[pos])));
                            toEnd.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[pos]), jdnToWeekday((long) listB[pos])));
                            toPerson.setText(String.format(getString(R.string.link_owr), listG[pos]));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                    addContentView(linkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    modeFlag = 3;
                    TextView link_delete = linkView.findViewById(R.id.il_delete);
                    TextView link_cancel = linkView.findViewById(R.id.il_cancel);
                    TextView link_update = linkView.findViewById(R.id.il_update);
                    link_delete.setText("");
                    link_update.setText(getString(R.string.addLink));
                    link_cancel.setOnClickListener(v1 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);
                        modeFlag = 1;
                    });
                    // Same self-link check, duplicate check and ordered insert as the handler
                    // above.
                    link_update.setOnClickListener(v1 -> {
                        int fromPos = spinnerFrom.getSelectedItemPosition();
                        int toPos = spinnerTo.getSelectedItemPosition();
                        if (fromPos == toPos) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkAsk))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        int fromJ = listJ[fromPos];
                        int fromK = listK[fromPos];
                        int toJ = listJ[toPos];
                        int toK = listK[toPos];
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ && listP[i] == fromK && listQ[i] == toJ && listR[i] == toK) {
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkExs))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                                return;
                            }
                        }
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(2);

                        //リンクの挿入位置を探す
                        result_position = evtMembers;
                        // Same ordering scan as above, keyed on from-task, from-subtask, to-task
                        // and to-subtask.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == fromJ) {
                                for (int j = i; j < evtMembers; j++) {
                                    if (listO[j] > fromJ) {
                                        result_position = j;
                                        break;
                                    }
                                    if (listP[j] == fromK) {
                                        for (int k = j; k < evtMembers; k++) {
                                            if (listO[k] > fromJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listO[k] == fromJ && listP[k] > fromK) {
                                                result_position = k;
                                                break;
                                            }
                                            if (listQ[k] == toJ) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if (listO[l] > fromJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] > fromK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listO[l] == fromJ && listP[l] == fromK && listQ[l] > toJ) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                    if (listR[l] > toK) {
                                                        result_position = l;
                                                        break;
                                                    }
                                                }
                                            } else if (listQ[k] > toJ) {
                                                result_position = k;
                                                break;
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else if (listP[j] > fromK) {
                                        result_position = j;
                                        break;
                                    }
                                    if (result_position != evtMembers) {
                                        break;
                                    }
                                }
                                if (result_position != evtMembers) {
                                    break;
                                }
                            } else if (listO[i] > fromJ) {
                                result_position = i;
                                break;
                            }
                        }

                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for (int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = fromJ;
                        listP[result_position] = fromK;
                        listQ[result_position] = toJ;
                        listR[result_position] = toK;
                        for (int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        evtMembers = evtMembers + 1;
                        editFlag = true;
                        vg3.removeViewAt(1);
                        modeFlag = 1;
                        LinkTop();
                    });
                });
            }
        });

        /******************************************************************
         * タスクの追加
         ******************************************************************/
        addIcon.setOnClickListener(v -> {
            // First step of adding a row: choose type, numbers and dates. The full editor opens
            // after this dialog is confirmed.
            View wbsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_wbs, null);
            final Spinner spinnerType = wbsView.findViewById(R.id.dialog_wbs1);
            final EditText edtWbs1 = wbsView.findViewById(R.id.dialog_wbs2);
            final EditText edtWbs2 = wbsView.findViewById(R.id.dialog_wbs3);
            final TextView txtWbsStart = wbsView.findViewById(R.id.dialog_wbs6);
            final TextView txtWbsEnd = wbsView.findViewById(R.id.dialog_wbs7);
            final TextView txtWbsCancel = wbsView.findViewById(R.id.dialog_wbs4);
            final TextView txtWbsOkay = wbsView.findViewById(R.id.dialog_wbs5);
            ArrayAdapter<String> adapter_type = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
            adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerType.setAdapter(adapter_type);
            // Defaults to a task.
            spinnerType.setSelection(1);
            edtWbs2.setEnabled(false);
            // Both dates start at today, so the first check passes with equal dates.
            txtWbsStart.setText(todayToYyyyMmDd());
            txtWbsEnd.setText(todayToYyyyMmDd());
            txtWbsOkay.setText(getString(R.string.insertTask));
            spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos, long rowId) {
                    if (pos == 0) {  //マイルストーン
                        edtWbs2.setText("0");
                        edtWbs2.setEnabled(false);
                        txtWbsEnd.setEnabled(false);
                        // A milestone takes a single date, so its start is set equal to its end.
                        txtWbsStart.setText(txtWbsEnd.getText());
                        txtWbsOkay.setText(getString(R.string.insertMileStone));
                    } else if (pos == 1) {  //通常タスク
                        edtWbs2.setText("0");
                        edtWbs2.setEnabled(false);
                        txtWbsEnd.setEnabled(true);
                        txtWbsOkay.setText(getString(R.string.insertTask));
                    } else {  //サブタスク
                        // Only a subtask asks for a subtask number; the other types fix it at 0.
                        edtWbs2.setText("");
                        edtWbs2.setEnabled(true);
                        txtWbsEnd.setEnabled(true);
                        txtWbsOkay.setText(getString(R.string.insertSubTask));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            txtWbsStart.setOnClickListener(v1 -> new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                String ymd_string = String.format("%04d", y) + "."
                        + String.format("%02d", m + 1) + "."
                        + String.format("%02d", d);
                txtWbsStart.setText(ymd_string);
                // With a milestone selected, the end follows the start.
                if (spinnerType.getSelectedItemPosition() == 0) {
                    txtWbsEnd.setText(ymd_string);
                }
            },
                    Integer.parseInt(txtWbsStart.getText().toString().substring(0, 4)),
                    Integer.parseInt(txtWbsStart.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(txtWbsStart.getText().toString().substring(8, 10))).show());
            txtWbsEnd.setOnClickListener(v1 -> new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int y, int m, int d) {
                    String ymd_string = String.format("%04d", y) + "."
                            + String.format("%02d", m + 1) + "."
                            + String.format("%02d", d);
                    txtWbsEnd.setText(ymd_string);
                }
            },
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(0, 4)),
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(txtWbsEnd.getText().toString().substring(8, 10))).show());
            addContentView(wbsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            modeFlag = 7;
            txtWbsCancel.setOnClickListener(v1 -> {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(2);
                modeFlag = 1;
            });
            txtWbsOkay.setOnClickListener(v1 -> {
                int type = spinnerType.getSelectedItemPosition();
                String wbs1 = edtWbs1.getText().toString();
                String wbs2 = edtWbs2.getText().toString();
                // For milestones and tasks the subtask field already holds "0", so only a subtask
                // can fail this check on it.
                if (wbs1.equals("") || wbs2.equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                    return;
                }
                String checkStart = txtWbsStart.getText().toString().substring(0, 4)
                        + txtWbsStart.getText().toString().substring(5, 7)
                        + txtWbsStart.getText().toString().substring(8, 10);
                String checkEnd = txtWbsEnd.getText().toString().substring(0, 4)
                        + txtWbsEnd.getText().toString().substring(5, 7)
                        + txtWbsEnd.getText().toString().substring(8, 10);
                if (Integer.parseInt(checkStart) > Integer.parseInt(checkEnd)) {
                    Toast.makeText(MainActivity.this, getString(R.string.dateBad), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Task number 0 is refused, and so is subtask number 0 for a subtask.
                if (wbs1.equals("0")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type == 2 && wbs2.equals("0")) {
                    Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                    return;
                }
                //最後のタスク番号より大きければ次の番号にする
                if (members > 0) {
                    // A number past the last task is pulled down to the next free one. Example:
                    // with 7 as the last number, typing 20 gives 8.
                    if (Integer.parseInt(wbs1) > listJ[members - 1]) {
                        wbs1 = String.valueOf(listJ[members - 1] + 1);
                    }
                }
                // Resetting here makes a plain insert the default. Only the full-copy dialog sets
                // copySub again.
                copySub = 0;
                ViewGroup vg = findViewById(android.R.id.content);
                // The add dialog is removed so the editor can take child 2.
                vg.removeViewAt(2);

                View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_dialog, null);
                final EditText edt1 = inputView.findViewById(R.id.dialog_editText1);
                final EditText edt2 = inputView.findViewById(R.id.dialog_editText2);
                final EditText edt3 = inputView.findViewById(R.id.dialog_editText3);
                final TextView textViewRange_2 = inputView.findViewById(R.id.dialog_textView3);
                final TextView textViewShin = inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewTachi = inputView.findViewById(R.id.dialog_textView5);
                final EditText edt6 = inputView.findViewById(R.id.dialog_editText6);
                final SeekBar seekBar = inputView.findViewById(R.id.dialog_seekBar1);
                final TextView colorView = inputView.findViewById(R.id.dialog_textView2);
                final TextView textViewRate = inputView.findViewById(R.id.dialog_textView7);
                final TextView shareIcon = inputView.findViewById(R.id.dialog_textView9);
                final TextView weekDayShin = inputView.findViewById(R.id.dialog_textView10);
                final TextView weekDayTachi = inputView.findViewById(R.id.dialog_textView11);
                final TextView copyIcon = inputView.findViewById(R.id.dialog_textView12);
                final TextView fullCopyIcon = inputView.findViewById(R.id.dialog_textView13);
                final TextView costBudget = inputView.findViewById(R.id.dialog_textView14);
                final TextView costCalc = inputView.findViewById(R.id.dialog_textView15);
                final TextView costConsume = inputView.findViewById(R.id.dialog_textView16);
                final EditText edt8 = inputView.findViewById(R.id.dialog_editText8);
                final Spinner spinnerInput = inputView.findViewById(R.id.dialog_spinner);
                ArrayAdapter<String> adapter_input = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
                adapter_input.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerInput.setAdapter(adapter_input);
                spinnerInput.setSelection(type);
                spinnerInput.setEnabled(false);
                edt1.setText(wbs1);
                edt1.setEnabled(false);
                edt2.setText(wbs2);
                edt2.setEnabled(false);
                edt3.requestFocus();
                // The dotted dates are rebuilt from the checked digits.
                String startString = checkStart.substring(0, 4) + "." + checkStart.substring(4, 6) + "." + checkStart.substring(6, 8);
                String endString = checkEnd.substring(0, 4) + "." + checkEnd.substring(4, 6) + "." + checkEnd.substring(6, 8);
                textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(endString) - yyyymmddToJdn(startString) + 1L)));
                textViewShin.setText(startString);
                textViewTachi.setText(endString);
                weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(startString))));
                weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(endString))));
                copyIcon.setText("");
                fullCopyIcon.setText("");
                // Only tasks show the colour, but the default is stored for every type.
                if (type == 1) {
                    colorView.setTextColor(Color.rgb(0xF3, 0x98, 0x00));
                }
                tempColor = "F39800";
                textViewRate.setText("0%");
                seekBar.setProgress(0);
                costBudget.setText(minuteConvert(0));
                costConsume.setText(minuteConvert(0));
                Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                shareIcon.setTypeface(typeface1);
                costCalc.setTypeface(typeface1);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        textViewRate.setText(String.format(getString(R.string.progress), progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });

                colorView.setOnClickListener(v2 -> {
                    if (type == 1) {
                        colorDialog = new Dialog(MainActivity.this);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);

                        View notiView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                        ImageButton imgBut0 = notiView.findViewById(R.id.patternImage0);
                        ImageButton imgBut1 = notiView.findViewById(R.id.patternImage1);
                        ImageButton imgBut2 = notiView.findViewById(R.id.patternImage2);
                        ImageButton imgBut3 = notiView.findViewById(R.id.patternImage3);
                        ImageButton imgBut4 = notiView.findViewById(R.id.patternImage4);
                        ImageButton imgBut5 = notiView.findViewById(R.id.patternImage5);
                        ImageButton imgBut6 = notiView.findViewById(R.id.patternImage6);
                        ImageButton imgBut7 = notiView.findViewById(R.id.patternImage7);
                        ImageButton imgBut8 = notiView.findViewById(R.id.patternImage8);
                        ImageButton imgBut9 = notiView.findViewById(R.id.patternImage9);
                        ImageButton imgBut10 = notiView.findViewById(R.id.patternImage10);
                        ImageButton imgBut11 = notiView.findViewById(R.id.patternImage11);

                        imgBut0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                        imgBut1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                        imgBut2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                        imgBut3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                        imgBut4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                        imgBut5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                        imgBut6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                        imgBut7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                        imgBut8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                        imgBut9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                        imgBut10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                        imgBut11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                        imgBut0.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0xE6,0x00,0x12));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        });
                        imgBut1.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0xF3,0x98,0x00));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        });
                        imgBut2.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0xFF,0xF1,0x00));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        });
                        imgBut3.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x8F,0xC3,0x1F));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        });
                        imgBut4.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x99,0x44));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        });
                        imgBut5.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x9E,0x96));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        });
                        imgBut6.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x00,0xA0,0xE9));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        });
                        imgBut7.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x00,0x68,0xB7));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        });
                        imgBut8.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x1D,0x20,0x88));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        });
                        imgBut9.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0x92,0x07,0x83));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        });
                        imgBut10.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0xE4,0x00,0x7F));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        });
                        imgBut11.setOnClickListener(v3 -> {
                            colorView.setTextColor(Color.rgb(0xE5,0x00,0x4F));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        });

                        builder.setView(notiView);

                        colorDialog = builder.create();
                        colorDialog.show();
                    }
                });

                //期間の日数から終了日を変更する
                textViewRange_2.setOnClickListener(new PeriodDialogListener(MainActivity.this, type, textViewTachi, textViewShin, weekDayTachi, textViewRange_2));

                textViewShin.setOnClickListener(v2 -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewShin.setText(ymd_string);
                                        weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        // With a milestone selected, the end follows the start.
                                        if (spinnerInput.getSelectedItemPosition() == 0) {
                                            textViewTachi.setText(ymd_string);
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        } else if (which == 1) {
                                            textViewTachi.setText(yyyymmddPlusDays(ymd_string, dist));
                                            weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10))).show();
                                }
                            })
                            .show();
                });

                textViewTachi.setOnClickListener(v2 -> {
                    String option[] = {getString(R.string.changeDate), getString(R.string.changeDateAlt)};
                    int dist = (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()));

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setItems(option, (dialog, which) -> {
                                if (which != 2) {
                                    new DatePickerDialog(MainActivity.this, (picker, y, m, d) -> {
                                        String ymd_string = String.format("%04d", y) + "."
                                                + String.format("%02d", m + 1) + "."
                                                + String.format("%02d", d);
                                        textViewTachi.setText(ymd_string);
                                        weekDayTachi.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                                        textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        if (which == 1) {
                                            textViewShin.setText(yyyymmddPlusDays(ymd_string, -dist));
                                            weekDayShin.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()))));
                                            textViewRange_2.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString()) + 1)));
                                        }
                                    },
                                            Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)) - 1,
                                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10))).show();
                                }
                            })
                            .show();
                });

                costBudget.setOnClickListener(v2 -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });

                costCalc.setOnClickListener(v2 -> {
                    if(hourConvert(costConsume.getText().toString()) != 0) {
                        float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                        if (rate > 100.0f) {
                            Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                        }else {
                            seekBar.setProgress((int)rate);
                            textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                        }
                    }else{
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    }
                });

                costConsume.setOnClickListener(v2 -> {
                    View view_time_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                    final NumberPicker hour1 = view_time_number.findViewById(R.id.hourPick1);
                    final NumberPicker min1 = view_time_number.findViewById(R.id.minPick1);
                    final NumberPicker hour2 = view_time_number.findViewById(R.id.hourPick2);
                    final NumberPicker min2 = view_time_number.findViewById(R.id.minPick2);
                    final CheckBox checkBox = view_time_number.findViewById(R.id.timeCheckBox);

                    hour1.setMaxValue(999);
                    hour1.setMinValue(0);
                    hour1.setValue(hourConvert(costBudget.getText().toString()) / 60);
                    min1.setMaxValue(59);
                    min1.setMinValue(0);
                    min1.setValue(hourConvert(costBudget.getText().toString()) % 60);

                    hour2.setMaxValue(999);
                    hour2.setMinValue(0);
                    hour2.setValue(hourConvert(costConsume.getText().toString()) / 60);
                    min2.setMaxValue(59);
                    min2.setMinValue(0);
                    min2.setValue(hourConvert(costConsume.getText().toString()) % 60);

                    checkBox.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setView(view_time_number)
                            .setTitle(getString(R.string.conHourString))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                costBudget.setText(minuteConvert(hour1.getValue() * 60 + min1.getValue()));
                                costConsume.setText(minuteConvert(hour2.getValue() * 60 + min2.getValue()));
                                if(checkBox.isChecked()) {
                                    float rate = ((float) hourConvert(costBudget.getText().toString()) / (float) hourConvert(costConsume.getText().toString()) * 100.0f);
                                    if (rate > 100.0f) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    }else {
                                        seekBar.setProgress((int)rate);
                                        textViewRate.setText(String.format(getString(R.string.progress), (int) rate));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                            })
                            .show();
                });

                //マイルストーンの時は開始日だけの変更
                if (type == 0) {
                    textViewTachi.setEnabled(false);
                }
                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                modeFlag = 3;
                TextView textView_delete = inputView.findViewById(R.id.id_delete);
                TextView textView_cancel = inputView.findViewById(R.id.id_cancel);
                TextView textView_update = inputView.findViewById(R.id.id_update);
                textView_delete.setText("");
                textView_delete.setEnabled(false);
                copyIcon.setText(getString(R.string.copyString));

                //既存の同じ種類のタスクから内容をコピーする
                copyIcon.setOnClickListener(new CopyWbsPanelListener(MainActivity.this, edt3, type, textViewTachi, textViewShin, textViewRange_2, edt6, costConsume, edt8, weekDayTachi, colorView, copyIcon, fullCopyIcon));

                // Copying with subtasks is offered for tasks only.
                if (type == 1) {
                    fullCopyIcon.setText(getString(R.string.fullCopy));
                } else {
                    fullCopyIcon.setEnabled(false);
                }

                //サブタスクを含めてタスクをコピーする
                fullCopyIcon.setOnClickListener(v2 -> {
                    ((ViewGroup) findViewById(android.R.id.content)).getChildAt(2).setVisibility(View.INVISIBLE);
                    View copyView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_copy_wbs, null);
                    final EditText edt_copy_wbs1 = copyView.findViewById(R.id.dialog_copy_wbs2);
                    final EditText edt_copy_wbs2 = copyView.findViewById(R.id.dialog_copy_wbs3);
                    final TextView txtVw_copy_cancel = copyView.findViewById(R.id.dialog_copy_wbs4);
                    final TextView txtVw_copy_ok = copyView.findViewById(R.id.dialog_copy_wbs5);
                    // Only a task number is asked for; the subtask number stays 0.
                    edt_copy_wbs2.setText("0");
                    edt_copy_wbs2.setEnabled(false);
                    addContentView(copyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The editor is hidden, not removed, so its fields survive. The copy dialog
                    // sits above it as child 3.
                    modeFlag = 11;
                    txtVw_copy_cancel.setOnClickListener(v3 -> {
                        ViewGroup vg3 = findViewById(android.R.id.content);
                        vg3.removeViewAt(3);
                        vg3.getChildAt(2).setVisibility(View.VISIBLE);
                        modeFlag = 3;
                    });
                    txtVw_copy_ok.setOnClickListener(new WbsCopyListener(MainActivity.this, edt_copy_wbs1, edt_copy_wbs2, edt3, textViewTachi, textViewShin, textViewRange_2, edt6, costConsume, edt8, weekDayTachi, colorView, copyIcon, fullCopyIcon));
                });

                textView_cancel.setOnClickListener(v2 -> {
                    ViewGroup vg2 = findViewById(android.R.id.content);
                    vg2.removeViewAt(2);
                    modeFlag = 1;
                });

                textView_update.setOnClickListener(v2 -> {
                    if (edt3.getText().toString().equals("")) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.titleAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    // Years above 2100 are refused for both dates.
                    if (Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)) > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    if (Integer.parseInt(textViewShin.getText().toString().substring(0, 4)) > 2100) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateLng))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    String checkIn = textViewShin.getText().toString().substring(0, 4)
                            + textViewShin.getText().toString().substring(5, 7)
                            + textViewShin.getText().toString().substring(8, 10);
                    String checkOut = textViewTachi.getText().toString().substring(0, 4)
                            + textViewTachi.getText().toString().substring(5, 7)
                            + textViewTachi.getText().toString().substring(8, 10);
                    // Same yyyymmdd comparison as in the row editor. Equal dates are allowed.
                    if (Integer.parseInt(checkIn) > Integer.parseInt(checkOut)) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.dateBad))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    ViewGroup vg2 = findViewById(android.R.id.content);

                    // Adding a row snapshots everything first. The plain-insert and subtask
                    // branches then change link numbers in place. The full-copy branch rebuilds
                    // the link arrays at a larger size.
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

                    int taskType = spinnerInput.getSelectedItemPosition();
                    int wbsNo = Integer.parseInt(edt1.getText().toString());
                    double endJdn = ymdToJdn(Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewTachi.getText().toString().substring(8, 10)));
                    double startJdn = ymdToJdn(Integer.parseInt(textViewShin.getText().toString().substring(0, 4)),
                            Integer.parseInt(textViewShin.getText().toString().substring(5, 7)),
                            Integer.parseInt(textViewShin.getText().toString().substring(8, 10)));

                    // Milestones, and tasks added without copying subtasks, go in as a single row
                    // at task level. copySub is 0 unless the full-copy dialog succeeded.
                    if (taskType == 0 || (taskType == 1 && copySub == 0)) {  //マイルストーン・通常タスク
                        result_position = 0;
                        if (members > 0) {
                            // A number above the last task's number is appended as last + 1.
                            // Otherwise the new row takes the typed number and goes in front of
                            // the first row carrying it. All later rows shift one number up.
                            if (wbsNo > listJ[members - 1]) {
                                t_members = listJ[members - 1] + 1;
                                result_position = members;
                            } else {
                                t_members = wbsNo;
                                // Stops at the first row whose task number equals wbsNo, which is
                                // that task's own row because rows are kept in task-number order.
                                for (int i = 0; i < members && wbsNo != listJ[i]; i++) {
                                    result_position = result_position + 1;
                                }
                            }
                        } else {
                            // In an empty project, the first row always gets number 1, whatever
                            // was typed.
                            t_members = 1;
                        }
                        // Link ends at or above the new number shift up by one so they still point
                        // at the same rows after the renumbering below.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] >= wbsNo) {
                                listO[i] = listEO[i] + 1;
                            }
                            if (listQ[i] >= wbsNo) {
                                listQ[i] = listEQ[i] + 1;
                            }
                        }
                        listA = new String[members + 1];
                        listB = new double[members + 1];
                        listC = new double[members + 1];
                        listD = new String[members + 1];
                        listE = new int[members + 1];
                        listF = new int[members + 1];
                        listG = new String[members + 1];
                        listH = new int[members + 1];
                        listI = new String[members + 1];
                        listJ = new int[members + 1];
                        listK = new int[members + 1];
                        listL = new int[members + 1];
                        listM = new int[members + 1];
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        // New rows always get listF 1 and subtask number 0. Budget and consumed
                        // time start at 0 whatever the cost fields show; only a new subtask keeps
                        // those values.
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = t_members;
                        listK[result_position] = 0;
                        listL[result_position] = 0;
                        listM[result_position] = 0;
                        // The tail shifts one slot down and one task number up. Example: with task
                        // numbers 1, 2, 2 (a subtask), 3, inserting at 2 gives a new 2, then 3,
                        // 3.1 and 4.
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + i] = listEA[result_position + i];
                            listB[result_position + 1 + i] = listEB[result_position + i];
                            listC[result_position + 1 + i] = listEC[result_position + i];
                            listD[result_position + 1 + i] = listED[result_position + i];
                            listE[result_position + 1 + i] = listEE[result_position + i];
                            listF[result_position + 1 + i] = listEF[result_position + i];
                            listG[result_position + 1 + i] = listEG[result_position + i];
                            listH[result_position + 1 + i] = listEH[result_position + i];
                            listI[result_position + 1 + i] = listEI[result_position + i];
                            listJ[result_position + 1 + i] = listEJ[result_position + i] + 1;  //タスク番号を自動的に振りなおす
                            listK[result_position + 1 + i] = listEK[result_position + i];
                            listL[result_position + 1 + i] = listEL[result_position + i];
                            listM[result_position + 1 + i] = listEM[result_position + i];
                        }
                        members = members + 1;
                    } else if (taskType == 1) {  //サブタスクごとコピーした通常タスク
                        // Full copy. First find the source task row, which is the first row
                        // carrying copySub.
                        result_sub_position = 0;
                        for (int i = 0; i < members && copySub != listJ[i]; i++) {
                            result_sub_position = result_sub_position + 1;
                        }
                        int subCount = 0;
                        // Source subtasks are the contiguous rows after the source task with the
                        // same task number. The scan is skipped when the source task is the last
                        // row.
                        if (result_sub_position != members - 1) {
                            for (int i = result_sub_position + 1; i < members && copySub == listJ[i]; i++) {
                                subCount = subCount + 1;
                            }
                        }
                        result_position = 0;
                        if (members > 0) {
                            if (wbsNo > listJ[members - 1]) {
                                t_members = listJ[members - 1] + 1;
                                result_position = members;
                            } else {
                                t_members = wbsNo;
                                for (int i = 0; i < members && wbsNo != listJ[i]; i++) {
                                    result_position = result_position + 1;
                                }
                            }
                        } else {
                            t_members = 1;
                        }
                        //コピー元のタスク内のリンクを数える
                        int linkCount = 0;
                        // Only links with both ends inside the source task are duplicated. Links
                        // to other tasks are not.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listEO[i] == copySub && listEQ[i] == copySub) {
                                linkCount = linkCount + 1;
                            }
                        }
                        // linkPos is the index of the first link whose from-task is at or above
                        // the new number. This relies on links being ordered by from-task.
                        int linkPos = 0;
                        for (int i = 0; i < evtMembers && wbsNo > listEO[i]; i++) {
                            linkPos = linkPos + 1;
                        }
                        listO = new int[evtMembers + linkCount];
                        listP = new int[evtMembers + linkCount];
                        listQ = new int[evtMembers + linkCount];
                        listR = new int[evtMembers + linkCount];
                        for (int i = 0; i < linkPos; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            if (listEQ[i] >= wbsNo) {
                                listQ[i] = listEQ[i] + 1;
                            }
                            listR[i] = listER[i];
                        }
                        int k = linkPos;
                        // Duplicated links take the new task number on both ends and keep their
                        // subtask numbers, so they join the copied subtasks the same way as in the
                        // source.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listEO[i] == copySub && listEQ[i] == copySub) {
                                listO[k] = wbsNo;
                                listP[k] = listEP[i];
                                listQ[k] = wbsNo;
                                listR[k] = listER[i];
                                k = k + 1;
                            }
                        }
                        // Every link end at or above the new number gets one added to its task
                        // number, matching the shift of the rows after the insert. From linkPos on
                        // every from-task is at or above it; a to-task may lie on either side.
                        for (int i = linkPos; i < evtMembers; i++) {
                            listO[k] = listEO[i] + 1;
                            listP[k] = listEP[i];
                            listQ[k] = listEQ[i] + 1;
                            if (listEQ[i] < wbsNo) {
                                listQ[k] = listEQ[i];
                            }
                            listR[k] = listER[i];
                            k = k + 1;
                        }
                        evtMembers = evtMembers + linkCount;

                        // The new block is the task row plus subCount copied subtasks.
                        listA = new String[members + 1 + subCount];
                        listB = new double[members + 1 + subCount];
                        listC = new double[members + 1 + subCount];
                        listD = new String[members + 1 + subCount];
                        listE = new int[members + 1 + subCount];
                        listF = new int[members + 1 + subCount];
                        listG = new String[members + 1 + subCount];
                        listH = new int[members + 1 + subCount];
                        listI = new String[members + 1 + subCount];
                        listJ = new int[members + 1 + subCount];
                        listK = new int[members + 1 + subCount];
                        listL = new int[members + 1 + subCount];
                        listM = new int[members + 1 + subCount];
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = t_members;
                        listK[result_position] = 0;
                        listL[result_position] = 0;
                        listM[result_position] = 0;
                        //サブタスクは開始日からの相対位置を保ってコピーする
                        for (int i = 0; i < subCount; i++) {
                            // src walks the source subtasks in the snapshot, and dst walks the
                            // slots right after the new task row.
                            int src = result_sub_position + 1 + i;
                            int dst = result_position + 1 + i;
                            listA[dst] = listEA[src];
                            // Each copied subtask keeps its offset from the task start and its own
                            // length. Example: source task starts on day 100 and a subtask runs
                            // from day 103 to 105. With the new task starting on day 200, the copy
                            // runs from day 203 to 205.
                            listB[dst] = listC[result_position] + listEC[src] - listEC[result_sub_position] + listEB[src] - listEC[src];
                            listC[dst] = listC[result_position] + listEC[src] - listEC[result_sub_position];
                            listD[dst] = listED[src];
                            listE[dst] = listEE[src];
                            listF[dst] = listEF[src];
                            listG[dst] = listEG[src];
                            // Progress and budget are reset in the copy. Description, type, listF,
                            // person, colour, subtask number and consumed time are carried over.
                            listH[dst] = 0;
                            listI[dst] = listEI[src];
                            listJ[dst] = t_members;
                            listK[dst] = listEK[src];
                            listL[dst] = 0;
                            listM[dst] = listEM[src];
                        }
                        // Rows after the insert point move down by the whole block, and their task
                        // numbers go up by one.
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + subCount + i] = listEA[result_position + i];
                            listB[result_position + 1 + subCount + i] = listEB[result_position + i];
                            listC[result_position + 1 + subCount + i] = listEC[result_position + i];
                            listD[result_position + 1 + subCount + i] = listED[result_position + i];
                            listE[result_position + 1 + subCount + i] = listEE[result_position + i];
                            listF[result_position + 1 + subCount + i] = listEF[result_position + i];
                            listG[result_position + 1 + subCount + i] = listEG[result_position + i];
                            listH[result_position + 1 + subCount + i] = listEH[result_position + i];
                            listI[result_position + 1 + subCount + i] = listEI[result_position + i];
                            listJ[result_position + 1 + subCount + i] = listEJ[result_position + i] + 1;  //タスク番号を自動的に振りなおす
                            listK[result_position + 1 + subCount + i] = listEK[result_position + i];
                            listL[result_position + 1 + subCount + i] = listEL[result_position + i];
                            listM[result_position + 1 + subCount + i] = listEM[result_position + i];
                        }
                        members = members + (subCount + 1);
                    } else {  //サブタスク
                        // Subtask insert. The typed task number must belong to an existing task
                        // row.
                        int subNo = Integer.parseInt(edt2.getText().toString());
                        result_position = 0;
                        // Looks for a row with this task number and type 1. A milestone carrying
                        // the same number does not count as a parent.
                        for (int i = 0; i < members && (wbsNo != listEJ[i] || listEE[i] != 1); i++) {
                            result_position = result_position + 1;
                        }
                        // With no parent task found, this returns before any row or link array is
                        // replaced, and the editor stays open with what was typed.
                        if (result_position == members) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.noTask))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                        // Steps through the parent's rows until it reaches the typed subtask
                        // number or the end of the task. subIndex becomes the new subtask number,
                        // so a number beyond the last subtask is clamped to the next free one.
                        // Example: with 3.1 and 3.2 present, typing 3.5 adds 3.3. Typing 3.2 adds
                        // a new 3.2, and the old one becomes 3.3.
                        int subIndex = 0;
                        for (int i = result_position; i < members && wbsNo == listEJ[i] && subNo != listEK[i]; i++) {
                            result_position = result_position + 1;
                            subIndex = subIndex + 1;
                        }
                        // Links to subtasks of this task at or above the typed number move up by
                        // one, in step with the rows renumbered below.
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] == wbsNo && listP[i] >= subNo) {
                                listP[i] = listP[i] + 1;
                            }
                            if (listQ[i] == wbsNo && listR[i] >= subNo) {
                                listR[i] = listR[i] + 1;
                            }
                        }
                        listA = new String[members + 1];
                        listB = new double[members + 1];
                        listC = new double[members + 1];
                        listD = new String[members + 1];
                        listE = new int[members + 1];
                        listF = new int[members + 1];
                        listG = new String[members + 1];
                        listH = new int[members + 1];
                        listI = new String[members + 1];
                        listJ = new int[members + 1];
                        listK = new int[members + 1];
                        listL = new int[members + 1];
                        listM = new int[members + 1];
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
                        listA[result_position] = edt3.getText().toString();
                        listB[result_position] = endJdn;
                        listC[result_position] = startJdn;
                        listD[result_position] = edt8.getText().toString();
                        listE[result_position] = taskType;
                        listF[result_position] = 1;
                        listG[result_position] = edt6.getText().toString();
                        listH[result_position] = seekBar.getProgress();
                        listI[result_position] = tempColor;
                        listJ[result_position] = wbsNo;
                        // The stored subtask number is subIndex, not the typed value. The two
                        // differ when the typed number is past the end.
                        listK[result_position] = subIndex;
                        // Only a new subtask takes its budget and consumed time from the cost
                        // fields.
                        listL[result_position] = hourConvert(costBudget.getText().toString());
                        listM[result_position] = hourConvert(costConsume.getText().toString());
                        for (int i = 0; i < members - result_position; i++) {
                            listA[result_position + 1 + i] = listEA[result_position + i];
                            listB[result_position + 1 + i] = listEB[result_position + i];
                            listC[result_position + 1 + i] = listEC[result_position + i];
                            listD[result_position + 1 + i] = listED[result_position + i];
                            listE[result_position + 1 + i] = listEE[result_position + i];
                            listF[result_position + 1 + i] = listEF[result_position + i];
                            listG[result_position + 1 + i] = listEG[result_position + i];
                            listH[result_position + 1 + i] = listEH[result_position + i];
                            listI[result_position + 1 + i] = listEI[result_position + i];
                            listJ[result_position + 1 + i] = listEJ[result_position + i];
                            // Later siblings at or above the typed number move one subtask number
                            // up. Other tasks' rows keep theirs.
                            if (listEJ[result_position + i] == wbsNo && listEK[result_position + i] >= subNo) {
                                listK[result_position + 1 + i] = listEK[result_position + i] + 1;  //サブタスク番号を自動的に振りなおす
                            } else {
                                listK[result_position + 1 + i] = listEK[result_position + i];
                            }
                            listL[result_position + 1 + i] = listEL[result_position + i];
                            listM[result_position + 1 + i] = listEM[result_position + i];
                        }
                        members = members + 1;
                    }
                    // RealUpdate runs after the rows are final and before the automatic link below
                    // is inserted.
                    RealUpdate();

                    //直前のサブタスクからのリンクを追加する
                    if (listK[result_position] > 1) {
                        // A new subtask numbered 2 or higher gets a link from the subtask just
                        // before it to itself. Milestones and task rows have subtask number 0, so
                        // they never get one.
                        // It goes before the first link that sorts after it by from-task,
                        // from-subtask, to-task and to-subtask, so the links stay ordered.
                        int insertPos = 0;
                        for (int i = 0; i < evtMembers; i++) {
                            if (listO[i] > listJ[result_position] || (listO[i] == listJ[result_position] && (listP[i] > listK[result_position] - 1
                                    || (listP[i] == listK[result_position] - 1 && (listQ[i] > listJ[result_position] || (listQ[i] == listJ[result_position] && listR[i] > listK[result_position])))))) {
                                break;
                            }
                            insertPos = insertPos + 1;
                        }
                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for (int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        for (int i = 0; i < insertPos; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        // The added link runs from task.subtask-1 to task.subtask, using the
                        // numbers the new row actually received.
                        listO[insertPos] = listJ[result_position];
                        listP[insertPos] = listK[result_position] - 1;
                        listQ[insertPos] = listJ[result_position];
                        listR[insertPos] = listK[result_position];
                        for (int i = 0; i < evtMembers - insertPos; i++) {
                            listO[insertPos + i + 1] = listEO[insertPos + i];
                            listP[insertPos + i + 1] = listEP[insertPos + i];
                            listQ[insertPos + i + 1] = listEQ[insertPos + i];
                            listR[insertPos + i + 1] = listER[insertPos + i];
                        }
                        evtMembers = evtMembers + 1;
                    }
                    editFlag = true;
                    // Child 2 is this editor and child 1 the list screen, which is rebuilt so the
                    // new row shows.
                    vg2.removeViewAt(2);
                    vg2.removeViewAt(1);
                    modeFlag = 1;
                    TaskTop();
                });
            });
        });
    }

    //期間の日数から終了日を変更する（開始日は維持）
    void showDurationPicker(final int position,
                            final TextView textViewTachi, final TextView textViewShin,
                            final TextView weekDayTachi, final TextView textViewRange_2,
                            final View v) {
        // Changes a row's length by moving its end; the start is kept. Milestones have no length,
        // so it returns at once.
        if(listE[listU[position]]==0) {
            return;
        }

        View view_day_number = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
        final NumberPicker day_dp = view_day_number.findViewById(R.id.daysPick);
        // Inclusive day count. Example: start and end on the same day gives 1. A start after the
        // end counts as 0 for the maximum.
        int all_days = (int) (yyyymmddToJdn(textViewTachi.getText().toString())
                - yyyymmddToJdn(textViewShin.getText().toString()) + 1L);
        day_dp.setMaxValue(Math.max(all_days, 0) + 364);
        day_dp.setMinValue(1);
        day_dp.setValue(all_days);
        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                .setView(view_day_number)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // New end is start + chosen days - 1, so picking 1 makes the end equal the
                    // start.
                    textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1));
                    weekDayTachi.setText(String.format(getString(R.string.brackets),
                            jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()) + day_dp.getValue() - 1)));
                    textViewRange_2.setText(String.format(getString(R.string.period), day_dp.getValue()));
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> { // cancel button pressed
                })
                .show();
    }

    /*
     * Validates the edited task's title and dates, stores the edited values,
     * then reorders the task and event lists to match the requested move
     * before refreshing the screen.
     */
    void saveEditedTask(EditText title, TextView textViewTachi, TextView textViewShin, EditText descriptions, EditText owner, SeekBar perCent, TextView costBudget, TextView costConsume, EditText moveSIPP, int moveOriginalPosition, EditText moveSubIPP, int moveOriginalSubPosition, View view) {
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
        if (Integer.parseInt(textViewTachi.getText().toString().substring(0, 4)) > 2100) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dateLng))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        if (Integer.parseInt(textViewShin.getText().toString().substring(0, 4)) > 2100) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dateLng))
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // Joining year, month and day without the separators gives an eight-digit number whose
        // integer order matches calendar order, so the two dates compare as plain ints.
        String startYmd = textViewShin.getText().toString().substring(0, 4) + textViewShin.getText().toString().substring(5, 7) + textViewShin.getText().toString().substring(8, 10);
        String endYmd = textViewTachi.getText().toString().substring(0, 4) + textViewTachi.getText().toString().substring(5, 7) + textViewTachi.getText().toString().substring(8, 10);
        if (Integer.parseInt(startYmd) > Integer.parseInt(endYmd)) {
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
        int endYear = Integer.parseInt(textViewTachi.getText().toString().substring(0, 4));
        int endMonth = Integer.parseInt(textViewTachi.getText().toString().substring(5, 7));
        int endDay = Integer.parseInt(textViewTachi.getText().toString().substring(8, 10));
        listB[result_position] = ymdToJdn(endYear, endMonth, endDay);
        int startYear = Integer.parseInt(textViewShin.getText().toString().substring(0, 4));
        int startMonth = Integer.parseInt(textViewShin.getText().toString().substring(5, 7));
        int startDay = Integer.parseInt(textViewShin.getText().toString().substring(8, 10));
        listC[result_position] = ymdToJdn(startYear, startMonth, startDay);
        listD[result_position] = descriptions.getText().toString();
        listG[result_position] = owner.getText().toString();
        listH[result_position] = perCent.getProgress();
        listI[result_position] = tempColor;
        listL[result_position] = hourConvert(costBudget.getText().toString());
        listM[result_position] = hourConvert(costConsume.getText().toString());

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
                        // Only event ends on the edited group have listP (listEO equals the
                        // original number) or listR (listEQ equals it) adjusted. Events on other
                        // groups are left as they were.
                        if (listEO[i] == moveOriginalPosition) {
                            if (listEP[i] > moveOriginalSubPosition && listEP[i] <= t_members) {
                                listP[i]--;
                            }
                        }
                        if (listEO[i] == moveOriginalPosition && listEP[i] == moveOriginalSubPosition) {
                            listP[i] = t_members;
                        }
                        if (listEQ[i] == moveOriginalPosition) {
                            if (listER[i] > moveOriginalSubPosition && listER[i] <= t_members) {
                                listR[i]--;
                            }
                        }
                        if (listEQ[i] == moveOriginalPosition && listER[i] == moveOriginalSubPosition) {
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
                        if (listEQ[i] == moveOriginalPosition) {
                            if (listER[i] < moveOriginalSubPosition && listER[i] >= t_members) {
                                listR[i]++;
                            }
                        }
                        if (listEQ[i] == moveOriginalPosition && listER[i] == moveOriginalSubPosition) {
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

    void showPeriodDialog(final int type, final TextView textViewTachi, final TextView textViewShin, final TextView weekDayTachi, final TextView textViewRange_2, View view) {
        // When type is 0 the period is fixed, so the day picker is never shown.
        if (type == 0) return;
        //inflater layout
        View layout1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_number, null);
        NumberPicker dayPicker = layout1.findViewById(R.id.daysPick);
        // The picker counts days inclusively from the start date to the end date and allows up to
        // 365 days past the current span. Example: a start at JDN 100 and an end at JDN 104 give
        // value 5 and maximum 369.
        dayPicker.setMaxValue((int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString())) + 365);
        dayPicker.setMinValue(1);
        dayPicker.setValue((int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString())) + 1);
        (new AlertDialog.Builder(MainActivity.this))
                .setView(layout1)
                .setCancelable(false) // back-key & touching outside the dialog are disabled.
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // This inverts the picker count: end = start + days - 1, so 1 day ends on the
                    // start date.
                    textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + dayPicker.getValue() - 1));
                    weekDayTachi.setText(String.format(getString(R.string.brackets),
                            jdnToWeekday(yyyymmddToJdn(textViewShin.getText().toString()) + dayPicker.getValue() - 1)));
                    textViewRange_2.setText(String.format(getString(R.string.period), dayPicker.getValue()));
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    // 何もしない
                })
                .show();
    }

    //WBS確認ダイアログ
    void showCopyWbsPanel(EditText title, final int type, final TextView textViewTachi, final TextView textViewShin, final TextView textViewRange_2, final EditText owner, final TextView costConsume, final EditText description, final TextView weekDayTachi, final TextView colorView, final TextView copyIcon, final TextView fullCopyIcon, View view) {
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
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.removeViewAt(3);
            rootView.getChildAt(2).setVisibility(View.VISIBLE);
            modeFlag = 3;
        });
        btnOK.setOnClickListener(new WbsSelectionListener(MainActivity.this, itemNo, itemNoS, title, type, textViewTachi, textViewShin, textViewRange_2, owner, costConsume, description, weekDayTachi, colorView, copyIcon, fullCopyIcon));
    }

    //アイテムコピーダイアログ
    void applyWbsSelection(EditText itemNo, EditText itemNoS, EditText title, final int type, final TextView textViewTachi, final TextView textViewShin, final TextView textViewRange_2, final EditText owner, final TextView costConsume, final EditText description, final TextView weekDayTachi, final TextView colorView, final TextView copyIcon, final TextView fullCopyIcon, View view) {
        // An empty WBS number shows the prompt and leaves the panel open.
        if (itemNo.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
        } else {
            int n = -1;
            // With no sub-number, the first record with a matching WBS number wins whatever its
            // sub-number. Otherwise both numbers must match. On duplicates the lowest index wins.
            if (itemNoS.getText().toString().equals("")) {
                for (int j = 0; j < members; j++) {
                    if (Integer.parseInt(itemNo.getText().toString()) == listJ[j]) {
                        n = j;
                        break;
                    }
                }
            } else {
                for (int k = 0; k < members; k++) {
                    if (Integer.parseInt(itemNo.getText().toString()) == listJ[k] && Integer.parseInt(itemNoS.getText().toString()) == listK[k]) {
                        n = k;
                        break;
                    }
                }
            }
            // No match keeps the panel open so the numbers can be corrected.
            if (n == -1) {
                Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
            } else {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(3);
                rootView.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                title.setText(listA[n]);
                // With type 0 the copy becomes a one-day item. Otherwise the source span is kept
                // with its fraction truncated. Example: listC 10.0 and listB 13.5 give end = start
                // + 3, a period of 4 days.
                if (type == 0) {
                    textViewTachi.setText(textViewShin.getText().toString());
                } else {
                    textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + (long) (listB[n] - listC[n])));
                }
                textViewRange_2.setText(String.format(getString(R.string.period),
                        (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString())) + 1));
                owner.setText(listG[n]);    //ここ、売上データ
                costConsume.setText(minuteConvert(listM[n]));
                description.setText(listD[n]);
                weekDayTachi.setText(String.format(getString(R.string.brackets),
                        jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                // The colour is copied only when type is 1 and the record's listE flag is 1. listI
                // holds RRGGBB hex, so "FF8000" gives rgb(255, 128, 0).
                if (type == 1 && listE[n] == 1) {
                    colorView.setTextColor(Color.rgb(Integer.parseInt(listI[n].substring(0, 2), 16), Integer.parseInt(listI[n].substring(2, 4), 16), Integer.parseInt(listI[n].substring(4, 6), 16)));
                    tempColor = listI[n];
                }
                // 0 marks this as a plain selection; the "*" on copyIcon rather than fullCopyIcon
                // shows which mode was used.
                copySub = 0;
                copyIcon.setText(getString(R.string.copyString) + "*");
                fullCopyIcon.setText(getString(R.string.fullCopy));
            }
        }
    }

    //アイテムコピーダイアログ
    void applyWbsCopy(EditText itemNo, EditText itemNoS, EditText title, final TextView textViewTachi, final TextView textViewShin, final TextView textViewRange_2, final EditText owner, final TextView costConsume, final EditText description, final TextView weekDayTachi, final TextView colorView, final TextView copyIcon, final TextView fullCopyIcon, View view) {
        if (itemNo.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
        } else {
            int n = -1;
            if (itemNoS.getText().toString().equals("")) {
                for (int j = 0; j < members; j++) {
                    if (Integer.parseInt(itemNo.getText().toString()) == listJ[j]) {
                        n = j;
                        break;
                    }
                }
            } else {
                for (int k = 0; k < members; k++) {
                    if (Integer.parseInt(itemNo.getText().toString()) == listJ[k] && Integer.parseInt(itemNoS.getText().toString()) == listK[k]) {
                        n = k;
                        break;
                    }
                }
            }
            if (n == -1) {
                Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
            } else {
                ViewGroup rootView = findViewById(android.R.id.content);
                rootView.removeViewAt(3);
                rootView.getChildAt(2).setVisibility(View.VISIBLE);
                modeFlag = 3;
                title.setText(listA[n]);
                textViewTachi.setText(jdnToYyyyMmDd(yyyymmddToJdn(textViewShin.getText().toString()) + (long) (listB[n] - listC[n])));
                textViewRange_2.setText(String.format(getString(R.string.period),
                        (int) (yyyymmddToJdn(textViewTachi.getText().toString()) - yyyymmddToJdn(textViewShin.getText().toString())) + 1));
                owner.setText(listG[n]);	//ここ、売上データ
                costConsume.setText(minuteConvert(listM[n]));
                description.setText(listD[n]);
                weekDayTachi.setText(String.format(getString(R.string.brackets),
                        jdnToWeekday(yyyymmddToJdn(textViewTachi.getText().toString()))));
                colorView.setTextColor(Color.rgb(Integer.parseInt(listI[n].substring(0, 2), 16), Integer.parseInt(listI[n].substring(2, 4), 16), Integer.parseInt(listI[n].substring(4, 6), 16)));
                tempColor = listI[n];
                // The WBS number is parsed again here and kept in copySub, and the "*" moves to
                // fullCopyIcon.
                copySub = Integer.parseInt(itemNo.getText().toString());
                copyIcon.setText(getString(R.string.copyString));
                fullCopyIcon.setText(getString(R.string.fullCopy) + "*");
            }
        }
    }

    /**
     * Builds the link list screen and adds it as content child 1. Callers must first remove the
     * previous child at index 1, or screens stack up.
     */
    protected void LinkTop() {

        currentTab = 1;

        // listV[i] labels member i, so a spinner position indexes straight into listJ, listK,
        // listA and the date arrays.
        listV = new String[members];
        for(int i = 0; i < members; i++) {
            listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
        }

        final View layout = this.getLayoutInflater().inflate(R.layout.list_event, null);
        final Toolbar toolbar = layout.findViewById(R.id.toolbarTask);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); // 戻るボタンの作成
        toolbar.setNavigationOnClickListener(v -> {
            // editFlag is set by every change on this screen, so leaving asks for confirmation
            // first.
            if(editFlag) {

                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.returnAsk))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yesIam), (dialog, which) -> {

                            // The flag is cleared and this screen's view removed before ProjectTop
                            // adds its own.
                            editFlag = false;
                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                            modeFlag = 0;
                            ProjectTop();

                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                        })
                        .show();

            } else {

                editFlag = false;
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                modeFlag = 0;
                ProjectTop();

            }
        });

        // The asset font supplies the icon glyphs in these TextViews and in icon_fa21. Text set
        // without it would not show the icons.
        Typeface face = Typeface.createFromAsset(getAssets(),"fa-solid-900.ttf");

        TextView tv_bio = layout.findViewById(R.id.textView4);
        TextView tv_link = layout.findViewById(R.id.textView5);
        TextView tv_save = layout.findViewById(R.id.textView6);
        TextView tv_auto = layout.findViewById(R.id.textView7);
        TextView tv_aplay = layout.findViewById(R.id.textView8);
        TextView tv_filt = layout.findViewById(R.id.textView9);
        TextView tv_memo = layout.findViewById(R.id.textView10);
        TextView tv_hdr = layout.findViewById(R.id.logo_tv);
        TextView tv_task = layout.findViewById(R.id.logo_task);
        TextView tv_link2 = layout.findViewById(R.id.logo_link);
        TextView tv_todo = layout.findViewById(R.id.logo_todo);

        tv_bio.setTypeface(face);
        tv_link.setTypeface(face);
        tv_save.setTypeface(face);
        tv_auto.setTypeface(face);
        tv_aplay.setTypeface(face);
        tv_filt.setTypeface(face);
        tv_memo.setTypeface(face);
        // A downloaded project's header carries an extra icon, so the header also needs the asset
        // font.
        if(downloadFlag) {
            String what = currentProject + " " + getString(R.string.icon_fa21);
            tv_hdr.setText(what);
            tv_hdr.setTypeface(face);
        } else {
            tv_hdr.setText(currentProject);
        }
        tv_task.setTextColor(Color.GRAY);
        tv_link2.setTextColor(Color.WHITE);
        tv_todo.setTextColor(Color.GRAY);

        // The icon is dimmed while an action filter other than "all" is active.
        if(sortFlag > 0) { tv_aplay.setTextColor(Color.DKGRAY); }

        // The icon is dimmed while a person filter is active.
        if(personFlag) { tv_filt.setTextColor(Color.DKGRAY); }

        tv_bio.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            // This screen is removed before the chart task starts.
            modeFlag = 2;
            // A non-null waitDialog means a task is already running, so repeat taps start no
            // second task.
            if (waitDialog == null) {
                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();
                new Task_Bio_New().execute();
            }

        });

        tv_save.setOnClickListener(v -> {

            // A downloaded project is saved through ProjectSaveCloud, and only when paid.
            // Otherwise only a toast is shown and nothing is saved. A local project always uses
            // ProjectSave.
            if(downloadFlag) {
                if(paid) {
                    ProjectSaveCloud();
                } else {
                    Toast.makeText(this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                }
            } else {
                ProjectSave();
            }
        });

        tv_auto.setOnClickListener(v -> {

            // listW is shared by every choice dialog and the nested dialogs overwrite it. It is
            // rebuilt right before each dialog that shows it.
            listW = new String[5];
            listW[0] = getString(R.string.autoLink8);
            listW[1] = getString(R.string.autoLink9);
            listW[2] = getString(R.string.autoLink3);
            listW[3] = getString(R.string.autoLink6);
            listW[4] = getString(R.string.resolveLinkMargin0);
            // The dialog opens on the first option. The item listener records each tap, and the OK
            // button reads the field.
            result_position = 0;

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.batchUpdate))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_position, (dialog, which) -> result_position = which)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                        if(result_position == 0) {
                            listW = new String[2];
                            listW[0] = getString(R.string.autoLink1);
                            listW[1] = getString(R.string.autoLink2);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if(result_sub_position == 0) {
                                            if(members > 1) {
                                                for(int i = 0; i < members; i++) {
                                                    if(listE[i] != 2) {
                                                        // Pairs each member whose listE is not 2 with the
                                                        // next later member whose listE is not 2. The break
                                                        // below stops after that first partner, whether or
                                                        // not a link was added.
                                                        for(int j = i + 1; j < members; j++) {
                                                            if (listE[j] != 2) {
                                                                int insert = 0;
                                                                int location = -1;
                                                                for(int k = 0; k < evtMembers; k++) {
                                                                    // insert ends one past the last entry whose source J
                                                                    // is below listJ[i], so the new link goes before
                                                                    // existing links from the same J. Example: sources J
                                                                    // 1, 1, 2, 3 with listJ[i]=2 give insert 2.
                                                                    if(listO[k] < listJ[i]) {
                                                                        insert = k + 1;
                                                                    }
                                                                    // Checks for an identical link, and a link is added
                                                                    // only when none exists. Rerunning the batch
                                                                    // therefore adds no duplicates.
                                                                    if(listO[k] == listJ[i]
                                                                            && listP[k] == listK[i]
                                                                            && listQ[k] == listJ[j]
                                                                            && listR[k] == listK[j]
                                                                    ) {
                                                                        location = k;
                                                                        break;
                                                                    }
                                                                }
                                                                // The four link arrays grow together by one.
                                                                // listEO..listER hold the old contents while
                                                                // listO..listR are reallocated, so all four always
                                                                // keep length evtMembers.
                                                                if(location == -1) {

                                                                    listEO = new int[evtMembers];
                                                                    listEP = new int[evtMembers];
                                                                    listEQ = new int[evtMembers];
                                                                    listER = new int[evtMembers];
                                                                    for(int k = 0; k < evtMembers; k++) {
                                                                        listEO[k] = listO[k];
                                                                        listEP[k] = listP[k];
                                                                        listEQ[k] = listQ[k];
                                                                        listER[k] = listR[k];
                                                                    }
                                                                    listO = new int[evtMembers + 1];
                                                                    listP = new int[evtMembers + 1];
                                                                    listQ = new int[evtMembers + 1];
                                                                    listR = new int[evtMembers + 1];
                                                                    for(int k = 0; k < insert; k++) {
                                                                        listO[k] = listEO[k];
                                                                        listP[k] = listEP[k];
                                                                        listQ[k] = listEQ[k];
                                                                        listR[k] = listER[k];
                                                                    }
                                                                    listO[insert] = listJ[i];
                                                                    listP[insert] = listK[i];
                                                                    listQ[insert] = listJ[j];
                                                                    listR[insert] = listK[j];
                                                                    for(int k = 0; k < evtMembers - insert; k++) {
                                                                        listO[insert + k + 1] = listEO[insert + k];
                                                                        listP[insert + k + 1] = listEP[insert + k];
                                                                        listQ[insert + k + 1] = listEQ[insert + k];
                                                                        listR[insert + k + 1] = listER[insert + k];
                                                                    }
                                                                    evtMembers++;
                                                                    editFlag = true;

                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if(result_sub_position == 1) {
                                            if(members > 1) {
                                                for(int i = 0; i < members - 1; i++) {
                                                    // Only adjacent members that are both of listE type
                                                    // 2 are linked, from member i to member i + 1.
                                                    if(listE[i] == 2 && listE[i + 1] == 2) {
                                                        int insert = evtMembers;
                                                        int location = -1;
                                                        for(int j = 0; j < evtMembers; j++) {
                                                            // The insert test runs before the duplicate test.
                                                            // While links stay ordered by source pair, an
                                                            // identical link lies before the first entry with a
                                                            // larger source, so it is still found before the
                                                            // break.
                                                            if(listO[j] > listJ[i]
                                                                    || (listO[j] == listJ[i] && listP[j] > listK[i])
                                                            ) {
                                                                insert = j;
                                                                break;
                                                            }
                                                            if(listO[j] == listJ[i]
                                                                    && listP[j] == listK[i]
                                                                    && listQ[j] == listJ[i + 1]
                                                                    && listR[j] == listK[i + 1]
                                                            ) {
                                                                location = j;
                                                                break;
                                                            }
                                                        }
                                                        if(location == -1) {

                                                            listEO = new int[evtMembers];
                                                            listEP = new int[evtMembers];
                                                            listEQ = new int[evtMembers];
                                                            listER = new int[evtMembers];
                                                            for(int k = 0; k < evtMembers; k++) {
                                                                listEO[k] = listO[k];
                                                                listEP[k] = listP[k];
                                                                listEQ[k] = listQ[k];
                                                                listER[k] = listR[k];
                                                            }
                                                            listO = new int[evtMembers + 1];
                                                            listP = new int[evtMembers + 1];
                                                            listQ = new int[evtMembers + 1];
                                                            listR = new int[evtMembers + 1];
                                                            for(int k = 0; k < insert; k++) {
                                                                listO[k] = listEO[k];
                                                                listP[k] = listEP[k];
                                                                listQ[k] = listEQ[k];
                                                                listR[k] = listER[k];
                                                            }
                                                            listO[insert] = listJ[i];
                                                            listP[insert] = listK[i];
                                                            listQ[insert] = listJ[i + 1];
                                                            listR[insert] = listK[i + 1];
                                                            for(int k = 0; k < evtMembers - insert; k++) {
                                                                listO[insert + k + 1] = listEO[insert + k];
                                                                listP[insert + k + 1] = listEP[insert + k];
                                                                listQ[insert + k + 1] = listEQ[insert + k];
                                                                listR[insert + k + 1] = listER[insert + k];
                                                            }
                                                            evtMembers++;
                                                            editFlag = true;

                                                        }
                                                    }
                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> {

                                    })
                                    .show();
                        } else if(result_position == 1) {
                            listW = new String[3];
                            listW[0] = getString(R.string.autoLink4);
                            listW[1] = getString(R.string.autoLink5);
                            listW[2] = getString(R.string.autoLink7);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if (result_sub_position == 0) {
                                            // Removes every link whose source and target
                                            // sub-numbers are both 0.
                                            for(int i = 0; i < evtMembers; i++) {
                                                if(listP[i] == 0
                                                        && listR[i] == 0
                                                ) {

                                                    listEO = new int[evtMembers];
                                                    listEP = new int[evtMembers];
                                                    listEQ = new int[evtMembers];
                                                    listER = new int[evtMembers];
                                                    for(int k = 0; k < evtMembers; k++) {
                                                        listEO[k] = listO[k];
                                                        listEP[k] = listP[k];
                                                        listEQ[k] = listQ[k];
                                                        listER[k] = listR[k];
                                                    }
                                                    // Copy-remove: entries before i keep their index and
                                                    // the rest move down one. With 4 links and i=1:
                                                    // new[0]=old[0], new[1]=old[2], new[2]=old[3].
                                                    listO = new int[evtMembers - 1];
                                                    listP = new int[evtMembers - 1];
                                                    listQ = new int[evtMembers - 1];
                                                    listR = new int[evtMembers - 1];
                                                    for(int k = 0; k < i; k++) {
                                                        listO[k] = listEO[k];
                                                        listP[k] = listEP[k];
                                                        listQ[k] = listEQ[k];
                                                        listR[k] = listER[k];
                                                    }
                                                    for(int k = 0; k < evtMembers - i - 1; k++) {
                                                        listO[i + k] = listEO[i + k + 1];
                                                        listP[i + k] = listEP[i + k + 1];
                                                        listQ[i + k] = listEQ[i + k + 1];
                                                        listR[i + k] = listER[i + k + 1];
                                                    }
                                                    evtMembers--;
                                                    // i is stepped back so the entry shifted into slot i
                                                    // is tested too. Without this, two matching
                                                    // neighbours would leave the second one in place.
                                                    i--;
                                                    editFlag = true;

                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if (result_sub_position == 1) {
                                            // Removes every link where either side has a nonzero
                                            // sub-number, the complement of the option above.
                                            for(int i = 0; i < evtMembers; i++) {
                                                if(listP[i] != 0
                                                        || listR[i] != 0
                                                ) {

                                                    listEO = new int[evtMembers];
                                                    listEP = new int[evtMembers];
                                                    listEQ = new int[evtMembers];
                                                    listER = new int[evtMembers];
                                                    for(int k = 0; k < evtMembers; k++) {
                                                        listEO[k] = listO[k];
                                                        listEP[k] = listP[k];
                                                        listEQ[k] = listQ[k];
                                                        listER[k] = listR[k];
                                                    }
                                                    listO = new int[evtMembers - 1];
                                                    listP = new int[evtMembers - 1];
                                                    listQ = new int[evtMembers - 1];
                                                    listR = new int[evtMembers - 1];
                                                    for(int k = 0; k < i; k++) {
                                                        listO[k] = listEO[k];
                                                        listP[k] = listEP[k];
                                                        listQ[k] = listEQ[k];
                                                        listR[k] = listER[k];
                                                    }
                                                    for(int k = 0; k < evtMembers - i - 1; k++) {
                                                        listO[i + k] = listEO[i + k + 1];
                                                        listP[i + k] = listEP[i + k + 1];
                                                        listQ[i + k] = listEQ[i + k + 1];
                                                        listR[i + k] = listER[i + k + 1];
                                                    }
                                                    evtMembers--;
                                                    i--;
                                                    editFlag = true;

                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if (result_sub_position == 2) {
                                            // Clears all links. editFlag is set only when there
                                            // was something to clear.
                                            if(evtMembers > 0) {

                                                evtMembers = 0;
                                                listO = new int[evtMembers];
                                                listP = new int[evtMembers];
                                                listQ = new int[evtMembers];
                                                listR = new int[evtMembers];
                                                editFlag = true;

                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> { })
                                    .show();
                        } else if(result_position == 2) {
                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            final View inputView = inflater.inflate(R.layout.input_link_selection, null);
                            TextView tvTitle = inputView.findViewById(R.id.dialog_wbs6);
                            final EditText et1 = inputView.findViewById(R.id.dialog_wbs2);
                            final EditText et2 = inputView.findViewById(R.id.dialog_wbs3);
                            TextView tvCancel = inputView.findViewById(R.id.dialog_wbs4);
                            TextView tvOK = inputView.findViewById(R.id.dialog_wbs5);

                            tvTitle.setText(getString(R.string.autoLink3));
                            et2.setEnabled(false);
                            et2.setText("0");
                            tvOK.setText(getString(R.string.ok));

                            // The input overlay becomes content child 2, above this screen at
                            // index 1. modeFlag 12 blocks row taps while it is shown.
                            this.addContentView(
                                    inputView, new ViewGroup.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT
                                    ));
                            modeFlag = 12;

                            // Cancel removes only the overlay, so the link list stays as it was.
                            tvCancel.setOnClickListener(v2 -> {

                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                                modeFlag = 1;

                            });

                            tvOK.setOnClickListener(v2 -> {

                                // Only an empty field is rejected before Integer.parseInt. Any
                                // other text must already be an integer here, or parseInt throws.
                                if (et1.getText().toString().equals("")) {

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.wbsAsk))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    return;

                                }
                                if(members > 1) {
                                    for(int i = 0; i < members - 1; i++) {
                                        // Both adjacent members must be of type 2 and share the
                                        // typed J. The inserted link goes from member i to member
                                        // i + 1 at its sorted slot.
                                        if(listE[i] == 2
                                                && listE[i + 1] == 2
                                                && listJ[i] == Integer.parseInt(et1.getText().toString())
                                                && listJ[i + 1] == Integer.parseInt(et1.getText().toString())
                                        ) {
                                            int insert = evtMembers;
                                            int location = -1;
                                            for(int j = 0; j < evtMembers; j++) {
                                                if(listO[j] > listJ[i]
                                                        || (listO[j] == listJ[i] && listP[j] > listK[i])
                                                ) {
                                                    insert = j;
                                                    break;
                                                }
                                                if(listO[j] == listJ[i]
                                                        && listP[j] == listK[i]
                                                        && listQ[j] == listJ[i + 1]
                                                        && listR[j] == listK[i + 1]
                                                ) {
                                                    location = j;
                                                    break;
                                                }
                                            }
                                            if(location == -1) {

                                                listEO = new int[evtMembers];
                                                listEP = new int[evtMembers];
                                                listEQ = new int[evtMembers];
                                                listER = new int[evtMembers];
                                                for(int k = 0; k < evtMembers; k++) {
                                                    listEO[k] = listO[k];
                                                    listEP[k] = listP[k];
                                                    listEQ[k] = listQ[k];
                                                    listER[k] = listR[k];
                                                }
                                                listO = new int[evtMembers + 1];
                                                listP = new int[evtMembers + 1];
                                                listQ = new int[evtMembers + 1];
                                                listR = new int[evtMembers + 1];
                                                for(int k = 0; k < insert; k++) {
                                                    listO[k] = listEO[k];
                                                    listP[k] = listEP[k];
                                                    listQ[k] = listEQ[k];
                                                    listR[k] = listER[k];
                                                }
                                                listO[insert] = listJ[i];
                                                listP[insert] = listK[i];
                                                listQ[insert] = listJ[i + 1];
                                                listR[insert] = listK[i + 1];
                                                for(int k = 0; k < evtMembers - insert; k++) {
                                                    listO[insert + k + 1] = listEO[insert + k];
                                                    listP[insert + k + 1] = listEP[insert + k];
                                                    listQ[insert + k + 1] = listEQ[insert + k];
                                                    listR[insert + k + 1] = listER[insert + k];
                                                }
                                                evtMembers++;
                                                editFlag = true;
                                            }
                                        }
                                    }
                                }
                                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                                // Index 2 is removed before index 1. Removing index 1 first would
                                // shift the overlay down to index 1, and the following
                                // removeViewAt(2) would then be out of range and throw.
                                parent.removeViewAt(2);
                                parent.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();
                            });
                        } else if(result_position == 3) {

                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            final View inputView = inflater.inflate(R.layout.input_link_selection, null);
                            TextView tvTitle = inputView.findViewById(R.id.dialog_wbs6);
                            final EditText et1 = inputView.findViewById(R.id.dialog_wbs2);
                            final EditText et2 = inputView.findViewById(R.id.dialog_wbs3);
                            TextView tvCancel = inputView.findViewById(R.id.dialog_wbs4);
                            TextView tvOK = inputView.findViewById(R.id.dialog_wbs5);

                            tvTitle.setText(getString(R.string.autoLink6));
                            et2.setEnabled(false);
                            et2.setText("0");
                            tvOK.setText(getString(R.string.ok));

                            this.addContentView(
                                    inputView, new ViewGroup.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT
                                    ));
                            modeFlag = 12;

                            tvCancel.setOnClickListener(v2 -> {

                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                                modeFlag = 1;

                            });

                            tvOK.setOnClickListener(v2 -> {

                                if (et1.getText().toString().equals("")) {

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.wbsAsk))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    return;

                                }
                                // Removes links whose two sub-numbers are both nonzero and whose
                                // source and target J both equal the typed number. i-- rechecks
                                // the slot the shift filled.
                                for(int i = 0; i < evtMembers; i++) {
                                    if(listP[i] != 0
                                            && listR[i] != 0
                                            && listO[i] == Integer.parseInt(et1.getText().toString())
                                            && listQ[i] == Integer.parseInt(et1.getText().toString())
                                    ) {

                                        listEO = new int[evtMembers];
                                        listEP = new int[evtMembers];
                                        listEQ = new int[evtMembers];
                                        listER = new int[evtMembers];
                                        for(int k = 0; k < evtMembers; k++) {
                                            listEO[k] = listO[k];
                                            listEP[k] = listP[k];
                                            listEQ[k] = listQ[k];
                                            listER[k] = listR[k];
                                        }
                                        listO = new int[evtMembers - 1];
                                        listP = new int[evtMembers - 1];
                                        listQ = new int[evtMembers - 1];
                                        listR = new int[evtMembers - 1];
                                        for(int k = 0; k < i; k++) {
                                            listO[k] = listEO[k];
                                            listP[k] = listEP[k];
                                            listQ[k] = listEQ[k];
                                            listR[k] = listER[k];
                                        }
                                        for(int k = 0; k < evtMembers - i - 1; k++) {
                                            listO[i + k] = listEO[i + k + 1];
                                            listP[i + k] = listEP[i + k + 1];
                                            listQ[i + k] = listEQ[i + k + 1];
                                            listR[i + k] = listER[i + k + 1];
                                        }
                                        evtMembers--;
                                        i--;
                                        editFlag = true;

                                    }
                                }
                                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                                parent.removeViewAt(2);
                                parent.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();
                            });
                        } else if(result_position == 4) {

                            listW = new String[2];
                            listW[0] = getString(R.string.resolveLinkMargin1);
                            listW[1] = getString(R.string.resolveLinkMargin2);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if(result_sub_position == 0) {
                                            // Links are handled in stored order, and each shift is
                                            // visible to later iterations. A moved member pushes
                                            // its own successors only where their links come later
                                            // in the list.
                                            for(int i = 0; i < evtMembers; i++) {
                                                int j = 0;
                                                // If no member matches the source pair, j stays 0
                                                // and member 0's dates are used. The same holds for
                                                // l below.
                                                for(int k = 0; k < members; k++) {
                                                    if(listO[i] == listJ[k] && listP[i] == listK[k]) {
                                                        j = k;
                                                        break;
                                                    }
                                                }
                                                int l = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listQ[i] == listJ[k] && listR[i] == listK[k]) {
                                                        l = k;
                                                        break;
                                                    }
                                                }
                                                // sameDate is the target's listC minus the source's
                                                // listB. When it is negative, the target moves later
                                                // by that amount so its listC meets the source's
                                                // listB. Example: listB[j]=100 and listC[l]=97 give
                                                // sameDate -3, both target dates +3, and listC[l]
                                                // becomes 100. The cast truncates toward zero, so a
                                                // fractional gap shifts only by its whole part.
                                                int sameDate = (int) (listC[l] - listB[j]);
                                                if(sameDate < 0) {
                                                    listB[l] -= sameDate;
                                                    listC[l] -= sameDate;
                                                }
                                            }
                                            // RealUpdate runs once after all shifts, not per link.
                                            RealUpdate();
                                            editFlag = true;
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else {
                                            for(int i = 0; i < evtMembers; i++) {
                                                int j = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listO[i] == listJ[k] && listP[i] == listK[k]) {
                                                        j = k;
                                                        break;
                                                    }
                                                }
                                                int l = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listQ[i] == listJ[k] && listR[i] == listK[k]) {
                                                        l = k;
                                                        break;
                                                    }
                                                }
                                                // This variant leaves a gap of at least one.
                                                // Example: listB[j]=100 and listC[l]=100 give
                                                // sameDate 0, and the target moves +1 so listC[l]
                                                // becomes 101. listC[l]=98 gives sameDate -2, and
                                                // the target moves +3, again ending at 101.
                                                int sameDate = (int) (listC[l] - listB[j]);
                                                if(sameDate < 1) {
                                                    listB[l] -= sameDate;
                                                    listB[l]++;
                                                    listC[l] -= sameDate;
                                                    listC[l]++;
                                                }
                                            }
                                            RealUpdate();
                                            editFlag = true;
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> {

                                    })
                                    .show();

                        }

                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        // Opens the add-link overlay with both spinners on member 0. modeFlag 3 blocks row taps
        // while it is open.
        tv_link.setOnClickListener(v -> {

            // 追加用のビュー
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View linkView = inflater.inflate(R.layout.input_link_alt, null);
            final Spinner sp1 = linkView.findViewById(R.id.link_spinner1);
            final Spinner sp2 = linkView.findViewById(R.id.link_spinner2);
            TextView tmp = linkView.findViewById(R.id.link_arrow);
            tmp.setTypeface(face);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp1.setAdapter(arrayAdapter);
            sp2.setAdapter(arrayAdapter);
            sp1.setSelection(0);
            sp2.setSelection(0);
            this.addContentView(
                    linkView, new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    ));
            modeFlag = 3;

            TextView tvDelete = linkView.findViewById(R.id.il_delete);
            TextView tvCancel = linkView.findViewById(R.id.il_cancel);
            TextView tvOkay = linkView.findViewById(R.id.il_update);

            tvDelete.setText("");
            tvOkay.setText(getString(R.string.addLink));

            tvCancel.setOnClickListener(tv -> {

                // 上記のviewgroupオブジェクトを捨てる
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
            });

            tvOkay.setOnClickListener(tv -> {

                // spinnerのアイテム指定
                if(sp1.getSelectedItemPosition() == sp2.getSelectedItemPosition()) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.linkAsk))
                            .setCancelable(false)
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }
                // An identical existing link is refused before any view is removed, so the user
                // can pick again.
                for(int i = 0; i < evtMembers; i++) {
                    if(listO[i] == listJ[sp1.getSelectedItemPosition()]
                            && listP[i] == listK[sp1.getSelectedItemPosition()]
                            && listQ[i] == listJ[sp2.getSelectedItemPosition()]
                            && listR[i] == listK[sp2.getSelectedItemPosition()]
                    ) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.linkExs))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                }

                // 上記のviewgroupオブジェクトを捨てる
                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                parent.removeViewAt(2);

                // ここに追加処理を行う

                result_position = evtMembers;
                // Finds the first entry that sorts after the new link by source J, then source K,
                // then target. result_position stays at evtMembers (append) when none does.
                // Example: sources 1.0, 1.0, 2.0 and a new source of 1.1 give result_position 2.
                for(int i = 0; i < evtMembers; i++) {
                    if(listO[i] == listJ[sp1.getSelectedItemPosition()]) {
                        boolean broken = false;
                        for(int j = i; j < evtMembers; j++) {
                            if(listO[j] > listJ[sp1.getSelectedItemPosition()]) {
                                result_position = j;
                                broken = true;
                                break;
                            }
                            if(listP[j] == listK[sp1.getSelectedItemPosition()]) {
                                for(int k = j; k < evtMembers; k++) {
                                    if(listO[k] > listJ[sp1.getSelectedItemPosition()]) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(listO[k] == listJ[sp1.getSelectedItemPosition()]
                                            && listP[k] > listK[sp1.getSelectedItemPosition()]
                                    ) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(listQ[k] == listJ[sp2.getSelectedItemPosition()]) {
                                        for (int l = k; l < evtMembers; l++) {
                                            if(listO[l] > listJ[sp1.getSelectedItemPosition()]) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[l] > listK[sp1.getSelectedItemPosition()]
                                            ) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[l] == listK[sp1.getSelectedItemPosition()]
                                                    && listQ[l] > listJ[sp2.getSelectedItemPosition()]
                                            ) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listR[l] > listK[sp2.getSelectedItemPosition()]) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                        }
                                    } else if(listQ[k] > listJ[sp2.getSelectedItemPosition()]) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(broken) { break; }
                                }
                            } else if(listP[j] > listK[sp1.getSelectedItemPosition()]) {
                                result_position = j;
                                broken = true;
                                break;
                            }
                            if(broken) { break; }
                        }
                        if(broken) { break; }
                    } else if(listO[i] > listJ[sp1.getSelectedItemPosition()]) {
                        result_position = i;
                        break;
                    }
                }

                listEO = new int[evtMembers];
                listEP = new int[evtMembers];
                listEQ = new int[evtMembers];
                listER = new int[evtMembers];
                for(int i = 0; i < evtMembers; i++) {
                    listEO[i] = listO[i];
                    listEP[i] = listP[i];
                    listEQ[i] = listQ[i];
                    listER[i] = listR[i];
                }
                listO = new int[evtMembers + 1];
                listP = new int[evtMembers + 1];
                listQ = new int[evtMembers + 1];
                listR = new int[evtMembers + 1];
                // Copy-insert: entries before result_position keep their index, the new link goes
                // at result_position, and the rest move up one. With 3 links and result_position
                // 1: new[0]=old[0], new[1]=new link, new[2]=old[1], new[3]=old[2].
                for(int i = 0; i < result_position; i++) {
                    listO[i] = listEO[i];
                    listP[i] = listEP[i];
                    listQ[i] = listEQ[i];
                    listR[i] = listER[i];
                }
                listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                listP[result_position] = listK[sp1.getSelectedItemPosition()];
                listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                listR[result_position] = listK[sp2.getSelectedItemPosition()];
                for(int i = 0; i < evtMembers - result_position; i++) {
                    listO[result_position + i + 1] = listEO[result_position + i];
                    listP[result_position + i + 1] = listEP[result_position + i];
                    listQ[result_position + i + 1] = listEQ[result_position + i];
                    listR[result_position + i + 1] = listER[result_position + i];
                }
                evtMembers++;
                editFlag = true;

                parent.removeViewAt(1);
                modeFlag = 1;
                LinkTop();
            });
        });

        tv_aplay.setOnClickListener(v -> {

            listW = new String[5];
            listW[0] = getString(R.string.allString);
            listW[1] = getString(R.string.todayAI);
            listW[2] = getString(R.string.goingAI);
            listW[3] = getString(R.string.forwardAI);
            listW[4] = getString(R.string.yetAI);
            // The dialog preselects the current sortFlag.
            result_sub_position = sortFlag;

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.actionsString))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position, (dialog, which) -> {
                        result_sub_position = which;
                    })
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // sortFlag changes only on OK. Cancel leaves the current filter.
                        sortFlag = result_sub_position;
                        ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                        LinkTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        tv_filt.setOnClickListener(v -> {

            result_sub_position = 0;
            // Only the first members owners are taken, matching every other loop over member
            // arrays.
            ArrayList<String> tmp1 = new ArrayList<>(Arrays.asList(listG).subList(0, members));
            // LinkedHashSet drops duplicate owners but keeps first-seen order. Slot 0 is kept for
            // noFilter, so owner k sits at listW[k + 1].
            List<String> tmp2 = new ArrayList<>(new LinkedHashSet<>(tmp1));
            listW = new String[tmp2.size() + 1];
            listW[0] = getString(R.string.noFilter);
            if(tmp2.size() > 0) {
                for(int i = 0; i < tmp2.size(); i++) {
                    listW[i + 1] = tmp2.get(i);
                    // Preselects the current person so OK without a change keeps the filter.
                    if(listW[i + 1].equals(personName)) {
                        result_sub_position = i + 1;
                    }
                }
            }
            for(int i = 0; i < tmp2.size(); i++) {
                listW[i + 1] = tmp2.get(i);
            }

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.filterPerson))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position, (dialog, which) -> result_sub_position = which)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                        // Choice 0 turns the filter off and clears personName.
                        if(result_sub_position == 0) {
                            personFlag = false;
                            personName = null;
                        } else {
                            personFlag = true;
                            personName = listW[result_sub_position];
                        }
                        ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                        LinkTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        tv_memo.setOnClickListener(v -> {

            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View memoView = inflater.inflate(R.layout.input_memo, null);
            final EditText et6 = memoView.findViewById(R.id.dialog_editText8);
            // The overlay starts from the stored memo. Cancel discards edits because projectMemo
            // is written only on OK.
            et6.setText(projectMemo);
            this.addContentView(
                    memoView, new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    ));
            modeFlag = 3;

            TextView tvTitle = memoView.findViewById(R.id.id_title);
            TextView tvCancel = memoView.findViewById(R.id.id_cancel);
            TextView tvOkay = memoView.findViewById(R.id.id_update);
            if(downloadFlag) {
                String what = currentProject + " " + getString(R.string.icon_fa21);
                tvTitle.setText(what);
                tvTitle.setTypeface(face);
            } else {
                tvTitle.setText(currentProject);
            }

            tvCancel.setOnClickListener(v2 -> {

                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
                // getCurrentFocus can return null once the overlay is gone, so the keyboard is
                // hidden only when a focused view remains.
                View view = this.getCurrentFocus();
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            });

            tvOkay.setOnClickListener(v2 -> {

                projectMemo = et6.getText().toString();
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
                // Memo edits count as unsaved changes, so they trigger the leave confirmation.
                editFlag = true;
                View view = this.getCurrentFocus();
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            });
        });

        tv_task.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            TaskTop();

        });

        // This tab is the current screen, so a tap does nothing.
        tv_link2.setOnClickListener(v -> {

        });

        tv_todo.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            TodoTop();

        });

        this.addContentView(
                layout, new ViewGroup.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                ));

        List<ItemBean> items = new ArrayList<>();
        ArrayList<Integer> indices = new ArrayList<>();

        // sortFlag 0 lists every link, still subject to the person filter.
        if(sortFlag == 0) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        // listA[j - listP[i]] reads the row listP[i] places before the matched
                        // member. Member rows must keep a row with sub-number K exactly K places
                        // after its sub-number 0 row, or the wrong name is shown and the index can
                        // go negative.
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            // listI holds six hex digits per row, read as RRGGBB, so "FF8000"
                            // gives rgb(255, 128, 0). A shorter string throws from substring and
                            // non-hex text throws from parseInt. The colour, like the name above,
                            // comes from the row listP[i] places earlier.
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        // start is the source member's listB. end, set below, is the target
                        // member's listC.
                        start = listB[j];
                        owner = listG[j];
                        break;
                    }
                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        // The target's name and colour come from the row listR[i] places earlier,
                        // the same layout rule as for the source.
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                // Bad is (int)(end - start). With start 100 and end 103.5 it is 3.
                item.setBad((int) (end - start));

                // owner is read only when the person filter is on, because of the short-circuit.
                // It stays null when no member matches the source pair.
                if (!personFlag || owner.equals(personName)) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if(sortFlag == 1) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 1 keeps links whose source listC is on or before today and whose source
                // listB is on or after today.
                if (realStart <= todayToJdn() && start >= todayToJdn() && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 2) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 2 keeps the sortFlag 1 rows plus those whose source listB is before
                // today and whose listH is not 100.
                if (((realStart <= todayToJdn() && start >= todayToJdn()) || (start < todayToJdn() && realEnd != 100)) && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 3) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 3 keeps links whose source listB is on or after today.
                if (start >= todayToJdn() && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 4) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 4 keeps links whose source listC is on or before today and whose listH
                // is not 100.
                if (realStart <= todayToJdn() && realEnd != 100 && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        }
        // listU maps each shown row to its link index, because filtering leaves gaps. With links
        // 0..4 and only 1 and 3 shown, listU is {1, 3}. Row clicks must go through listU, never
        // use position as a link index.
        listU = new int[indices.size()];
        for(int i = 0; i < indices.size(); i++) {
            listU[i] = indices.get(i);
        }

        // The adapter gets the filtered items in the same order as listU.
        LinkListAdapter adapter = new LinkListAdapter(getApplicationContext(), items);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // While an overlay sits at content index 2 (modeFlag 3 or 12), row taps are ignored. A
            // second overlay would stack at index 3 and break the fixed removeViewAt(2) and
            // removeViewAt(1) calls.
            if(modeFlag == 3 || modeFlag == 12) {

            } else {

                // LayoutInflaterを取得
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // input_link.xmlを展開
                final View inputView = inflater.inflate(R.layout.input_link, parent, false);
                TextView tv1 = inputView.findViewById(R.id.link_textView2);
                TextView tv2 = inputView.findViewById(R.id.link_textView3);
                TextView tv3 = inputView.findViewById(R.id.link_textView4);
                TextView tv5 = inputView.findViewById(R.id.link_textView6);
                TextView tv6 = inputView.findViewById(R.id.link_textView7);
                TextView tv8 = inputView.findViewById(R.id.link_textView8);
                final Spinner sp1 = inputView.findViewById(R.id.link_spinner1);
                final Spinner sp2 = inputView.findViewById(R.id.link_spinner2);
                TextView tmp = inputView.findViewById(R.id.link_arrow);
                tmp.setTypeface(face);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp1.setAdapter(arrayAdapter);
                sp2.setAdapter(arrayAdapter);

                // position1 counts members until one matches the link's source pair. It relies on
                // such a member existing, because the index is used on the member arrays right
                // away.
                int position1 = 0;
                for(int i = 0; i < members; i++) {
                    if(listO[listU[position]] == listJ[i] && listP[listU[position]] == listK[i]) {
                        break;
                    }
                    position1++;
                }

                // linkFrom and linkTo keep the link's original pair. The delete prompt shows
                // these, not the current spinner choice.
                linkFrom = position1;
                sp1.setSelection(position1);
                // listC is shown with link_from and listB with link_to. The cast to long drops any
                // fraction before jdnToYmd.
                tv1.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position1]), jdnToWeekday((long) listC[position1])));
                tv2.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position1]), jdnToWeekday((long) listB[position1])));
                tv3.setText(String.format(getString(R.string.link_owr), listG[position1]));

                int position2 = 0;
                for(int i = 0; i < members; i++) {
                    if(listQ[listU[position]] == listJ[i] && listR[listU[position]] == listK[i]) {
                        break;
                    }
                    position2++;
                }

                linkTo = position2;
                sp2.setSelection(position2);
                tv5.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position2]), jdnToWeekday((long) listC[position2])));
                tv6.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position2]), jdnToWeekday((long) listB[position2])));
                tv8.setText(String.format(getString(R.string.link_owr), listG[position2]));

                // Picking another member refreshes its dates and owner. The link arrays are not
                // touched until update is pressed.
                sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {

                        tv1.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[which]), jdnToWeekday((long) listC[which])));
                        tv2.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[which]), jdnToWeekday((long) listB[which])));
                        tv3.setText(String.format(getString(R.string.link_owr), listG[which]));

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {

                        tv5.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[which]), jdnToWeekday((long) listC[which])));
                        tv6.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[which]), jdnToWeekday((long) listB[which])));
                        tv8.setText(String.format(getString(R.string.link_owr), listG[which]));

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                // result_position now holds the real link index for the delete and update handlers
                // below. The batch dialogs also overwrite this field, so it must be set each time
                // a row opens.
                result_position = listU[position];
                // 追加
                this.addContentView(
                        inputView, new ViewGroup.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT
                        ));
                modeFlag = 3;

                // キャンセルボタンに動作を追加する
                TextView tvDelete = inputView.findViewById(R.id.il_delete);
                TextView tvCancel = inputView.findViewById(R.id.il_cancel);
                TextView tvOkay = inputView.findViewById(R.id.il_update);

                tvDelete.setOnClickListener(v -> {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.deleteAsk))
                            .setCancelable(false)
                            .setMessage(listJ[linkFrom] + "." + listK[linkFrom] + "\n" + listA[linkFrom] + "\n\n>>\n\n" + listJ[linkTo]+ "." + listK[linkTo] + "\n" + listA[linkTo])
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                                // 上記のviewgroupオブジェクトを捨てる
                                ViewGroup parent2 = (ViewGroup) findViewById(android.R.id.content);
                                // The overlay is removed before the list, keeping index 1 valid
                                // for the removal below.
                                parent2.removeViewAt(2);

                                // ここに削除処理を行う

                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];
                                for(int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }
                                listO = new int[evtMembers - 1];
                                listP = new int[evtMembers - 1];
                                listQ = new int[evtMembers - 1];
                                listR = new int[evtMembers - 1];
                                for(int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }
                                // Moves the tail down one. With 4 links and result_position 1 it
                                // copies old[2..3] into new[1..2].
                                for(int i = 0; i < evtMembers - result_position - 1; i++) {
                                    listO[result_position + i] = listEO[result_position + i + 1];
                                    listP[result_position + i] = listEP[result_position + i + 1];
                                    listQ[result_position + i] = listEQ[result_position + i + 1];
                                    listR[result_position + i] = listER[result_position + i + 1];
                                }
                                evtMembers--;
                                editFlag = true;

                                parent2.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();

                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                            })
                            .show();
                });

                tvCancel.setOnClickListener(tv -> {

                    // 上記のviewgroupオブジェクトを捨てる
                    ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                    modeFlag = 1;
                });

                tvOkay.setOnClickListener(tv -> {

                    // spinnerのアイテム指定
                    if(sp1.getSelectedItemPosition() == sp2.getSelectedItemPosition()) {

                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.linkAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    // The link being edited is part of this scan. Pressing update with both
                    // spinners unchanged therefore reports linkExs and leaves the overlay open.
                    for(int i = 0; i < evtMembers; i++) {
                        if(listO[i] == listJ[sp1.getSelectedItemPosition()]
                                && listP[i] == listK[sp1.getSelectedItemPosition()]
                                && listQ[i] == listJ[sp2.getSelectedItemPosition()]
                                && listR[i] == listK[sp2.getSelectedItemPosition()]
                        ) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkExs))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                    }

                    // 上記のviewgroupオブジェクトを捨てる
                    ViewGroup parent2 = (ViewGroup) findViewById(android.R.id.content);
                    parent2.removeViewAt(2);

                    // ここに更新処理を行う

                    if(evtMembers == 1) {
                        listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                        listP[result_position] = listK[sp1.getSelectedItemPosition()];
                        listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                        listR[result_position] = listK[sp2.getSelectedItemPosition()];
                    } else {
                        // An edit is a removal followed by a sorted insert, so a changed pair
                        // moves to its ordered slot instead of staying in place.
                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for(int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers - 1];
                        listP = new int[evtMembers - 1];
                        listQ = new int[evtMembers - 1];
                        listR = new int[evtMembers - 1];
                        for(int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        for(int i = 0; i < evtMembers - result_position - 1; i++) {
                            listO[result_position + i] = listEO[result_position + i + 1];
                            listP[result_position + i] = listEP[result_position + i + 1];
                            listQ[result_position + i] = listEQ[result_position + i + 1];
                            listR[result_position + i] = listER[result_position + i + 1];
                        }
                        // Removing the old entry drops the count by one, and the default slot
                        // becomes the end of the list. That slot is used when the search below
                        // finds no entry sorting after the edited link.
                        result_position = --evtMembers;
                        for(int i = 0; i < evtMembers; i++) {
                            if(listO[i] == listJ[sp1.getSelectedItemPosition()]) {
                                boolean broken = false;
                                for(int j = i; j < evtMembers; j++) {
                                    if(listO[j] > listJ[sp1.getSelectedItemPosition()]) {
                                        result_position = j;
                                        broken = true;
                                        break;
                                    }
                                    if(listP[j] == listK[sp1.getSelectedItemPosition()]) {
                                        for(int k = j; k < evtMembers; k++) {
                                            if(listO[k] > listJ[sp1.getSelectedItemPosition()]) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[k] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[k] > listK[sp1.getSelectedItemPosition()]
                                            ) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(listQ[k] == listJ[sp2.getSelectedItemPosition()]) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if(listO[l] > listJ[sp1.getSelectedItemPosition()]) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                            && listP[l] > listK[sp1.getSelectedItemPosition()]
                                                    ) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                            && listP[l] == listK[sp1.getSelectedItemPosition()]
                                                            && listQ[l] > listJ[sp2.getSelectedItemPosition()]
                                                    ) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listR[l] > listK[sp2.getSelectedItemPosition()]) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                }
                                            } else if(listQ[k] > listJ[sp2.getSelectedItemPosition()]) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(broken) { break; }
                                        }
                                    } else if(listP[j] > listK[sp1.getSelectedItemPosition()]) {
                                        result_position = j;
                                        broken = true;
                                        break;
                                    }
                                    if(broken) { break; }
                                }
                                if(broken) { break; }
                            } else if(listO[i] > listJ[sp1.getSelectedItemPosition()]) {
                                result_position = i;
                                break;
                            }
                        }

                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for(int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        // Same copy-insert as for a new link, into arrays one longer than the
                        // reduced count.
                        for(int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                        listP[result_position] = listK[sp1.getSelectedItemPosition()];
                        listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                        listR[result_position] = listK[sp2.getSelectedItemPosition()];
                        for(int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        // The count returns to its value before the edit.
                        evtMembers++;
                    }
                    editFlag = true;

                    parent2.removeViewAt(1);
                    modeFlag = 1;
                    LinkTop();
                });
            }
        });
    }


    protected void TodoTop() {

        currentTab = 2;

        final View viewMain = getLayoutInflater().inflate(R.layout.list_event, null);

        // ツールバーを使用する場合の記述
        Toolbar toolbar = viewMain.findViewById(R.id.toolbarTask);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With unsaved edits, the user must confirm before leaving. Confirming clears
                // editFlag and modeFlag without calling a save method here, and cancel keeps this
                // screen.
                if (editFlag) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.returnAsk))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yesIam), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The content frame holds the base layout at index 0 and this
                                    // screen at index 1. The screen is removed before ProjectTop
                                    // adds the next one.
                                    ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                                    mainView.removeViewAt(1);

                                    editFlag = false;
                                    modeFlag = 0;
                                    ProjectTop();


                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                    mainView.removeViewAt(1);

                    editFlag = false;
                    modeFlag = 0;
                    ProjectTop();

                }

            }
        });


        // フォントの参照
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

        TextView tv_bio = viewMain.findViewById(R.id.textView4);
        TextView tv_add = viewMain.findViewById(R.id.textView5);
        TextView tv_save = viewMain.findViewById(R.id.textView6);
        TextView tv_auto = viewMain.findViewById(R.id.textView7);
        TextView tv_sort = viewMain.findViewById(R.id.textView8);
        TextView tv_filt = viewMain.findViewById(R.id.textView9);
        TextView tv_memo = viewMain.findViewById(R.id.textView10);

        TextView itemTV = viewMain.findViewById(R.id.logo_tv);
        TextView itemTask = viewMain.findViewById(R.id.logo_task);
        TextView itemLink = viewMain.findViewById(R.id.logo_link);
        TextView itemTodo = viewMain.findViewById(R.id.logo_todo);



        tv_bio.setTypeface(fontAwesome);
        tv_add.setTypeface(fontAwesome);
        tv_save.setTypeface(fontAwesome);
        tv_auto.setVisibility(View.INVISIBLE);
        tv_sort.setText(R.string.icon_fa15);
        tv_sort.setTypeface(fontAwesome);
        tv_filt.setVisibility(View.INVISIBLE);
        tv_memo.setTypeface(fontAwesome);

        // For a downloaded project an icon glyph is added after the title, so the title also needs
        // the icon font.
        if (downloadFlag) {
            itemTV.setText(currentProject + " " + getString(R.string.icon_fa21));
            itemTV.setTypeface(fontAwesome);
        } else {
            itemTV.setText(currentProject);
        }
        itemTask.setTextColor(Color.GRAY);
        itemLink.setTextColor(Color.GRAY);
        itemTodo.setTextColor(Color.WHITE);

        tv_bio.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                modeFlag = 2;

                // waitDialog also works as a busy flag: while it is non-null, another tap does not
                // start a second task. onPostExecute clears it.
                if (waitDialog == null) {
                    waitDialog = new CustomProgressDialog(MainActivity.this);
                    waitDialog.show();
                    new Task_Bio_New().execute();
                }

            }
        });


        tv_save.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                // A downloaded project is saved to the cloud only when paid is set; otherwise a
                // toast is shown and nothing is saved. A local project always goes to ProjectSave.
                if (downloadFlag) {
                    if (paid) {
                        ProjectSaveCloud();
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ProjectSave();
                }
            }
        });


        tv_sort.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                //アラートダイアログのリスト項目
                listW = new String[1];
                listW[0] = getString(R.string.autoTodo1);
                // Reset on every open so the dialog starts with its only option selected. If the
                // user never taps an option, the OK handler still sees 0.
                result_position = 0;

                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.batchUpdate))
                        .setCancelable(false)
                        .setSingleChoiceItems(listW, result_position, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result_position = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //完了日時の昇順に整列する
                                if (todoMembers > 0) {
                                    if (result_position == 0) {

                                        //完了済みのアイテムを判別する
                                        int listFinish = todoMembers;
                                        for (int i = 0; i < todoMembers; i++) {
                                            if (listS[i] == 1) {
                                                listFinish = i;
                                                break;
                                            }
                                        }

                                        //完了済みのリストを完了日時の昇順に整列する
                                        List<ItemBean> list = new ArrayList<ItemBean>();
                                        for (int i = 0; i < listFinish; i++) {
                                            ItemBean item = new ItemBean();
                                            item.setType(listS[i]);
                                            item.setGuy(listT[i]);
                                            // Undated items (listN 0) get 2488070 as their sort
                                            // key, so they sort after any dated item with a
                                            // smaller key. The key is turned back into 0 when the
                                            // arrays are written, so the sentinel never stays in
                                            // listN.
                                            if (listN[i] == 0) {
                                                item.setColor(2488070);     //完了日時が未設定の場合はリストの最後に付ける
                                            } else {
                                                item.setColor((int) listN[i]);
                                            }

                                            list.add(item);
                                        }
                                        // Each group is sorted by its own key in ascending order,
                                        // so the type-0/type-1 split is kept. Collections.sort is
                                        // stable, so items with equal keys keep their relative
                                        // order.
                                        Collections.sort(list, new Comparator<ItemBean>() {
                                            public int compare(ItemBean p1, ItemBean p2) {
                                                return p1.getColor() - p2.getColor();
                                            }
                                        });
                                        for (int i = 0; i < listFinish; i++) {
                                            listS[i] = list.get(i).getType();
                                            listT[i] = list.get(i).getGuy();
                                            if (list.get(i).getColor() == 2488070) {
                                                listN[i] = 0;
                                            } else {
                                                listN[i] = list.get(i).getColor();
                                            }

                                        }

                                        //未完了のリストを完了日時の昇順に整列する
                                        List<ItemBean> list2 = new ArrayList<ItemBean>();
                                        for (int i = listFinish; i < todoMembers; i++) {
                                            ItemBean item = new ItemBean();
                                            item.setType(listS[i]);
                                            item.setGuy(listT[i]);
                                            // Same sentinel as the first group, so undated items
                                            // also go last here.
                                            if (listN[i] == 0) {
                                                item.setColor(2488070);     //完了日時が未設定の場合はリストの最後に付ける
                                            } else {
                                                item.setColor((int) listN[i]);
                                            }
                                            list2.add(item);
                                        }
                                        Collections.sort(list2, new Comparator<ItemBean>() {
                                            public int compare(ItemBean p1, ItemBean p2) {
                                                return p1.getColor() - p2.getColor();
                                            }
                                        });
                                        for (int i = 0; i < todoMembers - listFinish; i++) {
                                            listS[i + listFinish] = list2.get(i).getType();
                                            listT[i + listFinish] = list2.get(i).getGuy();
                                            if (list2.get(i).getColor() == 2488070) {
                                                listN[i + listFinish] = 0;
                                            } else {
                                                listN[i + listFinish] = list2.get(i).getColor();
                                            }
                                        }

                                        editFlag = true;
                                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                                        mainView.removeViewAt(1);
                                        TodoTop();

                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        });

        tv_memo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View inputView = inflater.inflate(R.layout.input_memo, null);

                //メモ入力領域の宣言
                final EditText editText = inputView.findViewById(R.id.dialog_editText8);
                editText.setText(projectMemo);

                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Blocks list taps while the overlay is shown. Both cancel and update set modeFlag
                // back to 1.
                modeFlag = 3;

                final TextView textTitle = (TextView) inputView.findViewById(R.id.id_title);
                final TextView cancel = (TextView) inputView.findViewById(R.id.id_cancel);
                final TextView update = (TextView) inputView.findViewById(R.id.id_update);

                //ダウンロードプロジェクトかどうかを判断する
                if (downloadFlag) {
                    textTitle.setText(currentProject + " " + getString(R.string.icon_fa21));
                    textTitle.setTypeface(fontAwesome);
                } else {
                    textTitle.setText(currentProject);
                }

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        //キーボードを非表示にする
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                    }
                });

                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //入力されたメモ内容を保存する
                       projectMemo = editText.getText().toString();

                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        editFlag = true;

                        //キーボードを非表示にする
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                });

            }
        });

        itemTask.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                TaskTop();
            }
        });

        itemLink.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                LinkTop();
            }
        });

        //Todo画面を表示中なので何もしない
        itemTodo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Attached after the listeners are set. findViewById on the activity below can find the
        // list only once this view is added.
        addContentView(viewMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



        final ListView listView = findViewById(R.id.list);

        final List<ItemBean> list = new ArrayList<ItemBean>();
        // The list is filled only when sortTodoFlag is 0. For any other value the screen shows an
        // empty list.
        if (sortTodoFlag == 0) {
            for (int i = 0; i < todoMembers; i++) {
                ItemBean item = new ItemBean();
                item.setType(listS[i]);
                item.setGuy(listT[i]);
                // listN 0 means no date and is shown as an empty string. Other values are turned
                // into "yyyy.MM.dd" text.
                if (listN[i] == 0) {
                    item.setEvt("");        //完了日時が未設定の場合は空文字をセットする
                } else {
                    item.setEvt(jdnToYyyyMmDd((long) listN[i]));
                }


                list.add(item);
            }
        }

        final TodoListAdapter adapter = new TodoListAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //入力画面を表示中は処理しない
                if (modeFlag == 3) {
                    return;
                }

                //押されたボタンで処理を分ける
                if (view.getId() == R.id.textViewButton) {
                    if (list.get(position).getType() == 0) {
                        list.get(position).setType(1);      //該当するリストの項目を未完としてセットする

                        //該当する項目を完了済みの項目の後ろへ移動する
                        for (int i = position; i < list.size() - 1; i++) {
                            int type = list.get(i).getType();
                            String guy = list.get(i).getGuy();
                            String evt = list.get(i).getEvt();
                            if (list.get(i + 1).getType() == 0) {
                                list.get(i).setType(list.get(i + 1).getType());
                                list.get(i).setGuy(list.get(i + 1).getGuy());
                                list.get(i).setEvt(list.get(i + 1).getEvt());
                                list.get(i + 1).setType(type);
                                list.get(i + 1).setGuy(guy);
                                list.get(i + 1).setEvt(evt);
                            }
                        }

                    } else {
                        list.get(position).setType(0);      //該当するリストの項目を完了としてセットする

                        // The reverse of the move above: the item just set to type 0 walks
                        // backward past every type-1 item in front of it, so it ends up last in
                        // the type-0 group. For [0,1,1,1] and a tap on position 3, the result is
                        // [0,0,1,1]. At position 0 the loop body never runs.
                        for (int i = 0; i < position; i++) {
                            int index = position - i;
                            int type = list.get(index).getType();
                            String guy = list.get(index).getGuy();
                            String evt = list.get(index).getEvt();
                            if (list.get(index - 1).getType() == 1) {
                                list.get(index).setType(list.get(index - 1).getType());
                                list.get(index).setGuy(list.get(index - 1).getGuy());
                                list.get(index).setEvt(list.get(index - 1).getEvt());
                                list.get(index - 1).setType(type);
                                list.get(index - 1).setGuy(guy);
                                list.get(index - 1).setEvt(evt);
                            }

                        }

                    }

                    editFlag = true;
                    adapter.notifyDataSetChanged();

                    // listS, listT and listN are reallocated to the new size and refilled from
                    // list after every change, so the arrays always match the displayed order.
                    // Dates are parsed back from "yyyy.MM.dd" text at fixed positions: characters
                    // 0–3 are the year, 5–6 the month, 8–9 the day. An empty string maps to 0.
                    todoMembers = list.size();
                    listS = new int[todoMembers];
                    listT = new String[todoMembers];
                    listN = new double[todoMembers];
                    for (int i = 0; i < todoMembers; i++) {
                        listS[i] = list.get(i).getType();
                        listT[i] = list.get(i).getGuy();
                        if (list.get(i).getEvt().equals("")) {
                            listN[i] = 0;
                        } else {
                            int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                            int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                            int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                            double jdn = ymdToJdn(year, month, day);
                            listN[i] = jdn;
                        }
                    }

                } else if (view.getId() == R.id.textViewClose){
                    // Only type-1 items can be removed this way. A tap on a type-0 item still sets
                    // editFlag and rebuilds the arrays, but the list stays the same.
                    if (list.get(position).getType() == 1) {
                        list.remove(position);
                    }

                    editFlag = true;
                    adapter.notifyDataSetChanged();

                    todoMembers = list.size();
                    listS = new int[todoMembers];
                    listT = new String[todoMembers];
                    listN = new double[todoMembers];
                    for (int i = 0; i < todoMembers; i++) {
                        listS[i] = list.get(i).getType();
                        listT[i] = list.get(i).getGuy();
                        if (list.get(i).getEvt().equals("")) {
                            listN[i] = 0;
                        } else {
                            int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                            int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                            int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                            double jdn = ymdToJdn(year, month, day);
                            listN[i] = jdn;
                        }
                    }


                } else {
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // The list is passed only for layout params, with attachToRoot false. The view
                    // is attached to the content frame as index 2 below.
                    final View inputView = inflater.inflate(R.layout.input_todo, parent, false);
                    final EditText editText = (EditText) inputView.findViewById(R.id.dialog_editText1);
                    //ボタンの宣言
                    final TextView buttonOk = (TextView) inputView.findViewById(R.id.dialog_textView1);
                    final TextView buttonBack = (TextView) inputView.findViewById(R.id.dialog_textView2);
                    final TextView buttonCross = (TextView) inputView.findViewById(R.id.dialog_textView3);
                    final TextView buttonYmd = (TextView) inputView.findViewById(R.id.dialog_textView4);
                    final TextView textViewYmd = (TextView) inputView.findViewById(R.id.dialog_textView5);
                    final TextView textViewCancel = (TextView) inputView.findViewById(R.id.dialog_textView6);


                    //リスト内容をテンプレートに転送する
                    editText.setText(list.get(position).getGuy());
                    Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                    buttonBack.setTypeface(fontAwesome);
                    buttonCross.setTypeface(fontAwesome);
                    buttonYmd.setTypeface(fontAwesome);

                    //テンプレートにフォーカスを当てキーボードを表示する
                    editText.requestFocus();

                    textViewYmd.setText(list.get(position).getEvt());
                    // The clear-date icon appears only when the item already has a date.
                    if (!textViewYmd.getText().equals("")) {
                        textViewCancel.setText(R.string.icon_fa17);
                        textViewCancel.setTypeface(fontAwesome);
                    }

                    final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);



                    addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    modeFlag = 3;

                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                            //テンプレートの内容をリストに転送する
                            list.get(position).setGuy(editText.getText().toString());
                            // The date text is stored as shown. The array rebuild below parses it,
                            // so it must be empty or in "yyyy.MM.dd" form.
                            list.get(position).setEvt(textViewYmd.getText().toString());
                            editFlag = true;
                            adapter.notifyDataSetChanged();

                            todoMembers = list.size();
                            listS = new int[todoMembers];
                            listT = new String[todoMembers];
                            listN = new double[todoMembers];
                            for (int i = 0; i < todoMembers; i++) {
                                listS[i] = list.get(i).getType();
                                listT[i] = list.get(i).getGuy();
                                if (list.get(i).getEvt().equals("")) {
                                    listN[i] = 0;
                                } else {
                                    int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                    int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                    int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                    double jdn = ymdToJdn(year, month, day);
                                    listN[i] = jdn;
                                }
                            }

                        }
                    });

                    buttonBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                        }
                    });

                    buttonCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                            //リストの値を削除する
                            list.remove(position);
                            editFlag = true;
                            adapter.notifyDataSetChanged();

                            todoMembers = list.size();
                            listS = new int[todoMembers];
                            listT = new String[todoMembers];
                            listN = new double[todoMembers];
                            for (int i = 0; i < todoMembers; i++) {
                                listS[i] = list.get(i).getType();
                                listT[i] = list.get(i).getGuy();
                                if (list.get(i).getEvt().equals("")) {
                                    listN[i] = 0;
                                } else {
                                    int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                    int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                    int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                    double jdn = ymdToJdn(year, month, day);
                                    listN[i] = jdn;
                                }
                            }

                        }
                    });
                    buttonYmd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Without a saved date the picker opens at today. Otherwise it opens
                            // at the item's saved date, not at a date picked earlier in this
                            // overlay. DatePicker months are 0-based, so 1 is subtracted from the
                            // parsed month here and added back in onDateSet, where monthOfYear 0
                            // becomes "01".
                            if (list.get(position).getEvt().equals("")) {
                                String jdString = jdnToYyyyMmDd(todayToJdn());
                                DatePickerDialog completedDateDialog = new DatePickerDialog(
                                        MainActivity.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                // Builds the same zero-padded "yyyy.MM.dd" text that
                                                // the parse after OK reads at fixed positions.
                                                String ymd = String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth);
                                                textViewYmd.setText(ymd);

                                                textViewCancel.setText(R.string.icon_fa17);
                                                textViewCancel.setTypeface(fontAwesome);                                            }
                                        },
                                        Integer.parseInt(jdString.substring(0, 4)), Integer.parseInt(jdString.substring(5, 7)) - 1, Integer.parseInt(jdString.substring(8, 10)));
                                completedDateDialog.show();
                            } else {
                                DatePickerDialog completedDateDialog2 = new DatePickerDialog(
                                        MainActivity.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                String ymd = String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth);
                                                textViewYmd.setText(ymd);
                                            }
                                        },
                                        Integer.parseInt(list.get(position).getEvt().substring(0, 4)), Integer.parseInt(list.get(position).getEvt().substring(5, 7)) - 1, Integer.parseInt(list.get(position).getEvt().substring(8, 10)));
                                completedDateDialog2.show();
                            }
                        }
                    });

                    textViewCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing empties both the date and its icon. With no date set, this
                            // does nothing.
                            if (textViewYmd.getText().equals("")) {
                                //何もしない
                            } else {
                                textViewYmd.setText("");
                                textViewCancel.setText("");
                            }

                        }
                    });
                }
            }
        });

        tv_add.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                final LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                final View inputView = inflater.inflate(R.layout.input_todo, null);
                final EditText editText = (EditText) inputView.findViewById(R.id.dialog_editText1);
                //ボタンの宣言
                final TextView buttonOk = (TextView) inputView.findViewById(R.id.dialog_textView1);
                final TextView buttonBack = (TextView) inputView.findViewById(R.id.dialog_textView2);
                final TextView buttonCross = (TextView) inputView.findViewById(R.id.dialog_textView3);
                final TextView buttonDate = (TextView) inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewDate = (TextView) inputView.findViewById(R.id.dialog_textView5);
                final TextView textViewCancel = (TextView) inputView.findViewById(R.id.dialog_textView6);


                Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                buttonOk.setTypeface(fontAwesome);
                buttonBack.setTypeface(fontAwesome);
                // A new item has nothing to delete, so the delete control is left blank.
                buttonCross.setText("");
                buttonDate.setTypeface(fontAwesome);

                //テンプレートにフォーカスを当てキーボードを表示する
                editText.requestFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                modeFlag = 3;

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getCurrentFocus can return null, so the keyboard is hidden only when a
                        // view has focus.
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                        //項目を保存する
                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        //保存される項目に対して初期値を設定する
                        ItemBean item = new ItemBean();
                        // New items start as type 0 and go in at index 0, which keeps them inside
                        // the type-0 group at the front.
                        item.setType(0);
                        item.setGuy(editText.getText().toString());
                        item.setEvt(textViewDate.getText().toString());
                        list.add(0, item);

                        editFlag = true;
                        adapter.notifyDataSetChanged();

                        todoMembers = list.size();
                        listS = new int[todoMembers];
                        listT = new String[todoMembers];
                        listN = new double[todoMembers];
                        for (int i = 0; i < todoMembers; i++) {
                            listS[i] = list.get(i).getType();
                            listT[i] = list.get(i).getGuy();
                            if (list.get(i).getEvt().equals("")) {
                                listN[i] = 0;       //完了日時が入っていない場合は0をセットする
                            } else {
                                int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                double jdn = ymdToJdn(year, month, day);
                                listN[i] = jdn;
                            }
                        }

                    }
                });

                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                        //項目の保存をしない
                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                    }
                });

                textViewCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!textViewDate.getText().equals("")) {
                            textViewDate.setText("");
                            textViewCancel.setText("");
                        }
                    }
                });



                buttonDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker for a new item always starts at today.
                        String jdString = jdnToYyyyMmDd(todayToJdn());
                        DatePickerDialog completedDateDialog = new DatePickerDialog(
                                MainActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        textViewDate.setText(String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth));
                                        textViewCancel.setText(R.string.icon_fa17);
                                        textViewCancel.setTypeface(fontAwesome);

                                    }

                                },
                                Integer.parseInt(jdString.substring(0, 4)), Integer.parseInt(jdString.substring(5, 7)) - 1, Integer.parseInt(jdString.substring(8, 10)));
                        completedDateDialog.show();
                    }
                });


            }
        });


    }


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
        TextView optionsButton = view.findViewById(R.id.textView1);
        optionsButton.setTypeface(typeface);
        TextView newProjectButton = view.findViewById(R.id.textView2);
        newProjectButton.setTypeface(typeface);
        TextView noticeButton = view.findViewById(R.id.textView3);
        noticeButton.setTypeface(typeface);
        addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        List<ItemBean> items = new ArrayList<ItemBean>();
        for (int i = 0; i < bTblMembers; i++) {
            ItemBean item = new ItemBean();
            item.setName(listY[i]);
            items.add(item);
        }

        ProjectListAdapter a = new ProjectListAdapter(getApplicationContext(), items);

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
                    ViewGroup rootView = findViewById(android.R.id.content);
                    // Closes the memo overlay by index. This assumes the overlay is the third
                    // child of the content frame, directly after the project list that ProjectTop
                    // added. Any other view added in between would shift the index and remove the
                    // wrong view.
                    rootView.removeViewAt(2);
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

                    ViewGroup rootView = findViewById(android.R.id.content);
                    // Same index rule as the Cancel path. The overlay closes here even when the
                    // insert above threw and was only logged.
                    rootView.removeViewAt(2);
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

        optionsButton.setOnClickListener(view3 -> UserOptions());

        newProjectButton.setOnClickListener(view4 -> {
            LayoutInflater factory1 = LayoutInflater.from(MainActivity.this);
            @SuppressLint("InflateParams") final View textEntryView1 = factory1.inflate(R.layout.input_bio_name, null);
            final EditText edtBx = textEntryView1.findViewById(R.id.bio_newname);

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
                                ViewGroup rootView = findViewById(android.R.id.content);
                                rootView.removeViewAt(1);
                                ProjectTop();
                            }
                        }
                    }
                });
                b2.setOnClickListener(view5 -> alertDialog1.dismiss());
            });
            alertDialog1.show();
        });


        noticeButton.setOnClickListener(view6 -> {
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

        ViewGroup rootView = findViewById(android.R.id.content);
        // The project list is removed from content index 1, and modeFlag is set to 1 before
        // TaskTop builds the task screen.
        rootView.removeViewAt(1);
        modeFlag = 1;
        TaskTop();

    }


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
                    todoMembers = 0; // without a t_table no to-dos are sent, not those of the last open project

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
                        b = cipherEncrypt(payLoad.getBytes(), CIPHER_KEY, CIPHER_KEY);

                        // ファイルをアプリ内の保存領域に書き出す--------------------------------------------------------------------

                        File zFile = new File(getFilesDir().getPath(), uploadName);
                        try {
                            FileOutputStream fos = new FileOutputStream(zFile);
                            fos.write(b);
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A file left by a failed write is not sent.
                            zFile.delete();
                        }

                        String filesName = listY[tappedPosition];
                        String text = fp.getText().toString();

                        // upload処理
                        if (zFile.exists()) {
                            //Upload to Firebase RealtimeDatabase and Storage
                            databaseRef = FirebaseDatabase.getInstance(DB_URL).getReference("groups");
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
                                                StorageReference mStorageRef = FirebaseStorage.getInstance(STORAGE_URL).getReference();
                                                Uri file = Uri.fromFile(zFile);
                                                mStorageRef.child("waves/" + key + ".wav").putFile(file)
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception exception) {
                                                                Log.d("zzz", "Upload is failed");
                                                                Toast.makeText(MainActivity.this, getString(R.string.uploadFail), Toast.LENGTH_SHORT).show();
                                                            }
                                                        })
                                                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                            @Override
                                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                                Log.d("zzz", "Upload is success");
                                                                Toast.makeText(MainActivity.this, getString(R.string.uploadedMsg), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                            }
                                        }
                                    };

                                    // databaseRef is reassigned to the users node. From here on,
                                    // the field no longer points at groups.
                                    databaseRef = FirebaseDatabase.getInstance(DB_URL).getReference("users");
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

    public class Task_SaveAsFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsFile();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            // downloadFlag goes back to false whether or not a dialog was showing.
            downloadFlag = false;

            // When modeFlag is 2, the logo text is left as it is.
            if(modeFlag != 2) {
                TextView logotv = (TextView)findViewById(R.id.logo_tv);
                logotv.setText(currentProject);
            }
        }
    }

    public class Task_SaveAsNewFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsNewFile();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            downloadFlag = false;

            if(modeFlag != 2) {
                TextView logotv = (TextView)findViewById(R.id.logo_tv);
                logotv.setText(currentProject);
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

            // The to-dos are read from the source project's t_table, as its b_table, e_table and
            // m_table are above. A source that has no t_table yet has no to-dos.
            Cursor todoCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", "t_table" + listX[tappedPosition]});
            int todoTable = todoCursor.getCount();
            todoCursor.close();
            todoMembers = 0;
            if (todoTable != 0) {
                todoCursor = db.rawQuery("SELECT status,thing,date FROM t_table" + listX[tappedPosition] + ";", null);
                todoMembers = todoCursor.getCount();
                todoCursor.moveToFirst();
                listS = new int[todoMembers];
                listT = new String[todoMembers];
                listN = new double[todoMembers];
                for (int i = 0; i < todoMembers; i++) {
                    listS[i] = Integer.parseInt(todoCursor.getString(0));
                    listT[i] = todoCursor.getString(1);
                    if (todoCursor.getString(2).equals("0")) {
                        listN[i] = 0;
                    } else {
                        listN[i] = ymdToJdn(Integer.parseInt(todoCursor.getString(2).substring(0, 4)), Integer.parseInt(todoCursor.getString(2).substring(4, 6)), Integer.parseInt(todoCursor.getString(2).substring(6, 8)));
                    }
                    todoCursor.moveToNext();
                }
                todoCursor.close();
            }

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
                View nameView = inflater.inflate(R.layout.input_bio_name, null);
                EditText msgEt = nameView.findViewById(R.id.bio_newname);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.save));
                builder.setCancelable(false);
                builder.setView(nameView);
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
	protected void ProjectSaveCloud()
	{
		int i;
		if(members == 0)
		{
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.titleNon))
					.setCancelable(false)
					.setPositiveButton("OK", null)
					.show();
			return;
		}

		Cursor cursor = db.rawQuery("SELECT number,name FROM t_bio;", null);
		bTblMembers = cursor.getCount();
		cursor.moveToFirst();
		listX = new String[bTblMembers];
		listY = new String[bTblMembers];
		listW = new String[bTblMembers + 2];
		for(i = 0; i < bTblMembers; i++)
		{
			listX[i] = cursor.getString(0);
			listY[i] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		listW[0] = getString(R.string.saveCloud);
		listW[1] = getString(R.string.saveAs);
		System.arraycopy(listY, 0, listW, 2, bTblMembers);
		result_sub_position = 0;
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.projectSelect))
				.setCancelable(false)
				.setSingleChoiceItems(listW, result_sub_position,  (dialog, which) -> result_sub_position = which)
				.setPositiveButton(getString(R.string.ok), (dialog, whichButton) ->
				{
					if(result_sub_position == 0)
					{
						if (auth.getCurrentUser() == null)
						{
							Intent intent = new Intent(this, LoginActivity.class);
							startActivity(intent);
						}
						else
						{
							LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
							@SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.dialog_file_send, null);
							EditText editText = view1.findViewById(R.id.file_sender);
							editText.setText(currentMemo);
							new AlertDialog.Builder(MainActivity.this)
									.setTitle(currentProject)
									.setCancelable(false)
									.setView(view1)
									.setPositiveButton(getString(R.string.sendString), (d, which) ->
									{
										String outStr = "";
										int i_var;
										String filename = System.currentTimeMillis() + ".wav";
										// Serialize the project as form-feed separated text
										outStr = "daily\f" + members + "\f";
										for (i_var = 0; i_var < members; i_var++)
										{
											outStr = outStr + listA[i_var] + "\f" + jdnToYyyyMmDdForFile((long) listB[i_var]) + "\f" + jdnToYyyyMmDdForFile((long) listC[i_var]) + "\f"
													+ listD[i_var] + "\f" + listE[i_var] + "\f" + listF[i_var] + "\f" + listG[i_var] + "\f"
													+ listH[i_var] + "\f" + listI[i_var] + "\f" + listJ[i_var] + "\f" + listK[i_var] + "\f"
													+ listL[i_var] + "\f" + listM[i_var] + "\f";
										}
										outStr = outStr + evtMembers + "\f";
										for (i_var = 0; i_var < evtMembers; i_var++)
										{
											outStr = outStr + listO[i_var] + "\f" + listP[i_var] + "\f" + listQ[i_var] + "\f" + listR[i_var] + "\f" + "0\f0\f0\f";
										}
										outStr = outStr + projectMemo + "\f";
										if(todoMembers > 0)
										{
											outStr = outStr + todoMembers + "\f";
											for(i_var = 0; i_var < todoMembers; i_var++)
											{
												if(listN[i_var] == 0.0)
													outStr = outStr + listS[i_var] + "\f" + listT[i_var] + "\f0\f0\f0\f0\f";
												else
													outStr = outStr + listS[i_var] + "\f" + listT[i_var] + "\f" + jdnToYyyyMmDdForFile((long) listN[i_var]) + "\f0\f0\f0\f";
											}
										}
										outStr = outStr + "eof";
										byte[] outBytes = outStr.getBytes();
										outBytes = cipherEncrypt(outBytes, CIPHER_KEY, CIPHER_KEY);

										File file = new File(getFilesDir().getPath(), filename);
										try
										{
											FileOutputStream fileOut = new FileOutputStream(file);
											fileOut.write(outBytes);
											fileOut.close();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											// A file left by a failed write is not sent.
											file.delete();
										}
										String memo = editText.getText().toString();
										String user_id = currentId;
										if(file.exists())
										{
											FirebaseStorage storage = FirebaseStorage.getInstance(STORAGE_URL);
											StorageReference storageRef = storage.getReference();
											Uri file_uri = Uri.fromFile(file);
											StorageReference fileRef = storageRef.child("waves/" + user_id + ".wav");
											fileRef.putFile(file_uri)
											.addOnFailureListener(exception ->
											{
												Log.d("zzz", "Upload is failed");
												Toast.makeText(MainActivity.this, getString(R.string.uploadFail), Toast.LENGTH_SHORT).show();
											})
											.addOnSuccessListener(taskSnapshot ->
											{
												Log.d("zzz", "Upload is success");
												databaseRef = FirebaseDatabase.getInstance(DB_URL).getReference("groups");
												String currentDate = String.valueOf(System.currentTimeMillis());
												DatabaseReference memoRef = databaseRef.child(user_id).child("memo");
												memoRef.setValue(memo);
												DatabaseReference dateRef = databaseRef.child(user_id).child("date");
												dateRef.setValue(currentDate);
												editFlag = false;
												Toast.makeText(MainActivity.this, getString(R.string.uploadedMsg), Toast.LENGTH_SHORT).show();
											});
										}
										else
											Toast.makeText(this, getString(R.string.noFileString), Toast.LENGTH_SHORT).show();
									})
									.setNegativeButton(getString(R.string.cancel), (d, which) ->
									{
									})
									.show();
						}
					}
					else if(result_sub_position == 1)
					{
						LayoutInflater inflater = LayoutInflater.from(this);
						@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.input_bio_name, null);
						EditText editText = view.findViewById(R.id.bio_newname);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.save))
								.setCancelable(false)
								.setView(view)
								.setPositiveButton(getString(R.string.ok), null)
								.setNegativeButton(getString(R.string.cancel), null);
						AlertDialog alertDialog = builder.create();
						alertDialog.setOnShowListener(shownDialog ->
						{
							Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
							positiveButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (editText.getText().toString().equals(""))
									{
										new AlertDialog.Builder(MainActivity.this)
												.setMessage(getString(R.string.titleAsk))
												.setCancelable(false)
												.setPositiveButton("OK", null)
												.show();
									}
									else if (editText.getText().length() > 30)
									{
										new AlertDialog.Builder(MainActivity.this)
												.setMessage(getString(R.string.fileLen))
												.setCancelable(false)
												.setPositiveButton("OK", null)
												.show();
									}
									else
									{
										boolean wrFlag = false;
										for (int i = 0; i < bTblMembers; i++)
										{
											if (editText.getText().toString().equals(listY[i]))
											{
												wrFlag = true;
												break;
											}
										}
										if (wrFlag)
											new AlertDialog.Builder(MainActivity.this)
													.setMessage(getString(R.string.titleExs))
													.setCancelable(false)
													.setPositiveButton("OK", null)
													.show();
										else
										{
											alertDialog.dismiss();
											tName = editText.getText().toString();
											currentProject = tName;
											editFlag = false;
											if (p_Dlg == null)
											{
												p_Dlg = new ProgressDialog(MainActivity.this);
												p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												p_Dlg.setMessage(getString(R.string.updating));
												p_Dlg.show();
												new Task_SaveAsNewFile().execute();
											}
										}
									}
								}
							});
							negativeButton.setOnClickListener(v -> alertDialog.dismiss());
						});
						alertDialog.show();
					}
					else
					{
						new AlertDialog.Builder(this)
							.setTitle(getString(R.string.saveAsk))
							.setCancelable(false)
							.setMessage(listY[result_sub_position - 2])
							.setPositiveButton(getString(R.string.ok), (d, whichb) ->
							{
								tName = "b_table" + listX[result_sub_position - 2];
								currentProject = listY[result_sub_position - 2];
								editFlag = false;
								if(p_Dlg == null)
								{
									p_Dlg = new ProgressDialog(this);
									p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									p_Dlg.setMessage(getString(R.string.updating));
									p_Dlg.show();
									new Task_SaveAsFile().execute();
								}
							})
							.setNegativeButton(getString(R.string.cancel), (d, which) ->
							{
							})
							.show();
					}
				})
				.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) ->
				{
				})
				.show();
	}

    // ---------------------------------------------------------------------------------------------

    protected void TaskEdit (){ // View Layout をセット

        // Builds the edit overlay for the row at result_position and wires up every control in it.
        // Precondition: result_position is a valid row index and all row arrays are filled. Edits
        // stay in the form until Update writes them to the arrays. Delete, Cancel, Update and both
        // link buttons each remove this overlay at content index 1.
        View taskEdit = LayoutInflater.from(this).inflate(R.layout.input_dialog, null);

        EditText text1 = (EditText) taskEdit.findViewById(R.id.dialog_editText1); // WBS "X"
        EditText text2 = (EditText) taskEdit.findViewById(R.id.dialog_editText2); // WBS "Y"

        EditText text3 = (EditText) taskEdit.findViewById(R.id.dialog_editText3); // イベント名
        TextView text4 = (TextView) taskEdit.findViewById(R.id.dialog_textView3); // period days of event
        TextView text5 = (TextView) taskEdit.findViewById(R.id.dialog_textView4); // start calendar
        TextView text6 = (TextView) taskEdit.findViewById(R.id.dialog_textView5); // end calendar

        EditText text7 = (EditText) taskEdit.findViewById(R.id.dialog_editText6); // 担当者名
        SeekBar seek1 = (SeekBar) taskEdit.findViewById(R.id.dialog_seekBar1); // percent
        TextView text8 = (TextView) taskEdit.findViewById(R.id.dialog_textView2); // 色
        TextView text9 = (TextView) taskEdit.findViewById(R.id.dialog_textView7); // percent

        TextView fa1 = (TextView) taskEdit.findViewById(R.id.dialog_textView9);
        TextView fa2 = (TextView) taskEdit.findViewById(R.id.dialog_textView10);
        TextView fa3 = (TextView) taskEdit.findViewById(R.id.dialog_textView11);
        TextView fa4 = (TextView) taskEdit.findViewById(R.id.dialog_textView12);
        TextView fa5 = (TextView) taskEdit.findViewById(R.id.dialog_textView13);
        TextView fa6 = (TextView) taskEdit.findViewById(R.id.dialog_textView14);
        TextView fa7 = (TextView) taskEdit.findViewById(R.id.dialog_textView15);
        TextView fa8 = (TextView) taskEdit.findViewById(R.id.dialog_textView16);

        EditText text11 = (EditText) taskEdit.findViewById(R.id.dialog_editText8); // 説明

        // ---------------------------------------------------------
        // Spinner 種別セット

        Spinner spinner = (Spinner)taskEdit.findViewById(R.id.dialog_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listZ);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The row kind (0, 1 or 2) is used directly as the spinner position. The spinner is
        // disabled below, so the kind cannot be changed from this form.
        spinner.setSelection(listE[result_position]);

        // ---------------------------------------------------------
        // 初期値セット

        text1.setText(String.valueOf(listJ[result_position]));
        text2.setText(String.valueOf(listK[result_position]));
        text3.setText(listA[result_position]);
        // Dates are stored as day numbers in listB and listC and shown here as text. The date
        // handlers below parse that text by fixed positions: year at 0–3, month at 5–6 and day at
        // 8–9, with one separator character between each. The text must therefore keep the layout
        // that onDateSet writes.
        text5.setText(jdnToYyyyMmDd((long) listC[result_position]));
        text6.setText(jdnToYyyyMmDd((long) listB[result_position]));
        text7.setText(listG[result_position]);
        // Only kind 1 rows show their color. listI holds six hex digits, two per channel; for
        // example "E60012" gives rgb(230, 0, 18).
        if (listE[result_position] == 1) text8.setTextColor(Color.rgb(Integer.parseInt(listI[result_position].substring(0, 2), 16), Integer.parseInt(listI[result_position].substring(2, 4), 16), Integer.parseInt(listI[result_position].substring(4, 6), 16)));

        // Starts from the stored color, so Update writes the same value back unless a kind 1 row
        // picks a new pattern.
        tempColor = listI[result_position];

        // The period counts both ends: end day number minus start day number plus 1. A row that
        // starts and ends on the same day shows 1, and one that ends two days after it starts
        // shows 3.
        text4.setText( String.format(getString(R.string.period), (int) ((listB[result_position] - listC[result_position])+1 )) ); //期間日数

        text9.setText( String.format(getString(R.string.progress), listH[result_position]) ); // 進捗テキスト（数字）

        fa2.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listC[result_position]))); // 開始日の曜日
        fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday((long) listB[result_position]))); // 終了日の曜日

        // listL and listM are minutes. minuteConvert renders them as text and hourConvert reads
        // the text back as minutes. From here on, the text is the working value for the time
        // pickers, the progress calculation and Update.
        fa6.setText(minuteConvert(listL[result_position]));
        fa8.setText(minuteConvert(listM[result_position]));

        // Font Awesome
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        // fa1, fa4, fa5 and fa7 are icon buttons drawn with the bundled icon font. fa2, fa3, fa6
        // and fa8 keep the normal typeface because they show readable text.
        fa1.setTypeface(fontAwesome);
        fa4.setTypeface(fontAwesome);
        fa5.setTypeface(fontAwesome);
        fa7.setTypeface(fontAwesome);

        // ---------------------------------------------------------
        // Seek Bar

        seek1.setProgress(listH[result_position]);

        // Keeps the percent label in step with the seek bar. This includes the setProgress calls
        // made by the progress calculation, which also trigger onProgressChanged.
        seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text9.setText(String.format(getString(R.string.progress), progress)); //進捗テキスト
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // ---------------------------------------------------------
        // EditText Set Value

        seek1.setProgress(listH[result_position]);
        text11.setText(listD[result_position]);

        // ---------------------------------------------------------
        // EditText許可制御

        text1.setFocusable(false);
        // The WBS fields cannot be typed into directly. Tapping them opens the WBS sub-overlay,
        // which is the only way their text changes.
        text2.setFocusable(false);
        spinner.setEnabled(false);

        // The old X and Y are captured when the form opens. Update uses them to find links that
        // still point at the row's previous WBS pair after the row is renumbered.
        final int oldWbsX, oldWbsY;

        oldWbsX=listJ[result_position];
        oldWbsY=listK[result_position];

        // ---------------------------------------------------------
        // WBS テキストフィールドリスナー

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // WBS sub-overlay, stacked above the edit overlay. Kind 2 rows may change only Y
                // and all other kinds only X; the fixed half stays as loaded.
                final View newWbs;
                newWbs = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);

                final EditText field1 = (EditText) newWbs.findViewById(R.id.dialog_new_wbs2);
                final EditText field2 = (EditText) newWbs.findViewById(R.id.dialog_new_wbs3);
                TextView cancel = (TextView) newWbs.findViewById(R.id.dialog_new_wbs4);
                TextView add = (TextView) newWbs.findViewById(R.id.dialog_new_wbs5);

                field1.setText(String.valueOf(listJ[result_position]));
                field2.setText(String.valueOf(listK[result_position]));

                if (listE[result_position] == 2){ // 種別 2 は Y のみ編集可

                    field1.setEnabled(false); //Xは選択不可
                    field2.setEnabled(true);
                    field2.requestFocus();
                    field2.setSelection(field2.getText().length()); //Yの最後尾にカーソルをセット

                } else { // それ以外は X のみ編集可

                    field1.setEnabled(true); //Xを選択可
                    field2.setEnabled(false);
                    field1.requestFocus();
                    field1.setSelection(field1.getText().length()); //Xの最後尾にカーソルをセット

                }
                // ----------------------------------------
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up for the field that was just focused.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

                add.setText(getString(R.string.ok));

                // Added after the edit overlay, so it becomes content index 2. Its Cancel and OK
                // remove index 2 and set modeFlag back to 4.
                addContentView(newWbs,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
                modeFlag = 10;

                // ----------------------------------------------Listener
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                        // Index 2 is the sub-overlay. The edit overlay at index 1 stays open
                        // underneath.
                        rootView.removeViewAt(2);
                        modeFlag = 4;
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both parts must be non-empty. X may never be "0". Y may be "0" except on
                        // kind 2 rows. These checks compare text, and Update runs the same checks
                        // again.
                        if (!field1.getText().toString().equals("") && !field2.getText().toString().equals("")) {
                            if (field1.getText().toString().equals("0")) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else if (field2.getText().toString().equals("0") && listE[result_position] == 2) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the form fields change here. The arrays change when Update
                                // is pressed.
                                text1.setText(field1.getText());
                                text2.setText(field2.getText());
                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(2);
                                modeFlag = 4;
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The same sub-overlay as the X field; the two listeners differ only in local names.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View new_wbs = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_new_wbs, null);

                final EditText field1 = (EditText) new_wbs.findViewById(R.id.dialog_new_wbs2);
                final EditText field2 = (EditText) new_wbs.findViewById(R.id.dialog_new_wbs3);
                TextView cancel = (TextView) new_wbs.findViewById(R.id.dialog_new_wbs4);
                TextView add = (TextView) new_wbs.findViewById(R.id.dialog_new_wbs5);

                field1.setText(String.valueOf(listJ[result_position]));
                field2.setText(String.valueOf(listK[result_position]));

                if (listE[result_position] == 2){ // 種別 2 は Y のみ編集可

                    field1.setEnabled(false); //Xは選択不可
                    field2.setEnabled(true);
                    field2.requestFocus();
                    field2.setSelection(field2.getText().length()); //Yの最後尾にカーソルをセット

                } else { // それ以外は X のみ編集可

                    field1.setEnabled(true); //Xを選択可
                    field2.setEnabled(false);
                    field1.requestFocus();
                    field1.setSelection(field1.getText().length()); //Xの最後尾にカーソルをセット

                }

                // ----------------------------------------
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

                add.setText(getString(R.string.ok));

                addContentView(new_wbs,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
                modeFlag = 10;

                // ----------------------------------------------Listener
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                        rootView.removeViewAt(2);
                        modeFlag = 4;
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!field1.getText().toString().equals("") && !field2.getText().toString().equals("")) {
                            if (field1.getText().toString().equals("0")) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else if (field2.getText().toString().equals("0") && listE[result_position] == 2) {
                                Toast.makeText(MainActivity.this, getString(R.string.wbsSub), Toast.LENGTH_SHORT).show();
                            } else {
                                text1.setText(field1.getText());
                                text2.setText(field2.getText());
                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(2);
                                modeFlag = 4;
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.wbsAsk), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // ---------------------------------------------------------
        // ダイアログ（色チェンジ）

        text8.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Only kind 1 rows can change color. A tap on any other kind does nothing.
                if (listE[result_position] == 1) { // 種別 1 のみ色を変更可
                    colorDialog = new Dialog(MainActivity.this);
                    android.app.AlertDialog.Builder colorBuilder = new android.app.AlertDialog.Builder(MainActivity.this);

                    // ---------------------------------------------------------
                    //カスタムダイアログの設定
                    View colorView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_pattern, null);

                    ImageButton pattern0 = (ImageButton)colorView.findViewById(R.id.patternImage0);
                    ImageButton pattern1 = (ImageButton)colorView.findViewById(R.id.patternImage1);
                    ImageButton pattern2 = (ImageButton)colorView.findViewById(R.id.patternImage2);
                    ImageButton pattern3 = (ImageButton)colorView.findViewById(R.id.patternImage3);
                    ImageButton pattern4 = (ImageButton)colorView.findViewById(R.id.patternImage4);
                    ImageButton pattern5 = (ImageButton)colorView.findViewById(R.id.patternImage5);
                    ImageButton pattern6 = (ImageButton)colorView.findViewById(R.id.patternImage6);
                    ImageButton pattern7 = (ImageButton)colorView.findViewById(R.id.patternImage7);
                    ImageButton pattern8 = (ImageButton)colorView.findViewById(R.id.patternImage8);
                    ImageButton pattern9 = (ImageButton)colorView.findViewById(R.id.patternImage9);
                    ImageButton pattern10 = (ImageButton)colorView.findViewById(R.id.patternImage10);
                    ImageButton pattern11 = (ImageButton)colorView.findViewById(R.id.patternImage11);

                    pattern0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_0, null));
                    pattern1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_1, null));
                    pattern2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_2, null));
                    pattern3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_3, null));
                    pattern4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_4, null));
                    pattern5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_5, null));
                    pattern6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_6, null));
                    pattern7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_7, null));
                    pattern8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_8, null));
                    pattern9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_9, null));
                    pattern10.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_10, null));
                    pattern11.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumb_pattern_11, null));

                    // ---------------------------------------------------------DialogListener
                    // 0
                    pattern0.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(230, 0, 18));
                            tempColor = "E60012";
                            colorDialog.dismiss();
                        }
                    });
                    // 1
                    pattern1.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(243, 152, 0));
                            tempColor = "F39800";
                            colorDialog.dismiss();
                        }
                    });
                    // 2
                    pattern2.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(255, 241, 0));
                            tempColor = "FFF100";
                            colorDialog.dismiss();
                        }
                    });
                    // 3
                    pattern3.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(143, 195, 31));
                            tempColor = "8FC31F";
                            colorDialog.dismiss();
                        }
                    });
                    // 4
                    pattern4.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 153, 68));
                            tempColor = "009944";
                            colorDialog.dismiss();
                        }
                    });
                    // 5
                    pattern5.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 158, 150));
                            tempColor = "009E96";
                            colorDialog.dismiss();
                        }
                    });
                    // 6
                    pattern6.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 160, 233));
                            tempColor = "00A0E9";
                            colorDialog.dismiss();
                        }
                    });
                    // 7
                    pattern7.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(0, 104, 183));
                            tempColor = "0068B7";
                            colorDialog.dismiss();
                        }
                    });
                    // 8
                    pattern8.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(29, 32, 136));
                            tempColor = "1D2088";
                            colorDialog.dismiss();
                        }
                    });
                    // 9
                    pattern9.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(146, 7, 131));
                            tempColor = "920783";
                            colorDialog.dismiss();
                        }
                    });
                    // 10
                    pattern10.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(228, 0, 127));
                            tempColor = "E4007F";
                            colorDialog.dismiss();
                        }
                    });
                    // 11
                    pattern11.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            text8.setTextColor(Color.rgb(229, 0, 79));
                            tempColor = "E5004F";
                            colorDialog.dismiss();
                        }
                    });

                    // ---------------------------------------------------------色ダイアログを表示
                    colorBuilder.setView(colorView);

                    // Assigned before show(). The pattern listeners above read this field when
                    // tapped, so each pick dismisses this dialog.
                    colorDialog = colorBuilder.create();
                    colorDialog.show();
                }

            }
        });

        // ---------------------------------------------------------
        // DatePicker > 期間（終了日を変更）フィールドリスナー
        text4.setOnClickListener(new DayCountDialogListener(MainActivity.this, text6, text5, fa3, text4));

        // ---------------------------------------------------------
        // DatePicker & Event Transfer > Start フィールドリスナー
        text5.setOnClickListener(new ChangeDateDialogListener(MainActivity.this, text6, text5, text4, fa2, fa3));

        // ---------------------------------------------------------
        // DatePicker & Event Transfer > End フィールドリスナー
        text6.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                String[] options = {
                        getString(R.string.changeDate),
                        getString(R.string.changeDateAlt)
                };

                // The same span, taken before the date changes. It is used to move the start
                // backwards from the new end.
                int tempI = (int)(yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString())); // 日付差分

                AlertDialog.Builder dialog_list = new AlertDialog.Builder(MainActivity.this);
                dialog_list.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which != 2) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                            String tDate = String.format("%04d", year) + "." + String.format("%02d", (month + 1)) + "." + String.format("%02d", dayOfMonth);
                                            text6.setText(tDate);
                                            fa3.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text6.getText().toString()))));
                                            text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));

                                            if (which == 1) { // 開始日も同じ日数だけ移動
                                                // Option 1: new start = new end − tempI, which keeps
                                                // the length.
                                                text5.setText(yyyymmddPlusDays(tDate, -tempI));
                                                fa2.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(text5.getText().toString()))));
                                                text4.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(text6.getText().toString()) - yyyymmddToJdn(text5.getText().toString()) + 1)));
                                            }

                                        }
                                    }, Integer.parseInt(text6.getText().toString().substring(0, 4)), Integer.parseInt(text6.getText().toString().substring(5, 7)) - 1, Integer.parseInt(text6.getText().toString().substring(8, 10)));
                            datePickerDialog.show();
                        }

                    }
                });
                dialog_list.show();

            }
        });

        // ---------------------------------------------------------
        // 共有ボタンリスナー
        fa1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Shares the stored values from the arrays, not any unsaved edits in the form.
                // They are sent as plain text through ACTION_SEND.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String text = getString(R.string.number) + " " + String.valueOf(listJ[result_position]) + "." + String.valueOf(listK[result_position]);
                text = text + "\n" + listA[result_position];
                text = text + "\n" + getString(R.string.input_b_year) + " : " + jdnToYmd((long) listC[result_position]) + String.format(getString(R.string.brackets) , jdnToWeekday((long) listC[result_position]));
                text = text + "\n" + getString(R.string.input_d_year) + " : " + jdnToYmd((long) listB[result_position]) + String.format(getString(R.string.brackets) , jdnToWeekday((long) listB[result_position]));
                text = text + "\n" + getString(R.string.input_person) + " : " + listG[result_position];
                text = text + "\n" + getString(R.string.input_progress) + " : " + String.format(getString(R.string.progress) , listH[result_position]);
                text = text + "\n" + getString(R.string.input_description) + " : " + listD[result_position];
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // Final aliases so the time-picker and progress handlers can update the seek bar and its
        // label.
        final SeekBar seekbarList = seek1;
        final TextView percentTxt = text9;

        // ---------------------------------------------------------
        // 時間ピッカーリスナー
        fa6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Two pairs of pickers: the first pair edits the fa6 minutes and the second edits
                // the fa8 minutes. Each value is split into hours and minutes, so 125 minutes
                // gives 2 and 5.
                final View timeView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                final NumberPicker hourPick_a = (NumberPicker) timeView.findViewById(R.id.hourPick1);
                final NumberPicker minPick_a = (NumberPicker) timeView.findViewById(R.id.minPick1);
                final NumberPicker hourPick_d = (NumberPicker) timeView.findViewById(R.id.hourPick2);
                final NumberPicker minPick_d = (NumberPicker) timeView.findViewById(R.id.minPick2);

                // Hours run from 0 to 999, so the largest value a picker pair can produce is
                // 999*60+59 = 59999 minutes.
                hourPick_a.setMaxValue(999);
                hourPick_a.setMinValue(0);
                hourPick_a.setValue(hourConvert(fa6.getText().toString())/60);

                minPick_a.setMaxValue(59);
                minPick_a.setMinValue(0);
                minPick_a.setValue(hourConvert(fa6.getText().toString())%60);

                hourPick_d.setMaxValue(999);
                hourPick_d.setMinValue(0);
                hourPick_d.setValue(hourConvert(fa8.getText().toString())/60);

                minPick_d.setMaxValue(59);
                minPick_d.setMinValue(0);
                minPick_d.setValue(hourConvert(fa8.getText().toString())%60);

                final CheckBox checkBox = (CheckBox) timeView.findViewById(R.id.timeCheckBox);
                // Auto-calculation is switched on by default each time the picker opens.
                checkBox.setChecked(true);

                AlertDialog.Builder dialog_times = new AlertDialog.Builder(MainActivity.this);
                dialog_times.setView(timeView)
                        .setTitle(getString(R.string.conHourString))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds minutes from the pickers: 2 h 5 min gives 125.
                                fa6.setText(minuteConvert( (hourPick_a.getValue()*60)+minPick_a.getValue() ));
                                fa8.setText(minuteConvert( (hourPick_d.getValue()*60)+minPick_d.getValue() ));

                                if (checkBox.isChecked()) { // 自動計算
                                    // Progress = fa6 minutes / fa8 minutes * 100, truncated by the
                                    // int cast. 90 of 120 gives 75, and 2 of 3 gives 66. Above
                                    // 100, only a toast shows and the seek bar keeps its value. If
                                    // fa8 is 0 and fa6 is not, the float division gives Infinity,
                                    // which takes the toast branch.
                                    float progress = ( ((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100 );
                                    if (progress > 100) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    } else {
                                        seekbarList.setProgress((int) progress);
                                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do Nothing
                            }
                        })
                        .show();
            }
        });

        // ---------------------------------------------------------
        // 進捗計算ボタン
        fa7.setOnClickListener(new View.OnClickListener() {
            // Uses the same progress formula as the picker OK handlers, but a zero fa8 value is
            // caught before dividing and shows the same over-limit toast.
            public void onClick(View view) {

                //計算ボタン押下
                if (hourConvert(fa8.getText().toString()) != 0 ) {
                    float progress = ( ((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100 );
                    if (progress > 100) {
                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                    } else {
                        seekbarList.setProgress((int) progress);
                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                    }

                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                }
            }
        });

        // ---------------------------------------------------------
        // 時間ピッカーリスナー
        fa8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final View timeView = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_times, null);
                final NumberPicker hourPick_a = (NumberPicker) timeView.findViewById(R.id.hourPick1);
                final NumberPicker minPick_a = (NumberPicker) timeView.findViewById(R.id.minPick1);
                final NumberPicker hourPick_d = (NumberPicker) timeView.findViewById(R.id.hourPick2);
                final NumberPicker minPick_d = (NumberPicker) timeView.findViewById(R.id.minPick2);

                hourPick_a.setMaxValue(999);
                hourPick_a.setMinValue(0);
                hourPick_a.setValue(hourConvert(fa6.getText().toString())/60);

                minPick_a.setMaxValue(59);
                minPick_a.setMinValue(0);
                minPick_a.setValue(hourConvert(fa6.getText().toString())%60);

                hourPick_d.setMaxValue(999);
                hourPick_d.setMinValue(0);
                hourPick_d.setValue(hourConvert(fa8.getText().toString())/60);

                minPick_d.setMaxValue(59);
                minPick_d.setMinValue(0);
                minPick_d.setValue(hourConvert(fa8.getText().toString())%60);

                final CheckBox checkBox = (CheckBox) timeView.findViewById(R.id.timeCheckBox);
                checkBox.setChecked(true);

                AlertDialog.Builder dialog_times = new AlertDialog.Builder(MainActivity.this);
                dialog_times.setView(timeView)
                        .setTitle(getString(R.string.conHourString))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fa6.setText(minuteConvert((hourPick_a.getValue()*60)+minPick_a.getValue()));
                                fa8.setText(minuteConvert((hourPick_d.getValue()*60)+minPick_d.getValue()));

                                if (checkBox.isChecked()) { // 自動計算
                                    float progress = (((float)hourConvert(fa6.getText().toString())/hourConvert(fa8.getText().toString())) * 100);
                                    if (progress > 100) {
                                        Toast.makeText(MainActivity.this, getString(R.string.overAsk), Toast.LENGTH_LONG).show();
                                    } else {
                                        seekbarList.setProgress((int) progress);
                                        percentTxt.setText( String.format(getString(R.string.progress), (int) progress) ); // 進捗テキスト（数字）
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        // ---------------------------------------------------------
        // 下部メニュー
        if (listE[result_position] == 0) text6.setEnabled(false);
        // Kind 0 rows cannot change their end date from this form. Once this overlay is added, it
        // is content index 1, and every handler closes it with removeViewAt(1).
        addContentView(taskEdit,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

        modeFlag = 4;

        // ---------------------------------------------------------
        // デリート・キャンセル・更新ボタンリスナー

        final TextView cancel = (TextView)taskEdit.findViewById(R.id.id_cancel);
        final TextView delete = (TextView)taskEdit.findViewById(R.id.id_delete);
        final TextView update = (TextView)taskEdit.findViewById(R.id.id_update);

        // Delete flow. Rows and links are copied into listE* and then rebuilt from those copies,
        // depending on the row kind. Kind 0 removes one row. Kind 1 removes the row together with
        // every row that shares its X. Kind 2 removes one row and renumbers Y within its X.
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.deleteAsk))
                        .setMessage(listA[result_position])
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                // The overlay goes first. The arrays are then rebuilt and the
                                // chart task is started.
                                rootView.removeViewAt(1);

                                // The snapshot must be complete before any listA..listR is
                                // reassigned, because the branches read the old rows only through
                                // listE*.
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


                                // The kind test reads listE before any branch reallocates it.
                                // Inside a branch, once listE..listM are replaced, old values must
                                // come from listE*.
                                if (listE[result_position] == 0) {
                                    //種別 0 の行を削除
                                    tt_members = 0;
                                    // Kind 0: every link whose source X or target X equals this
                                    // row's X is removed, whatever its Y.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listO[i] == listJ[result_position] || listQ[i] == listJ[result_position]) {
                                            tt_members++;
                                        }
                                    }

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    // Surviving links with a higher X move down one X step, and
                                    // their Y values stay the same. For example, removing X 3
                                    // turns a link (2,1)->(4,0) into (2,1)->(3,0), and drops
                                    // (3,0)->(5,1).
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listEO[i] != listEJ[result_position] && listEQ[i] != listEJ[result_position]) {

                                            if(listEO[i] > listEJ[result_position]) {
                                                listO[t0] = listEO[i]-1;
                                            } else {
                                                listO[t0] = listEO[i];
                                            }

                                            if(listEQ[i] > listEJ[result_position]) {
                                                listQ[t0] = listEQ[i]-1;
                                            } else {
                                                listQ[t0] = listEQ[i];
                                            }

                                            listP[t0] = listEP[i];
                                            listR[t0] = listER[i];

                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-1];
                                    listB = new double[members-1];
                                    listC = new double[members-1];
                                    listD = new String[members-1];
                                    listE = new int[members-1];
                                    listF = new int[members-1];
                                    listG = new String[members-1];
                                    listH = new int[members-1];
                                    listI = new String[members-1];
                                    listJ = new int[members-1];
                                    listK = new int[members-1];
                                    listL = new int[members-1];
                                    listM = new int[members-1];

                                    // Rows before the deleted one are copied unchanged.
                                    for ( int i = 0; i < result_position; i++) {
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

                                    // Rows after the deleted one move up one index and down one X
                                    // step, with K unchanged. This matches the link shift above
                                    // and assumes every later row has a larger X than the deleted
                                    // one.
                                    for ( int i = 0; i < ( members-result_position-1 ); i++) {
                                        listA[result_position+i] = listEA[result_position+1+i];
                                        listB[result_position+i] = listEB[result_position+1+i];
                                        listC[result_position+i] = listEC[result_position+1+i];
                                        listD[result_position+i] = listED[result_position+1+i];
                                        listE[result_position+i] = listEE[result_position+1+i];
                                        listF[result_position+i] = listEF[result_position+1+i];
                                        listG[result_position+i] = listEG[result_position+1+i];
                                        listH[result_position+i] = listEH[result_position+1+i];
                                        listI[result_position+i] = listEI[result_position+1+i];
                                        listJ[result_position+i] = listEJ[result_position+1+i]-1;
                                        listK[result_position+i] = listEK[result_position+1+i];
                                        listL[result_position+i] = listEL[result_position+1+i];
                                        listM[result_position+i] = listEM[result_position+1+i];
                                    }

                                    members = members - 1;

                                    // The counts are updated only after the rebuild, because the
                                    // loops above use the old counts.
                                    evtMembers = evtMembers - tt_members;


                                } else if (listE[result_position] == 1) { //同じ WBS X の行をまとめて削除

                                    // Kind 1: links follow the same rule as kind 0. t_members
                                    // counts every row with this X, including the deleted row.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listO[i] == listJ[result_position] || listQ[i] == listJ[result_position]) {
                                            tt_members++;
                                        }
                                    }

                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if(listJ[i] == listJ[result_position]) {
                                            t_members++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    // The same link rebuild as kind 0: links that touch this X are
                                    // dropped, and higher X values move down one step.
                                    for (int i = 0; i < evtMembers; i++) {
                                        if (listEO[i] != listEJ[result_position] && listEQ[i] != listEJ[result_position]) {

                                            if(listEO[i] > listEJ[result_position]) {
                                                listO[t0] = listEO[i]-1;
                                            } else {
                                                listO[t0] = listEO[i];
                                            }

                                            if(listEQ[i] > listEJ[result_position]) {
                                                listQ[t0] = listEQ[i]-1;
                                            } else {
                                                listQ[t0] = listEQ[i];
                                            }

                                            listP[t0] = listEP[i];
                                            listR[t0] = listER[i];

                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-t_members];
                                    // The copy below skips t_members rows starting at
                                    // result_position. It therefore assumes this kind 1 row is the
                                    // first of its X group and that the group's rows follow it
                                    // without gaps.
                                    listB = new double[members-t_members];
                                    listC = new double[members-t_members];
                                    listD = new String[members-t_members];
                                    listE = new int[members-t_members];
                                    listF = new int[members-t_members];
                                    listG = new String[members-t_members];
                                    listH = new int[members-t_members];
                                    listI = new String[members-t_members];
                                    listJ = new int[members-t_members];
                                    listK = new int[members-t_members];
                                    listL = new int[members-t_members];
                                    listM = new int[members-t_members];

                                    for ( int i = 0; i < result_position; i++) {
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

                                    for ( int i = 0; i < ( members-result_position-t_members ); i++) {
                                        listA[result_position+i] = listEA[result_position+t_members+i];
                                        listB[result_position+i] = listEB[result_position+t_members+i];
                                        listC[result_position+i] = listEC[result_position+t_members+i];
                                        listD[result_position+i] = listED[result_position+t_members+i];
                                        listE[result_position+i] = listEE[result_position+t_members+i];
                                        listF[result_position+i] = listEF[result_position+t_members+i];
                                        listG[result_position+i] = listEG[result_position+t_members+i];
                                        listH[result_position+i] = listEH[result_position+t_members+i];
                                        listI[result_position+i] = listEI[result_position+t_members+i];
                                        // Later X groups move down one step, as the links do
                                        // above.
                                        listJ[result_position+i] = listEJ[result_position+t_members+i]-1;
                                        listK[result_position+i] = listEK[result_position+t_members+i];
                                        listL[result_position+i] = listEL[result_position+t_members+i];
                                        listM[result_position+i] = listEM[result_position+t_members+i];
                                    }

                                    // members drops by the whole group, not by one.
                                    members = members - t_members;

                                    evtMembers = evtMembers - tt_members;

                                } else {


                                    // Kind 2: only links that touch this exact (X, Y) pair are
                                    // dropped.
                                    tt_members = 0;
                                    for (int i = 0; i < evtMembers; i++) {
                                        if ((listEO[i] == listEJ[result_position] &&  listEP[i] == listEK[result_position]) || (listEQ[i] == listEJ[result_position] && listER[i] == listEK[result_position] )) {
                                            tt_members++;
                                        }
                                    }

                                    // Counts rows that share this X and have a larger Y. The copy
                                    // below treats these as the rows directly after this one.
                                    t_members = 0;
                                    for (int i = 0; i < members; i++) {
                                        if (listJ[i] == listJ[result_position]) {
                                            if (listK[i] > listK[result_position]) {
                                                t_members++;
                                            }
                                        }
                                    }

                                    //-----------------------------------------

                                    listO = new int[evtMembers - tt_members];
                                    listP = new int[evtMembers - tt_members];
                                    listQ = new int[evtMembers - tt_members];
                                    listR = new int[evtMembers - tt_members];

                                    int t0 = 0;

                                    for (int i = 0; i < evtMembers; i++) {
                                        // A link is kept unless its source or its target is this
                                        // exact pair.
                                        if ((listEO[i] != listEJ[result_position] || listEP[i] != listEK[result_position]) && (listEQ[i] != listEJ[result_position] || listER[i] != listEK[result_position]) ) {

                                            // Within the same X, Y values above the deleted one
                                            // drop by one at either end of the link. Deleting
                                            // (2,3) turns a link from (2,5) into one from (2,4). X
                                            // never changes in this branch.
                                            if (listEO[i] == listEJ[result_position] && listEP[i] > listEK[result_position]) {
                                                listP[t0] = listEP[i] - 1;
                                            } else {
                                                listP[t0] = listEP[i];
                                            }

                                            if (listEQ[i] == listEJ[result_position] && listER[i] > listEK[result_position]) {
                                                listR[t0] = listER[i] - 1;
                                            } else {
                                                listR[t0] = listER[i];
                                            }

                                            listO[t0] = listEO[i];
                                            listQ[t0] = listEQ[i];
                                            t0++;
                                        }
                                    }

                                    //-----------------------------------------

                                    listA = new String[members-1];
                                    listB = new double[members-1];
                                    listC = new double[members-1];
                                    listD = new String[members-1];
                                    listE = new int[members-1];
                                    listF = new int[members-1];
                                    listG = new String[members-1];
                                    listH = new int[members-1];
                                    listI = new String[members-1];
                                    listJ = new int[members-1];
                                    listK = new int[members-1];
                                    listL = new int[members-1];
                                    listM = new int[members-1];

                                    for ( int i = 0; i < result_position; i++) {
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

                                    // The t_members rows with the same X close the gap with Y one
                                    // lower. If (2,4) and (2,5) follow a deleted (2,3), they
                                    // become (2,3) and (2,4).
                                    for ( int i = 0; i < t_members; i++) {
                                        listA[result_position+i] = listEA[result_position+1+i];
                                        listB[result_position+i] = listEB[result_position+1+i];
                                        listC[result_position+i] = listEC[result_position+1+i];
                                        listD[result_position+i] = listED[result_position+1+i];
                                        listE[result_position+i] = listEE[result_position+1+i];
                                        listF[result_position+i] = listEF[result_position+1+i];
                                        listG[result_position+i] = listEG[result_position+1+i];
                                        listH[result_position+i] = listEH[result_position+1+i];
                                        listI[result_position+i] = listEI[result_position+1+i];
                                        listJ[result_position+i] = listEJ[result_position+1+i];
                                        listK[result_position+i] = listEK[result_position+1+i]-1;
                                        listL[result_position+i] = listEL[result_position+1+i];
                                        listM[result_position+i] = listEM[result_position+1+i];
                                    }

                                    // The remaining rows move up one index with X and Y unchanged.
                                    for ( int i = 0; i < (members-result_position-t_members-1); i++) {
                                        listA[result_position+t_members+i] = listEA[result_position+t_members+1+i];
                                        listB[result_position+t_members+i] = listEB[result_position+t_members+1+i];
                                        listC[result_position+t_members+i] = listEC[result_position+t_members+1+i];
                                        listD[result_position+t_members+i] = listED[result_position+t_members+1+i];
                                        listE[result_position+t_members+i] = listEE[result_position+t_members+1+i];
                                        listF[result_position+t_members+i] = listEF[result_position+t_members+1+i];
                                        listG[result_position+t_members+i] = listEG[result_position+t_members+1+i];
                                        listH[result_position+t_members+i] = listEH[result_position+t_members+1+i];
                                        listI[result_position+t_members+i] = listEI[result_position+t_members+1+i];
                                        listJ[result_position+t_members+i] = listEJ[result_position+t_members+1+i]; //x
                                        listK[result_position+t_members+i] = listEK[result_position+t_members+1+i]; //y
                                        listL[result_position+t_members+i] = listEL[result_position+t_members+1+i];
                                        listM[result_position+t_members+i] = listEM[result_position+t_members+1+i];
                                    }

                                    members = members-1;
                                    evtMembers = evtMembers - tt_members;

                                }

                                // Called once the arrays and both counts are final, before
                                // Task_Bio_New starts.
                                RealUpdate();

                                editFlag = true;

                                modeFlag = 2;
                                if ( waitDialog == null ) { //二重起動防止
                                    waitDialog = new CustomProgressDialog(MainActivity.this); //do background task in task handle
                                    waitDialog.show();
                                    // The task ignores its parameters, so an empty array is
                                    // passed.
                                    new Task_Bio_New().execute(new String[0]);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        // ---------------------------------------------------------
        // キャンセルボタン

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                // Cancel discards every form edit. The arrays were never touched while the form
                // was open.
                rootView.removeViewAt(1);
                modeFlag = 2;
            }
        });

        // ---------------------------------------------------------
        // 更新ボタンリスナー

        final EditText title = text3;
        final TextView start = text5;
        final TextView end = text6;
        final EditText person = text7;
        final EditText logic = text11;
        final SeekBar seek_a = seek1;
        final TextView time_a = fa6;
        final TextView time_d = fa8;
        final EditText wbs_x = text1;
        final EditText wbs_y = text2;

        update.setOnClickListener(new TaskEditConfirmListener(MainActivity.this, title, end, start, logic, person, seek_a, time_a, time_d, wbs_x, oldWbsX, wbs_y, oldWbsY));

        // ---------------------------------------------------------
        // リンク追加ボタン（リンク元を選択）

        fa4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The edit overlay closes first. If the stored tap falls outside the bar area,
                // nothing else opens.
                modeFlag = 2;
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeViewAt(1);

                // タップ位置からリスト位置を算出
                double flickX_s = setting_screen_width - flickX * setting_x_cf;
                // Turns the stored tap into a row number. The x test uses screen width minus the
                // scaled x, compared with setting_originX.
                double flickY_s = flickY * setting_y_cf;
                // The scaled y is mapped onto the renderer's X axis range, with setting_topMargin
                // at XAxisMin and setting_originY at XAxisMax. For example, with min 0, max 10,
                // top margin 100 and origin 600, a scaled y of 350 gives 5.0. The two y settings
                // must differ.
                double real_s = mRenderer.getXAxisMin() + ( (mRenderer.getXAxisMax()-mRenderer.getXAxisMin()) * (flickY_s-setting_topMargin)/(setting_originY-setting_topMargin) );
                // A real_s of 5.0 gives flickNum = 4 + minRng, and a real_s of 1.0 gives minRng.
                flickNum = (int) Math.round(real_s) - 1 + minRng;

                // The dialog opens only for taps with flickNum from 0 to viewBios−1 that fall on
                // the bar side of setting_originX.
                if (flickNum >= 0 && flickNum < viewBios && flickX_s < setting_originX) {

                    // flickNum counts only rows with listF == 1 or kind 1; other rows are passed
                    // over without using up a count. The loop stops on the row that takes flickNum
                    // below 0. With flickNum 1 and rows shown, not shown, shown, it stops at index
                    // 2.
                    result_position = 0;
                    for (int i = 0; i < members; i++) {
                        if (listF[i] == 1 || listE[i] == 1) {
                            flickNum = flickNum-1;
                        }
                        if (flickNum < 0) {
                            break;
                        }
                        result_position++;
                    }

                    // Spinner labels are rebuilt from the current arrays, one per row, in row
                    // order.
                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner , listJ[i] , listK[i] , listA[i]);
                    }

                    View link_alert = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);

                    final TextView p1 = (TextView)link_alert.findViewById(R.id.link_textView2);
                    final TextView p2 = (TextView)link_alert.findViewById(R.id.link_textView3);
                    final TextView p3 = (TextView)link_alert.findViewById(R.id.link_textView4);

                    final TextView q1 = (TextView)link_alert.findViewById(R.id.link_textView6);
                    final TextView q2 = (TextView)link_alert.findViewById(R.id.link_textView7);
                    final TextView q3 = (TextView)link_alert.findViewById(R.id.link_textView8);

                    final Spinner spinner_a = (Spinner)link_alert.findViewById(R.id.link_spinner1);
                    final Spinner spinner_b = (Spinner)link_alert.findViewById(R.id.link_spinner2);

                    TextView fa = (TextView) link_alert.findViewById(R.id.link_arrow);
                    fa.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_a.setAdapter(adapter);
                    spinner_b.setAdapter(adapter);

                    // Both ends start on the tapped row. In this dialog the target is fixed
                    // (spinner_b is disabled) and only the source can change. Pressing add without
                    // changing it hits the same-row check.
                    spinner_a.setSelection(result_position);
                    spinner_b.setSelection(result_position);

                    p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    p3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    q3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    // Only the source spinner refreshes p1..p3. The q lines stay on the fixed
                    // target.
                    spinner_a.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[position]) , jdnToWeekday((long) listC[position])) );//開始日
                            p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[position]) , jdnToWeekday((long) listB[position])) );//終了日
                            p3.setText(String.format(getString(R.string.link_owr) , listG[position]));

                        }
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    spinner_b.setEnabled(false);

                    // The link overlay becomes content index 1, replacing the edit overlay removed
                    // above, so its Cancel and add also remove index 1.
                    addContentView(link_alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    modeFlag = 4;

                    // キャンセル
                    final TextView link_delete = link_alert.findViewById(R.id.il_delete);
                    final TextView cancel = (TextView)link_alert.findViewById(R.id.il_cancel);
                    final TextView update = (TextView)link_alert.findViewById(R.id.il_update);
                    // The delete slot of the shared link layout is blanked, and no listener is set
                    // on it here.
                    link_delete.setText("");
                    update.setText(getString(R.string.addLink));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                            rootView.removeViewAt(1);
                            modeFlag = 2;
                        }
                    });

                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A link from a row to itself is refused.
                            if ( spinner_a.getSelectedItemPosition() == spinner_b.getSelectedItemPosition() ) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkAsk))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {

                                // The duplicate check matches all four fields. The same pair in
                                // the opposite direction counts as a different link and passes.
                                for (int a = 0; a < evtMembers; a++) {
                                    if (listO[a] == listJ[spinner_a.getSelectedItemPosition()] && listP[a] == listK[spinner_a.getSelectedItemPosition()] && listQ[a] == listJ[spinner_b.getSelectedItemPosition()] && listR[a] == listK[spinner_b.getSelectedItemPosition()]) {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setMessage(getString(R.string.linkExs))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", null)
                                                .show();
                                        return;
                                    }
                                }

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(1);

                                // 挿入位置を検索（リンク元 X, Y, リンク先 X, Y の順）
                                result_position = evtMembers;
                                // Finds the first link that sorts after the new one by source X,
                                // source Y, target X, then target Y. If none does, result_position
                                // stays at evtMembers and the link is appended. For example, with
                                // links (1,0)->(2,0), (1,2)->(3,0) and (2,0)->(3,0), a new
                                // (1,2)->(2,1) lands at index 1.
                                for (int i = 0; i < evtMembers; i++) {
                                    if (listO[i] == listJ[spinner_a.getSelectedItemPosition()]) {
                                        for (int b = i; b < evtMembers; b++) {
                                            // Within the run of links with the same source X: a
                                            // larger source X ends the search at b. A matching
                                            // source Y goes on to compare the target. Otherwise, a
                                            // larger source Y ends the search.
                                            if (listO[b] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                result_position = b;
                                                break;
                                            } else if (listP[b] == listK[spinner_a.getSelectedItemPosition()]) {
                                                for (int c = b; c < evtMembers; c++) {
                                                    if (listO[c] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                        result_position = c;
                                                        break;
                                                    } else if (listO[c] == listJ[spinner_a.getSelectedItemPosition()] && listP[c] > listK[spinner_a.getSelectedItemPosition()]) { //同じX,先
                                                        result_position = c;
                                                        break;
                                                    } else if (listQ[c] == listJ[spinner_b.getSelectedItemPosition()]) {
                                                        for (int d = c; d < evtMembers; d++) {
                                                            if (listO[d] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] > listK[spinner_a.getSelectedItemPosition()]) { //同じx,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] == listK[spinner_a.getSelectedItemPosition()] && listQ[d] > listJ[spinner_b.getSelectedItemPosition()]) { //同じX,同じY,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listR[d] > listK[spinner_b.getSelectedItemPosition()]) {
                                                                result_position = d;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // Same source, different target X: the search stops
                                                        // at the first link with a larger target X.
                                                        if (listQ[c] > listJ[spinner_b.getSelectedItemPosition()]) {
                                                            result_position = c;
                                                            break;
                                                        }
                                                    }
                                                    // Each nested level breaks out as soon as
                                                    // result_position has moved off evtMembers.
                                                    if (result_position != evtMembers) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (listP[b] > listK[spinner_a.getSelectedItemPosition()]) { //Yが後
                                                    result_position = b;
                                                    break;
                                                }
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else {
                                        // A link with a larger source X was reached before any
                                        // link with this X, so the new link goes in front of it.
                                        if (listO[i] > listJ[spinner_a.getSelectedItemPosition()]) { //Xが後
                                            result_position = i;
                                            break;
                                        }
                                    }
                                }

                                // The old links are copied into listE*. listO..listR are then
                                // rebuilt one longer, with the new link at result_position and the
                                // rest shifted up by one.
                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];

                                for (int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }

                                listO = new int[evtMembers+1];
                                listP = new int[evtMembers+1];
                                listQ = new int[evtMembers+1];
                                listR = new int[evtMembers+1];

                                for (int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }

                                listO[result_position] = listJ[spinner_a.getSelectedItemPosition()];
                                listP[result_position] = listK[spinner_a.getSelectedItemPosition()];
                                listQ[result_position] = listJ[spinner_b.getSelectedItemPosition()];
                                listR[result_position] = listK[spinner_b.getSelectedItemPosition()];

                                for (int i = 0; i < (evtMembers-result_position); i++) {
                                    listO[result_position+1+i] = listEO[result_position+i];
                                    listP[result_position+1+i] = listEP[result_position+i];
                                    listQ[result_position+1+i] = listEQ[result_position+i];
                                    listR[result_position+1+i] = listER[result_position+i];
                                }

                                // The count goes up only after the copy, because the loops above
                                // use the old count.
                                evtMembers++;

                                editFlag = true;
                                modeFlag = 2;

                                // Prevents a second Task_Event_New while one is pending.
                                // onPostExecute clears p_Dlg.
                                if (p_Dlg == null) {
                                    p_Dlg = new ProgressDialog(MainActivity.this);
                                    p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    p_Dlg.setMessage(getString(R.string.updating));
                                    p_Dlg.show();

                                    new Task_Event_New().execute(new String[0]);
                                }
                            }
                        }
                    });
                }
            }
        });

        // ---------------------------------------------------------
        // リンク追加ボタン（リンク先を選択）

        fa5.setOnClickListener(new View.OnClickListener() {
            // The same flow as the source button above, with the roles swapped. The source is
            // fixed on the tapped row (spinner_a is disabled) and only the target is chosen.
            public void onClick(View view) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeViewAt(1);
                modeFlag = 2;

                // タップ位置からリスト位置を算出
                double flickX_s = setting_screen_width - flickX * setting_x_cf;
                double flickY_s = flickY * setting_y_cf;
                double real_s = mRenderer.getXAxisMin() + ( (mRenderer.getXAxisMax()-mRenderer.getXAxisMin()) * (flickY_s-setting_topMargin)/(setting_originY-setting_topMargin) );
                flickNum = (int) Math.round(real_s) - 1 + minRng;

                if (flickNum >= 0 && flickNum < viewBios && flickX_s < setting_originX) {

                    result_position = 0;
                    for (int i = 0; i < members; i++) {
                        if (listF[i] == 1 || listE[i] == 1) {
                            flickNum = flickNum-1;
                        }
                        if (flickNum < 0) {
                            break;
                        }
                        result_position++;
                    }

                    listV = new String[members];
                    for (int i = 0; i < members; i++) {
                        listV[i] = getString(R.string.spinner , listJ[i] , listK[i] , listA[i]);
                    }

                    View link_alert = LayoutInflater.from(MainActivity.this).inflate(R.layout.input_link, null);

                    final TextView p1 = (TextView)link_alert.findViewById(R.id.link_textView2);
                    final TextView p2 = (TextView)link_alert.findViewById(R.id.link_textView3);
                    final TextView p3 = (TextView)link_alert.findViewById(R.id.link_textView4);

                    final TextView q1 = (TextView)link_alert.findViewById(R.id.link_textView6);
                    final TextView q2 = (TextView)link_alert.findViewById(R.id.link_textView7);
                    final TextView q3 = (TextView)link_alert.findViewById(R.id.link_textView8);

                    final Spinner spinner_a = (Spinner)link_alert.findViewById(R.id.link_spinner1);
                    final Spinner spinner_b = (Spinner)link_alert.findViewById(R.id.link_spinner2);

                    TextView fa = (TextView) link_alert.findViewById(R.id.link_arrow);
                    fa.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_a.setAdapter(adapter);
                    spinner_b.setAdapter(adapter);

                    spinner_a.setSelection(result_position);
                    spinner_b.setSelection(result_position);

                    p1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    p2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    p3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[result_position]) , jdnToWeekday((long) listC[result_position])) );//開始日
                    q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[result_position]) , jdnToWeekday((long) listB[result_position])) );//終了日
                    q3.setText(String.format(getString(R.string.link_owr) , listG[result_position]));

                    spinner_a.setEnabled(false);

                    // Only the target spinner refreshes q1..q3, since the source cannot change.
                    spinner_b.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            q1.setText(String.format(getString(R.string.link_from) , jdnToYmd((long) listC[position]) , jdnToWeekday((long) listC[position])) );//開始日
                            q2.setText(String.format(getString(R.string.link_to) , jdnToYmd((long) listB[position]) , jdnToWeekday((long) listB[position])) );//終了日
                            q3.setText(String.format(getString(R.string.link_owr) , listG[position]));

                        }
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    addContentView(link_alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    modeFlag = 4;

                    // キャンセル
                    final TextView link_delete = link_alert.findViewById(R.id.il_delete);
                    final TextView cancel = (TextView)link_alert.findViewById(R.id.il_cancel);
                    final TextView update = (TextView)link_alert.findViewById(R.id.il_update);
                    link_delete.setText("");
                    update.setText(getString(R.string.addLink));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                            rootView.removeViewAt(1);
                            modeFlag = 2;
                        }
                    });

                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ( spinner_a.getSelectedItemPosition() == spinner_b.getSelectedItemPosition() ) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.linkAsk))
                                        .setCancelable(false)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {

                                for (int a = 0; a < evtMembers; a++) {
                                    if (listO[a] == listJ[spinner_a.getSelectedItemPosition()] && listP[a] == listK[spinner_a.getSelectedItemPosition()] && listQ[a] == listJ[spinner_b.getSelectedItemPosition()] && listR[a] == listK[spinner_b.getSelectedItemPosition()]) {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setMessage(getString(R.string.linkExs))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", null)
                                                .show();
                                        return;
                                    }
                                }

                                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                                rootView.removeViewAt(1);

                                // 挿入位置を検索（リンク元 X, Y, リンク先 X, Y の順）
                                result_position = evtMembers;
                                for (int i = 0; i < evtMembers; i++) {
                                    if (listO[i] == listJ[spinner_a.getSelectedItemPosition()]) {
                                        for (int b = i; b < evtMembers; b++) {
                                            if (listO[b] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                result_position = b;
                                                break;
                                            } else if (listP[b] == listK[spinner_a.getSelectedItemPosition()]) {
                                                for (int c = b; c < evtMembers; c++) {
                                                    if (listO[c] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                        result_position = c;
                                                        break;
                                                    } else if (listO[c] == listJ[spinner_a.getSelectedItemPosition()] && listP[c] > listK[spinner_a.getSelectedItemPosition()]) { //同じX,先
                                                        result_position = c;
                                                        break;
                                                    } else if (listQ[c] == listJ[spinner_b.getSelectedItemPosition()]) {
                                                        for (int d = c; d < evtMembers; d++) {
                                                            if (listO[d] > listJ[spinner_a.getSelectedItemPosition()]) { //先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] > listK[spinner_a.getSelectedItemPosition()]) { //同じx,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listO[d] == listJ[spinner_a.getSelectedItemPosition()] && listP[d] == listK[spinner_a.getSelectedItemPosition()] && listQ[d] > listJ[spinner_b.getSelectedItemPosition()]) { //同じX,同じY,先
                                                                result_position = d;
                                                                break;
                                                            } else if (listR[d] > listK[spinner_b.getSelectedItemPosition()]) {
                                                                result_position = d;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (listQ[c] > listJ[spinner_b.getSelectedItemPosition()]) {
                                                            result_position = c;
                                                            break;
                                                        }
                                                    }
                                                    if (result_position != evtMembers) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (listP[b] > listK[spinner_a.getSelectedItemPosition()]) { //Yが後
                                                    result_position = b;
                                                    break;
                                                }
                                            }
                                            if (result_position != evtMembers) {
                                                break;
                                            }
                                        }
                                        if (result_position != evtMembers) {
                                            break;
                                        }
                                    } else {
                                        if (listO[i] > listJ[spinner_a.getSelectedItemPosition()]) { //Xが後
                                            result_position = i;
                                            break;
                                        }
                                    }
                                }

                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];

                                for (int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }

                                listO = new int[evtMembers+1];
                                listP = new int[evtMembers+1];
                                listQ = new int[evtMembers+1];
                                listR = new int[evtMembers+1];

                                for (int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }

                                listO[result_position] = listJ[spinner_a.getSelectedItemPosition()];
                                listP[result_position] = listK[spinner_a.getSelectedItemPosition()];
                                listQ[result_position] = listJ[spinner_b.getSelectedItemPosition()];
                                listR[result_position] = listK[spinner_b.getSelectedItemPosition()];

                                for (int i = 0; i < (evtMembers-result_position); i++) {
                                    listO[result_position+1+i] = listEO[result_position+i];
                                    listP[result_position+1+i] = listEP[result_position+i];
                                    listQ[result_position+1+i] = listEQ[result_position+i];
                                    listR[result_position+1+i] = listER[result_position+i];
                                }

                                evtMembers++;

                                editFlag = true;
                                modeFlag = 2;

                                if (p_Dlg == null) {
                                    p_Dlg = new ProgressDialog(MainActivity.this);
                                    p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    p_Dlg.setMessage(getString(R.string.updating));
                                    p_Dlg.show();

                                    new Task_Event_New().execute(new String[0]);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    void showDayCountDialog(TextView to_date, TextView from_date, TextView endWeekday, TextView periodText, View view) {//最終日から入力ダイアログを始める場合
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
            // The maximum lets the period grow by up to 364 days beyond its current length; a
            // start after the end counts as 0 there. The minimum of 1 keeps the end date from
            // falling before the start date. For example, 2024.01.01 to 2024.01.10 gives 10, so
            // the range is 1 to 374.
            picker.setMaxValue((int) Math.max(dayC, 0) + 364);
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
                        endWeekday.setText(String.format(getString(R.string.brackets), jdnToWeekday(toDate)));
                        periodText.setText(String.format(getString(R.string.period), picker.getValue()));

                    })
                    //入力したNGボタンを押下したときのボタン処理
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    }).show();
        }
    }

    void showChangeDateDialog(TextView to_date, TextView from_date, TextView periodText, TextView startWeekday, TextView endWeekday, View view) {//テキストから日付入力ダイアログのどれを始める場合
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
                        periodText.setText(String.format(getString(R.string.period), period));
                        startWeekday.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(from_date.getText().toString()))));
                        if (listE[result_position] == 0) {
                            to_date.setText(date);
                            endWeekday.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(to_date.getText().toString()))));
                            periodText.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1)));
                        } else {
                            // Choice 0 keeps the end date, so the period changes instead.
                            if (which == 1) {
                                String toDate = yyyymmddPlusDays(date, dayC);
                                to_date.setText(toDate);
                                endWeekday.setText(String.format(getString(R.string.brackets), jdnToWeekday(yyyymmddToJdn(to_date.getText().toString()))));
                                periodText.setText(String.format(getString(R.string.period), (int) (yyyymmddToJdn(to_date.getText().toString()) - yyyymmddToJdn(from_date.getText().toString()) + 1)));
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

    /**
     * Checks the edit form and writes its values into the row at result_position. If the order or
     * sub-order changed, moves that row, or its block, through all row arrays and renumbers listO
     * to listR to match. It then starts Task_Bio_New behind the progress dialog.
     */
    void onTaskEditConfirm(
            EditText titleEdit,
            TextView endDate,
            TextView startDate,
            EditText memoEdit,
            EditText personEdit,
            SeekBar progressSeek,
            TextView budgetTime,
            TextView consumedTime,
            EditText wbsXEdit,
            int oldWbsX,
            EditText wbsYEdit,
            int oldWbsY,
            View view) {

        // Checks run in order: empty title, end year, start year, then date order. Each failure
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
        }else if(Integer.parseInt(endDate.getText().toString().substring(0,4)) > 2100){
            //年数が大きすぎる
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this);
            alert.setMessage(getString(R.string.dateLng));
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
        }else if(Integer.parseInt(startDate.getText().toString().substring(0, 4) + startDate.getText().toString().substring(5, 7) + startDate.getText().toString().substring(8, 10)) > Integer.parseInt(endDate.getText().toString().substring(0, 4) + endDate.getText().toString().substring(5, 7) + endDate.getText().toString().substring(8, 10))){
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
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.removeViewAt(1);

            //値をセット
            listA[result_position] = titleEdit.getText().toString();

            int j_year;
            int j_month;
            int j_date;
            //開始日
            j_year = Integer.parseInt(endDate.getText().toString().substring(0, 4));
            j_month= Integer.parseInt(endDate.getText().toString().substring(5, 7));
            j_date = Integer.parseInt(endDate.getText().toString().substring(8, 10));
            listB[result_position] = ymdToJdn(j_year, j_month, j_date);

            j_year = Integer.parseInt(startDate.getText().toString().substring(0, 4));
            j_month = Integer.parseInt(startDate.getText().toString().substring(5, 7));
            j_date = Integer.parseInt(startDate.getText().toString().substring(8, 10));
            listC[result_position] = ymdToJdn(j_year, j_month, j_date);

            listD[result_position] = memoEdit.getText().toString();
            listG[result_position] = personEdit.getText().toString();
            listH[result_position] = progressSeek.getProgress();
            listI[result_position] = tempColor;
            listL[result_position] = hourConvert(budgetTime.getText().toString());
            listM[result_position] = hourConvert(consumedTime.getText().toString());

            // Reordering runs only when the order in wbsXEdit or the sub-order in wbsYEdit differs
            // from oldWbsX or oldWbsY. Both fields must hold integer text, or parseInt throws.
            if ((Integer.parseInt(wbsXEdit.getText().toString()) != oldWbsX) || (Integer.parseInt(wbsYEdit.getText().toString()) != oldWbsY)) {//順位に変化がある場合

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
                    if (Integer.parseInt(wbsXEdit.getText().toString()) > listJ[members - 1]) {//出力順を末尾タスクより大きくした時
                        t_members = listJ[members - 1];
                        result_sub_position = members - 1;

                    } else if (Integer.parseInt(wbsXEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = 0;


                    } else if (Integer.parseInt(wbsXEdit.getText().toString()) > listJ[result_position]) {
                        t_members = Integer.parseInt(wbsXEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(wbsXEdit.getText().toString()) == listJ[members - 1 - i]) {

                                result_sub_position = members - 1 - i;
                                break;
                            }
                        }

                    } else {
                        t_members = Integer.parseInt(wbsXEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(wbsXEdit.getText().toString()) == listJ[i]) {

                                result_sub_position = i;
                                break;
                            }
                        }
                    }


                    if (result_sub_position > result_position) { //出力順を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            // The tests read the snapshot listEO, not listO, so an entry just set
                            // to t_members is not decremented again by the first test. Example:
                            // oldWbsX = 2, t_members = 5 turns 3, 4, 5 into 2, 3, 4 and 2 into 5.
                            if (listEO[i] > oldWbsX && listEO[i] <= t_members) { listO[i] = listO[i] - 1;}
                            if (listEO[i] == oldWbsX) { listO[i] = t_members;}

                            if (listEQ[i] > oldWbsX && listEQ[i] <= t_members) { listQ[i] = listQ[i] - 1;}
                            if (listEQ[i] == oldWbsX) { listQ[i] = t_members;}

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

                            // Mirror of the later move: entries in [t_members, oldWbsX) go up by one
                            // and oldWbsX becomes t_members. Example: oldWbsX = 5, t_members = 2 turns
                            // 2, 3, 4 into 3, 4, 5 and 5 into 2.
                            if (listEO[i] < oldWbsX && listEO[i] >= t_members) { listO[i] = listO[i] + 1;}
                            if (listEO[i] == oldWbsX) { listO[i] = t_members;}

                            if (listEQ[i] < oldWbsX && listEQ[i] >= t_members) { listQ[i] = listQ[i] + 1;}
                            if (listEQ[i] == oldWbsX) { listQ[i] = t_members;}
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

                    if (Integer.parseInt(wbsXEdit.getText().toString()) > listJ[members - 1]) {//出力順を末尾タスクより大きくした時
                        t_members = listJ[members - 1];
                        // Subtracting sub_task_count places the block so its last row ends on the
                        // last row. Example: members 10, sub_task_count 2 gives index 7, and the
                        // block fills rows 7 to 9.
                        result_sub_position = members - 1 - sub_task_count;

                    } else if (Integer.parseInt(wbsXEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = 0;


                    } else if (Integer.parseInt(wbsXEdit.getText().toString()) > listJ[result_position]) {
                        t_members = Integer.parseInt(wbsXEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(wbsXEdit.getText().toString()) == listJ[members - 1 - i]) {

                                result_sub_position = members - 1 - i - sub_task_count;
                                break;
                            }
                        }

                    } else {
                        t_members = Integer.parseInt(wbsXEdit.getText().toString());
                        for (int i = 0; i < members - 1; i++) {
                            if (Integer.parseInt(wbsXEdit.getText().toString()) == listJ[i]) {

                                result_sub_position = i;
                                break;
                            }
                        }
                    }

                    if (result_sub_position > result_position) { //出力順を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            if (listEO[i] > oldWbsX && listEO[i] <= t_members) { listO[i] = listO[i] - 1;}
                            if (listEO[i] == oldWbsX) { listO[i] = t_members;}

                            if (listEQ[i] > oldWbsX && listEQ[i] <= t_members) { listQ[i] = listQ[i] - 1;}
                            if (listEQ[i] == oldWbsX) { listQ[i] = t_members;}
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

                            if (listEO[i] < oldWbsX && listEO[i] >= t_members) { listO[i] = listO[i] + 1;}
                            if (listEO[i] == oldWbsX) { listO[i] = t_members;}

                            if (listEQ[i] < oldWbsX && listEQ[i] >= t_members) { listQ[i] = listQ[i] + 1;}
                            if (listEQ[i] == oldWbsX) { listQ[i] = t_members;}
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
                    if (Integer.parseInt(wbsYEdit.getText().toString()) > sub_task_count) {//出力順を末尾タスクより大きくした時
                        t_members = sub_task_count;
                        // Target index is the group's first row plus t_members - 1. Example:
                        // result_position 10 with listK 2 means the group starts at 9, so
                        // t_members 4 gives index 12.
                        result_sub_position = t_members + result_position - (listK[result_position]);

                    } else if (Integer.parseInt(wbsYEdit.getText().toString()) == 1) {
                        t_members = 1;
                        result_sub_position = result_position - (listK[result_position]) + t_members;

                    } else {
                        t_members = Integer.parseInt(wbsYEdit.getText().toString());
                        result_sub_position = t_members + result_position - (listK[result_position]);
                    }

                    if (result_sub_position > result_position) { //順番を後にする場合（大きい方にする）

                        for (int i = 0; i < evtMembers; i++) {

                            // listP is shifted on entries whose listEO equals oldWbsX, listR on
                            // those whose listEQ does. listO and listQ stay unchanged here.
                            if (listEO[i] == oldWbsX) {
                                if (listEP[i] > oldWbsY && listEP[i] <= t_members) { listP[i] = listP[i] - 1;}
                            }
                            if (listEO[i] == oldWbsX && listEP[i] == oldWbsY) { listP[i] = t_members;}

                            if (listEQ[i] == oldWbsX) {
                                if (listER[i] > oldWbsY && listER[i] <= t_members) { listR[i] = listR[i] - 1;}
                            }
                            if (listEQ[i] == oldWbsX && listER[i] == oldWbsY) { listR[i] = t_members;}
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

                            if (listEO[i] == oldWbsX) {
                                if (listEP[i] < oldWbsY && listEP[i] >= t_members) { listP[i] = listP[i] + 1;}
                            }
                            if (listEO[i] == oldWbsX && listEP[i] == oldWbsY) { listP[i] = t_members;}

                            if (listEQ[i] == oldWbsX){
                                if(listER[i] < oldWbsY && listER[i] >= t_members) { listR[i] = listR[i] + 1;}
                            }
                            if (listEQ[i] == oldWbsX && listER[i] == oldWbsY) { listR[i] = t_members;}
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

    /**
     * Rebuilds series, renderers, labels and chart types for only the slots minRng..maxRng around
     * the current view, then calls YInit. Renderers must be added in series order.
     */
    protected void RangeUpdate() {
        mRenderer.clearXTextLabels();
        double xMinOld = mRenderer.getXAxisMin();
        double xMaxOld = mRenderer.getXAxisMax();
        int minRngOld = minRng;
        // The stored minRng is an absolute slot offset, while the axis min is relative to the
        // current window. Adding them gives the absolute first visible slot. Backing off one
        // window width then leaves a full window of bars before it.
        minRng = minRng + (int) mRenderer.getXAxisMin();
        minRng = minRng - setting_numberOfBiography;
        if (minRng < 0) {
            minRng = 0;
        }
        // The loaded range is three windows wide and clamped to the last slot. Example: axis min
        // 25, minRng 0 and setting_numberOfBiography 10 give minRng 15 and maxRng 44, or viewBios
        // - 1 if that is smaller.
        maxRng = minRng + (setting_numberOfBiography * 3) - 1;
        if (maxRng + 1 > viewBios) {
            maxRng = viewBios - 1;
        }
        // Shift the axis by however far minRng moved so the same bars stay on screen. With the
        // example above, an axis of 25 to 35 becomes 10 to 20.
        mRenderer.setXAxisMin(xMinOld - (minRng - minRngOld));
        mRenderer.setXAxisMax(xMaxOld - (minRng - minRngOld));
        int i;
        int j;
        int k;
        // The count is read once because each removal at index 0 shrinks the dataset.
        int mSeriesCount = mDataSet.getSeriesCount();
        for (i = 0; i < mSeriesCount; i++) {
            mDataSet.removeSeries(0);
        }
        // values holds exactly two arrays, so length must not exceed 2. Each array must hold at
        // least maxRng + 1 entries.
        values = new ArrayList<>();
        values.add(listRB);
        values.add(listRC);
        for (j = 0; j < length; j++) {
            CategorySeries mSeries = new CategorySeries(titles[j]);
            double[] trajectoryValues = values.get(j);
            // Only slots minRng..maxRng become bars, so every later x in this method subtracts
            // minRng to line up with them.
            for (k = minRng; k < maxRng + 1; k++) {
                mSeries.add(trajectoryValues[k]);
            }
            mDataSet.addSeries(mSeries.toXYSeries());
        }
        mRenderer.removeAllRenderers();
        for (j = 0; j < length; j++) {
            XYSeriesRenderer barTrajectoryR = new XYSeriesRenderer();
            barTrajectoryR.setColor(colors[j]);
            barTrajectoryR.setAnnotationsTextSize(setting_textSize);
            mRenderer.addSeriesRenderer(barTrajectoryR);
        }
        XYSeries dateS = new XYSeries("income");
        // Today's line runs from x 0 to one past the larger of setting_numberOfBiography and
        // members, whatever range is loaded.
        dateS.add(0, todayToJdn());
        if (setting_numberOfBiography > members) {
            dateS.add(setting_numberOfBiography + 1, todayToJdn());
        } else {
            dateS.add(members + 1, todayToJdn());
        }
        mDataSet.addSeries(dateS);
        XYSeriesRenderer dateR = new XYSeriesRenderer();
        dateR.setColor(Color.RED);
        dateR.setStroke(BasicStroke.DASHED);
        dateR.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(dateR);
        double yAxisMin = mRenderer.getYAxisMin();
        double yAxisMax = mRenderer.getYAxisMax();
        // Example: a y axis of 100 to 200 gives minTm 0 and maxTm 300.
        minTm = yAxisMin - yAxisMax + yAxisMin; //minとmaxは、左右にはずれてもイベント線の一部がキャンバスに入る場合に対応
        maxTm = yAxisMax + yAxisMax - yAxisMin; //minとmaxは、左右にはずれてもイベント線の一部がキャンバスに入る場合に対応
        int series_order_index;
        viewEvents = 0;
        series_order_index = 0;
        // Slot counting: type 0 and 1 entries always take a slot, and type 2 entries take one only
        // when listF is 1. The link and label loops below count the same slots, so their x
        // positions agree.
        for (i = 0 ; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    series_order_index = series_order_index + 1;
                }
            } else if (listE[i] == 0) {
                if(series_order_index >= minRng && series_order_index <= maxRng) {
                    if (listC[i] > minTm && listC[i] < maxTm) {
                        XYSeries eventStartSS = new XYSeries("income");
                        eventStartSS.add(series_order_index + 1 - minRng, listC[i]);
                        mDataSet.addSeries(eventStartSS);
                        viewEvents = viewEvents + 1;
                        XYSeriesRenderer eventStartR = new XYSeriesRenderer();
                        eventStartR.setColor(Color.rgb(setting_color_event_red, setting_color_event_green, setting_color_event_blue));
                        eventStartR.setPointStyle(PointStyle.DIAMOND);
                        eventStartR.setFillPoints(true);
                        eventStartR.setLineWidth(lineWidth);
                        eventStartR.setAnnotationsTextSize(setting_textSize);
                        eventStartR.setAnnotationsTextAlign(Paint.Align.LEFT);
                        eventStartR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                        mRenderer.addSeriesRenderer(eventStartR);
                    }
                }
                series_order_index = series_order_index + 1;
            } else if (listE[i] == 1) {
                if(series_order_index >= minRng && series_order_index <= maxRng) {
                    // Shown if either end lies in the widened range, or if the segment spans the
                    // whole of it.
                    if ((listC[i] > minTm && listC[i] < maxTm) || (listB[i] > minTm && listB[i] < maxTm) || (listC[i] < minTm && listB[i] > maxTm)) {
                        XYSeries eventStartSS = new XYSeries("income");
                        eventStartSS.add(series_order_index + 1 - minRng, listC[i]);
                        // The second point sits 0.001 left of the first, so the two ends keep
                        // distinct x values and the segment draws almost vertically at that slot.
                        eventStartSS.add(series_order_index + 0.999 - minRng, listB[i]);
                        mDataSet.addSeries(eventStartSS);
                        viewEvents = viewEvents + 1;
                        XYSeriesRenderer eventStartR = new XYSeriesRenderer();
                        // listI[i] must start with six hex digits, read in pairs as red, green and
                        // blue. A shorter string throws StringIndexOutOfBoundsException and
                        // non-hex text throws NumberFormatException.
                        eventStartR.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16), Integer.parseInt(listI[i].substring(2, 4), 16), Integer.parseInt(listI[i].substring(4, 6), 16)));
                        eventStartR.setPointStyle(PointStyle.DIAMOND);
                        eventStartR.setFillPoints(true);
                        eventStartR.setLineWidth(lineWidth);
                        eventStartR.setAnnotationsTextSize(setting_textSize);
                        eventStartR.setAnnotationsTextAlign(Paint.Align.LEFT);
                        eventStartR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                        mRenderer.addSeriesRenderer(eventStartR);
                    }
                }
                series_order_index = series_order_index + 1;
            }
        }
        viewLinks = 0;
        // Each link j joins the first listF 1 entry matching listO and listP to the first listF 1
        // entry matching listQ and listR. At most one link is drawn per j, none when either end is
        // not found, and an entry is never linked to itself.
        for (j = 0 ; j < evtMembers; j++) {
            int series_order_indexl = 0;
            for (i = 0 ; i < members; i++) {
                if (listF[i] == 1) {
                    if ((listO[j] == listJ[i]) && (listP[j] == listK[i])) {
                        int series_order_indexY = 0;
                        // series_order_indexY counts hidden type 2 entries before k, turning k
                        // into a slot the same way series_order_indexl does for i.
                        for (k = 0 ; k < members; k++) {
                            if (listF[k] == 1) {
                                // Points go in ascending x: a horizontal run at listB[i] between
                                // the two slots, then a near-vertical step at slot k to listC[k].
                                // The <= and >= branches produce the same points, so equal values
                                // simply take the first branch.
                                if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] <= listC[k] && (i > k)) {
                                    // Links are not limited to minRng..maxRng here; their x is
                                    // only shifted by minRng.
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(k + 0.999 - series_order_indexY - minRng, listC[k]);
                                    eventLS.add(k + 1 - series_order_indexY - minRng, listB[i]);
                                    eventLS.add((i + 1 - series_order_indexl - minRng), listB[i]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] <= listC[k] && (i < k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(i + 1 - series_order_indexl - minRng, listB[i]);
                                    eventLS.add(k + 0.999 - series_order_indexY - minRng, listB[i]);
                                    eventLS.add(k + 1 - series_order_indexY - minRng, listC[k]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] >= listC[k] && (i > k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(k + 0.999 - series_order_indexY - minRng, listC[k]);
                                    eventLS.add(k + 1 - series_order_indexY - minRng, listB[i]);
                                    eventLS.add((i + 1 - series_order_indexl - minRng), listB[i]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] >= listC[k] && (i < k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(i + 1 - series_order_indexl - minRng, listB[i]);
                                    eventLS.add(k + 0.999 - series_order_indexY - minRng, listB[i]);
                                    eventLS.add(k + 1 - series_order_indexY - minRng, listC[k]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                }
                            } else if (listE[k] == 2) {
                                series_order_indexY = series_order_indexY + 1;
                            }
                        }
                        break;
                    }
                } else {
                    if (listE[i] == 2) {
                        series_order_indexl = series_order_indexl + 1;
                    }
                }
            }
        }
        // One renderer per link, added after all link series so that renderer indices keep
        // matching series indices.
        for (i = 0 ; i < viewLinks; i++) {
            XYSeriesRenderer eventLR = new XYSeriesRenderer();
            eventLR.setColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            eventLR.setFillPoints(true);
            eventLR.setLineWidth(linkWidth);
            eventLR.setAnnotationsTextSize(setting_textSize);
            eventLR.setAnnotationsTextAlign(Paint.Align.LEFT);
            eventLR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer.addSeriesRenderer(eventLR);
        }
        // Here series_order_index counts hidden type 2 entries (listF not 1), so i minus it is the
        // same slot used by the events loop.
        series_order_index = 0;
        for (i = 0 ; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    if((i - series_order_index) >= minRng && (i - series_order_index) <= maxRng) {
                        mRenderer.addXTextLabel((i - series_order_index + 1 - minRng), listA[i]);
                    }
                } else {
                    series_order_index = series_order_index + 1;
                }
            } else if (listE[i] == 1) {
                if (listF[i] == 1) {
                    if((i - series_order_index) >= minRng && (i - series_order_index) <= maxRng) {
                        // Type 1 labels are prefixed with "- " when listF is 1 and "+ " otherwise.
                        mRenderer.addXTextLabel((i - series_order_index + 1 - minRng), "- " + listA[i]);
                    }
                } else {
                    if((i - series_order_index) >= minRng && (i - series_order_index) <= maxRng) {
                        mRenderer.addXTextLabel((i - series_order_index + 1 - minRng), "+ " + listA[i]);
                    }
                }
            } else {
                if((i - series_order_index) >= minRng && (i - series_order_index) <= maxRng) {
                    mRenderer.addXTextLabel((i - series_order_index + 1 - minRng), listA[i]);
                }
            }
        }
        // Chart types are matched to series by index: 0 and 1 are bars, 2 is the today line, then
        // events, then links. This layout lines up only while length is 2, and the renderers above
        // were added in the same order.
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 3];
        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
        for (i = 0 ; i < viewEvents + viewLinks + 1; i++) {
            types[i + 2] = new CombinedXYChart.XYCombinedChartDef("Line", i + 2);
        }
        YInit();
    }

    /**
     * Same rebuild as RangeUpdate, but over all viewBios slots with no visibility filtering and no
     * minRng offset. It ends with YInitFull instead of YInit.
     */
    protected void FullUpdate() {
        mRenderer.clearXTextLabels();
        int i;
        int j;
        int k;
        int mSeriesCount = mDataSet.getSeriesCount();
        for (i = 0; i < mSeriesCount; i++) {
            mDataSet.removeSeries(0);
        }
        values = new ArrayList<>();
        values.add(listRB);
        values.add(listRC);
        for (j = 0; j < length; j++) {
            CategorySeries mSeries = new CategorySeries(titles[j]);
            double[] trajectoryValues = values.get(j);
            // Each of the two value arrays needs at least viewBios entries.
            for (k = 0; k < viewBios; k++) {
                mSeries.add(trajectoryValues[k]);
            }
            mDataSet.addSeries(mSeries.toXYSeries());
        }
        mRenderer.removeAllRenderers();
        for (j = 0; j < length; j++) {
            XYSeriesRenderer barTrajectoryR = new XYSeriesRenderer();
            barTrajectoryR.setColor(colors[j]);
            barTrajectoryR.setAnnotationsTextSize(setting_textSize);
            mRenderer.addSeriesRenderer(barTrajectoryR);
        }
        XYSeries dateS = new XYSeries("income");
        dateS.add(0, todayToJdn());
        if (setting_numberOfBiography > members) {
            dateS.add(setting_numberOfBiography + 1, todayToJdn());
        } else {
            dateS.add(members + 1, todayToJdn());
        }
        mDataSet.addSeries(dateS);
        XYSeriesRenderer dateR = new XYSeriesRenderer();
        dateR.setColor(Color.RED);
        dateR.setStroke(BasicStroke.DASHED);
        dateR.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(dateR);
        double yAxisMin = mRenderer.getYAxisMin();
        double yAxisMax = mRenderer.getYAxisMax();
        minTm = yAxisMin - yAxisMax + yAxisMin; //minとmaxは、左右にはずれてもイベント線の一部がキャンバスに入る場合に対応
        maxTm = yAxisMax + yAxisMax - yAxisMin; //minとmaxは、左右にはずれてもイベント線の一部がキャンバスに入る場合に対応
        int series_order_index;
        viewEvents = 0;
        series_order_index = 0;
        for (i = 0 ; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    series_order_index = series_order_index + 1;
                }
            } else if (listE[i] == 0) {
                XYSeries eventStartSS = new XYSeries("income");
                eventStartSS.add(series_order_index + 1, listC[i]);
                mDataSet.addSeries(eventStartSS);
                viewEvents = viewEvents + 1;
                XYSeriesRenderer eventStartR = new XYSeriesRenderer();
                eventStartR.setColor(Color.rgb(setting_color_event_red, setting_color_event_green, setting_color_event_blue));
                eventStartR.setPointStyle(PointStyle.DIAMOND);
                eventStartR.setFillPoints(true);
                eventStartR.setLineWidth(lineWidth);
                eventStartR.setAnnotationsTextSize(setting_textSize);
                eventStartR.setAnnotationsTextAlign(Paint.Align.LEFT);
                eventStartR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                mRenderer.addSeriesRenderer(eventStartR);
                series_order_index = series_order_index + 1;
            } else if (listE[i] == 1) {
                XYSeries eventStartSS = new XYSeries("income");
                eventStartSS.add(series_order_index + 1, listC[i]);
                eventStartSS.add(series_order_index + 0.999, listB[i]);
                mDataSet.addSeries(eventStartSS);
                viewEvents = viewEvents + 1;
                XYSeriesRenderer eventStartR = new XYSeriesRenderer();
                eventStartR.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16), Integer.parseInt(listI[i].substring(2, 4), 16), Integer.parseInt(listI[i].substring(4, 6), 16)));
                eventStartR.setPointStyle(PointStyle.DIAMOND);
                eventStartR.setFillPoints(true);
                eventStartR.setLineWidth(lineWidth);
                eventStartR.setAnnotationsTextSize(setting_textSize);
                eventStartR.setAnnotationsTextAlign(Paint.Align.LEFT);
                eventStartR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                mRenderer.addSeriesRenderer(eventStartR);
                series_order_index = series_order_index + 1;
            }
        }
        viewLinks = 0;
        // Same link matching and point order as in RangeUpdate, without the minRng shift or any
        // range check.
        for (j = 0 ; j < evtMembers; j++) {
            int series_order_indexl = 0;
            for (i = 0 ; i < members; i++) {
                if (listF[i] == 1) {
                    if ((listO[j] == listJ[i]) && (listP[j] == listK[i])) {
                        int series_order_indexY = 0;
                        for (k = 0 ; k < members; k++) {
                            if (listF[k] == 1) {
                                if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] <= listC[k] && (i > k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(k + 0.999 - series_order_indexY, listC[k]);
                                    eventLS.add(k + 1 - series_order_indexY, listB[i]);
                                    eventLS.add((i + 1 - series_order_indexl), listB[i]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] <= listC[k] && (i < k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(i + 1 - series_order_indexl, listB[i]);
                                    eventLS.add(k + 0.999 - series_order_indexY, listB[i]);
                                    eventLS.add(k + 1 - series_order_indexY, listC[k]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] >= listC[k] && (i > k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(k + 0.999 - series_order_indexY, listC[k]);
                                    eventLS.add(k + 1 - series_order_indexY, listB[i]);
                                    eventLS.add((i + 1 - series_order_indexl), listB[i]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                } else if ((listQ[j] == listJ[k]) && (listR[j] == listK[k]) && listB[i] >= listC[k] && (i < k)) {
                                    XYSeries eventLS = new XYSeries("income");
                                    eventLS.add(i + 1 - series_order_indexl, listB[i]);
                                    eventLS.add(k + 0.999 - series_order_indexY, listB[i]);
                                    eventLS.add(k + 1 - series_order_indexY, listC[k]);
                                    mDataSet.addSeries(eventLS);
                                    viewLinks = viewLinks + 1;
                                    break;
                                }
                            } else if (listE[k] == 2) {
                                series_order_indexY = series_order_indexY + 1;
                            }
                        }
                        break;
                    }
                } else {
                    if (listE[i] == 2) {
                        series_order_indexl = series_order_indexl + 1;
                    }
                }
            }
        }
        for (i = 0 ; i < viewLinks; i++) {
            XYSeriesRenderer eventLR = new XYSeriesRenderer();
            eventLR.setColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            eventLR.setFillPoints(true);
            eventLR.setLineWidth(linkWidth);
            eventLR.setAnnotationsTextSize(setting_textSize);
            eventLR.setAnnotationsTextAlign(Paint.Align.LEFT);
            eventLR.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer.addSeriesRenderer(eventLR);
        }
        // Every slot gets a label here. Hidden type 2 entries get none and shift later labels left
        // by one.
        series_order_index = 0;
        for (i = 0 ; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    mRenderer.addXTextLabel((i - series_order_index + 1), listA[i]);
                } else {
                    series_order_index = series_order_index + 1;
                }
            } else if (listE[i] == 1) {
                if (listF[i] == 1) {
                    mRenderer.addXTextLabel((i - series_order_index + 1), "- " + listA[i]);
                } else {
                    mRenderer.addXTextLabel((i - series_order_index + 1), "+ " + listA[i]);
                }
            } else {
                mRenderer.addXTextLabel((i - series_order_index + 1), listA[i]);
            }
        }
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 3];
        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
        for (i = 0 ; i < viewEvents + viewLinks + 1; i++) {
            types[i + 2] = new CombinedXYChart.XYCombinedChartDef("Line", i + 2);
        }
        YInitFull();
    }

    /**
     * Restores the x window and lets panning reach members + 20 on x. setPanLimits takes minX,
     * maxX, minY and maxY, and the other three stay 0. Example: 30 members allow panning to 50.
     */
    protected void TextUpdate() {
        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);
        panLimits[1] = members + 20.0;
        mRenderer.setPanLimits(panLimits);
        mRenderer.setBarSpacing(setting_barSpace);
    }

	/**
	 * Rebuilds the listR* arrays from the full Bios lists, dropping every entry with listE 2 and
	 * listF 0. viewBios ends up equal to the number of kept entries, so the second loop fills the
	 * arrays exactly.
	 */
	protected void RealUpdate(){	//List Update of Bios
		viewBios = members;

		for (int i = 0; i < members; i++) {
			if (listE[i] == 2) {
				if (listF[i] == 0) {
					viewBios--;
				}
			}
		}

		int ii=0;
		listRB = new double[viewBios];
		listRC = new double[viewBios];
		listRJ = new int[viewBios];
		listRE = new int[viewBios];
		// This loop must skip exactly the entries the counting loop subtracted, or ii runs past
		// viewBios or leaves trailing zeros.
		for(int i = 0; i < members; i++){
			if (listE[i] == 2) {
				if (listF[i] == 1) {
					listRB[ii] = listB[i];
					listRC[ii] = listC[i];
					listRJ[ii] = listJ[i];
					listRE[ii] = 2;		//For Branch
				} else {
					continue;
				}
			} else if (listE[i] == 0) {
				// Entries that are not type 2 get the same min and max, so they are drawn as a
				// single point at listC.
				listRB[ii] = listC[i];
				listRC[ii] = listC[i];
				listRJ[ii] = listJ[i];
				listRE[ii] = 0;		//For Compatibility
			} else {
				listRB[ii] = listC[i];
				listRC[ii] = listC[i];
				listRJ[ii] = listJ[i];
				if (listF[i] == 1) {
					listRE[ii] = 1;		//For Pattern of Death
				} else {
					listRE[ii] = 3;		//For Pattern of Brill
				}
			}
			ii++;
		}
	}

	protected void YInit(){		//Y Initialize
		//step back to Monday, at most 7 days
		for (int i = 0; i < 7; i++) {
			if(jdnToWeekday((long)minTm).equals(getString(R.string.monDay))){
				break;

			}

			minTm = minTm - 1;
		}

		// Numeric labels are set to 0 before the text labels go in. Each zoom then sets its own
		// count afterwards.
		mRenderer.setYLabels(0);

		// Every day first gets a blank label. The zoom step then overwrites only every 2nd, 7th or
		// 14th day. Starting on Monday keeps the weekly labels on Mondays.
		for (int i = (int)minTm;i < (int)maxTm; i++) {
			mRenderer.addYTextLabel(i,"");
	    }

		switch(zooms){
		case 1:
			for (int i = (int)minTm;i < (int)maxTm; i = i + 2) {
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(8);

			break;

		case 2:
			for (int i = (int)minTm;i < (int)maxTm; i = i + 7){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(16);

			break;

		case 3:
			for (int i = (int)minTm;i < (int)maxTm; i = i + 7){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 4:
			for (int i = (int)minTm;i < (int)maxTm; i = i + 14){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 5:
				for (int i = (int)minTm;i < (int)maxTm; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToDayYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 6:
				for (int i = (int)minTm;i < (int)maxTm; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToBiDayYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 7:
			for (int i = (int)minTm;i < (int)maxTm; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToMonthYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 8:
			for (int i = (int)minTm;i < (int)maxTm; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToQuarterYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;
		}
	}

	protected void YInitFull(){		//Y Initialize
		int i;

		double minPdf = startPdf;

		// The end of the labelled range is pages * horPages * span days after startPdf. For
		// example, span 30, 2 and 3 give 180 days.
		double maxPdf = startPdf + span * setting_horInPages * horPages;

		//step back to Monday, at most 7 days
		for (int j = 0; j < 7; j++) {
			if(jdnToWeekday((long)minPdf).equals(getString(R.string.monDay))){
				break;

			}

			minPdf = minPdf - 1;
		}

		mRenderer.setYLabels(0);

		for (i = (int)minPdf;i < (int)maxPdf; i++) {
			mRenderer.addYTextLabel(i,"");
	    }

		switch(zooms){
		case 1:
			for (i = (int)minPdf;i < (int)maxPdf; i = i + 2) {
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(8);

			break;

		case 2:
			for (i = (int)minPdf;i < (int)maxPdf; i = i + 7){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(16);

			break;

		case 3:
			for (i = (int)minPdf;i < (int)maxPdf; i = i + 7){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 4:
			for (i = (int)minPdf;i < (int)maxPdf; i = i + 14){
				mRenderer.addYTextLabel(i,"\n"+jdnToMd((long)i)+"\n"+jdnToWeekday((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 5:
			for (i = (int)minPdf;i < (int)maxPdf; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToDayYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 6:
				for (i = (int)minPdf;i < (int)maxPdf; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToBiDayYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 7:
			for (i = (int)minPdf;i < (int)maxPdf; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToMonthYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;

		case 8:
			for (i = (int)minPdf;i < (int)maxPdf; i++){
				mRenderer.addYTextLabel(i,"\n"+jdnToQuarterYear((long)i));
			}

			mRenderer.setYLabels(32);

			break;
		}
	}

	protected void ExZoomIn(){

		// The zoom level is changed before BiographyNumber, so the bar count and spacing follow
		// the new level.
		zooms--;
		BiographyNumber();

		switch(zooms){
		// Level 0 is clamped back to 1, which takes level 1's values again and keeps the rows
		// where they are.
		case 0:
			zooms = 1;
			BiographyNumber();
			xMin = mRenderer.getXAxisMin();
			xMax = xMin + setting_numberOfBiography;
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			mChartView.zoomIn();

			xMin = mRenderer.getXAxisMin();
			// The visible window is always setting_numberOfBiography bars wide, starting at the
			// renderer's current left edge.
			xMax = xMin + setting_numberOfBiography;

			break;
		}

	}

	protected void ExZoomOut(){

		zooms++;
		BiographyNumber();

		switch(zooms){
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			mChartView.zoomOut();

			xMin = mRenderer.getXAxisMin();
			xMax = xMin + setting_numberOfBiography;

			break;

		// Level 9 is clamped back to 8. BiographyNumber has already loaded the level 8 values
		// through its fallback branch; the rows stay where they are.
		case 9:
			zooms = 8;
			xMin = mRenderer.getXAxisMin();
			xMax = xMin + setting_numberOfBiography;
			break;
		}
	}

	protected void distanceLimit(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){						//160dpi (mdpi): 13^2
			dLimit = 169;
		}else if(metrics.densityDpi == DisplayMetrics.DENSITY_HIGH){				//240dpi (hdpi): 19^2
			dLimit = 361;
		}else if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){				//320dpi (xhdpi): 25^2
			dLimit = 625;
		}else if(metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH){				//480dpi (xxhdpi): 38^2
			dLimit = 1444;
		}else if(metrics.densityDpi == DisplayMetrics.DENSITY_TV){				//213dpi (tvdpi): 17^2
			dLimit = 289;
		}else if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW){				//120dpi (ldpi): 9^2
			dLimit = 81;
		}else{
			// Any density not listed, including higher ones, gets 50^2.
			dLimit = 2500;
		}
	}

	protected void BiographyNumber(){

		if(zooms == 1){
			setting_numberOfBiography = setting_numberOfBiography1;
			setting_barSpace = setting_barSpace1;
		}else if( zooms == 2 ){
			setting_numberOfBiography = setting_numberOfBiography2;
			setting_barSpace = setting_barSpace2;
		}else if( zooms == 3 ){
			setting_numberOfBiography = setting_numberOfBiography3;
			setting_barSpace = setting_barSpace3;
		}else if( zooms == 4 ){
			setting_numberOfBiography = setting_numberOfBiography4;
			setting_barSpace = setting_barSpace4;
		}else if( zooms == 5 ){
			setting_numberOfBiography = setting_numberOfBiography5;
			setting_barSpace = setting_barSpace5;
		}else if( zooms == 6 ){
			setting_numberOfBiography = setting_numberOfBiography6;
			setting_barSpace = setting_barSpace6;
		}else if( zooms == 7 ){
			setting_numberOfBiography = setting_numberOfBiography7;
			setting_barSpace = setting_barSpace7;
		}else{
			setting_numberOfBiography = setting_numberOfBiography8;
			setting_barSpace = setting_barSpace8;
		}
	}

	/**
	 * Keeps the Y span and puts the max of the bar at the left edge a quarter of the way up. For
	 * example, a span of 100 and listRC 1000 gives 975 to 1075.
	 */
	protected void AdjustY(){

		if (viewBios != 0) {
			int ltXin = (int) mRenderer.getXAxisMin();

			// Index guard; listRC holds only viewBios entries.
			if (ltXin + minRng < viewBios) {
				double ltYmin = mRenderer.getYAxisMin();
				double ltYmax = mRenderer.getYAxisMax();

				mRenderer.setYAxisMin(listRC[ltXin + minRng] - (ltYmax - ltYmin) * 0.25);
				mRenderer.setYAxisMax(listRC[ltXin + minRng] + (ltYmax - ltYmin) * 0.75);
			}
		}
	}

	/**
	 * Same as AdjustY but uses listB, which has members entries, and puts it three quarters of the
	 * way up.
	 */
	protected void AdjustY_Reverse(){

		if (members != 0) {
			int ltXin = (int) mRenderer.getXAxisMin();

			if (ltXin + minRng < viewBios) {
				// listB is indexed by row, not by shown row.
				int ltRow = rowOfSlot(ltXin + minRng);
				double ltYmin = mRenderer.getYAxisMin();
				double ltYmax = mRenderer.getYAxisMax();

				mRenderer.setYAxisMin(listB[ltRow] - (ltYmax - ltYmin) * 0.75);
				mRenderer.setYAxisMax(listB[ltRow] + (ltYmax - ltYmin) * 0.25);
			}
		}
	}

	protected void AdjustY_Low(){
		// With no shown row there is no bar to follow, as in AdjustY.
		if (viewBios == 0) {
			return;
		}
		// Index of the bar at the right edge of the view, clamped below to the last visible bar.
		int ltXin = (int)Math.floor(mRenderer.getXAxisMax() + minRng) - 1;

		if(ltXin>=viewBios){
			ltXin=viewBios-1;
		}

		double ltYmin = mRenderer.getYAxisMin();
		double ltYmax = mRenderer.getYAxisMax();

        mRenderer.setYAxisMin(listRC[ltXin] - (ltYmax - ltYmin) * 0.25);
        mRenderer.setYAxisMax(listRC[ltXin] + (ltYmax - ltYmin) * 0.75);
	}

	protected void AdjustY_Reverse_Low(){

		if (viewBios == 0) {
			return;
		}
		int ltXin = (int)Math.floor(mRenderer.getXAxisMax() + minRng) - 1;

		if(ltXin>=viewBios){
			ltXin=viewBios-1;
		}

		// listB is indexed by row, not by shown row.
		int ltRow = rowOfSlot(ltXin);
		double ltYmin = mRenderer.getYAxisMin();
		double ltYmax = mRenderer.getYAxisMax();

        mRenderer.setYAxisMin(listB[ltRow] - (ltYmax - ltYmin) * 0.75);
        mRenderer.setYAxisMax(listB[ltRow] + (ltYmax - ltYmin) * 0.25);
	}

	/**
	 * The row index of a shown row, as a tap finds it: hidden sub-tasks are passed over.
	 */
	private int rowOfSlot(int slot) {
		int row = 0;
		for (int j = 0; j < members; j++) {
			if (listF[j] == 1 || listE[j] == 1) {
				slot--;
			}
			if (slot < 0) {
				break;
			}
			row++;
		}
		return row;
	}

	/**
	 * Centers the Y axis on today and keeps the current span.
	 */
	protected void AdjustY_Now(){

		double ltYmin = mRenderer.getYAxisMin();
		double ltYmax = mRenderer.getYAxisMax();

        mRenderer.setYAxisMin(todayToJdn() - (ltYmax - ltYmin) * 0.5);
        mRenderer.setYAxisMax(todayToJdn() + (ltYmax - ltYmin) * 0.5);

	}

	/**
	 * Sorts the events by writing them into t_trans and reading them back ordered by all four
	 * coordinates. Duplicate rows are kept.
	 */
	protected void EventOrganize(){
		// The delete runs outside the transaction. If an insert throws, nothing is committed, the
		// table stays empty and evtMembers becomes 0.
		db.execSQL("delete from t_trans;");

		db.beginTransaction();
		try{
			ContentValues insVal = new ContentValues();
			for (int i = 0; i < evtMembers; i++) {

				insVal.put("wbs_x_from", listO[i]);
				insVal.put("wbs_y_from", listP[i]);
				insVal.put("wbs_x_to", listQ[i]);
				insVal.put("wbs_y_to", listR[i]);
				insVal.put("dependency", "0");
				insVal.put("memo", "0");
				insVal.put("spare", "0");

				db.insert("t_trans", null, insVal);
				insVal.clear();
			}

			db.setTransactionSuccessful();

		}catch (SQLiteException e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

		// Every column is read as a string and parsed, so any stored value that is not an integer
		// text throws NumberFormatException.
		Cursor cursEve = db.rawQuery(
				"SELECT "
				+ "wbs_x_from,"
				+ "wbs_y_from,"
				+ "wbs_x_to,"
				+ "wbs_y_to "
				+ "FROM "
				+ "t_trans"
				+ " ORDER BY "
				+ "wbs_x_from,wbs_y_from,wbs_x_to,wbs_y_to;", null);

		int getTableN = cursEve.getCount();
		evtMembers = getTableN;

		listO = new int[getTableN];
		listP = new int[getTableN];

		cursEve.moveToFirst();

		listO = new int[evtMembers];
		listP = new int[evtMembers];
		listQ = new int[evtMembers];
		listR = new int[evtMembers];

		// On an empty table evtMembers is 0 and this loop never touches the cursor.
		for (int i = 0; i < evtMembers; i++) {

			listO[i] = Integer.parseInt(cursEve.getString(0));
			listP[i] = Integer.parseInt(cursEve.getString(1));
			listQ[i] = Integer.parseInt(cursEve.getString(2));
			listR[i] = Integer.parseInt(cursEve.getString(3));

			cursEve.moveToNext();
		}

		cursEve.close();
	}


    /*
    Y軸(人生)を初期状態で設定
     */
    protected void BioViewTop() {

        int count;

        // the number of series is taken once, since removing series changes it
        int seriesCount = mDataSet.getSeriesCount();

        for (int i = 0; i < seriesCount - 2; i++) {
            mRenderer.removeXTextLabel(i + 1);
        }
        for (int i = 0; i < seriesCount; i++) {
            mDataSet.removeSeries(0);
        }

        // Shows viewBios rows while viewBios is under twice setting_numberOfBiography, otherwise 2
        // * setting_numberOfBiography rows.
        if(viewBios < setting_numberOfBiography * 2) {
            minRng = 0;
            maxRng = viewBios - 1;
        } else {
            minRng = 0;
            maxRng = setting_numberOfBiography * 2 - 1;
        }

        // Columns sit at x 1..n, so 0.8..n+0.8 shows n columns with a margin. With n = 5 the axis
        // runs from 0.8 to 5.8.
        xMin = 0.8;
        xMax = setting_numberOfBiography + 0.8;

        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);

        // 数値をグラフにセット
        values = new ArrayList<>();
        values.add(listRB);
        values.add(listRC);


        // length must not exceed 2, the number of arrays in values, and types assumes exactly two
        // bar series at indexes 0 and 1. toXYSeries puts the k-th value at x = k.
        for (int i = 0; i < length; i++) {
            CategorySeries mSeries = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            // Every array in values must hold at least maxRng + 1 entries.
            for (int j = minRng; j < maxRng + 1; j++) {
                mSeries.add(v[j]);
            }
            mDataSet.addSeries(mSeries.toXYSeries());
        }

        //XYSeriesRenderer 生成
        mRenderer.removeAllRenderers();

        // Renderers are matched to series by index, so they are added in the same order as the
        // series.
        XYSeriesRenderer mRenderer1;
        for (int i = 0; i < length; i++) {

            // 描画クラス生成
            mRenderer1 = new XYSeriesRenderer();

            // 表示色をセット
            mRenderer1.setColor(colors[i]);

            // グラフィカルな表示設定
            mRenderer1.setAnnotationsTextSize(setting_textSize);

            // 表示設定セット
            mRenderer.addSeriesRenderer(mRenderer1);



        }
        //Y軸作成

        XYSeries mSeries2;
        int setting_color_lifeline_red = 255;
        int setting_color_lifeline_green = 0;
        int setting_color_lifeline_blue = 0;



        mSeries2 = new XYSeries("income");
        // This is a horizontal line at today's value, from x 0 to one past the larger of
        // setting_numberOfBiography and members.
        mSeries2.add(0,todayToJdn());
        if(setting_numberOfBiography > members){
            mSeries2.add(setting_numberOfBiography + 1,todayToJdn());
        } else {
            mSeries2.add(members+1,todayToJdn());
        }

        // This must be series index 2, right after the two bar series, to match types[2].
        mDataSet.addSeries(mSeries2);

        final XYSeriesRenderer mRendererY = new XYSeriesRenderer();
        mRendererY.setColor(
                Color.rgb(setting_color_lifeline_red,setting_color_lifeline_green,setting_color_lifeline_blue));
        mRendererY.setStroke(BasicStroke.DASHED);
        mRendererY.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(mRendererY);
        viewEvents = 0;
        int viewEvents2 = 0;


        for(int i = 0; i < members; i++){
            if(listE[i] == 0) {
                if(viewEvents2 >= minRng && viewEvents2 <= maxRng) {
                    // Bounds are strict, so an event exactly at minTm or maxTm is not drawn.
                    if(listC[i] > minTm && listC[i] < maxTm) {
                        mSeries2 = new XYSeries("income");


                        mSeries2.add(viewEvents2 + 1 - minRng, listC[i]);


                        mDataSet.addSeries(mSeries2);

                        viewEvents++;

                        XYSeriesRenderer mRenderer3 = new XYSeriesRenderer();

                        mRenderer3.setColor(
                                Color.rgb(setting_color_event_red, setting_color_event_green, setting_color_event_blue));

                        mRenderer3.setPointStyle(PointStyle.DIAMOND);
                        mRenderer3.setFillPoints(true);
                        mRenderer3.setLineWidth(lineWidth);

                        mRenderer3.setAnnotationsTextSize(setting_textSize);
                        mRenderer3.setAnnotationsTextAlign(Paint.Align.LEFT);
                        mRenderer3.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));

                        mRenderer.addSeriesRenderer(mRenderer3);

                    }
                }
                viewEvents2++;
            } else if(listE[i] == 1){

                if(viewEvents2 >= minRng && viewEvents2 <= maxRng) {
                    // A span is drawn if either end lies inside the time window or it covers the
                    // whole window. Bounds are strict, so an end exactly on minTm or maxTm does
                    // not count.
                    if ((listC[i] > minTm && listC[i] < maxTm) || (listB[i] > minTm && listB[i] < maxTm) || (listC[i] < minTm && listB[i] > maxTm)) {

                        mSeries2 = new XYSeries("income");

                        mSeries2.add(viewEvents2 + 1 - minRng, listC[i]);
                        // The 0.001 offset gives the two ends distinct x values, since an XYSeries
                        // keeps one y per x. The result is a near-vertical bar in the same column.
                        mSeries2.add(viewEvents2 + 0.999 - minRng, listB[i]);

                        mDataSet.addSeries(mSeries2);

                        viewEvents++;

                        // Each listI entry needs at least six hex characters, otherwise substring
                        // or parseInt throws.
                        XYSeriesRenderer mRenderer3 = new XYSeriesRenderer();

                        // the color is stored as a hex "RRGGBB" string
                        mRenderer3.setColor(Color.rgb(
                                Integer.parseInt(listI[i].substring(0, 2), 16),
                                Integer.parseInt(listI[i].substring(2, 4), 16),
                                Integer.parseInt(listI[i].substring(4, 6), 16)));

                        mRenderer3.setPointStyle(PointStyle.DIAMOND);
                        mRenderer3.setFillPoints(true);
                        mRenderer3.setLineWidth(lineWidth);

                        mRenderer3.setAnnotationsTextSize(setting_textSize);
                        mRenderer3.setAnnotationsTextAlign(Paint.Align.LEFT);
                        mRenderer3.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));

                        mRenderer.addSeriesRenderer(mRenderer3);

                    }
                }

                viewEvents2++;

            } else if(listE[i] == 2){
                // Rows with listE 2 take a column only when listF is 1. The link and label loops
                // below skip them the same way.
                if(listF[i] == 1) {
                    viewEvents2++;
                }
            }
        }


        viewLinks = 0;
        count = 0;

        XYSeries mSeries4;
        for(int i = 0; i < evtMembers; i++){
            int count2 = 0;
            for(int j = 0; j < members; j++){
                if(listF[j] == 1) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]){


                        // count and count2 tally earlier rows with listE 2 and listF not 1, which
                        // take no column, so the row index minus the tally gives the column. For
                        // example, row 5 after two such rows sits at x = 5 + 1 - 2 - 0 = 4 when
                        // minRng is 0.
                        count = 0;


                        for(int k = 0; k < members; k++){
                            if(listF[k] == 1) {
                                if (listQ[i] == listJ[k] && listR[i] == listK[k] && listB[j] <= listC[k] && j > k) {

                                    mSeries4 = new XYSeries("income");

                                    // Points are added in ascending x: a near-vertical drop at
                                    // column k from listC[k] to listB[j], then across to column j.
                                    mSeries4.add((double) k + 0.999 - (double) count - (double) minRng, listC[k]);

                                    mSeries4.add((double) k + 1 - (double) count - (double) minRng, listB[j]);

                                    mSeries4.add((double) j + 1 - (double) count2 - (double) minRng, listB[j]);

                                    mDataSet.addSeries(mSeries4);

                                    viewLinks++;

                                    // Only the first matching k is linked. The outer break also
                                    // stops at the first matching j even if no k matched.
                                    break;
                                } else if (listQ[i] == listJ[k] && listR[i] == listK[k] && listB[j] <= listC[k] && j < k) {

                                    mSeries4 = new XYSeries("income");

                                    // This mirrors the j > k case: across from column j at
                                    // listB[j], then a drop at column k to listC[k]. When j equals
                                    // k no branch matches and no link is drawn.
                                    mSeries4.add((double) j + 1 - (double) count2 - (double) minRng, listB[j]);

                                    mSeries4.add((double) k + 0.999 - (double) count - (double) minRng, listB[j]);

                                    mSeries4.add((double) k + 1 - (double) count - (double) minRng, listC[k]);

                                    mDataSet.addSeries(mSeries4);

                                    viewLinks++;

                                    break;
                                } else if (listQ[i] == listJ[k] && listR[i] == listK[k] && listB[j] >= listC[k] && j > k) {

                                    mSeries4 = new XYSeries("income");

                                    mSeries4.add((double) k + 0.999 - (double) count - (double) minRng, listC[k]);

                                    mSeries4.add((double) k + 1 - (double) count - (double) minRng, listB[j]);

                                    mSeries4.add((double) j + 1 - (double) count2 - (double) minRng, listB[j]);

                                    mDataSet.addSeries(mSeries4);

                                    viewLinks++;

                                    break;
                                } else if (listQ[i] == listJ[k] && listR[i] == listK[k] && listB[j] >= listC[k] && j < k) {

                                    mSeries4 = new XYSeries("income");

                                    mSeries4.add((double) j + 1 - (double) count2 - (double) minRng, listB[j]);

                                    mSeries4.add((double) k + 0.999 - (double) count - (double) minRng, listB[j]);

                                    mSeries4.add((double) k + 1 - (double) count - (double) minRng, listC[k]);

                                    mDataSet.addSeries(mSeries4);

                                    viewLinks++;

                                    break;
                                }
                            } else if(listE[k] == 2){

                                count++;
                            }
                        }

                        break;

                    }
                } else if(listE[j] == 2){

                    count2++;
                }
            }
        }

        // Link renderers come after all event renderers, matching the link series, which were
        // added last.
        for(int j = 0; j < viewLinks; j++) {
            XYSeriesRenderer mRenderer3 = new XYSeriesRenderer();
            mRenderer3.setColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer3.setFillPoints(true);
            mRenderer3.setLineWidth(linkWidth);
            mRenderer3.setAnnotationsTextSize(setting_textSize);
            mRenderer3.setAnnotationsTextAlign(Paint.Align.LEFT);
            mRenderer3.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));

            mRenderer.addSeriesRenderer(mRenderer3);
        }

        count = 0;

        for(int j = 0; j < members; j++){

            if(listE[j] == 2) {
                if(listF[j] == 1) {
                    // Labels go at x = column + 1 - minRng, the same x the bars, events and links
                    // use.
                    if((j - count) >= minRng &&(j - count) <= maxRng) {
                        mRenderer.addXTextLabel(j + 1 - count - minRng, listA[j]);
                    }
                } else {
                    count++;
                }
            } else if(listE[j] == 1) {
                if(listF[j] == 1) {
                    if((j - count) >= minRng &&(j - count) <= maxRng) {
                        // A listE 1 row is labelled "- " when listF is 1 and "+ " otherwise.
                        mRenderer.addXTextLabel(j + 1 - count - minRng, "- " + listA[j]);
                    }
                } else {
                    if((j - count) >= minRng &&(j - count) <= maxRng) {
                        mRenderer.addXTextLabel(j + 1 - count - minRng, "+ " + listA[j]);
                    }
                }
            } else {
                if((j - count) >= minRng &&(j - count) <= maxRng) {
                    mRenderer.addXTextLabel(j + 1 - count - minRng, listA[j]);
                }
            }
        }

        // One chart type per series, in series order: two bars, the dashed today line, then the
        // event and link series. The size must equal the series count, or types and series fall
        // out of step.
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 3];

        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
        for(int j = 0; j < viewEvents + viewLinks + 1; j++) {
            types[2 + j] = new CombinedXYChart.XYCombinedChartDef("Line", 2 + j);
        }

        YInit();

    }

    /**
     * Rebuilds the whole chart for the current window of columns. Series order must stay fixed:
     * bars, then the today line, then events, then links, because the types array built at the end
     * depends on it.
     */
    protected void BioViewBottom() {
        XYSeries mySeries;
        XYSeriesRenderer bioR;

        // Removes the x labels at 1 through nSeries-2, then every series.
        int nSeries = mDataSet.getSeriesCount();                // clear chart
        for (int i = 0; i < nSeries - 2; i++) {
            mRenderer.removeXTextLabel(i + 1);
        }

        // Each removal shifts the rest down, so index 0 is removed nSeries times.
        for (int i = 0; i < nSeries; i++) {
            mDataSet.removeSeries(0);
        }

        // Short lists show every column from x = 0.8. Longer lists load 2n+1 columns ending at
        // viewBios-1 and show only the last n. For example, n = 5 loads 11 columns, and xMin 6.8
        // to xMax 11.8 shows x = 7 to 11.
        if (viewBios <= (2 * setting_numberOfBiography)) {
            minRng = 0;
            maxRng = viewBios - 1;
            xMin = 0.8;
            xMax = setting_numberOfBiography + 0.8;
        } else {
            minRng = viewBios - setting_numberOfBiography * 2 - 1;
            maxRng = viewBios - 1;
            xMin = setting_numberOfBiography + 1.8;
            xMax = setting_numberOfBiography + xMin;
        }

        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);

        // Only two value arrays exist, so length must be at most 2. Each array needs at least
        // maxRng+1 entries.
        values = new ArrayList<>();
        values.add(listRB);
        values.add(listRC);
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            // Bar j lands at x = j - minRng + 1, matching the event columns below.
            for (int j = minRng; j < maxRng + 1; j++) {
                series.add(v[j]);
            }
            mDataSet.addSeries(series.toXYSeries());
        }


        mRenderer.removeAllRenderers();
        for (int i = 0; i < length; i++) {                // set renderer
            bioR = new XYSeriesRenderer();
            bioR.setColor(colors[i]);
            bioR.setAnnotationsTextSize(setting_textSize);
            mRenderer.addSeriesRenderer(bioR);
        }


        // Today line runs from x = 0 to one past the larger of n and members, so it crosses every
        // shown column.
        mySeries = new XYSeries("income");              // line for today
        mySeries.add(0, todayToJdn());
        if (setting_numberOfBiography > members) mySeries.add(setting_numberOfBiography + 1, todayToJdn());
        else mySeries.add(members + 1, todayToJdn());

        mDataSet.addSeries(mySeries);
        bioR = new XYSeriesRenderer();
        bioR.setColor(Color.RED);
        bioR.setStroke(BasicStroke.DASHED);
        bioR.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(bioR);

        // Element types: 0 is a single point, 1 is a span from listC to listB, and 2 is a group
        // header.
        viewEvents = 0;                                  // place events
        int column = 0;
        for (int i = 0; i < members; i++){
            if (listE[i] == 0) {
                if (column >= minRng && column <= maxRng) {
                    // Both bounds are strict, so a point exactly on minTm or maxTm is dropped.
                    if (listC[i] > minTm && listC[i] < maxTm) {
                        mySeries = new XYSeries("income");
                        mySeries.add(column + 1 - minRng, listC[i]);
                        mDataSet.addSeries(mySeries);
                        viewEvents++;

                        bioR = new XYSeriesRenderer();
                        bioR.setColor(Color.rgb(
                                setting_color_event_red,
                                setting_color_event_green,
                                setting_color_event_blue));
                        bioR.setPointStyle(PointStyle.DIAMOND);
                        bioR.setFillPoints(true);
                        bioR.setLineWidth(lineWidth);
                        bioR.setAnnotationsTextSize(setting_textSize);
                        bioR.setAnnotationsTextAlign(Paint.Align.LEFT);
                        bioR.setAnnotationsColor(Color.rgb(
                                setting_color_text_red,
                                setting_color_text_green,
                                setting_color_text_blue));
                        mRenderer.addSeriesRenderer(bioR);
                    }
                }
                column++;
            } else if (listE[i] == 1) {
                if (column >= minRng && column <= maxRng) {
                    // A span is kept if either end lies inside the time window, or if it covers
                    // the whole window.
                    if ((listC[i] > minTm && listC[i] < maxTm)
                            || (listB[i] > minTm && listB[i] < maxTm)
                            || (listC[i] < minTm && listB[i] > maxTm)
                            )
                    {
                        mySeries = new XYSeries("income");
                        mySeries.add(column + 1 - minRng, listC[i]);
                        // Using 0.999 instead of 1 keeps the two points distinct in x, so the span
                        // draws as a near-vertical line in its own column.
                        mySeries.add(column + 0.999 - minRng, listB[i]);
                        mDataSet.addSeries(mySeries);
                        viewEvents++;
                    }
                }
                column++;

                // listI holds six hex digits, read as RR, GG, BB.
                bioR = new XYSeriesRenderer();
                bioR.setColor(Color.rgb(
                        Integer.parseInt(listI[i].substring(0, 2), 16),
                        Integer.parseInt(listI[i].substring(2, 4), 16),
                        Integer.parseInt(listI[i].substring(4, 6), 16)));
                bioR.setPointStyle(PointStyle.DIAMOND);
                bioR.setFillPoints(true);
                bioR.setLineWidth(lineWidth);
                bioR.setAnnotationsTextSize(setting_textSize);
                bioR.setAnnotationsTextAlign(Paint.Align.LEFT);
                bioR.setAnnotationsColor(Color.rgb(
                        setting_color_text_red,
                        setting_color_text_green,
                        setting_color_text_blue));
                mRenderer.addSeriesRenderer(bioR);
            } else if (listE[i] == 2) {
                // Only headers with flag 1 take a column. Other headers take none, and every later
                // element moves left by one.
                if (listF[i] == 1) {
                    column++;
                }
            }
        }

        int k, hiddenBeforeJ, hiddenBeforeI;

        viewLinks = 0;
        // For each link, find the origin member i and destination member j whose bio and event
        // keys match. Both must have flag 1.
        for (k = 0; k < evtMembers; k++) {
            // Counts headers before i without flag 1, so i - hiddenBeforeI is i's column, as in the
            // label loop.
            hiddenBeforeI = 0;
            for (int i = 0; i < members; i++) {
                if (listF[i] == 1) {
                    if (listO[k] == listJ[i]) {
                        if (listP[k] == listK[i]) {
                            hiddenBeforeJ = 0;
                            for (int j = 0; j < members; j++) {
                                if (listF[j] == 1) {
                                    if (listQ[k] == listJ[j]) {
                                        if (listR[k] == listK[j]) {
                                            // Both branches draw the same path: vertical at column
                                            // j from listC[j] to listB[i], then horizontal to
                                            // column i. When i equals j, nothing is drawn.
                                            if (listB[i] <= listC[j]) {
                                                if (i > j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(j + 0.999 - hiddenBeforeJ - minRng, listC[j]);
                                                    mySeries.add(j + 1 - hiddenBeforeJ - minRng, listB[i]);
                                                    mySeries.add(i + 1 - hiddenBeforeI - minRng, listB[i]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                } else if (i < j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(i + 1 - hiddenBeforeI - minRng, listB[i]);
                                                    mySeries.add(j + 0.999 - hiddenBeforeJ - minRng, listB[i]);
                                                    mySeries.add(j + 1 - hiddenBeforeJ - minRng, listC[j]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                }
                                            } else if (listB[i] >= listC[j]) {
                                                if (i > j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(j + 0.999 - hiddenBeforeJ - minRng, listC[j]);
                                                    mySeries.add(j + 1 - hiddenBeforeJ - minRng, listB[i]);
                                                    mySeries.add(i + 1 - hiddenBeforeI - minRng, listB[i]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                } else if (i < j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(i + 1 - hiddenBeforeI - minRng, listB[i]);
                                                    mySeries.add(j + 0.999 - hiddenBeforeJ - minRng, listB[i]);
                                                    mySeries.add(j + 1 - hiddenBeforeJ - minRng, listC[j]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (listE[j] == 2) {
                                    // Same header count as hiddenBeforeI, but taken up to j.
                                    hiddenBeforeJ++;
                                }
                            }
                            // Only the first matching origin is used for each link.
                            break;
                        }
                    }
                } else if (listE[i] == 2) {
                    hiddenBeforeI++;
                }
            }
        }
        // Link series were added last, so their renderers are appended last in the same count.
        for (int i = 0; i < viewLinks; i++) {
            bioR = new XYSeriesRenderer();
            bioR.setColor(Color.rgb(
                    setting_color_text_red,
                    setting_color_text_green,
                    setting_color_text_blue));
            bioR.setFillPoints(true);
            bioR.setLineWidth(linkWidth);
            bioR.setAnnotationsTextSize(setting_textSize);
            bioR.setAnnotationsTextAlign(Paint.Align.LEFT);
            bioR.setAnnotationsColor(Color.rgb(
                    setting_color_text_red,
                    setting_color_text_green,
                    setting_color_text_blue));
            mRenderer.addSeriesRenderer(bioR);
        }

        // k counts headers without flag 1; those get no label and no column.
        k = 0;                                   // x-axis labels
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    if (i - k >= minRng && i - k <= maxRng) {
                        mRenderer.addXTextLabel(i - k + 1 - minRng, listA[i]);
                    }
                } else {
                    k++;
                }
            } else if (listE[i] == 1) {
                // Type 1 labels show the flag state: "- " for flag 1, "+ " otherwise.
                if (listF[i] == 1) {
                    if (i - k >= minRng && i - k <= maxRng) {
                        mRenderer.addXTextLabel(i - k + 1 - minRng, "- " + listA[i]);
                    }
                } else {
                    if (i - k >= minRng && i - k <= maxRng) {
                        mRenderer.addXTextLabel(i - k + 1 - minRng, "+ " + listA[i]);
                    }
                }
            } else {
                if (i - k >= minRng && i - k <= maxRng) {
                    mRenderer.addXTextLabel(i - k + 1 - minRng, listA[i]);
                }
            }
        }

        // Two bar series, the today line, then one line per event and link. Line series start at
        // index 2.
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 3];

        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
        for (int i = 0; i < viewEvents+viewLinks+1; i++) {
            types[i+2] = new CombinedXYChart.XYCombinedChartDef("Line", i+2);
        }
        YInit();             // initialize y-coordinate
    }


    /**
     * Rebuilds the chart dataset and renderers for the current visible column range. Series go in
     * a fixed order: two bars, the today line, events, then links. The types array built at the
     * end relies on that order.
     */
    protected void BioViewBack() {
        int seriesCount = mDataSet.getSeriesCount();
        for (int i = 0; i < seriesCount - 2; i++) {
            // Clears the x labels at positions 1 through seriesCount - 2, sized from the series
            // count of the previous build.
            mRenderer.removeXTextLabel(i + 1);
        }
        // Removing index 0 each time empties the dataset, because the remaining series shift down.
        for (int i = 0; i < seriesCount; i++) {
            mDataSet.removeSeries(0);
        }

        // Otherwise the window is at most 2 * setting_numberOfBiography columns ending at viewBios
        // - 1. For example, with 5 per view and viewBios = 14, columns 4..13 are shown.
        if (members > swMaxRng) {
            minRng = swMinRng;
            maxRng = swMaxRng;
        } else {
            if (viewBios < setting_numberOfBiography * 2) {
                minRng = 0;
                maxRng = viewBios - 1;
            } else {
                minRng = viewBios - setting_numberOfBiography * 2;
                maxRng = viewBios - 1;
            }
        }

        xMin = swMin;
        xMax = swMin + setting_numberOfBiography;
        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);

        values = new ArrayList<>();
        values.add(listB);
        values.add(listC);
        // values holds only listB and listC, so a length above 2 throws here. titles and colors
        // must have at least length entries.
        for (int i = 0; i < length; i++) {
            CategorySeries xx = new CategorySeries(titles[i]);
            double[] ob = values.get(i);
            // The bounds are inclusive, so each bar series holds maxRng - minRng + 1 values.
            for (int j = minRng; j < maxRng + 1; j++) {
                xx.add(ob[j]);
            }
            mDataSet.addSeries(xx.toXYSeries());
        }

        mRenderer.removeAllRenderers();

        for (int i = 0; i < length; i++) {
            XYSeriesRenderer mr = new XYSeriesRenderer();
            mr.setColor(colors[i]);
            mr.setAnnotationsTextSize(setting_textSize);
            mRenderer.addSeriesRenderer(mr);
        }

        // Dashed line marking today across the whole chart
        XYSeries xx = new XYSeries("income");
        xx.add(0.0, todayToJdn());
        // The today line spans at least setting_numberOfBiography + 1 columns, even with fewer
        // members.
        if (setting_numberOfBiography > members) {
            xx.add(setting_numberOfBiography+1, todayToJdn());
        } else {
            xx.add(members + 1, todayToJdn());
        }
        mDataSet.addSeries(xx);
        XYSeriesRenderer mr = new XYSeriesRenderer();
        mr.setColor(Color.RED);
        mr.setStroke(BasicStroke.DASHED);
        mr.setLineWidth(linkWidth);
        mRenderer.addSeriesRenderer(mr);

        viewEvents = 0;
        int iJ = 0;
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                // A collapsed group takes no column; an expanded one takes a column without a mark
                if (listF[i] != 1) {
                    continue;
                }
                iJ++;
                continue;
            } else if (listE[i] == 0) {
                // iJ still advances for rows outside the range, so later rows keep their column
                // numbers.
                if (!(iJ >= minRng && iJ <= maxRng)) {
                    iJ++;
                    continue;
                }
                // The bounds are strict, so a mark exactly on minTm or maxTm is hidden.
                if (!(listC[i] > minTm && listC[i] < maxTm)) {
                    iJ++;
                    continue;
                }
            } else if (listE[i] == 1) {
                if (!(iJ >= minRng && iJ <= maxRng)) {
                    iJ++;
                    continue;
                }
                if (!(listC[i] > minTm && listC[i] < maxTm)) {
                    if (!(listB[i] > minTm && listB[i] < maxTm)) {
                        // A bar is kept if either end lies inside the time window, or if it starts
                        // before the window and ends after it.
                        if (!(listC[i] < minTm && listB[i] > maxTm)) {
                            iJ++;
                            continue;
                        }
                    }
                }
            } else {
                // Any other type is neither drawn nor counted in iJ.
                continue;
            }
            xx = new XYSeries("income");
            xx.add(iJ + 1 - minRng, listC[i]);
            if (listE[i] == 1) {
                // The second point sits 0.001 left of the first, so the two points of the bar have
                // different x values within the same column.
                xx.add(iJ + 0.999 - minRng, listB[i]);
            }
            mDataSet.addSeries(xx);

            viewEvents++;
            // Each shown event gets exactly one renderer, added right after its series, so the
            // renderer and series indexes stay paired.
            mr = new XYSeriesRenderer();
            if (listE[i] == 0) {
                mr.setColor(Color.rgb(setting_color_event_red, setting_color_event_green, setting_color_event_blue));
            } else if (listE[i] == 1) {
                // listI must hold at least six hex digits, read as RRGGBB. For example, "FF8000"
                // gives rgb(255, 128, 0). A shorter or non-hex value throws.
                mr.setColor(Color.rgb(Integer.parseInt(listI[i].substring(0, 2), 16),
                        Integer.parseInt(listI[i].substring(2, 4), 16),
                        Integer.parseInt(listI[i].substring(4, 6), 16)));
            }
            mr.setPointStyle(PointStyle.DIAMOND);
            mr.setFillPoints(true);
            mr.setLineWidth(lineWidth);
            mr.setAnnotationsTextSize(setting_textSize);
            mr.setAnnotationsTextAlign(Paint.Align.LEFT);
            mr.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer.addSeriesRenderer(mr);
            iJ++;
        }

        // Dependency links between rows; i and l count collapsed groups before each end
        viewLinks = 0;
        for (int j = 0; j < evtMembers; j++) {
            int i, k, l;
            i = 0;
            // Link columns come from the row index minus the collapsed groups before it, shifted
            // by minRng. They are not checked against the visible range.
            for (int n = 0; n < members; n++) {
                if (listF[n] == 1) {
                    if ((listO[j] == listJ[n]) && (listP[j] == listK[n])) {
                        l = 0;
                        for (int m = 0; m < members; m++) {
                            if (listF[m] == 1) {
                                int wbsXTo = listQ[j];
                                int wbsX = listJ[m];
                                // The four branches split on listB[n] <= or >= listC[m] and on n >
                                // m or n < m, but the path depends only on n versus m. When n == m
                                // nothing is drawn and the scan goes on.
                                if ((wbsXTo == wbsX) &&
                                        (listR[j] == listK[m]) &&
                                        (listB[n] <= listC[m]) && (n > m)) {
                                    xx = new XYSeries("income");
                                    // Rises in m's column from listC[m] to listB[n], then runs
                                    // across to n's column at height listB[n].
                                    xx.add(m + 0.999 - l - minRng, listC[m]);
                                    xx.add(m + 1 - l - minRng, listB[n]);
                                    xx.add(n + 1 - i - minRng, listB[n]);
                                    mDataSet.addSeries(xx);
                                    viewLinks++;
                                    break;
                                } else if ((wbsXTo == wbsX) && (listR[j] == listK[m]) &&
                                        (listB[n] <= listC[m]) && (n < m)) {
                                    xx = new XYSeries("income");
                                    // Runs across at height listB[n] from n's column to m's
                                    // column, then goes to listC[m] there.
                                    xx.add(n + 1 - i - minRng, listB[n]);
                                    xx.add(m + 0.999 - l - minRng, listB[n]);
                                    xx.add(m + 1 - l - minRng, listC[m]);
                                    mDataSet.addSeries(xx);
                                    viewLinks++;
                                    break;
                                } else if ((wbsXTo == wbsX) && (listR[j] == listK[m]) &&
                                        (listB[n] >= listC[m]) && (n > m)) {
                                    xx = new XYSeries("income");
                                    xx.add(m + 0.999 - l - minRng, listC[m]);
                                    xx.add(m + 1 - l - minRng, listB[n]);
                                    xx.add(n + 1 - i - minRng, listB[n]);
                                    mDataSet.addSeries(xx);
                                    viewLinks++;
                                    break;
                                } else if ((wbsXTo == wbsX) && (listR[j] == listK[m]) &&
                                        (listB[n] >= listC[m]) && (n < m)) {
                                    xx = new XYSeries("income");
                                    xx.add(n + 1 - i -minRng, listB[n]);
                                    xx.add(m + 0.999 - l -minRng, listB[n]);
                                    xx.add(m + 1 - l -minRng, listC[m]);
                                    mDataSet.addSeries(xx);
                                    viewLinks++;
                                    break;
                                }
                            } else {
                                if (listE[m] == 2) {
                                    l++;
                                }
                            }
                        }
                        // Only the first row matching the from coordinates is used for each
                        // dependency.
                        break;
                    }
                } else {
                    if (listE[n] == 2) {
                        i++;
                    }
                }
            }
        }
        // Link renderers are added after all event renderers, matching the order in which the link
        // series were added.
        for (int j = 0; j < viewLinks; j++) {
            mr = new XYSeriesRenderer();
            mr.setColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mr.setFillPoints(true);
            mr.setLineWidth(linkWidth);
            mr.setAnnotationsTextSize(setting_textSize);
            mr.setAnnotationsTextAlign(Paint.Align.LEFT);
            mr.setAnnotationsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
            mRenderer.addSeriesRenderer(mr);
        }

        // minus counts the collapsed groups so far, so i - minus is the same column index used for
        // the marks.
        int minus = 0;
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    if (((i - minus) >= minRng) && ((i - minus) <= maxRng)) {
                        mRenderer.addXTextLabel(i + 1 - minus - minRng, listA[i]);
                    }
                } else {
                    minus++;
                }
            } else if (listE[i] == 1) {
                // "- " marks an expanded row and "+ " a collapsed one.
                if (listF[i] == 1) {
                    if (((i - minus) >= minRng) && ((i - minus) <= maxRng)) {
                        mRenderer.addXTextLabel(i + 1 - minus - minRng, "- " + listA[i]);
                    }
                } else {
                    if (((i - minus) >= minRng) && ((i - minus) <= maxRng)) {
                        mRenderer.addXTextLabel(i + 1 - minus - minRng, "+ " + listA[i]);
                    }
                }
            } else {
                if (((i - minus) >= minRng) && ((i - minus) <= maxRng)) {
                    mRenderer.addXTextLabel(i + 1 - minus - minRng, listA[i]);
                }
            }
        }

        // Slots 0 and 1 are the bar series and slot 2 is the today line. Events and links follow
        // in the order they were added, so the size is viewEvents + viewLinks + 3.
        types = new CombinedXYChart.XYCombinedChartDef[viewEvents + viewLinks + 3];
        types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
        types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
        for (int j = 0; j < viewEvents + viewLinks + 1; j++) {
            types[j + 2] = new CombinedXYChart.XYCombinedChartDef("Line", j + 2);
        }
        YInit();
    }

    /**
     * Copies the project into new tables whose suffix is one above the highest number in t_bio.
     * t_bio must hold at least one row; otherwise moveToLast fails and reading column 0 throws.
     */
    protected void SaveAsNewFile() {
        Cursor find;
        // Casting sorts the numbers numerically, so the last row is the highest, e.g. 10 after 9
        // rather than before it.
        String maxLine = "SELECT number,name FROM t_bio ORDER BY cast(number as integer);";
        int maxNumber;
        find = db.rawQuery(maxLine, null);
        find.moveToLast();
        // Fills not-null text columns that have no value; it is stored as "0".
        Integer number = 0;
        maxNumber = Integer.parseInt(find.getString(0));
        find.close();
        // For example, a highest number of 7 creates b_table8, e_table8, m_table8 and t_table8.
        ++maxNumber;

        // The t_bio row is committed on its own before any table exists. Each later block commits
        // separately.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put("number", maxNumber);
            values.put("name", tName);
            db.insert("t_bio", null, values);
            values.clear();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.execSQL("create table b_table" + maxNumber + " (prefecture text not null, b_year text not null, d_year text not null, class text not null, type text not null, expand text not null, person text not null, progress text not null, color text not null, wbs_x text not null, wbs_y text not null, duration text not null, spare text not null);");
        bTblMembers++;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < members; x++) {
                values.put("prefecture", listA[x]);
                // The cast drops any fraction of the day number before formatting.
                values.put("b_year", jdnToYyyyMmDdForFile((long) listC[x]));
                values.put("d_year", jdnToYyyyMmDdForFile((long) listB[x]));
                values.put("class", listD[x]);
                values.put("type", listE[x]);
                values.put("expand", listF[x]);
                values.put("person", listG[x]);
                values.put("progress", listH[x]);
                values.put("color", listI[x]);
                values.put("wbs_x", listJ[x]);
                values.put("wbs_y", listK[x]);
                values.put("duration", listL[x]);
                values.put("spare", listM[x]);
                db.insert("b_table" + maxNumber, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.execSQL("create table e_table" + maxNumber + " (wbs_x_from text not null, wbs_y_from text not null, wbs_x_to text not null, wbs_y_to text not null, dependency text not null, memo text not null, spare text not null);");

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < evtMembers; x++) {
                values.put("wbs_x_from", listO[x]);
                values.put("wbs_y_from", listP[x]);
                values.put("wbs_x_to", listQ[x]);
                values.put("wbs_y_to", listR[x]);
                values.put("dependency", number);
                values.put("memo", number);
                values.put("spare", number);
                db.insert("e_table" + maxNumber, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.execSQL("create table m_table" + maxNumber + " (memo text not null, spare text not null);");

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("memo", projectMemo);
            values.put("spare", "");
            db.insert("m_table" + maxNumber, null, values);
            values.clear();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.execSQL("create table t_table" + maxNumber + " (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null);");

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < todoMembers; x++) {
                values.put("status", listS[x]);
                values.put("thing", listT[x]);
                // A zero date means no date and is stored as "0".
                if (listN[x] == 0) {
                    values.put("date", number);
                } else {
                    values.put("date", jdnToYyyyMmDdForFile((long) listN[x]));
                }
                values.put("owner", number);
                values.put("memo", number);
                values.put("spare", number);
                db.insert("t_table" + maxNumber, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Overwrites the current project's tables with the in-memory lists. tName is reassigned and
     * ends up holding the t_table name.
     */
    protected void SaveAsFile() {

        // This delete runs outside the following transaction, so it stays done even if the inserts
        // roll back.
        db.delete(tName, null, null);

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < members; x++) {
                values.put("prefecture", listA[x]);
                values.put("b_year", jdnToYyyyMmDdForFile((long) listC[x]));
                values.put("d_year", jdnToYyyyMmDdForFile((long) listB[x]));
                values.put("class", listD[x]);
                values.put("type", listE[x]);
                values.put("expand", listF[x]);
                values.put("person", listG[x]);
                values.put("progress", listH[x]);
                values.put("color", listI[x]);
                values.put("wbs_x", listJ[x]);
                values.put("wbs_y", listK[x]);
                values.put("duration", listL[x]);
                values.put("spare", listM[x]);
                db.insert(tName, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // With downloadFlag set, the list position is offset by one more before indexing listX.
        if (downloadFlag) {
            tName = "e_table" + listX[result_sub_position - 2];
        } else {
            tName = "e_table" + listX[result_sub_position - 1];
        }

        // e_table is expected to exist already. The m_ and t_ tables below are created when
        // missing.
        db.delete(tName, null, null);

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < evtMembers; x++) {
                values.put("wbs_x_from", listO[x]);
                values.put("wbs_y_from", listP[x]);
                values.put("wbs_x_to", listQ[x]);
                values.put("wbs_y_to", listR[x]);
                values.put("dependency", 0);
                values.put("memo", 0);
                values.put("spare", 0);
                db.insert(tName, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (downloadFlag) {
            tName = "m_table" + listX[result_sub_position - 2];
        } else {
            tName = "m_table" + listX[result_sub_position - 1];
        }

        boolean table_Flg;
        // The table name is passed as a bound parameter, so only the create statement concatenates
        // it.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tName});
        if (c.getCount() == 0) {
            table_Flg = false;
        } else {
            table_Flg = true;
        }
        c.close();
        if (!table_Flg) {
            db.execSQL("create table " + tName + " (memo text not null, spare text not null);");
        } else {
            db.delete(tName, null, null);
        }

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("memo", projectMemo);
            values.put("spare", "");
            db.insert(tName, null, values);
            values.clear();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (downloadFlag) {
            tName = "t_table" + listX[result_sub_position - 2];
        } else {
            tName = "t_table" + listX[result_sub_position - 1];
        }

        Cursor d = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tName});
        if (d.getCount() == 0) {
            table_Flg = false;
        } else {
            table_Flg = true;
        }
        d.close();
        if (!table_Flg) {
            db.execSQL("create table " + tName + " (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null);");
        } else {
            db.delete(tName, null, null);
        }

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (int x = 0; x < todoMembers; x++) {
                values.put("status", listS[x]);
                values.put("thing", listT[x]);
                if (listN[x] == 0) {
                    values.put("date", 0);
                } else {
                    values.put("date", jdnToYyyyMmDdForFile((long) listN[x]));
                }
                values.put("owner", 0);
                values.put("memo", 0);
                values.put("spare", 0);
                db.insert(tName, null, values);
                values.clear();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns a copy of the view as drawn, or null when no drawing cache can be built.
     */
    public Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);

        // Dropping any old cache makes getDrawingCache render the view's current state.
        v.destroyDrawingCache();

        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // The bitmap is made before the cache is disabled, since disabling it releases the cached
        // bitmap.
        Bitmap b = Bitmap.createBitmap(bitmap);

        v.setDrawingCacheEnabled(false);
        return b;
    }

	private void setPdfPeriod()
	{
		// chart の期間と円周期を設定
		span     = mRenderer.getYAxisMax() - mRenderer.getYAxisMin();

		startPdf = listC[0];
		endPdf = listB[0];

		for (int i= 0; i < members; i++)
		{
			if (startPdf > listC[i]) startPdf = listC[i];
		}

		for (int i= 0; i < members; i++)
		{
			if (endPdf < listB[i]) endPdf = listB[i];
		}
	}

	private int countPdfPages()
	{
		int pdfPages = 0;

		// 縦と横のページ数
		verPages  = (viewBios + setting_numberOfBiography - 1) / setting_numberOfBiography;
		horPages = (int) Math.ceil((endPdf - startPdf) / span / setting_horInPages);
		pdfPages = horPages * (int) Math.ceil(1.0f * verPages / setting_verInPages);

		return pdfPages;
	}

	private void galleryAddPic(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	public long todayToJdn() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public long nextWeekTodayToJdn() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 6);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}


	public long ymdToJdn(int year, int month, int day) {
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public long yyyymmddToJdn(String yyyymmdd) {
		int year = Integer.parseInt(yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(yyyymmdd.substring(5, 7));
		int day = Integer.parseInt(yyyymmdd.substring(8, 10));
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public String yyyymmddPlusDays(String yyyymmdd, int days) {
		int year = Integer.parseInt(yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(yyyymmdd.substring(5, 7));
		int day = Integer.parseInt(yyyymmdd.substring(8, 10));
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		long jdn = ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
		jdn += days;
		return jdnToYyyyMmDd(jdn);
	}


	public String jdnToYmd(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			month = 1;
			day = 1;
			year++;
		}
		yyyyMmDd = "" + (int) year + "." + (int) month + "." + (int) day;
		return yyyyMmDd;
	}

	public String jdnToMd(long jdn) {
		String mMdd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;

		if (  month == 12 && (day == 32)) {
			day = 1;
			month = 1;
		}
		mMdd = "" + (int) month + "/" + (int) day;
		return mMdd;
	}

	public String jdnToYyyyMmDd(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}
		yyyyMmDd = "" + String.format("%04d", (int) year) + "." + String.format("%02d", (int) month) + "." + String.format("%02d", (int) day);
		return yyyyMmDd;
	}

	public String jdnToYyyyMmDdForFile(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}
		yyyyMmDd = "" + String.format("%04d", (int) year) + String.format("%02d", (int) month) + String.format("%02d", (int) day);
		return yyyyMmDd;
	}


	public String todayToYyyyMmDd() {
		String yyyyMmDd;

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		yyyyMmDd = "" + String.format("%04d", year) + "." + String.format("%02d", month + 1) + "." + String.format("%02d", day);

		return yyyyMmDd;
	}

	public String jdnToWeekday(long jdn) {
		String [] weekDays = {getString(R.string.sunDay), getString(R.string.monDay), getString(R.string.tueDay), getString(R.string.wedDay), getString(R.string.thuDay),
				getString(R.string.friDay), getString(R.string.satDay)};
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}

		Calendar cal = Calendar.getInstance();
		cal.set((int) year, (int) (month -1), (int) day);

		return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}


	public String jdnToDayYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}



		if (day == 1) {
			yyyyMmDd = (int) month + "/" + (int) day + "\n" + (int) year;
		}

		return yyyyMmDd;
	}

	public String jdnToMonthYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}

		if (day == 1) {
			if (month == 1) {
				yyyyMmDd = (int) month + "\n" + (int) year;
			} else {
				yyyyMmDd = "\n" + (int) month;
			}
		}

		return yyyyMmDd;
	}

	public String jdnToBiDayYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}


		if (day == 1 && month %2 == 0) {
			yyyyMmDd = (int) month + "/" + (int) day + "\n" + (int) year;
		}

		return yyyyMmDd;
	}


	public String jdnToQuarterYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}


		if (day == 1 && (month == 1 || month == 4 || month == 7 || month == 10)) {
			if (month == 1) {
				yyyyMmDd = (int) month + "\n" + (int) year;
			} else {
				yyyyMmDd = "\n" + (int) month;
			}
		}

		return yyyyMmDd;
	}


	public String minuteConvert(int minInput) {
		int hour, minite;
		hour    = minInput / 60;
		minite  = minInput % 60;
		return hour + " h " + minite + " m";
	}

	public int hourConvert(String hours) {
		String[] split = hours.split(" ", 0);
		String strH = split[0];
		String strM = split[2];
		int iH = Integer.parseInt(strH);
		int iM = Integer.parseInt(strM);
		int min = iH * 60 + iM;
		return min;
	}


	private long calculateFlex(int hour, int min, int interval_days) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);

		Log.v("zzz", "notification time in msec :" + calendar.getTimeInMillis());

		long flexIntervalMilliseconds;

		// setting current time in flexTime
		Calendar flexTime = Calendar.getInstance();

		Log.v("zzz", "present time in msec :" + flexTime.getTimeInMillis());

		// already past the notification time today?
		if (flexTime.getTimeInMillis() > calendar.getTimeInMillis()) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(interval_days));
		}

		long deltaTime = calendar.getTimeInMillis() - flexTime.getTimeInMillis();
		Log.v("zzz", "delta time in msec :" + deltaTime);

		if (deltaTime <= (flexIntervalMilliseconds = 5 * 1000 * 60)) {
			deltaTime = flexIntervalMilliseconds;
		}

		return deltaTime;    // return milliseconds
	}



	public static byte[] cipherEncrypt(byte[] bytesText,String key,String iv){
		byte[] byteText = null;
		try {	final Key keySpec = new SecretKeySpec(key.getBytes(), "AES");			// Key生成
			final IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());					// IV生成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//Cipher生成
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);	//暗号化モードで初期化
			byteText = cipher.doFinal(bytesText);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException | InvalidAlgorithmParameterException e) {e.printStackTrace();}
		return byteText;
	}


	public static byte[]  cipherDecrypt(byte[] bytesText,String key,String iv){
		byte[] byteText1 = null;
		try {	final Key keySpec = new SecretKeySpec(key.getBytes(), "AES");			// Key生成
			final IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());					// IV生成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//Cipher生成
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);	//復号モードで初期化
			byteText1 = cipher.doFinal(bytesText);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException | InvalidAlgorithmParameterException e) {e.printStackTrace();}
		return byteText1;
	}



	private static Key genKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		keyGen.init(128, random);
		return keyGen.generateKey();
	}




	/* Checks if external storage is available for write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public  boolean isStoragePermissionGranted() {
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			Log.v("zzz","Permission is granted");
			return true;
		}
		Log.v("zzz","Permission is revoked");
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		return false;
	}

	// Billing!
	private void queryOneTimeProducts() {
		Log.d("zzz", "queryOneTimeProducts");
		List<String> skuList = new ArrayList<>();
		skuList.add("chronochart_g.ad.off");



		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

		// Specify a list of product IDs.
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		// Get product details using the Play Billing Library
		billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> launchPurchaseFlow(skuDetailsList.get(0)));


	}

	private void launchPurchaseFlow(SkuDetails skuDetails) {
		// The SkuDetails used to generate the BillingFlowParams can be retrieved from a
		// SkuDetailsReponseListener.
		BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

		billingClient.launchBillingFlow(
				this,
				purchaseParams)
				.getResponseCode();
	}

	// Process Purchase



	void handlePurchase(Purchase purchases) {
		if (purchases.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			return;
		}
		// ここでconsume
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchases.getPurchaseToken())
						.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					paid = true;
					SharedPreferences prefs;
					prefs = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("paid", paid);
					editor.apply();
				}
			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}

    public class Task_Full_Update extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            //初期化
            mBmp = getViewBitmap(mChartView);

            LinearLayout layout = findViewById(R.id.chart);
            ImageView image = new ImageView(MainActivity.this);

            image.setImageBitmap(mBmp);

            // The snapshot is appended first and the old chart at index 0 is removed after it.
            // This leaves the snapshot at index 0.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mChartView = null;
            layout.removeViewAt(0);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            FullUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            // The snapshot added in onPreExecute was removed just above, before the chart is
            // rebuilt.
            mChartCreate();

            // The PDF task starts only after the chart has been rebuilt on the UI thread.
            Task_PDF task = new Task_PDF();
            task.execute();
        }
    }

    public class Task_Range_Update extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            //初期化
            mBmp = getViewBitmap(mChartView);

            LinearLayout layout = findViewById(R.id.chart);
            ImageView image = new ImageView(MainActivity.this);

            image.setImageBitmap(mBmp);

            // Same swap as the full update: the snapshot ends up at index 0 and stands in for the
            // chart until onPostExecute.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mChartView = null;
            layout.removeViewAt(0);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                // The field is nulled after dismissing so a later task finds no dialog to close
                // again.
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }


    /**
     * 上下・前後タスク
     */
    public class Task_Switch extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // 前に戻す境界バックグラウンド中
            BioViewBack();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・　Continue内
    */
    public class Task_AdjustY_Reverse extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Reverse();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・All自動タスク　下から
     */
    public class Task_AdjustY_Low extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Low();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }



    /**
     * Y軸・　Continue内 下から
     */
    public class Task_AdjustY_Reverse_Low extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Reverse_Low();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }


    /**
     * Y軸・All自動タスク
     */
    public class Task_AdjustY_Now extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Now();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    private class DirectionDialog extends Dialog {

        public DirectionDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.direction);

            TextView up = findViewById(R.id.directionUp);
            TextView left = findViewById(R.id.directionLeft);
            TextView right = findViewById(R.id.directionRight);
            TextView cross = findViewById(R.id.directionCross);
            TextView now = findViewById(R.id.directionNow);
            TextView down = findViewById(R.id.directionDown);
            TextView change = findViewById(R.id.directionSwitch);
            TextView edit = findViewById(R.id.directionEdit);
            TextView leftAlt = findViewById(R.id.directionLeftAlt);
            TextView rightAlt = findViewById(R.id.directionRightAlt);
            // The font is loaded from assets each time a dialog is built, and it is shared by all
            // ten labels.
            Typeface solid = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            up.setTypeface(solid);
            left.setTypeface(solid);
            right.setTypeface(solid);
            cross.setTypeface(solid);
            now.setTypeface(solid);
            down.setTypeface(solid);
            change.setTypeface(solid);
            edit.setTypeface(solid);
            leftAlt.setTypeface(solid);
            rightAlt.setTypeface(solid);

            // Each arrow starts a new task. The Reverse, Low, Reverse_Low, Now and Switch tasks
            // close this dialog when they finish.
            up.setOnClickListener(view -> {
                Task_Top task = new Task_Top();
                task.execute();
            });
            left.setOnClickListener(view -> {
                Task_AdjustY task = new Task_AdjustY();
                task.execute();
            });
            right.setOnClickListener(view -> {
                Task_AdjustY_Reverse task = new Task_AdjustY_Reverse();
                task.execute();
            });
            leftAlt.setOnClickListener(view -> {
                Task_AdjustY_Low task = new Task_AdjustY_Low();
                task.execute();
            });
            rightAlt.setOnClickListener(view -> {
                Task_AdjustY_Reverse_Low task = new Task_AdjustY_Reverse_Low();
                task.execute();
            });
            // The field is nulled as well as dismissed, so the tasks' own null checks skip it
            // afterwards.
            cross.setOnClickListener(view -> {
                if(directionDialog != null) {
                    directionDialog.dismiss();
                    directionDialog = null;
                }
            });
            now.setOnClickListener(view -> {
                Task_AdjustY_Now task = new Task_AdjustY_Now();
                task.execute();
            });
            down.setOnClickListener(view -> {
                Task_Bottom task = new Task_Bottom();
                task.execute();
            });
            change.setOnClickListener(v -> {
                Task_Switch task = new Task_Switch();
                task.execute();
            });
            edit.setOnClickListener(view -> {
                if(playActive) {
                    playActive = false;
                    Toast.makeText(MainActivity.this, getString(R.string.playInactivated), Toast.LENGTH_LONG).show();
                } else {
                    playActive = true;
                    Toast.makeText(MainActivity.this, getString(R.string.playActivated), Toast.LENGTH_LONG).show();
                }

                // The toggle is saved under "playActive" in the "pref" file. apply writes it
                // asynchronously.
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                // 設定の書き込み
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("playActive", playActive);
                editor.apply();

                if(directionDialog != null) {
                    directionDialog.dismiss();
                    directionDialog = null;
                }
            });
        }
    }

    /**
     * Opens the database at schema version 16. A new install runs daily_create.sql and then
     * daily_data.sql. Raising the version runs daily_upgrade.sql and then daily_data.sql.
     */
    class DatabaseHelper extends SQLiteOpenHelper{
        // データベースのバージョンも重要：データベースのバージョンが上がるとonUpgradeメソッドが呼ばれる
        public DatabaseHelper(Context context){
            super(context, DB, null, DB_VERSION);
            // onCreate and onUpgrade read their SQL assets through this context.
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db){
            InputStream in = null;
            BufferedReader in2 = null;

            // アセットのSQLを空行を除いて読み込み、";"で区切って実行
            try {
                in = mContext.getAssets().open("daily_create.sql");
                in2 = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in2.readLine()) != null) {
                    // Only empty lines are skipped. A line holding just spaces is kept.
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }
                in2.close();

                // Dropping the last newline means a file that ends in ";" leaves only an empty
                // piece after it, and split discards that piece. This call throws if the asset has
                // no non-blank line, so each SQL asset must hold at least one statement.
                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String script = strBuilder.toString();
                // Statements are cut at every ";", so no statement may carry ";" inside a string
                // literal or a trigger body. For example, the lines "CREATE A;" and "CREATE B;"
                // become "CREATE A;\nCREATE B;" and then the pieces "CREATE A" and "\nCREATE B".
                String[] statements = script.split(";");

                for(String sql : statements) {
                    db.execSQL(sql);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }

            InputStream in3 = null;
            BufferedReader in4 = null;

            try {
                // Seed rows are loaded after the schema. An IOException on the first asset is only
                // printed, and this block still runs.
                in3 = mContext.getAssets().open("daily_data.sql");
                in4 = new BufferedReader(new InputStreamReader(in3, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in4.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }
                in4.close();

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String script = strBuilder.toString();
                String[] statements = script.split(";");

                for(String text : statements) {
                    db.execSQL(text);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
            // データベースのバージョンを引数として渡す。引数としてoldVersionとnewVersionが得られる：この引数2つがonUpgradeにより引き継がれる
            // SQLiteOpenHelperのコンストラクタで仕様が変更されているバージョンが指定されている：=>newVersion
            // つまり、今回のonUpgradeではnewVersionが16の時点の話
            db.beginTransaction();

            try {
                // oldVersion and newVersion are not consulted. Every upgrade runs the whole of
                // daily_upgrade.sql, so that script must work from any earlier version.
                InputStream in = mContext.getAssets().open("daily_upgrade.sql");
                BufferedReader in2 = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in2.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }
                in2.close();

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String script = strBuilder.toString();
                String[] statements = script.split(";");

                for(String sql : statements) {
                    db.execSQL(sql);
                }

                // This is reached only when every statement ran. After an IOException the
                // transaction is left unmarked, so endTransaction rolls it back.
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            // Seed data is loaded again after the schema change, in its own transaction.
            // daily_data.sql therefore has to run cleanly on a database that may already hold
            // rows.
            db.beginTransaction();

            try {
                InputStream in3 = mContext.getAssets().open("daily_data.sql");
                BufferedReader in4 = new BufferedReader(new InputStreamReader(in3, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in4.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }
                in4.close();

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String script = strBuilder.toString();
                String[] statements = script.split(";");

                for(String sql : statements) {
                    db.execSQL(sql);
                }

                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }


    public class Task_PDF extends AsyncTask<String, Void, Boolean> {

        /**
         * A4 landscape in PDF points. Every page of the export uses this size.
         */
        private static final int A4_X = 842;
        private static final int A4_Y = 595;

        /**
         * These are computed once, when the task object is built, from the settings held at that
         * moment. The division is integer, so the remainder is dropped, and a horInPages or
         * verInPages of zero throws here. Example: a margin of 21 and horInPages 4 give (842 - 42)
         * / 4 = 200.
         */
        private int horEachWidth  = (A4_X - setting_pdfHorMargin * 2) / setting_horInPages;
        private int verEachHeight = (A4_Y - setting_pdfVerMargin * 2) / setting_verInPages;
        PdfDocument pdfDocument = new PdfDocument();
        int pageNumber = 0;
        PdfDocument.Page page;
        Canvas canvas;

        @Override
        protected void onPreExecute() {
            // 最初は、一回だけ
            pageNumber++;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // The X window is fixed for the first row, starting at 0.8 and spanning
            // numberOfBiography.
            xMin = 0.8;
            xMax = setting_numberOfBiography + xMin;
            // 横（X軸）設定 固定
            mRenderer.setXAxisMin(xMin);
            mRenderer.setXAxisMax(xMax);

        }

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // This runs on the worker thread. The drawing and the PDF pages are only touched in
            // onPreExecute and onPostExecute.
            YInitFull();

            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {
            double verMin, verMax;

            // 横方向のページ
            for (int hor = 0; hor < horPages; hor++) {

                // 縦方向の段
                for (int ver = 0; ver < verPages; ver++) {
                    // ページ内の最初の段かどうかで縦範囲を決める
                    if (ver % setting_verInPages == 0) {
                        verMin = setting_pdfVerMargin;
                        verMax = setting_pdfVerMargin + verEachHeight;
                    } else {
                        // Rows after the first on a page move up by pdfBottomMargin per row, so
                        // that each row overlaps the one above it. Example: verMargin 20,
                        // verEachHeight 100, bottomMargin 10 and row 2 give verMin 200 and verMax
                        // 300.
                        verMin = setting_pdfVerMargin + verEachHeight * (ver % setting_verInPages) - setting_pdfBottomMargin * (ver % setting_verInPages);
                        verMax = setting_pdfVerMargin + verEachHeight * (ver % setting_verInPages + 1) - setting_pdfBottomMargin * (ver % setting_verInPages);
                    }

                    // Each horizontal page starts its own Y window, span wide. Example: span 10,
                    // horInPages 3, startPdf 0 and hor 1 give 30..40, and the columns on that page
                    // then cover 30..60.
                    mRenderer.setYAxisMin(span * setting_horInPages * hor + startPdf);
                    mRenderer.setYAxisMax(span * (setting_horInPages * hor + 1) + startPdf);

                    for (int index = 0; index < setting_horInPages; index++) {
                        if(index == 0) {
                            // Only the first column keeps visible X labels. Later columns make
                            // them transparent and then crop the label strip off the left, so the
                            // labels are not repeated across the page.
                            mRenderer.setXLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                        } else {
                            mRenderer.setXLabelsColor(Color.TRANSPARENT);
                        }
                        mChartView.repaint();
                        dBmp = MainActivity.this.getViewBitmap(mChartView);

                        // PDFにDRaw!
                        float hozMin,hozMax;
                        if(index == 0) {
                            dBmp  = Bitmap.createBitmap  (dBmp, 0, 0, dBmp.getWidth(), dBmp.getHeight(), null, true);
                            hozMin = setting_pdfHorMargin;
                            hozMax = horEachWidth + setting_pdfHorMargin;
                        } else {
                            // 列を跨ぐときはグラフラベル幅を差し引く
                            dBmp  = Bitmap.createBitmap  (dBmp, setting_pdfLeftMargin, 0, dBmp.getWidth() - setting_pdfLeftMargin, dBmp.getHeight(), null, true);
                            // Later columns are narrower by the cropped label width. Example:
                            // horEachWidth 200, leftMargin 30, horMargin 20 and index 2 give
                            // 390..560.
                            hozMin = horEachWidth + (horEachWidth - setting_pdfLeftMargin) * (index - 1) + setting_pdfHorMargin;
                            hozMax = horEachWidth + (horEachWidth - setting_pdfLeftMargin) * index + setting_pdfHorMargin;
                        }

                        // Drawを行う
                        RectF rectF = new RectF(hozMin, (float) verMin, hozMax, (float) verMax);

                        // A separate copy is drawn and then recycled straight after, so its pixels
                        // are released on each pass of the loop.
                        Bitmap bmpOpaque = Bitmap.createScaledBitmap(dBmp, dBmp.getWidth(), dBmp.getHeight(), false);
                        canvas.drawBitmap(bmpOpaque, null, rectF, null);
                        bmpOpaque.recycle();

                        // Y軸の範囲を次の列へずらす
                        double oldYMin = mRenderer.getYAxisMin();
                        double oldYMax = mRenderer.getYAxisMax();
                        mRenderer.setYAxisMin(oldYMax);
                        mRenderer.setYAxisMax(oldYMax * 2 - oldYMin);


                    }

                    // X軸の範囲を次の段へずらす
                    double oldXMin = mRenderer.getXAxisMin();
                    double oldXMax = mRenderer.getXAxisMax();
                    mRenderer.setXAxisMin(oldXMax);
                    mRenderer.setXAxisMax(oldXMax * 2 - oldXMin);

                    // ページ内の最後の段のときに、改ページさせる（最終段を除く）
                    if (ver % setting_verInPages == setting_verInPages - 1 && ver + 1 != verPages) {
                        // 改ページ処理
                        pdfDocument.finishPage(page);
                        // ページ数追加
                        pageNumber++;
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                    }
                }

                // The X window is reset so the next horizontal page starts again from the first
                // row's range.
                xMin = 0.8;
                xMax = setting_numberOfBiography + xMin;
                // 横（X軸）設定 固定
                mRenderer.setXAxisMin(xMin);
                mRenderer.setXAxisMax(xMax);

                if (hor + 1 != horPages) {
                    // ここが改ページ
                    pdfDocument.finishPage(page);
                    // ページ数追加
                    pageNumber++;
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                }
            }
            // The page left open by the loops must be finished before writeTo.
            pdfDocument.finishPage(page);

            // The last column left the X labels transparent, so the on-screen color is restored
            // here.
            mRenderer.setXLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));


            // PDFファイルとして保存する
            try {
                long unixTime = System.currentTimeMillis();
                final String outPath;
                String head = "chart_";
                // get Date&Time
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                Date now = new Date(unixTime);
                String nowDate = date.format(now);
                String type = ".pdf";
                outPath = head + nowDate + type;
                File extro = Environment.getExternalStorageDirectory();
                File absolutePath = new File(extro.getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS, outPath);
                FileOutputStream fos = new FileOutputStream(absolutePath);
                // On an IOException the stack trace is printed and a failure message is shown in
                // place of the save message; the file is not registered.
                try {
                    pdfDocument.writeTo(fos);
                } finally {
                    fos.close();
                }

                Toast.makeText(MainActivity.this, getString(R.string.savedString), Toast.LENGTH_LONG).show();


                // 保存したファイルを登録する
                galleryAddPic(absolutePath);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, getString(R.string.saveFail), Toast.LENGTH_LONG).show();
            }
            // The document is closed whether or not the write succeeded.
            pdfDocument.close();

            // ダイアログ停止
            if (p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }

            // 表示範囲を元に戻す
            mRenderer.setXAxisMin(xPreMin);
            mRenderer.setXAxisMax(xPreMax);
            mRenderer.setYAxisMin(yPreMin);
            mRenderer.setYAxisMax(yPreMax);

            // ダイアログを表示して画面更新
            if (waitDialog == null) {

                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();

                new Task_Range_Update().execute();

            }

        }

    }


    /**
     * from下端タスク
     */
    public class Task_Bottom extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // setting more & less
            swMin = mRenderer.getXAxisMin();
            // The X range and the range indices are recorded before BioViewBottom changes them.
            swMax = mRenderer.getXAxisMax();
            swMinRng = minRng;
            swMaxRng = maxRng;

            // Y軸下端　タスクバックグラウンド中
            BioViewBottom();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            // This drops the old chart view before mChartCreate. It assumes the chart layout holds
            // at least one child, and an empty layout throws here.
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();


            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // The direction dialog is closed as well, so it does not stay open over the redrawn
            // chart.
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }


    /**
     * from上端タスク
     */
    public class Task_Top extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // setting more & less
            swMin = mRenderer.getXAxisMin();
            // The X range and the range indices are recorded before BioViewTop changes them.
            swMax = mRenderer.getXAxisMax();
            swMinRng = minRng;
            swMaxRng = maxRng;

            // Y軸上端　タスクバックグラウンド中
            BioViewTop();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・All自動タスク
     */
    public class Task_AdjustY extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * ＋ボタン
     */
    public class Task_Zoom_In extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            ExZoomIn();
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 文字、固定範囲、再描画
            TextUpdate();
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    /**
     * Initタスク
     */
    public class Task_Init extends AsyncTask<String, Void, Boolean> {
        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸初期化　タスクバックグラウンド中
            YInit();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 固定範囲、再描画
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // グラフのフォーカス設定
            switch (modeFlag) {
                // Only the base screen of the mode is rebuilt, never its overlay, and modeFlag is
                // set to name it: the project list (0), the tab that was open (1, through AutoTop)
                // or the chart (2). Mode 2 has no case and keeps its value.
                case 0:
                case 6:
                    modeFlag = 0;
                    ProjectTop();
                    break;
                case 1:
                case 3:
                case 7:
                case 9:
                case 11:
                case 12:
                    AutoTop();
                    break;
                case 4:
                case 8:
                case 10:
                    modeFlag = 2;
                    break;
            }
        }
    }
    class TaskListAdapter
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        /**
         * These view fields are reassigned on every getView call, so they only ever point into the
         * row bound most recently.
         */
        TextView mTitleYear;
        TextView mTitleEvent;
        TextView mTitleName;
        TextView mTitleGuy;
        TextView mTitleDuration;
        TextView mTitleBudget;
        TextView mTitleProgress;
        SeekBar mSeekBar;

        public TaskListAdapter(Context context, List<ItemBean> data)
        {
            // Resource id 0 is passed because getView below always inflates its own layout; the
            // ArrayAdapter default getView must not be reached.
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;

            // Rows are recycled, so every view that can change must be set on every bind, or a
            // reused row keeps the previous item's text and colour.
            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                // Passing parent with attachToRoot false keeps the layout params from the XML, and
                // the ListView attaches the row itself.
                view = mInflater.inflate(R.layout.list_row_task, parent, false);
            }

            ItemBean item = getItem(position);

            if (null != item)
            {
                mTitleYear = view.findViewById(R.id.yearText_task);
                mTitleYear.setText(item.getYear());

                mTitleEvent = view.findViewById(R.id.eventText_task);
                mTitleEvent.setText(item.getEvt());
                // Type 2 rows use ivory and type 0 rows use orange; any other type takes the
                // item's own colour from setColor.
                if (item.getType() == 2)
                {
                    mTitleEvent.setTextColor(getResources().getColor(R.color.colorIvory));
                }
                else if (item.getType() == 0)
                {
                    mTitleEvent.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else
                {
                    mTitleEvent.setTextColor(item.getColor());
                }

                mTitleName = view.findViewById(R.id.nameText_task);
                mTitleName.setText(item.getName());

                mTitleGuy = view.findViewById(R.id.guyText_task);
                mTitleGuy.setText(item.getGuy());

                mTitleDuration = view.findViewById(R.id.durText_task);
                mTitleDuration.setText(item.getDuration());

                mTitleBudget = view.findViewById(R.id.budText_task);
                // Budget and consumed are divided by 60 before formatting with R.string.dotHour; a
                // budget of 90 and consumed of 45 become 1.5 and 0.75.
                String stBudget = String.format(getString(R.string.dotHour), item.getBudget() / 60f) + " / "
                        + String.format(getString(R.string.dotHour), item.getConsumed() / 60f)+"   ";
                mTitleBudget.setText(stBudget);

                mSeekBar = view.findViewById(R.id.seekBar1);
                mSeekBar.setProgress(item.getProgress());
                // The bar only displays progress and cannot be dragged; the same value appears as
                // text, so 40 shows as "40%".
                mSeekBar.setEnabled(false);

                mTitleProgress = view.findViewById(R.id.progressText_task);
                mTitleProgress.setText(item.getProgress() + "%");
            }

            return view;
        }
    }

    /**
     * The link row reuses the year, event, name and guy slots as from-WBS, from-task, to-WBS and
     * to-task.
     */
    class LinkListAdapter
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;
        TextView mTitleWbsFrom;
        TextView mTitleTaskFrom;
        TextView mTitleWbsTo;
        TextView mTitleTaskTo;
        TextView mTitleSubFrom;
        TextView mTitleSubTo;
        TextView mTitleLinkBad;

        public LinkListAdapter(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_link, parent, false);
            }

            ItemBean item = getItem(position);

            if (null != item)
            {
                mTitleWbsFrom = view.findViewById(R.id.wbsFrom_link);
                mTitleWbsFrom.setText(item.getYear());

                mTitleTaskFrom = view.findViewById(R.id.taskFrom_link);
                mTitleTaskFrom.setText(item.getEvt());
                mTitleTaskFrom.setTextColor(item.getColorFrom());

                mTitleWbsTo = view.findViewById(R.id.wbsTo_link);
                mTitleWbsTo.setText(item.getName());

                mTitleTaskTo = view.findViewById(R.id.taskTo_link);
                mTitleTaskTo.setText(item.getGuy());
                mTitleTaskTo.setTextColor(item.getColorTo());

                mTitleSubFrom = view.findViewById(R.id.subFrom_link);
                mTitleSubFrom.setText(item.getSubFrom());

                mTitleSubTo = view.findViewById(R.id.subTo_link);
                mTitleSubTo.setText(item.getSubTo());

                mTitleLinkBad = view.findViewById(R.id.linkBad_link);
                // A positive value is shown with an explicit plus sign in green, such as "+3". A
                // negative value shows its own minus sign in red, and zero shows "0" in yellow.
                if (item.getBad() > 0)
                {
                    String st = "+" + item.getBad();
                    mTitleLinkBad.setText(st);
                    mTitleLinkBad.setTextColor(Color.GREEN);
                } else if (item.getBad() < 0)
                {
                    mTitleLinkBad.setText(String.valueOf(item.getBad()));
                    mTitleLinkBad.setTextColor(Color.RED);
                } else
                {
                    mTitleLinkBad.setText(String.valueOf(0));
                    mTitleLinkBad.setTextColor(Color.YELLOW);
                }
            }

            return view;
        }
    }

    class ProjectListAdapter
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        TextView mTitleFont;
        TextView mTitleName;
        TextView mTitleMemo;

        public ProjectListAdapter(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            // The icon font is loaded from the assets file on each bind and applied to the icon
            // and memo views.
            Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            View view;

            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_project, parent, false);
            }

            TextView btn = view.findViewById(R.id.textViewMemo);

            // The listener is replaced on every bind, so a recycled row reports its current
            // position rather than the one it was first made for.
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            ItemBean item = getItem(position);
            if (null != item)
            {
                mTitleFont = view.findViewById(R.id.textViewPro);
                mTitleFont.setTypeface(font);

                mTitleName = view.findViewById(R.id.projectNameText);
                mTitleName.setText(item.getName());

                mTitleMemo = view.findViewById(R.id.textViewMemo);
                mTitleMemo.setTypeface(font);
            }

            return view;
        }
    }

    class TodoListAdapter
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        TextView mTitleFont;
        TextView mTitleTodo;
        TextView mTitleDate;
        TextView mTitleClose;

        public TodoListAdapter(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            View view;

            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_todo, parent, false);
            }

            // Both the state icon and the close icon forward taps as item clicks with their own
            // view, so the handler has to check the view id.
            TextView btn = view.findViewById(R.id.textViewButton);
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            btn = view.findViewById(R.id.textViewClose);
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            ItemBean item = getItem(position);
            if (null != item)
            {
                mTitleTodo = view.findViewById(R.id.textViewTodo);
                mTitleTodo.setText(item.getGuy());

                mTitleFont = view.findViewById(R.id.textViewButton);
                mTitleClose = view.findViewById(R.id.textViewClose);
                // Type 0 shows the fa32 icon in white with no close icon. Every other type shows
                // the fa31 icon, grey text and the fa17 close icon.
                if (item.getType() == 0)
                {
                    mTitleFont.setText(R.string.icon_fa32);

                    mTitleFont.setTypeface(font);
                    mTitleFont.setTextColor(Color.WHITE);
                    mTitleTodo.setTextColor(Color.WHITE);

                    // Clearing the text is needed because a recycled row may still show the close
                    // icon from an item of another type.
                    mTitleClose.setText("");
                }
                else // type!=0
                {
                    mTitleFont.setText(R.string.icon_fa31);

                    mTitleFont.setTypeface(font);
                    mTitleFont.setTextColor(Color.GRAY);
                    mTitleTodo.setTextColor(Color.GRAY);

                    mTitleClose.setText(R.string.icon_fa17);
                    mTitleClose.setTypeface(font);
                    mTitleClose.setTextColor(Color.GRAY);
                }

                mTitleDate = view.findViewById(R.id.textViewDate);
                mTitleDate.setText(item.getEvt());
            }

            return view;
        }
    }

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing MainActivity
     * instance.
     */
    public class ItemBean
    {
        /**
         * Strings start empty rather than null, so an item whose setters were never called still
         * binds without text.
         */
        private String yearIb = "";
        private String eventIb = "";
        private String nameIb = "";
        private String guyIb = "";
        private String durIb = "";

        private String sub_frIb = "";
        private String sub_toIb = "";
        /**
         * Colours are ARGB ints; the default of 0 is fully transparent, so text coloured from an
         * unset value does not show.
         */
        private int colorIb = 0;
        private int color_frIb = 0;
        private int color_toIb = 0;

        private int linkBad_Ib = 0;        // link only
        private int typeIb = 0;
        /**
         * This value is passed straight to SeekBar.setProgress, which clamps it to the bar's
         * range, while the "%" text shows it unclamped.
         */
        private int progressIb = 0;        // task only
        /**
         * Budget and consumed are shown divided by 60, so 120 displays as 2 through
         * R.string.dotHour.
         */
        private int budgetIb = 0;          // task only
        private int consumedIb = 0;

        public String getYear()
        {
            return yearIb;
        }

        public void setStringYear(String str)
        {
            yearIb = str;
        }

        public void setEvt(String str)
        {
            eventIb = str;
        }

        public String getEvt()
        {
            return eventIb;
        }

        public void setName(String str)
        {
            nameIb = str;
        }

        public String getName()
        {
            return nameIb;
        }

        public void setGuy(String str)
        {
            guyIb = str;
        }

        public String getGuy()
        {
            return guyIb;
        }

        public void setDuration(String str)
        {
            durIb = str;
        }

        public String getDuration()
        {
            return durIb;
        }

        public void setSubFrom(String str)
        {
            sub_frIb = str;
        }

        public String getSubFrom()
        {
            return sub_frIb;
        }

        public void setSubTo(String str)
        {
            sub_toIb = str;
        }

        public String getSubTo()
        {
            return sub_toIb;
        }

        public void setColor(int color)
        {
            colorIb = color;
        }

        public int getColor()
        {
            return colorIb;
        }

        public void setColorFrom(int color)
        {
            color_frIb = color;
        }

        public int getColorFrom()
        {
            return color_frIb;
        }

        public void setColorTo(int color)
        {
            color_toIb = color;
        }

        public int getColorTo()
        {
            return color_toIb;
        }

        public void setBad(int bad)
        {
            linkBad_Ib = bad;
        }

        public int getBad()
        {
            return linkBad_Ib;
        }

        public void setType(int type)
        {
            typeIb = type;
        }

        public int getType()
        {
            return typeIb;
        }

        public void setProgress(int progress)
        {
            progressIb = progress;
        }

        public int getProgress()
        {
            return progressIb;
        }

        public void setBudget(int budget)
        {
            budgetIb = budget;
        }

        public int getBudget()
        {
            return budgetIb;
        }

        public void setConsumed(int consumed)
        {
            consumedIb = consumed;
        }

        public int getConsumed()
        {
            return consumedIb;
        }
    }
}
