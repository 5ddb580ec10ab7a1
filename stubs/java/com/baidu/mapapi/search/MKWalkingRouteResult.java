/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.search;

/** A search result type named by MKSearchListener; the stand-in never produces one. */
public class MKWalkingRouteResult {
}
