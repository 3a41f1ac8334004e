// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;
import java.util.SortedMap;

/**
 * Base of the charts: maps values to pixels and draws background, grid, axes and labels.
 *
 * Frame layout. Points are first placed in the chart's unturned drawing frame (u, v):
 *   margins m = {top, left, bottom, right} (achartengine order, renderer.getMargins()).
 *   HORIZONTAL: the frame is the view (frame width = view width, frame height = view height).
 *   VERTICAL:   the frame is the view turned a quarter turn
 *               (frame width = view height, frame height = view width).
 *   u = m[1] + (x - XAxisMin) / (XAxisMax - XAxisMin) * (frameWidth - m[1] - m[3])
 *   v = (frameHeight - m[2]) - (y - YAxisMin) / (YAxisMax - YAxisMin) * (frameHeight - m[2] - m[0])
 * toScreenPoint returns {u, v}.
 *   HORIZONTAL: screen x = u, screen y = v (larger y is higher up).
 *   VERTICAL:   screen x = viewWidth - v, screen y = u. So the X axis (rows) runs down the
 *               screen, XAxisMin at m[1] pixels from the top and XAxisMax at m[3] pixels from the
 *               bottom; the Y axis (time) runs to the right, YAxisMin at m[2] pixels from the left
 *               and YAxisMax at m[0] pixels from the right. v is the distance from the right
 *               edge of the view, so later times have a smaller v.
 * Everything drawn goes through the same mapping, so a point appears exactly where
 * toScreenPoint says.
 */
