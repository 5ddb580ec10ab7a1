/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Map events; the stand-in raises none. */
public interface MKMapViewListener {
	void onMapMoveFinish();

	void onMapAnimationFinish();

	void onGetCurrentMap(Bitmap b);

	void onClickMapPoi(MapPoi poi);

	void onMapLoadFinish();
}
