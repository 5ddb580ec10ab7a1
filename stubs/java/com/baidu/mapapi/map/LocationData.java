/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** The user's position for MyLocationOverlay. */
public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}
