/* Stand-in for the AChartEngine stacked bar chart (not served by any registry): called members only. */
package org.achartengine.chart;

import android.content.Context;
import android.view.View;

import org.achartengine.GraphicalView;

import java.util.List;

/** Builds the view of a stacked bar chart of the given series. */
public class SalesStackedBarChart {

	public View getView(Context context, String[] titles, String xTitle, String yTitle, List<double[]> values,
			int min, int max) {
		return new GraphicalView(context, titles, xTitle, yTitle, values, min, max);
	}
}
