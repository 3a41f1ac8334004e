// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The view that draws a chart at its own size. A drag pans the axes on which the renderer
 * allows panning, inside the pan limits; zoomIn/zoomOut change the ranges by the zoom rate.
 * Touches still go to an OnTouchListener first and clicks work as for any View.
 */
public class GraphicalView extends View {

    private final XYChart chart;
    private float lastX;
    private float lastY;

    GraphicalView(Context context, XYChart chart) {
        // The constructor is package-private in this stub, so only code in org.achartengine can
        // create the view; achartengine's GraphicalView constructor is public.
        super(context);
        this.chart = chart;
        chart.setView(this);
    }

    public XYChart getChart() {
        return chart;
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** Divides the range of each zoomable axis by the zoom rate, about its centre. */
    public void zoomIn() {
        zoom(true);
    }

    /** Multiplies the range of each zoomable axis by the zoom rate, about its centre. */
    public void zoomOut() {
        zoom(false);
    }

    private void zoom(boolean in) {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        double rate = renderer.getZoomRate();
        if (rate <= 0) {
            return;
        }
        double factor = in ? 1 / rate : rate;
        if (renderer.isZoomXEnabled()) {
            double min = renderer.getXAxisMin();
            double max = renderer.getXAxisMax();
            double centre = (min + max) / 2;
            double half = (max - min) / 2 * factor;
            renderer.setXAxisMin(centre - half);
            renderer.setXAxisMax(centre + half);
        }
        if (renderer.isZoomYEnabled()) {
            double min = renderer.getYAxisMin();
            double max = renderer.getYAxisMax();
            double centre = (min + max) / 2;
            double span = (max - min) * factor;
            double limit = renderer.getZoomInLimitY();
            if (in && limit > 0 && span < limit) {
                // Do not zoom in past the limit (and never widen the range when zooming in).
                span = Math.min(limit, max - min);
            }
            renderer.setYAxisMin(centre - span / 2);
            renderer.setYAxisMax(centre + span / 2);
        }
        repaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No zoom buttons are drawn here, even when the renderer sets them visible, unlike
        // achartengine's view, which draws them over the chart.
        chart.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled, as a pan; achartengine's view also zooms on a
        // two-finger pinch when zoom is enabled, while here zooming happens only through zoomIn
        // and zoomOut.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                pan(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Pressed state and clicks, as for any View.
        super.onTouchEvent(event);
        // Taking every event (ACTION_DOWN included) lets the rest of the gesture arrive.
        return true;
    }

    /** Moves the axis ranges so the chart follows a finger moved by (dx, dy) screen pixels. */
    private void pan(float dx, float dy) {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        if (!renderer.isPanXEnabled() && !renderer.isPanYEnabled()) {
            return;
        }
        double xMin = renderer.getXAxisMin();
        double xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin();
        double yMax = renderer.getYAxisMax();
        // Pixels per unit come from the chart's own mapping (frame coordinates, see XYChart).
        double[] from = chart.toScreenPoint(new double[] {xMin, yMin}, 0);
        double[] to = chart.toScreenPoint(new double[] {xMax, yMax}, 0);
        double du;
        double dv;
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL) {
            // screen x = width - v, screen y = u
            du = dy;
            dv = -dx;
        } else {
            du = dx;
            dv = dy;
        }
        double[] limits = renderer.getPanLimits();
        boolean limited = limits != null && limits.length >= 4;
        if (renderer.isPanXEnabled() && to[0] != from[0]) {
            double shift = -du * (xMax - xMin) / (to[0] - from[0]);
            if (limited) {
                shift = limitShift(shift, xMin, xMax, limits[0], limits[1]);
            }
            renderer.setXAxisMin(xMin + shift);
            renderer.setXAxisMax(xMax + shift);
        }
        if (renderer.isPanYEnabled() && to[1] != from[1]) {
            double shift = -dv * (yMax - yMin) / (to[1] - from[1]);
            if (limited) {
                shift = limitShift(shift, yMin, yMax, limits[2], limits[3]);
            }
            renderer.setYAxisMin(yMin + shift);
            renderer.setYAxisMax(yMax + shift);
        }
        invalidate();
    }

    /** Shortens the shift so the range [min, max] does not move past [low, high]. */
    private static double limitShift(double shift, double min, double max, double low, double high) {
        if (shift < 0 && min + shift < low) {
            return Math.min(0, low - min);
        }
        if (shift > 0 && max + shift > high) {
            return Math.max(0, high - max);
        }
        return shift;
    }
}
