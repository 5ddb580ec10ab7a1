/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** A geometry with its symbol. */
public class Graphic {
	final Geometry geometry;
	final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}
}
