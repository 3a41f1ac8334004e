// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of series; the index of a series is its position in the list. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries newSeries) {
        series.add(newSeries);
    }

    /** Removes the series at index; the series after it move down by one. */
    public synchronized void removeSeries(int index) {
        series.remove(index);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
