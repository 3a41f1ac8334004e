/*
 * Shows a fixed sample chart so the user can calibrate screen taps, then stores the resulting
 * conversion factors and origin in shared preferences. onCreate fills an achartengine dataset with
 * two bar series of six Julian day numbers each, plus one single-point line series per matched
 * work entry, and configures a vertically oriented renderer. It then starts Task_Init behind a
 * spinner. Task_Init runs YInit to add daily grid labels and weekly date labels on the date axis,
 * and its onPostExecute builds the view in mChartCreate, so the touch handler exists only after
 * the labels are in place. The date helpers convert between calendar dates, day numbers and
 * localized weekday names.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fields are filled in onCreate and read later by YInit, mChartCreate and the touch handler;
 * mChartView stays null until Task_Init finishes.
 */
public class DeviceActivity extends Activity{
	
	// グラフ関係
	private GraphicalView			mChartView;
	/**
	 * Series sit in a fixed order: index 0 end-date bars, index 1 start-date bars, then one series
	 * per matched work entry. The annotation code and the touch handler address series by these
	 * indices.
	 */
	private XYMultipleSeriesDataset mDataSet;
	/**
	 * One series renderer is added per dataset series, in the same order, so renderer i styles
	 * series i.
	 */
	private XYMultipleSeriesRenderer mRenderer;
	/**
	 * Chart type per series index: bars for the first two series, lines for the work series; sized
	 * 2 + work_length.
	 */
	private CombinedXYChart.XYCombinedChartDef[] types;
	private ProgressDialog			p_Dlg;

	// デバイス判別
	private int						setting_screen_width;	// 画面幅
	/**
	 * Character limit for work-entry annotations, copied from one of the six per-zoom values by
	 * AnnotaionTextNumber.
	 */
	private int						setting_numberOfText;	// 表示文字数
	private int						setting_numberOfText1;	// 表示文字数 zoom1
	private int						setting_numberOfText2;	// 表示文字数 zoom2
	private int						setting_numberOfText3;	// 表示文字数 zoom3
	private int						setting_numberOfText4;	// 表示文字数 zoom4
	private int						setting_numberOfText5;	// 表示文字数 zoom5
	private int						setting_numberOfText6;	// 表示文字数 zoom6
	private int						setting_leftMargin;		// 左マージン
	/**
	 * Passed to setPanLimits as x min, x max, y min, y max; YInit replaces the two date bounds.
	 */
	private double[] 				panLimits = { 0, 0, 0, 0};
	/**
	 * values.get(0) holds the end dates and values.get(1) the start dates, one per task column.
	 */
	private ArrayList<double[]> 	values;
	/**
	 * Julian day numbers bounding the shown period; YInit may move xZero back by up to six days.
	 */
	private double					xFull, xZero;

	/**
	 * zooms picks the per-zoom character limit and is set to 2 in onCreate; seriesLength ends as
	 * the length of the last bar array, 6.
	 */
	private int 					zooms = 0, seriesLength = 0;
	/**
	 * Screen position of the last finger release, used to compute the conversion factors.
	 */
	private float 					flickX, flickY;

	/**
	 * Recomputed on each tap and written to preferences only when the user confirms.
	 */
	private double temp_setting_x_cf, temp_setting_y_cf, setting_originX, setting_originY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ViewGroup layout = findViewById(R.id.main);
		
		// Same preference file the confirm handler writes; when keys are unset, topMargin,
		// leftMargin, textSize, pointSize and buttonSize fall back to 5, 20, 12, 4 and 6.
		SharedPreferences pref 	= getSharedPreferences("pref",MODE_PRIVATE);
		String[] itemNames 		= {"Life", "Before"};
		int chartMargin 		= 0;
		double[] item1			= new double[6];
		double[] item2			= new double[6];
		double[] work_start		= new double[3];
		double[] work_time		= {0, 0, 0};
		// Task names for the six columns; work entries are matched against these to find their
		// column k, drawn at x = k+1.
		String[] listtask		= {"A", "B", "C", "D", "E", "F"};
		String[] listDTStart	= new String[6]; 
		String[] listDTEnd		= new String[6];
		String[] listTask		= new String[3];
		String[] worklog		= new String[3];

		// データソース
		values = new ArrayList<double[]>();
		
