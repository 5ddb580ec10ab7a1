/*
 * Calls ApiClient and AppContext against the running local platform and checks the parsed results:
 * login outcomes, OBD data with reverse geocoding, trips and tracks, the seven report queries,
 * collected points, vehicle edits, feedback and the version check. All tests share the AppContext
 * singleton and one server, so the vehicle edit is put back before its test ends.
 */
package com.peldatro.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.bean.CollectPoints;
import com.peldatro.app.bean.OBDBase;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.User;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private AppContext app;

	@Before
	public void setUp() {
		Platform.start();
		app = AppContext.getInstance();
	}

	@Test
	public void loginAnswersGoodWrongAndLocked() throws Exception {
		User user = app.loginVerify("admin", "123456");
		assertTrue(user.isResult());
		assertFalse(user.isIsLock());
		// saveLoginInfo fills the static GroupList, and terminal numbers come back in type:number
		// form.
		app.saveLoginInfo(user);
		assertEquals(2, AppContext.GroupList.size());
		assertEquals("201:13800000001", AppContext.GroupList.get(0).getVehicleItem(0).getTerminalNO());
		// initLoginInfo and getLoginInfo read back what saveLoginInfo stored.
		assertEquals(0, app.initLoginInfo().getUsertype());
		assertEquals(1, app.getLoginInfo().getID());

		// A wrong password still yields a User, with result false and the server's message in
		// getException().
		User wrong = app.loginVerify("admin", "bad");
		assertFalse(wrong.isResult());
		assertEquals("密码错误", wrong.getException());
		assertTrue(app.loginVerify("lock", "123456").isIsLock());
	}

	@Test
	public void obdWithReverseGeocoding() throws Exception {
		OBDBase obd = ApiClient.loadOBDBase(app, "201:13800000001");
		assertEquals("201:13800000001", obd.TerminalNO);
		assertEquals("P0101,P0300", obd.Error);
		assertEquals("天河路", ApiClient.reverseGeocoding(app, obd.Latitude, obd.Longitude).getStreet());
		// A terminal with no fault codes gives an empty Error string, not null.
		assertEquals("", ApiClient.loadOBDBase(app, "201:13800000004").Error);
	}

	@Test
	public void tripsAndTrackForARange() {
		// loadTravels throws checked exceptions, and wrapping them in AssertionError keeps the
		// cause in the failure report.
		try {
			List<Travels> month = ApiClient.loadTravels(app, "201:13800000001", StringUtils.toLast30DayS(), StringUtils.toTodayE());
			List<Travels> today = ApiClient.loadTravels(app, "201:13800000001", StringUtils.toTodayS(), StringUtils.toTodayE());
			// The 30-day range holds four trips and today holds one, with mileage 18.6 within
			// 0.01.
			assertEquals(4, month.size());
			assertEquals(1, today.size());
			assertEquals(18.6f, today.get(0).getMileage(), 0.01f);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		List<TrackData> track = ApiClient.GetTrackDataList(app, "201:13800000001", StringUtils.getLastHoursTime(), StringUtils.getCurrentTime());
		assertEquals(5, track.size());
		// A terminal with no track points in the range yields an empty list, not null.
		assertEquals(0, ApiClient.GetTrackDataList(app, "502:13800000002", StringUtils.getLastHoursTime(), StringUtils.getCurrentTime()).size());
	}

	@Test
	public void theSevenReports() throws Exception {
		String today = StringUtils.toTodayS(), end = StringUtils.toTodayE();
		// Vehicle IDs go as one comma-separated string, and results are keyed by plate name, one
		// key per vehicle with rows.
		assertEquals(2, ApiClient.SearchMileage(app, "11,12", today, end).size());
		// A range that ends at 23:59:59 yesterday still finds one mileage row.
		assertEquals(1, ApiClient.SearchMileage(app, "11", StringUtils.toLast30DayS(), StringUtils.toDateOffSet(today, -1) + " 23:59:59").get("粤A12345").size());
		assertEquals(1, ApiClient.SearchPolygon(app, "11", today, end).get("粤A12345").size());
		assertEquals(1, ApiClient.SearchStops(app, "12", today, end).get("粤A23456").size());
		assertEquals(1, ApiClient.SearchRunResults(app, "11", today, end).get("粤A12345").size());
		Hashtable<String, ?> running = ApiClient.SearchStopExcept(app, "11,12", "未熄火", today, end);
		assertEquals(1, ((List<?>) running.get("粤A12345")).size());
		// A vehicle with no stops of the given reason has no key at all, so get returns null
		// rather than an empty list.
		assertEquals(null, running.get("粤A23456"));
		assertEquals(1, ApiClient.SearchStopExcept(app, "12", "断电", today, end).get("粤A23456").size());
		assertEquals(2, ApiClient.SearchAttence(app, "11,12", today, end).size());
		// The report result is also kept in SharedPreferences, under the method name followed by
		// the reason.
		assertTrue(SharePrefUtil.getString(app, "METHOD_SEARCHSTOPEXCEPT断电", "").contains("粤A23456"));
	}

	@Test
	public void addedPointIsListed() throws Exception {
		// Coordinates go as degrees times one million, so 23100000 is read back as 23.1.
		JSONObject added = new JSONObject(ApiClient.addGeoTservice(app, "加油站", 2, 23100000, 113200000, ""));
		assertTrue(added.getBoolean("Result"));
		// An empty name is refused with Result false.
		assertFalse(new JSONObject(ApiClient.addGeoTservice(app, "", 2, 23100000, 113200000, "")).getBoolean("Result"));
		List<CollectPoints> points = ApiClient.loadGeoTservice(app, 2);
		assertEquals(1, points.size());
		assertEquals("加油站", points.get(0).getName());
		assertEquals(23.1f, points.get(0).getLatitude(), 0.0001f);
	}

	@Test
	public void vehicleEditReachesTheNextLogin() throws Exception {
		String json = ApiClient.UpgradeVehicleInfo(app, "14", "粤B99999", "现代", "现代索纳塔", "1", "2", "赵六", "139", "F", "E", "2023-01-10");
		assertTrue(new JSONObject(json).getBoolean("Result"));
		// The edit is checked through a second user's login, which reloads GroupList from the
		// server.
		app.cleanCookie();
		app.saveLoginInfo(app.loginVerify("zhang", "123456"));
		assertEquals("粤B99999", AppContext.GroupList.get(0).getVehicleItem(1).getVehicleName());
		// Puts back the vehicle's original values, because other tests look this vehicle up by its
		// original plate and terminal.
		ApiClient.UpgradeVehicleInfo(app, "14", "粤B45678", "现代", "现代索纳塔", "860000000000014", "13800000004", "赵六",
				"13900000014", "LFV00000000000014", "E0014", "2023-01-10");
		// An unknown vehicle ID is refused.
		assertFalse(new JSONObject(ApiClient.UpgradeVehicleInfo(app, "99", "x", "", "", "", "", "", "", "", "", "")).getBoolean("Result"));
	}

	@Test
	public void feedbackAndVersion() throws Exception {
		assertTrue(new JSONObject(ApiClient.sendFeedbackInfo(app, "1", "0", "地图很好用")).getBoolean("Result"));
		// Content that is only a space is refused.
		assertFalse(new JSONObject(ApiClient.sendFeedbackInfo(app, "1", "0", " ")).getBoolean("Result"));
		JSONObject version = new JSONObject(ApiClient.loadVersion(app));
		assertEquals(1, version.getInt("VersionCode"));
		// The download path points at the local server.
		assertTrue(version.getString("DownloadPath").startsWith("http://localhost:"));
	}
}
