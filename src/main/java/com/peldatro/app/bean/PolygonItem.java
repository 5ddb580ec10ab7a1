/*
 * Parses a JSON object whose every member is an array of polygon records into a Hashtable keyed by
 * member name. Each value is a list of PolygonItem in array order. Records carry a position,
 * vehicle identity and a time span, exposed both as public fields and through accessors. Failures
 * are logged, not thrown, and the map built so far is returned.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PolygonItem {
	public float Latitude;
	public float Longitude;
	public int PolygonTime;
	public String RegisterationNO;
	public String TimeBegin;
	public String TimeEnd;
	public int VehicleID;
	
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
	/**
	 * Widens the stored int to long; the setter still takes an int.
	 */
	public long getPolygonTime() {
		return PolygonTime;
	}
	public void setPolygonTime(int polygonTime) {
		PolygonTime = polygonTime;
	}
	public String getRegisterationNO() {
		return RegisterationNO;
	}
	public void setRegisterationNO(String registerationNO) {
		RegisterationNO = registerationNO;
	}
	public String getTimeBegin() {
		return TimeBegin;
	}
	public void setTimeBegin(String timeBegin) {
		TimeBegin = timeBegin;
	}
	public String getTimeEnd() {
		return TimeEnd;
	}
	public void setTimeEnd(String timeEnd) {
		TimeEnd = timeEnd;
	}
	public int getVehicleID() {
		return VehicleID;
	}
	public void setVehicleID(int vehicleID) {
		VehicleID = vehicleID;
	}
	
	@Override
	public String toString() {
		return "PolygonItem [Latitude=" + Latitude + ", Longitude="
				+ Longitude + ", PolygonTime=" + PolygonTime
				+ ", RegisterationNO=" + RegisterationNO + ", TimeBegin="
				+ TimeBegin + ", TimeEnd=" + TimeEnd + ", VehicleID="
				+ VehicleID + "]";
	}
	//解析数据
	public static Hashtable<String, List<PolygonItem>> parse( String str) throws IOException, AppException {		
		// Returned even on failure; it then holds only the members whose arrays were read
		// completely.
		Hashtable< String, List<PolygonItem> > polygons = new Hashtable<String, List<PolygonItem>>();
		try {
	       	// Logs the whole input at verbose level before parsing.
	       	Log.v("JJ", "HttpHelper._post过来的数据："+str);
			JsonReader reader = new JsonReader(new StringReader(str));
			// The input must be an object at top level: {"doc":[{...},{...}]} yields key "doc"
			// mapped to a list of two items. A top-level array throws here and leaves the map
			// empty.
			reader.beginObject();
			//{"doc":[]}
			while (reader.hasNext()) {
			    String Name = reader.nextName();
			    List<PolygonItem> polygonItems = new ArrayList<PolygonItem>();
			    reader.beginArray();
			    while (reader.hasNext()) {
			      // A fresh item per record; fields missing from the record stay 0 or null.
			      PolygonItem polygonItem = new PolygonItem();
				  reader.beginObject();
			      while (reader.hasNext()) {
			        String tagName = reader.nextName();
			        if (tagName.equals("Latitude")) {
			        	polygonItem.setLatitude((float) reader.nextDouble());
			        } else if (tagName.equals("Longitude")) {
			        	polygonItem.setLongitude((float) reader.nextDouble());
			        } else if (tagName.equals("PolygonTime")) {
			        	polygonItem.setPolygonTime(reader.nextInt());
			        } else if (tagName.equals("RegisterationNO")) {
			        	polygonItem.setRegisterationNO(reader.nextString());
			        } else if (tagName.equals("TimeBegin")) {
			        	polygonItem.setTimeBegin(reader.nextString());
			        } else if (tagName.equals("TimeEnd")) {
			        	polygonItem.setTimeEnd(reader.nextString());
			        } else if (tagName.equals("VehicleID")) {
			        	polygonItem.setVehicleID(reader.nextInt());
			        } else {
			        	reader.skipValue();
			        }
			      }	
			      polygonItems.add(polygonItem);
			      reader.endObject();
			  }
			  // A repeated member name replaces the earlier list, since Hashtable.put overwrites.
			  polygons.put(Name, polygonItems);
			  reader.endArray();
		}
			  reader.endObject();
			  reader.close();
	    	} catch (Exception e) {
		      Log.v("JJ","polygonItem.parse:"+e.toString());
		    }
		return polygons;
	}
	
}
