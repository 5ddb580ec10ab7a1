/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. The stand-in renders no map tiles: it keeps its centre, zoom, mode flags and
 * overlays, draws the overlays over a plain ground (green in satellite mode), hosts popups as child
 * views, and turns a tap into an item tap or a map click.
 */
public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private MKMapTouchListener touchListener;
	private boolean traffic, satellite;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** Releases the map: the stand-in drops its overlays. */
	public void destroy() {
		overlays.clear();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
		invalidate();
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** Pixels per micro-degree at the current zoom (256 pixels span 360 degrees at zoom 0). */
	private double scale() {
		return Math.pow(2, zoom) * 256 / 360E6;
	}

	Point toPixels(GeoPoint p) {
		return new Point((int) (getWidth() / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale()),
				(int) (getHeight() / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale()));
	}

	GeoPoint fromPixels(float x, float y) {
		return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale()),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF2E4D2E : 0xFFF2EFE6);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		for (Overlay o : overlays) {
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).tapAt(this, event.getX(), event.getY()))
				return true;
		}
		if (touchListener != null)
			touchListener.onMapClick(fromPixels(event.getX(), event.getY()));
		return true;
	}
}
