/*
 * Parses a JSON object of named arrays of stop-exception records into a Hashtable from array name
 * to a list of StopExceptItem kept in input order. Each record holds a time, position, reason text
 * and vehicle identity. Parsing failures are logged, and the entries completed before the failure
 * are returned.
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

public class StopExceptItem {
	public String ExceptTime;
	/**
	 * Latitude and Longitude are read as doubles and narrowed to float.
	 */
	public float Latitude;
	public float Longitude;
	public String Reason;
	public String RegisterationNO;
	public int VehicleID;

	public String getExceptTime() {
		return ExceptTime;
	}
	public void setExceptTime(String exceptTime) {
		ExceptTime = exceptTime;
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
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getRegisterationNO() {
		return RegisterationNO;
	}
	public void setRegisterationNO(String registerationNO) {
		RegisterationNO = registerationNO;
	}
	public int getVehicleID() {
		return VehicleID;
	}
	public void setVehicleID(int vehicleID) {
		VehicleID = vehicleID;
	}
	
	@Override
	public String toString() {
		return "StopExceptItem [ExceptTime=" + ExceptTime + ", Latitude="
				+ Latitude + ", Longitude=" + Longitude + ", Reason=" + Reason
				+ ", RegisterationNO=" + RegisterationNO + ", VehicleID="
				+ VehicleID + "]";
	}

	//解析数据
	public static Hashtable<String, List<StopExceptItem>> parse( String str) throws IOException, AppException {		
		// Never null; it is empty when the input is null, empty, or not an object at top level.
		Hashtable<String, List<StopExceptItem>> exceptitems = new Hashtable<String, List<StopExceptItem>>();
		try {
	       	Log.v("JJ", "HttpHelper._post过来的数据："+str);
			JsonReader reader = new JsonReader(new StringReader(str));
			reader.beginObject();
			//{"doc":[]}
			while (reader.hasNext()) {
			    String Name = reader.nextName();
			    // One list per member array; an empty array yields an empty list under its name.
			    List<StopExceptItem> polygonItems = new ArrayList<StopExceptItem>();
			    reader.beginArray();
			    while (reader.hasNext()) {
			      StopExceptItem polygonItem = new StopExceptItem();
				  reader.beginObject();
			      while (reader.hasNext()) {
			        String tagName = reader.nextName();
			        if (tagName.equals("ExceptTime")) {
			        	polygonItem.setExceptTime(reader.nextString());
			        } else if (tagName.equals("Latitude")) {
			        	polygonItem.setLatitude((float) reader.nextDouble());
			        } else if (tagName.equals("Longitude")) {
			        	polygonItem.setLongitude((float) reader.nextDouble());
			        } else if (tagName.equals("Reason")) {
			        	polygonItem.setReason(reader.nextString());
			        } else if (tagName.equals("RegisterationNO")) {
			        	polygonItem.setRegisterationNO(reader.nextString());
			        } else if (tagName.equals("VehicleID")) {
			        	// nextInt throws on a non-integral value, which ends the parse through the
			        	// catch and discards this member's list.
			        	polygonItem.setVehicleID(reader.nextInt());
			        }else {
			        	reader.skipValue();
			        }
			      }	
			      polygonItems.add(polygonItem);
			      reader.endObject();
			  }
				// Put only after the whole array is read, so a later duplicate name replaces this
				// list.
				exceptitems.put(Name, polygonItems);
			  reader.endArray();
		}			
			  reader.endObject();
			  reader.close();
	    	} catch (Exception e) {
		      Log.v("JJ","mileageItem.parse:"+e.toString());
		    }
		return exceptitems;
	}
	
}
