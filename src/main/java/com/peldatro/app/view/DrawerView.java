/*
 * Builds a SlidingMenu with a left menu and a right menu over the given activity, and acts as the
 * click listener for the left menu's entries. Each click on a registered entry is passed on as its
 * view id to the SlideMenuItemClickListener set through setListener. initView also shows a bitmap
 * from CodeUtil, the app version, an update check button and three reminder switches stored in
 * shared preferences. initSlidingMenu must run before initLoginInfo, updateMessageState or
 * onClick, because they use views looked up in initView.
 */
package com.peldatro.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.User;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.interfaces.SlideMenuItemClickListener;
import com.peldatro.app.update.UpdateManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 侧滑菜单设置
 */
public class DrawerView implements View.OnClickListener{

	/**
	 * Null until initSlidingMenu creates it; initView looks up every view through it.
	 */
	SlidingMenu slidingMenu;  //侧滑菜单对象
	public ImageView qzone_btn;
	private TextView tv_UserName,tv_UserType;       //用户名和用户类型
	private RelativeLayout rel_Menu_Mesg,rel_Menu_CarMgr,
	rel_Menu_FeedBack,rel_Menu_About,rel_indicator,rel_call_us,rel_download_map, rel_my_point;  //左侧菜单信息 相关
	private TextView tv_MessageCount;               //消息条数
	private SlideMenuItemClickListener itemClickListener=null;   //滑动菜单的监听事件
	
	private final Activity activity;
	public DrawerView(Activity activity) {
	    this.activity = activity;
	  }
	  
