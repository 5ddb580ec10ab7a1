/*
 * Turns a JSON reply describing one terminal's position and status into a single OBDBase whose
 * public fields callers read directly. parse accepts either one object or an array of objects. It
 * reads known keys into fields by exact, case-sensitive name and skips any other key. When the
 * text is malformed it logs instead of throwing, so callers always get an object back, possibly
 * holding only defaults.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

public class OBDBase implements Serializable {
	public int isadd;
	/**
	 * Read with nextDouble and narrowed to float, which keeps about seven significant digits:
	 * 113.123456789 is stored as roughly 113.12346.
	 */
	public float Latitude;
	public float Longitude;
	public int IsShake;
	/**
	 * Stays null when the reply lacks the key, unlike the Param fields, which start as empty
	 * strings.
	 */
	public String TerminalNO;
	public String GpsTime;
	public int isrun;
	public int isstop;
	
	
	public int isleft;
	public int isright;

	
	public int isacc;
	
	/**
	 * Param1 to Param20 default to the empty string, so a reply that omits some of them leaves
	 * non-null values in those fields.
	 */
	public String Param1 = "";
	public String Param2 = "";
	public String Param3 = "";
	public String Param4 = "";
	public String Param5 = "";
	public String Param6 = "";
	public String Param7 = "";
	public String Param8 = "";
	public String Param9 = "";
	public String Param10 = "";
	public String Param11 = "";
	public String Param12 = "";
	public String Param13 = "";
	public String Param14 = "";
	public String Param15 = "";
	public String Param16 = "";
	public String Param17 = "";
	public String Param18 = "";
	public String Param19 = "";
	public String Param20 = "";
	
	/**
	 * Filled from an Error key when present; otherwise empty, including when parsing fails.
	 */
	public String Error = "";
	
	//解析数据
	public static OBDBase parse( String str ) throws IOException, AppException {
		  
		// Created before the try so that any failure still returns this instance with whatever
		// fields were set before the error.
		OBDBase obdbase = new OBDBase();
		try {
			//如果返回数据没有用[]开头结尾，则加上，保持格式规范化
			if(!str.subSequence(0, 1).equals("[")){
				str = "["+str+"]";
			}
			
			JsonReader reader = new JsonReader(new StringReader(str));
			reader.beginArray();
			// Every object in the array writes into the same instance. With two objects, a key
			// present in both ends with the second object's value, while keys found only in the
			// first keep theirs.
			while (reader.hasNext()) {
				reader.beginObject();
				
			    while (reader.hasNext()) {
			      String tagName = reader.nextName();
			      
			      // Names are compared exactly, so "latitude" in lower case would go to skipValue.
			      if (tagName.equals("Error")) {
			        obdbase.Error = reader.nextString();
			      } else if (tagName.equals("Latitude")) {
				        obdbase.Latitude =(float) reader.nextDouble();
			      } else if (tagName.equals("Longitude")) {
				        obdbase.Longitude = (float) reader.nextDouble();
			      } else if (tagName.equals("TerminalNO")) {
				        obdbase.TerminalNO = reader.nextString();
			      } else if (tagName.equals("GpsTime")) {
				        obdbase.GpsTime = reader.nextString();
			      } else if (tagName.equals("Param1")) {
				        obdbase.Param1 = reader.nextString();
			      } else if (tagName.equals("Param2")) {
				        obdbase.Param2 = reader.nextString();
			      } else if (tagName.equals("Param3")) {
				        obdbase.Param3 = reader.nextString();
			      } else if (tagName.equals("Param4")) {
				        obdbase.Param4 = reader.nextString();
			      } else if (tagName.equals("Param5")) {
				        obdbase.Param5 = reader.nextString();
			      } else if (tagName.equals("Param6")) {
				        obdbase.Param6 = reader.nextString();
			      } else if (tagName.equals("Param7")) {
				        obdbase.Param7 = reader.nextString();
			      } else if (tagName.equals("Param8")) {
				        obdbase.Param8 = reader.nextString();
			      } else if (tagName.equals("Param9")) {
				        obdbase.Param9 = reader.nextString();
			      } else if (tagName.equals("Param10")) {
				        obdbase.Param10 = reader.nextString();
			      } else if (tagName.equals("Param11")) {
				        obdbase.Param11 = reader.nextString();
			      } else if (tagName.equals("Param12")) {
				        obdbase.Param12 = reader.nextString();
			      } else if (tagName.equals("Param13")) {
				        obdbase.Param13 = reader.nextString();
			      } else if (tagName.equals("Param14")) {
				        obdbase.Param14 = reader.nextString();
			      } else if (tagName.equals("Param15")) {
				        obdbase.Param15 = reader.nextString();
			      } else if (tagName.equals("Param16")) {
				        obdbase.Param16 = reader.nextString();
			      } else if (tagName.equals("Param17")) {
				        obdbase.Param17 = reader.nextString();
			      } else if (tagName.equals("Param18")) {
				        obdbase.Param18 = reader.nextString();
			      } else if (tagName.equals("Param19")) {
				        obdbase.Param19 = reader.nextString();
			      } else if (tagName.equals("Param20")) {
				        obdbase.Param20 = reader.nextString();
			      } else if (tagName.equals("IsShake")) {
				        // nextInt fails on a value such as 1.5, which ends the rest of the parse
				        // through the catch.
				        obdbase.IsShake = reader.nextInt();
			      } else if(tagName.equals("isadd")){// 油电
			    	  obdbase.isadd = reader.nextInt();
			      } else if(tagName.equals("isrun")){//启动
			    	  obdbase.isrun = reader.nextInt();	  
			      } else if(tagName.equals("isstop")){// 熄火
			    	  obdbase.isstop = reader.nextInt();
			      } else if(tagName.equals("isleft")){// 左转向
			    	  obdbase.isleft = reader.nextInt();
			      } else if(tagName.equals("isright")){//右转向
			    	  obdbase.isright = reader.nextInt();
			      } else if(tagName.equals("isacc")){//acc
			    	  obdbase.isacc = reader.nextInt();
			      } else {
			    	  // Unknown keys are skipped with their whole value, nested objects included,
			    	  // so extra fields in the reply do not stop parsing.
			    	  reader.skipValue();
			      }
			    }	
			  reader.endObject();
		    }
			reader.endArray();
		    
		} catch (Exception e) {
		      // Errors are only logged; the partly filled object is still returned below.
		      Log.v("JJ","OBDBase.parse:"+e.toString());
		}
		return obdbase;
	}
	
	
}
