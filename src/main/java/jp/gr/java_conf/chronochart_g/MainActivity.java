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

public class MainActivity extends AppCompatActivity {

    private CustomProgressDialog waitDialog;
    private ProgressDialog p_Dlg;
    private GraphicalView mChartView;
    private String[] titles,menus,listA,listD,listG,listI,listV,listW,listX,listY,listZ,
            listT,listEA,listED,listEG,listEI;
    private String tempColor;
    private Context mContext;
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private Button mChg_B,mZmp_B,mZmn_B,mJml_B,mDat_B;
    private CombinedXYChart.XYCombinedChartDef[] types;
    private DirectionDialog directionDialog;
    private Dialog colorDialog;
    /**
     * movieFlag and editFlag are set to false explicitly. The other booleans also start false by
     * Java's field defaults.
     */
    private boolean movieFlag = false, editFlag = false, paid, playFlag, personFlag, activateNotice, playActive;
    boolean downloadActFlag = false, downloadFlag = false;
    private int verPages, horPages,flickNum,todoMembers,
            length,members,tt_members,t_members,evtMembers,viewEvents, bTblMembers, viewBios, currentTab = 0, copySub,
            setting_horInPages, setting_verInPages,
            setting_screen_width, setting_leftMargin, setting_topMargin,
            setting_color_text_red, setting_color_text_green, setting_color_text_blue,
            setting_color_event_red, setting_color_event_green, setting_color_event_blue,
            setting_pdfHorMargin, setting_pdfVerMargin, setting_pdfLeftMargin, setting_pdfBottomMargin,
            setting_numberOfBiography, setting_numberOfBiography1, setting_numberOfBiography2, setting_numberOfBiography3, minuteNotice, hourNotice,
            setting_numberOfBiography4, setting_numberOfBiography5, setting_numberOfBiography6,setting_numberOfBiography7,setting_numberOfBiography8, viewLinks, linkFrom, linkTo;
    int setting_color_background_red, setting_color_background_green, setting_color_background_blue,
            setting_color_biography_red, setting_color_biography_green, setting_color_biography_blue;
    private float setting_textSize, setting_pointSize, setting_buttonSize, linkWidth,lineWidth,
            setting_barSpace,setting_barSpace1,setting_barSpace2,setting_barSpace3,setting_barSpace4,setting_barSpace5,setting_barSpace6,setting_barSpace7,setting_barSpace8;
    private float flickX, flickY, flickEndX, flickEndY;
    private long flickTime1, flickTime2;
    private String personName, currentProject, currentId, currentMemo;
    private String projectMemo = "";

    private XYMultipleSeriesDataset mDataSet;
    private XYMultipleSeriesRenderer mRenderer;
    private ArrayList<double[]> values;

    private Bitmap mBmp, dBmp;
    private int[] listEC0;
    private int[] listR,listK,listL, listF,listO,listEH,listEJ, listQ,listS,listP,listEO, listEM, listM, listEE, listU,listER,
            listEF,listEK,listEL,listEP,listEQ,listJ,colors;
    private double[] listEB,listEC,listB,listC,listN,listRB, listRC;
    private int[]listE, listH,listRE,listRJ;
    private int result_position, result_sub_position, sub_task_count, modeFlag;
    private double minTm, maxTm, xMin, xMax, yMin, yMax, startPdf,endPdf, xFull, xPreMin,xPreMax,yPreMin,yPreMax,swMax,swMin;
    private double setting_x_cf, setting_y_cf, setting_originX, setting_originY;
    private int dLimit, maxRng, minRng,swMaxRng,swMinRng;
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
    private int sortFlag = 0;
    private int sortTodoFlag = 0;
    public static final String workTag = "chartNotification";
    static final String PRODUCT_ID = "chronochart_g.ad.off";
    private BillingClient billingClient;

    static final String DB = "chronoChart_G_ver1.db";
    static final int DB_VERSION = 16;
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


}
