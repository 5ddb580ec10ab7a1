/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A label on the map. */
public class TextItem {
	public Symbol.Color fontColor;
	public Symbol.Color bgColor;
	public int fontSize;
	public String text;
	public GeoPoint pt;
	public int align;
}
