/*
 * Hosts the main screen after login: a bottom tab bar swaps fragments into one container, a
 * sliding drawer raises menu actions, and a socket client delivers server packets. onReceive
 * parses each packet and updates the shared data on AppContext. It hands any UI work to MyHandler
 * as a typed Message, which refreshes the map, updates the unread-message badges or shows a
 * command reply. currentButton records the active tab and decides which fragment receives updates,
 * so the first tab click in initViews must set it before packets or results arrive. The exit popup
 * and the avatar-upload popup share the single mPopupWindow field.
 */
package com.peldatro.app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppManager;
import com.peldatro.app.R;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.MessageData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.LogUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.common.Utils;
import com.peldatro.app.fragment.CarCenterFragment;
import com.peldatro.app.fragment.FleetFragment;
import com.peldatro.app.fragment.MonitorFragment;
import com.peldatro.app.fragment.ReportsFragment;
import com.peldatro.app.interfaces.MscReceiveListener;
import com.peldatro.app.interfaces.SlideMenuItemClickListener;
import com.peldatro.app.interfaces.SlideMenuListener;
import com.peldatro.app.socket.MscClient;
import com.peldatro.app.update.UpdateManager;
import com.peldatro.app.view.DrawerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.util.Base64;

public class Main extends FragmentActivity implements SlideMenuListener,SlideMenuItemClickListener,MscReceiveListener,View.OnClickListener{

	/**
	 * TAG is also the fragment tag for every tab switch, and each replace swaps out whatever
	 * fragment the content container held.
	 */
	protected static final String TAG = "MainActivity";

	private Context mContext;
	private SlidingMenu side_drawer;
	private DrawerView mDrawerView;
	private ImageButton btn_Center,btn_Loc,btn_Reposrt,btn_Fuc;
	private LinearLayout lin_Tab_Bottom;
	/**
	 * Null only until initViews clicks the center tab; after that, onActivityResult, onReceive and
	 * MyHandler read its id to choose the visible fragment.
	 */
	private View currentButton;
	/**
	 * Each tab fragment is created on its first selection, and the same instance is reused on
	 * later switches while this activity lives.
	 */
	private CarCenterFragment centerFragment = null;
	private MonitorFragment  monitorFragment = null;
	private ReportsFragment  reportsFragment = null;
	private FleetFragment    fleetFragment   = null;
	/**
	 * Holds whichever popup was shown last, the exit menu or the avatar menu; every dismiss check
	 * goes through this one field.
	 */
	private PopupWindow mPopupWindow;
    private MediaPlayer mMediaPlayer;
    private AppContext appContext;

	private Handler mHandler;
	/**
	 * Message.what codes that onReceive posts and MyHandler dispatches.
	 */
	private static final int UPDATEGPS = 0;
	private static final int UPDATEMSG = 1;
	private static final int INSTRUCTMSG=2;
	private static final int Alert = 3;

	private static Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// appContext must be assigned before initSlidingMenu, which reads the login info from it.
		appContext = ((AppContext) getApplication());
		// The handler is created in onCreate on the main thread, so messages that onReceive posts
		// are handled on the UI thread.
		mHandler = new MyHandler();

		initSlidingMenu();
		initViews();

		// The socket client is a static on AppContext. It is created only when absent, then
		// pointed at this activity as its receive listener.
		if (AppContext.mMscClient == null) {
			AppContext.mMscClient = new MscClient();
		}
		AppContext.mMscClient.setOnReceiveListener(this);

