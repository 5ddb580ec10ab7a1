/*
 * Shows the home screen for the selected vehicle. A gallery fed by GuideAdapter carries weather,
 * oil price and vehicle cards; three ring gauges count days to the insurance, inspection and
 * maintenance dates; tiles open location, trips, condition, driving and violation screens.
 * Background threads fill the shared static AppContext.centerVehicle and the cached weather and
 * oil, then post numbered messages to MyHandler so views change only on the main thread. A Timer
 * task advances the gallery every 15 seconds and blocks while paused, a helper thread releases it
 * after resume, and onDestroyView stops both.
 */
package com.peldatro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.adapter.GuideAdapter;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.api.HttpHelper;
import com.peldatro.app.bean.Geocode;
import com.peldatro.app.bean.OBDBase;
import com.peldatro.app.bean.Oil;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.TravelsStatistics;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.bean.Weather;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.interfaces.SlideMenuItemClickListener;
import com.peldatro.app.interfaces.SlideMenuListener;
import com.peldatro.app.ui.CheKuang;
import com.peldatro.app.ui.JiaShiFenXi;
import com.peldatro.app.ui.ViolationQueryActivity;
import com.peldatro.app.ui.XingCheng;
import com.peldatro.app.widget.CircularProgressDrawable;
import com.peldatro.app.widget.DateTimePickDialog;
import com.peldatro.app.widget.GuideGallery;
import com.peldatro.app.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarCenterFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Next gallery position, written on the Timer thread by ImageTimerTask just before it posts
	 * that position to the main thread.
	 */
	private int GALLARYPOSITION = 0;
	private GuideGallery mGuideGallery;
	private SlideMenuListener mSlideMenuListener;
	private ImageView iv_Head;
	private View mBaseView;
	private Context mContext;
	private ImageView ic_BaoXian, ic_BaoYang, ic_NianJian;
	private GuideAdapter mGuideAdapter;
	private SlideMenuItemClickListener menuItemClickListener;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * onResume sets this false, and the wake-up thread then releases the carousel once and sets it
	 * true again.
	 */
	public boolean TimerFlaging = false;
	/**
	 * Shared by the Timer thread, the wake-up thread and the main thread; its monitor is the lock
	 * that run() waits on.
	 */
	public ImageTimerTask mImageTimerTask = null;
	private Thread mTimerThread = null;
	private boolean isExit = false;
	/**
	 * Created once per fragment instance, so views rebuilt later schedule their new tasks on the
	 * same timer thread.
	 */
	private Timer autoGallery = new Timer();
	private Handler handler;// 消息处理器
	private AppContext appContext;
	private RelativeLayout rel_Weizhi, rel_Xingcheng, rel_CheKuang, rel_JiaShi,rel_WeiZhang;
	private TextView tv_Address, tv_Xingcheng, tv_CheKuangZhiShu, tv_score;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity; click handlers later cast it to Activity to set transition
		// animations.
		mContext = getActivity();
		handler = new MyHandler();
		appContext = AppContext.getInstance();
		mBaseView = inflater.inflate(R.layout.fragment_center, null);
		// initView must run first: it creates mGuideAdapter, which message 0 from initWeatherOil
		// updates.
		initView();
		initWeatherOil();
		return mBaseView;
	}

	/**
	 * Refreshes weather and oil prices together, at most when the cached weather is dated before
	 * today.
	 */
	private void initWeatherOil() {
		Weather weather = appContext.getWeatherInfo();
		Log.v("JJ", "weather.getDate():" + weather.getDate());
		// For example, weather cached yesterday starts both requests, while weather already cached
		// today skips both, so oil prices are also fetched only once a day.
		if (!StringUtils.isToday(weather.getDate())) {
			Log.v("JJ", "不是今天,要更新天气");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 加载天气
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The city comes from shared preferences, with "广州" as the default; the
						// same value is sent as the province for the oil request.
						params.add(new BasicNameValuePair("location", SharePrefUtil.getString(mContext, "strCity", "广州")));
						params.add(new BasicNameValuePair("output", "json"));
						params.add(new BasicNameValuePair("ak",
								"YOUR_BAIDU_AK"));
						String content = HttpHelper
								._post(
										appContext,
										"http://api.map.baidu.com/telematics/v3/weather?",
										params);
						Weather w = Weather.parse(content);
						// A non-success status keeps the older cached weather, but the oil request
						// and message 0 still go ahead.
						if (w.getStatus().equals("success")) {
							appContext.saveWeatherInfo(w);
						}
						// 加载油价信息
						List<NameValuePair> params1 = new ArrayList<NameValuePair>();
						String city = SharePrefUtil.getString(mContext, "strCity", "广州");
						params1.add(new BasicNameValuePair("province",city));
						params1.add(new BasicNameValuePair("appkey",
								"YOUR_OIL_API_APPKEY"));
						String content1 = HttpHelper
								._post(AppContext.getInstance(),
										"http://api.46644.com/oil/?act=query",
										params1);
						Oil oil = Oil.parse(content1);
						// Oil data is saved without a status check, unlike the weather.
						appContext.saveOilInfo(oil);
						// Reached only when neither request threw; any exception skips the
						// remaining steps and this message, and only prints the stack trace.
						handler.sendEmptyMessage(0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadObdData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	/**
	 * Message codes: 0 means cached weather and oil were refreshed, 1 means OBD data for the
	 * current vehicle arrived, 2 shows the loading dialog, 3 pushes centerVehicle to the
	 * gallery again and 4 ends a failed OBD load. Background threads send these so that views
	 * are touched only on the main thread.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Weather and oil are read back from the AppContext cache, because message 0 carries
			// no data.
			if (msg.what == 0) {
				Weather weather = appContext.getWeatherInfo();
				Oil oil = appContext.getOilInfo();
				mGuideAdapter.updateWeather(weather);
				mGuideAdapter.updateOil(oil);
			} else if (msg.what == 1) {
				UIHelper.closeThreadDialog();
				updateOBDBaseInfo();
			} else if (msg.what == 2) {
				UIHelper.showThreadDialog(mContext, R.anim.loading,
						getString(R.string.msg_loading));
			} else if (msg.what == 3) {
				mGuideAdapter.updateVehicleData(AppContext.centerVehicle);
			} else if (msg.what == 4) {
				UIHelper.closeThreadDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Runs on the main thread for message 1, after LoadObdData has set obdBase, geocode and
	 * monthTravels together on centerVehicle. It relies on all three being present.
	 */
	public void updateOBDBaseInfo() {
		mPullToRefreshView.onHeaderRefreshComplete();
		tv_Address.setText(AppContext.centerVehicle.getGeocode()
				.getDescription());
		tv_CheKuangZhiShu.setText("指数："
				+ CodeUtil.calOBDCheKuang(AppContext.centerVehicle
						.getObdBase().Error));
		// The trip text is stored on the vehicle as youhao before the adapter update, so the
		// gallery card and tv_Xingcheng show the same value.
		String youHao = CodeUtil.calOBDXingCheng(AppContext.centerVehicle
				.getMonthTravels());
		AppContext.centerVehicle.setYouhao(youHao);
		mGuideAdapter.updateVehicleData(AppContext.centerVehicle);
		tv_Xingcheng.setText(youHao);
		int caleScore = caleScore();
		tv_score.setText(caleScore + "分");

	}

	/**
	 * The last sub-scores, written only by caleScore.
	 */
	private int oilPoint, chePoint, safePoint;

	/**
	 * 总分为油耗、车况、安全三项得分的平均值
	 */
	private int caleScore() {
		// If TravelsStatistics.cal throws, ts stays a fresh instance and its default oil sum is
		// scored. With oilsum 9.2 the oil score is 85; with a condition score of 90, both chePoint
		// and safePoint are 90, so the result is (85+90+90)/3 = 88.
		List<Travels> travels = AppContext.centerVehicle.getMonthTravels();
		TravelsStatistics ts = new TravelsStatistics();
		try {
			ts = TravelsStatistics.cal(travels);
		} catch (Exception e) {
			Log.v("JJ", "计算得分的时候出错啦：" + e.toString());
		}
		float oilsum = ts.getOilSum();
		// Bands: below 8 scores 100, then 5 fewer for each 0.5 step up to 10, 75 from 10 to below
		// 12, and 70 otherwise. A NaN fails every comparison and gets 70.
		if (oilsum < 8) {
			oilPoint = 100;
		} else if (oilsum >= 8 && oilsum < 8.5) {
			oilPoint = 95;
		} else if (oilsum >= 8.5 && oilsum < 9) {
			oilPoint = 90;
		} else if (oilsum >= 9 && oilsum < 9.5) {
			oilPoint = 85;
		} else if (oilsum >= 9.5 && oilsum < 10) {
			oilPoint = 80;
		} else if (oilsum >= 10 && oilsum < 12) {
			oilPoint = 75;
		} else {
			oilPoint = 70;
		}
		AppContext.getInstance();
		// chePoint and safePoint come from the same calculation on the same Error value, so they
		// are always equal.
		chePoint = CodeUtil.calOBDCheKuang(AppContext.centerVehicle
				.getObdBase().Error);
		AppContext.getInstance();
		safePoint = CodeUtil.calOBDCheKuang(AppContext.centerVehicle
				.getObdBase().Error);
		// Integer division drops the remainder, so 265/3 gives 88.
		return (oilPoint + chePoint + safePoint) / 3;
	}

	/**
	 * The adapter receives the vehicle as passed in. The gauges use the stored vehicle info
	 * instead whenever the flag keyed by group ID, vehicle name and "isVehicleInfoSave" is true.
	 * Every call ends by starting an OBD load.
	 */
	public void updateVehicleInfo(VehicleData vehicleData) {
		mGuideAdapter.updateVehicleData(vehicleData);
		boolean isSave = SharePrefUtil.getBoolean(appContext, vehicleData.getGroupID() + vehicleData.getVehicleName()+"isVehicleInfoSave", false);
		if(isSave){
			vehicleData = appContext.getVehicleInfo();
		}
		// Each gauge shows its day count from StringUtils.getDateSpan as centre text at size 40
		// and takes a ring colour chosen by CodeUtil from that count.
		int insureDay = StringUtils.getDateSpan(vehicleData.getInsureDate());
		int limiteDay = StringUtils.getDateSpan(vehicleData.getLimitedDate());
		int oilDay = StringUtils.getDateSpan(vehicleData.getOilChangeDate());
		int ringColor = CodeUtil.getColorByProgress(mContext, insureDay);
		CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
				.setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
				.setOutlineColor(getResources()
						.getColor(android.R.color.darker_gray))
				.setRingColor(ringColor)
				.setCenterColor(
						getResources().getColor(R.color.transparent))
				.setContentText(insureDay, 40,
						getResources().getColor(android.R.color.darker_gray))
				.create();
		
		// Progress is (365 − days) / 365. For example, 73 days gives 292/365 = 0.8 and 0 days
		// gives 1.0, while 365 or more gives 0 or a negative value.
		float progress = (float) ((365.0 - insureDay) / 365.0);
		Log.v("JJ","insureDay:"+insureDay+"progress:"+progress);
		drawable.setProgress(progress);
		ic_BaoXian.setImageDrawable(drawable);

		// The same builder settings are reused for the inspection gauge, changing only its day
		// count and colour.
		ringColor = CodeUtil.getColorByProgress(mContext, limiteDay);
		drawable = new CircularProgressDrawable.Builder()
				.setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
				.setOutlineColor(getResources()
						.getColor(android.R.color.darker_gray))
				.setRingColor(ringColor)
				.setCenterColor(
						getResources().getColor(R.color.transparent))
				.setContentText(limiteDay, 40,
						getResources().getColor(android.R.color.darker_gray))
				.create();
		 progress = (float) ((365.0 - limiteDay) / 365.0);
		 Log.v("JJ","limiteDay:"+limiteDay+"progress:"+progress);
		drawable.setProgress(progress);
		ic_NianJian.setImageDrawable(drawable);

		// The maintenance gauge is built the same way from the oil change date.
		ringColor = CodeUtil.getColorByProgress(mContext, oilDay);
		drawable = new CircularProgressDrawable.Builder()
				.setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
				.setOutlineColor(getResources()
						.getColor(android.R.color.darker_gray))
				.setRingColor(ringColor)
				.setCenterColor(
						getResources().getColor(R.color.transparent))
				.setContentText(oilDay, 40,
						getResources().getColor(android.R.color.darker_gray))
				.create();
		 progress = (float) ((365.0 - oilDay) / 365.0);
		 Log.v("JJ","oilDay:"+oilDay+"progress:"+progress);
		drawable.setProgress(progress);
		ic_BaoYang.setImageDrawable(drawable);
		
		LoadObdData();
	}

	/**
	 * Called after a date picker saves the vehicle; it redraws from the stored info rather than
	 * from centerVehicle directly.
	 */
	public void updateVehicleChange() {
		VehicleData vehicleData = appContext.getVehicleInfo();
		updateVehicleInfo(vehicleData);
	}

	
	/**
	 * Makes three blocking calls in order on one background thread: the OBD base, a reverse
	 * geocode, then travels for the range from StringUtils.toMonthS to toTodayE.
	 */
	public void LoadObdData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loading dialog is closed by message 1, which is sent only when the
					// returned terminal matches the current vehicle, or by message 4 on failure.
					handler.sendEmptyMessage(2);
					OBDBase obdBase = ApiClient.loadOBDBase(appContext,
							AppContext.centerVehicle.getTerminalNO());
					Geocode geocode = new Geocode();
					// A zero or negative latitude or longitude skips the lookup and keeps an empty
					// Geocode.
					if(obdBase.Latitude > 0 && obdBase.Longitude > 0){
						geocode = ApiClient.reverseGeocoding(
								appContext, obdBase.Latitude, obdBase.Longitude);
					}
					List<Travels> travels = ApiClient.loadTravels(
							appContext,
							AppContext.centerVehicle.getTerminalNO(),
							StringUtils.toMonthS(), StringUtils.toTodayE());
					Log.v("LoadObdData", "************************************");
					Log.v("LoadObdData", "appContext.centerVehicle.toString()"
							+ AppContext.centerVehicle.toString());
					Log.v("LoadObdData", obdBase.TerminalNO + ":"
							+ geocode.getStreet());
					// maxMileage is Param19 only with a positive position, otherwise an empty
					// string. It is written to centerVehicle and sent as message 3 before the
					// terminal check below.
					String maxMileage = "";
					if(obdBase.Latitude > 0 && obdBase.Longitude > 0){
						maxMileage = obdBase.Param19;
					}
					AppContext.centerVehicle.setMaxMileage(maxMileage);
					Log.v("maxMileage","maxMileage_view:"+maxMileage);
					handler.sendEmptyMessage(3);
					Log.v("LoadObdData", "************************************");
					// Drops the result when centerVehicle changed to another terminal during the
					// load. The three fields are set together before message 1, so
					// updateOBDBaseInfo reads one consistent set.
					if (obdBase.TerminalNO
							.equals(AppContext.centerVehicle.getTerminalNO())) {
						AppContext.centerVehicle.setObdBase(obdBase);
						AppContext.centerVehicle.setGeocode(geocode);
						AppContext.centerVehicle.setMonthTravels(travels);
						handler.sendEmptyMessage(1);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	private void initView() {
		iv_Head = (ImageView) mBaseView.findViewById(R.id.iv_Head);
		iv_Head.setOnClickListener(new ButtonClickListener());
		mPullToRefreshView = (PullToRefreshView) mBaseView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mGuideGallery = (GuideGallery) mBaseView
				.findViewById(R.id.mGuideGallery);
		mGuideGallery.setOnItemClickListener(this);
		// With no vehicle selected yet, a default is taken from AppContext.GroupList. This must
		// happen before the adapter is built from centerVehicle.
		if (AppContext.centerVehicle == null) {
			AppContext.centerVehicle = VehicleData.getDefaultVehicle(null,
					AppContext.GroupList);
		}

		mGuideAdapter = new GuideAdapter(mContext, AppContext.centerVehicle,
				appContext.getWeatherInfo(), appContext.getOilInfo());
		mGuideGallery.setAdapter(mGuideAdapter);
		mGuideGallery.setActivity(this);

		ic_BaoYang = (ImageView) mBaseView.findViewById(R.id.ic_BaoYang);
		ic_NianJian = (ImageView) mBaseView.findViewById(R.id.ic_NianJian);
		ic_BaoXian = (ImageView) mBaseView.findViewById(R.id.ic_BaoXian);
		ic_BaoYang.setOnClickListener(new ButtonClickListener());
		ic_NianJian.setOnClickListener(new ButtonClickListener());
		ic_BaoXian.setOnClickListener(new ButtonClickListener());

		// This starts an OBD load before the text views below are looked up. That works because
		// message 1 is handled on the main thread only after initView returns.
		updateVehicleInfo(AppContext.centerVehicle);

		rel_Weizhi = (RelativeLayout) mBaseView.findViewById(R.id.rel_Weizhi);
		rel_Xingcheng = (RelativeLayout) mBaseView
				.findViewById(R.id.rel_Xingcheng);
		rel_CheKuang = (RelativeLayout) mBaseView
				.findViewById(R.id.rel_CheKuang);
		rel_JiaShi = (RelativeLayout) mBaseView.findViewById(R.id.rel_JiaShi);
		rel_Weizhi.setOnClickListener(new ButtonClickListener());
		rel_Xingcheng.setOnClickListener(new ButtonClickListener());
		rel_CheKuang.setOnClickListener(new ButtonClickListener());
		rel_JiaShi.setOnClickListener(new ButtonClickListener());
		
		rel_WeiZhang = (RelativeLayout) mBaseView.findViewById(R.id.rel_WeiZhang);
		rel_WeiZhang.setOnClickListener(new ButtonClickListener());
		
		tv_Address = (TextView) mBaseView.findViewById(R.id.tv_Address);
		tv_Xingcheng = (TextView) mBaseView.findViewById(R.id.tv_Xingcheng);
		tv_CheKuangZhiShu = (TextView) mBaseView
				.findViewById(R.id.tv_CheKuangZhiShu);
		tv_score = (TextView) mBaseView.findViewById(R.id.tv_score);
		// A new task is created for each view, because a cancelled TimerTask cannot be scheduled
		// again.
		mImageTimerTask = new ImageTimerTask();
		// First run after 15 seconds, then every 15 seconds. Fixed-rate runs held back while the
		// task waits fire in quick succession once it is released.
		autoGallery.scheduleAtFixedRate(mImageTimerTask, 15000, 15000);

		// 定期唤醒被暂停的轮播任务
		mTimerThread = new Thread() {

			@Override
			public void run() {
				// Checks the flag every 1.5 seconds, so a resume releases the carousel within
				// about that long.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						// onDestroyView ends this thread; the next view starts its own
						return;
					}
					// notifyAll needs the same monitor that ImageTimerTask.run holds while it
					// waits.
					synchronized (mImageTimerTask) {
						if (!TimerFlaging) {
							mImageTimerTask.timeCondition = true;
							mImageTimerTask.notifyAll();
							// Set only after a wake-up, so a resume between the check and here
							// is not overwritten.
							TimerFlaging = true;
						}
					}
				}
			}
		};
		mTimerThread.start();
	}

	/**
	 * Must be set before the head icon is tapped, because onClick calls it with no null check.
	 */
	public void setSlideMenuListener(SlideMenuListener listener) {
		this.mSlideMenuListener = listener;
	}

	/**
	 * Must be set before the location tile is tapped, because it is called with no null check.
	 */
	public void setSlideMenuItemListener(SlideMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the wake-up thread release the carousel on its next check.
		TimerFlaging = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Makes the next timer run wait until it is woken.
		mImageTimerTask.timeCondition = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁时结束唤醒线程并取消轮播任务（唤醒可能在等待中的它），重建视图时 initView 重新创建
		mTimerThread.interrupt();
		mImageTimerTask.cancel();
		synchronized (mImageTimerTask) {
			mImageTimerTask.timeCondition = true;
			mImageTimerTask.notifyAll();
		}
	}

	/**
	 * Every view registers its own instance, so each view reuses one Intent across its own clicks.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_Head:
				// Resets the badge to the no-message icon, then opens the slide menu.
				updateHeadImageState(0);
				mSlideMenuListener.onSlide();
				break;
			// Each date picker starts at StringUtils.getToday2. The picked date goes through
			// DateTimePickDialog.splite, is saved onto centerVehicle, and updateVehicleChange then
			// redraws the gauges and starts another OBD load.
			case R.id.ic_BaoYang:
				String initDateTime = StringUtils
						.getToday2();
				String title = "请设置距离下次保养的日期：";
				DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
						mContext, initDateTime, title);
				dateTimePicKDialog.dateTimePicKDialog();
				dateTimePicKDialog
						.setdateChangeListener(new DateTimePickDialog.DChangeListener() {
							@Override
							public void dateChange(String dateTime) {
								VehicleData vd = AppContext.centerVehicle;
								vd.setOilChangeDate(DateTimePickDialog
										.splite(dateTime));
								appContext.saveVehicleInfo(vd);
								updateVehicleChange();
							}
						});
				break;

			case R.id.ic_NianJian:
				String initNianJianTime = StringUtils
						.getToday2();
				String NianJiantitle = "请设置距离下次年检的日期：";
				DateTimePickDialog dateTimePicKDialog_nian = new DateTimePickDialog(
						mContext, initNianJianTime, NianJiantitle);
				dateTimePicKDialog_nian.dateTimePicKDialog();
				dateTimePicKDialog_nian
						.setdateChangeListener(new DateTimePickDialog.DChangeListener() {
							@Override
							public void dateChange(String dateTime) {
								VehicleData vd = AppContext.centerVehicle;
								vd.setLimitedDate(DateTimePickDialog
										.splite(dateTime));
								appContext.saveVehicleInfo(vd);
								updateVehicleChange();
							}
						});
				break;

			case R.id.ic_BaoXian:
				String initBaoXianTime = StringUtils
						.getToday2();
				String BaoXiantitle = "请设置距离下次交保险的日期：";
				DateTimePickDialog dateTimePicKDialog_bao = new DateTimePickDialog(
						mContext, initBaoXianTime, BaoXiantitle);
				dateTimePicKDialog_bao.dateTimePicKDialog();
				dateTimePicKDialog_bao
						.setdateChangeListener(new DateTimePickDialog.DChangeListener() {
							@Override
							public void dateChange(String dateTime) {
								VehicleData vd = AppContext.centerVehicle;
								vd.setInsureDate(DateTimePickDialog
										.splite(dateTime));
								appContext.saveVehicleInfo(vd);
								updateVehicleChange();
							}
						});
				break;
			case R.id.rel_WeiZhang:
				intent.setClass(mContext, ViolationQueryActivity.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.roll_up, R.anim.roll);
				break;
			case R.id.rel_Weizhi:
				// The location tile is handed to the menu listener under its own view id.
				menuItemClickListener.onMenuItemClick(R.id.rel_Weizhi);
				break;
			case R.id.rel_Xingcheng:
				intent.setClass(mContext, XingCheng.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.roll_up, R.anim.roll);
				break;
			case R.id.rel_CheKuang:
				Bundle bundle = new Bundle();
				// The condition screen receives the current OBDBase as a Serializable extra under
				// the key "OBDBase".
				bundle.putSerializable("OBDBase", AppContext.centerVehicle.getObdBase());
				intent.putExtras(bundle);
				intent.setClass(mContext, CheKuang.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.roll_up, R.anim.roll);
				break;
			case R.id.rel_JiaShi:
				intent.setClass(mContext, JiaShiFenXi.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.roll_up, R.anim.roll);
				break;
			}
		}
	}

	/**
	 * A count above zero shows the message badge icon; zero or a negative count shows the plain
	 * icon.
	 */
	public void updateHeadImageState(int count) {
		if (count > 0) {
			iv_Head.setImageResource(R.drawable.ic_action_person_center_has_msg);
		} else {
			iv_Head.setImageResource(R.drawable.ic_action_person_center);
		}
	}

	/**
	 * Runs on the Timer thread. While timeCondition is false it sleeps 100 ms and then waits on
	 * its own monitor, holding the lock throughout. It is woken by the wake-up thread or by
	 * onDestroyView, and an interrupt only loops back to check the flag again.
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Written from the main thread in onPause and onDestroyView and read on the Timer thread.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Selected position 2 posts 3. The gallery itself is changed only by
				// autoGalleryHandler, not on this thread.
				GALLARYPOSITION = mGuideGallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", GALLARYPOSITION);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message 1 animates the gallery to the "pos" value posted by ImageTimerTask; other message
	 * codes are ignored.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mGuideGallery.setSelection(msg.getData().getInt("pos"), true);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int id, long row_id) {
		v.getId();
	}

}