		// テキストサイズ
		Button chg 	= findViewById(R.id.chg);
		Button dat 	= findViewById(R.id.dat);
		Button zmp 	= findViewById(R.id.zmp);
		Button zmn 	= findViewById(R.id.zmn);
		Button jml 	= findViewById(R.id.jml);

		// 画面サイズ取得...下部にボタン分空白を取るためスクリーンの設定をする
		Display disp = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		disp.getMetrics(dm);
		
		setting_screen_width = dm.widthPixels;
		int top_margin = 0;
		// 縦横画面の取得=>横画面の場合マージン調整
		if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ){
			// Landscape reserves 16 percent of the screen height (0.2 × 0.8); a 1080 px high
			// screen gives 172.
			top_margin = (int) (dm.heightPixels * 0.2 * 0.8); // ボタン分とボタン上部領域
		}else{
			top_margin	= 0; // top
		}
		
		// Copied before the stored offset is added, so only top_margin gets it: landscape 1080 px
		// with topMargin 5 gives 177 and 172, portrait gives 5 and 0.
		int bottom_margin = top_margin;

		// マージンの取得
		top_margin += pref.getInt("topMargin", 5);

		chartMargin = pref.getInt("leftMargin", 20); // left
		int[] margin_setting = new int[]{0, top_margin, chartMargin, bottom_margin};
		
		// テキストサイズの取得
		float title_size 						= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("textSize", 12), dm);
		float ptitle_size						= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4), dm);
		float line_width						= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("pointSize", 4)+2, dm);
		float text_size_large					= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		float text_size_middle					= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		// グローバルな文字サイズの変更
		float button_size 						= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pref.getInt("buttonSize", 6), dm);
		chg.setTextSize(button_size);
		dat.setTextSize(button_size);
		zmp.setTextSize(button_size);
		zmn.setTextSize(button_size);
		jml.setTextSize(button_size);

		// All six per-zoom limits are 5, so every zoom level truncates annotations after five
		// characters.
		setting_numberOfText1 = 5;
		setting_numberOfText2 = 5;
		setting_numberOfText3 = 5;
		setting_numberOfText4 = 5;
		setting_numberOfText5 = 5;
		setting_numberOfText6 = 5;

		//表示範囲
		xZero = ymdToJdn(2015,4,1);
		xFull = ymdToJdn(2016,3,31);

		// 各項目の期間を設定
		item1[0]	= (double) ymdToJdn(2016,3,31);
		item2[0]	= (double) ymdToJdn(2015,4,1);
		item1[1]	= (double) ymdToJdn(2016,3,31);
		item2[1]	= (double) ymdToJdn(2015,4,1);
		item1[2]	= (double) ymdToJdn(2016,3,31);
		item2[2]	= (double) ymdToJdn(2015,4,1);
		item1[3]	= (double) ymdToJdn(2016,3,31);
		item2[3]	= (double) ymdToJdn(2015,4,1);
		item1[4]	= (double) ymdToJdn(2016,3,31);
		item2[4]	= (double) ymdToJdn(2015,4,1);
		item1[5]	= (double) ymdToJdn(2016,3,31);
		item2[5]	= (double) ymdToJdn(2015,4,1);

		// Three sample work entries, each with a start day, duration, log text and task name.
		// Entries 1 and 2 share a start day but differ in task.
		work_start[0] = (double) ymdToJdn(2015,4,1);
		work_time[0] = 0.0;
		worklog[0] = "";
		listTask[0] = "E";

		work_start[1] = (double) ymdToJdn(2015,3,27);
		work_time[1] = 0.0;
		worklog[1] = "";
		listTask[1] = "A";

		work_start[2] = (double) ymdToJdn(2015,3,27);
		work_time[2] = 0.0;
		listTask[2] = "F";
		worklog[2] = "";
		
		listDTStart[0] = "";
		listDTEnd[0] = "";
		listDTStart[1] = "";
		listDTEnd[1] = "";		
		listDTStart[2] = "";
		listDTEnd[2] = "";

		listDTStart[3] = "";
		listDTEnd[3] = "";
		listDTStart[4] = "";
		listDTEnd[4] = "";		
		listDTStart[5] = "";
		listDTEnd[5] = "";
		
		// Order matters: item1 becomes series 0 and item2 becomes series 1.
		values.add(item1);
		values.add(item2);

		// データに追加
        mDataSet = new XYMultipleSeriesDataset();
        // Each bar array becomes one XY series with one point per task column.
        for (int i = 0; i < 2; i++) {
            CategorySeries series = new CategorySeries(itemNames[i]);
            double[] value  = values.get(i);
            seriesLength = value.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(value[k]);
            }
            mDataSet.addSeries(series.toXYSeries());
        }

        // 作業開始時間のプログラム処理
        int work_length = 0; 
		// For each work entry, finds its column k. An entry whose task is not in listtask gets no
		// series, and break stops at the first match. With zero duration, only the start point is
		// added.
		for (int i=0; i< 3; i++){
			 for (int k=0; k<6; k++){
				 if ( listTask[i].equals(listtask[k]) ){
					 XYSeries series = new XYSeries("income");
					 series.add(k+1, work_start[i]);
					 if ( work_time[i] > 0.0 ){
						 // A positive duration adds points at k+0.9 for the end day and the start
						 // day, so the line traces the duration just beside the column.
						 series.add(k+0.9, work_start[i] + work_time[i]); // 0.9: 棒グラフの大きさ
						 series.add(k+0.9, work_start[i]); // 0.9: 棒グラフの大きさ
					 }
					 mDataSet.addSeries(series);
		        	 // Counts the created series; here all three tasks match, so work_length is 3
		        	 // and the dataset holds series 0 to 4.
		        	 work_length++;
				 	break;
				 }
			}
		}
		
		// グラフの色設定
		int[] colors = new int[] {Color.rgb(204, 204, 204), Color.rgb(255, 255, 255) };
	    mRenderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < 2; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setAnnotationsTextSize(text_size_large);
			mRenderer.addSeriesRenderer(r);
		}
		
		// 作業時間用の設定
		for (int i=0; i<work_length; i++ ){
	    	XYSeriesRenderer r2 = new XYSeriesRenderer();
			// 着手時間用:色設定
            if ( i == 0 ){
            	r2.setColor(Color.rgb(255,127,36));
            }else{
            	r2.setColor(Color.GRAY);
            }
			r2.setPointStyle(PointStyle.DIAMOND);
			r2.setFillPoints(true);
			r2.setLineWidth( line_width );
			r2.setAnnotationsTextSize(text_size_middle);
			r2.setAnnotationsTextAlign(Paint.Align.LEFT);
			r2.setAnnotationsColor(Color.rgb(0,0,0));
			
			mRenderer.addSeriesRenderer(r2);
		}
		// Selects the zoom-2 limit. AnnotaionTextNumber must run before the annotation loop reads
		// setting_numberOfText.
		zooms = 2;
		// 文字数を描き込み用文字数変数にセット...グラフの拡大縮小に従って変更
		AnnotaionTextNumber();
		
		// 期日名の表示に作業開始時間が重なる場合の名前追加処理
		int i1 = 0;
		// i1 indexes the work series being labeled, offset by 2 past the bar series, and advances
		// only when a label is added. With the sample data, entries E, A and F label series 2, 3
		// and 4 at columns 5, 1 and 6, each with ccount 1.
		for (int i=0; i< 3; i++){
			 for (int k=0; k<6; k++){
				 if ( listTask[i].equals(listtask[k]) ){
					 // 時間が同じで、作業項目が同じ
					 if ( i > 0 && work_start[i-1] == work_start[i] && listTask[i-1].equals(listTask[i])){
					 }
					 else{
						 // タスク名をカット
						 int ccount = 0;
						 // Counts this entry and later ones with the same start day and task; j <
						 // 3-i keeps i+j within the three entries.
						 for (int j=0; j<3-i; j++){
							 // 時間が一致し、作業項目が一致する用に、同じタイトルのタスクを数える
							 if (work_start[i] == work_start[i+j] && listTask[i].equals(listTask[i+j])){
								 ccount++;
							 }
						 }
						 // 個数を数える完了
						 if ( i == 0 ){
							 ccount = 0;
							 for (int j=0; j<3-i; j++){
								 if (work_start[0] == work_start[j] && listTask[0].equals(listTask[j])){
									 ccount++;
								 }
							 }

							 // グラフに追加
							 if (worklog[0].length() > setting_numberOfText ){
								 if ( ccount > 1 ){
		        				     mDataSet.getSeriesAt(i1+2).addAnnotation((" " + worklog[0]).substring(0, setting_numberOfText+1 ) + "..(" + Integer.toString(ccount) + ")", (k + 1), work_start[i]);
								 }else{
		        				     mDataSet.getSeriesAt(i1+2).addAnnotation((" " + worklog[0]).substring(0, setting_numberOfText+1 ) + "..", (k + 1), work_start[i]);		        				 
								 }
							 } else{
								 if ( ccount > 1 ){
		        				     mDataSet.getSeriesAt(i1+2).addAnnotation(" " + worklog[0] + "(" + Integer.toString(ccount) + ")", (k+1), work_start[i]);
								 }else{
		        				     mDataSet.getSeriesAt(i1+2).addAnnotation(" " + worklog[0], (k+1), work_start[i]);								 
								 }
						 	 }
						 }else{
							// グラフにタイトルの追加
							if (worklog[i].length() > setting_numberOfText ){
								if ( ccount > 1 ){
				        		    mDataSet.getSeriesAt(i1+2).addAnnotation((" " + worklog[i]).substring(0, setting_numberOfText+1 ) + "..(" + Integer.toString(ccount) + ")", (k + 1), work_start[i]);
								}else{
				        		    mDataSet.getSeriesAt(i1+2).addAnnotation((" " + worklog[i]).substring(0, setting_numberOfText+1 ) + "..", (k + 1), work_start[i]);
								}
							} else{
								if ( ccount > 1 ){
				        		    mDataSet.getSeriesAt(i1+2).addAnnotation(" " + worklog[i] + "(" + Integer.toString(ccount) + ")", (k + 1), work_start[i]);
								}else{
				        		    mDataSet.getSeriesAt(i1+2).addAnnotation(" " + worklog[i], (k + 1), work_start[i]);
								}
							}
						 }
		        		i1++;
		        	}
		        	break;
		        }
			 }
		}
	    
		// 描き込みする種類を設定
		types = new CombinedXYChart.XYCombinedChartDef[2 + work_length];
		
		// Types refer to series by index, so entries from 2 on line up with the work series added
		// above.
		types[0] = new CombinedXYChart.XYCombinedChartDef("Bar", 0);
		types[1] = new CombinedXYChart.XYCombinedChartDef("Bar", 1);
		
		// 作業時間の設定
		for (int i=0; i<work_length; i++){
			types[2+i] = new CombinedXYChart.XYCombinedChartDef("Line", 2+i);
		}
		
		// The x pan range runs from 0.8 to 6 around the task columns.
		double offset = 0.80;
		panLimits[0] = offset;
		panLimits[1] = 6;  
		panLimits[2] = 1355818.0;  
		panLimits[3] = 2816787.0;  

		mRenderer.setChartTitle(null);
		mRenderer.setScale(0);
		mRenderer.setXTitle(null);
		mRenderer.setYTitle(null);
		// VERTICAL orientation draws the chart rotated; the touch handler pairs screen x with a
		// point's second screen coordinate.
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
		mRenderer.setMargins(margin_setting);
		mRenderer.setXLabelsPadding(-5);
		mRenderer.setXAxisMin(1);
		mRenderer.setXAxisMax(6);

		// Shows 16 days starting five days before xZero: 2457109 to 2457125 with the initial
		// xZero.
		mRenderer.setYAxisMin(xZero-5);	
		mRenderer.setYAxisMax(xZero+11);
		mRenderer.setXAxisColor(Color.rgb(204, 204, 204));
		mRenderer.setYAxisColor(Color.rgb(204, 204, 204));
		mRenderer.setLabelsColor(Color.rgb(0, 0, 0));
		mRenderer.setXLabelsColor(Color.rgb(0, 0, 0));
		mRenderer.setYLabelsColor(0, Color.rgb(0, 0, 0));
		mRenderer.setXLabelsAlign(Paint.Align.LEFT);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		// Zero numeric x labels, so only the task names added below appear.
		mRenderer.setXLabels(0);
		mRenderer.setLabelsTextSize(title_size);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.rgb(255, 255, 255));
		mRenderer.setMarginsColor(Color.rgb(255, 255, 255));
		mRenderer.setShowGrid(true);
		// Pan and built-in zoom are off; external zoom stays enabled for calls from code.
		mRenderer.setPanEnabled(false, false);
		mRenderer.setPanLimits(panLimits);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setExternalZoomEnabled(true);
		mRenderer.setZoomInLimitY(0.0);
		mRenderer.setZoomRate(2.0f);
		mRenderer.setBarSpacing(3.0);
		mRenderer.setShowLegend(false);
		mRenderer.setPointSize(ptitle_size);

		// 作業内容のタイトルを追加
		for (int i=0; i< 6; i++){
			// 0 着手: 着手の時期, 1 完了: 完了の時期
			mDataSet.getSeriesAt(0).addAnnotation(listDTStart[i], (i+1)+0.2, item2[i]-1);
			mDataSet.getSeriesAt(1).addAnnotation(listDTEnd[i], (i+1)+0.2, item1[i]);
		}

	    // X軸ラベルにタスク名を設定
		for (int i = 0; i <6; i++) {
			mRenderer.addXTextLabel(i + 1, listtask[i]);
		}

		p_Dlg = new ProgressDialog(this);
		// プログレスダイアログのスタイルを、スピナータイプに設定
		p_Dlg.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		// プログレスダイアログの構成設定
		p_Dlg.setMessage(getString(R.string.updating));
		// プログレスダイアログの表示
		p_Dlg.show();
		
		// YInit runs off the main thread. The spinner shown above is dismissed, and the chart
		// built, in onPostExecute.
		new Task_Init().execute();
		
		// Shown immediately with a plain OK button; it does not wait for Task_Init.
		new AlertDialog.Builder(this) .setTitle(getString(R.string.devSet)) .setMessage(getString(R.string.tapAsk)).setPositiveButton("OK", null).show();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The chart view is built once, when Task_Init has made its labels; later resumes just
		// repaint it.
		if (mChartView != null) {
			mChartView.repaint();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the chart view from the prepared dataset, renderer and types, and adds it to the
	 * chart layout. It must run on the main thread after YInit, which Task_Init.onPostExecute
	 * ensures.
	 */
	protected void mChartCreate(){		
		LinearLayout layout = findViewById(R.id.chart);
        mChartView = ChartFactory.getCombinedXYChartView(this, mDataSet, mRenderer, types);
		// 横画面の場合、高さを1.25倍にする
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
        	mChartView.setScaleY(1.25f);
        }
        // Registering a click listener makes the view clickable, so it takes ACTION_DOWN and goes
        // on to receive the ACTION_UP that the touch listener waits for.
        mChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			}
		});
        mChartView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release position counts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					flickX = event.getX();
					flickY = event.getY();
					
					// 今日の直線の値を取得
					XYSeries seriese = mDataSet.getSeriesAt(2);		
					double x1 = seriese.getX(0);
					double y1 = seriese.getY(0);
					
					XYChart chart = (XYChart) mChartView.getChart();
					// Scale 0 converts chart values to pixels; screenPoint[1] is paired with the
					// tap's x and screenPoint[0] with its y.
					double[] screenPoint = chart.toScreenPoint(new double[]{x1, y1}, 0); 
					
					// 縦横画面を取得
					if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
						// 変換係数のセット
						temp_setting_x_cf = screenPoint[1] / (setting_screen_width - flickX);
						temp_setting_y_cf = screenPoint[0] / flickY;

						// 0値の設定
						seriese 		= mDataSet.getSeriesAt(4);
						double x 		= seriese.getX(0);
						double y 		= seriese.getY(0);
						double[] scrp	= chart.toScreenPoint(new double[]{x, y}, 0); 
						setting_originX = scrp[1];
						setting_originY = scrp[0];
					}else{
						// 変換係数のセット
						temp_setting_x_cf = screenPoint[1] / (setting_screen_width - flickX);
						temp_setting_y_cf = screenPoint[0] / flickY;
						
						// 0値の設定
						seriese 		= mDataSet.getSeriesAt(4);
						double x 		= seriese.getX(0);
						double y 		= seriese.getY(0);
						double[] scrp	= chart.toScreenPoint(new double[]{x, y}, 0); 
						setting_originX = scrp[1];
						setting_originY = scrp[0];
					}										

					// 位置を登録するか否かを問う
					new AlertDialog.Builder(DeviceActivity.this)
						.setTitle(getString(R.string.devSet))
						.setMessage(getString(R.string.tapReg))
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 設定情報に変換係数と原点を保存する
								SharedPreferences pref 		= getSharedPreferences("pref",MODE_PRIVATE);
								SharedPreferences.Editor e 	= pref.edit();
								// Landscape and portrait each keep their own factors and origin.
								if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ){
									e.putFloat("x_cf_land", (float) temp_setting_x_cf);
									e.putFloat("y_cf_land", (float) temp_setting_y_cf);
									e.putFloat("originX_land", (float) setting_originX);
									e.putFloat("originY_land", (float) setting_originY);
								}else{
									e.putFloat("x_cf", (float) temp_setting_x_cf);
									e.putFloat("y_cf", (float) temp_setting_y_cf);
									e.putFloat("originX", (float) setting_originX);
									e.putFloat("originY", (float) setting_originY);
								}
								// changeFlag is set to 1 with the values. apply writes
								// asynchronously, and finish closes the activity.
								e.putInt("changeFlag", 1);
								e.apply();
								finish();
							}
						})
						.setNegativeButton(getString(R.string.tryAgn), new DialogInterface.OnClickListener() {
							// Leaves the values unsaved; the next release recomputes them.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
				}
				// Returning false lets the view's own touch handling run as well.
				return false;
			}
        });
        layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT ));
	}
	
	/**
	 * Runs on Task_Init's worker thread before the view exists. It shifts xZero, then replaces
	 * automatic date labels with one text label per day and a dated label every seventh day.
	 */
	protected void YInit(){
		int i = 0;
		
		// 表判読しやすさのためxZeroを週明けに調整
		for (i=0; i<7; i++){
			// Walks xZero back one day at a time until xZero-365, the same day a year earlier, is
			// the localized Monday. Any seven consecutive days include a Monday, so xZero moves
			// back 0 to 6 days.
			if ( 0 == jdnToWeekday((long) (xZero-365)).compareTo(getString(R.string.monDay) ) ){
				break;
			}
			
			xZero -= 1;
		}
		
		// 初期化
		mRenderer.setYLabels(0);
		
		// Ylabelsにのみ格子をはる
		for(i=0; i<xFull-xZero+365*2; i++){
			int offset = i + (int) xZero;
			mRenderer.addYTextLabel(offset-365, "");
		}
		
		// ラベルの対象を2年くらいにした場合
		for(i=0; i<xFull-xZero+365*2; i+=7){
			int offset = i + (int) xZero;
			mRenderer.addYTextLabel(offset-365, "\n"+jdnToYmd((long) offset-365)+"\n"+jdnToWeekday((long) offset-365));
		}
		
		// Date pan bounds extend 180 days past each end of the period.
		mRenderer.setYLabels(16);
		panLimits[2] = xZero-180;  
		panLimits[3] = xFull+180;
		mRenderer.setPanLimits(panLimits);
	}
	
	/**
	 * Zoom levels 1 to 5 pick their own limit; any other value, including 0 or 6, uses the sixth.
	 */
	protected void AnnotaionTextNumber(){
		if ( zooms == 1 ){
			setting_numberOfText = setting_numberOfText1;
		}else if ( zooms == 2 ){
			setting_numberOfText = setting_numberOfText2;
		}else if ( zooms == 3 ){
			setting_numberOfText = setting_numberOfText3;
		}else if ( zooms == 4 ){
			setting_numberOfText = setting_numberOfText4;
		}else if ( zooms == 5 ){
			setting_numberOfText = setting_numberOfText5;
		}else{
			setting_numberOfText = setting_numberOfText6;
		}
	}

	/**
	 * 非同期処理
	 */
	public class Task_Init extends AsyncTask<String, Void, Boolean> {
		/**
		 * Runs YInit off the main thread and always reports true.
		 */
		@Override
		protected Boolean doInBackground(String... params) {			
			// グラフの初期化を行う
			YInit();
			// 処理完了
			return true;
		}

		// バックグランド処理完了:再描画
		@Override
		protected void onPostExecute(Boolean result) {
			// プログレスダイアログを閉じる
			p_Dlg.dismiss(); 	
			p_Dlg = null;
			// The chart view is created only now, on the main thread, after the labels exist.
			mChartCreate();
		}
	}

	// 日付からユリウス通日取得 y年m月d日を通日(long型)に変換
	public long ymdToJdn(int y,int m,int d) {
		// 1月2月を前年の13月14月として扱う
		int m1 = m;
		// January and February count as months 13 and 14 of the previous year: floor((m-3)/12) is
		// -1 for months 1 and 2 and 0 for months 3 to 12, so 2016-2-1 becomes year 2015, month 14.
		int y1 = y + (int) Math.floor((m - 3) / 12.0d);
		// Leap days enter through y1/4 - y1/100 + y1/400, and (m1-3)*30.6+0.5 counts the days
		// before the month from March. Example 2015-4-1: 735475 + 503 - 20 + 5 + 31 + 1 + 1721119
		// = 2457114.
		m1 = m - ((int) Math.floor((m - 3) / 12.0d)) * 12;
	
	 // ユリウス通日変換計算
	 return ((365L * y1) + (long) Math.floor(y1 / 4.0d)
			- (long) Math.floor(y1 / 100.0d) + (long) Math.floor(y1 / 400.0d)
			+ ((long) Math.floor((m1 - 3) * 30.6 + 0.5) + d + 1721119));
	}

	// ユリウス通日からグレゴリオ暦への変換
	public String jdnToYmd(long jdn) {

		// 中間変数の宣言
		long I, A, B, C, D, W, X, Y_out, D_out, M_out;
		// The result is year-month-day without zero padding.
		I = A = B = C = D = W = X = Y_out = D_out = M_out = 0;

		// 中間変数の設定
		A = (long) Math.floor(jdn + 68569.5);
		// Inverts the day count. Example 2457114: A 2525683, B 69, C 5509, I 15, D 62, W 2, X 0,
		// giving day 1, month 4, year 2015.
		B = (long) Math.floor(A / 36524.25);
		C = A - (long) Math.floor(36524.25 * B + 0.75);
		I = (long) Math.floor((C + 1) / 365.25025);
		D = C - (long) Math.floor(365.25 * I) + 31;
		W = (long) Math.floor(D / 30.59);
		X = (long) Math.floor(W / 11.0);

		D_out = D - (long) Math.floor(30.59 * W);
		M_out = W - 12 * X + 2;
		Y_out = (100 * (B - 49) + I + X);

		// Remaps a computed December 32 to January 1 of the next year.
		if (M_out == 12 && D_out == 32) {
			M_out = 1;
			Y_out += 1;
			D_out = 1;
		}

		return (int) Y_out + "-" + (int) M_out + "-" + (int) D_out;
	}

	// ユリウス通日から曜日への変換
	public String jdnToWeekday(long jdn){
		// 中間変数の宣言
		long I, A, B, C, D, W, X, Y_out, D_out, M_out;
		// Names run Sunday first to match Calendar.DAY_OF_WEEK, which goes from 1 for Sunday to 7
		// for Saturday.
		String[] weekday = new String[]{getString(R.string.sunDay), getString(R.string.monDay), getString(R.string.tueDay), getString(R.string.wedDay), getString(R.string.thuDay), getString(R.string.friDay), getString(R.string.satDay)};
		I = A = B = C = D = W = X = Y_out = D_out = M_out = 0;

		// 中間変数の設定
		A = (long) Math.floor(jdn + 68569.5);
		B = (long) Math.floor(A / 36524.25);
		C = A - (long) Math.floor(36524.25 * B + 0.75);
		I = (long) Math.floor((C + 1) / 365.25025);
		D = C - (long) Math.floor(365.25 * I) + 31;
		W = (long) Math.floor(D / 30.59);
		X = (long) Math.floor(W / 11.0);

		D_out = D - (long) Math.floor(30.59 * W);
		M_out = W - 12 * X + 2;
		Y_out = (100 * (B - 49) + I + X);

		if (M_out == 12 && D_out == 32) {
			M_out = 1;
			Y_out += 1;
			D_out = 1;
		}
		
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence M_out-1; only the date fields are set, and
        // DAY_OF_WEEK depends on nothing else.
        calendar.set((int)Y_out, (int)M_out-1, (int)D_out);

        return weekday[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
