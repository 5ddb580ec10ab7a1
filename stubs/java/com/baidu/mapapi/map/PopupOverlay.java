/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Shows one popup view above a point, as a child view of the map. */
public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private View shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		Point p = mapView.toPixels(point);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Math.max(0, p.x - mapView.getWidth() / 3);
		lp.topMargin = Math.max(0, p.y - yOffset - mapView.getHeight() / 3);
		mapView.addView(view, lp);
		shown = view;
	}

	public void hidePop() {
		if (shown != null)
			mapView.removeView(shown);
		shown = null;
	}

	@Override
	void draw(android.graphics.Canvas canvas, MapView mapView) {
	}
}
