package jp.gr.java_conf.chronochart_g;
import android.graphics.Color;
import android.graphics.Paint;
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

    private int members;
    private int viewBios;
    private ArrayList<double[]> values;
    private String[] listA;
    private int length;
    private CombinedXYChart.XYCombinedChartDef[] types;
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    private double[] listRB;
    private double[] listRC;

    private int[] listJ;
    private int[] listK;
    private String[] listI;
    private double[] listC;
    private double[] listB;
    private String[] titles;
    private int[] colors;
    private int[] listE;
    private int[] listF;
    private int evtMembers;

    private float setting_barSpace;
    private int setting_numberOfBiography;
    private int minRng;
    private int maxRng;
    private int viewEvents;
    private int viewLinks;

    private float lineWidth;
    private float linkWidth;
    private float setting_textSize;
    private int setting_color_event_red;
    private int setting_color_event_green;
    private int setting_color_event_blue;
    private int setting_color_text_red;
    private int setting_color_text_green;
    private int setting_color_text_blue;

    private XYMultipleSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataSet;

    private double[] panLimits = new double[]{0, 0, 0, 0 };
    private double minTm;
    private double maxTm;
    private double xMin;
    private double xMax;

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

}
