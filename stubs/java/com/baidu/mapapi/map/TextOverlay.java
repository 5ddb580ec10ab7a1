/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** Draws its labels on their background colour. */
public class TextOverlay extends Overlay {
	private final List<TextItem> texts = new ArrayList<TextItem>();

	public TextOverlay(MapView mapView) {
	}

	public void addText(TextItem item) {
		texts.add(item);
	}

	public boolean removeText(TextItem item) {
		return texts.remove(item);
	}

	public List<TextItem> getAllText() {
		return texts;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (TextItem t : texts) {
			Point p = mapView.toPixels(t.pt);
			paint.setTextSize(t.fontSize * mapView.getResources().getDisplayMetrics().density);
			float w = paint.measureText(t.text);
			paint.setColor(t.bgColor.argb());
			canvas.drawRect(p.x - w / 2 - 4, p.y - paint.getTextSize(), p.x + w / 2 + 4, p.y + 6, paint);
			paint.setColor(t.fontColor.argb());
			// The label is always centred on pt, because align is never read here, whereas the SDK
			// places the label by TextItem.align.
			canvas.drawText(t.text, p.x - w / 2, p.y, paint);
		}
	}
}
