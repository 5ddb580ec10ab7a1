/*
 * One living-index entry, filled in through setters. Title, level and tip start as empty strings,
 * so their getters return empty text before being set, while des starts as null.
 */
package com.peldatro.app.bean;

/**
 * 生活指数：标题、等级、提示、说明
 */
public class WeatherIndex {
	private String title = "";
	private String zs = "";
	private String tipt = "";
	private String des;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public String getTipt() {
		return tipt;
	}

	public void setTipt(String tipt) {
		this.tipt = tipt;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
