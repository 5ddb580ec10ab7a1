/*
 * Turns a JSON weather response string into a Weather object holding the top-level error, status
 * and date, plus the city, pm25 and two lists built from the nested results array. parse streams
 * the text with Gson's JsonReader, going down from results into index and weather_data, and
 * appends one WeatherIndex or WeatherData per object to the lists the instance already holds. Keys
 * it does not know are skipped, so extra fields do not break the walk. Any exception while reading
 * is logged, and the partly filled object is returned in its place.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Weather {
	private String result;
	private int error;
	private String status;
	private String date = "";
	/**
	 * This preset city name stays whenever no results entry supplies currentCity.
	 */
	private String currentCity = "广州";
	private String pm25;
	/**
	 * parse appends to both lists through the getters, so they must be mutable lists when parse
	 * runs.
	 */
	private List<WeatherIndex> indexs = new ArrayList<WeatherIndex>();
	private List<WeatherData> weather_datas = new ArrayList<WeatherData>();

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<WeatherIndex> getIndexs() {
		return indexs;
	}

	public void setIndexs(List<WeatherIndex> indexs) {
		this.indexs = indexs;
	}

	public List<WeatherData> getWeather_datas() {
		return weather_datas;
	}

	public void setWeather_datas(List<WeatherData> weather_datas) {
		this.weather_datas = weather_datas;
	}

	/**
	 * Null or empty input returns a blank Weather with its defaults. When several top-level
	 * objects or results entries appear, later scalar values overwrite earlier ones, while list
	 * entries accumulate in array order.
	 */
	public static Weather parse(String data) throws IOException, AppException {
		Weather weather = new Weather();
		try {
			if (data == null || data.equals("")) {
				weather = new Weather();
				return weather;
			}
			String name = "";
			// wrap a single object so the reader always sees an array
			if (!data.subSequence(0, 1).equals("[")) {
				data = "[" + data + "]";
			}
			// result keeps the wrapped text, so an input of {"error":0} is stored as
			// [{"error":0}].
			weather.setResult(data);
			JsonReader userinfodata = new JsonReader(new StringReader(data));

			userinfodata.beginArray();

			while (userinfodata.hasNext()) {

				userinfodata.beginObject();
				while (userinfodata.hasNext()) {
					name = userinfodata.nextName();
					if (name.equals("error")) {
						// nextInt throws if the value is not a number; the catch below then
						// returns whatever was read up to that point.
						weather.setError(userinfodata.nextInt());
					} else if (name.equals("date")) {
						weather.setDate(userinfodata.nextString());
					} else if (name.equals("status")) {
						weather.setStatus(userinfodata.nextString());
					} else if (name.equals("results")) {
						userinfodata.beginArray();
						while (userinfodata.hasNext()) {
							userinfodata.beginObject();
							while (userinfodata.hasNext()) {
								name = userinfodata.nextName();
								if (name.equals("currentCity")) {
									weather.setCurrentCity(userinfodata
											.nextString());
								} else if (name.equals("pm25")) {
									weather.setPm25(userinfodata.nextString());
								} else if (name.equals("index")) {
									userinfodata.beginArray();
									while (userinfodata.hasNext()) {
										WeatherIndex wi = new WeatherIndex();
										userinfodata.beginObject();
										while (userinfodata.hasNext()) {
											name = userinfodata.nextName();
											if (name.equals("title")) {
												wi.setTitle(userinfodata
														.nextString());
											} else if (name.equals("zs")) {
												wi.setZs(userinfodata
														.nextString());
											} else if (name.equals("tipt")) {
												wi.setTipt(userinfodata
														.nextString());
											} else if (name.equals("des")) {
												wi.setDes(userinfodata
														.nextString());
											} else {
												userinfodata.skipValue();
											}
										}
										// Each index object becomes one entry, even if it had none
										// of the four known keys, in which case those fields keep
										// WeatherIndex defaults.
										weather.getIndexs().add(wi);
										userinfodata.endObject();
									}
									userinfodata.endArray();
								} else if (name.equals("weather_data")) {
									userinfodata.beginArray();
									while (userinfodata.hasNext()) {
										WeatherData wd = new WeatherData();
										userinfodata.beginObject();
										while (userinfodata.hasNext()) {
											name = userinfodata.nextName();
											if (name.equals("date")) {
												wd.setDate(userinfodata
														.nextString());
											} else if (name
													.equals("dayPictureUrl")) {
												wd.setDayPictureUrl(userinfodata
														.nextString());
											} else if (name
													.equals("nightPictureUrl")) {
												wd.setNightPictureUrl(userinfodata
														.nextString());
											} else if (name.equals("weather")) {
												wd.setWeather(userinfodata
														.nextString());
											} else if (name.equals("wind")) {
												wd.setWind(userinfodata
														.nextString());
											} else if (name
													.equals("temperature")) {
												wd.setTemperature(userinfodata
														.nextString());
											} else {
												userinfodata.skipValue();
											}
										}
										// One WeatherData per array element, kept in the order the
										// days appear in weather_data.
										weather.getWeather_datas().add(wd);
										userinfodata.endObject();
									}
									userinfodata.endArray();
								} else {
									userinfodata.skipValue();
								}
							}
							userinfodata.endObject();
						}
						userinfodata.endArray();
					} else {
						userinfodata.skipValue();
					}
				}
				userinfodata.endObject();
			}
			userinfodata.endArray();
		} catch (Exception e) {
			Log.v("JJ", "User.parse:" + e.toString());
		}
		return weather;
	}
}
