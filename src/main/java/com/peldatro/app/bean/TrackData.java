/*
 * Parses a JSON track reply, either one point object or an array of them, into a list of TrackData
 * points in input order. Each point holds GPS time, speed text, position and angle in private
 * fields behind accessors. Errors are logged, and the points completed so far are returned.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class TrackData implements Serializable{
	
	private String GpsTime;
	/**
	 * Kept as text; nextString also accepts a JSON number, so 42.5 is stored as "42.5".
	 */
	private String Speed;
	private float Latitude;
	private float Longitude;
	private int Angle;

	public String getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.GpsTime = gpsTime;
	}

	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String speed) {
		this.Speed = speed;
	}

	public float getLatitude() {
		return Latitude;
	}

	public void setLatitude(float latitude) {
		this.Latitude = latitude;
	}

	public float getLongitude() {
		return Longitude;
	}

	public void setLongitude(float longitude) {
		this.Longitude = longitude;
	}

	public int getAngle() {
		return Angle;
	}

	public void setAngle(int angle) {
		this.Angle = angle;
	}


	//解析数据
	public static List<TrackData> parse( String str) throws IOException, AppException {
		   
		List<TrackData> trackdatas = new ArrayList<TrackData>();
		try {
			// Wraps a lone object in brackets so both reply shapes take one path. Empty or null
			// input ends in the catch with an empty list.
			if(!str.subSequence(0, 1).equals("[")){
				str = "["+str+"]";
			}
		 	Log.v("JJ", str);
			JsonReader reader = new JsonReader(new StringReader(str));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				TrackData trackdata = new TrackData();
				
			    while (reader.hasNext()) {
			      String tagName = reader.nextName();
			      if (tagName.equals("Latitude")) {
			        trackdata.setLatitude((float)reader.nextDouble());
			      } else if (tagName.equals("Longitude")) {
			    	trackdata.setLongitude((float)reader.nextDouble());
			      } else if (tagName.equals("Angle")) {
				    trackdata.setAngle(reader.nextInt());
			      } else if (tagName.equals("GpsTime")) {
				    trackdata.setGpsTime(reader.nextString());
			      } else if (tagName.equals("Speed")) {
				    trackdata.setSpeed(reader.nextString());
			      }else{
			    	reader.skipValue();
			    }	
		    }
			// Added only after all its keys are read, so a point interrupted by an error is
			// dropped.
			trackdatas.add(trackdata);
			  reader.endObject();
	    }
		reader.endArray();
		
		  
	    	} catch (Exception e) {
		      Log.v("JJ","Travels.parse:"+e.toString());
		    }
		Log.v("JJ","TrackData.parse:"+trackdatas);
return trackdatas;
	}
	
}
