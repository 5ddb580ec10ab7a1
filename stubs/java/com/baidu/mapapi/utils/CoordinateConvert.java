/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Converts WGS84 to the map's coordinates; the stand-in's map uses WGS84, so the point is kept. */
public class CoordinateConvert {
	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		return point;
	}
}
