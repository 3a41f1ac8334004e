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
    private int evtMembers;
    private int length;
	private int viewBios;
    private int viewEvents;
    private int viewLinks;
    private String[] titles;
    private XYMultipleSeriesDataset mDataSet;
    private CombinedXYChart.XYCombinedChartDef[] types;
    private XYMultipleSeriesRenderer mRenderer;
    private int[] colors;
    private float setting_textSize;
    private String[] listA;

    private double[] listB;
    private double[] listC;
    private double[] listRB;
    private double[] listRC;
    private int[] listE;
    private int[] listF;
    private int[] listJ;
    private String[] listI;
    private int[] listK;
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    private float lineWidth;
    private float linkWidth;
    private ArrayList<double[]> values;
    private int maxRng;
    private double xMin;
    private double xMax;
    private double minTm;
    private double maxTm;
    private int minRng;
    private int setting_numberOfBiography;

    private int setting_color_event_red;
    private int setting_color_event_green;
    private int setting_color_event_blue;

    private int setting_color_text_red;
    private int setting_color_text_green;
    private int setting_color_text_blue;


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

        // Shows viewBios rows while members is under twice setting_numberOfBiography, otherwise 2
        // * setting_numberOfBiography rows.
        if(members < setting_numberOfBiography * 2) {
            minRng = 0;
            maxRng = viewBios - 1;
        } else {
            minRng = 0;
            maxRng = setting_numberOfBiography * 2 - 1;
        }

        // Columns sit at x 1..n, so 0.8..n+0.8 shows n columns with a margin. With n = 5 the axis
        // runs from 0.8 to 5.8.
        xMin = 0.8;
        xMax = (double) setting_numberOfBiography + 0.8;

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


}
