// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A list of values, one per category; the k-th value (from 1) belongs to x = k. */
public class CategorySeries {

    private final String title;
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public synchronized void add(double value) {
        values.add(value);
    }

    /** Returns a new XYSeries with the same title and the values at x = 1, 2, ..., n. */
    public synchronized XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
