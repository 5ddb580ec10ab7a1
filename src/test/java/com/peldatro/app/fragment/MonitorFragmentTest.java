/*
 * Drives MonitorFragment against the local platform server and its socket side. It covers the
 * centre vehicle's marker, address and track, pushed positions, the vehicle list popup with its
 * check boxes and filter, the map buttons, the device location, collecting a tapped point, and the
 * marker popup. Pushed positions come from the helper below, which parses a packet body and stores
 * it on the vehicles before the test calls UpdateMapView. The server's received list shows which
 * packets the app sent over the socket.
 */
package com.peldatro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.R;
import com.peldatro.app.adapter.VehicleListAdapter;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.socket.MscClient;
import com.peldatro.app.ui.Instruct;
import com.peldatro.app.ui.MyPoints;
import com.peldatro.app.ui.TrackDownLoadActivity;
import com.peldatro.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {
	private PlatformServer platform;
	private FragmentActivity activity;
	private MonitorFragment fragment;
	private MapView map;

	/** What Main does with a pushed fix: store it on the vehicle and hand it to the map. */
	static GpsData fix(String terminal, String body) {
		GpsData gd = GpsData.analyseGpsData(terminal, body);
		// Walks every group, so the position lands on the vehicle wherever it is listed.
		for (int i = 0; i < AppContext.GroupList.size(); i++)
			for (VehicleData vd : AppContext.GroupList.get(i).getVehicleList())
				if (vd.getTerminalNO().equals(terminal))
					vd.setGpsData(gd);
		return gd;
	}

	@Before
	public void setUp() throws Exception {
		platform = Platform.start();
		Platform.login("admin");
		AppContext.centerVehicle = VehicleData.getDefaultVehicle(null, AppContext.GroupList);
		// Seeds a current position for the centre vehicle, so the map has a marker from the start.
		fix("201:13800000001", "1,23.13510,113.32850,45,90,l=1、ACC开," + StringUtils.getCurrentTime());
		// The socket client is a static on AppContext that is kept across tests; one is made only
		// when none exists.
		if (AppContext.mMscClient == null)
			AppContext.mMscClient = new MscClient();
		// Waits for CheckNetWorkState to return true before the fragment is added.
		Platform.idleUntil(() -> AppContext.mMscClient.CheckNetWorkState());
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new MonitorFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// trackDatalist is set once the track load has finished.
		Platform.idleUntil(() -> fragment.trackDatalist != null);
		map = (MapView) fragment.getView().findViewById(R.id.mMapView);
	}

	private TextView text(int id) {
		return (TextView) fragment.getView().findViewById(id);
	}

	private boolean received(String packet) {
		return platform.received.contains(packet);
	}

	@Test
	public void tabShowsTheCentreVehicleItsAddressAndTrack() {
		// The platform gives five track points for this terminal in the last hours.
		assertEquals(5, fragment.trackDatalist.size());
		fragment.addTrackDataToHashtable("201:13800000001", fragment.trackDatalist);
		assertEquals("粤A12345", fragment.mMapItemizedOverLay.getAllItem().get(0).getTitle());
		assertTrue(text(R.id.tv_GpsAdd).getText().toString().startsWith("粤A12345:北纬23.13"));
		// Showing the centre vehicle sends a 10001,7 packet for its terminal over the socket.
		Platform.idleUntil(() -> received("##10001,7,201:13800000001"));
	}

	@Test
	public void pushedFixMovesTheMarkerAndExtendsTheTrack() {
		fragment.UpdateMapView(fix("201:13800000001", "1,23.14000,113.34000,50,80,l=1、ACC开," + StringUtils.getCurrentTime()));
		// 23.14 degrees is 23140000 in millionths, and the delta of 2 allows for float rounding.
		assertEquals(23140000, fragment.mMapItemizedOverLay.getAllItem().get(0).getPoint().getLatitudeE6(), 2);
		// A new position for the centre vehicle is appended to its track, taking it from 5 to 6
		// points.
		assertEquals(6, fragment.trackDatalist.size());
		fragment.UpdateMapView(fix("201:13800000004", "1,22.53320,113.93040,60,270,l=1、ACC开," + StringUtils.getCurrentTime()));
		// Another vehicle's position leaves the track alone but adds a marker of its own.
		assertEquals(6, fragment.trackDatalist.size());
		assertEquals(2, fragment.mMapItemizedOverLay.getAllItem().size());
	}

	@Test
	public void vehicleListShowsHidesAndPicksTheFilteredRow() {
		// The list opens in a PopupWindow, which the test reaches through the application's
		// shadow.
		fragment.getView().findViewById(R.id.btn_CarList).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ExpandableListView list = (ExpandableListView) popup.getContentView().findViewById(R.id.el_CarSelectList);
		VehicleListAdapter adapter = (VehicleListAdapter) list.getExpandableListAdapter();
		// Group 0, child 1 is the second vehicle, terminal 502:13800000002.
		CheckBox box = (CheckBox) adapter.getChildView(0, 1, false, null, list).findViewById(R.id.cb_Child);
		box.performClick();
		// Checking it sends the 10001,7 packet for its terminal, and unchecking it below sends
		// 10001,3.
		Platform.idleUntil(() -> received("##10001,7,502:13800000002"));
		adapter.getChildView(0, 1, false, null, list).findViewById(R.id.cb_Child).performClick();
		Platform.idleUntil(() -> received("##10001,3,502:13800000002"));

		((EditText) popup.getContentView().findViewById(R.id.et_CarList_Search)).setText("B4");
		// Filtering by B4 keeps the vehicle whose plate contains it; clicking its row makes it the
		// current terminal and closes the popup.
		popup.getContentView().findViewById(R.id.btn_CarList_Filt).performClick();
		list.performItemClick(null, 1, 0);
		assertEquals("201:13800000004", fragment.CurrentTerminal);
		// The address line switches to the chosen vehicle's plate.
		Platform.idleUntil(() -> text(R.id.tv_GpsAdd).getText().toString().startsWith("粤B45678:"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void trafficSatelliteAndZoomButtons() {
		fragment.getView().findViewById(R.id.btn_RoadCondition).performClick();
		assertTrue(map.isTraffic());
		fragment.getView().findViewById(R.id.btn_RoadCondition).performClick();
		assertFalse(map.isTraffic());
		fragment.getView().findViewById(R.id.btn_MapType).performClick();
		assertTrue(map.isSatellite());
		// Zoom starts at 18: one zoom-out gives 17, and a zoom-in returns to 18.
		fragment.getView().findViewById(R.id.btn_ZoomOut).performClick();
		assertEquals(17f, map.getZoomLevel(), 0f);
		fragment.getView().findViewById(R.id.btn_ZoomIn).performClick();
		assertEquals(18f, map.getZoomLevel(), 0f);
	}

	@Test
	public void myLocationComesFromTheDevicesLastFix() {
		// Sets a last known GPS location of 23.0, 113.5 on the shadow LocationManager.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.0);
		l.setLongitude(113.5);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		((CheckBox) fragment.getView().findViewById(R.id.btn_show_or_hide)).setChecked(true);
		// Checking the toggle shows the locate control and centres the map on that location.
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.locate).getVisibility());
		Platform.idleUntil(() -> map.getMapCenter().getLatitudeE6() == 23000000);
		// 113.5 degrees is 113500000 in millionths.
		assertEquals(113500000, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void collectingATappedPointThatMyPointsThenLists() {
		fragment.getView().findViewById(R.id.btn_collection).performClick();
		// With no point tapped yet, collecting is refused.
		assertEquals("收藏点不能为空", ShadowToast.getTextOfLatestToast());

		// A 480 by 800 layout gives the map a size, so screen coordinates turn into a map point.
		map.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_UP at 40, 700 counts as a tap, which marks the point and prompts for
		// collection.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 700, 0));
		Platform.idleUntil(() -> text(R.id.tv_GpsAdd).getText().toString().startsWith("请点击右下角按钮收藏：北纬"));
		// The first save fails at AddGeoTservice and must show the error toast; the second save
		// succeeds.
		platform.failPath = "/AddGeoTservice";
		fragment.getView().findViewById(R.id.btn_collection).performClick();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		platform.failPath = null;
		fragment.getView().findViewById(R.id.btn_collection).performClick();
		Platform.idleUntil(() -> "恭喜您，收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		MyPoints points = Robolectric.buildActivity(MyPoints.class).setup().get();
		ListView lv = (ListView) points.findViewById(R.id.lv_my_points);
		Platform.idleUntil(() -> lv.getAdapter() != null);
		// MyPoints lists two saved points.
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void markerPopupOpensCommandsAndTrackDownload() {
		// The marker popup is the grandparent of its command button, found inside the map view.
		View popup = (View) map.findViewById(R.id.btn_Instruct).getParent().getParent();
		assertEquals("粤A12345", ((TextView) popup.findViewById(R.id.tv_VehicleName)).getText().toString());
		popup.findViewById(R.id.btn_Instruct).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Instruct.class.getName(), next.getComponent().getClassName());
		// The command screen gets the plate under VehicleName, and the track download screen gets
		// it under Vehicle_name.
		assertEquals("粤A12345", next.getStringExtra("VehicleName"));
		popup.findViewById(R.id.btn_check_trajectory).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrackDownLoadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("粤A12345", next.getStringExtra("Vehicle_name"));
		assertNotNull(popup.findViewById(R.id.btn_Close));

		// The second vehicle on the map (item 1) opens its own popup when tapped.
		GeoPoint c = map.getMapCenter();
		// The second vehicle is placed at the map centre, so a tap at 240, 400 (the middle of the
		// 480 by 800 layout) lands on it.
		fragment.UpdateMapView(fix("201:13800000004", "1," + c.getLatitudeE6() / 1E6 + "," + c.getLongitudeE6() / 1E6
				+ ",60,270,l=1、ACC开," + StringUtils.getCurrentTime()));
		map.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 400, 0));
		// The same popup view is reused and now shows the tapped vehicle.
		assertEquals("粤B45678", ((TextView) popup.findViewById(R.id.tv_VehicleName)).getText().toString());
	}
}
