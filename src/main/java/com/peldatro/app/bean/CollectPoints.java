/*
 * Holds one saved point (latitude, longitude, ID, name, memo) and parses JSON into a list of them.
 * parse accepts either a JSON array of point objects or a single bare object, which it wraps in
 * brackets first. Fields are matched by exact name, other fields are skipped, and on any error the
 * points read so far are returned after logging.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class CollectPoints {
	/**
	 * The source values are doubles but are kept as float, so coordinates keep only about seven
	 * significant digits.
	 */
	private float Latitude;//	double		纬度
	private float Longitude;//	double		经度
	private int ID;//	int		兴趣点ID
	private String Name;//	String		名称
	private String Memo;//String		备注
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public float getLatitude() {
		return Latitude;
	}
	public void setLatitude(float latitude) {
		Latitude = latitude;
	}
	public float getLongitude() {
		return Longitude;
	}
	public void setLongitude(float longitude) {
		Longitude = longitude;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	
	/**
	 * Null or empty content fails at the first-character check, which is caught, giving an empty
	 * list.
	 */
	public static List<CollectPoints> parse(String content)
			throws IOException, AppException {
		List<CollectPoints> CollectPoints = new ArrayList<CollectPoints>();
		try {
			// Only the very first character is tested: "{\"ID\":3}" becomes "[{\"ID\":3}]", while
			// a leading space causes wrapping even if an array follows.
			if(!content.subSequence(0,1).equals("[")){
				content = "["+content+"]";
			}
			Log.v("JJ", content);
				JsonReader reader = new JsonReader(new StringReader(content));
				reader.beginArray();
				while (reader.hasNext()) {
					reader.beginObject();
					CollectPoints mCollectPoints = new CollectPoints();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("Latitude")) {
							mCollectPoints.setLatitude((float) reader.nextDouble());
						} else if (tagName.equals("Longitude")) {
							mCollectPoints.setLongitude((float) reader.nextDouble());
						} else if (tagName.equals("ID")) {
							mCollectPoints.setID(reader.nextInt());
						} else if (tagName.equals("Name")) {
							mCollectPoints.setName(reader.nextString());
						}  else if (tagName.equals("Memo")) {
							mCollectPoints.setMemo(reader.nextString());
						}else {
							reader.skipValue();
						}
					}
					// The point is added before endObject, so it stays in the list even if closing
					// that object fails.
					CollectPoints.add(mCollectPoints);
					reader.endObject();
				}
				
				reader.endArray();
			
		
		} catch (Exception e) {
			Log.v("JJ", "Travels.parse:"+e.toString());
		}
		Log.v("JJ", "TrackData.parse:"+CollectPoints.toString());
		return CollectPoints;
	}

}
