/* Stand-in for the Baidu location SDK (not served by any registry): called members only. */
package com.baidu.location;

/** Receives fixes from LocationClient. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
