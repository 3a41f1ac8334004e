// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Chart-wide drawing settings plus one XYSeriesRenderer per series (same index as the series
 * in the dataset). Settings the chart does not draw (titles, legend, scale, zoom buttons, ...)
 * are only kept. Text labels and the renderer list are synchronized because the app changes
 * them on background threads.
 */
public class XYMultipleSeriesRenderer {

    /** HORIZONTAL: X runs left to right. VERTICAL: the chart is turned a quarter turn. */
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    private String chartTitle;
    private String xTitle;
    private String yTitle;
    private float scale = 1;
    private Orientation orientation = Orientation.HORIZONTAL;
    /** top, left, bottom, right (of the unturned chart) in pixels. */
    private int[] margins = new int[] {20, 30, 10, 20};

    /**
     * The ranges start at 0 to 1 and stay there until set; in achartengine an unset axis range is
     * worked out from the series data when the chart is drawn.
     */
    private double xAxisMin = 0;
    private double xAxisMax = 1;
    private double yAxisMin = 0;
    private double yAxisMax = 1;

    private int xAxisColor = Color.LTGRAY;
    private int yAxisColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float xLabelsPadding = 0;
    private float labelsTextSize = 10;
    private int xLabels = 5;
    private int yLabels = 5;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private final TreeMap<Double, String> yTextLabels = new TreeMap<>();

    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private boolean showGrid;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private boolean showLegend = true;

    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    /** {minX, maxX, minY, maxY}, or null for no limits. */
    private double[] panLimits;
    private boolean zoomButtonsVisible;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean externalZoomEnabled = true;
    private float zoomRate = 1.5f;
    /** Smallest Y range zoomIn may leave; 0 means no limit. */
    private double zoomInLimitY = 0;

    private double barSpacing = 0;
    private float pointSize = 3;

    // ---- series renderers

    public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        seriesRenderers.clear();
    }

    public synchronized int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    // ---- titles and scale (kept, not drawn)

    public void setChartTitle(String chartTitle) {
        // Only stored, as are the axis titles; achartengine draws the chart title above the chart
        // and the axis titles beside the axes.
        this.chartTitle = chartTitle;
    }

    public void setXTitle(String xTitle) {
        this.xTitle = xTitle;
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShowLegend(boolean showLegend) {
        // Only stored; achartengine draws a legend under the chart by default, while this stub
        // never draws one.
        this.showLegend = showLegend;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void setExternalZoomEnabled(boolean externalZoomEnabled) {
        this.externalZoomEnabled = externalZoomEnabled;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    // ---- layout

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /** Margins in pixels: top, left, bottom, right of the unturned chart. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    // ---- axis ranges

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    // ---- axes and labels

    public int getXAxisColor() {
        return xAxisColor;
    }

    public void setXAxisColor(int xAxisColor) {
        this.xAxisColor = xAxisColor;
    }

    public int getYAxisColor() {
        return yAxisColor;
    }

    public void setYAxisColor(int yAxisColor) {
        this.yAxisColor = yAxisColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    /** The app has a single Y scale, so the scale index is not used. */
    public int getYLabelsColor(int scale) {
        return yLabelsColor;
    }

    /** The app has a single Y scale, so the scale index is not used. */
    public void setYLabelsColor(int scale, int yLabelsColor) {
        this.yLabelsColor = yLabelsColor;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align xLabelsAlign) {
        this.xLabelsAlign = xLabelsAlign;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    /** Distance between the X labels and the X axis, outward from the chart. */
    public float getXLabelsPadding() {
        return xLabelsPadding;
    }

    public void setXLabelsPadding(float xLabelsPadding) {
        this.xLabelsPadding = xLabelsPadding;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    /** Approximate number of numeric X labels (0: none). */
    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    /** Approximate number of numeric Y labels (0: none). */
    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    /** Sets the text shown at x; a label already at x is replaced. Text may contain "\n". */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized void removeXTextLabel(double x) {
        xTextLabels.remove(x);
    }

    public synchronized void clearXTextLabels() {
        xTextLabels.clear();
    }

    /** A copy of the X text labels from min to max (both included), by value. */
    public synchronized SortedMap<Double, String> getXTextLabels(double min, double max) {
        if (min > max) {
            return new TreeMap<>();
        }
        return new TreeMap<>(xTextLabels.subMap(min, true, max, true));
    }

    /** Sets the text shown at y; a label already at y is replaced. Text may contain "\n". */
    public synchronized void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    /** A copy of the Y text labels from min to max (both included), by value. */
    public synchronized SortedMap<Double, String> getYTextLabels(double min, double max) {
        if (min > max) {
            return new TreeMap<>();
        }
        return new TreeMap<>(yTextLabels.subMap(min, true, max, true));
    }

    // ---- background and grid

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    // ---- pan and zoom

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    public boolean isPanYEnabled() {
        return panYEnabled;
    }

    public void setPanEnabled(boolean panXEnabled, boolean panYEnabled) {
        this.panXEnabled = panXEnabled;
        this.panYEnabled = panYEnabled;
    }

    /** {minX, maxX, minY, maxY}, or null when no limits were set. */
    public double[] getPanLimits() {
        return panLimits;
    }

    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    public boolean isZoomXEnabled() {
        return zoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return zoomYEnabled;
    }

    public void setZoomEnabled(boolean zoomXEnabled, boolean zoomYEnabled) {
        this.zoomXEnabled = zoomXEnabled;
        this.zoomYEnabled = zoomYEnabled;
    }

    public float getZoomRate() {
        return zoomRate;
    }

    public void setZoomRate(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    public double getZoomInLimitY() {
        return zoomInLimitY;
    }

    public void setZoomInLimitY(double zoomInLimitY) {
        this.zoomInLimitY = zoomInLimitY;
    }

    // ---- bars and points

    /** Gap between neighbouring bars as a multiple of the bar width. */
    public double getBarSpacing() {
        return barSpacing;
    }

    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    /** Half size in pixels of the point markers. */
    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }
}
