/*
 * Lets the user pick a start and end time on a picker screen, checks that the span lies between 0
 * and 12 hours, then fetches the vehicle's track points on a background thread and opens the
 * playback screen. The submit method and the worker thread report back only through a Handler,
 * using four message codes: 0 for any exception, 1 for a span out of range, 2 when data is ready
 * and 3 when a field is empty. The fetched list is stored in the application context, and the
 * playback screen reads it from there.
 */
package com.peldatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TrackDownLoadActivity extends Activity {
	private String TAG = "TrackDownLoadActivity";
	
	private LinearLayout lin_Tra_DownL;
	private ImageView iv_Tra_DownL_Loading;
	private EditText et_DownL_StartTime = null;
	private EditText et_DownL_EndTime = null;
	private Button btn_TrackDL_Back = null;
	private Button btn_StartTime = null;
	private Button btn_EndTime = null;
	private Button btn_Tra_DownLoad = null;
	private Button btn_Tra_Exit = null;
	private Context mContext = null;
	
	private Handler mHandler = null;

	/**
	 * Static and assigned in onCreate; the worker thread reads it to call the API and to store the
	 * result.
	 */
	private static AppContext appContext = null;
	
	private static final int REQ_CARNAME = 0;
	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult to decide
	 * which time field gets the picked value.
	 */
	private static final int REQ_STARTTIME = 1;
	private static final int REQ_ENDTIME = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "oncreate");
		setContentView(R.layout.layout_track_download);
		mContext = this;
		appContext = AppContext.getInstance();
		initViews();
	}

	private void initViews() {
		et_DownL_StartTime = (EditText) findViewById(R.id.et_DownL_StartTime);
		et_DownL_EndTime = (EditText) findViewById(R.id.et_DownL_EndTime);
		btn_TrackDL_Back = (Button) findViewById(R.id.btn_TrackDL_Back);
		btn_StartTime = (Button) findViewById(R.id.btn_StartTime);
		btn_EndTime = (Button) findViewById(R.id.btn_EndTime);
		btn_Tra_DownLoad = (Button) findViewById(R.id.btn_Tra_DownLoad);
		btn_Tra_Exit = (Button) findViewById(R.id.btn_Tra_Exit);
		
		btn_TrackDL_Back.setOnClickListener(new ButtonClickListener());
		btn_StartTime.setOnClickListener(new ButtonClickListener());
		btn_EndTime.setOnClickListener(new ButtonClickListener());
		btn_Tra_DownLoad.setOnClickListener(new ButtonClickListener());
		btn_Tra_Exit.setOnClickListener(new ButtonClickListener());
		
		lin_Tra_DownL = (LinearLayout)findViewById(R.id.lin_Tra_DownL);
		iv_Tra_DownL_Loading = (ImageView)findViewById(R.id.iv_Tra_DownL_Loading);

		// Created on the UI thread, so handleMessage runs on the main thread even when the worker
		// thread sends the message.
		mHandler = new MyHandler();
	}

	/**
	 * A single listener type serves all five buttons and dispatches on the view id; back and exit
	 * both just finish the screen.
	 */
	class ButtonClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_StartTime:
				Intent intentStart = new Intent();
				intentStart.setClass(mContext, TimePickerActivity.class);
				startActivityForResult(intentStart, REQ_STARTTIME);
				break;
			case R.id.btn_EndTime:
				Intent intentEnd = new Intent();
				intentEnd.setClass(mContext, TimePickerActivity.class);
				startActivityForResult(intentEnd, REQ_ENDTIME);
				break;
			case R.id.btn_TrackDL_Back:
				finish();
				break;
			case R.id.btn_Tra_DownLoad:
				btn_DownLoadSubmit();
				break;
			case R.id.btn_Tra_Exit:
				finish();
				break;
			}
		}
	}
	
	private void btn_DownLoadSubmit() 
	{
		try
		{
			String startTime = et_DownL_StartTime.getText().toString();
			String endTime = et_DownL_EndTime.getText().toString();
			Log.v("time","startTime:"+startTime+"||endTime:"+endTime);
			
			// If either field is empty, no parsing happens and message 3 is sent.
			if(!startTime.equals("") && !endTime.equals(""))
			{
				// The pattern must match the text the picker returns; otherwise parse throws and
				// the catch below sends message 0.
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				
				// The span in hours, with its fraction: 12 h 59 min gives 12.98 and is rejected, as is
				// an end before the start.
				float i=(d.parse(endTime).getTime() - d.parse(startTime).getTime()) / (3600f * 1000);
				Log.v("JJ",""+i);
				// Only spans strictly above 12 are rejected, so 08:00:00 to 20:00:00 gives exactly
				// 12.0 and is accepted.
				if(i > 12 || i < 0)
				{
					mHandler.sendEmptyMessage(1);
				}
				else
				{
					// Shows the loading overlay before the thread starts; the handler hides it
					// again for every message code.
					lin_Tra_DownL.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
					iv_Tra_DownL_Loading.startAnimation(animation); //开始动画
					new Thread(new Runnable() {
						@Override
						public void run() 
						{
							// The vehicle name comes from the launching intent's "Vehicle_name"
							// extra and is mapped to a terminal number through the group list; the
							// time fields are read again here, on the worker thread.
							String VehicleName = TrackDownLoadActivity.this.getIntent().getStringExtra("Vehicle_name");
							LogUtil.v("JJ","VehicleName:"+VehicleName);
							String TerminalNO = CodeUtil.getTerminalNOByVehicleName(VehicleName,AppContext.GroupList);
							String startTime = et_DownL_StartTime.getText().toString();
							String endTime = et_DownL_EndTime.getText().toString();
							Log.v("JJ","TerminalNO:"+TerminalNO+"   "+startTime+"   "+endTime);
							List<TrackData> list = ApiClient.GetTrackDataList(appContext, TerminalNO, startTime, endTime);
							// Saved into the application context because the playback screen takes
							// its data from there, not from the message.
							appContext.saveTrackData(list);
							Log.v("JJ","得到轨迹的list:"+list.size());
							Message msg=new Message();
							msg.what=2;
							msg.obj=list;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
			else
			{
				mHandler.sendEmptyMessage(3);
			}
		}
		catch(Exception e)
		{
			// Any exception thrown here, including a date parse failure, ends with the generic
			// error message 0.
			Log.v("JJ", e.toString());
			mHandler.sendEmptyMessage(0);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode)
		{
			case REQ_CARNAME:
			{

			}
			break;
			case REQ_STARTTIME:
			{
				// The picker returns result code 1 with a "Time" extra; any other result leaves
				// the field unchanged.
				if(resultCode==1)
				{
					String StartTime = data.getStringExtra("Time");
					et_DownL_StartTime.setText(StartTime);
				}
				
			}
			break;
			case REQ_ENDTIME:
			{
				if(resultCode==1)
				{
					String EndTime = data.getStringExtra("Time");
					et_DownL_EndTime.setText(EndTime);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message, error or success, first stops the loading animation and hides the
			// overlay.
			iv_Tra_DownL_Loading.clearAnimation();
			lin_Tra_DownL.setVisibility(View.GONE);
			switch (msg.what) 
			{
				case 0:
					Toast.makeText(mContext, "未知错误，请重试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, "查询时间不能超过12小时", Toast.LENGTH_SHORT).show();
					break;
				case 2:
				{

					iv_Tra_DownL_Loading.clearAnimation();
					lin_Tra_DownL.setVisibility(View.GONE);
					// The list in msg.obj is used here only for logging; the next screen gets the
					// data from the application context.
					List<TrackData> list = (List<TrackData>) msg.obj;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The extra is named "VehicleName", but its value is the terminal number of
					// centerVehicle.
					bundle.putString("VehicleName", AppContext.centerVehicle.getTerminalNO());
					intent.putExtras(bundle);
					intent.setClass(mContext, TrackPlayActivity.class);
					startActivity(intent);
					Log.v("JJ","TrackList:"+list.size());
					break;
				}
				case 3:
					Toast.makeText(mContext, "请输入完整的信息", Toast.LENGTH_SHORT).show();
					break;
			}

			super.handleMessage(msg);
		}
	}

	
}
