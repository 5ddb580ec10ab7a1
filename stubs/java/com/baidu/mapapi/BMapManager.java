/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine handle shared by map views and searches; the stand-in holds nothing. */
public class BMapManager {
	public BMapManager(Context context) {
	}
}
