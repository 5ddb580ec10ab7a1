/*
 * A named group of vehicles with two independent toggle flags and an online-rate string computed
 * by CodeUtil from the vehicle list. The list starts empty, and parsers fill it through
 * getVehicleList or addVehicleItem.
 */
package com.peldatro.app.bean;

import com.peldatro.app.common.CodeUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupData {
	private int ID;// ID
	private String Name; // 分组名
	/**
	 * Never null unless setVehicleList is given null; getVehicleCount and getOLPercent depend on
	 * that.
	 */
	private List<VehicleData> VehicleList = new ArrayList<VehicleData>(); // 分组对应车辆
	private boolean Checked = false;
	private boolean tableChecked = false;
	
	public boolean isTableChecked() {
		return tableChecked;
	}

	public void setTableChecked(boolean tableChecked) {
		this.tableChecked = tableChecked;
	}

	public String toString() {
		return "GroupData [ID=" + ID + ", Name=" + Name + ", VehicleList="
				+ VehicleList + ", Checked=" + Checked + "]";
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns the live list, not a copy; Groups.parse adds vehicles through it.
	 */
	public List<VehicleData> getVehicleList() {
		return VehicleList;
	}

	/**
	 * Stores the caller's list itself, so later changes to either side are shared.
	 */
	public void setVehicleList(List<VehicleData> vehicleList) {
		VehicleList = vehicleList;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside 0 to getVehicleCount() minus one.
	 */
	public VehicleData getVehicleItem(int position) {
		return VehicleList.get(position);
	}

	// 分组在线率
	public String getOLPercent() {
		return CodeUtil.GetOnLinePercent(VehicleList);
	}

	public void toggle() {
		Checked = !Checked;
	}

	public void TableToggle() {
		tableChecked = !tableChecked;
	}

	public void addVehicleItem(VehicleData vd) {
		VehicleList.add(vd);
	}

	public int getVehicleCount() {
		return VehicleList.size();
	}

}
