/*
 * Parses a JSON object whose members are arrays of trip records into a Hashtable from member name
 * to a list of RunResultsItem in array order. Each record holds mileage, start and stop point
 * names, road, times and vehicle identity. Known keys are matched exactly and set through the
 * setters, and other keys are skipped. Errors are logged, and the partly built map is returned
 * instead of an exception.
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

public class RunResultsItem{
	/**
	 * Parsed with nextDouble and narrowed to float, so a value such as 12345.6789 is kept as about
	 * 12345.679.
	 */
	public float Mileage;
	public String PointNameRun;
	public String PointNameStop;
	public String RegisterationNO;
	public String RoadName;
	public String TimeRestart;
	public String TimeRun;
	public String TimeStop;
	public int VehicleID;
	
	public float getMileage() {
		return Mileage;
	}
	public void setMileage(float mileage) {
		Mileage = mileage;
	}
	public String getPointNameRun() {
		return PointNameRun;
	}
	public void setPointNameRun(String pointNameRun) {
		PointNameRun = pointNameRun;
	}
	public String getPointNameStop() {
		return PointNameStop;
	}
	public void setPointNameStop(String pointNameStop) {
		PointNameStop = pointNameStop;
	}
	public String getRegisterationNO() {
		return RegisterationNO;
	}
	public void setRegisterationNO(String registerationNO) {
		RegisterationNO = registerationNO;
	}
	public String getRoadName() {
		return RoadName;
	}
	public void setRoadName(String roadName) {
		RoadName = roadName;
	}
	public String getTimeRestart() {
		return TimeRestart;
	}
	public void setTimeRestart(String timeRestart) {
		TimeRestart = timeRestart;
	}
	public String getTimeRun() {
		return TimeRun;
	}
	public void setTimeRun(String timeRun) {
		TimeRun = timeRun;
	}
	public String getTimeStop() {
		return TimeStop;
	}
	public void setTimeStop(String timeStop) {
		TimeStop = timeStop;
	}
	public int getVehicleID() {
		return VehicleID;
	}
	public void setVehicleID(int vehicleID) {
		VehicleID = vehicleID;
	}
	
	@Override
	public String toString() {
		return "RunResultsItem [Mileage=" + Mileage + ", PointNameRun="
				+ PointNameRun + ", PointNameStop=" + PointNameStop
				+ ", RegisterationNO=" + RegisterationNO + ", RoadName="
				+ RoadName + ", TimeRestart=" + TimeRestart + ", TimeRun="
				+ TimeRun + ", TimeStop=" + TimeStop + ", VehicleID="
				+ VehicleID + "]";
	}
	//解析数据
	public static Hashtable<String, List<RunResultsItem>> parse( String str) throws IOException, AppException {		
		// A key appears only after its whole array parses. A failure inside an array drops that
		// member, while members finished earlier stay.
		Hashtable<String, List<RunResultsItem>> runitems = new Hashtable<String, List<RunResultsItem>>();
		try {
	       	Log.v("JJ", "HttpHelper._post过来的数据："+str);
			JsonReader reader = new JsonReader(new StringReader(str));
			// Requires a top-level object: {"a":[{"Mileage":3.5}],"b":[]} maps "a" to one item and
			// "b" to an empty list.
			reader.beginObject();
			//{"doc":[]}
			while (reader.hasNext()) {
			    String Name = reader.nextName();
			    List<RunResultsItem> polygonItems = new ArrayList<RunResultsItem>();
			    reader.beginArray();
			    while (reader.hasNext()) {
			      RunResultsItem polygonItem = new RunResultsItem();
				  reader.beginObject();
			      while (reader.hasNext()) {
			        String tagName = reader.nextName();
			        // The order of these checks does not matter, since each compares the whole key
			        // exactly and a key matches at most one branch.
			        if (tagName.equals("Mileage")) {
			        	polygonItem.setMileage((float) reader.nextDouble());
			        } else if (tagName.equals("PointNameRun")) {
			        	polygonItem.setPointNameRun(reader.nextString());
			        } else if (tagName.equals("PointNameStop")) {
			        	polygonItem.setPointNameStop(reader.nextString());
			        } else if (tagName.equals("RegisterationNO")) {
			        	polygonItem.setRegisterationNO(reader.nextString());
			        } else if (tagName.equals("RoadName")) {
			        	polygonItem.setRoadName(reader.nextString());
			        } else if (tagName.equals("TimeRestart")) {
			        	polygonItem.setTimeRestart(reader.nextString());
			        } else if (tagName.equals("TimeRun")) {
			        	polygonItem.setTimeRun(reader.nextString());
		        	} else if (tagName.equals("VehicleID")) {
			        	polygonItem.setVehicleID(reader.nextInt());
			        } else if (tagName.equals("TimeStop")) {
		        	polygonItem.setTimeStop(reader.nextString());
		        	}  else {
			        	// Unlisted keys are skipped with their entire value, so the reader stays
			        	// aligned on the next name.
			        	reader.skipValue();
			        }
			      }	
			      polygonItems.add(polygonItem);
			      reader.endObject();
			  }
			  // A name seen twice keeps only the last list.
			  runitems.put(Name, polygonItems);
			  reader.endArray();
		}
			  reader.endObject();
			  reader.close();
	    	} catch (Exception e) {
		      Log.v("JJ","runResultsItem.parse:"+e.toString());
		    }
		return runitems;
	}
	
}
