package jp.gr.java_conf.chronochart_g;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.DisplayMetrics;
import android.view.Display;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MainActivity extends AppCompatActivity {

	private XYMultipleSeriesRenderer mRenderer;
	private GraphicalView mChartView;
	private int members,evtMembers,zooms,horPages;
	private int minRng;
	private int[] listO;	//Eve
	private int[] listP;	//Eve
	private int[] listQ;	//Eve
	private int[] listR;	//Eve
	private double[] listB;	//Bios
	private double[] listC;	//Bios
	private int[] listE;	//Bios
	private int[] listF;	//Bios
	private int[] listJ;	//Bios
	private double[] listRB;	//Realized Min
	private double[] listRC;	//Realized Max
	private int[] listRE;	//Pattern of Bar
	private int[] listRJ;	//ID of Biographies
	private int dLimit;
	private double xMin,xMax,span,minTm,maxTm,startPdf;

	private int setting_horInPages;

	private int setting_numberOfBiography;
	private int setting_numberOfBiography1;
	private int setting_numberOfBiography2;
	private int setting_numberOfBiography3;
	private int setting_numberOfBiography4;
	private int setting_numberOfBiography5;
	private int setting_numberOfBiography6;
	private int setting_numberOfBiography7;
	private int setting_numberOfBiography8;

	private float setting_barSpace;
	private float setting_barSpace1;
	private float setting_barSpace2;
	private float setting_barSpace3;
	private float setting_barSpace4;
	private float setting_barSpace5;
	private float setting_barSpace6;
	private float setting_barSpace7;
	private float setting_barSpace8;

	private ArrayList<double[]> values;
	private SQLiteDatabase db;
	private int viewBios;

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
		case 0:
			zooms = 1;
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
		// through its fallback branch.
		case 9:
			zooms = 8;
			break;
		}
	}

	protected void distanceLimit(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		if(metrics.densityDpi == 160){						//160dpi (mdpi): 13^2
			dLimit = 169;
		}else if(metrics.densityDpi == 240){				//240dpi (hdpi): 19^2
			dLimit = 361;
		}else if(metrics.densityDpi == 320){				//320dpi (xhdpi): 25^2
			dLimit = 625;
		}else if(metrics.densityDpi == 480){				//480dpi (xxhdpi): 38^2
			dLimit = 1444;
		}else if(metrics.densityDpi == 213){				//213dpi (tvdpi): 17^2
			dLimit = 289;
		}else if(metrics.densityDpi == 120){				//120dpi (ldpi): 9^2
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

			if (ltXin + minRng < members) {
				double ltYmin = mRenderer.getYAxisMin();
				double ltYmax = mRenderer.getYAxisMax();

				mRenderer.setYAxisMin(listB[ltXin + minRng] - (ltYmax - ltYmin) * 0.75);
				mRenderer.setYAxisMax(listB[ltXin + minRng] + (ltYmax - ltYmin) * 0.25);
			}
		}
	}

	protected void AdjustY_Low(){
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

		int ltXin = (int)Math.floor(mRenderer.getXAxisMax() + minRng) - 1;

		if(ltXin>=viewBios){
			ltXin=viewBios-1;
		}

		double ltYmin = mRenderer.getYAxisMin();
		double ltYmax = mRenderer.getYAxisMax();

        mRenderer.setYAxisMin(listB[ltXin] - (ltYmax - ltYmin) * 0.75);
        mRenderer.setYAxisMax(listB[ltXin] + (ltYmax - ltYmin) * 0.25);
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
}