	  @SuppressWarnings("deprecation")
	  public SlidingMenu initSlidingMenu() {
		  slidingMenu = new SlidingMenu(activity);
	    slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);  //Mode
	    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	    slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
	    slidingMenu.setShadowDrawable(R.drawable.shadow);
	    slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    slidingMenu.setFadeDegree(0.35f);
	    slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);  //以 activity 整体滑动的模式
	    // Both menu layouts must be set before initView, because its findViewById calls search
	    // these layouts.
	    slidingMenu.setMenu(R.layout.left_drawer_fragment);         //左侧菜单
	    slidingMenu.setSecondaryMenu(R.layout.profile_drawer_right);    //右侧菜单
	    slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
	    slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
	    {
	      public void onOpened()
	      {
	      }
	    });
	    slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener()
	    {
	      public void onClosed()
	      {
	      }
	    });
	    initView();
	    return slidingMenu;
	  }
	  
	  
	  private void initView(){
			qzone_btn =(ImageView) slidingMenu.findViewById(R.id.qzone_btn);
			tv_UserName =(TextView) slidingMenu.findViewById(R.id.tv_UserName);
			tv_UserType =(TextView) slidingMenu.findViewById(R.id.tv_UserType);
			
			rel_Menu_Mesg=(RelativeLayout) slidingMenu.findViewById(R.id.rel_Menu_Mesg);
			rel_Menu_CarMgr=(RelativeLayout) slidingMenu.findViewById(R.id.rel_Menu_CarMgr);
			rel_Menu_FeedBack=(RelativeLayout) slidingMenu.findViewById(R.id.rel_Menu_FeedBack);
			rel_Menu_About=(RelativeLayout) slidingMenu.findViewById(R.id.rel_Menu_About);
			rel_indicator=(RelativeLayout) slidingMenu.findViewById(R.id.rel_indicator);
			rel_call_us=(RelativeLayout) slidingMenu.findViewById(R.id.rel_call_us);
			rel_download_map=(RelativeLayout) slidingMenu.findViewById(R.id.rel_download_map);
			rel_my_point=(RelativeLayout) slidingMenu.findViewById(R.id.rel_my_point);

			qzone_btn.setOnClickListener(this);
			
			rel_Menu_Mesg.setOnClickListener(this);
			rel_Menu_CarMgr.setOnClickListener(this);
			rel_Menu_FeedBack.setOnClickListener(this);
			rel_Menu_About.setOnClickListener(this);
			rel_indicator.setOnClickListener(this);
			rel_call_us.setOnClickListener(this);
			rel_download_map.setOnClickListener(this);
			rel_my_point.setOnClickListener(this);
			
			tv_MessageCount=(TextView) slidingMenu.findViewById(R.id.tv_MessageCount);

			// If CodeUtil has no bitmap, the image from the layout stays; otherwise a copy decoded
			// for this activity is shown.
			if(CodeUtil.getBitmap()!=null){
				Bitmap bitmap =CodeUtil.getBitmap();
				Bitmap decodeBitmap = CodeUtil.decodeBitmap(activity, bitmap);
				qzone_btn.setImageBitmap(decodeBitmap);
			}


		  PackageInfo info;
		  TextView about_version = (TextView)slidingMenu.findViewById(R.id.about_version);  //版本号显示
		  try {
			  info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			  // For example, versionName "1.2" with versionCode 12 shows "版本号：1.2  V12"; if the
			  // package is not found the label keeps its layout text.
			  about_version.setText("版本号："+info.versionName+"  V"+info.versionCode);
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }

		Button about_update = (Button)(slidingMenu.findViewById(R.id.about_update));  //检测更新的按钮
		about_update.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// A new UpdateManager is made on every tap and starts its own version check.
				UpdateManager manager = new UpdateManager(activity,false);
				manager.checkVersion();
			}
		});

		// 提醒方式开关：振动、铃声、通知栏，收到报警时由Main读取
		bindSwitch(R.id.sb_vibrator, "vibrator");
		bindSwitch(R.id.sb_alart, "alart");
		bindSwitch(R.id.sb_notification, "notification");
	  }

	/**
	 * The switch starts from the stored value for key, defaulting to false, and each toggle writes
	 * the new state at once, so no separate save step is needed.
	 */
	private void bindSwitch(int id, final String key) {
		CompoundButton sb = (CompoundButton) slidingMenu.findViewById(id);
		sb.setChecked(SharePrefUtil.getBoolean(activity, key, false));
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharePrefUtil.saveBoolean(activity, key, isChecked);
			}
		});
	}

	
	public void initLoginInfo(User user){
		// The shown name comes from the "login_Info" preferences, not from user; user is only
		// logged and read for its type, so it must not be null.
		SharedPreferences preferences = activity.getSharedPreferences("login_Info", Context.MODE_PRIVATE);
		String userName  = preferences.getString("UserName", "");
		Log.v("User","用户："+user.toString());
			// Usertype 0 shows the manager label and any other value the person label; both
			// branches show the same stored name.
			if(user.getUsertype()!=0){
				tv_UserType.setText(activity.getString(R.string.usertype_person));
				tv_UserName.setText(userName);
			}else{
				tv_UserType.setText(activity.getString(R.string.usertype_manager));
				tv_UserName.setText(userName);
			}
	}
	
	public void updateMessageState(int count){
		// The count is written even when hidden; zero or a negative count hides the badge with
		// INVISIBLE, which keeps its space in the layout.
		tv_MessageCount.setText(String.valueOf(count));
		if(count>0){
			tv_MessageCount.setVisibility(View.VISIBLE);
		}else{
			tv_MessageCount.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 侧滑菜单监听
	 */
	public void setListener(SlideMenuItemClickListener l)
	  {
	    itemClickListener = l;
	  }

	@Override
	public void onClick(View arg0) {
		// 打开消息菜单时隐藏未读条数
		if(arg0.getId()==R.id.rel_Menu_Mesg && tv_MessageCount.getVisibility()==View.VISIBLE){
			tv_MessageCount.setVisibility(View.INVISIBLE);
		}
		// Every view registered with this class, the avatar image included, reaches the listener
		// by id; the update button and the switches have their own listeners and never arrive
		// here.
		if(itemClickListener!=null){
			itemClickListener.onMenuItemClick(arg0.getId());
		}
	}
}
