/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** The download state of a city's offline map; ratio is the percent downloaded. */
public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 4;
	public int cityID;
	public String cityName;
	public int ratio;
	public int status;
}
