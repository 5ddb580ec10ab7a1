/* Stand-in for the Baidu location SDK (not served by any registry): called members only. */
package com.baidu.location;

/** A position fix. */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float direction;

	BDLocation(double latitude, double longitude, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDerect() {
		return direction;
	}
}
