/*
 * Address produced by reverse geocoding and filled in by Gson; a key missing from the reply leaves
 * its field at the empty default.
 */
package com.peldatro.app.bean;

import java.io.Serializable;

/**
 * 坐标反解析得到的地址
 */
public class Geocode implements Serializable {
	private String Description = "";
	private String Street = "";

	public String getDescription() {
		return Description;
	}

	public String getStreet() {
		return Street;
	}
}
