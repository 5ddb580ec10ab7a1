/*
 * Shows one of seven vehicle reports, picked by the "table" intent extra, either as a bar chart or
 * as an expandable list with one group per vehicle. Queries run on a worker thread through
 * ApiClient. Each result is a Hashtable from a vehicle key to its record list, posted to
 * MyHandler, which sums or counts the records per day of the month and draws the chart.
 * initGraphicalView builds the list instead when tableORdetail is false. The shared state is flag
 * (which report), dataFlag (which period), vehicleIds and tableORdetail; changing the car or the
 * period calls initData again, while switching between chart and list re-reads stored data through
 * getCacheData.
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
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.adapter.AttenceDetailAdapter;
import com.peldatro.app.adapter.MileageDetailAdapter;
import com.peldatro.app.adapter.PolygonDetailAdapter;
import com.peldatro.app.adapter.RunResultDetailAdapter;
import com.peldatro.app.adapter.StopExceptDetailAdapter;
import com.peldatro.app.adapter.StopsDetailAdapter;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.AttenceItem;
import com.peldatro.app.bean.MileageItem;
import com.peldatro.app.bean.PolygonItem;
import com.peldatro.app.bean.RunResultsItem;
import com.peldatro.app.bean.StopExceptItem;
import com.peldatro.app.bean.StopsItem;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.interfaces.ReportButtonListener;
import com.peldatro.app.interfaces.TableCarChooseListener;
import com.peldatro.app.interfaces.TableCarListCheckListener;
import com.peldatro.app.view.ReportDetailView;
import com.peldatro.app.view.TableCarListView;
import com.peldatro.app.widget.FucusedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.SalesStackedBarChart;

/**
 *报表，里程，停留，越界，行车，未熄火，考勤
 */
