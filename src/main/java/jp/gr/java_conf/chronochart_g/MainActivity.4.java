package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Events are kept in parallel arrays (listA to listM) indexed by position in the full list;
 * listRB, listRC, listRJ and listRE hold only the visible rows and are indexed by visible row.
 * modeFlag is 1 on a top screen, 2 on the chart, 4 while the link input overlay is open and 8
 * while the detail overlay is open.
 */
public class MainActivity extends AppCompatActivity {
    /** 機能状態 / Current mode (1, 2, 4, 8) */
    private int modeFlag;
    /** 選択タブ（位置 0-2） / Current tab (Position 0-2) */
    private int currentTab = 0;
    /** 予定 / Events */
    private String[] listA;
    /** 終了日 / End date */
    private double[] listB;
    /** 開始日 / Start date */
    private double[] listC;
    /** task名補足 / Remark for event */
    private String[] listD;
    /** WBS親=1 / Parent=1 as WBS */
    private int[] listE;
    /** 展開フラグ / Expanded flag (1 = children visible) */
    private int[] listF;
    /** 担当 / Owner */
    private String[] listG;
    /** 進捗率 % / Progress (%) */
    private int[] listH;
    /** WBSレベル / WBS Level */
    private int[] listJ;
    /** WBSレベル子 / Sub-level of WBS */
    private int[] listK;
    /** 実作業時間 / Actual working hour */
    private int[] listL;
    /** 予定作業時間 / Estimated working hour */
    private int[] listM;
    /** リンク選択肢 / Spinner items for link */
    private String[] listV;
    /** リンク矢印起点WBSレベル / WBS Level of butt end */
    private int[] listO;
    /** リンク矢印起点WBSレベル子 / Sub-level of butt end */
    private int[] listP;
    /** リンク矢印先端WBSレベル / WBS Level of arrow head */
    private int[] listQ;
    /** リンク矢印先端WBSレベル子 / Sub-level of arrow head */
    private int[] listR;
    /** 一時待避枠 / Temporary copies for insertion */
    private int[] listEO, listEP, listEQ, listER;
    /** 表示用終了日・開始日 / End and start date for display */
    private double[] listRB, listRC;
    /** 表示用WBSレベル / WBS Level */
    private int[] listRJ;
    /** 表示用種別 / Category of event */
    private int[] listRE;
    /** 選択位置 / Selected position */
    private int result_position;
    /** 予定数・表示数・リンク数 / Event, visible and link counts */
    private int members, viewBios, evtMembers;
    /** タップ座標 / Coordinate on flicked event */
    private float flickX, flickY, flickEndX, flickEndY;
    /** 編集済み・閲覧モード / Edited flag and view mode */
    private boolean editFlag = false, playActive;
    /** タップ時間 / Timestamp on the flick */
    private long flickTime1, flickTime2;
    /** タップ判定の移動量上限 / Max squared move for a tap */
    private int dLimit;
    /** チャート表示エリア下端Y / Y coordinate at bottom of chart area */
    private double setting_originY;
    /** チャート表示エリア左端X / X coordinate at left end of chart area */
    private double setting_originX ;
    /** チャート表示エリア左余白px / Left margin */
    private int setting_leftMargin;
    /** チャート表示エリア上余白px / Top margin */
    private int setting_topMargin;
    /** 画像変換 X軸/ Scaling on X axis (long value / pixel) */
    private double setting_x_cf;
    /** 画像変換 Y軸 / Scaling on Y axis (pixel / day) */
    private double setting_y_cf;
    /** 画面横幅px / Screen width in pixel */
    private int setting_screen_width;
    /** 表示可能数 / Event count to show at once */
    private int setting_numberOfBiography;
    /** チャート描画エンジン / Engine of chart drawing */
    private GraphicalView mChartView;
    /** 可視で先頭のイベント / First event in current screen */
    private int minRng;
    /** 可視で最後のイベント / Last event in current screen */
    private int maxRng;
    /** 開始日最小 / Min of start date */
    private double minTm;
    /** 終了日最大 / Max of end date */
    private double maxTm;
    /**チャート描画データ / Chart data */
    private XYMultipleSeriesDataset mDataSet;
    /** チャート形式 / Chart style */
    private CombinedXYChart.XYCombinedChartDef[] types;
    /** チャート描画機能 / Rendering function of chart */
    private XYMultipleSeriesRenderer mRenderer;
    /** プログレスダイアログ / Now loading dialog */
    private ProgressDialog p_Dlg;
    /* カスタムプログレスダイアログ */
    private class CustomProgressDialog extends Dialog {
        /**
         * Dialog with the custom progress theme and layout, used as the busy indicator while a
         * range update runs.
         */
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }
    /**
     * Null means no range update is pending. Every start site checks it first, so taps made during
     * an update do not start a second Task_Range_Update.
     */
    private CustomProgressDialog waitDialog ;
    /** フリックで選択されたイベント / Event under the flick move */
    private int flickNum;

