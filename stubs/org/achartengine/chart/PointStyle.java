// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.chart;

/** Shape of the markers drawn at the points of a line series. */
public enum PointStyle {
    /**
     * Only DIAMOND exists in this stub; achartengine's PointStyle also has X, CIRCLE, TRIANGLE,
     * SQUARE and POINT.
     */
    DIAMOND
}