public class MileageTableActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created together with the activity on the main thread, so it is bound to the main looper;
	 * the worker thread in getServiceData reaches the views only by posting to it.
	 */
	private MyHandler handler = new MyHandler();
	private TextView tv_Back, tv_choose_car;
	private ReportDetailView costom_view;
	private TextView title;
	/**
	 * Screen size in pixels, read once in initViews and used only to place the car-choice popup.
	 */
	private int screenW;							// 屏幕宽度
	private int screenH;							// 屏幕高度
	private FucusedTextView constom_tv;
	private TextView time_show;
	private TextView btn_Custom;
	private Context mContext;
	private LinearLayout lin;
	private GraphicalView view1;
	private AppContext appContext;
	/**
	 * Today's start and end and the week and month starts, taken once in onCreate; the chart/list
	 * toggle rebuilds its time labels from these instead of recomputing them, and todayE is the
	 * end time for every query with an open end.
	 */
	private String todayS, todayE, weekS, monthS;
	/**
	 * Start and end of the last custom range that passed the checks in onActivityResult, kept so a
	 * car change can repeat the custom query; both stay null until such a range arrives.
	 */
	private String startT,startE;
	/**
	 * Filter handed to SearchStopExcept; switchTable sets it only for reports 5 and 6, so one API
	 * call serves both of them.
	 */
	private String reason = null;
    private VehicleData vd = null;
    /**
     * Report type 1 to 7 (mileage, out-of-bounds, parking, driving, engine left on, power cut,
     * attendance); it selects the API call, the cache key, the handler branch and the detail
     * adapter.
     */
    private int flag = 1;
    /**
     * Current period: 1 today, 2 this week, 3 this month, 4 custom range.
     */
    private int dataFlag = 1;
    /**
     * true draws the bar chart, false the expandable detail list; only the view buttons 5 and 6
     * change it.
     */
    protected boolean tableORdetail = true;
    protected int REQUESTCODE = 30;
	/**
	 * Ids of the selected vehicles, joined with commas for each query; it starts with the centre
	 * vehicle and is edited in place by NodeChecksListener.
	 */
	public List<Integer> vehicleIds = null;

	/**
	 * Vehicle names of the multi-select choice, read only when the choice is confirmed to rewrite
	 * the label.
	 */
	private List<String> VehicleNames=null;
	
	/**
	 * Child rows for the detail list, one inner list per vehicle key; each list render recreates
	 * the outer list, so child index i always belongs to group i.
	 */
	private List<List<MileageItem>> child_M = null;			// 子项里程信息
	private List<List<PolygonItem>> child_P = null;			// 子项越界信息
	private List<List<StopsItem>> child_S = null;			// 子项停车信息
	private List<List<RunResultsItem>> child_R = null;			//子项行车信息
	private List<List<StopExceptItem>> child_EW = null;		//子项 未熄火信息
	private List<List<StopExceptItem>> child_ED = null;		//子项断电信息
	private List<List<AttenceItem>> child_A = null;		//子项 考勤信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		mContext = this;
		// The screen cannot work without the centre vehicle, so a null value shows a toast and
		// closes the activity.
		appContext = AppContext.getInstance();
		todayE=StringUtils.toTodayE();
		vehicleIds = new ArrayList<Integer>();
		VehicleNames = new ArrayList<String>();
		todayS = StringUtils.toTodayS();
		weekS = StringUtils.toWeekS();
		monthS = StringUtils.toMonthS();
		vd = AppContext.centerVehicle;
		lin = (LinearLayout) findViewById(R.id.lin_ReportChart);
		if(vd==null){
			UIHelper.ToastMessage(mContext, "车辆为空");
			this.finish();
			// The return keeps a finishing activity from reaching initViews, which reads
			// vd.getVehicleName().
			return;
		}
		vehicleIds.add(vd.getID());
		// initViews must come before switchTable, because setTitle writes into the title view that
		// initViews looks up.
		initViews();
		// flag has to be set before the first initData, or the query would always fetch the
		// mileage report.
		switchTable();
		// First load covers today; the empty end lets initData use todayE.
		initData(vehicleIds, StringUtils.toTodayS(), "");
	}
	
	
	/**切换table*/
	private void switchTable(){
		// A missing extra gives 1, the mileage report; a number outside 1 to 7 leaves flag at 1
		// and the title as the layout has it.
		int table = this.getIntent().getIntExtra("table", 1);
		switch (table) {
			case 1:
				this.setTitle("里程报表");
				flag=1;
				break;
			case 2:
				this.setTitle("越界报表");
				flag=2;
				break;
			case 3:
				this.setTitle("停车报表");
				flag=3;
				break;
			case 4:
				this.setTitle("行车报表");
				flag=4;
				break;
			case 5:
				this.setTitle("未熄火报表");
				flag=5;
				// The same text is also the suffix of this report's cache key in getCacheData.
				reason="未熄火";
				break;
			case 6:
				this.setTitle("断电报表");	
				flag=6;
				reason="断电";
				break;
			case 7:
				this.setTitle("考勤报表");
				flag=7;
				break;

		default:
			break;
		}
	}

	/**
	 * Turns one report message into a view. what equals the report number for a result and -1 for
	 * a failed request; obj is the Hashtable from vehicle key to that report's records, and each
	 * case casts it to its own item type.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String Title = "您选的车：\n";
			// yValues holds one series per vehicle key; yValue has 150 day slots, and a record
			// whose day number is d goes into slot d - 1.
			List<double[]> yValues = new ArrayList<double[]>();
			double[] yValue = new double[150];

			// Drops the previous chart, list or no-content image before the branch below adds a
			// new one.
			if (lin != null) {
				lin.removeAllViews();
			}
			String xTitle, yTitle;
			// min starts at 31 and falls to the earliest day seen, which the chart uses as its
			// first day; records on days 12 and 9 give 9, and no records leave it at 31.
			int min = 31;
			int max;
			switch (msg.what) {
			/*里程报表*/
			case 1:
				Hashtable<String, List<MileageItem>> mileageItems = (Hashtable<String, List<MileageItem>>) msg.obj;
				Iterator<String> itr = mileageItems.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<MileageItem> list = mileageItems.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						// Mileage on the same day adds up: 20.5 and 14 on day 9 leave yValue[8] at
						// 34.5.
						int day = StringUtils.getDayByString(list.get(i).getTimeBegin());
						if (min > day)
							min = day;
						yValue[day - 1] += list.get(i).getMileage();
						Log.e("JJ", "第" + day + "天对应的公里数:"+ list.get(i).getMileage());
					}
					// An empty list only shows a toast; its series is still added, so the chart is
					// drawn with zero bars.
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				// One slot per series holds CodeUtil.getMax of that series, and getMax over those
				// slots sets the chart's upper bound.
				double[] temp_M = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					double[] values = yValues.get(i);
					temp_M[i] = CodeUtil.getMax(values);
				}
				max = CodeUtil.getMax(temp_M);
				xTitle = "日期";
				yTitle = "各车在对应天的总行程（公里）";
				String[] titles = new String[] { "里程" };
				// yValues is empty only when the table has no keys at all; the no-content image
				// then fills the layout.
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles, xTitle, yTitle,	yValues, min, max, mileageItems);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				// The loading dialog is closed on every result branch, including redraws that come
				// from getCacheData.
				UIHelper.closeThreadDialog();
				break;

			/*越界报表*/
			case 2:
				Hashtable<String, List<PolygonItem>> Polygontable = (Hashtable<String, List<PolygonItem>>) msg.obj;
				itr = Polygontable.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<PolygonItem> list = Polygontable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						int day = StringUtils.getDayByString(list.get(i).getTimeBegin());
						if (min > day)
							min = day;
						// Out-of-bounds sums getPolygonTime per day, labelled on the axis as
						// minutes.
						yValue[day - 1] += list.get(i).getPolygonTime();
						Log.e("JJ", "第" + day + "天对应的越界时间:"+ list.get(i).getPolygonTime());
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_P = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_P[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_P);
				xTitle = "日期";
				yTitle = "各车在对应天的总越界时间（分钟）";
				String[] titles1 = new String[] { "越界" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles1, xTitle, yTitle,yValues, min, max, Polygontable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;

			/*停车报表*/
			case 3:
				Hashtable<String, List<StopsItem>> StopsItemtable = (Hashtable<String, List<StopsItem>>) msg.obj;
				itr = StopsItemtable.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<StopsItem> list = StopsItemtable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						int day = StringUtils.getDayByString(list.get(i).getTimeBegin());
						if (min > day)
							min = day;
						// The parking report also reads getPolygonTime, here from StopsItem, and
						// sums it per day.
						yValue[day - 1] += list.get(i).getPolygonTime();
						Log.e("JJ", "第" + day + "天对应的停车时间:"+ list.get(i).getPolygonTime());
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_S = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_S[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_S);
				xTitle = "日期";
				yTitle = "各车在对应天的停车时间（分钟）";
				String[] titles2 = new String[] { "停车" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles2, xTitle, yTitle,	yValues, min, max, StopsItemtable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;

			/*行车报表*/
			case 4:
				Hashtable<String, List<RunResultsItem>> RunResultsHashtable = (Hashtable<String, List<RunResultsItem>>) msg.obj;
				itr = RunResultsHashtable.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<RunResultsItem> list = RunResultsHashtable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						// Driving records are placed by getTimeRun rather than a begin time and
						// sum their mileage per day.
						int day = StringUtils.getDayByString(list.get(i).getTimeRun());
						if (min > day)
							min = day;
						yValue[day - 1] += list.get(i).getMileage();
						Log.e("JJ", "第" + day + "天对应的行车里程:"+ list.get(i).getMileage());
						Log.e("JJ", "第" + day + "天对应的行车TimeRun()"+ list.get(i).getTimeRun());
						Log.e("JJ", "第" + day + "天对应的行车TimeStop():"+ list.get(i).getTimeStop());
						Log.e("JJ", "第" + day + "天对应的行车TimeRestart():"+ list.get(i).getTimeRestart());
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_RR = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_RR[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_RR);
				xTitle = "日期";
				yTitle = "各车的行车公里数（公里）";
				String[] titles3 = new String[] { "行车" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext,titles3, xTitle, yTitle,	yValues, min, max, RunResultsHashtable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;
			
			/*未熄火报表*/
			case 5:
				Hashtable<String, List<StopExceptItem>> StopExceptHashtable = (Hashtable<String, List<StopExceptItem>>) msg.obj;
				itr = StopExceptHashtable.keySet().iterator();
				
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<StopExceptItem> list = StopExceptHashtable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						int day = StringUtils.getDayByString(list.get(i).getExceptTime());
						if (min > day)
							min = day;
						// Engine-left-on records are counted, not summed: three records on day 4
						// leave yValue[3] at 3.
						yValue[day - 1] += 1;
						Log.e("JJ", "第" + "+ day +"+ "天对应的未熄火次数:"+ list.get(i).getExceptTime());
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_XH = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_XH[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_XH);
				xTitle = "日期";
				yTitle = "停车未熄火次数（次）";
				String[] titles4 = new String[] { "未熄火" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles4, xTitle, yTitle,	yValues, min, max, StopExceptHashtable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;
			
			/*断电报表*/
			case 6:
				Hashtable<String, List<StopExceptItem>> StopHashtable= (Hashtable<String, List<StopExceptItem>>) msg.obj;
				itr = StopHashtable.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<StopExceptItem> list = StopHashtable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						int day = StringUtils.getDayByString(list.get(i).getExceptTime());
						if (min > day)
							min = day;
						// Power-cut records are counted per day the same way, placed by
						// getExceptTime.
						yValue[day - 1] += 1;
						Log.e("JJ", "第 + day + 天对应的公里数:"+ list.get(i).getExceptTime());
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_DD = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_DD[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_DD);
				xTitle = "日期";
				yTitle = "各车在对应天的断电数（次）";
				String[] titles5 = new String[] { "断电" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles5, xTitle, yTitle,	yValues, min, max, StopHashtable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;
			
			/*考勤报表*/
			case 7:
				Hashtable<String, List<AttenceItem>> Attencetable = (Hashtable<String, List<AttenceItem>>) msg.obj;
				itr = Attencetable.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					Title += k + "、";
					List<AttenceItem> list = Attencetable.get(k);
					Log.e("JJ", "解析出来的key:" + k);
					Log.e("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						int day = StringUtils.getDayByString(list.get(i).getTimeBegin());
						if (min > day)
							min = day;
						// Attendance counts one per record on the day of getTimeBegin.
						yValue[day - 1] += 1;
						Log.e("JJ", "第" + day + "天对应:");
					}
					if (list.size()== 0) {
						UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
					}
					yValues.add(yValue);
				}
				double[] temp_K = new double[150];
				for (int i = 0; i < yValues.size(); i++) {
					temp_K[i] = CodeUtil.getMax(yValues.get(i));
				}
				max = CodeUtil.getMax(temp_K);
				xTitle = "日期";
				yTitle = "各车在对应天考勤数（次）";
				String[] titles6 = new String[] { "考勤" };
				if (yValues.size() > 0) {
					initGraphicalView(mContext, titles6, xTitle, yTitle,
							yValues, min, max, Attencetable);
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundResource(R.drawable.no_content);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					lin.addView(imageView, para);
				}
				UIHelper.closeThreadDialog();
				break;
			// No view is added on failure, so the layout stays empty after the clear above.
			case -1:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

		/** 里程数据的图表处理，图例为所选车名 */
		private void processMessageData(Message msg, int min, String title, List<double[]> yValues, double[] yValue) {
			// Same mileage pass as case 1, but the legend is the built title with its last
			// character cut: "您选的车：\nA、B、" becomes "您选的车：\nA、B". min and max are local here, so
			// changes do not reach the caller.
			Hashtable<String, List<MileageItem>> mileageItems = (Hashtable<String, List<MileageItem>>) msg.obj;
			Iterator<String> itr = mileageItems.keySet().iterator();
			while (itr.hasNext()) {
				String k = itr.next();
				title += k + "、";
				List<MileageItem> list = mileageItems.get(k);
				Log.e("JJ", "解析出来的key:" + k);
				Log.e("JJ", "解析出来的list.size():" + list.size());
				for (int i = 0; i < list.size(); i++) {
					int day = StringUtils.getDayByString(list.get(i).getTimeBegin());
					if (min > day)
						min = day;
					yValue[day - 1] += list.get(i).getMileage();
					Log.e("JJ", "第" + day + "天对应的公里数:"+ list.get(i).getMileage());
				}
				if (list.size()== 0) {
					UIHelper.ToastMessage(mContext, "没有为您找到相关信息，请重试");
				}
				yValues.add(yValue);
			}
			double[] temp_M = new double[150];
			for (int i = 0; i < yValues.size(); i++) {
				double[] values = yValues.get(i);
				temp_M[i] = CodeUtil.getMax(values);
			}
			int max = CodeUtil.getMax(temp_M);
			String xTitle = "日期";
			String yTitle = "各车在对应天的总行程（公里）";
			String[] titles = new String[] { title.substring(0, title.length() - 1) };
			if (yValues.size() > 0) {
				initGraphicalView(mContext, titles, xTitle, yTitle, yValues, min, max, mileageItems);
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundResource(R.drawable.no_content);
				ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				lin.addView(imageView, para);
			}
		}
	}

	/**
	 * Draws whatever handleMessage prepared. The type parameter lets each report pass its own
	 * table; in list mode flag decides the cast of each list, so the table must hold the item type
	 * that matches flag.
	 */
	public <T> void initGraphicalView(Context context, String[] titles, String xTitle,
			String yTitle, List<double[]> yValues, int min, int max, Hashtable<String, List<T>> table) {
		ViewGroup.LayoutParams para;
		para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		if (tableORdetail) {
			Log.e("JJ", "加载图表布局");
			SalesStackedBarChart ssbc = new SalesStackedBarChart();
			// min and max from handleMessage set the chart's first day and upper bound.
			view1 = (GraphicalView) ssbc.getView(context, titles, xTitle, yTitle,yValues, min, max);
			if (lin != null) {
				lin.removeAllViews();
			}
			lin.addView(view1, para);
		} else {
			Log.e("JJ", "加载详细列表布局");
			ExpandableListView view2 =new ExpandableListView(mContext);
			// Keys go into group and their rows into the child list in the same loop, so the
			// adapter sees group i and child list i for the same vehicle.
			List<String>  group=new ArrayList<String>();
			switch (flag) {
			case 1:
				// The child list is recreated on each list render, so toggling chart and list
				// again does not append a second copy of the rows.
				child_M = new ArrayList<List<MileageItem>>();
				Iterator<String> itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<MileageItem> list = (List<MileageItem>)table.get(k);
					addInfo_M(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						float mileage=list.get(i).getMileage();
						Log.i("JJ", "里程数是:"+ mileage);
					}
				}
				MileageDetailAdapter mileageDetailAdapter=new MileageDetailAdapter(mContext,group, child_M,flag);
				view2.setAdapter(mileageDetailAdapter);
				break;
				
			case 2:
				child_P = new ArrayList<List<PolygonItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<PolygonItem> list = (List<PolygonItem>)table.get(k);
					addInfo_P(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						float PolygonTime=list.get(i).getPolygonTime();
						Log.i("JJ", "里程数是:"+ PolygonTime);
					}
				}
				PolygonDetailAdapter polygonDetailAdapter=new PolygonDetailAdapter(mContext,group, child_P,flag);
				view2.setAdapter(polygonDetailAdapter);
				break;
				
			case 3:
				child_S = new ArrayList<List<StopsItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<StopsItem> list = (List<StopsItem>)table.get(k);
					addInfo_S(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
					for (int i = 0; i < list.size(); i++) {
						float PolygonTime=list.get(i).getPolygonTime();
						Log.i("JJ", "里程数是:"+ PolygonTime);
					}
				}
				StopsDetailAdapter stopsDetailAdapter=new StopsDetailAdapter(mContext,group, child_S,flag);
				view2.setAdapter(stopsDetailAdapter);
				break;
				
			case 4:
				child_R = new ArrayList<List<RunResultsItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<RunResultsItem> list = (List<RunResultsItem>)table.get(k);
					addInfo_R(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
				}
				RunResultDetailAdapter runResultDetailAdapter=new RunResultDetailAdapter(mContext,group, child_R,flag);
				view2.setAdapter(runResultDetailAdapter);
				break;
				
			case 5:
				child_EW = new ArrayList<List<StopExceptItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<StopExceptItem> list = (List<StopExceptItem>)table.get(k);
					addInfo_EW(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
				}
				StopExceptDetailAdapter stopExceptDetailAdapter=new StopExceptDetailAdapter(mContext,group, child_EW,flag);
				view2.setAdapter(stopExceptDetailAdapter);
				break;
				
			case 6:
				child_ED = new ArrayList<List<StopExceptItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<StopExceptItem> list = (List<StopExceptItem>)table.get(k);
					addInfo_ED(list);
					Log.i("JJ", "解析出来的key:" + k);
					Log.i("JJ", "解析出来的list.size():" + list.size());
				}
				StopExceptDetailAdapter ExceptDetailAdapter=new StopExceptDetailAdapter(mContext,group, child_ED,flag);
				view2.setAdapter(ExceptDetailAdapter);
				break;
				
			case 7:
				child_A = new ArrayList<List<AttenceItem>>();
				itr = table.keySet().iterator();
				while (itr.hasNext()) {
					String k = itr.next();
					group.add(k);
					List<AttenceItem> list = (List<AttenceItem>)table.get(k);
					addInfo_A(list);
				}
				AttenceDetailAdapter detailAdapter=new AttenceDetailAdapter(mContext,group, child_A,flag);
				view2.setAdapter(detailAdapter);
				break;
			}
			// The list replaces any earlier view and is added with default layout parameters,
			// unlike the chart.
			if (lin != null) {
				lin.removeAllViews();
			}
			lin.addView(view2);
		}
	}

	/**
	 * Copies one vehicle's rows into a new list appended to child_M; it needs child_M already
	 * created by initGraphicalView, since the field starts null.
	 */
	private void addInfo_M(List<MileageItem> list) {  
        List<MileageItem> childitem = new ArrayList<MileageItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_M.add(childitem);  
    }
	/**
	 * Same copy for out-of-bounds rows into child_P.
	 */
	private void addInfo_P(List<PolygonItem> list) {  
        List<PolygonItem> childitem = new ArrayList<PolygonItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_P.add(childitem);  
    }
	/**
	 * Same copy for parking rows into child_S.
	 */
	private void addInfo_S(List<StopsItem> list) {  
        List<StopsItem> childitem = new ArrayList<StopsItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_S.add(childitem);  
    }
	/**
	 * Same copy for driving rows into child_R.
	 */
	private void addInfo_R(List<RunResultsItem> list) {
        List<RunResultsItem> childitem = new ArrayList<RunResultsItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_R.add(childitem);  
    }
	/**
	 * Same copy for engine-left-on rows into child_EW.
	 */
	private void addInfo_EW(List<StopExceptItem> list) {  
        List<StopExceptItem> childitem = new ArrayList<StopExceptItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_EW.add(childitem);  
    }
	/**
	 * Same copy for power-cut rows into child_ED; engine-left-on rows use the same item type but a
	 * separate list.
	 */
	private void addInfo_ED(List<StopExceptItem> list) {  
        List<StopExceptItem> childitem = new ArrayList<StopExceptItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_ED.add(childitem);  
    }
	
	/**
	 * Same copy for attendance rows into child_A.
	 */
	private void addInfo_A(List<AttenceItem> list) {  
        List<AttenceItem> childitem = new ArrayList<AttenceItem>();  
        for (int j = 0; j < list.size(); j++) {  
            childitem.add(list.get(j));
        }  
        child_A.add(childitem);  
    }



	/**
	 * 根据传来的时间段和车id ，来 展示图表
	 */
	private void initData(List<Integer> vehicleIds, String startTime,String endTime) {
		System.out.println("startTime:"+startTime+"|||endTime:"+endTime);
		// An empty end means up to now: a start from today shows only its first ten characters,
		// any other start shows start to today's end; a given end is shown as it is.
		if (endTime.equals("")) {
			if(StringUtils.isToday(startTime)){
				setTime(startTime.substring(0, 10));
			}else{
				setTime(startTime.substring(0, 10)+" 到 "+StringUtils.toTodayE());
			}
			
		}else {
			setTime(startTime.substring(0, 10)+" 到 "+ endTime);
		}
		// Ids are joined with commas, so [12, 7, 30] becomes "12,7,30"; with no vehicle selected,
		// the label changes but nothing is queried.
		if (vehicleIds.size() != 0) {
			String ids = String.valueOf(vehicleIds.get(0));
			for (int i = 1; i < vehicleIds.size(); i++) {
				ids += "," + vehicleIds.get(i);
			}
			// An empty end is replaced by todayE, the value fixed in onCreate.
			getServiceData(flag, ids, startTime, endTime.equals("") ? todayE : endTime, reason);
		} else {
			return;
		}
	}

	private void initViews() {
		screenW = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		screenH = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		tv_Back = (TextView) findViewById(R.id.tv_Back);
		tv_choose_car = (TextView) findViewById(R.id.tv_choose_car);
		title = (TextView) findViewById(R.id.title);
		costom_view = (ReportDetailView) findViewById(R.id.costom_view);
		time_show = (TextView) findViewById(R.id.time_show);
		constom_tv = (FucusedTextView) findViewById(R.id.constom_tv);
		// vd is non-null here because onCreate returns before this call when it is null.
		constom_tv.setText("您当前选择的车是：" + vd.getVehicleName());

		tv_Back.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);

		// Period buttons 1 to 3 query fresh data and button 4 asks for a custom range; view
		// buttons 5 and 6 only flip tableORdetail and redraw from getCacheData without a request.
		costom_view.setOnReportListener(new ReportButtonListener() {
			@Override
			public void onReportButtonChange(int type) {
				Intent intent = new Intent(mContext, CustomerTime.class);
				switch (type) {

				/**今天*/
				case 1:
					String todaySt=StringUtils.toTodayS();
					// This label is replaced almost at once by the one initData sets.
					setTime(todaySt+"到"+todayE);
					initData(vehicleIds, todaySt, "");
					dataFlag = 1;
					break;
					
				/**本周*/
				case 2:
					String weekSt=StringUtils.toWeekS();
					setTime(weekSt+"到"+todayE);
					initData(vehicleIds, weekSt, "");
					dataFlag = 2;
					break;
					
				/**本月*/
				case 3:
					String monthSt=StringUtils.toMonthS();
					setTime(monthSt+"到"+todayE);
					initData(vehicleIds, monthSt, "");
					dataFlag = 3;
					break;
					
				/**自定义*/
				case 4:
					// The custom query runs later, in onActivityResult; dataFlag becomes 4 even if
					// no range comes back.
					startActivityForResult(intent, REQUESTCODE);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					dataFlag = 4;
					break;
					
				/**图表*/
				case 5:
					System.out.println("图表");
					tableORdetail = true;
					// Periods 1 to 3 rebuild the label from the start strings fixed in onCreate;
					// the custom period keeps the label already shown.
					switch (dataFlag) {
						case 1:
							setTime(todayS.substring(0, 10) + "到" + todayE);
							getCacheData(flag);
							break;
		
						case 2:
							setTime(weekS.substring(0, 10) + "到" + todayE);
							getCacheData(flag);
							break;
		
						case 3:
							setTime(monthS.substring(0, 10) + "到" + todayE);
							getCacheData(flag);
							break;
		
						case 4:
							getCacheData(flag);
							break;
		
						default:
							break;
					}
					break;
					
				/**详细记录*/
				case 6:
					System.out.println("详细记录");
					tableORdetail = false;
					// Same period handling as the chart toggle; only tableORdetail differs, and
					// handleMessage passes it on to initGraphicalView.
					switch (dataFlag) {
					case 1:
						setTime(todayS.substring(0, 10) + "到" + todayE);
						getCacheData(flag);
						break;

					case 2:
						setTime(weekS.subSequence(0, 10) + "到" + todayE);
						getCacheData(flag);
						break;

					case 3:
						setTime(monthS.substring(0, 10) + "到" + todayE);
						getCacheData(flag);
						break;

					case 4:
						getCacheData(flag);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 1 from the custom-time screen is handled; any other result leaves the
		// data and label as they were.
		if (requestCode == REQUESTCODE && resultCode == 1) {
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");
		
			// 结束时间是否大于今天
			if (StringUtils.getDateSpan(endTime) > 0) {
				setTime("结束时间不能大于今天");
				return;
			}
			
			// 开始或结束时间为空
			if (StringUtils.isEmpty(startTime)
					|| StringUtils.isEmpty(endTime)) {
				setTime("没有选择时间");
				return;
			}
			
			initData(vehicleIds, startTime, endTime);
			// The range is stored only after it passed both checks, so a later car change repeats
			// the last valid range.
			startT=startTime;
			startE=endTime;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes into the title view rather than the window title, so it needs initViews to have run.
	 */
	public void setTitle(String t) {
		this.title.setText(t);
		return;
	}

	/**
	 * The time label shows ranges and also the custom-range error messages.
	 */
	public void setTime(String time) {
		this.time_show.setText(time);
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Back:
			this.finish();
			break;
		case R.id.tv_choose_car:
			// The popup reports ticks and single clicks through NodeChecksListener, which edits
			// vehicleIds and VehicleNames directly; the confirm callback below then re-runs the
			// query.
			final TableCarListView carListView=new TableCarListView(mContext, screenW, screenH, new NodeChecksListener());
			final View set= (((Activity) mContext).findViewById(R.id.set));
			int xoffInPixels;
			int yoffInPixels;
			final int[] locations=new int[2];
			tv_choose_car.getLocationOnScreen(locations);
			// The popup is anchored under the set view, moved right by screenW - 100 and up by
			// screenH - 270 pixels; a 1080 by 1920 screen gives 980 and -1650.
			xoffInPixels=screenW-100;
			yoffInPixels=screenH-270;
			carListView.showAsDropDown(set,xoffInPixels,-yoffInPixels);
			carListView.setChooseConfirmListener(new TableCarChooseListener() {
				
				@Override
				public void onChooseConfirm() {
					// The label is rewritten only when names were collected by ticks; names are
					// joined with 、.
					if(VehicleNames.size()!=0){
						String text = "您已经选择的车是：" + VehicleNames.get(0);
						for (int i = 1; i < VehicleNames.size(); i++) {
							text+="、"+VehicleNames.get(i);
						}
						constom_tv.setText(text);
					}
					// Re-queries for the current period; the custom period runs only when a valid
					// range was accepted before.
					switch (dataFlag) {
						case 1:
							initData(vehicleIds, StringUtils.toTodayS(), "");
							break;
	
						case 2:
							initData(vehicleIds,StringUtils.toWeekS(), "");
							break;
	
						case 3:
							initData(vehicleIds, StringUtils.toMonthS(),"");
							break;
	
						case 4:
							if (!StringUtils.isEmpty(startE)
									&& !StringUtils.isEmpty(startT)) {
								initData(vehicleIds, startT, startE);
							}
							break;
						default:
							break;
					}
				}
				
			});
			break;
			default:
			break;
		}
	}

	/**
	 * Shows the loading dialog, then runs the request on a new thread and posts a single message:
	 * the result with what set to the report number, or -1 when ApiClient throws AppException.
	 */
	public void getServiceData(final int flag, final String vehicleidflags, final String starttime,final String endtime,String reason) {
		UIHelper.showThreadDialog(mContext, R.anim.loading, getString(R.string.msg_loading));
		// 子线程开一个请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {			
				Message msg = new Message();
				try {
					switch (flag) {
					//里程报表
					case 1://(1,里程报表  2，越界报表    3，停车报表   4，行车报表   5,未熄火报表   6，断电报表     7，考勤报表)
						Hashtable<String, List<MileageItem>> searchMileage = ApiClient.SearchMileage(appContext, vehicleidflags, starttime, endtime);
						msg.what = 1;
						msg.obj = searchMileage;
						break;

					//越界报表 
					case 2:
						Hashtable<String, List<PolygonItem>> searchPolygon = ApiClient.SearchPolygon(appContext, vehicleidflags, starttime, endtime);
						msg.what = 2;
						msg.obj = searchPolygon;
						break;

					//停车报表
					case 3:
						Hashtable<String, List<StopsItem>> searchStops = ApiClient.SearchStops(appContext, vehicleidflags, starttime, endtime);
						msg.what = 3;
						msg.obj = searchStops;
						break;

					//行车报表
					case 4:
						Hashtable<String, List<RunResultsItem>> searchRunResults = ApiClient.SearchRunResults(appContext, vehicleidflags, starttime, endtime);
						msg.what = 4;						
						msg.obj = searchRunResults;
						break;

						
					//未熄火报表
					case 5:
						// Reports 5 and 6 share this call; only reason, set in switchTable, tells
						// the two apart, and what tells the handler which one it got.
						Hashtable<String, List<StopExceptItem>> searchStopExcept = ApiClient.SearchStopExcept(appContext, vehicleidflags,reason, starttime, endtime);
						msg.what = 5;
						msg.obj = searchStopExcept;
						break;

					//断电报表
					case 6:
						Hashtable<String, List<StopExceptItem>> stopExcept = ApiClient.SearchStopExcept(appContext, vehicleidflags,reason, starttime, endtime);
						msg.what = 6;
						msg.obj = stopExcept;
						break;

					//考勤报表
					case 7:
						Hashtable<String, List<AttenceItem>> searchAttence = ApiClient.SearchAttence(appContext, vehicleidflags, starttime, endtime);
						msg.what = 7;
						msg.obj = searchAttence;
						break;
						

					default:
						break;
					}
					// The Hashtable travels to the main thread in obj, and the handler casts it by
					// what.
					handler.sendMessage(msg);
				} catch (AppException e) {
					// Message -1 closes the loading dialog and tells of the failure.
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * Redraws the current report from stored text on the caller's thread: it reads the string
	 * under a per-report key through SharePrefUtil, parses it with that item's parse into the same
	 * Hashtable shape a query returns, and posts it to the handler, which then draws chart or list
	 * by tableORdetail.
	 */
	public void getCacheData(int flag) {
		Message msg = new Message();
		String MileageData;
		String PolygonData;
		String StopsData;
		String RunResultsData;
		String StopExceptData;
		String StopExData;
		String AttenceData;
		switch (flag) {
		/**里程*/
		case 1:
			// An empty string is the default when nothing is stored under the key.
			MileageData = SharePrefUtil.getString(appContext,"METHOD_SEARCHMILEAGE", "");
			try {
				Hashtable<String, List<MileageItem>> searchMileage = MileageItem.parse(MileageData);
				msg.what = 1;
				msg.obj = searchMileage;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
			
		/**越界*/
		case 2:
			PolygonData = SharePrefUtil.getString(appContext,"METHOD_SEARCHPOLYGON", "");
			try {
				Hashtable<String, List<PolygonItem>> searchPolygon = PolygonItem.parse(PolygonData);
				msg.what = 2;
				msg.obj = searchPolygon;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
					
		//停车
		case 3:
			StopsData = SharePrefUtil.getString(appContext,"METHOD_SEARCHSTOPS", "");
			try {
				Hashtable<String, List<StopsItem>> searchStops = StopsItem.parse(StopsData);
				msg.what = 3;
				msg.obj = searchStops;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
			
		//行车
		case 4:
			RunResultsData = SharePrefUtil.getString(appContext,"METHOD_SEARCHRUNRESULTS", "");
			try {
				Hashtable<String, List<RunResultsItem>> searchRunResults = RunResultsItem.parse(RunResultsData);
				msg.what = 4;
				msg.obj = searchRunResults;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
			
		/**未熄火*/
		case 5:
			// The key ends with the reason text, which keeps reports 5 and 6 apart although both
			// parse as StopExceptItem.
			StopExceptData = SharePrefUtil.getString(appContext,"METHOD_SEARCHSTOPEXCEPT未熄火", "");
			try {
				Hashtable<String, List<StopExceptItem>> searchStopExcept = StopExceptItem.parse(StopExceptData);
				msg.what = 5;
				msg.obj = searchStopExcept;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
			
		/**断电*/
		case 6:
			StopExData = SharePrefUtil.getString(appContext,"METHOD_SEARCHSTOPEXCEPT断电", "");
			try {
				Hashtable<String, List<StopExceptItem>> searchStopExcept = StopExceptItem.parse(StopExData);
				msg.what = 6;
				msg.obj = searchStopExcept;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		
		/**考勤*/
		case 7:
			AttenceData = SharePrefUtil.getString(appContext,"METHOD_SEARCHATTENCE", "");
			try {
				Hashtable<String, List<AttenceItem>> searchAttence = AttenceItem.parse(AttenceData);
				msg.what = 7;
				msg.obj = searchAttence;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// The message is posted after every branch, and the handler closes the loading dialog when
		// it draws.
		handler.sendMessage(msg);
	}
	 /**
     * 检查可用车
     *
     */
    private class NodeChecksListener implements TableCarListCheckListener {
        /**
         * terminals and ids are parallel lists: the x-th terminal belongs to the x-th id, and its
         * name is looked up in AppContext.GroupList.
         */
        @Override
        public void onNodeChecks(List<String> terminals, List<Integer> ids, boolean checked) {
        	System.out.println("checked:"+checked);
        	for (int i = 0; i < terminals.size(); i++) {
        		System.out.println("第"+i+"个是："+terminals.get(i));
			}
            if(checked){
                for(int x= 0; x< ids.size(); x++){
                	vehicleIds.add(ids.get(x));
                	VehicleNames.add(CodeUtil.getVehicleNameByTerminalNO(terminals.get(x),AppContext.GroupList));
                }
            }else{
                for(int x= 0; x<ids.size(); x++){
                	// ids.get(x) is an Integer, so List.remove(Object) is chosen and the id is
                	// removed by value, not by index.
                	vehicleIds.remove(ids.get(x));
                	VehicleNames.remove(CodeUtil.getVehicleNameByTerminalNO(terminals.get(x),AppContext.GroupList));
                }
            }
        }

		@Override
		public void onNodeClick(String terminal, String vehiclename, int id) {
			System.out.println("vehiclename:" + vehiclename);
    		System.out.println("第terminal个是："+terminal);
    		// An id of 0 is taken as no vehicle and only shows a toast.
    		if(id==0){
    			UIHelper.ToastMessage(mContext, "车为空，请再次选择");
    		}else{
    			if (vehicleIds.size() != 0) {
    	    		// A single click replaces the whole selection: both lists are emptied and only
    	    		// the clicked id is added, so VehicleNames stays empty after it.
    	    		vehicleIds.removeAll(vehicleIds);
    	    		VehicleNames.removeAll(VehicleNames);
    	    	}
    	    	vehicleIds.add(id);
        		constom_tv.setText("您所选的车是："+ CodeUtil.getVehicleNameByTerminalNO(terminal,AppContext.GroupList));
        		// Re-queries at once for the clicked vehicle with the current period, without
        		// waiting for a confirm.
        		switch (dataFlag) {
					case 1:
						initData(vehicleIds, StringUtils.toTodayS(), "");
						break;
	
					case 2:
						initData(vehicleIds,StringUtils.toWeekS(), "");
						break;
	
					case 3:
						initData(vehicleIds, StringUtils.toMonthS(),"");
						break;
	
					case 4:
						if (!StringUtils.isEmpty(startE)&& !StringUtils.isEmpty(startT)) {
							initData(vehicleIds, startT, startE);
						}
						break;
					default:
						break;
				}
    		}
		}
		
    }
}
