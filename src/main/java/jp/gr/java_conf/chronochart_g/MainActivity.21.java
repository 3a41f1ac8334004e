package jp.gr.java_conf.chronochart_g;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MainActivity extends AppCompatActivity {

    private String tName;
    private int bTblMembers;

    private int minRng;
    private int maxRng;
    private double minTm;
    private double maxTm;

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
    private double[] listN;
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    private String[] listT;
    private int[] listS;
    private String[] listX;

    private int[] colors;
    private CombinedXYChart.XYCombinedChartDef[] types;

    private int members;
    private int evtMembers;
    private int todoMembers;
    private String[] titles;
    private ArrayList<double[]> values;
    private int length;


    private XYMultipleSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataSet;
    private float lineWidth;
    private float linkWidth;
    private float setting_textSize;
    private int setting_color_event_red;
    private int setting_color_event_green;
    private int setting_color_event_blue;
    private int setting_color_text_red;
    private int setting_color_text_green;
    private int setting_color_text_blue;
    private int setting_numberOfBiography;

    private double xMin;
    private double xMax;

    private int viewBios;
    private int viewEvents;
    private int viewLinks;
    private int swMinRng;
    private int swMaxRng;
    private double swMin;

    private int result_sub_position;

    private SQLiteDatabase db;

    private String projectMemo = "";

    boolean downloadFlag = false;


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
        // - 1. For example, with 5 per view, viewBios = 14 and 10 or more members, columns 4..13
        // are shown.
        if (members > swMaxRng) {
            minRng = swMinRng;
            maxRng = swMaxRng;
        } else {
            if (members < setting_numberOfBiography * 2) {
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

}
