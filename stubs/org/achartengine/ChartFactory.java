// Stand-in for org.achartengine (not served by any registry): only the members this app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views. */
public final class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A view showing a CombinedXYChart of the dataset, drawn with the renderer, where
     * types[i] says how the series it names are drawn ("Bar" or "Line").
     *
     * @throws IllegalArgumentException if the dataset, the renderer or the types are null, or the
     *         definitions and the series do not match (see CombinedXYChart)
     */
    public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, CombinedXYChart.XYCombinedChartDef[] types) {
        if (dataset == null || renderer == null || types == null) {
            throw new IllegalArgumentException("Dataset, renderer and chart types must not be null");
        }
        return new GraphicalView(context, new CombinedXYChart(dataset, renderer, types));
    }
}
