/*
 * Holds one time span for a vehicle (plate number, begin and end times, vehicle ID) and builds
 * these from JSON. parse expects one object whose keys are vehicle names and whose values are
 * arrays of record objects, and returns a Hashtable from each name to its list. Gson's streaming
 * JsonReader is walked by hand: outer object, then each array, then each record, matching fields
 * by exact name and skipping any other field. Any exception is logged and swallowed, so the caller
 * gets the vehicles completed before the failure.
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

public class AttenceItem {
	public String RegisterationNO;//	String		车牌号
	public String TimeBegin;//	String		开始时间
	public String TimeEnd;//	String		结束时间
	public int VehicleID;//	int		车辆ID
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
	public String toString() {
		return "AttenceItem [RegisterationNO=" + RegisterationNO
				+ ", TimeBegin=" + TimeBegin + ", TimeEnd=" + TimeEnd
				+ ", VehicleID=" + VehicleID + "]";
	}
	/**
	 * Returns an empty table when content is null, empty or not an object at the top level. Only
	 * the exception is logged; the method never actually throws the declared IOException or
	 * AppException.
	 */
	public static Hashtable<String, List<AttenceItem>> parse(String content)
			throws IOException, AppException {
		Hashtable<String, List<AttenceItem>> htData = new Hashtable<String, List<AttenceItem>>();
		try {
			Log.v("JJ", "HttpHelper._post过来的数据："+content);
			JsonReader reader = new JsonReader(new StringReader(content));
			reader.beginObject();
			while (reader.hasNext()) {
				// A repeated vehicle name replaces the earlier list in the table, since put
				// overwrites the existing key.
				String VehicleName = reader.nextName();
				List<AttenceItem> AttenceItems = new ArrayList<AttenceItem>();
				reader.beginArray();
				while (reader.hasNext()) {
					AttenceItem item = new AttenceItem();
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						// Field names are compared case-sensitively, so "timeBegin" falls through
						// to skipValue and leaves TimeBegin null.
						if (tagName.equals("TimeBegin")) {
							item.setTimeBegin((reader.nextString()));
						} else if (tagName.equals("TimeEnd")) {
							item.setTimeEnd((reader.nextString()));
						} else if (tagName.equals("RegisterationNO")) {
							item.setRegisterationNO(reader.nextString());
						} else if (tagName.equals("VehicleID")) {
							item.setVehicleID(reader.nextInt());
						} else {
							reader.skipValue();
						}
					}
					AttenceItems.add(item);
					reader.endObject();
				}
				// The list is stored only after its whole array is read, so a vehicle whose array
				// breaks partway is left out entirely.
				htData.put(VehicleName, AttenceItems);
				reader.endArray();
			}
			reader.endObject();
			reader.close();
		} catch (Exception e) {
			Log.v("JJ", "mileageItem.parse:"+e.toString());
		}
		return htData;
	}

}
