/*
 * Holds one vehicle's terminal, identity, owner and date fields, plus its trip lists for several
 * periods, its last GPS fix, OBD data and geocode. Three UI flags (Checked, TableChecked, Control)
 * can be set directly or flipped by toggle methods. setGpsData reports whether a first usable fix
 * has just arrived. getTerminalNO returns a composed key rather than the stored terminal number.
 * getDefaultVehicle picks a vehicle out of a group list by name, falling back to the first vehicle
 * when no name is given.
 */
package com.peldatro.app.bean;

import java.io.Serializable;
import java.util.List;

public class VehicleData implements Serializable {
	private int ID;
	private int GroupID;
	private String TerminalNO;
	private int TerminalTypeNO;
	private String TerminalTypeName;
	private String VehicleName;
	private String CarType;
	private String InsureDate;
	private String LimitedDate;
	private String OilChangeDate;
	private boolean IsValid;
	
	private boolean Checked;
	private boolean TableChecked;
	private boolean Control;
	
	private String IMEI;
	private String SimNO;
	private String MasterName;
	private String MasterPhone;
	private String FrameNumber;
	private String EngineNumber;
	private String BuyDate;
	//30天和7天、24小时行程
	private List<Travels> last30Travels; 
	private List<Travels> dayTravels;
	private List<Travels> weekTravels;
	private List<Travels> monthTravels;
	//最后一次GPS数据
	private GpsData gpsData;

	//OBD数据
	private OBDBase obdBase = new OBDBase();
	
	private Geocode geocode = new Geocode();
	
	private int StateType;
	private String Brand;
	/**
	 * youhao and MaxMileage default to empty text, never null. MaxMileage is a String here, unlike
	 * the float in Travels.
	 */
	private String youhao = "";//油耗
	private String MaxMileage = "";//最大续航
	
	
	public String getYouhao() {
		return youhao;
	}

	public void setYouhao(String youhao) {
		this.youhao = youhao;
	}

	public String getMaxMileage() {
		return MaxMileage;
	}

	public void setMaxMileage(String maxMileage) {
		MaxMileage = maxMileage;
	}

	public int getStateType() {
		return StateType;
	}


	public void setStateType(int stateType) {
		StateType = stateType;
	}


	public String getBrand() {
		return Brand;
	}


	public void setBrand(String brand) {
		Brand = brand;
	}


