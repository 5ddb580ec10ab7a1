/*
 * Shows driving-analysis scores and trip statistics for AppContext.centerVehicle, built from its
 * cached travel list or, when that list is null or empty, from a list fetched on a worker thread
 * and stored back on the vehicle. Every UI change goes through Myhandler on the main thread, keyed
 * by msg.what: 0 shows the loading dialog, 1 carries the fetched list, 3 reports a failed fetch,
 * and 2 is one animation tick. updateTravelsStatistics fills the text fields and computes the four
 * scores, then starts a thread that sends ticks 1 to 100 which count each bar, the ring and the
 * stars up to those scores.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.TravelsStatistics;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.widget.CircularProgressDrawable;

import java.io.IOException;
import java.util.List;

public class JiaShiFenXi extends BaseActivity {

	private ImageView iv_Progress, star1, star2, star3, star4, star5;

	private SeekBar sb_Oil, sb_Safety, sb_CheKuang;

	private TextView tv_Tips, tv_OilPoints, tv_SafetyPoints,
			tv_CheKuangPoints, tv_Mileage, tv_OilSum, tv_Speed, tv_TravelTime,
			tv_Shake, tv_OverSpeed, tv_DisCut, tv_Add;

	private Handler mHandler;

	private Context mContext;

	/**
	 * Written by updateTravelsStatistics before the tick thread starts, and read by case 2 of the
	 * handler as the ceilings each display counts up to.
	 */
	private int oilPoint = 0;
	private int safePoint = 0;
	private int chePoint = 0;
	private int avgPoint = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiashifenxi);
		mHandler = new Myhandler();
		mContext = this;
		initViews();
		loadJiaShiFenxi();
	}

	private void loadJiaShiFenxi() {
		final AppContext app = AppContext.getInstance();
		List<Travels> travels = AppContext.centerVehicle.getLast30Travels();

		// With a cached list, statistics are computed at once and no loading dialog is shown.
		if (travels != null && travels.size() > 0) {

			// 车辆的油量统计
			try {
				// Failures are only logged, so the fields stay empty and no animation thread is
				// started.
				TravelsStatistics ts = TravelsStatistics.cal(travels);
				updateTravelsStatistics(ts);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						msg.what = 0;
						// The dialog is shown through the handler because this code runs on the
						// worker thread, not the UI thread.
						mHandler.sendMessage(msg);

						List<Travels> travels = ApiClient.loadTravels(app,
								AppContext.centerVehicle.getTerminalNO(),
								StringUtils.toLast30DayS(),
								StringUtils.toTodayE());
						// 初始化数据到centerVehicle
						AppContext.centerVehicle.setLast30Travels(travels);

						// 更新UI
						Message msg1 = new Message();
						// The list goes back to the UI thread, where the statistics are computed,
						// because views may only be changed there.
						msg1.what = 1;
						msg1.obj = travels;
						mHandler.sendMessage(msg1);

					} catch (AppException e) {
						// Only AppException is caught; message 3 closes the dialog and shows a
						// network-error toast.
						mHandler.sendEmptyMessage(3);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 填充行程统计信息
	private void updateTravelsStatistics(TravelsStatistics ts) {
		tv_Mileage.setText(ts.getMileage() + "KM");
		tv_OilSum.setText(ts.getOilSum() + "L/100KM");
		tv_Speed.setText(ts.getSpeed() + "KM/H");
		tv_TravelTime.setText(ts.getTravelTime() + "h");

		tv_Shake.setText(ts.getShake() + "次");
		tv_OverSpeed.setText(ts.getOverSpeed() + "次");
		tv_DisCut.setText(ts.getDisCut() + "次");
		tv_Add.setText(ts.getAdd() + "次");

		float oilsum = ts.getOilSum();

		// Fuel use in L/100KM maps to a score in bands: 7.9 gives 100, 8.7 gives 90, 11.0 gives
		// 75, and 12.0 or more gives 70.
		if (oilsum < 8.0) {
			oilPoint = 100;
		} else if (oilsum >= 8.0 && oilsum < 8.5) {
			oilPoint = 95;
		} else if (oilsum >= 8.5 && oilsum < 9.0) {
			oilPoint = 90;
		} else if (oilsum >= 9.0 && oilsum < 9.5) {
			oilPoint = 85;
		} else if (oilsum >= 9.5 && oilsum < 10.0) {
			oilPoint = 80;
		} else if (oilsum >= 10.0 && oilsum < 12.0) {
			oilPoint = 75;
		} else {
			oilPoint = 70;
		}

		chePoint = CodeUtil.calOBDCheKuang(AppContext.centerVehicle.getObdBase().Error);
		safePoint = CodeUtil.calOBDCheKuang(AppContext.centerVehicle.getObdBase().Error);
		// Integer division truncates: scores 90, 100 and 100 sum to 290, and 290 / 3 gives 96.
		avgPoint = (oilPoint + chePoint + safePoint) / 3;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends ticks 1 to 100 about 20 ms apart, so each animation takes roughly two
				// seconds; a new Message is created for every tick.
				int i = 0;
				while (i < 100) {
					// 更新UI
					Message msg = new Message();
					msg.what = 2;
					msg.obj = i + 1;
					mHandler.sendMessage(msg);
					i++;
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	// 初始化控件
	private void initViews() {
		iv_Progress = (ImageView) findViewById(R.id.iv_Progress);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);

		tv_Tips = (TextView) findViewById(R.id.tv_Tips);
		tv_OilPoints = (TextView) findViewById(R.id.tv_OilPoints);
		tv_SafetyPoints = (TextView) findViewById(R.id.tv_SafetyPoints);
		tv_CheKuangPoints = (TextView) findViewById(R.id.tv_CheKuangPoints);

		tv_Mileage = (TextView) findViewById(R.id.tv_Mileage);
		tv_OilSum = (TextView) findViewById(R.id.tv_OilSum);
		tv_Speed = (TextView) findViewById(R.id.tv_Speed);
		tv_TravelTime = (TextView) findViewById(R.id.tv_TravelTime);

		tv_Shake = (TextView) findViewById(R.id.tv_Shake);
		tv_OverSpeed = (TextView) findViewById(R.id.tv_OverSpeed);
		tv_DisCut = (TextView) findViewById(R.id.tv_DisCut);
		tv_Add = (TextView) findViewById(R.id.tv_Add);

		sb_Oil = (SeekBar) findViewById(R.id.sb_Oil);
		sb_Safety = (SeekBar) findViewById(R.id.sb_Safety);
		sb_CheKuang = (SeekBar) findViewById(R.id.sb_CheKuang);

		TextView tv_Back = (TextView) findViewById(R.id.tv_Back);
		tv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIHelper.showThreadDialog(mContext, R.anim.loading,
						getString(R.string.msg_loading));
				break;
			case 1:
				try {
					UIHelper.closeThreadDialog();
					List<Travels> list = (List<Travels>) msg.obj;
					TravelsStatistics ts = TravelsStatistics.cal(list);
					updateTravelsStatistics(ts);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				break;
			case 2: {
				// Each bar and label keeps updating only while the tick is at or below its score,
				// so it stops at that score, for example 85 for a fuel score of 85.
				int p = Integer.valueOf(msg.obj.toString());
				
				//油耗进度更新
				if(oilPoint>=p){
					sb_Oil.setProgress(p);
					tv_OilPoints.setText(p + "分");
				}
				
				//安全进度更新
				if(safePoint>=p){
					tv_SafetyPoints.setText(p + "分");
					sb_Safety.setProgress(p);
				}
				
				//车况进度更新
				if(chePoint>=p){
					sb_CheKuang.setProgress(p);
					tv_CheKuangPoints.setText(p + "分");
				}
				
				if (avgPoint >= p) {
					// A new ring drawable is built for every tick up to avgPoint, with the tick
					// shown as its text.
					CircularProgressDrawable drawable = new CircularProgressDrawable.Builder().setRingWidth(
							getResources().getDimensionPixelSize(R.dimen.drawable_ring_size_6))
							.setOutlineColor(
									getResources().getColor(
											android.R.color.darker_gray))
							.setRingColor(
									getResources().getColor(
											R.color.holo_dodgerblue))
							.setCenterColor(
									getResources().getColor(
											R.color.transparent))
							.setContentText(p, 50,
									getResources().getColor(R.color.holo_dodgerblue))
							.create();
					float progress = (float) (p / 100.0);
					drawable.setProgress(progress);
					iv_Progress.setImageDrawable(drawable);
					// Ticks rise one at a time through every band, so stars are lit cumulatively:
					// an average of 75 lights star1 to star3, and star5 needs at least 90.
					if(p>=20&&p<40){
						star1.setImageResource(R.drawable.star);
					}else if(p>=40&&p<60){
						star2.setImageResource(R.drawable.star);
					}else if(p>=60&&p<80){
						star3.setImageResource(R.drawable.star);
					}else if(p>=80&&p<90){
						star4.setImageResource(R.drawable.star);
					}else if(p>=90){
						star5.setImageResource(R.drawable.star);
					}
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
