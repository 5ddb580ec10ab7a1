/*
 * Robolectric tests that drive the app's monitoring screens against the in-process server returned
 * by Platform.start, whose received collection records every packet the app sends. Each test
 * builds an activity, clicks its views, then waits with Platform.idleUntil until a packet, toast
 * or started activity appears. State travels through static AppContext fields: setUp fills
 * centerVehicle and mMscClient, and the track screens pass their points through AppContext's saved
 * track data. So a test that saves or downloads a track changes what the next screen reads.
 */
package com.peldatro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.R;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.socket.MscClient;
import com.peldatro.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorScreensTest {
	/**
	 * Server from Platform.start; the command tests look for their expected packets in its
	 * received collection.
	 */
	private PlatformServer platform;

	@Before
	public void setUp() throws Exception {
		platform = Platform.start();
		Platform.login("admin");
		// Needs the admin login above to have left at least one group with at least one vehicle in
		// AppContext.GroupList, or get(0) fails before any test runs.
		AppContext.centerVehicle = AppContext.GroupList.get(0).getVehicleItem(0);
		// The client is static and is only created when none exists, so tests after the first
		// reuse the same client.
		if (AppContext.mMscClient == null)
			AppContext.mMscClient = new MscClient();
		// Holds each test back until the client's network check returns true, so commands clicked
		// in the tests are not sent before that.
		Platform.idleUntil(() -> AppContext.mMscClient.CheckNetWorkState());
	}

	@Test
	public void eachCommandSendsItsPacket() {
		Intent intent = new Intent().putExtra("VehicleName", "粤A12345");
		Instruct screen = Robolectric.buildActivity(Instruct.class, intent).setup().get();
		// This vehicle is expected to have no OBD row; the second vehicle below does.
		assertEquals(View.GONE, screen.findViewById(R.id.rel_OBD).getVisibility());
		// ids and contents pair up by index: clicking ids[i] must send contents[i].
		int[] ids = { R.id.iv_Instruct_OilCut, R.id.iv_Instruct_OilConn, R.id.iv_Instruct_AG, R.id.iv_Instruct_Disarm };
		String[] contents = { "CTRL,0,0", "CTRL,0,1", "*HQ,000,R3,101010,1#", "*HQ,000,R3,101010,0#" };
		for (int i = 0; i < ids.length; i++) {
			screen.findViewById(ids[i]).performClick();
			// Example: OilCut must produce "##10002,4,201:13800000001," followed by the Base64 of
			// "CTRL,0,0" with NO_WRAP, so the match is one unbroken line.
			final String packet = "##10002,4,201:13800000001,"
					+ android.util.Base64.encodeToString(contents[i].getBytes(), android.util.Base64.NO_WRAP);
			// Matches the whole packet text, so a wrong prefix, vehicle field or encoding keeps
			// the wait from ending.
			Platform.idleUntil(() -> platform.received.contains(packet));
		}

		Intent obd = new Intent().putExtra("VehicleName", "粤B34567");
		Instruct obdScreen = Robolectric.buildActivity(Instruct.class, obd).setup().get();
		obdScreen.findViewById(R.id.rel_OBD).performClick();
		// The OBD tap starts Instruct_NOBD, and the dialog is built from that captured intent so
		// it gets whatever extras the Instruct screen put in it.
		Intent next = shadowOf(obdScreen).getNextStartedActivity();
		Instruct_NOBD dialog = Robolectric.buildActivity(Instruct_NOBD.class, next).setup().get();
		dialog.findViewById(R.id.btn_Send).performClick();
		// This vehicle's packet uses a different prefix field and number from the first vehicle's.
		Platform.idleUntil(() -> platform.received.contains("##10002,5,701:13800000003,"
				+ android.util.Base64.encodeToString("*HQ,0000000000,S81,085902,40,0#".getBytes(), android.util.Base64.NO_WRAP)));
	}

	@Test
	public void trackDownloadRefusesBadRangesAndOpensPlayback() {
		// This screen is given its vehicle under the key Vehicle_name, not VehicleName as the
		// other screens are.
		Intent intent = new Intent().putExtra("Vehicle_name", "粤A12345");
		TrackDownLoadActivity screen = Robolectric.buildActivity(TrackDownLoadActivity.class, intent).setup().get();
		EditText start = (EditText) screen.findViewById(R.id.et_DownL_StartTime);
		EditText end = (EditText) screen.findViewById(R.id.et_DownL_EndTime);

		screen.findViewById(R.id.btn_Tra_DownLoad).performClick();
		// With both time fields empty, the download button must refuse with the toast asking for
		// complete information.
		Platform.idleUntil(() -> "请输入完整的信息".equals(ShadowToast.getTextOfLatestToast()));

		// A start at midnight of the day before (toDateOffSet with -1) and an end of now are
		// always at least 24 hours apart, over the 12-hour query limit checked next.
		start.setText(StringUtils.toDateOffSet(StringUtils.toTodayS(), -1) + " 00:00:00");
		end.setText(StringUtils.getCurrentTime());
		screen.findViewById(R.id.btn_Tra_DownLoad).performClick();
		Platform.idleUntil(() -> "查询时间不能超过12小时".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.btn_StartTime).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(TimePickerActivity.class.getName(), picker.getComponent().getClassName());
		// Hands back result code 1, the same code TimePickerActivity sets on OK (see the picker
		// test), with a time of the same shape as that test's.
		shadowOf(screen).receiveResult(picker, 1, new Intent().putExtra("Time", StringUtils.getLastHoursTime()));
		// Compares only the first 16 characters, the "yyyy-MM-dd HH:mm" part, because the two
		// getLastHoursTime calls can fall in different seconds.
		assertEquals(StringUtils.getLastHoursTime().substring(0, 16), start.getText().toString().substring(0, 16));
		screen.findViewById(R.id.btn_Tra_DownLoad).performClick();
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
		// still finds it.
		Platform.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(TrackPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The valid range is expected to bring back exactly 5 points from the server, stored in
		// AppContext for the playback screen.
		assertEquals(5, AppContext.getInstance().getTrackData().size());
	}

	@Test
	public void timePickerAnswersTheChosenTime() {
		TimePickerActivity picker = Robolectric.buildActivity(TimePickerActivity.class).setup().get();
		((DatePicker) picker.findViewById(R.id.dl_DatePicker)).updateDate(2026, 11, 5);
		((TimePicker) picker.findViewById(R.id.dl_TimePicker)).setCurrentHour(8);
		((TimePicker) picker.findViewById(R.id.dl_TimePicker)).setCurrentMinute(7);
		picker.findViewById(R.id.btn_OK).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		// The picker fixes seconds at 00, and hour 8 and minute 7 are zero-padded to "08:07".
		assertEquals("2026-12-05 08:07:00", shadowOf(picker).getResultIntent().getStringExtra("Time"));
	}

	@Test
	public void playbackPlaysPausesAndStepsBackToTheStart() {
		List<TrackData> track = new ArrayList<TrackData>();
		for (int i = 0; i < 12; i++) {
			TrackData td = new TrackData();
			// Each point lies 0.001 degrees north of the one before, so the 12 points form a short
			// line northward.
			td.setLatitude(23.1f + i / 1000f);
			td.setLongitude(113.3f);
			td.setSpeed("40");
			track.add(td);
		}
		// The playback screen reads its points from AppContext, so they must be saved before the
		// activity is built.
		AppContext.getInstance().saveTrackData(track);
		Intent intent = new Intent().putExtra("VehicleName", "201:13800000001");
		TrackPlayActivity screen = Robolectric.buildActivity(TrackPlayActivity.class, intent).setup().get();
		TextView index = (TextView) screen.findViewById(R.id.tv_TrackIndex);
		assertEquals("12", ((TextView) screen.findViewById(R.id.tv_TrackCount)).getText().toString());

		screen.findViewById(R.id.btn_FastPlay).performClick();
		screen.findViewById(R.id.btn_SlowPlay).performClick();
		screen.findViewById(R.id.btn_FastPlay).performClick();
		screen.findViewById(R.id.btn_Play).performClick();
		// The index is shown with three digits, so the fifth point reads "005".
		Platform.idleUntil(() -> "005".equals(index.getText().toString()));
		screen.findViewById(R.id.btn_Play).performClick();
		// In Robolectric, SystemClock.sleep moves the simulated clock on 1.2 s, and idle then runs
		// every main-thread task that came due. A player that had not paused would have moved past
		// "005".
		SystemClock.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("005", index.getText().toString());

		// A track opened next plays from its first point, and a quick second tap pauses it.
		TrackPlayActivity next = Robolectric.buildActivity(TrackPlayActivity.class, intent).setup().get();
		TextView nextIndex = (TextView) next.findViewById(R.id.tv_TrackIndex);
		next.findViewById(R.id.btn_Play).performClick();
		// The new screen must start at the first point, "001", not at "005" where the previous
		// screen paused, even though both read the same saved track.
		Platform.idleUntil(() -> !"000".equals(nextIndex.getText().toString()));
		assertEquals("001", nextIndex.getText().toString());
		next.findViewById(R.id.btn_Play).performClick();
		next.findViewById(R.id.btn_Play).performClick();
		// No assertion follows; these rapid taps only have to run without throwing.
		next.findViewById(R.id.btn_Play).performClick();
	}

	@Test
	public void offlineCityDownloadsToTheLocalMaps() {
		OffLineMapActivity screen = Robolectric.buildActivity(OffLineMapActivity.class).setup().get();
		ListView cities = (ListView) screen.findViewById(R.id.lv_Allcity);
		ListView local = (ListView) screen.findViewById(R.id.localmaplist);
		// The four rows are the city list of MKOfflineMap.
		assertEquals(4, cities.getAdapter().getCount());
		// Clicking row 0 starts that city's download. MKOfflineMap keeps download states in a
		// static map and refuses a city already in it, so this expects no earlier download of that
		// city in the same process.
		cities.performItemClick(null, 0, 0);
		// The local row shows the city name, two spaces, then the percentage.
		assertEquals("广州市  0%", local.getAdapter().getItem(0));
		// MKOfflineMap adds 25% every 200 ms, so the steps at 200 and 400 ms within 450 ms give
		// 50%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertEquals("广州市  50%", ((ListView) screen.findViewById(R.id.localmaplist)).getAdapter().getItem(0));
		// One more second runs the steps at 600 and 800 ms, which reach 100%, and the row then
		// reads "已下载" instead of a percentage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("广州市  已下载", ((ListView) screen.findViewById(R.id.localmaplist)).getAdapter().getItem(0));
		assertTrue(ShadowToast.showedToast("开始下载：广州市"));
	}
}
