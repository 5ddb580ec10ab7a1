/*
 * Static helpers for a vehicle-tracking client. They build outgoing protocol text, either a
 * hex-encoded body behind a user-id and length header, or a base64 command packet chosen by
 * terminal type, and they trim buffered incoming text to a frame head. They also search, filter
 * and regroup vehicles inside group lists, and map headings, brand names, weather icon names and
 * progress values to drawables, colors or labels. updateGpsDataToVehicleData reads and writes the
 * shared static AppContext.GroupList. The avatar helpers write and read a JPEG at a fixed
 * external-storage path, so getBitmap returns null until storeInSD has succeeded.
 */
package com.peldatro.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.MessageData;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.UserHabits;
import com.peldatro.app.bean.VehicleData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import android.util.Base64;

/**
 * 协议工具类
 */
public class CodeUtil {
	
	
	/**
	 * 判断mess的头尾是否符合规范；若不符合，删除mess开头的不符合字符
	 * @param analysestr
	 * @param headstr
	 * @param tailstr
	 * @return
	 */
	public static String DeleteInvalidBeforeHead(String analysestr,String headstr,String tailstr)
	{
		// This check runs before the try, so a null analysestr throws here instead of returning
		// "".
		if(analysestr.length()>3000)
		{
			//当单条协议内容大于3000时认为是无效数据对象，清除
			analysestr="";
			return analysestr;
		}
		try {
			// headstr.substring(1) is the head without its first character. Input equal to exactly
			// that is returned as is, so with head "##" the input "#" survives instead of being
			// cleared by the head search below.
			if(analysestr.equals(headstr.substring(1)))
			{
				return analysestr;
			}
			// A head at position 0 keeps the string as it is, and a missing head (-1) clears it.
			int headpos = analysestr.indexOf(headstr);
			if(headpos>=0)
			{
				if(headpos>0)
				{
					//头之前存在无效字符，截取从头开始的部分
					analysestr = analysestr.substring(headpos);
				}
				
				//检查在尾的位置是否存在
				int tailpos = analysestr.indexOf(tailstr);
				// The search for the next head starts past the leading head. With no tail at all,
				// tailpos is -1 and the loop never runs, so the text is kept whole.
				int end = analysestr.indexOf(headstr,headstr.length());
				// While another head starts before the first tail, the leading segment has no tail
				// of its own and is dropped. Example: head "##", tail "\r\n", input
				// "##ab##cd\r\n": tailpos 8, end 4, so the string becomes "##cd\r\n"; then end is
				// -1 and the loop stops.
				while(end<tailpos && end>=0)
				{
					//不存在尾，则去掉最外的头，循环寻找尾
					analysestr = analysestr.substring(end);
					tailpos = analysestr.indexOf(tailstr);
					end = analysestr.indexOf(headstr,headstr.length());
				}
			}
			else
			{
				//如不存在协议头，清空字符串
				analysestr="";
			}
		} catch (Exception e) {
			// A null headstr or tailstr ends here with an empty result.
			analysestr="";
		}
		return analysestr;
	}
	
	/**
	 * 生成协议文本信息
	 * @param UserId 车家宝端的识别码
	 * @param bodystr 协议体内容（终端编码:协议号,指令编码,指令内容）
	 * @param cmdtype 命令类型
	 * @return
	 */
	public static String GetProtocalCommonStr(int UserId,String bodystr,String cmdtype)
	{
		try {
			//首先将bodystr转换为十六进制字符串
			String hex16bodystr = ConvertStringToHex(bodystr);
			// The length field counts 20 plus the hex body characters. Example: body "A:1" gives
			// bytes 41 3A 31, so the body is "413A31" (6 chars), len is 26 and lenstr is "001a".
			int len =  (20 + hex16bodystr.length());
			String lenstr = ConvertIntToHex(len, 4);
			
			// Integer.toHexString gives lowercase digits, while the body uses uppercase. A
			// negative id still yields 8 digits, e.g. -1 gives "ffffffff".
			String UserIdstr = ConvertIntToHex(UserId,8);
			// Frame layout: "##", 8-digit id, 4-digit length, cmdtype exactly as passed, hex body,
			// CRLF.
			String commonstr = "##" + UserIdstr + lenstr + cmdtype + hex16bodystr + "\r\n";
			return commonstr;
		} catch (Exception e) {
			Log.v("JJ","GetProtocalCommonStr:"+e.toString());
		}
		return "";
	}
	
