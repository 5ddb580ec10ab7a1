package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds one vehicle's mileage over a time span, with theoretical oil use, and parses JSON shaped
 * as an object mapping vehicle names to arrays of such records. parse walks Gson's JsonReader by
 * hand, fills one item per record by exact field name and skips other fields. It returns a
 * Hashtable keyed by vehicle name, and on any error it logs and returns the vehicles finished
 * before it.
 */
public class MileageItem {
	private int VehicleID;// VehicleID
	private String RegisterationNO;// 车牌号
	private String TimeBegin;// 开始时间
	private String TimeEnd;// 结束时间
	private float TheoryOil;// 理论油耗
	private float Mileage;// 里程

	public float getMileage() {
		return Mileage;
	}

	public void setMileage(float mileage) {
		Mileage = mileage;
	}

	public String getRegisterationNO() {
		return RegisterationNO;
	}

	public void setRegisterationNO(String registerationNO) {
		RegisterationNO = registerationNO;
	}

	public float getTheoryOil() {
		return TheoryOil;
	}

	public void setTheoryOil(float theoryOil) {
		TheoryOil = theoryOil;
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
		return "MileageItem [VehicleID=" + VehicleID + ", RegisterationNO="
				+ RegisterationNO + ", TimeBegin=" + TimeBegin + ", TimeEnd="
				+ TimeEnd + ", TheoryOil=" + TheoryOil + ", Mileage=" + Mileage
				+ "]";
	}

	/**
	 * Never throws its declared exceptions; null, empty or non-object content gives an empty
	 * table.
	 */
	public static Hashtable<String, List<MileageItem>> parse(String content)
			throws IOException, AppException {
		Hashtable<String, List<MileageItem>> htData = new Hashtable<String, List<MileageItem>>();
		try {
			Log.v("JJ", "HttpHelper._post过来的数据："+content);
			JsonReader reader = new JsonReader(new StringReader(content));
			reader.beginObject();
			while (reader.hasNext()) {
				// Duplicate vehicle names overwrite the earlier list when put into the table.
				String VehicleName = reader.nextName();
				List<MileageItem> mileageItems = new ArrayList<MileageItem>();
				reader.beginArray();
				while (reader.hasNext()) {
					MileageItem item = new MileageItem();
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("VehicleID")) {
							item.setVehicleID(reader.nextInt());
						} else if (tagName.equals("RegisterationNO")) {
							item.setRegisterationNO(reader.nextString());
						} else if (tagName.equals("TimeBegin")) {
							item.setTimeBegin((reader.nextString()));
						} else if (tagName.equals("TimeEnd")) {
							item.setTimeEnd((reader.nextString()));
						} else if (tagName.equals("TheoryOil")) {
							// Theoretical oil use is only narrowed to float, not rounded.
							item.setTheoryOil((float) (reader.nextDouble()));
						} else if (tagName.equals("Mileage")) {
							// Mileage is rounded to a whole number with ties going to the even
							// neighbour: 12.6 gives 13.0, 12.5 gives 12.0 and 13.5 gives 14.0. The
							// double is narrowed to float first, then rint widens it again and the
							// result is cast back.
							item.setMileage((float) Math.rint((float)(reader.nextDouble())));
						} else {
							reader.skipValue();
						}
					}
					mileageItems.add(item);
					reader.endObject();
				}
				// Stored only after the whole array is read, so a vehicle whose records break
				// partway is left out.
				htData.put(VehicleName, mileageItems);
				reader.endArray();
			}
			reader.endObject();
			 // The reader is closed only when parsing completes; on an exception it is left open.
			 reader.close();
		} catch (Exception e) {
			Log.v("JJ", "mileageItem.parse:"+e.toString());
		}
		return htData;
	}

}
