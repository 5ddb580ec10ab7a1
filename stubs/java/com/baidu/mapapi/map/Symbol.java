/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** Drawing style: a line colour and width. */
public class Symbol {
	Color lineColor;
	int lineWidth;

	public class Color {
		public int alpha;
		public int red;
		public int green;
		public int blue;

		int argb() {
			return android.graphics.Color.argb(alpha, red, green, blue);
		}
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
