/*
 * Drives CarCenterFragment inside a plain FragmentActivity against the local platform server. It
 * covers the gallery of vehicle, weather and oil cards, city switching, pull-to-refresh of the OBD
 * figures, the dated rings, and the screens the fragment opens for trips, condition, analysis and
 * violations. Every test first logs in as admin, makes the default vehicle the centre vehicle, and
 * waits for the fragment's background weather and address loads. Failures are made by setting
 * failPath on the server. All waits go through Platform.idleUntil, because loads run on worker
 * threads and post back to the main looper.
 */
package com.peldatro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.R;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.bean.Weather;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.ui.CheKuang;
import com.peldatro.app.ui.CustomerTime;
import com.peldatro.app.ui.JiaShiFenXi;
import com.peldatro.app.ui.ViolationQueryActivity;
import com.peldatro.app.ui.XingCheng;
import com.peldatro.app.ui.XingChengRecord;
import com.peldatro.app.widget.CircularProgressDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CarCenterFragmentTest {
	private FragmentActivity activity;
	private CarCenterFragment fragment;

	@Before
	public void setUp() throws Exception {
		Platform.login("admin");
		// The fragment reads AppContext.centerVehicle, so it must be set before the fragment
		// opens.
		AppContext.centerVehicle = VehicleData.getDefaultVehicle(null, AppContext.GroupList);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = open();
	}

	/** Lets this test's background loads finish before the next test replaces the vehicles. */
	@After
	public void settle() throws Exception {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CarCenterFragment open() {
		CarCenterFragment f = new CarCenterFragment();
		// Replacing rather than adding leaves a single CarCenterFragment in the container when a
		// test reopens it.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
		// Both the weather status and the address are filled by background loads, and waiting for
		// both keeps tests from reading empty cards.
		Platform.idleUntil(() -> "success".equals(AppContext.getInstance().getWeatherInfo().getStatus())
				&& !text(f, R.id.tv_Address).getText().toString().isEmpty());
		return f;
	}

	private static TextView text(CarCenterFragment f, int id) {
		return (TextView) f.getView().findViewById(id);
	}

	/**
	 * Builds a gallery page afresh from the adapter: 0 is the vehicle card, 1 the weather card and
	 * 2 the oil card.
	 */
	private View page(int position) {
		Gallery gallery = (Gallery) fragment.getView().findViewById(R.id.mGuideGallery);
		return gallery.getAdapter().getView(position, null, gallery);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryShowsTheVehicleWeatherAndOilCards() {
		assertEquals("粤A12345", text(page(0), R.id.tv_VehicleName));
		assertEquals("丰田凯美瑞", text(page(0), R.id.tv_CarType));
		assertEquals("广州", text(page(1), R.id.tv_ClientCity));
		assertEquals("22 ~ 15℃", text(page(1), R.id.tv_WenDu));
		assertEquals("洗车指数:较适宜", text(page(1), R.id.tv_Xiche));
		assertEquals("7.85", text(page(2), R.id.tv_oil93));
		assertEquals("7.52", text(page(2), R.id.tv_oil10));

		// Replacing the tab ends the old view's wake thread.
		long before = wakeThreads();
		// The new fragment starts its own wake thread, so the count only returns to the value
		// taken before once the old view's thread has ended.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CarCenterFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		Platform.idleUntil(() -> wakeThreads() == before);
	}

	/**
	 * Counts live threads whose class is nested in CarCenterFragment, named with the outer class
	 * name followed by $.
	 */
	private static long wakeThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(CarCenterFragment.class.getName() + "$")).count();
	}

	/**
	 * Opens the city dialog from the weather card, types the city and confirms.
	 */
	private void switchCity(String city) {
		page(1).findViewById(R.id.tv_DianJiQieHuan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_choice_city)).setText(city);
		dialog.findViewById(R.id.ok).performClick();
	}

	@Test
	public void switchingTheCityReloadsTheWeather() {
		switchCity("火星");
		// An unknown city is refused with a toast.
		Platform.idleUntil(() -> "没有这样的城市，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		switchCity("深圳");
		Platform.idleUntil(() -> "切换城市成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("深圳", text(page(1), R.id.tv_ClientCity));

		// Saving an empty Weather drops the cached weather, so reopening has to load it again;
		// open() waits for status success, which the empty Weather lacks.
		AppContext.getInstance().saveWeatherInfo(new Weather());
		open();
		// The reload uses the city chosen before, and the oil price follows it: 7.87 here, against
		// 7.85 for the default city.
		assertEquals("深圳", AppContext.getInstance().getWeatherInfo().getCurrentCity());
		assertEquals("7.87", AppContext.getInstance().getOilInfo().getOil93());
	}

	@Test
	public void pullingDownLoadsTheObdFigures() {
		// Clearing the address lets the final wait tell when the refresh has written it again.
		text(fragment, R.id.tv_Address).setText("");
		View pull = fragment.getView().findViewById(R.id.main_pull_refresh_view);
		// The first pull fails: the dialog closes, the header completes and a second pull loads.
		for (String fail : new String[] { "/LoadOBDBase", null }) {
			// start() returns the running server; failPath makes it fail the given path, and null
			// turns that off.
			Platform.start().failPath = fail;
			long t = SystemClock.uptimeMillis();
			// A press at y 10, dragged to y 400 and released, pulls 390 pixels down, which starts
			// the refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
			// Only the failing round waits here, for the error toast; the successful round is
			// awaited through the address below.
			if (fail != null)
				Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		}
		Platform.idleUntil(() -> !text(fragment, R.id.tv_Address).getText().toString().isEmpty());
		// After the successful pull, the address, condition index, month mileage and score are all
		// filled in.
		assertEquals("广东省广州市天河区天河路385号", text(fragment, R.id.tv_Address).getText().toString());
		assertEquals("指数：80", text(fragment, R.id.tv_CheKuangZhiShu).getText().toString());
		assertTrue(text(fragment, R.id.tv_Xingcheng).getText().toString().startsWith("本月里程："));
		assertTrue(text(fragment, R.id.tv_score).getText().toString().endsWith("分"));
		// The vehicle card is rebuilt from the refreshed data.
		assertTrue(text(page(0), R.id.tv_Mileage).contains("420"));
	}

	@Test
	public void tappingARingStoresThePickedDateAndRedraws() {
		// Tapping the ic_BaoXian ring opens a dialog with a date picker; the date is set 100 days
		// ahead and confirmed.
		ImageView ring = (ImageView) fragment.getView().findViewById(R.id.ic_BaoXian);
		Object before = ring.getDrawable();
		ring.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 100);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the confirm before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		VehicleData vd = AppContext.centerVehicle;
		assertEquals(100, StringUtils.getDateSpan(vd.getInsureDate()));
		// The ring gets a new CircularProgressDrawable instead of having its old one changed.
		assertTrue(ring.getDrawable() instanceof CircularProgressDrawable);
		assertTrue(ring.getDrawable() != before);
		// Clearing the in-memory date and then reading getVehicleInfo shows that the picked date
		// was also saved.
		vd.setInsureDate("");
		assertEquals(100, StringUtils.getDateSpan(AppContext.getInstance().getVehicleInfo().getInsureDate()));
	}

	/** Trips in the platform data lie these many days back. */
	private static int tripsSince(String start) {
		int n = 0;
		// Counts the trips not before start. For a week that began three days ago (span -3), the
		// trips 0 and 1 days back count, giving 2.
		for (int days : new int[] { 0, 1, 5, 12 })
			if (StringUtils.getDateSpan(start) <= -days)
				n++;
		return n;
	}

	@Test
	public void tripsForDayWeekMonthAndCustomRanges() {
		ActivityController<XingCheng> controller = Robolectric.buildActivity(XingCheng.class).setup();
		XingCheng screen = controller.get();
		TextView count = (TextView) screen.findViewById(R.id.XingChengShu);
		TextView mileage = (TextView) screen.findViewById(R.id.XingSHiLiCheng);
		// XingCheng first loads the current month, so the count must match the trips since the
		// first of the month.
		Platform.idleUntil(() -> count.getText().toString().equals(String.valueOf(tripsSince(StringUtils.toMonthS()))));
		// A failed load closes the loading dialog and says so.
		Platform.start().failPath = "/LoadTravels";
		// lin1 asks for the week, and with LoadTravels failing the error toast must appear.
		screen.findViewById(R.id.lin1).performClick();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		Platform.start().failPath = null;
		// The retry, with failures off, loads the week.
		screen.findViewById(R.id.lin1).performClick();
		Platform.idleUntil(() -> count.getText().toString().equals(String.valueOf(tripsSince(StringUtils.toWeekS()))));
		// A locale whose decimal separator is a comma still gives the day's travel time.
		Locale locale = Locale.getDefault();
		// The locale is changed only around this load and restored before the check; lin0 asks for
		// today, which holds one trip.
		Locale.setDefault(Locale.GERMANY);
		screen.findViewById(R.id.lin0).performClick();
		Platform.idleUntil(() -> "1".equals(count.getText().toString()));
		Locale.setDefault(locale);
		assertEquals("0.75", ((TextView) screen.findViewById(R.id.XingShiShiChang)).getText().toString());

		// The record list opened for today's range shows its one trip.
		assertEquals(1, ((ListView) openRecord(screen).findViewById(R.id.lv_Record)).getAdapter().getCount());

		// Two custom ranges, each a single day, 5 and 12 days back, are expected to give mileages
		// of 30.0 and 96.4.
		String[] days = { StringUtils.toDateOffSet(StringUtils.toTodayS(), -5), StringUtils.toDateOffSet(StringUtils.toTodayS(), -12) };
		String[] miles = { "30.0", "96.4" };
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.lin3).performClick();
			// Confirming the dialog starts CustomerTime to choose the range.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent custom = shadowOf(screen).getNextStartedActivity();
			assertEquals(CustomerTime.class.getName(), custom.getComponent().getClassName());
			// The screen is paused while the result arrives and resumed afterwards, as when
			// returning from CustomerTime.
			controller.pause();
			// Sends the result under request code 1, with startTime and endTime extras that cover
			// the whole day.
			shadowOf(screen).receiveResult(custom, 1, new Intent().putExtra("startTime", days[i] + " 00:00:00")
					.putExtra("endTime", days[i] + " 23:59:59"));
			controller.resume();
			final String want = miles[i];
			Platform.idleUntil(() -> want.equals(mileage.getText().toString()));
			// Each single-day range holds exactly one trip.
			assertEquals("1", count.getText().toString());
		}
		// 行程记录 opens on the last day of the range last loaded, also after 自定义 -> 不进入.
		for (int which : new int[] { 0, DialogInterface.BUTTON_NEGATIVE }) {
			// which 0 opens the record list directly. BUTTON_NEGATIVE first opens the custom
			// dialog and declines it, which must leave the range unchanged.
			if (which != 0) {
				screen.findViewById(R.id.lin3).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
			}
			XingChengRecord list = openRecord(screen);
			// Both ways, the list is titled with days[1], the day of the range loaded last.
			assertEquals(days[1], ((TextView) list.findViewById(R.id.tv_Title_Date)).getText().toString());
			assertEquals(0, ((ListView) list.findViewById(R.id.lv_Record)).getAdapter().getCount());
		}
	}

	/**
	 * Clicks the record button and builds XingChengRecord from the intent the screen started.
	 */
	private static XingChengRecord openRecord(XingCheng screen) {
		screen.findViewById(R.id.btn_Record).performClick();
		Intent record = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(XingChengRecord.class, record).setup().get();
	}

	@Test
	public void conditionAnalysisAndViolationScreens() throws Exception {
		// Each tile starts its screen through the activity, and the test builds that screen from
		// the captured intent.
		fragment.getView().findViewById(R.id.rel_CheKuang).performClick();
		CheKuang condition = Robolectric.buildActivity(CheKuang.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("420", ((TextView) condition.findViewById(R.id.Param19)).getText().toString());
		// The error code count is 2, the same as the number of fault codes in this vehicle's OBD
		// data.
		assertEquals("错误码:2", ((TextView) condition.findViewById(R.id.tv_ErrorCode)).getText().toString());
		assertEquals("80", ((TextView) condition.findViewById(R.id.tv_CheKuang1)).getText().toString());

		fragment.getView().findViewById(R.id.rel_JiaShi).performClick();
		JiaShiFenXi analysis = Robolectric.buildActivity(JiaShiFenXi.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView safety = (TextView) analysis.findViewById(R.id.tv_SafetyPoints);
		// The score arrives from a background load, so the test waits for it.
		Platform.idleUntil(() -> "80分".equals(safety.getText().toString()));
		assertTrue(((TextView) analysis.findViewById(R.id.tv_Mileage)).getText().toString().endsWith("KM"));
		// Clearing the cached 30-day trips makes a fresh screen load them, and that load is made
		// to fail.
		AppContext.centerVehicle.setLast30Travels(null);
		Platform.start().failPath = "/LoadTravels";
		Robolectric.buildActivity(JiaShiFenXi.class, analysis.getIntent()).setup();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// Failures are turned off again so that later loads succeed.
		Platform.start().failPath = null;

		fragment.getView().findViewById(R.id.rel_WeiZhang).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		ViolationQueryActivity violations = Robolectric.buildActivity(ViolationQueryActivity.class, next).setup().get();
		String url = shadowOf((WebView) violations.findViewById(R.id.web_violation_query)).getLastLoadedUrl();
		// The page URL carries the centre vehicle's ID, 11.
		assertTrue(url.endsWith("/ViolationQuery?VehicleID=11"));
		// Reading the page checks that the URL is actually served, not only built.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("闯红灯"));
		}
		// The back control finishes the screen.
		violations.findViewById(R.id.tv_Back).performClick();
		assertTrue(violations.isFinishing());
	}
}
