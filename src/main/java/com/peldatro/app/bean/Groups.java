/*
 * Parses group JSON into GroupData objects, each with an ID, a name and a VehicleList array of
 * vehicle objects that become VehicleData. A single bare group object is wrapped in brackets so
 * that it reads as an array. Fields are matched by exact name at both levels and other fields are
 * skipped. Any exception is logged and swallowed, and the groups completed before it are returned.
 */
package com.peldatro.app.bean;

import android.util.Log;

import com.peldatro.app.AppException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Groups {

	
	/**
	 * A null or empty content fails at the first-character check and returns an empty list.
	 */
	public static List<GroupData> parse(String content)
			throws IOException, AppException {
		List<GroupData> GroupDatas = new ArrayList<GroupData>();
		try {
			// Example: "{\"ID\":1,\"Name\":\"A\"}" becomes "[{\"ID\":1,\"Name\":\"A\"}]" so that
			// beginArray succeeds.
			if(!content.subSequence(0,1).equals("[")){
				content = "["+content+"]";
			}
			
				JsonReader reader = new JsonReader(new StringReader(content));
				reader.beginArray();
				while (reader.hasNext()) {
					GroupData gd = new GroupData();
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("ID")) {
							gd.setID(reader.nextInt());
						} else if (tagName.equals("Name")) {
							gd.setName(reader.nextString());
						} else if (tagName.equals("VehicleList")) {
							// Each vehicle object of the nested array is read completely before
							// the outer loop goes on to the group's next field.
							reader.beginArray();
							while (reader.hasNext()) {
								VehicleData vehicleitem = new VehicleData();
								reader.beginObject();
								while (reader.hasNext()) {
									tagName = reader.nextName();
									if (tagName.equals("VehicleName")) {
										vehicleitem.setVehicleName(reader.nextString());
									} else if (tagName.equals("ID")) {
										vehicleitem.setID(reader.nextInt());
									} else if (tagName.equals("TerminalTypeNO")) {
										// Numeric fields here need JSON number tokens (or numeric
										// strings); IsValid needs a real JSON boolean, or the
										// whole parse stops.
										vehicleitem.setTerminalTypeNO(reader.nextInt());
									} else if (tagName.equals("TerminalNO")) {
										vehicleitem.setTerminalNO(reader.nextString());
									} else if (tagName.equals("CarType")) {
										vehicleitem.setCarType(reader.nextString());
									} else if (tagName.equals("IsValid")) {
										vehicleitem.setValid(reader.nextBoolean());
									} else if (tagName.equals("GroupID")) {
										vehicleitem.setGroupID(reader.nextInt());
									}else if (tagName.equals("TerminalTypeName")) {
										vehicleitem.setTerminalTypeName(reader.nextString());
									}else if (tagName.equals("InsureDate")) {
										vehicleitem.setInsureDate(reader.nextString());
									}else if (tagName.equals("LimitedDate")) {
										vehicleitem.setLimitedDate(reader.nextString());
									}else if (tagName.equals("OilChangeDate")) {
										vehicleitem.setOilChangeDate(reader.nextString());
									}else if (tagName.equals("Brand")) {
										vehicleitem.setBrand(reader.nextString());
									}else if (tagName.equals("IMEI")) {
										vehicleitem.setIMEI(reader.nextString());
									}else if (tagName.equals("SimNO")) {
										vehicleitem.setSimNO(reader.nextString());
									}else if (tagName.equals("MasterName")) {
										vehicleitem.setMasterName(reader.nextString());
									}else if (tagName.equals("MasterPhone")) {
										vehicleitem.setMasterPhone(reader.nextString());
									}else if (tagName.equals("FrameNumber")) {
										vehicleitem.setFrameNumber(reader.nextString());
									}else if (tagName.equals("EngineNumber")) {
										vehicleitem.setEngineNumber(reader.nextString());
									}else if (tagName.equals("BuyDate")) {
										vehicleitem.setBuyDate(reader.nextString());
									}else {
										reader.skipValue();
									}
								}
								// Vehicles go straight into the group's live list, so a group cut
								// short by an error still has no entry, because the group itself
								// is added only later.
								gd.getVehicleList().add(vehicleitem);
								reader.endObject();
							}
							reader.endArray();
						} else {
							reader.skipValue();
						}
					}
					// The group is added only after all its fields are read, so a group whose data
					// breaks partway is left out.
					GroupDatas.add(gd);
					reader.endObject();
				}
				reader.endArray();
		} catch (Exception e) {
			Log.v("JJ", e.toString());
		}
		return GroupDatas;
	}
}
