/*
 * Turns a comma-separated GPS record into a GpsData, reading fields in order: valid flag,
 * latitude, longitude, speed, direction, status and time. The status text is split on "、" twice:
 * once to pick a numeric traffic state, once to build a readable label. analyseGpsData catches
 * every failure and returns the object filled only up to the failing step.
 */
package com.peldatro.app.bean;

import android.util.Log;

public class GpsData {
	public String TerminalNO; // 对应的终端编号
	public String GpsTime; // Gps 时间
	public boolean IsValid; // 定位是否有效
	public float Longitude; // 经度
	public float Latitude; // 纬度
	public float Speed; // 速度
	public float Angle; // 方向
	public String GpsStatus; // Gps 状态
	public int TrafficState; // 行驶状态 ：0 为离线，1 为行驶，2 为停车，-1 为未知
	public String Address;
	public String ReverseGeoAdress;

	/**
	 * Example: "1,22.5,113.9,40,90,l=1、o=30,T" gives IsValid true, Latitude 22.5, Longitude 113.9,
	 * Speed 40, Angle 90, TrafficState 1 and GpsStatus "车辆行驶、油位:30". Fewer than seven fields fail
	 * before anything is set, leaving every field at its default.
	 */
	public static GpsData analyseGpsData(String terminalno, String gpsstr) {

		GpsData gd = new GpsData();
		try {
			String[] splitstr = gpsstr.split(",");
			String isvalidstr = splitstr[0];
			String latitudestr = splitstr[1];
			String longitudestr = splitstr[2];
			String speedstr = splitstr[3];
			String dirstr = splitstr[4];
			String statusstr = splitstr[5];
			String gpstimestr = splitstr[6];
			int trafficState = SwitchTrafficState(statusstr);
			statusstr = filterGpsState(statusstr);

			// 填充
			gd.TerminalNO = terminalno;
			gd.GpsTime = gpstimestr;
			// Only the exact string "0" means invalid; any other value, including empty, counts as
			// valid.
			if ("0".equals(isvalidstr)) {
				gd.IsValid = false;
			} else {
				gd.IsValid = true;
			}
			gd.Longitude = Float.valueOf(longitudestr);
			gd.Latitude = Float.valueOf(latitudestr);
			gd.Speed = Float.valueOf(speedstr);
			// Direction must be a whole number; "90.5" throws here, so Angle, TrafficState and
			// GpsStatus keep their defaults.
			gd.Angle = Integer.valueOf(dirstr);
			gd.TrafficState = trafficState;
			gd.GpsStatus = statusstr;
		} catch (Exception e) {
			Log.v("JJ", "analyseGpsData:" + e.toString());
		}
		return gd;
	}

	/**
	 * Each segment gets only the first matching replacement, checked in the order s=, o=, l=0,
	 * l=1, l=2, so "s=5" becomes "停车5". Segments are rejoined with "、" and the trailing separator
	 * is cut; empty input returns "".
	 */
	public static String filterGpsState(String statestr) {
		String returnstr = "";
		String[] statesplit = statestr.split("、");
		for (int i = 0; i < statesplit.length; i++) {
			if (statesplit[i].contains("s=")) {
				returnstr = returnstr + statesplit[i].replace("s=", "停车")
						+ "、";
			} else if (statesplit[i].contains("o=")) {
				returnstr = returnstr + statesplit[i].replace("o=", "油位:")
						+ "、";
			} else if (statesplit[i].contains("l=0")) {
				returnstr = returnstr + statesplit[i].replace("l=0", "车辆离线")
						+ "、";
			} else if (statesplit[i].contains("l=1")) {
				returnstr = returnstr + statesplit[i].replace("l=1", "车辆行驶")
						+ "、";
			} else if (statesplit[i].contains("l=2")) {
				returnstr = returnstr + statesplit[i].replace("l=2", "车辆停止")
						+ "、";
			} else {
				returnstr = returnstr + statesplit[i] + "、";
			}

		}
		if (!returnstr.equals("")) {
			returnstr = returnstr.substring(0, returnstr.length() - 1);
		}
		return returnstr;
	}

	/**
	 * The first segment holding l=0, l=1 or l=2 decides the result; if none does, -1 (unknown) is
	 * returned.
	 */
	public static int SwitchTrafficState(String statestr) {
		int returnint = -1;
		String[] statesplit = statestr.split("、");
		for (int i = 0; i < statesplit.length; i++) {
			if (statesplit[i].contains("l=0")) {
				return 0;
			} else if (statesplit[i].contains("l=1")) {
				return 1;
			} else if (statesplit[i].contains("l=2")) {
				return 2;
			}

		}
		return returnint;
	}

}
