/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline maps. The stand-in has no map data to fetch: it keeps each city's download state, and a
 * started download advances by a quarter every 200 ms on the main thread, telling the listener each
 * step, until it reaches 100%. The states are shared by every instance, as the SDK keeps them on disk.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final String[][] CITIES = { { "257", "广州市", "38000000" }, { "340", "深圳市", "35000000" },
			{ "131", "北京市", "52000000" }, { "289", "上海市", "48000000" } };
	private static final Map<Integer, MKOLUpdateElement> states = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** Releases the offline map: its listener hears of no more downloads. */
	public void destroy() {
		listener = null;
	}

	/** Looks for newly added offline packages; the stand-in never finds any. */
	public int scan() {
		return 0;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (String[] c : CITIES)
			list.add(new MKOLSearchRecord(Integer.parseInt(c[0]), c[1], Integer.parseInt(c[2])));
		return list;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return states.get(cityID);
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(states.values());
	}

	public boolean start(final int cityID) {
		if (states.containsKey(cityID))
			return false;
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID != cityID)
				continue;
			final MKOLUpdateElement e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = r.cityName;
			e.status = MKOLUpdateElement.DOWNLOADING;
			states.put(cityID, e);
			handler.postDelayed(new Runnable() {
				public void run() {
					e.ratio = Math.min(100, e.ratio + 25);
					if (e.ratio == 100)
						e.status = MKOLUpdateElement.FINISHED;
					else
						handler.postDelayed(this, 200);
					if (listener != null)
						listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}, 200);
			return true;
		}
		return false;
	}
}
