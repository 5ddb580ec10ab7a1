/*
 * Application subclass that holds process-wide state: the logged-in user, the vehicle groups and
 * centre vehicle, cached weather, oil, track and alarm data, and the message-server client. Login
 * runs loginVerify and then saveLoginInfo, which stores the user and swaps in the new group list.
 * getLoginInfo reloads the user from preferences when memory holds none. The login record and the
 * vehicle dates live in SharePrefUtil's preferences, while the other caches are kept in memory
 * only.
 */
package com.peldatro.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.api.HttpHelper;
import com.peldatro.app.bean.Geocode;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.MessageData;
import com.peldatro.app.bean.Oil;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.bean.User;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.bean.Weather;
import com.peldatro.app.common.GsonTools;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.socket.MscClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	private static AppContext instance;

	/**
	 * Static, and replaced as a whole by saveLoginInfo, so code that still holds an older
	 * reference keeps seeing the previous groups.
	 */
	public static List<GroupData> GroupList = new ArrayList<GroupData>();
	/**
	 * Kept pointing at an object inside GroupList, so updates made through the list, such as
	 * SearchAddress setting a geocode, also reach the centre vehicle.
	 */
	public static VehicleData centerVehicle;
	public static MscClient mMscClient;
	public BMapManager mBMapManager;

	private User loginUser;
	/** 本次运行中登录用的密码，只在内存中保留，不写入存储 */
	private String loginPassword;
	private Weather weather = new Weather();
	private Oil oil = new Oil();
	private List<TrackData> trackData = new ArrayList<TrackData>();
	private List<MessageData> messageList = new ArrayList<MessageData>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null when it is called before Android has created
		// the application object.
		instance = this;
		mBMapManager = new BMapManager(this);
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 用户登录验证
	 */
	public User loginVerify(String account, String pwd) throws AppException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", account));
		params.add(new BasicNameValuePair("PassWord", pwd));
		// Posts to the full login URL. A reply Gson cannot parse gives null and becomes an
		// AppException, while HTTP failures already arrive from _post as AppException.
		User user = GsonTools.changeGsonToBean(HttpHelper._post(this, HttpHelper.METHOD_LOGIN, params), User.class);
		if (user == null) {
			throw new AppException("登录应答无法解析");
		}
		return user;
	}

	/**
	 * 保存登录信息：分组车辆成为全局车辆列表，登录数据以"result"存储；
	 * 已有中心车辆时换成新列表中的同一车辆，新列表中没有则换成默认车辆
	 */
	public void saveLoginInfo(User user) {
		loginUser = user;
		// A reply without a group list gets an empty one, so the loops over GroupList elsewhere
		// need no null check.
		GroupList = user.getGroupList() == null ? new ArrayList<GroupData>() : user.getGroupList();
		SharePrefUtil.saveString(this, "result", new Gson().toJson(user));
		if (centerVehicle != null) {
			// Keeps the old terminal number, falls back to getDefaultVehicle on the new list, and
			// then lets the loop override that with the vehicle whose terminal matches. A centre
			// vehicle missing after re-login is therefore replaced rather than kept stale; when
			// centerVehicle was null it stays null.
			String terminal = centerVehicle.getTerminalNO();
			centerVehicle = VehicleData.getDefaultVehicle(null, GroupList);
			for (GroupData gd : GroupList) {
				for (VehicleData vd : gd.getVehicleList()) {
					if (vd.getTerminalNO().equals(terminal))
						centerVehicle = vd;
				}
			}
		}
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		loginUser = null;
		// Only the stored record and the in-memory user are cleared; GroupList and centerVehicle
		// keep their values.
		SharePrefUtil.saveString(this, "result", "");
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String pwd) {
		loginPassword = pwd;
	}

	/**
	 * 获取登录信息
	 */
	public User getLoginInfo() {
		// Lazy: the first call in a process, or the first after cleanLoginInfo, reads the stored
		// record.
		return loginUser == null ? initLoginInfo() : loginUser;
	}

	/**
	 * 从存储中读取登录信息，没有时返回空用户
	 */
	public User initLoginInfo() {
		User user = GsonTools.changeGsonToBean(SharePrefUtil.getString(this, "result", ""), User.class);
		// Never returns null. A missing or unparsable record gives a blank User, which is cached
		// like a real one.
		loginUser = user == null ? new User() : user;
		return loginUser;
	}

	/**
	 * 注销：断开消息服务，清除会话
	 */
	public void Logout() {
		// Drops the session cookie first, then recycles and forgets the message-server client.
		// loginUser and the stored record are left for cleanLoginInfo to clear.
		cleanCookie();
		if (mMscClient != null) {
			mMscClient.Recycle();
			mMscClient = null;
		}
	}

	public void cleanCookie() {
		HttpHelper.cleanCookie();
	}

	public void saveWeatherInfo(Weather weather) {
		this.weather = weather;
	}

	public Weather getWeatherInfo() {
		return weather;
	}

	public void saveOilInfo(Oil oil) {
		this.oil = oil;
	}

	public Oil getOilInfo() {
		return oil;
	}

	/**
	 * 保存车辆的保险、年检、保养日期
	 */
	public void saveVehicleInfo(VehicleData vd) {
		// The key is the group ID joined directly to the vehicle name, so group 12 with name A1
		// gives 12A1InsureDate. getVehicleInfo has to build the same prefix to find these values.
		String key = vd.getGroupID() + vd.getVehicleName();
		SharePrefUtil.saveString(this, key + "InsureDate", vd.getInsureDate());
		SharePrefUtil.saveString(this, key + "LimitedDate", vd.getLimitedDate());
		SharePrefUtil.saveString(this, key + "OilChangeDate", vd.getOilChangeDate());
		// The flag is written last, so getVehicleInfo overrides the server dates only after all
		// three dates have been stored.
		SharePrefUtil.saveBoolean(this, key + "isVehicleInfoSave", true);
	}

	/**
	 * 当前车辆，带上已保存的日期
	 */
	public VehicleData getVehicleInfo() {
		// Changes the shared centerVehicle object itself, so the stored dates remain on it after
		// the call. This method requires a centre vehicle to be set.
		VehicleData vd = centerVehicle;
		String key = vd.getGroupID() + vd.getVehicleName();
		if (SharePrefUtil.getBoolean(this, key + "isVehicleInfoSave", false)) {
			vd.setInsureDate(SharePrefUtil.getString(this, key + "InsureDate", vd.getInsureDate()));
			vd.setLimitedDate(SharePrefUtil.getString(this, key + "LimitedDate", vd.getLimitedDate()));
			vd.setOilChangeDate(SharePrefUtil.getString(this, key + "OilChangeDate", vd.getOilChangeDate()));
		}
		return vd;
	}

	/**
	 * 保存报警信息，返回未读数量
	 */
	public int saveMessageDataToList(MessageData md) {
		// The newest message goes to index 0. The count covers every unread message in the whole
		// list: with two unread already, adding an unread one returns 3.
		messageList.add(0, md);
		int count = 0;
		for (MessageData m : messageList) {
			if (!m.isIsRead())
				count++;
		}
		return count;
	}

	public List<MessageData> getMessageList() {
		return messageList;
	}

	public void saveTrackData(List<TrackData> list) {
		trackData = list;
	}

	public List<TrackData> getTrackData() {
		return trackData;
	}

	/**
	 * 车辆首次定位后重新解析地址
	 */
	public void SearchAddress(final GpsData data) {
		// Runs the network call on a new thread. The address goes into the passed GpsData and into
		// every vehicle in GroupList with the same terminal number; failures are only logged.
		new Thread() {
			public void run() {
				try {
					Geocode geocode = ApiClient.reverseGeocoding(AppContext.this, data.Latitude, data.Longitude);
					data.ReverseGeoAdress = geocode.getDescription();
					for (GroupData gd : GroupList) {
						for (VehicleData vd : gd.getVehicleList()) {
							if (vd.getTerminalNO().equals(data.TerminalNO))
								vd.setGeocode(geocode);
						}
					}
				} catch (AppException e) {
					Log.v("JJ", "SearchAddress:" + e.toString());
				}
			}
		}.start();
	}
}
