/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** A layer the map view draws in the order of its overlay list. */
public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView mapView);
}
