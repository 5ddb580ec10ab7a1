/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** A point of interest on the base map; the stand-in's map has none. */
public class MapPoi {
}
