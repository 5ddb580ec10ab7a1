/*
 * Drives the reports tab under Robolectric against the local platform server. Each test attaches
 * ReportsFragment to a bare FragmentActivity, clicks a report button and builds
 * MileageTableActivity from the intent that click started. The helpers then wait on the report
 * screen's chart container until it has content and the loading dialog has closed, so assertions
 * read the chart, the empty-state image or the row list. The tests cover each report's title and
 * table code, reloading for week, month, failed and custom ranges, and reloading after other
 * vehicles are picked in the car popup.
 */
package com.peldatro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.R;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.ui.CustomerTime;
import com.peldatro.app.ui.MileageTableActivity;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsFragmentTest {
	private FragmentActivity activity;
	private ReportsFragment fragment;

	@Before
	public void setUp() throws Exception {
		Platform.login("admin");
		// AppContext.centerVehicle is static and outlives a test, so it is reset from the current
		// GroupList before each fragment is created.
		AppContext.centerVehicle = VehicleData.getDefaultVehicle(null, AppContext.GroupList);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new ReportsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Idling the main looper runs the committed transaction, so fragment.getView() is non-null
		// by the time open() clicks a button in it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a report button and builds the screen from the started intent; getNextStartedActivity
	 * removes that intent from the queue, so each click is matched by exactly one call.
	 */
	private MileageTableActivity open(int button) {
		fragment.getView().findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(MileageTableActivity.class, intent).setup().get();
	}

	/** What the report area shows once the loading dialog has closed. */
	private static View shown(MileageTableActivity screen) {
		LinearLayout chart = (LinearLayout) screen.findViewById(R.id.lin_ReportChart);
		// Both conditions are polled together: a child in the container alone does not show that
		// loading has ended, and a closed dialog alone does not show that anything was added.
		Platform.idleUntil(() -> chart.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		// The container holds one view at a time here: the chart, the row list or the empty-state
		// image, depending on the view button clicked last.
		return chart.getChildAt(0);
	}

	private static String text(MileageTableActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ExpandableListAdapter list(MileageTableActivity screen) {
		// lin5 switches the report area to the row list, and the cast assumes the list has
		// replaced the chart once shown() returns.
		screen.findViewById(R.id.lin5).performClick();
		return ((ExpandableListView) shown(screen)).getExpandableListAdapter();
	}

	@Test
	public void eachReportOpensWithItsTitleAndTodaysRows() {
		// Buttons and titles are parallel arrays, and each report's table extra is its index plus
		// one: the third button, index 2, must carry table 3.
		int[] buttons = { R.id.rel_Mileage, R.id.rel_YueJie, R.id.rel_TingChe, R.id.rel_XingChe, R.id.rel_WeiXiHuo,
				R.id.rel_DuanDian, R.id.rel_KaoQin };
		String[] titles = { "里程报表", "越界报表", "停车报表", "行车报表", "未熄火报表", "断电报表", "考勤报表" };
		for (int i = 0; i < 7; i++) {
			MileageTableActivity screen = open(buttons[i]);
			assertEquals(i + 1, screen.getIntent().getIntExtra("table", 0));
			assertEquals(titles[i], text(screen, R.id.title));
			// Every report opens on today's date with no time part, before any range button is
			// used.
			assertEquals(StringUtils.toTodayWithOutTime(), text(screen, R.id.time_show));
			View shown = shown(screen);
			// Index 5 is the power-cut report, the only one expected to show the empty-state
			// image.
			if (i == 5) {
				// 粤A12345 has no power cut today: the empty state
				assertTrue(shown instanceof ImageView);
			} else {
				assertTrue(titles[i], shown instanceof GraphicalView);
				// Group 0 holding a single child means one row for today's single day.
				assertEquals(1, list(screen).getChildrenCount(0));
			}
		}
	}

	@Test
	public void rangesReloadWithTheRangeInTheTime() {
		MileageTableActivity screen = open(R.id.rel_Mileage);
		// Waiting for the first load before each click keeps a new range request from overlapping
		// one still running.
		shown(screen);
		screen.findViewById(R.id.lin1).performClick();
		// The week's start is cut to its first ten characters, the date without a time, and joined
		// to today's end with " 到 ".
		assertEquals(StringUtils.toWeekS().substring(0, 10) + " 到 " + StringUtils.toTodayE(), text(screen, R.id.time_show));
		shown(screen);
		screen.findViewById(R.id.lin2).performClick();
		assertEquals(StringUtils.toMonthS().substring(0, 10) + " 到 " + StringUtils.toTodayE(), text(screen, R.id.time_show));
		shown(screen);
		// A failed request closes the loading dialog and says so.
		Platform.start().failPath = "/SearchMileage";
		screen.findViewById(R.id.lin1).performClick();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		Platform.start().failPath = null;

		// Yesterday is derived from today's start with an offset of minus one day, and the picker
		// result below spans that whole day.
		String yesterday = StringUtils.toDateOffSet(StringUtils.toTodayS(), -1);
		screen.findViewById(R.id.lin3).performClick();
		Intent custom = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomerTime.class.getName(), custom.getComponent().getClassName());
		// The result code 1 passed with the picker's times is what the report screen reloads on;
		// the start's time part is dropped in time_show while the end keeps it.
		shadowOf(screen).receiveResult(custom, 1, new Intent().putExtra("startTime", yesterday + " 00:00:00")
				.putExtra("endTime", yesterday + " 23:59:59"));
		assertEquals(yesterday + " 到 " + yesterday + " 23:59:59", text(screen, R.id.time_show));
		assertTrue(shown(screen) instanceof GraphicalView);
		ExpandableListAdapter rows = list(screen);
		assertEquals(1, rows.getChildrenCount(0));
		// The child row has a tv_TravelTime field, so the list uses the mileage row layout.
		assertTrue(rows.getChildView(0, 0, false, null, null).findViewById(R.id.tv_TravelTime) != null);
		screen.findViewById(R.id.lin4).performClick();
		assertTrue(shown(screen) instanceof GraphicalView);
	}

	@Test
	public void otherVehiclesChosenInTheListReload() {
		// Each test opens a new screen on the mileage report and lets its first load finish before
		// changing the vehicle.
		MileageTableActivity screen = open(R.id.rel_Mileage);
		shown(screen);
		screen.findViewById(R.id.tv_choose_car).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ExpandableListView cars = (ExpandableListView) popup.getContentView().findViewById(R.id.el_CarSelectList);
		// Ticking child 1 of group 0 and pressing OK takes the multi-select path, whose label text
		// differs from the single-pick path below.
		cars.getExpandableListAdapter().getChildView(0, 1, false, null, cars).findViewById(R.id.cb_Child).performClick();
		popup.getContentView().findViewById(R.id.btn_OK).performClick();
		assertEquals("您已经选择的车是：粤A23456", text(screen, R.id.constom_tv));
		// Each poll calls list(), which clicks lin5 and waits again, until there is one group per
		// chosen vehicle.
		Platform.idleUntil(() -> list(screen).getGroupCount() == 2);
		// The summed day is drawn as one series (one title): today's one bar, not once per vehicle.
		screen.findViewById(R.id.lin4).performClick();
		Canvas canvas = new Canvas();
		shown(screen).draw(canvas);
		// The chart is drawn onto a shadow canvas and the painted rectangles are counted; one
		// rectangle means one bar.
		assertEquals(1, shadowOf(canvas).getRectPaintHistoryCount());

		screen.findViewById(R.id.tv_choose_car).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		cars = (ExpandableListView) popup.getContentView().findViewById(R.id.el_CarSelectList);
		((EditText) popup.getContentView().findViewById(R.id.et_CarList_Search)).setText("B4");
		popup.getContentView().findViewById(R.id.btn_CarList_Filt).performClick();
		cars.performItemClick(null, 1, 0);
		assertEquals("您所选的车是：粤B45678", text(screen, R.id.constom_tv));
		// The singly picked vehicle has no data in range, so the report area ends on the
		// empty-state image.
		Platform.idleUntil(() -> shown(screen) instanceof ImageView);
	}
}
