/*
 * Holds one trip record (two positions, two GPS times, mileage, fuel, speed and event counters)
 * and builds lists of them from JSON text. parse accepts either a JSON array of objects or a
 * single bare object, which it wraps into an array. It then streams the text with Gson's
 * JsonReader, mapping each known key to its setter and skipping any other key. Each object becomes
 * one Travels, appended in input order. Any exception is logged and the records finished so far
 * are returned instead of being thrown.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Travels {
	
	/**
	 * The fields ending in 1 and 2 form pairs; TravelsStatistics.cal takes the hour span from
	 * gpsTime1 to gpsTime2. Numeric fields start at 0, so a key missing from the JSON reads as 0.
	 */
	private float latitude1=0;
	private float longitude1=0;
	private float latitude2=0;
	private float longitude2=0;
	/**
	 * Stays null when the JSON object has no GpsTime1 key, and gpsTime2 likewise for GpsTime2.
	 */
	private String gpsTime1;
	private String gpsTime2;
	private float mileage=0;
	/**
	 * Filled from the MaxMileage key but left out of toString.
	 */
	private float MaxMileage=0;
	private float oil=0;
	private float speed=0;
	/**
	 * TravelsStatistics.cal averages this only when it lies strictly between 0 and 25.
	 */
	private float oilAvg=0;
	/**
	 * These four counters are summed as-is by TravelsStatistics.cal, with no filtering.
	 */
	private int shake=0;
	private int add=0;
	private int overSpeed=0;
	private int disCut=0;
	
	
	@Override
	public String toString() {
		return "Travels [latitude1=" + latitude1 + ", longitude1=" + longitude1
				+ ", latitude2=" + latitude2 + ", longitude2=" + longitude2 + ", gpsTime1="
				+ gpsTime1 + ", gpsTime2=" + gpsTime2 + ", mileage=" + mileage + ", oil=" + oil
				+ ", speed=" + speed + ", oilAvg=" + oilAvg 
				+ ", shake=" + shake + ", add=" + add
				+ ", overSpeed=" + overSpeed + ", disCut=" + disCut
				+ "]";
	}
	public float getMaxMileage() {
		return MaxMileage;
	}
	public void setMaxMileage(float maxMileage) {
		MaxMileage = maxMileage;
	}
	public String getGpsTime1() {
		return gpsTime1;
	}
	public void setGpsTime1(String gpsTime1) {
		this.gpsTime1 = gpsTime1;
	}
	public String getGpsTime2() {
		return gpsTime2;
	}
	public void setGpsTime2(String gpsTime2) {
		this.gpsTime2 = gpsTime2;
	}
	
	
	public float getLatitude1() {
		return latitude1;
	}
	public void setLatitude1(float latitude1) {
		this.latitude1 = latitude1;
	}
	public float getLongitude1() {
		return longitude1;
	}
	public void setLongitude1(float longitude1) {
		this.longitude1 = longitude1;
	}
	public float getLatitude2() {
		return latitude2;
	}
	public void setLatitude2(float latitude2) {
		this.latitude2 = latitude2;
	}
	public float getLongitude2() {
		return longitude2;
	}
	public void setLongitude2(float longitude2) {
		this.longitude2 = longitude2;
	}
	public float getMileage() {
		return mileage;
	}
	public void setMileage(float mileage) {
		this.mileage = mileage;
	}
	public float getOil() {
		return oil;
	}
	public void setOil(float oil) {
		this.oil = oil;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getOilAvg() {
		return oilAvg;
	}
	public void setOilAvg(float oilAvg) {
		this.oilAvg = oilAvg;
	}
	
	public int getShake() {
		return shake;
	}
	public void setShake(int shake) {
		this.shake = shake;
	}
	public int getAdd() {
		return add;
	}
	public void setAdd(int add) {
		this.add = add;
	}
	public int getOverSpeed() {
		return overSpeed;
	}
	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}
	public int getDisCut() {
		return disCut;
	}
	public void setDisCut(int disCut) {
		this.disCut = disCut;
	}

	
	
	/**
	 * Returns a list that is never null; it is empty when the input is null or empty, because the
	 * first-character check throws and the catch returns the empty list.
	 */
	public static List<Travels> parse(String str)
			throws IOException, AppException {
		List<Travels> list = new ArrayList<Travels>();
		Travels entity;
		
		try {
			//单个对象{}包装成数组[{}]
			if(!str.subSequence(0, 1).equals("["))
			{
				str ="[" +str+"]";
				
			}
			// Logs the whole, possibly wrapped, payload at verbose level under tag "JJ".
			Log.v("JJ", str);
			

			JsonReader reader = new JsonReader(new StringReader(str));
			reader.beginArray(); 
			// The outer loop handles one JSON object per pass until the array is exhausted.
			while(reader.hasNext()) {  
				
			reader.beginObject();
			
			// A fresh instance per object keeps values from leaking into the next record.
			entity = new Travels();
			
			
			while (reader.hasNext()) {
				// Keys are matched case-sensitively, so "latitude1" falls through to skipValue. If
				// a key repeats in one object, the last value wins.
				String tagName = reader.nextName();
				
	    		 if (tagName.equals("GpsTime1")) {
	    			 entity.setGpsTime1(reader.nextString());
					}
	    		 else if (tagName.equals("GpsTime2")) {
		    			 entity.setGpsTime2(reader.nextString());
						}
	    		 else if (tagName.equals("Latitude1")) {
					// nextDouble also accepts a quoted numeric string. The cast to float keeps
					// about 7 significant digits, so 31.2345678 becomes roughly 31.234568.
					entity.setLatitude1((float) reader.nextDouble());
				}
				else if (tagName.equals("Longitude1")) {
				entity.setLongitude1((float) reader.nextDouble());
				}
				else if (tagName.equals("Latitude2")) {
					entity.setLatitude2((float) reader.nextDouble());
				}
				else if (tagName.equals("Longitude2")) {
					entity.setLongitude2((float) reader.nextDouble());
				}
				else if (tagName.equals("Mileage")) {
					entity.setMileage((float) reader.nextDouble());
				}
				else if (tagName.equals("MaxMileage")) {
					entity.setMaxMileage((float) reader.nextDouble());
				}
				else if (tagName.equals("Oil")) {
					entity.setOil((float) reader.nextDouble());
				}	
				else if (tagName.equals("Speed")) {
					entity.setSpeed((float) reader.nextDouble());
				}
				else if (tagName.equals("OilAvg")) {
					 entity.setOilAvg((float) reader.nextDouble());
					}
				else if (tagName.equals("Shake")) {
					// nextInt throws on a fractional value such as 1.5, and the outer catch then
					// ends parsing with the records gathered so far.
					entity.setShake(reader.nextInt());
				}	
				else if (tagName.equals("Add")) {
					entity.setAdd(reader.nextInt());
				}
				else if (tagName.equals("OverSpeed")) {
					entity.setOverSpeed(reader.nextInt());
				}
				else if (tagName.equals("DisCut")) {
					entity.setDisCut(reader.nextInt());
				}
				else {
					// skipValue consumes the whole value, nested objects or arrays included, so
					// the reader stays aligned on the next name.
					reader.skipValue();
					}
				}
			// The entity is added before endObject, so it stays in the list even if closing that
			// object throws.
			list.add(entity);	
			reader.endObject(); 
			}
			reader.endArray();    
			return list;
			
			
			} catch (Exception e) {
				Log.v("JJ", "Travels.parse:" + e.toString());
				
				
			}    			

			
			return list;
			}

	
}