	/**
	 * 转换整形成十六进制字符串（并且不足长度length的，在字符前补0）
	 * @param value
	 * @param length
	 * @return
	 */
	public static String ConvertIntToHex(int value,int length)
	{
		try {
			String hexstr = Integer.toHexString(value);
			// This only pads and never truncates: ConvertIntToHex(0x12345, 4) returns "12345".
			while(hexstr.length()<length)
			{
				hexstr = "0"+hexstr;
			}
			return hexstr;
		} catch (Exception e) {
			Log.v("JJ","ConvertIntToHex:"+e.toString());
		}
		return "";
	}
	
	/**
	 * Uppercase digit table indexed by nibble value 0–15.
	 */
	private static String hexString="0123456789ABCDEF";
	/**
	 * 将字符串转换为十六进制编码形式
	 * @param str
	 * @return
	 */
	public static String ConvertStringToHex(String str)
	{
		try {
			// Characters that GB2312 cannot map become the charset's replacement byte instead of
			// failing.
			byte[] bytes=str.getBytes("GB2312");
			StringBuilder sb=new StringBuilder(bytes.length*2);
			for(int i=0;i<bytes.length;i++)
			{
				// High nibble first, then low. Masking before the shift keeps bytes above 0x7F
				// (negative in Java) in the 0–15 range, e.g. byte 0xB0 gives "B0".
				sb.append(hexString.charAt((bytes[i]&0xf0)>>4));
				sb.append(hexString.charAt((bytes[i]&0x0f)>>0));
			}
			return sb.toString();			
		} catch (UnsupportedEncodingException e) {
			Log.v("JJ","ConvertStringToHex:"+e.toString());
		}
		return "";
		
	}
	
	
	/**
	 * 获取在线百分比（在线车辆数/车辆总数）
	 * @param vlist
	 * @return
	 */
	public static String GetOnLinePercent(List<VehicleData> vlist)
	{
		try {
			int onlinecount=0;
			for (int i = 0; i < vlist.size(); i++) {
				VehicleData vd = vlist.get(i);
				// Any nonzero state counts as online. Result is "online/total", e.g. 3 of 5 gives
				// "3/5"; an empty list gives "0/0", and a null list gives "".
				if(vd.getStateType()!=0)
				{
					onlinecount++;
				}
			}
			return onlinecount+"/"+vlist.size();
		} catch (Exception e) {
			Log.v("JJ","GetVehicleNum -- > "+e.toString());
		}
		
		return "";
	}
	
