/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** Offline map events: type MKOfflineMap.TYPE_DOWNLOAD_UPDATE with the city id as state. */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
