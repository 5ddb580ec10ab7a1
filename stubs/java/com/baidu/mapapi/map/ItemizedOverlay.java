/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** Markers drawn at their points; a tap near one calls onTap with its index. */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Empty in this stub, unlike the Baidu SDK, which refreshes the item on the map; here draw
	 * reads each item afresh at the next redraw anyway.
	 */
	public void updateItem(Item item) {
	}

	public boolean removeItem(Item item) {
		return items.remove(item);
	}

	public void removeAll() {
		items.clear();
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable marker(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	boolean tapAt(MapView mapView, float x, float y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			Drawable m = marker(items.get(i));
			int r = m == null ? 16 : Math.max(m.getIntrinsicWidth(), m.getIntrinsicHeight());
			if (Math.abs(p.x - x) <= r && Math.abs(p.y - y) <= r)
				return onTap(i);
		}
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable m = marker(item);
			if (m == null)
				continue;
			Point p = mapView.toPixels(item.getPoint());
			int w = m.getIntrinsicWidth() / 2, h = m.getIntrinsicHeight() / 2;
			m.setBounds(p.x - w, p.y - h, p.x + w, p.y + h);
			m.draw(canvas);
		}
	}
}
