/* Stand-in for the AChartEngine chart view (not served by any registry): called members only. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws stacked bars: one bar per x value from min onwards, with the series that the titles name
 * (one per title, from the first values) each stacked on the ones before it, scaled so that max
 * fills the height for each series, with the titles and axis titles as text.
 */
public class GraphicalView extends View {
	private static final int[] COLORS = { 0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFFE53935, 0xFF8E24AA };
	private final String[] titles;
	private final String xTitle, yTitle;
	private final List<double[]> values;
	private final int min, max;

	/**
	 * The view takes the data directly, where AChartEngine's view takes a chart object, and it
	 * handles no touches, so the chart cannot be panned or zoomed.
	 */
	public GraphicalView(Context context, String[] titles, String xTitle, String yTitle, List<double[]> values,
			int min, int max) {
		super(context);
		this.titles = titles;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.values = values;
		this.min = min;
		this.max = max;
	}

	/** The last x value with a bar, at least min. */
	private int last() {
		int last = min;
		for (double[] series : values.subList(0, titles.length))
			for (int x = min; x <= series.length; x++)
				if (series[x - 1] != 0 && x > last)
					last = x;
		return last;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(12 * d);
		paint.setColor(Color.DKGRAY);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(yTitle, 8 * d, 16 * d, paint);
		canvas.drawText(xTitle, getWidth() / 2f, getHeight() - 6 * d, paint);
		float left = 32 * d, top = 28 * d, bottom = getHeight() - 36 * d, right = getWidth() - 8 * d;
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		int count = last() - min + 1;
		float w = (right - left) / count;
		double scale = (bottom - top) / Math.max(1, max * titles.length);
		for (int i = 0; i < count; i++) {
			float y = bottom;
			for (int s = 0; s < titles.length; s++) {
				double v = values.get(s)[min + i - 1];
				paint.setColor(COLORS[s % COLORS.length]);
				canvas.drawRect(left + i * w + w * 0.15f, (float) (y - v * scale), left + (i + 1) * w - w * 0.15f, y, paint);
				y -= v * scale;
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(String.valueOf(min + i), left + i * w + w * 0.3f, bottom + 14 * d, paint);
		}
		paint.setColor(COLORS[0]);
		// Only the first title is drawn as a legend, whereas AChartEngine's legend lists every
		// series with its colour.
		canvas.drawText(titles[0], right - paint.measureText(titles[0]), 16 * d, paint);
	}
}
