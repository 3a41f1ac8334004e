// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/** Drawing settings of one series: colour, line, point markers and annotation text. */
public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private float lineWidth = 1;
    private BasicStroke stroke = BasicStroke.SOLID;
    /**
     * Starts as null in this stub, unlike AChartEngine's XYSeriesRenderer, whose point style
     * starts as PointStyle.POINT; code reading this getter must therefore handle null here.
     */
    private PointStyle pointStyle;            // null: no markers
    private boolean fillPoints;
    private float annotationsTextSize = 10;
    private Paint.Align annotationsTextAlign = Paint.Align.CENTER;
    private int annotationsColor = Color.LTGRAY;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public float getAnnotationsTextSize() {
        return annotationsTextSize;
    }

    public void setAnnotationsTextSize(float annotationsTextSize) {
        this.annotationsTextSize = annotationsTextSize;
    }

    public Paint.Align getAnnotationsTextAlign() {
        return annotationsTextAlign;
    }

    public void setAnnotationsTextAlign(Paint.Align annotationsTextAlign) {
        this.annotationsTextAlign = annotationsTextAlign;
    }

    public int getAnnotationsColor() {
        return annotationsColor;
    }

    public void setAnnotationsColor(int annotationsColor) {
        this.annotationsColor = annotationsColor;
    }
}
