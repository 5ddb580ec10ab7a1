/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

/**
 * Map search. The stand-in has no map service behind it: reverseGeocode answers on the main
 * thread with an address made from the point's coordinates.
 */
public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Releases the search: results still pending are not delivered. */
	public void destroy() {
		listener = null;
	}

	public int reverseGeocode(final GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.strAddr = String.format(Locale.US, "北纬%.5f 东经%.5f", point.getLatitudeE6() / 1E6,
						point.getLongitudeE6() / 1E6);
				if (listener != null)
					listener.onGetAddrResult(info, 0);
			}
		});
		// This always returns 0, and the listener always gets error 0, whereas the SDK reports a
		// failed search through both.
		return 0;
	}
}