	public String getIMEI() {
		return IMEI;
	}


	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}


	public String getSimNO() {
		return SimNO;
	}


	public void setSimNO(String simNO) {
		SimNO = simNO;
	}


	public String getMasterName() {
		return MasterName;
	}


	public void setMasterName(String masterName) {
		MasterName = masterName;
	}


	public String getMasterPhone() {
		return MasterPhone;
	}


	public void setMasterPhone(String masterPhone) {
		MasterPhone = masterPhone;
	}
	

	public String getFrameNumber() {
		return FrameNumber;
	}


	public void setFrameNumber(String frameNumber) {
		FrameNumber = frameNumber;
	}


	public String getEngineNumber() {
		return EngineNumber;
	}


	public void setEngineNumber(String engineNumber) {
		EngineNumber = engineNumber;
	}


	public String getBuyDate() {
		return BuyDate;
	}


	public void setBuyDate(String buyDate) {
		BuyDate = buyDate;
	}



	public GpsData getGpsData() {
		return gpsData;
	}


	
	/**
	 * Returns true only when no fix was stored yet and the new one has Latitude above 0; it
	 * returns false on every later call. The argument is dereferenced only in that first case, so
	 * a null argument throws only then. The field is replaced whatever the result.
	 */
	public boolean setGpsData(GpsData gpsData) {
		
		boolean flag = false;
		
		if(this.gpsData ==null && gpsData.Latitude>0)
			flag =true;
		
		this.gpsData = gpsData;
		
		return flag;
	}


	public List<Travels> getLast30Travels() {
		return last30Travels;
	}


	public void setLast30Travels(List<Travels> last30Travels) {
		this.last30Travels = last30Travels;
	}


	public List<Travels> getDayTravels() {
		return dayTravels;
	}


	public void setDayTravels(List<Travels> dayTravels) {
		this.dayTravels = dayTravels;
	}


	public List<Travels> getWeekTravels() {
		return weekTravels;
	}


	public void setWeekTravels(List<Travels> weekTravels) {
		this.weekTravels = weekTravels;
	}


	public List<Travels> getMonthTravels() {
		return monthTravels;
	}


	public void setMonthTravels(List<Travels> monthTravels) {
		this.monthTravels = monthTravels;
	}

	
	public OBDBase getObdBase() {
		return obdBase;
	}


	public void setObdBase(OBDBase obdBase) {
		this.obdBase = obdBase;
	}
	
	
	public Geocode getGeocode() {
		return geocode;
	}

	
	
	public void setGeocode(Geocode geocode) {
		this.geocode = geocode;
	}
	
	
	public String getInsureDate() {
		return InsureDate;
	}


	public void setInsureDate(String insureDate) {
		InsureDate = insureDate;
	}


	public String getLimitedDate() {
		return LimitedDate;
	}


	public void setLimitedDate(String limitedDate) {
		LimitedDate = limitedDate;
	}


	public String getOilChangeDate() {
		return OilChangeDate;
	}


	public void setOilChangeDate(String oilChangeDate) {
		OilChangeDate = oilChangeDate;
	}


	public String getVehicleName() {
		return VehicleName;
	}

	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}
	
	public int getTerminalTypeNO() {
		return TerminalTypeNO;
	}

	
	public void setTerminalTypeNO(int terminalTypeNO) {
		TerminalTypeNO = terminalTypeNO;
	}
	
	
	public String getTerminalTypeName() {
		return TerminalTypeName;
	}

	
	
	public void setTerminalTypeName(String terminalTypeName) {
		TerminalTypeName = terminalTypeName;
	}
	
	/**
	 * Returns type and number joined by a colon: TerminalTypeNO 3 and TerminalNO "A12" give
	 * "3:A12". setTerminalNO stores the raw number without that prefix.
	 */
	public String getTerminalNO() {
		return this.TerminalTypeNO+":"+TerminalNO;
	}

	public void setTerminalNO(String terminalNO) {
		this.TerminalNO = terminalNO;
	}

	
	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	public boolean isValid() {
		return IsValid;
	}

	public void setValid(boolean isValid) {
		IsValid = isValid;
	}
	
	public boolean isControl(){
		return Control;
	}
	
	public void setControl(boolean isControl){
		Control = isControl;
	}
	

	public boolean isChecked() {
	    return Checked;
	}

	public void setChecked(boolean checked) {
	    Checked = checked;
	}
	
	/**
	 * Flips Checked. TableToggle and toControl flip TableChecked and Control in the same way.
	 */
	public void toggle() {
		Checked = !Checked;
	}

	public void TableToggle() {
		TableChecked = !TableChecked;
	}
	
	public void toControl() {
		Control = !Control;
	}
	public boolean isTableChecked() {
		return TableChecked;
	}

	public void setTableChecked(boolean tableChecked) {
		TableChecked = tableChecked;
	}
	
	/**
	 * A null or empty region returns item 0 of the first group that has any vehicles, since the
	 * inner loop never runs for an empty group. For example, groups A with 0 vehicles and B with 2
	 * yield B's first vehicle.
	 */
	public static VehicleData getDefaultVehicle(String region,List<GroupData> list)
	{
		
		for(int i=0;i<list.size();i++)
		{
			
			for(int j=0;j<list.get(i).getVehicleCount();j++)
			{
				if(region==null || region.equals(""))
					return list.get(i).getVehicleItem(0);
				// Names are compared exactly and the first match in group order wins.
				if(list.get(i).getVehicleItem(j).getVehicleName().equals(region))
					return list.get(i).getVehicleItem(j);
			}
		}
		// When nothing matches, or the list is empty, the result is a blank VehicleData rather
		// than null.
		return new VehicleData();
	}

}
