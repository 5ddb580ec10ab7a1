/*
 * Wraps each platform path in one static method. post turns the arguments into form pairs,
 * HttpHelper._post sends them under URL_HOST, and the matching bean class parses the reply text.
 * Report searches go through search, which also saves the raw reply in preferences under a fixed
 * key per report. IOException from parsing is wrapped in AppException, so callers handle a single
 * exception type; GetTrackDataList alone swallows every failure.
 */
package com.peldatro.app.api;

import android.util.Log;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.bean.AttenceItem;
import com.peldatro.app.bean.CollectPoints;
import com.peldatro.app.bean.Geocode;
import com.peldatro.app.bean.MileageItem;
import com.peldatro.app.bean.OBDBase;
import com.peldatro.app.bean.PolygonItem;
import com.peldatro.app.bean.RunResultsItem;
import com.peldatro.app.bean.StopExceptItem;
import com.peldatro.app.bean.StopsItem;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.common.GsonTools;
import com.peldatro.app.common.SharePrefUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 平台接口：每个方法对应平台的一个路径，报表应答另存一份作为缓存
 */
public class ApiClient {

	/**
	 * 以"名称,值"成对的参数请求平台路径
	 */
	private static String post(AppContext appContext, String method, String... fields) throws AppException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fields are read two at a time as a name and then a value. An odd trailing field is
		// dropped, so five fields give two pairs.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		// method is a path relative to URL_HOST, unlike loginVerify, which passes the full login
		// URL.
		return HttpHelper._post(appContext, HttpHelper.URL_HOST + method, params);
	}

	private static String search(AppContext appContext, String method, String cacheKey, String vehicleIds,
			String startTime, String endTime, String reason) throws AppException {
		String content = post(appContext, method, "VehicleIDs", vehicleIds, "StartTime", startTime,
				"EndTime", endTime, "Reason", reason);
		// The cache is written before parsing, so a reply that later fails to parse still replaces
		// the earlier cached content. The key does not include the vehicles or the time range, so
		// each report keeps only its latest reply.
		SharePrefUtil.saveString(appContext, cacheKey, content);
		return content;
	}

	/**
	 * 行程数据
	 */
	public static List<Travels> loadTravels(AppContext appContext, String terminalNO, String startTime,
			String endTime) throws AppException {
		try {
			return Travels.parse(post(appContext, "LoadTravels", "TerminalNO", terminalNO, "StartTime", startTime,
					"EndTime", endTime));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * OBD数据
	 */
	public static OBDBase loadOBDBase(AppContext appContext, String terminalNO) throws AppException {
		try {
			return OBDBase.parse(post(appContext, "LoadOBDBase", "TerminalNO", terminalNO));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * 坐标反解析为地址
	 */
	public static Geocode reverseGeocoding(AppContext appContext, float latitude, float longitude)
			throws AppException {
		Geocode geocode = GsonTools.changeGsonToBean(post(appContext, "ReverseGeocoding", "Latitude",
				String.valueOf(latitude), "Longitude", String.valueOf(longitude)), Geocode.class);
		// Gson gives null for an unparsable reply, and this turns it into an error; SearchAddress
		// only logs that error.
		if (geocode == null)
			throw new AppException("地址解析失败");
		return geocode;
	}

	/**
	 * 轨迹数据，请求失败时为空列表
	 */
	public static List<TrackData> GetTrackDataList(AppContext appContext, String terminalNO, String startTime,
			String endTime) {
		try {
			return TrackData.parse(post(appContext, "TrackData", "TerminalNO", terminalNO, "StartTime", startTime,
					"EndTime", endTime));
		} catch (Exception e) {
			// Any failure, whether network or parsing, gives an empty list, so callers cannot tell
			// a failed request from a range with no track points.
			Log.v("JJ", "GetTrackDataList:" + e.toString());
			return new ArrayList<TrackData>();
		}
	}

	public static Hashtable<String, List<MileageItem>> SearchMileage(AppContext appContext, String vehicleIds,
			String startTime, String endTime) throws AppException {
		try {
			// Reports that do not filter by reason send that field as an empty value.
			return MileageItem.parse(search(appContext, "SearchMileage", "METHOD_SEARCHMILEAGE", vehicleIds,
					startTime, endTime, ""));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static Hashtable<String, List<PolygonItem>> SearchPolygon(AppContext appContext, String vehicleIds,
			String startTime, String endTime) throws AppException {
		try {
			return PolygonItem.parse(search(appContext, "SearchPolygon", "METHOD_SEARCHPOLYGON", vehicleIds,
					startTime, endTime, ""));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static Hashtable<String, List<StopsItem>> SearchStops(AppContext appContext, String vehicleIds,
			String startTime, String endTime) throws AppException {
		try {
			return StopsItem.parse(search(appContext, "SearchStops", "METHOD_SEARCHSTOPS", vehicleIds,
					startTime, endTime, ""));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static Hashtable<String, List<RunResultsItem>> SearchRunResults(AppContext appContext,
			String vehicleIds, String startTime, String endTime) throws AppException {
		try {
			return RunResultsItem.parse(search(appContext, "SearchRunResults", "METHOD_SEARCHRUNRESULTS",
					vehicleIds, startTime, endTime, ""));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * 异常停车报表，reason 为未熄火或断电
	 */
	public static Hashtable<String, List<StopExceptItem>> SearchStopExcept(AppContext appContext,
			String vehicleIds, String reason, String startTime, String endTime) throws AppException {
		try {
			// The reason is sent as a field and also appended to the cache key, so replies for
			// different reasons are cached separately instead of overwriting each other.
			return StopExceptItem.parse(search(appContext, "SearchStopExcept", "METHOD_SEARCHSTOPEXCEPT" + reason,
					vehicleIds, startTime, endTime, reason));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static Hashtable<String, List<AttenceItem>> SearchAttence(AppContext appContext, String vehicleIds,
			String startTime, String endTime) throws AppException {
		try {
			return AttenceItem.parse(search(appContext, "SearchAttence", "METHOD_SEARCHATTENCE", vehicleIds,
					startTime, endTime, ""));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * 收藏兴趣点，返回平台的提示信息
	 */
	public static String addGeoTservice(AppContext appContext, String name, int userId, int latitudeE6,
			int longitudeE6, String memo) throws AppException {
		// Coordinates arrive in millionths of a degree and are sent as decimal degrees, so
		// 30500000 becomes 30.5. The raw reply text is returned.
		return post(appContext, "AddGeoTservice", "Name", name, "UserID", String.valueOf(userId), "Latitude",
				String.valueOf(latitudeE6 / 1E6), "Longitude", String.valueOf(longitudeE6 / 1E6), "Memo", memo);
	}

	/**
	 * 用户收藏的兴趣点
	 */
	public static List<CollectPoints> loadGeoTservice(AppContext appContext, int userId) throws AppException {
		try {
			return CollectPoints.parse(post(appContext, "GetGeoTservice", "UserID", String.valueOf(userId)));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * 最新版本信息：{"VersionCode":..,"VersionName":..,"Description":..,"DownloadPath":..}
	 */
	public static String loadVersion(AppContext appContext) throws AppException {
		// Sends no fields, so the request body is empty.
		return post(appContext, "Version");
	}

	/**
	 * 修改车辆资料，返回 {"Result":true/false}
	 */
	public static String UpgradeVehicleInfo(AppContext appContext, String vehicleId, String vehicleName,
			String brand, String carType, String imei, String simNO, String masterName, String masterPhone,
			String frameNumber, String engineNumber, String buyDate) throws AppException {
		// Values are sent as given, and _post sends a null value as an empty one.
		return post(appContext, "UpgradeVehicleInfo", "ID", vehicleId, "VehicleName", vehicleName, "Brand", brand,
				"CarType", carType, "IMEI", imei, "SimNO", simNO, "MasterName", masterName, "MasterPhone",
				masterPhone, "FrameNumber", frameNumber, "EngineNumber", engineNumber, "BuyDate", buyDate);
	}

	/**
	 * 意见反馈，返回平台的提示信息
	 */
	public static String sendFeedbackInfo(AppContext appContext, String userId, String userType, String content)
			throws AppException {
		return post(appContext, "SendFeedback", "UserID", userId, "UserType", userType, "Content", content);
	}
}
