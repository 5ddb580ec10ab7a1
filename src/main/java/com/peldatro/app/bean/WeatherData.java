/*
 * One day's forecast, filled in through setters. Only the day picture URL starts as an empty
 * string; the other fields stay null until they are set.
 */
package com.peldatro.app.bean;

/**
 * 一天的天气
 */
public class WeatherData {
	private String date;
	private String dayPictureUrl = "";
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	/**
	 * Returns null until setWeather has been called, and getTemperature behaves the same way.
	 */
	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