public abstract class XYChart {

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    private View view;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** The view showing this chart; its size is used by toScreenPoint. */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Returns {u, v} of the real point {x, y} in the unturned frame described above, for the
     * view's current size (0 x 0 when there is no view or it is not laid out yet). The scale
     * index is not used: the app has a single Y scale.
     */
    public double[] toScreenPoint(double[] realPoint, int scale) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        return toFramePoint(realPoint[0], realPoint[1], width, height);
    }

    private double[] toFramePoint(double x, double y, int viewWidth, int viewHeight) {
        boolean vertical = renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL;
        double frameWidth = vertical ? viewHeight : viewWidth;
        double frameHeight = vertical ? viewWidth : viewHeight;
        int[] m = renderer.getMargins();
        double left = m[1];
        double right = frameWidth - m[3];
        double top = m[0];
        double bottom = frameHeight - m[2];
        double u = left + fraction(x, renderer.getXAxisMin(), renderer.getXAxisMax()) * (right - left);
        double v = bottom - fraction(y, renderer.getYAxisMin(), renderer.getYAxisMax()) * (bottom - top);
        return new double[] {u, v};
    }

    private static double fraction(double value, double min, double max) {
        double span = max - min;
        if (span == 0) {
            return 0;
        }
        return (value - min) / span;
    }

    /** Screen position {screenX, screenY} of the real point (x, y) in a view of this size. */
    protected float[] toScreen(double x, double y, int viewWidth, int viewHeight) {
        double[] frame = toFramePoint(x, y, viewWidth, viewHeight);
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            return new float[] {(float) (viewWidth - frame[1]), (float) frame[0]};
        }
        return new float[] {(float) frame[0], (float) frame[1]};
    }

    /** Screen rectangle covering the real rectangle [x1, x2] x [y1, y2]. */
    protected RectF toScreenRect(double x1, double y1, double x2, double y2, int viewWidth, int viewHeight) {
        float[] a = toScreen(x1, y1, viewWidth, viewHeight);
        float[] b = toScreen(x2, y2, viewWidth, viewHeight);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    /** Draws the whole chart on a view of the given size. */
    public void draw(Canvas canvas, int width, int height) {
        // No chart title, axis titles or legend are drawn here, whereas achartengine's XYChart
        // draws them from the renderer's settings.
        double xMin = renderer.getXAxisMin();
        double xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin();
        double yMax = renderer.getYAxisMax();
        RectF plot = toScreenRect(xMin, yMin, xMax, yMax, width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(0, 0, width, height, paint);
        }
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, width, plot.top, paint);
        canvas.drawRect(0, plot.bottom, width, height, paint);
        canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
        canvas.drawRect(plot.right, plot.top, width, plot.bottom, paint);

        SortedMap<Double, String> xTextLabels = renderer.getXTextLabels(Math.min(xMin, xMax), Math.max(xMin, xMax));
        SortedMap<Double, String> yTextLabels = renderer.getYTextLabels(Math.min(yMin, yMax), Math.max(yMin, yMax));
        double[] xNumbers = numericLabels(xMin, xMax, renderer.getXLabels());
        double[] yNumbers = numericLabels(yMin, yMax, renderer.getYLabels());

        if (renderer.isShowGrid()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(renderer.getGridColor());
            for (double x : xNumbers) {
                drawLine(canvas, x, yMin, x, yMax, width, height);
            }
            for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
                if (!label.getValue().trim().isEmpty()) {
                    drawLine(canvas, label.getKey(), yMin, label.getKey(), yMax, width, height);
                }
            }
            for (double y : yNumbers) {
                drawLine(canvas, xMin, y, xMax, y, width, height);
            }
            for (Map.Entry<Double, String> label : yTextLabels.entrySet()) {
                if (!label.getValue().trim().isEmpty()) {
                    drawLine(canvas, xMin, label.getKey(), xMax, label.getKey(), width, height);
                }
            }
        }

        canvas.save();
        canvas.clipRect(plot);
        drawSeries(canvas, width, height);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setPathEffect(null);
        paint.setColor(renderer.getXAxisColor());
        drawLine(canvas, xMin, yMin, xMax, yMin, width, height);
        paint.setColor(renderer.getYAxisColor());
        drawLine(canvas, xMin, yMin, xMin, yMax, width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (double x : xNumbers) {
            if (!xTextLabels.containsKey(x)) {
                drawXLabel(canvas, x, format(x), width, height);
            }
        }
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            drawXLabel(canvas, label.getKey(), label.getValue(), width, height);
        }
        paint.setColor(renderer.getYLabelsColor(0));
        paint.setTextAlign(renderer.getYLabelsAlign());
        for (double y : yNumbers) {
            if (!yTextLabels.containsKey(y)) {
                drawYLabel(canvas, y, format(y), width, height);
            }
        }
        for (Map.Entry<Double, String> label : yTextLabels.entrySet()) {
            drawYLabel(canvas, label.getKey(), label.getValue(), width, height);
        }
    }

    /** Draws the series inside the plot area (the canvas is clipped to it). */
    protected abstract void drawSeries(Canvas canvas, int width, int height);

    private void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, int width, int height) {
        float[] a = toScreen(x1, y1, width, height);
        float[] b = toScreen(x2, y2, width, height);
        canvas.drawLine(a[0], a[1], b[0], b[1], paint);
    }

    /**
     * An X label sits on the YAxisMin side of the chart, xLabelsPadding pixels outward from the
     * axis (a negative padding moves it into the chart): below the chart for HORIZONTAL, left of
     * the chart for VERTICAL, where it is centred on the row.
     */
    private void drawXLabel(Canvas canvas, double x, String text, int width, int height) {
        float[] at = toScreen(x, renderer.getYAxisMin(), width, height);
        float padding = renderer.getXLabelsPadding();
        float size = paint.getTextSize();
        String[] lines = text.split("\n", -1);
        float firstBaseline;
        float textX;
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            textX = at[0] - padding;
            firstBaseline = at[1] + size * 0.35f - size * (lines.length - 1) / 2f;
        } else {
            textX = at[0];
            firstBaseline = at[1] + padding + size;
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], textX, firstBaseline + i * size, paint);
        }
    }

    /**
     * A Y label sits on the XAxisMin side of the chart: its lines go down from the top edge of
     * the chart for VERTICAL, and left of the chart, centred on the value, for HORIZONTAL.
     */
    private void drawYLabel(Canvas canvas, double y, String text, int width, int height) {
        float[] at = toScreen(renderer.getXAxisMin(), y, width, height);
        float size = paint.getTextSize();
        String[] lines = text.split("\n", -1);
        float firstBaseline;
        float textX;
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            textX = at[0];
            firstBaseline = at[1] + size;
        } else {
            textX = at[0] - size / 2;
            firstBaseline = at[1] + size * 0.35f - size * (lines.length - 1) / 2f;
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], textX, firstBaseline + i * size, paint);
        }
    }

    /** About count evenly spaced round values between min and max (none when count <= 0). */
    private static double[] numericLabels(double min, double max, int count) {
        double low = Math.min(min, max);
        double high = Math.max(min, max);
        if (count <= 0 || high - low <= 0) {
            return new double[0];
        }
        double rough = (high - low) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double normal = rough / magnitude;
        double step;
        if (normal <= 1) {
            step = magnitude;
        } else if (normal <= 2) {
            step = 2 * magnitude;
        } else if (normal <= 5) {
            step = 5 * magnitude;
        } else {
            step = 10 * magnitude;
        }
        long first = (long) Math.ceil(low / step);
        long last = (long) Math.floor(high / step);
        int n = (int) Math.max(0, Math.min(last - first + 1, 4L * count + 2));
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            values[i] = (first + i) * step;
        }
        return values;
    }

    private static String format(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return String.valueOf(Math.round(value * 1000) / 1000.0);
    }
}
