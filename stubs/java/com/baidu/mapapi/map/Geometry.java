/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A shape on the map; the app draws polylines. */
public class Geometry {
	GeoPoint[] points = new GeoPoint[0];

	public void setPolyLine(GeoPoint[] points) {
		this.points = points;
	}
}
