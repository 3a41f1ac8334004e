// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of (x, y) points kept sorted by x, with one y per x: adding a point at an x that is
 * already present replaces its y. It also holds text annotations placed at (x, y).
 * The methods are synchronized because the app fills series on background threads while the
 * chart may be drawing.
 */
public class XYSeries {

    private final String title;
    private final List<Double> xs = new ArrayList<>();
    private final List<Double> ys = new ArrayList<>();

    private final List<String> annotations = new ArrayList<>();
    private final List<Double> annotationXs = new ArrayList<>();
    private final List<Double> annotationYs = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** Adds the point, keeping the points sorted by x; an existing point at x gets the new y. */
    public synchronized void add(double x, double y) {
        int low = 0;
        int high = xs.size() - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            double value = xs.get(middle);
            if (value < x) {
                low = middle + 1;
            } else if (value > x) {
                high = middle - 1;
            } else {
                ys.set(middle, y);
                return;
            }
        }
        xs.add(low, x);
        ys.add(low, y);
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized void addAnnotation(String text, double x, double y) {
        annotations.add(text);
        annotationXs.add(x);
        annotationYs.add(y);
    }

    public synchronized int getAnnotationCount() {
        return annotations.size();
    }

    public synchronized String getAnnotationAt(int index) {
        return annotations.get(index);
    }

    public synchronized double getAnnotationX(int index) {
        return annotationXs.get(index);
    }

    public synchronized double getAnnotationY(int index) {
        return annotationYs.get(index);
    }
}
