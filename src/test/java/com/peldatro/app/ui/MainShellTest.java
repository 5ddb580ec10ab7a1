/*
 * Exercises the app's main screens end to end under Robolectric against the local platform server:
 * the login form and its answers, Main's tabs and side menus, the back-key popup, socket routing
 * of fixes and alarms, avatar picking, vehicle management and editing, feedback, guide paging and
 * the update check. setUp logs in, starts the server and resets the centre vehicle before each
 * test. main() opens Main as a successful login would, after recycling the shared static socket
 * client so the screen gets a fresh connection. The server's failPath, failBody and newest version
 * are shared state, so every test that sets them puts them back.
 */
package com.peldatro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.R;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.Utils;
import com.peldatro.app.fragment.FleetFragment;
import com.peldatro.app.fragment.MonitorFragment;
import com.peldatro.app.fragment.ReportsFragment;
import com.peldatro.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
	/**
	 * The four terminals the platform serves for this account; the socket test waits for a
	 * subscribe packet for each.
	 */
	private static final String[] TERMINALS = { "201:13800000001", "502:13800000002", "701:13800000003", "201:13800000004" };
	private PlatformServer platform;

	@Before
	public void setUp() throws Exception {
		Platform.login("admin");
		platform = Platform.start();
		AppContext.centerVehicle = com.peldatro.app.bean.VehicleData.getDefaultVehicle(null, AppContext.GroupList);
	}

	/** Lets this test's background loads finish before the next test replaces the vehicles. */
	@After
	public void settle() throws Exception {
		// Background loads post their results to the main looper; sleeping and then idling runs
		// those posts here instead of inside the next test.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Main as the login opens it, on a new socket connection. */
	private Main main() {
		// The client is static: recycling and clearing it lets Main's setup open its own
		// connection, as after a real login.
		if (AppContext.mMscClient != null) {
			AppContext.mMscClient.Recycle();
			AppContext.mMscClient = null;
		}
		return Robolectric.buildActivity(Main.class, new Intent().putExtra("LOGIN", true)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Consumes the next started intent and returns only its target class name.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Fragment tab(Main m) {
		// Idling first commits the pending fragment transaction, so the fragment found is the one
		// the click chose.
		shadowOf(Looper.getMainLooper()).idle();
		return m.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	@Test
	public void loginChecksTheFormAndThePlatformAnswer() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The account is checked before the password, so with both empty only the account message
		// appears.
		type(login, R.id.et_Account, "");
		type(login, R.id.et_Password, "");
		login.findViewById(R.id.btn_Submit).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_Account, "admin");
		login.findViewById(R.id.btn_Submit).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_Password, "bad");
		login.findViewById(R.id.btn_Submit).performClick();
		// Wrong password and locked user are answers from the platform, so their toasts are polled
		// for rather than read at once.
		Platform.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_Account, "lock");
		type(login, R.id.et_Password, "123456");
		login.findViewById(R.id.btn_Submit).performClick();
		Platform.idleUntil(() -> "用户已被锁定".equals(ShadowToast.getTextOfLatestToast()));

		login.findViewById(R.id.tv_realize).performClick();
		// The contact link starts a phone call intent rather than a screen.
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-00000000", call.getDataString());

		type(login, R.id.et_Account, "admin");
		login.findViewById(R.id.btn_Submit).performClick();
		// The successful login is asynchronous; peek waits without consuming the intent that is
		// read next.
		Platform.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("admin", login.getSharedPreferences("login_Info", Context.MODE_PRIVATE).getString("UserName", ""));
		// Only the account name is persisted; the password is never stored, so a new Login fills
		// the account and leaves the password empty.
		assertNull(login.getSharedPreferences("login_Info", Context.MODE_PRIVATE).getString("PassWord", null));
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("admin", text(again, R.id.et_Account));
		assertEquals("", text(again, R.id.et_Password));

		// Clearing the client makes Main open a new connection when built from the login's own
		// intent.
		AppContext.mMscClient = null;
		Main m = Robolectric.buildActivity(Main.class, intent).setup().get();
		assertEquals("admin", text(m, R.id.tv_UserName));
		assertEquals("管理用户", text(m, R.id.tv_UserType));
	}

	@Test
	public void tabsSwitchAndTheChosenOneIsDisabled() {
		Main m = main();
		// Main opens on the centre tab, whose button is disabled while it is the chosen one.
		assertFalse(m.findViewById(R.id.btn_Center).isEnabled());
		m.findViewById(R.id.btn_Loc).performClick();
		assertTrue(tab(m) instanceof MonitorFragment);
		assertFalse(m.findViewById(R.id.btn_Loc).isEnabled());
		assertTrue(m.findViewById(R.id.btn_Center).isEnabled());
		m.findViewById(R.id.btn_Reposrt).performClick();
		assertTrue(tab(m) instanceof ReportsFragment);
		m.findViewById(R.id.btn_Fuc).performClick();
		assertTrue(tab(m) instanceof FleetFragment);
		// the support library wraps the fragment's own view in a frame
		android.view.ViewGroup fleet = (android.view.ViewGroup) ((android.view.ViewGroup) tab(m).getView()).getChildAt(0);
		assertEquals(m.getString(R.string.none_function_label), ((TextView) fleet.getChildAt(1)).getText().toString());
	}

	@Test
	public void menuItemsOpenTheirScreensAndTheRightMenuShowsTheVersion() {
		Main m = main();
		// Menu items and expected screens are parallel arrays, matched by index.
		int[] items = { R.id.rel_Menu_CarMgr, R.id.rel_Menu_Mesg, R.id.rel_Menu_FeedBack, R.id.rel_indicator,
				R.id.rel_download_map, R.id.rel_my_point };
		Class<?>[] screens = { VehicleActivity.class, MessageReminder.class, FeedBackActivity.class,
				IndicatorActivity.class, OffLineMapActivity.class, MyPoints.class };
		for (int i = 0; i < items.length; i++) {
			m.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(m));
		}
		m.findViewById(R.id.rel_call_us).performClick();
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());

		m.findViewById(R.id.rel_Menu_About).performClick();
		// The About item reveals the version text in place rather than starting a screen.
		assertTrue(m.findViewById(R.id.about_version).isShown());
		assertEquals("版本号：1.0  V1", text(m, R.id.about_version));
	}

	@Test
	public void backOpensThePopupWhoseLogOffAndExitWork() throws Exception {
		Main m = main();
		m.findViewById(R.id.iv_Head).performClick();
		assertTrue(m.findViewById(R.id.rel_Menu_CarMgr).isShown());
		// While the left menu is open, back only closes it; the next back opens the exit popup.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(m.findViewById(R.id.rel_Menu_CarMgr).isShown());

		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().getContentView().findViewById(R.id.btn_Pop_LogOff).performClick();
		assertEquals(Login.class.getName(), next(m));
		assertTrue(m.isFinishing());
		// Logging off clears the static socket client and the stored login info, whose ID reads
		// back as 0.
		assertNull(AppContext.mMscClient);
		assertEquals(0, AppContext.getInstance().initLoginInfo().getID());

		Main again = main();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().getContentView().findViewById(R.id.btn_Pop_Exit).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void socketSubscribesEveryVehicleAndRoutesFixesAlarmsAndReplies() throws Exception {
		Main m = main();
		for (String t : TERMINALS)
			Platform.idleUntil(() -> platform.received.contains("##10001,7," + t));
		// Two alarms already on the platform give a count of 2, and the head icon switches to its
		// has-message image.
		Platform.idleUntil(() -> "2".equals(text(m, R.id.tv_MessageCount)));
		ImageView head = (ImageView) m.findViewById(R.id.iv_Head);
		assertEquals(R.drawable.ic_action_person_center_has_msg, shadowOf(head.getDrawable()).getCreatedFromResId());

		((CompoundButton) m.findViewById(R.id.sb_vibrator)).setChecked(true);
		((CompoundButton) m.findViewById(R.id.sb_alart)).setChecked(true);
		((CompoundButton) m.findViewById(R.id.sb_notification)).setChecked(true);
		// All three alert switches are on before the alarm is pushed, so vibration, notification
		// and sound are each checked for this one alarm.
		platform.pushAlarm("201:13800000004", "2026-12-15 10:00:00,粤B45678,紧急报警,SOS");
		Platform.idleUntil(() -> "3".equals(text(m, R.id.tv_MessageCount)));
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_MessageCount).getVisibility());
		Vibrator vibrator = (Vibrator) m.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration pattern has four entries and exactly one notification is posted.
		assertEquals(4, shadowOf(vibrator).getPattern().length);
		assertEquals(1, shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		android.media.SoundPool pool = Utils.initSoundPool(m);
		// Marks the alarm sound as loaded in the pool Utils.initSoundPool returns, then checks it
		// was played.
		shadowOf(pool).notifyResourceLoaded(R.raw.alart, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alart));

		m.findViewById(R.id.rel_Menu_Mesg).performClick();
		MessageReminder reminder = Robolectric.buildActivity(MessageReminder.class, shadowOf(m).getNextStartedActivity()).setup().get();
		// Three records: the two earlier alarms plus the one just pushed.
		assertEquals(3, ((ListView) reminder.findViewById(R.id.lv_Record)).getAdapter().getCount());

		Instruct commands = Robolectric.buildActivity(Instruct.class, new Intent().putExtra("VehicleName", "粤A12345")).setup().get();
		commands.findViewById(R.id.iv_Instruct_OilCut).performClick();
		// The oil-cut button sends a command over the socket, and the reply is shown as a toast.
		Platform.idleUntil(() -> "指令已下发：CTRL,0,0".equals(ShadowToast.getTextOfLatestToast()));

		m.findViewById(R.id.btn_Loc).performClick();
		MonitorFragment monitor = (MonitorFragment) tab(m);
		// The monitor's track starts with five points; one pushed fix for a subscribed terminal
		// must add a sixth.
		Platform.idleUntil(() -> monitor.trackDatalist != null && monitor.trackDatalist.size() == 5);
		platform.pushFix("201:13800000001", "1,23.15000,113.35000,30,10,l=1、ACC开,2026-12-15 10:00:00");
		Platform.idleUntil(() -> monitor.trackDatalist.size() == 6);
	}

	@Test
	public void avatarFromTheGalleryIsStoredAndShown() throws Exception {
		Main m = main();
		m.findViewById(R.id.qzone_btn).performClick();
		popup().getContentView().findViewById(R.id.btn_from_gallery).performClick();
		Intent pick = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// A square picture twice the default avatar's size is scaled down to it.
		shadowOf(m.getContentResolver()).registerInputStream(uri, new FileInputStream("src/main/res/drawable/no_content.png"));
		// The avatar is stored on external storage, so the state must read as mounted before the
		// result arrives.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(64, ((BitmapDrawable) ((ImageView) m.findViewById(R.id.qzone_btn)).getDrawable()).getBitmap().getWidth());
		// Besides the shown image, the picked picture is kept as CodeUtil's bitmap.
		assertTrue(CodeUtil.getBitmap() != null);
	}

	@Test
	public void vehicleChosenInVehicleManagementBecomesTheCentreAndCanBeEdited() {
		Main m = main();
		m.findViewById(R.id.rel_Menu_CarMgr).performClick();
		Intent open = shadowOf(m).getNextStartedActivity();
		VehicleActivity vehicles = Robolectric.buildActivity(VehicleActivity.class, open).setup().get();
		ExpandableListView list = (ExpandableListView) vehicles.findViewById(R.id.el_V_List);
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// Each row in vehicle management shows its address with the "地址：" prefix.
		assertTrue(((TextView) row.findViewById(R.id.tv_adress)).getText().toString().startsWith("地址："));
		type(vehicles, R.id.et_CarList_Search, "B3");
		vehicles.findViewById(R.id.btn_CarList_Filt).performClick();
		// After filtering by "B3", flat position 1 is the first child of the first remaining
		// group; the result carries its group position in the full list, 1.
		list.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(vehicles).getResultCode());
		assertEquals(1, shadowOf(vehicles).getResultIntent().getIntExtra("groupPosition", -1));
		// Feeding the result back to Main makes the chosen vehicle the gallery's first item.
		shadowOf(m).receiveResult(open, 1, shadowOf(vehicles).getResultIntent());
		Gallery gallery = (Gallery) m.findViewById(R.id.mGuideGallery);
		assertEquals("粤B34567", ((TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.tv_VehicleName)).getText().toString());

		m.getSharedPreferences("login_Info", Context.MODE_PRIVATE).edit().putString("UserName", "admin").commit();
		// Editing logs in again, so the stored account name and the password are set first.
		AppContext.getInstance().setLoginPassword("123456");
		VehicleActivity again = Robolectric.buildActivity(VehicleActivity.class).setup().get();
		ExpandableListView all = (ExpandableListView) again.findViewById(R.id.el_V_List);
		// Flat positions count group headers: header 0 at 0, its children at 1 and 2, so 2 is
		// group 0, child 1, the vehicle edited below.
		all.getOnItemLongClickListener().onItemLongClick(all, null, 2, 0);
		VehicleInfoActivity edit = Robolectric.buildActivity(VehicleInfoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("粤A23456", text(edit, R.id.et_VehicleName));
		// A name of only a space is rejected as empty before any request is sent.
		type(edit, R.id.et_MasterName, " ");
		edit.findViewById(R.id.btn_updown).performClick();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_MasterName, "李四");
		type(edit, R.id.et_VehicleName, "粤A77777");
		// A failed request or an answer without "Result" closes the dialog and says so.
		platform.failPath = "/UpgradeVehicleInfo";
		edit.findViewById(R.id.btn_updown).performClick();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		platform.failBody = "{}";
		edit.findViewById(R.id.btn_updown).performClick();
		Platform.idleUntil(() -> "上传数据失败，请正确输入信息".equals(ShadowToast.getTextOfLatestToast()));
		// Both fields are cleared before the real upload so it and later tests reach the server
		// normally.
		platform.failPath = platform.failBody = null;
		edit.findViewById(R.id.btn_updown).performClick();
		Platform.idleUntil(() -> "车辆信息上传更改成功，谢谢".equals(ShadowToast.getTextOfLatestToast()));
		// A successful upload writes the new name into GroupList at group 0, child 1.
		assertEquals("粤A77777", AppContext.GroupList.get(0).getVehicleItem(1).getVehicleName());
		type(edit, R.id.et_VehicleName, "粤A23456");
		// The name is changed back so later tests find the vehicle under its original plate.
		edit.findViewById(R.id.btn_updown).performClick();
		Platform.idleUntil(() -> "粤A23456".equals(AppContext.GroupList.get(0).getVehicleItem(1).getVehicleName()));
		// The upload logged in again and replaced GroupList: the same list still picks the vehicle tapped.
		all.getOnItemLongClickListener().onItemLongClick(all, null, 5, 0);
		edit = Robolectric.buildActivity(VehicleInfoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("粤B45678", text(edit, R.id.et_VehicleName));
		all.performItemClick(null, 5, 0);
		assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("groupPosition", -1));
		assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("childPosition", -1));
	}

	@Test
	public void feedbackSendsTheTypedText() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.btn_commit).performClick();
		// An empty text is refused locally, before any request.
		assertEquals("对不起，内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feed_back_content, "希望增加油耗提醒");
		platform.failPath = "/SendFeedback";
		feedback.findViewById(R.id.btn_commit).performClick();
		Platform.idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		platform.failPath = null;
		feedback.findViewById(R.id.btn_commit).performClick();
		Platform.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps what it received, so the typed text is checked there as well as by the
		// toast.
		assertTrue(platform.feedback.contains("希望增加油耗提醒"));
	}

	/**
	 * Sends a down and, 100 ms later, an up at the same height; fromX greater than toX is a left
	 * swipe, equal values a tap.
	 */
	private static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void guidePagesPageAndClose() {
		IndicatorActivity guide = Robolectric.buildActivity(IndicatorActivity.class).setup().get();
		View pages = guide.findViewById(R.id.guide_indicate_view);
		touch(pages, 300, 50);
		// Two swipes leave the guide open; the third, past the last page, finishes it.
		touch(pages, 300, 50);
		assertFalse(guide.isFinishing());
		touch(pages, 300, 50);
		assertTrue(guide.isFinishing());

		IndicatorActivity tapped = Robolectric.buildActivity(IndicatorActivity.class).setup().get();
		View again = tapped.findViewById(R.id.guide_indicate_view);
		// A tap on the first page does not close the guide; after two swipes a tap on the last
		// page does.
		touch(again, 100, 100);
		assertFalse(tapped.isFinishing());
		touch(again, 300, 50);
		touch(again, 300, 50);
		touch(again, 100, 100);
		assertTrue(tapped.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionAndSaysWhenUpToDate() {
		Main m = main();
		m.findViewById(R.id.about_update).performClick();
		Platform.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The server now advertises version 2, "1.1"; finally restores version 1, "1.0", even if
		// an assertion fails, so other tests still see the app as up to date.
		platform.setNewestVersion(2, "1.1");
		try {
			m.findViewById(R.id.about_update).performClick();
			Platform.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(notice).getTitle().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Platform.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
			Intent install = shadowOf(m).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// Accepting the notice starts a view intent typed as an Android package archive, the
			// installer.
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			platform.setNewestVersion(1, "1.0");
		}
	}
}