    /** チャート表示初期化・再生成 / Initialize or update chart */
    protected void mChartCreate() {
        // Each call builds a new GraphicalView and appends it to the chart layout. A caller that
        // refreshes the chart must remove the old view first, as onPostExecute does.
        LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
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
                            TextView boardWbs = (TextView) viewDtl.findViewById(R.id.board_wbs);
                            TextView boardStart = (TextView) viewDtl.findViewById(R.id.board_start);
                            TextView boardEnd = (TextView) viewDtl.findViewById(R.id.board_end);
                            TextView boardTask = (TextView) viewDtl.findViewById(R.id.board_task);
                            TextView boardOwner = (TextView) viewDtl.findViewById(R.id.board_owner);
                            TextView boardProgress = (TextView) viewDtl.findViewById(R.id.board_progress);
                            TextView boardDays = (TextView) viewDtl.findViewById(R.id.board_days);
                            TextView boardHour = (TextView)viewDtl.findViewById(R.id.board_hour);
                            TextView boardDescription = (TextView)viewDtl.findViewById(R.id.board_description);
                            TextView boardSubTask = (TextView)viewDtl.findViewById(R.id.board_subTask);
                            TextView boardCancel = (TextView)viewDtl.findViewById(R.id.board_cancel);
                            TextView boardEdit = (TextView)viewDtl.findViewById(R.id.board_edit);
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
                        TextView vsF = (TextView) viewLnk.findViewById(R.id.link_textView2);
                        TextView vsT = (TextView) viewLnk.findViewById(R.id.link_textView3);
                        TextView vsW = (TextView) viewLnk.findViewById(R.id.link_textView4);
                        TextView vf = (TextView) viewLnk.findViewById(R.id.link_textView6);
                        TextView vt = (TextView) viewLnk.findViewById(R.id.link_textView7);
                        TextView ow = (TextView) viewLnk.findViewById(R.id.link_textView8);
                        Spinner sp1 = (android.widget.Spinner) viewLnk.findViewById(R.id.link_spinner1);
                        Spinner sp2 = (android.widget.Spinner) viewLnk.findViewById(R.id.link_spinner2);
                        TextView link_arrow = (TextView) viewLnk.findViewById(R.id.link_arrow);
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
                        vf.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[result_position]), jdnToWeekday((long) listC[result_position])));
                        vt.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[result_position]), jdnToWeekday((long) listB[result_position])));
                        ow.setText(String.format(getString(R.string.link_owr), listG[result_position]));
                        // sp1 fills vsF, vsT and vsW, while sp2 fills vf, vt and ow, which were
                        // first filled from the pressed event.
                        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                vsF.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position]), jdnToWeekday((long) listC[position])));
                                vsT.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position]), jdnToWeekday((long) listB[position])));
                                vsW.setText(String.format(getString(R.string.link_owr), listG[position]));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                vf.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position]), jdnToWeekday((long) listC[position])));
                                vt.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position]), jdnToWeekday((long) listB[position])));
                                ow.setText(String.format(getString(R.string.link_owr), listG[position]));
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
                        TextView boardCancel = (TextView) viewLnk.findViewById(R.id.il_delete);
                        TextView takeBack = (TextView) viewLnk.findViewById(R.id.il_cancel);
                        TextView register = (TextView) viewLnk.findViewById(R.id.il_update);
                        // The delete label is blanked and gets no listener here, because a new
                        // link has nothing to delete.
                        boardCancel.setText("");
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
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            // mChartCreate appends a new chart view, so the old one at index 0 is removed first.
            // Without this, stale charts would pile up in the layout.
            layout.removeViewAt(0);
            mChartCreate();
        }
    }

}
