/*
 * Shows trip statistics for the center vehicle over a date range picked in a DateChangeTitle
 * header. The header calls onDateChange. Day, week and month use trip lists cached on
 * AppContext.centerVehicle and load from ApiClient only when that cache is null or empty, storing
 * what they load. The custom type asks through a dialog, opens CustomerTime for a result, and
 * loads the range it returns. Loads run on a worker thread that posts to MyHandler to show the
 * dialog, show the computed TravelsStatistics or report an error, and the record button passes the
 * current range and type to XingChengRecord.
 */
package com.peldatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.TravelsStatistics;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.interfaces.DateChangeListener;
import com.peldatro.app.view.DateChangeTitle;
import com.peldatro.app.common.Utils;

import java.io.IOException;
import java.util.List;

/**
 * 行程
 * 
 */
public class XingCheng extends Activity implements DateChangeListener {
	
	private Context mContext;
	/**
	 * A MyHandler made in onCreate; worker threads post to it.
	 */
	private Handler mHandler;
	
	private TextView XingChengShu;
	private TextView XingSHiLiCheng;
	private TextView XingShiShiChang;
	private TextView ZongYouHao;
	private TextView ZongHaoYouFei;
	private TextView MeiGongLiYouFei;
	private TextView PingJunSuDu;
	private TextView PingJunYouHao;
	private TextView count_OverSpeed;
	private TextView count_Shake;
	private TextView count_Add;
	private TextView count_DisCut;
	
	private TextView tv_Text;
	private DateChangeTitle mDateChangeTitle;
	private Button btn_Record;
	private TextView tv_Back;
	
