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
    private float   setting_textSize;               // annotation text size
    private int     setting_color_text_red,         // line text color red
            setting_color_text_green,       // line text color green
            setting_color_text_blue,        // line text color blue
            setting_color_event_red,        // event color red
            setting_color_event_green,      // event color green
            setting_color_event_blue,       // event color blue
            setting_numberOfBiography,      // number of biography to show
            members,                        // number of members in list
            viewEvents,                     // number of events
            viewLinks,                      // number of links
            viewBios,                       // number of bio's
            maxRng,                         // maximum index shown on x-axis
            minRng,                         // minimum index shown on x-axis
            length;                         // length of titles array
    private float   linkWidth,
            lineWidth;

    private String[]    listA,              // list of x-axis labels
            listI,              // list of color
            titles;             // names of series

    private int[]       listE,              // list of element type
            listF,              // list of check flags
            listO,              // list of event key to link origin
            listP,              // list of event key to link origin
            listJ,              // list of bio key of each member
            listK,              // list of event key of each member
            listQ,              // list of event key to link destination
            listR,              // list of event key to link destination
            colors;             // array to set colors

    private double  []listB,    // list of timepoint of link origin
            listC,              // list of timepoint of link destination
            listRB,             // list of values of first bar series
            listRC;             // list of values of second bar series

    private XYMultipleSeriesDataset mDataSet;           // graphic series
    private int evtMembers;
    private double minTm, maxTm;
    private double xMax, xMin;
    private ArrayList<double[]> values;
    private CombinedXYChart.XYCombinedChartDef[] types;
    private XYMultipleSeriesRenderer mRenderer;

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
        if (members < (2 * setting_numberOfBiography)) {
            minRng = 0;
            maxRng = viewBios - 1;
            xMin = 0.8;
            xMax = (double) setting_numberOfBiography + 0.8;
        } else {
            minRng = viewBios - setting_numberOfBiography * 2 - 1;
            maxRng = viewBios - 1;
            xMin = (double) setting_numberOfBiography + 1.8;
            xMax = (double) setting_numberOfBiography + xMin;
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
        int timeLine = 0;
        for (int i = 0; i < members; i++){
            if (listE[i] == 0) {
                if (timeLine >= minRng && timeLine <= maxRng) {
                    // Both bounds are strict, so a point exactly on minTm or maxTm is dropped.
                    if (listC[i] > minTm && listC[i] < maxTm) {
                        mySeries = new XYSeries("income");
                        mySeries.add(timeLine + 1 - minRng, listC[i]);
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
                timeLine++;
            } else if (listE[i] == 1) {
                if (timeLine >= minRng && timeLine <= maxRng) {
                    // A span is kept if either end lies inside the time window, or if it covers
                    // the whole window.
                    if ((listC[i] > minTm && listC[i] < maxTm)
                            || (listB[i] > minTm && listB[i] < maxTm)
                            || (listC[i] < minTm && listB[i] > maxTm)
                            )
                    {
                        mySeries = new XYSeries("income");
                        mySeries.add(timeLine + 1 - minRng, listC[i]);
                        // Using 0.999 instead of 1 keeps the two points distinct in x, so the span
                        // draws as a near-vertical line in its own column.
                        mySeries.add(timeLine + 0.999 - minRng, listB[i]);
                        mDataSet.addSeries(mySeries);
                        viewEvents++;
                    }
                }
                timeLine++;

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
                    timeLine++;
                }
            }
        }

        int timeLine2, timeLine3, eventKeysID;

        viewLinks = 0;
        // For each link, find the origin member i and destination member j whose bio and event
        // keys match. Both must have flag 1.
        for (timeLine2 = 0; timeLine2 < evtMembers; timeLine2++) {
            // Counts headers before i without flag 1, so i - eventKeysID is i's column, as in the
            // label loop.
            eventKeysID = 0;
            for (int i = 0; i < members; i++) {
                if (listF[i] == 1) {
                    if (listO[timeLine2] == listJ[i]) {
                        if (listP[timeLine2] == listK[i]) {
                            timeLine3 = 0;
                            for (int j = 0; j < members; j++) {
                                if (listF[j] == 1) {
                                    if (listQ[timeLine2] == listJ[j]) {
                                        if (listR[timeLine2] == listK[j]) {
                                            // Both branches draw the same path: vertical at column
                                            // j from listC[j] to listB[i], then horizontal to
                                            // column i. When i equals j, nothing is drawn.
                                            if (listB[i] <= listC[j]) {
                                                if (i > j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(j + 0.999 - timeLine3 - minRng, listC[j]);
                                                    mySeries.add(j + 1 - timeLine3 - minRng, listB[i]);
                                                    mySeries.add(i + 1 - eventKeysID - minRng, listB[i]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                } else if (i < j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(i + 1 - eventKeysID - minRng, listB[i]);
                                                    mySeries.add(j + 0.999 - timeLine3 - minRng, listB[i]);
                                                    mySeries.add(j + 1 - timeLine3 - minRng, listC[j]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                }
                                            } else if (listB[i] >= listC[j]) {
                                                if (i > j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(j + 0.999 - timeLine3 - minRng, listC[j]);
                                                    mySeries.add(j + 1 - timeLine3 - minRng, listB[i]);
                                                    mySeries.add(i + 1 - eventKeysID - minRng, listB[i]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                } else if (i < j) {
                                                    mySeries = new XYSeries("income");
                                                    mySeries.add(i + 1 - eventKeysID - minRng, listB[i]);
                                                    mySeries.add(j + 0.999 - timeLine3 - minRng, listB[i]);
                                                    mySeries.add(j + 1 - timeLine3 - minRng, listC[j]);
                                                    mDataSet.addSeries(mySeries);
                                                    viewLinks++;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (listE[j] == 2) {
                                    // Same header count as eventKeysID, but taken up to j.
                                    timeLine3++;
                                }
                            }
                            // Only the first matching origin is used for each link.
                            break;
                        }
                    }
                } else if (listE[i] == 2) {
                    eventKeysID++;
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

        // timeLine2 counts headers without flag 1; those get no label and no column.
        timeLine2 = 0;                                   // x-axis labels
        for (int i = 0; i < members; i++) {
            if (listE[i] == 2) {
                if (listF[i] == 1) {
                    if (i - timeLine2 >= minRng && i - timeLine2 <= maxRng) {
                        mRenderer.addXTextLabel(i - timeLine2 + 1 - minRng, listA[i]);
                    }
                } else {
                    timeLine2++;
                }
            } else if (listE[i] == 1) {
                // Type 1 labels show the flag state: "- " for flag 1, "+ " otherwise.
                if (listF[i] == 1) {
                    if (i - timeLine2 >= minRng && i - timeLine2 <= maxRng) {
                        mRenderer.addXTextLabel(i - timeLine2 + 1 - minRng, "- " + listA[i]);
                    }
                } else {
                    if (i - timeLine2 >= minRng && i - timeLine2 <= maxRng) {
                        mRenderer.addXTextLabel(i - timeLine2 + 1 - minRng, "+ " + listA[i]);
                    }
                }
            } else {
                if (i - timeLine2 >= minRng && i - timeLine2 <= maxRng) {
                    mRenderer.addXTextLabel(i - timeLine2 + 1 - minRng, listA[i]);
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
}
