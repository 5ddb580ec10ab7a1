/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** The answer of a reverse geocode. */
public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
}