	/**
	 * 获取选中终端数组集合
	 * @param mlist
	 * @return
	 */
	public static String[] GetTerminalFLags(List<GroupData> mlist)
	{
		try {
			// Terminal numbers of checked vehicles across all groups, in group order. A vehicle
			// checked in two groups is listed twice, and any exception returns an empty array
			// instead of a partial one.
			List<String> vList = new ArrayList<String>(); 
			for(int i=0;i<mlist.size();i++)
			{
				GroupData gd = mlist.get(i);
				for(int j=0;j<gd.getVehicleCount();j++)
				{
					VehicleData vd = gd.getVehicleItem(j);
					if(vd.isChecked())
						vList.add(vd.getTerminalNO());
				}
			}
			String[] varr = new String[vList.size()];
			return  vList.toArray(varr);  
		} catch (Exception e) {
			return new String[0];
		}
	}
	
	
	/**
	 * 判断字符串是否存在相同的项
	 * @param terminal 判断项
	 * @param tarr 比较组
	 * @return
	 */
	public static boolean IsHasTerminalNO(String terminal,String[] tarr)
	{
		// Exact, case-sensitive match. A null element in tarr throws; a null terminal simply never
		// matches.
		for(int i=0;i<tarr.length;i++)
		{
			if(tarr[i].equals(terminal))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 更新车辆状态信息，返回该车辆是否被选中；需要时重新解析地址
	 * @param data
	 * @param app
	 * @return
	 */
	public static boolean updateGpsDataToVehicleData(GpsData data,AppContext app){
        boolean needAdd = false;
        // Only the first vehicle whose terminal number equals data.TerminalNO is updated; the scan
        // stops there.
        for(int i=0;i<AppContext.GroupList.size();i++)
		{
			for(int j=0;j<AppContext.GroupList.get(i).getVehicleCount();j++)
			{
				if(AppContext.GroupList.get(i).getVehicleItem(j).getTerminalNO().equals(data.TerminalNO))
				{
					// setGpsData's boolean decides whether an address lookup is started through
					// app.SearchAddress.
					needAdd = AppContext.GroupList.get(i).getVehicleItem(j).setGpsData(data);
					if(needAdd){
						//重新定位地址的解析
						app.SearchAddress(data);
					}
					
					// Returns the matched vehicle's checked state; false when no vehicle matches.
					return AppContext.GroupList.get(i).getVehicleItem(j).isChecked();
				}
			}
		}

        return false;
    }
	
	
	/**
	 * 获取运行方向对应图片样式id
	 * @param dir
	 * @return
	 */
	public static int getImageInt(int speed,String ischeck,float dir,int TrafficState)
	{
		try {
			// The heading is split into eight 45° sectors, with sector 1 covering 337.5 through
			// 22.5. Values below 0 or at 360 and above also fall to sector 1. Example: 100 lies in
			// 67.5–112.5, so it uses sector 3.
			int imgres =  (dir>=22.5 && dir<67.5)?SwitchTrafficDrawable(2,TrafficState):
						(dir>=67.5 && dir<112.5)?SwitchTrafficDrawable(3,TrafficState):
						(dir>=112.5 && dir<157.5)?SwitchTrafficDrawable(4,TrafficState):
						(dir>=157.5 && dir<202.5)?SwitchTrafficDrawable(5,TrafficState):
						(dir>=202.5 && dir<247.5)?SwitchTrafficDrawable(6,TrafficState):
						(dir>=247.5 && dir<292.5)?SwitchTrafficDrawable(7,TrafficState):
						(dir>=292.5 && dir<337.5)?SwitchTrafficDrawable(8,TrafficState):
						(dir>=337.5 && dir<360)?SwitchTrafficDrawable(1,TrafficState):
						(dir>=0 && dir<22.5)?SwitchTrafficDrawable(1,TrafficState):SwitchTrafficDrawable(1,TrafficState);
			return imgres;
		} catch (Exception e) {}
		
		return SwitchTrafficDrawable(1,TrafficState);
	}
	
	/**
	 * 获取运行方向图片
	 * @param flag 方向编号
	 * @param TrafficState 0灰色、1默认、其他绿色
	 * @return
	 */
	public static int SwitchTrafficDrawable(int flag,int TrafficState)
	{
		// Flags outside 1–8 keep this sector-1 plain image.
		int res = R.drawable.car_b_01;
		switch (flag) {
		case 1:
			// TrafficState 0 picks gray, 1 the plain image, and any other value green.
			res = TrafficState==0?R.drawable.car_b_01_gray:
				  TrafficState==1?R.drawable.car_b_01:
					  TrafficState==2?R.drawable.car_b_01_green:R.drawable.car_b_01_green;
			break;
		case 2:
			res = TrafficState==0?R.drawable.car_b_02_gray:
				  TrafficState==1?R.drawable.car_b_02:
					  TrafficState==2?R.drawable.car_b_02_green:R.drawable.car_b_02_green;
			break;
		case 3:
			res = TrafficState==0?R.drawable.car_b_03_gray:
				  TrafficState==1?R.drawable.car_b_03:
					  TrafficState==2?R.drawable.car_b_03_green:R.drawable.car_b_03_green;
			break;
		case 4:
			res = TrafficState==0?R.drawable.car_b_04_gray:
				  TrafficState==1?R.drawable.car_b_04:
					  TrafficState==2?R.drawable.car_b_04_green:R.drawable.car_b_04_green;
			break;
		case 5:
			res = TrafficState==0?R.drawable.car_b_05_gray:
				  TrafficState==1?R.drawable.car_b_05:
					  TrafficState==2?R.drawable.car_b_05_green:R.drawable.car_b_05_green;
			break;
		case 6:
			res = TrafficState==0?R.drawable.car_b_06_gray:
				  TrafficState==1?R.drawable.car_b_06:
					  TrafficState==2?R.drawable.car_b_06_green:R.drawable.car_b_06_green;
			break;
		case 7:
			res = TrafficState==0?R.drawable.car_b_07_gray:
				  TrafficState==1?R.drawable.car_b_07:
					  TrafficState==2?R.drawable.car_b_07_green:R.drawable.car_b_07_green;
			break;
		case 8:
			res = TrafficState==0?R.drawable.car_b_08_gray:
				  TrafficState==1?R.drawable.car_b_08:
					  TrafficState==2?R.drawable.car_b_08_green:R.drawable.car_b_08_green;
			break;

		default:
			break;
		}
		return res;
	}
	
	
	
	/**
	 * 获取车型图片
	 * @param cartype
	 * @return
	 */
	public static int getCarModelInt(String cartype){
		int res = R.drawable.icon_car_default;
		// A null or empty type gives the default icon.
		if(cartype==null || cartype.equals(""))
			return res;
		
		// The first brand substring found wins, checked in this order; no match keeps the default
		// icon.
		if(cartype.contains("现代")){
			res = R.drawable.icon_car_xiandai;
		}else if(cartype.contains("奔驰")){
			res = R.drawable.icon_car_benz;
		}else if(cartype.contains("马自达")){
			res = R.drawable.icon_car_mazida;
		}else if(cartype.contains("起亚")){
			res = R.drawable.icon_car_qiya;
		}else if(cartype.contains("斯巴鲁")){
			res = R.drawable.icon_car_sibalu;
		}else if(cartype.contains("本田")){
			res = R.drawable.icon_car_bentian;
		}else if(cartype.contains("丰田")){
			res = R.drawable.icon_car_fengtian;
		}else if(cartype.contains("雷克萨斯")){
			res = R.drawable.icon_car_leikesasi;
		}else if(cartype.contains("日产")){
			res = R.drawable.icon_car_richan;
		}else if(cartype.contains("三菱")){
			res = R.drawable.icon_car_sanling;
		}
		

		return res;
	}
	
	
	/**
	 * 匹配天气图片
	 * @param iconUrl
	 * @return
	 */
	public static int getWeatherInt(String iconUrl)
	{
		// Substring match on the icon name, first hit wins. Any other name, including "", gives
		// the sunny icon; a null url throws.
		return (iconUrl.contains("dayu.png"))?R.drawable.icon_heavyrain:
			   (iconUrl.contains("zhenyu.png"))?R.drawable.icon_rain:
				   (iconUrl.contains("duoyun.png"))?R.drawable.icon_duoyun:
					   R.drawable.icon_sunny;
	}

	/**
	 * 获取角度转基本方向
	 * @param angle
	 * @return
	 */
	public static String getAngelCN(int angle)
	{
		try {
			float dir  = Float.valueOf(angle);
			// The same sector bounds as getImageInt. Example: 201 is below 202.5, so it maps to
			// 正南.
			return (dir>=22.5 && dir<67.5)?"东北":
				   (dir>=67.5 && dir<112.5)?"正东":
					   (dir>=112.5 && dir<157.5)?"东南":
						   (dir>=157.5 && dir<202.5)?"正南":
							   (dir>=202.5 && dir<247.5)?"西南":
								   (dir>=247.5 && dir<292.5)?"正西":
									   (dir>=292.5 && dir<337.5)?"西北":
										   (dir>=337.5 && dir<360)?"正北":
											   (dir>=0 && dir<22.5)?"正北":"正北";
		} catch (Exception e) {}
		
		return "正北";
	}
	
	/**
	 * 通过终端编号获取车辆名称
	 * @param terminal
	 * @param glist
	 * @return
	 */
	public static String getVehicleNameByTerminalNO(String terminal,List<GroupData> glist)
	{
		try {
			for (int i = 0; i < glist.size(); i++) {
				GroupData gd = glist.get(i);
				for (int j = 0; j < gd.getVehicleCount(); j++) {
					VehicleData vd = gd.getVehicleItem(j);
					// The first vehicle with a matching terminal number wins. "" is returned on no
					// match or on an exception such as a vehicle with a null terminal number.
					if(vd.getTerminalNO().equals(terminal))
					{
						return vd.getVehicleName();
					}
				}
			}
		} catch (Exception e) {
		}
		
		return "";
	}
	
	
	/**
	 * 通过终端名字获取终端编码
	 * @param vehiclename
	 * @param glist
	 * @return
	 */
	public static String getTerminalNOByVehicleName(String vehiclename,List<GroupData> glist){
		try {
			for (int i = 0; i < glist.size(); i++) {
				GroupData gd = glist.get(i);
				for (int j = 0; j < gd.getVehicleCount(); j++) {
					VehicleData vd = gd.getVehicleItem(j);
					// Exact name match across groups in order, so two vehicles sharing a name
					// resolve to the first one found.
					if(vd.getVehicleName().equals(vehiclename))
					{
						return vd.getTerminalNO();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("JJ", "getTerminalNOByVehicleName挂了:"+e.toString());
		}
		
		return "";
	}
	
	
	/**
	 * 百度地图坐标平移
	 * @param geoPoint
	 * @param xoff 纬度偏移量
	 * @param yoff 未使用
	 * @return
	 */
	public static GeoPoint getGeoPointOffSet(GeoPoint geoPoint,int xoff,int yoff){
		try {
			// Only latitude moves: xoff microdegrees are subtracted, e.g. 39900000 with xoff 500
			// gives 39899500. A null geoPoint is caught and returned as null.
			int llongitude = geoPoint.getLongitudeE6();
			int llatitude = geoPoint.getLatitudeE6()-xoff;
			geoPoint = new GeoPoint(llatitude, llongitude);
		} catch (Exception e) {}
		
		return geoPoint;
	}
	
	
	/**
	 * 匹配车组列表
	 * @param keyword 关键字
	 * @param glist 列表基础数据
	 * @return
	 */
	public static List<GroupData> MatchGroupListByKey(String keyword,List<GroupData> glist){
		// Builds fresh group objects that hold only the matching vehicles. The VehicleData objects
		// are added by reference, not copied. On an exception, whatever was built so far is
		// returned.
		List<GroupData> tmplist = new ArrayList<GroupData>();
		try {
			for (int i = 0; i < glist.size(); i++) {
				GroupData gd = glist.get(i);
				for(int j=0;j<gd.getVehicleList().size();j++){
					VehicleData vd = gd.getVehicleList().get(j);
					
					// An empty keyword keeps every vehicle; String.contains("") is true anyway.
					if(vd.getVehicleName().contains(keyword)||keyword.equals(""))
					{
						Log.v("JJ", "contains通过："+vd.getVehicleName());
						MatchVehicleDataToList(gd,vd,tmplist);
					}
				}
			}
			return tmplist;
		} catch (Exception e) {
		}
		
		return tmplist;
	}
	
	/**
	 * 按组ID匹配集合，添加车辆信息
	 * @param gd
	 * @param vd
	 * @param tmplist
	 * @return
	 */
	public static List<GroupData> MatchVehicleDataToList(GroupData gd,VehicleData vd,List<GroupData> tmplist){
		// Groups are matched by ID. The first vehicle of a group creates an entry that copies its
		// ID, name and checked flag and starts with an empty vehicle list.
		boolean isMatch = false;
		for (int i = 0; i < tmplist.size(); i++) {
			if(tmplist.get(i).getID()==gd.getID()){
				isMatch = true;
				break;
			}
		}
		
		if(!isMatch){
			GroupData mData = new GroupData();
			mData.setID(gd.getID());
			mData.setName(gd.getName());
			mData.setChecked(gd.isChecked());
			mData.setVehicleList(new ArrayList<VehicleData>());
			
			tmplist.add(mData);
		}
		
		// vd is appended to every entry with this ID. Entries are only created when no ID matches,
		// so lists built solely here hold one entry per ID.
		for(int p=0;p<tmplist.size();p++){
			GroupData data = tmplist.get(p);
			if(data.getID()==gd.getID()){
				tmplist.get(p).getVehicleList().add(vd);
			}
		}
		
		return tmplist;
	}
	
	
	
	/**
	 * 根据进度值获取对应颜色
	 * @param progress
	 * @return
	 */
	public static int getColorByProgress(Context c,int progress) {
		// progress ≤7 (including negatives) gives pink, 8–30 orange, 31–180 dodger blue, and above
		// 180 spring green.
		return progress <= 7 ? c.getResources().getColor(R.color.holo_pink)
                :progress>7&&progress<=30?c.getResources().getColor(R.color.holo_orange)
                :progress>30&&progress<=180?c.getResources().getColor(R.color.holo_dodgerblue)
                : c.getResources().getColor(R.color.holo_springgreen);
    }
	
	
	/**
	 * 计算OBD体检，每个错误项-10分
	 * @param errorCodeFlag
	 * @return
	 */
	public static int calOBDCheKuang(String errorCodeFlag){
		 int res=100;
		 if(errorCodeFlag == null || errorCodeFlag.equals("")){
			 return res;
		 }
		 
		// Every comma-separated item costs 10 points, empty ones included, floored at 0. Example:
		// "P0101,P0300" gives 80. split drops trailing empties, so "a,b," also gives 80, while
		// ",a" costs 20.
		String[] flags = errorCodeFlag.split(",");
		for (int i = 0; i < flags.length; i++) {
			res = res -10;
		}
		res = res<=0?0:res;
		return res;
	}
	
	
	/**
	 * 统计（根据行程数据）行程和油耗信息
	 * @param list
	 * @return
	 */
	public static String calOBDXingCheng(List<Travels> list) {
		int mileage=0;
		float oilavg=0.0f;
		String dd = "0";
		
		int oilCount = 0;
		for (int i = 0; i < list.size(); i++) {
			Travels travels = list.get(i);
			mileage += travels.getMileage();
			// Only averages strictly between 0 and 25 enter the fuel mean, while mileage sums
			// every trip. Example: 8.0, 30.0 and 6.0 average to 7.00. With no qualifying trip the
			// fuel text stays "0".
			if(travels.getOilAvg()>0.0f && travels.getOilAvg()<25.0f)
			{
				oilavg +=travels.getOilAvg();
				oilCount++;
			}
		}
		
		Log.v("JJ", "oilavg:"+oilavg);
		if(list.size()>0 && oilCount>0)
		{
			oilavg /= oilCount;
			// Two decimals with at least one integer digit, so 7 prints as "7.00".
			DecimalFormat fnum = new DecimalFormat("##0.00");
			dd = fnum.format(oilavg);
		}
		
		return "本月里程："+mileage+"KM 油耗："+dd+"L/100KM";
	}
	
	/**
	 * 计算OBD体检报告-故障错误项
	 * @param errorCodeFlag
	 * @return
	 */
	public static int calErrorCount(String errorCodeFlag){
		 int res=0;
		 if(errorCodeFlag == null || errorCodeFlag.equals("")){
			 return 0;
		 }
		 String[] flags = errorCodeFlag.split(",");
		for (int i = 0; i < flags.length; i++) {
			// Unlike calOBDCheKuang, empty items are not counted here: ",P0101" gives 1 here but
			// 80 there.
			if(!flags[i].equals(""))
				res +=1;
		}
		
		return res;
	}
	
	
	/**
	 * 获取gps信息文本
	 * @param gpsData
	 * @return
	 */
	public static String getGpsSnippet(GpsData gpsData){
		 String s = "定位时间:"+gpsData.GpsTime +"\n";
	     // The angle is truncated before lookup, so 22.9 becomes 22 and reads 正北 rather than 东北.
	     s += "速度:"+gpsData.Speed+"km/h    "+"方向:"+CodeUtil.getAngelCN((int)gpsData.Angle)+"    定位:GPS";
		 return s+="\n设备详情:"+gpsData.GpsStatus;
	}
	
	
	/**
	 * 是否为被过滤的告警信息
	 * @param habits
	 * @param messageData
	 * @return
	 */
	public static boolean boolIsFilte(UserHabits habits,MessageData messageData){
		// Returns true (filtered) when the content names any alarm kind whose habit flag is off.
		// One disabled match is enough even if other named kinds are enabled.
		if ((!habits.overSpeed && messageData.getContent().contains("超速")) || 
				(!habits.jieJing && messageData.getContent().contains("劫警")) || 
				(!habits.dianPingChaiChu && messageData.getContent().contains("电瓶拆除")) || 
				(!habits.diDian && messageData.getContent().contains("低电")) || 
				(!habits.duanDian && messageData.getContent().contains("断电")) || 
				(!habits.jinJi && messageData.getContent().contains("紧急报警")) || 
				(!habits.tianXianKaiLu && messageData.getContent().contains("天线开路")) || 
				(!habits.zhunShi && messageData.getContent().contains("准时记录")) || 
				(!habits.zhenDong && messageData.getContent().contains("振动")) || 
				(!habits.pengZhuang && messageData.getContent().contains("碰撞")) || 
				(!habits.ceFan && messageData.getContent().contains("侧翻")) || 
				(!habits.wenDu && messageData.getContent().contains("温度")) || 
				(!habits.weiLan && messageData.getContent().contains("围栏")) || 
				(!habits.zhongDuanYiChang && messageData.getContent().contains("终端异常"))
			   )
		   {
			return true;
		   }
		
		// Reaching here means every named kind is enabled, so such messages return false (kept).
		// Content naming none of the kinds falls through to true.
		if(messageData.getContent().contains("超速")||
		    messageData.getContent().contains("劫警")||
			messageData.getContent().contains("电瓶拆除")||
			messageData.getContent().contains("低电")||
			messageData.getContent().contains("断电")||
			messageData.getContent().contains("紧急报警")||
			messageData.getContent().contains("天线开路")||
			messageData.getContent().contains("准时记录")||
			messageData.getContent().contains("振动")||
			messageData.getContent().contains("碰撞")||
			messageData.getContent().contains("侧翻")||
			messageData.getContent().contains("温度")||
			messageData.getContent().contains("围栏")||
			messageData.getContent().contains("终端异常")
		  )
		{
			//只在这几类告警中过滤，默认返回false
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获取播放器播放点文字
	 * @param index
	 * @return
	 */
	public static String GetPlayIndexString(int index){
		try {
			// Pads to three digits: 5 gives "005", 42 gives "042", and 1234 stays "1234". A
			// negative such as -3 counts as below 10 and gives "00-3".
			return (index<10)?"00"+index:
				   (index<100)?"0"+index:String.valueOf(index);
		} catch (Exception e) {}
		
		return "000";
	}
	
	
	/**
	 * 获取坐标最大值
	 * @param aDouble
	 * @return
	 */
	public static int getMax(double[] aDouble) {
        // The array must be non-empty, or this line throws. The result truncates toward zero, e.g.
        // a maximum of 3.9 returns 3.
        double nAmp = aDouble[0];
        for (int i = 0; i < aDouble.length; i++) {
            if (aDouble[i] > nAmp) {    
            	nAmp = aDouble[i];
            }
        }
        return (int)nAmp;
    }

	
	/**
	 * 保存用户图标到sd卡
	 * @param mContext
	 * @param bitmap
	 */
	public static void storeInSD(Context mContext,Bitmap bitmap){
		// Without mounted external storage, only a toast is shown and nothing is written.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(mContext, "请插入sd卡", Toast.LENGTH_SHORT).show();
		}else{
			File folder = new File(Environment.getExternalStorageDirectory()+"/yf/CheJiaBao");
			if(!folder.exists()){
				folder.mkdirs();
			}
			File imageFile = new File(folder,"personalIcon.jpg");
			try {
				// Any existing image is overwritten with JPEG at quality 100. The finally block
				// closes the stream even if compress throws.
				imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				Log.v("JJ", e.toString());
			}
		}
	}
	
	/**
	 * 获取用户图标位图
	 * @return
	 */
	public static Bitmap getBitmap(){
		// Returns null when the file is absent or cannot be opened, and also when decodeStream
		// returns null.
		Bitmap b = null;
		File folder = new File(Environment.getExternalStorageDirectory()+"/yf/CheJiaBao");
		File imageFile = new File(folder,"personalIcon.jpg");
		if(imageFile.exists()){
			FileInputStream fis;
			try {
				fis = new FileInputStream(imageFile);
				b=BitmapFactory.decodeStream(fis);
				try {
					fis.close();
				} catch (IOException e) {
					Log.v("JJ", e.toString());
				}
			} catch (FileNotFoundException e) {
				Log.v("JJ", e.toString());
			}
		}
		return b;
	}
	
	
	/**
	 * 按默认头像图片的尺寸缩放Bitmap
	 * @param mContext
	 * @param bitmap
	 * @return
	 */
	public static Bitmap decodeBitmap(Context mContext,Bitmap bitmap){
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		System.out.println("bWidth:"+bWidth+"|bHeight:"+bHeight);
		
		// The target size is the intrinsic size of the default avatar drawable, read from its raw
		// resource stream.
		InputStream inputStream = mContext.getResources().openRawResource(R.drawable.android_user_no_image);
		BitmapDrawable bmpDraw = new BitmapDrawable(inputStream);
		int width = bmpDraw.getIntrinsicWidth();
		int height = bmpDraw.getIntrinsicHeight();
		try {
			inputStream.close();
		} catch (IOException e) {
			Log.v("JJ", e.toString());
		}
		System.out.println("width:"+width+"|height:"+height);
		
		float dx = (float)width/(float)bWidth;
		float dy = (float)height/(float)bHeight;
		
		float scale = 1;
		// The larger ratio is used (dx when they are equal), so the result covers the default
		// avatar in both directions. Example: default 100x100 and bitmap 200x400 give dx 0.5 and
		// dy 0.25, so the scale is 0.5 and the result is 100x200.
		if(dx>=dy){
			System.out.println("按照水平方法缩放,缩放比例："+dx);
			scale = dx;
			
		}
		if(dy>dx){
			System.out.println("按照垂直方法缩放,缩放比例："+dy);
			scale = dy;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The matrix scales the whole source bitmap, and the true flag turns on filtering while
		// scaling.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);
		
		return resizeBmp;
	}
	
	
	/**
	 * 根据终端编号，生成相应指令协议内容
	 * @param cmdtype
	 * @param terminalno
	 * @return
	 */
	public static String GetInstructPackData(int cmdtype,String terminalno)
	{
		try {
			String contentstr = "";
			switch (cmdtype) {
			// An unrecognised cmdtype leaves contentstr empty, so the packet is still built with
			// an empty last field.
			case Utils.RESULTINSTRUCTOILCUT:
				contentstr = GetInstructOilCut(terminalno);
				break;
			case Utils.RESULTINSTRUCTOILCONN:
				contentstr = GetInstructOilConn(terminalno);
				break;
			case Utils.RESULTINSTRUCTAG:
				 contentstr = GetInstructAG(terminalno);
				break;
			case Utils.RESULTINSTRUCTDISARM:
				contentstr = GetInstructDisarm(terminalno);
				break;

			default:
				break;
			}
			
			Log.v("JJ", "contentstr:" + contentstr);
			// Packet: fixed prefix, terminal number, no-wrap base64 of the UTF-8 content, CRLF.
			// Example: content "CTRL,0,0" becomes the field "Q1RSTCwwLDA=".
			String sendstr = "##10002,4,";
			sendstr+=terminalno+",";
			sendstr+=Base64.encodeToString(contentstr.getBytes("UTF8"), Base64.NO_WRAP);
			sendstr += "\r\n";
			
			return sendstr;
		} catch (Exception e) {
			Log.v("JJ","GetInstructPackData:"+e.toString());
		}
		return "";
		
	}
	
	/**
	 * 根据终端类型获取--断油电指令格式
	 * @param terminalno
	 * @return
	 */
	public static String GetInstructOilCut(String terminalno)
	{
		try {
			String contentstr = "";
			// The terminal type is the integer before the first ':', e.g. "201:12345" gives 201. A
			// non-numeric prefix throws NumberFormatException and is caught, returning "". Types
			// other than 201 and 502 also return "".
			int TerminalType = Integer.valueOf(terminalno.split(":")[0]);
			Log.v("JJ", "指令终端类型：" + TerminalType + "----->断油电");
		
			switch (TerminalType) {
			case 201:
				contentstr = "CTRL,0,0";
				break;
			case 502:
				contentstr = "RM,01,MGCK654321";
			    break;

			default:
				break;
			}
			
			return contentstr;
		} catch (Exception e) {
			Log.v("JJ","GetInstructDisarm:"+e.toString());
		}
		return "";
		
	}
	
	/**
	 * 根据终端类型获取--设防指令格式
	 * @param terminalno
	 * @return
	 */
	public static String GetInstructAG(String terminalno)
	{
		try {
			String contentstr = "";
			// Type parsing and the "" fallbacks work as in GetInstructOilCut; only the two command
			// strings differ.
			int TerminalType = Integer.valueOf(terminalno.split(":")[0]);
			Log.v("JJ", "指令终端类型：" + TerminalType + "----->设防");
		
			switch (TerminalType) {
			case 201:
				contentstr = "*HQ,000,R3,101010,1#";
				break;
			case 502:
				contentstr = "RM,01,MGCD654321";
			    break;

			default:
				break;
			}
			
			return contentstr;
		} catch (Exception e) {
			Log.v("JJ","GetInstructDisarm:"+e.toString());
		}
		return "";
		
	}
	
	/**
	 * 根据终端类型获取--恢复油电指令格式
	 * @param terminalno
	 * @return
	 */
	public static String GetInstructOilConn(String terminalno)
	{
		try {
			String contentstr = "";
			// Same parsing as the other builders. For each type, this command differs from its
			// GetInstructOilCut counterpart only in its last character.
			int TerminalType = Integer.valueOf(terminalno.split(":")[0]);
			Log.v("JJ", "指令终端类型：" + TerminalType + "----->恢复油电");
		
			switch (TerminalType) {
			case 201:
				contentstr = "CTRL,0,1";
				break;
			case 502:
				contentstr = "RM,01,MGCZ654321";
			    break;

			default:
				break;
			}
			
			return contentstr;
		} catch (Exception e) {
			Log.v("JJ","GetInstructDisarm:"+e.toString());
		}
		return "";
		
	}
	
	/**
	 * 根据终端类型获取--撤防指令格式
	 * @param terminalno
	 * @return
	 */
	public static String GetInstructDisarm(String terminalno)
	{
		try {
			String contentstr = "";
			// Same parsing as the other builders. For each type, this command differs from its
			// GetInstructAG counterpart only in its last character.
			int TerminalType = Integer.valueOf(terminalno.split(":")[0]);
			Log.v("JJ", "指令终端类型：" + TerminalType + "----->撤防");
		
			switch (TerminalType) {
			case 201:
				contentstr = "*HQ,000,R3,101010,0#";
				break;
			case 502:
				contentstr = "RM,01,MGCG654321";
			    break;

			default:
				break;
			}
			
			return contentstr;
		} catch (Exception e) {
			Log.v("JJ","GetInstructDisarm:"+e.toString());
		}
		return "";
		
	}
	
	/**
	 * 将文件大小转换为kb、mb
	 * @param size
	 * @return
	 */
	public static String formatDataSize ( int size )
	{
	    String ret;

	    // Below 1 MiB the size shows as whole KiB, truncated: 1536 gives "1K" and 1023 gives "0K".
	    // From 1 MiB up it uses one decimal, e.g. 1572864 gives "1.5M"; the default locale sets
	    // the decimal separator.
	    if ( size < (1024 * 1024) ) {

	        ret = String.format("%dK", size / 1024);
	    }
	    else {
	        ret = String.format("%.1fM", size / (1024 * 1024.0));
	    }

	    return ret;
	}
	
	/**
	 * 百度地图反地址解析
	 * @param lat 纬度
	 * @param lon 经度
	 */
	public static void ReverseGeoAdressByBaidu(String lat, String lon){
		// Degrees become microdegrees through float, so the last digits can shift: "39.9" gives
		// 39900001. A null or non-numeric string throws.
		new GeoPoint((int) (Float.valueOf(lat) * 1E6), (int) (Float.valueOf(lon) * 1E6));
	}
	
	
	public static void understand(){
		MKSearch mSearch = new MKSearch();
		mSearch.init(AppContext.getInstance().mBMapManager, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
				
				
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
				
				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				
				
			}
			
		});
	}

}
