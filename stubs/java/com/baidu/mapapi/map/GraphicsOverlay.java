/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** Draws its graphics' polylines. */
public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size();
	}

	public void removeAll() {
		graphics.clear();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		for (Graphic g : graphics) {
			Path path = new Path();
			for (int i = 0; i < g.geometry.points.length; i++) {
				Point p = mapView.toPixels(g.geometry.points[i]);
				if (i == 0)
					path.moveTo(p.x, p.y);
				else
					path.lineTo(p.x, p.y);
			}
			paint.setColor(g.symbol.lineColor.argb());
			paint.setStrokeWidth(g.symbol.lineWidth);
			canvas.drawPath(path, paint);
		}
	}
}
