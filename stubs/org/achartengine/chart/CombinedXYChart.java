// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A chart where each series is drawn either as bars or as a line, as its definition says.
 * Series are drawn in the order of the definitions, so a later bar series covers an earlier
 * one at the same x.
 */
public class CombinedXYChart extends XYChart {

    private static final String BAR = "Bar";
    private static final String LINE = "Line";

    /** Draws the series with the given indexes as type "Bar" or "Line". */
    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex.clone();
        }
    }

    private final XYCombinedChartDef[] chartDefinitions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @throws IllegalArgumentException if a definition has an unknown type or names a series
     *         that does not exist
     */
    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            XYCombinedChartDef[] chartDefinitions) {
        super(dataset, renderer);
        int seriesCount = dataset.getSeriesCount();
        for (XYCombinedChartDef definition : chartDefinitions) {
            // Only Bar and Line are accepted in this stub; achartengine's combined chart also
            // takes its other XY chart types, such as scatter charts.
            if (!BAR.equals(definition.type) && !LINE.equals(definition.type)) {
                throw new IllegalArgumentException("Unknown chart type: " + definition.type);
            }
            for (int index : definition.seriesIndex) {
                if (index < 0 || index >= seriesCount) {
                    throw new IllegalArgumentException("No series at index " + index);
                }
            }
        }
        this.chartDefinitions = chartDefinitions.clone();
    }

    @Override
    protected void drawSeries(Canvas canvas, int width, int height) {
        for (XYCombinedChartDef definition : chartDefinitions) {
            for (int index : definition.seriesIndex) {
                try {
                    if (index >= dataset.getSeriesCount() || index >= renderer.getSeriesRendererCount()) {
                        continue;
                    }
                    XYSeries series = dataset.getSeriesAt(index);
                    XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(index);
                    if (BAR.equals(definition.type)) {
                        drawBars(canvas, series, seriesRenderer, width, height);
                    } else {
                        drawLine(canvas, series, seriesRenderer, width, height);
                    }
                    drawAnnotations(canvas, series, seriesRenderer, width, height);
                } catch (IndexOutOfBoundsException e) {
                    // The app may be replacing the series on a background thread; the next
                    // repaint draws the new ones.
                }
            }
        }
    }

    /**
     * One bar per point, centred on x, from the axis (y = 0, kept inside the Y range) to y.
     * The bar takes 1 / (1 + barSpacing) of one x unit.
     */
    private void drawBars(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, int width, int height) {
        double low = Math.min(renderer.getYAxisMin(), renderer.getYAxisMax());
        double high = Math.max(renderer.getYAxisMin(), renderer.getYAxisMax());
        double halfWidth = 0.5 / (1 + Math.max(0, renderer.getBarSpacing()));
        double base = clamp(0, low, high);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(seriesRenderer.getColor());
        for (int i = 0; i < series.getItemCount(); i++) {
            double x = series.getX(i);
            double y = clamp(series.getY(i), low, high);
            canvas.drawRect(toScreenRect(x - halfWidth, base, x + halfWidth, y, width, height), paint);
        }
    }

    /** A line joining the points in x order, then a marker on each point if a style is set. */
    private void drawLine(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, int width, int height) {
        int count = series.getItemCount();
        float[][] points = new float[count][];
        for (int i = 0; i < count; i++) {
            points[i] = toScreen(series.getX(i), series.getY(i), width, height);
        }
        paint.setColor(seriesRenderer.getColor());
        if (count > 1) {
            Path path = new Path();
            path.moveTo(points[0][0], points[0][1]);
            for (int i = 1; i < count; i++) {
                path.lineTo(points[i][0], points[i][1]);
            }
            float[] intervals = seriesRenderer.getStroke() == null ? null : seriesRenderer.getStroke().getIntervals();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setPathEffect(intervals == null ? null : new DashPathEffect(intervals, 0));
            canvas.drawPath(path, paint);
        }
        if (seriesRenderer.getPointStyle() == PointStyle.DIAMOND) {
            float size = renderer.getPointSize();
            paint.setPathEffect(null);
            paint.setStrokeWidth(1);
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (float[] point : points) {
                Path diamond = new Path();
                diamond.moveTo(point[0], point[1] - size);
                diamond.lineTo(point[0] + size, point[1]);
                diamond.lineTo(point[0], point[1] + size);
                diamond.lineTo(point[0] - size, point[1]);
                diamond.close();
                canvas.drawPath(diamond, paint);
            }
        }
    }

    /** Each annotation's text, just above its point. */
    private void drawAnnotations(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(seriesRenderer.getAnnotationsColor());
        paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
        paint.setTextAlign(seriesRenderer.getAnnotationsTextAlign());
        float above = renderer.getPointSize() + 2;
        for (int i = 0; i < series.getAnnotationCount(); i++) {
            float[] at = toScreen(series.getAnnotationX(i), series.getAnnotationY(i), width, height);
            canvas.drawText(series.getAnnotationAt(i), at[0], at[1] - above, paint);
        }
    }

    private static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }
}
