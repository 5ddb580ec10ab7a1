/* Stand-in for the Baidu location SDK (not served by any registry): called members only. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The location service. The stand-in delivers the device's last known fix from Android's
 * LocationManager (any provider) on the main thread when started and on each request.
 */
public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/**
	 * Returns 1 both when the client is not started and when no listener is registered, and
	 * returns 2 when no provider has a last known fix. The Baidu SDK returns 1 only for a service
	 * that is not started and 2 for a missing listener.
	 */
	public int requestLocation() {
		if (!started || listener == null)
			return 1;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best == null)
			return 2;
		final BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude(), best.getBearing());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onReceiveLocation(fix);
			}
		});
		return 0;
	}
}