		this.checkVersion();
		
//		统计车辆数量
		for (int i = 0; i < AppContext.GroupList.size(); i++) {
			// Adds one to size for each vehicle in every group; size starts at 1 from its field
			// initializer, so groups of 3 and 2 vehicles give 6.
			for (int j = 0; j < AppContext.GroupList.get(i).getVehicleList().size(); j++) {
				size++;
			}
		}
	}
	
	
	/**
	 * 取版本信息，检查版本
	 */
	private void checkVersion(){
		UpdateManager manager = new UpdateManager(this,true);
		// 检查软件更新
		manager.checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private void initViews(){
		// mContext must be set before the performClick below, because the tab branches cast it to
		// the listener interfaces.
		mContext = this;
		btn_Center = (ImageButton) findViewById(R.id.btn_Center);
		btn_Loc = (ImageButton) findViewById(R.id.btn_Loc);
		btn_Reposrt = (ImageButton) findViewById(R.id.btn_Reposrt);
		btn_Fuc = (ImageButton) findViewById(R.id.btn_Fuc);
		
		// One listener class serves the four tab buttons and the exit popup's buttons, branching
		// on the view id.
		btn_Center.setOnClickListener(new TabHostItemClickListener());
		btn_Loc.setOnClickListener(new TabHostItemClickListener());
		btn_Reposrt.setOnClickListener(new TabHostItemClickListener());
		btn_Fuc.setOnClickListener(new TabHostItemClickListener());
		// The bottom tab bar is the anchor both bottom popups are shown against.
		lin_Tab_Bottom = (LinearLayout) findViewById(R.id.lin_TabHost_bottom);
		
		//点击中心菜单显示控制车辆界面
		btn_Center.performClick();
		
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);  
	}

	private void initSlidingMenu(){
		mDrawerView = new DrawerView(this);
		side_drawer = mDrawerView.initSlidingMenu();
		mDrawerView.setListener(this);
		//绑定菜单登陆信息内容 
		mDrawerView.initLoginInfo(appContext.initLoginInfo());

	}

	/**
	 * Disables the newly selected tab button so tapping it again does nothing, and re-enables the
	 * previous one. Reselecting the same id skips the re-enable, so the button stays disabled.
	 */
	private void setButton(View v){
		if (currentButton != null && !(currentButton.getId() == v.getId()))
		{
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onSlide() {
		// Toggles the drawer; fragments reach this through SlideMenuListener.
		if (side_drawer.isMenuShowing()){
			side_drawer.showContent();
		}else{
			side_drawer.showMenu();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// With the drawer open, Back only closes it and returns false without calling super.
			// Otherwise a fresh exit popup with Exit, Log off and Cancel is built on each press,
			// and the key still goes on to super.onKeyDown.
			if (side_drawer.isMenuShowing()){
				side_drawer.showContent();
				return false;
			}else{
				View mPopView = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_exit, null);
				TextView    btn_Exit = (TextView)  mPopView.findViewById(R.id.btn_Pop_Exit);
				TextView  btn_LogOff = (TextView)  mPopView.findViewById(R.id.btn_Pop_LogOff);
				TextView  btn_Cancel = (TextView)  mPopView.findViewById(R.id.btn_Pop_Cancel);
				btn_Exit.setOnClickListener(new TabHostItemClickListener());
				btn_LogOff.setOnClickListener(new TabHostItemClickListener());
				btn_Cancel.setOnClickListener(new TabHostItemClickListener());
				// The true flag makes the popup focusable when created; update() then applies the
				// animation and touch settings set after it is already showing.
				mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.style4)));  
				mPopupWindow.showAtLocation(lin_Tab_Bottom, Gravity.BOTTOM, 0, 0);
				mPopupWindow.setAnimationStyle(R.style.app_pop);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.update();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onMenuItemClick(int id) {
		// Vehicle management is started with request code 0, which onActivityResult matches to
		// apply the chosen vehicle.
		if (id == R.id.rel_Menu_CarMgr){  //车辆管理

			Intent intent  = new Intent(mContext, VehicleActivity.class);
			startActivityForResult(intent,0);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
		else if (id == R.id.rel_Menu_Mesg) {   //提醒信息

			Intent intent  = new Intent(mContext, MessageReminder.class);
			startActivity(intent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
		else if (id == R.id.rel_Weizhi) {	//定位信息
			//跳转到主界面的定位
			btn_Loc.performClick();
		}
		else if (id == R.id.rel_Menu_About){   //系统设置

			side_drawer.showSecondaryMenu();

		}
		else if(id == R.id.rel_indicator){
			
			Intent intent  = new Intent(mContext, IndicatorActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		else if (id == R.id.qzone_btn){	//上传头像

			// Avatar popup: its buttons use this activity as listener, so Main.onClick launches
			// the camera (request 4) or the gallery (request 3).
			View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_icon_upload, null);
			TextView    btn_take_photo = (TextView)  popView.findViewById(R.id.btn_take_photo);
			TextView btn_from_gallery = (TextView)  popView.findViewById(R.id.btn_from_gallery);
			TextView btn_Pop_exit = (TextView) popView.findViewById(R.id.btn_Pop_exit);
			btn_take_photo.setOnClickListener(Main.this);
			btn_from_gallery.setOnClickListener(Main.this);
			btn_Pop_exit.setOnClickListener(Main.this);
			mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.style4)));  
			mPopupWindow.showAtLocation(lin_Tab_Bottom, Gravity.BOTTOM, 0, 0);
			mPopupWindow.setAnimationStyle(R.style.app_pop);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
		}

		else if (id == R.id.rel_Menu_FeedBack){
			Intent intent  = new Intent(mContext, FeedBackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
		else if (id == R.id.rel_call_us){ //拨打客服电话

			if(!("10000000000".equals(""))){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"10000000000"));
				mContext.startActivity(intent);
			}
			else{
				UIHelper.ToastMessage(mContext, "该公司没有提供客服号码");
			}
		}
		else if (id == R.id.rel_download_map)
		{
			Intent intent  = new Intent(mContext, OffLineMapActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
		else if(id == R.id.rel_my_point){
			Intent intent  = new Intent(mContext, MyPoints.class);
			startActivity(intent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The vehicle picker signals a choice with resultCode 1 rather than RESULT_OK, and returns
		// group and child positions that default to 0. The choice is saved to preferences and set
		// as AppContext.centerVehicle; the center fragment is refreshed only when its tab is
		// active.
		if (requestCode == 0) {
			if(resultCode == 1){
				int childPosition = data.getIntExtra("childPosition", 0);
				int groupPosition = data.getIntExtra("groupPosition", 0);
				VehicleData vd = AppContext.GroupList.get(groupPosition).getVehicleItem(childPosition);
				SharePrefUtil.saveInt(appContext, "groupPosition", groupPosition);
				SharePrefUtil.saveInt(appContext, "childPosition", childPosition);
				AppContext.centerVehicle = vd;
				if (currentButton.getId() == R.id.btn_Center) {
					centerFragment.updateVehicleInfo(vd);
					side_drawer.showContent();
				}
			}
			
		} else if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// Gallery result: the image is decoded from its content URI and stored through
					// CodeUtil, then a resized copy is shown on the drawer's avatar button. An
					// IOException is logged and the avatar stays as it was.
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					CodeUtil.storeInSD(mContext, bitmap);
					Bitmap resizeBmp = CodeUtil.decodeBitmap(mContext, bitmap);
					
					mDrawerView.qzone_btn.setImageBitmap(resizeBmp);
				} catch (IOException e) {
					Log.e("JJ", e.getMessage(), e);
				}
			} else if (requestCode == 4) {
				System.out.println("拍照被点击");
				// Camera result: the "data" extra from ACTION_IMAGE_CAPTURE carries a small
				// bitmap, which is stored and shown the same way as a gallery pick.
				Bundle extras = data.getExtras();
				Bitmap camerabmp = (Bitmap) data.getExtras().get("data");
				CodeUtil.storeInSD(mContext, camerabmp);
				Bitmap resizeBmp = CodeUtil.decodeBitmap(mContext, camerabmp);
				mDrawerView.qzone_btn.setImageBitmap(resizeBmp);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Each tab branch reuses or creates its fragment, replaces the container content and marks the
	 * button active through setButton; the popup branches handle exit, log off and cancel.
	 */
	private class TabHostItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_Center){   //中心点击事件
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if(centerFragment == null){
					centerFragment = new CarCenterFragment();
					// mContext is this activity, so these casts register the activity as the
					// fragment's drawer and menu-item listener.
					centerFragment.setSlideMenuListener((SlideMenuListener) mContext);
					centerFragment.setSlideMenuItemListener((SlideMenuItemClickListener) mContext);
				}
				ft.replace(R.id.fl_content, centerFragment, TAG);
				ft.commit();
				setButton(v);
			}
			else if(v.getId() == R.id.btn_Loc){  //定位按钮点击事件

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if(monitorFragment == null){
					monitorFragment = new MonitorFragment();
					monitorFragment.setSlideMenuListener((SlideMenuListener) mContext);
				}
				ft.replace(R.id.fl_content, monitorFragment, TAG);
				ft.commit();
				setButton(v);
			}
			else if (v.getId() == R.id.btn_Reposrt){  //信号点击事件
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if(reportsFragment == null){
					reportsFragment = new ReportsFragment();
					reportsFragment.setSlideMenuListener((SlideMenuListener) mContext);
				}
				ft.replace(R.id.fl_content, reportsFragment, TAG);
				ft.commit();
				setButton(v);
			} 

			else if (v.getId() == R.id.btn_Pop_Exit){  //退出系统按钮点击事件
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Exit recycles the shared socket client before logging out and closing the app's
				// activities.
				if (AppContext.mMscClient !=null) {
					AppContext.mMscClient.Recycle();
				}
				appContext.Logout();
				AppManager.getAppManager().AppExit(mContext);
			}
			else if (v.getId() == R.id.btn_Pop_LogOff) { //注销按钮点击事件

				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Log off does not recycle the socket client; it clears the saved login info and
				// replaces this activity with the login screen.
				appContext.Logout();
				appContext.cleanLoginInfo();
				startActivity(new Intent().setClass(mContext, Login.class));
				finish();
			}
			else if (v.getId() == R.id.btn_Fuc) {
//				圈子界面
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if(fleetFragment == null){
					// The fleet fragment gets no slide listener, unlike the other tabs.
					fleetFragment = new FleetFragment();
				}
				ft.replace(R.id.fl_content, fleetFragment, TAG);
				ft.commit();
				setButton(v);
			}
			
			else{
				// Any other view, here the exit popup's Cancel, only dismisses the popup.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		}

	}

	/**
	 * Applies on the UI thread the results that onReceive posts.
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// UPDATEGPS is posted only while the location tab is active, so monitorFragment has
			// already been created.
			if (msg.what == UPDATEGPS) {
				monitorFragment.UpdateMapView((GpsData)msg.obj);
			}else if (msg.what == UPDATEMSG) {   //根据Handler传的值动态显示右上角信息数量
				
				// msg.obj is the Integer count boxed in onReceive; toString and valueOf turn it
				// back into an int.
				int count = Integer.valueOf(msg.obj.toString());
				LogUtil.v("KK", "接收到的次数：" + count);
				// lastAlertCount holds the last count that raised alerts. Alerts fire only when the
				// count changes to a non-zero value. A count of 0 leaves lastAlertCount unchanged, so
				// a later return to that same count raises no alert.
				if (count != lastAlertCount) {
					if (count != 0) {
						boolean vibratorCheck = SharePrefUtil.getBoolean(mContext, "vibrator", false);
						if (vibratorCheck) {
							startVibrato();
						}
						boolean alart = SharePrefUtil.getBoolean(mContext, "alart", false);
						if (alart) {
							startToAlert();
						}
						boolean notification = SharePrefUtil.getBoolean(mContext, "notification", false);
						if (notification) {
							startNotification();
						}
						lastAlertCount = count;
					}
				}
				// Badges update on every count, even when no alert fires; the fleet tab has no
				// header to update.
				mDrawerView.updateMessageState(count);
				if (currentButton.getId() == R.id.btn_Center) {
					centerFragment.updateHeadImageState(count);
				} else if (currentButton.getId() == R.id.btn_Loc) {
					monitorFragment.updateHeadImageState(count);
				} else if (currentButton.getId() == R.id.btn_Reposrt) {
					reportsFragment.updateHeadImageState(count);
				} 
			}else if(msg.what == INSTRUCTMSG){

				// Command replies show as a long toast, while Alert messages are only logged.
				String result = msg.obj.toString();

				UIHelper.ToastMessage(mContext, result,R.drawable.yiche_tip_face,Toast.LENGTH_LONG);

			}else if(msg.what == Alert){
				String body = (String)msg.obj;
				LogUtil.v(TAG, "body:"+body);
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * size ends as the vehicle total plus one after onCreate; lastAlertCount starts at 0, so a
	 * first count of 0 raises no alert.
	 */
	private int size = 1;
	private int lastAlertCount = 0;
	@Override
	public void onReceive(int type, String packagestr) {
		if(1==type){
			try{
				String splitstr[] = packagestr.split(",");
				String cmdtype = splitstr[1];//指令类型
				if(cmdtype.equals("0")){
					Log.v("JJ", "登录成功;订阅所有车辆信息");
					// 登录成功后,订阅所有车辆
					String data_string="";
					for(int i=0;i<AppContext.GroupList.size();i++){
						for(int j=0;j<AppContext.GroupList.get(i).getVehicleCount();j++){
							String tempstr = AppContext.GroupList.get(i).getVehicleItem(j).getTerminalNO();
							if(!"".equals(tempstr)){
								data_string+= "##10001,7," + tempstr + "\r\n";
							}
						}
					}
					
					LogUtil.v("JJ", "data_string拼接后的数据："+data_string.length());
					LogUtil.v("SS", "需要发送给socket的东西："+data_string);
					AppContext.mMscClient.SendCommand(data_string);
				}else if(cmdtype.equals("5")){
					//GPS数据

					String terminalno=splitstr[2];//终端编号
					String bodystr=splitstr[3];
					byte[] bodybyte = Base64.decode(bodystr, Base64.DEFAULT);
					String bodystr1 = new String(bodybyte,"GB2312");

					//j解析GPS数据实体
					GpsData gd = GpsData.analyseGpsData(terminalno, bodystr1);

					Message msg = new Message();

					// The fix is merged into the shared vehicle data first; the map is refreshed
					// only when the merge reports true and the location tab is showing.
					boolean check = CodeUtil.updateGpsDataToVehicleData(gd, appContext);

					if (check) {	//没有签到的情况不进行更新UI操作
						if (currentButton.getId() == R.id.btn_Loc) {
							msg.what = UPDATEGPS;
							msg.obj = gd;
							mHandler.sendMessage(msg);
						}
					}

				}else if(cmdtype.equals("6")){
					Message msg = new Message();
					//暂存报警信息
					String terminalno = splitstr[2];//终端编号
					String bodystr1 = splitstr[3]; 
					byte[] bodybyte = Base64.decode(bodystr1, Base64.DEFAULT);
					String bodystr = new String(bodybyte,"GB2312");
					// An alarm body with exactly four comma fields keeps the last two, so
					// "a,b,c,d" becomes "c,d"; bodies of any other shape are stored whole.
					String[] tempArr = bodystr.split(",");
					if (tempArr.length ==4) {
						bodystr = tempArr[2] + "," + tempArr[3];
					}
					String vehiclename = CodeUtil.getVehicleNameByTerminalNO(terminalno, AppContext.GroupList);
					Log.v("JJ", "bodystr" + "------>"+bodystr);

					// The alarm is stored as an unread message stamped with the phone's current
					// time; the returned count drives the badge and alert logic in UPDATEMSG.
					MessageData md = new MessageData();
					md.setContent(bodystr);
					md.setVehicelName(vehiclename);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					md.setReceiveTime(sdf.format(new Date()));
					md.setIsRead(false);
					int count = appContext.saveMessageDataToList(md);
					Log.v("JJ", "count:" + count);

					msg.what = UPDATEMSG;
					msg.obj  = count;
					mHandler.sendMessage(msg);

				}else if(cmdtype.equals("7")){
					String s=splitstr[2];
					String bodystr=splitstr[3];
					byte[] bodybyte = Base64.decode(bodystr, Base64.DEFAULT);
					String bodystr1 = new String(bodybyte, "GB2312");
					
					Log.v("JJ", "指令应答" +"------>"+bodystr1);
					// The decoded reply body is passed to the handler for display as a toast.
					Message msg = new Message();
					msg.what = INSTRUCTMSG;
					msg.obj = bodystr1;
					mHandler.sendMessage(msg);
				}else{
					Log.v("JJ", "Unknown pakage:"+packagestr);
				}
			}catch (Exception e) {
				Log.v("JJ", "onReceive:" + e.toString() + packagestr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each picker launch dismisses the popup after starting the activity; the result comes
		// back through onActivityResult with code 4 for the camera and 3 for the gallery.
		switch (v.getId()) {
		case R.id.btn_take_photo:  //拍照上传
		{
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(i, 4);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		}
		case R.id.btn_from_gallery:  //从相册选择

		{
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, 3);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		}
		case R.id.btn_Pop_exit:  //关闭头像上传菜单

		{
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		}

		default:
			break;
		}
	}


	public void startNotification() {
		UIHelper.showNotification(mContext);
	}

	/**
	 * Builds a new sound pool on each alert and plays only from the load-complete callback, since
	 * SoundPool loads samples asynchronously.
	 */
	public void startToAlert() {
		//添加声音
		soundPool = Utils.initSoundPool(mContext);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
				LogUtil.v("SS", "声音池已经加载完成！");
				Utils.playSounds(mContext, soundPool, 1, 1);
			}
		});
	}
	private SoundPool soundPool;
	private int soundId;

	/**
	 * The pattern waits 100 ms, vibrates 100 ms, pauses 100 ms and vibrates 100 ms; -1 plays it
	 * once without repeating.
	 */
	private void startVibrato() {
		mVibrator.vibrate(new long[]{100, 100, 100, 100},-1);
	}
}
