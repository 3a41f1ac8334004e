// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine.renderer;

/** How a series line is stroked: solid, or dashed with the given on/off lengths in pixels. */
public class BasicStroke {

    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[] {10, 10});

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** The on/off dash lengths, or null for a solid line. */
    public float[] getIntervals() {
        return intervals == null ? null : intervals.clone();
    }
}
