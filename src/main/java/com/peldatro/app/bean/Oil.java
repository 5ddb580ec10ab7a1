/*
 * Holds local fuel prices as text for grades 90, 93 and 97 and for diesel 0. parse never returns
 * null and falls back to an instance whose prices are all empty.
 */
package com.peldatro.app.bean;

import com.peldatro.app.common.GsonTools;

/**
 * 当地油价：90、93、97号汽油和0号柴油
 */
public class Oil {
	private String oil90 = "";
	private String oil93 = "";
	private String oil97 = "";
	private String oil0 = "";

	public String getOil90() {
		return oil90;
	}

	public String getOil93() {
		return oil93;
	}

	public String getOil97() {
		return oil97;
	}

	public String getOil0() {
		return oil0;
	}

	/**
	 * 解析油价应答，无法解析时为空油价
	 */
	public static Oil parse(String content) {
		Oil oil = GsonTools.changeGsonToBean(content, Oil.class);
		return oil == null ? new Oil() : oil;
	}
}
