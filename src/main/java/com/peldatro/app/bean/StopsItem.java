/*
 * Parses a JSON object whose members are arrays of stop records into a Hashtable from member name
 * to a list of StopsItem in input order. Each record holds a bounce time, position, polygon time,
 * time span and vehicle identity. Each record's known keys go through the setters and the rest are
 * skipped. A malformed reply is logged and the partial map returned.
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

public class StopsItem {
	/**
	 * BounceTime and PolygonTime are read with nextInt, so a fractional value ends the parse.
	 */
	public int BounceTime;
	public float Latitude;
	public float Longitude;
	public int PolygonTime;
	public String RegisterationNO;
	public String TimeBegin;
	public String TimeEnd;
	public int VehicleID;
	
	public int getBounceTime() {
		return BounceTime;
	}
	public void setBounceTime(int bounceTime) {
		BounceTime = bounceTime;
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
	public int getPolygonTime() {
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
		return "StopsItem [BounceTime=" + BounceTime + ", Latitude="
				+ Latitude + ", Longitude=" + Longitude + ", PolygonTime="
				+ PolygonTime + ", RegisterationNO=" + RegisterationNO
				+ ", TimeBegin=" + TimeBegin + ", TimeEnd=" + TimeEnd
				+ ", VehicleID=" + VehicleID + "]";
	}
	//解析数据
	public static Hashtable<String, List<StopsItem>> parse( String str) throws IOException, AppException {		
		// Filled member by member; on failure it keeps only the members whose arrays finished.
		Hashtable<String, List<StopsItem>> stopsitems = new Hashtable<String, List<StopsItem>>();
		try {
	       	Log.v("JJ", "HttpHelper._post过来的数据："+str);
			JsonReader reader = new JsonReader(new StringReader(str));
			// For example, {"x":[{"BounceTime":2,"VehicleID":7}]} yields key "x" with one item
			// whose BounceTime is 2, VehicleID is 7, Latitude is 0.0 and TimeBegin is null.
			reader.beginObject();
			//{"doc":[]}
			while (reader.hasNext()) {
			    String Name = reader.nextName();
			    List<StopsItem> polygonItems = new ArrayList<StopsItem>();
			    reader.beginArray();
			    while (reader.hasNext()) {
			      StopsItem polygonItem = new StopsItem();
				  reader.beginObject();
			      while (reader.hasNext()) {
			        String tagName = reader.nextName();
			        if (tagName.equals("BounceTime")) {
			        	polygonItem.setBounceTime(reader.nextInt());
			        } else if (tagName.equals("Latitude")) {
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
			      // Items are appended in array order, so a list position matches the record's
			      // position in the reply.
			      polygonItems.add(polygonItem);
			      reader.endObject();
			  }
			  // Hashtable.put replaces any list already stored under the same name.
			  stopsitems.put(Name, polygonItems);
			  reader.endArray();
		}			
			  reader.endObject();
			  reader.close();
	    	} catch (Exception e) {
		      Log.v("JJ","stopsItem.parse:"+e.toString());
		    }
		return stopsitems;
	}
	
}