	/**
	 * The last range handed to a load; the record button forwards both values.
	 */
	private String StartTime;
	private String EndTime;
	/**
	 * 0, 1 and 2 select the day, week and month caches on centerVehicle. 3 opens the custom range
	 * picker and is always loaded, since each custom range differs.
	 */
	private int DateType = 0;
	/**
	 * onActivityResult acts only on this request code with result code 1.
	 */
	private int REQUESTCODE = 40;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingcheng);
		mContext = this;
		mHandler = new MyHandler();
		initViews();
	}

	private void initViews() {
		XingChengShu = (TextView) findViewById(R.id.XingChengShu);
		XingSHiLiCheng = (TextView) findViewById(R.id.XingSHiLiCheng);
		XingShiShiChang = (TextView) findViewById(R.id.XingShiShiChang);
		ZongYouHao = (TextView) findViewById(R.id.ZongYouHao);
		ZongHaoYouFei = (TextView) findViewById(R.id.ZongHaoYouFei);
		MeiGongLiYouFei = (TextView) findViewById(R.id.MeiGongLiYouFei);
		PingJunSuDu = (TextView) findViewById(R.id.PingJunSuDu);
		PingJunYouHao = (TextView) findViewById(R.id.PingJunYouHao);
		
		count_OverSpeed = (TextView) findViewById(R.id.count_OverSpeed);
		count_Shake = (TextView) findViewById(R.id.count_Shake);
		count_Add = (TextView) findViewById(R.id.count_Add);
		count_DisCut = (TextView) findViewById(R.id.count_DisCut);
		tv_Text = (TextView) findViewById(R.id.tv_Text);
		
		mDateChangeTitle = (DateChangeTitle) findViewById(R.id.mDateChangeTitle);
		// Set before init so any date change init reports reaches onDateChange.
		mDateChangeTitle.setDateChangeListener(this);
		// Once, here: run again in onResume it replaced a custom range with the month's figures.
		mDateChangeTitle.init();
		tv_Back = (TextView) findViewById(R.id.tv_Back);
		tv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				XingCheng.this.finish();
			}
		});
		btn_Record = (Button) findViewById(R.id.btn_Record);
		btn_Record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For the custom type before a range is chosen, the extras still hold the
				// previously loaded range.
				Intent intent = new Intent();
				intent.putExtra("StartTime", StartTime);
				intent.putExtra("EndTime", EndTime);
				intent.putExtra("DateType", DateType);
				intent.setClass(mContext, XingChengRecord.class);
				startActivity(intent); 
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Nothing reloads here, so coming back shows the figures last displayed.
		super.onResume();
	}
	
	@Override
	public void onDateChange(int DateType, String StartTime, String EndTime) {
		Log.v("JJ", "StartTime:" + StartTime + "----EndTime:" + EndTime + "-----DateType:" + DateType);
		this.DateType = DateType;
		// For 3 the fields keep the range last loaded until onActivityResult stores the range
		// chosen there.
		if (DateType == Utils.DATETYPECUSTOM) {
			getCustomTime();
		}else{
			this.StartTime = StartTime;
			this.EndTime = EndTime;
			continueOnDataChange(DateType, StartTime, EndTime);
		}
	}

	/**
	 * For the custom type no cache branch matches, so travels stays null and the range is always
	 * loaded and never cached. An empty cached list counts as missing, so a day, week or month
	 * with no trips is loaded again each time.
	 */
	private void continueOnDataChange(final int DateType, final String StartTime, final String EndTime) {
		System.out.println("DateType :" + DateType);
		final AppContext app = AppContext.getInstance();
		
		List<Travels> travels = null;
		
		if (DateType == Utils.DATETYPEDAY) {
			travels = AppContext.centerVehicle.getDayTravels();
		}else if (DateType == Utils.DATETYPEWEEK) {
			travels = AppContext.centerVehicle.getWeekTravels();
		}else if (DateType == Utils.DATETYPEMONTH) {
			travels = AppContext.centerVehicle.getMonthTravels();
		}
		
		if (travels==null||travels.size()<=0) {
			// Message 0 goes first so the dialog shows while the request is in flight.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						msg.what = 0;
						mHandler.sendMessage(msg);
						
						// The loaded list is stored in the cache for its type before message 1, so
						// the next pick of the same type skips the network; parameters are final
						// so the thread can use them.
						List<Travels> travels = ApiClient.loadTravels(app,AppContext.centerVehicle.getTerminalNO(), StartTime, EndTime);
						if (DateType == Utils.DATETYPEDAY) {
							AppContext.centerVehicle.setDayTravels(travels);
						} else if (DateType == Utils.DATETYPEWEEK) {
							AppContext.centerVehicle.setWeekTravels(travels);
						} else if (DateType == Utils.DATETYPEMONTH) {
							AppContext.centerVehicle.setMonthTravels(travels);
						}
						
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.obj = travels;
						mHandler.sendMessage(msg1);
					} catch (AppException e) {
						// On failure the cache is left untouched and message 2 closes the dialog.
						mHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}
			}).start();
			
		}else{
			
			// A cache hit computes the statistics on the main thread with no dialog; an error is
			// only logged and the previous figures stay.
			try {
				TravelsStatistics ts = TravelsStatistics.cal(travels);
				updateTravelsStatistics(ts);
			} catch (IOException | AppException e) {
				Log.v("JJ", e.toString());
			}
		}
	}

	/**
	 * The positive button opens CustomerTime for a result; the negative one only closes the
	 * dialog, leaving DateType at 3 and the fields on the previous range.
	 */
	private void getCustomTime() {
		UIHelper.showChooseDialog(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("arg1:" + which);
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(mContext, CustomerTime.class);
					startActivityForResult(intent, REQUESTCODE);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					dialog.dismiss();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == REQUESTCODE && resultCode == 1) {
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");
			// A positive StringUtils.getDateSpan for the end rejects the range before anything is
			// stored.
			if (StringUtils.getDateSpan(endTime)>0) {
				UIHelper.ToastMessage(mContext, "时间不能选择大于今天");
				return ;
			}
			if (StringUtils.isEmpty(startTime)||StringUtils.isEmpty(endTime)) {
				UIHelper.ToastMessage(mContext, "没有选择时间");
				return ;
			}
			// The label shows the first ten characters of the start, a dash, then the end as
			// given.
			tv_Text.setText(startTime.substring(0, 10) + "-" + endTime);
			StartTime = startTime;
			EndTime = endTime;
			// DateType is still 3 from onDateChange, so this range is loaded without a cache.
			continueOnDataChange(DateType, startTime, endTime);
		}
		// Called for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示行程统计结果
	 * @param ts
	 */
	public void updateTravelsStatistics(TravelsStatistics ts) {
		XingChengShu.setText(ts.getCount() + "");
		XingSHiLiCheng.setText(ts.getMileage() + "");
		XingShiShiChang.setText(ts.getTravelTime() + "");
		ZongYouHao.setText(ts.getOil() + "");
		ZongHaoYouFei.setText(ts.getCost() + "");
		MeiGongLiYouFei.setText(ts.getCostSum() + "");
		PingJunSuDu.setText(ts.getSpeed() + "");
		PingJunYouHao.setText(ts.getOilSum() + "");
		
		count_OverSpeed.setText(ts.getOverSpeed()+ "");
		count_Shake.setText(ts.getShake() + "");
		count_Add.setText(ts.getAdd() + "");
		count_DisCut.setText(ts.getDisCut() + "");
	}

	/**
	 * Created in onCreate without a Looper, so messages are handled on the main thread. Message 0
	 * shows the loading dialog. Message 1 carries the loaded list in obj, closes the dialog and
	 * shows its statistics. Message 2 closes the dialog and tells of a failed load.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIHelper.showThreadDialog(mContext, R.anim.loading, getString(R.string.msg_loading));
				break;
			case 1:
				try {
					UIHelper.closeThreadDialog();
					@SuppressWarnings("unchecked")
					List<Travels> list = (List<Travels>) msg.obj;
					TravelsStatistics ts = TravelsStatistics.cal(list);
					updateTravelsStatistics(ts);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				break;
			}
			super.handleMessage(msg);
		}
	}
}
