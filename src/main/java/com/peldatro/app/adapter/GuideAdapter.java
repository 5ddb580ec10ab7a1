/*
 * Feeds a Gallery with three repeating pages (vehicle info, weather and fuel prices), choosing
 * each page by position modulo the layout table and filling it from the VehicleData, Weather and
 * Oil it holds. The update methods replace one of those objects and refresh the views. Tapping the
 * city-switch text on the weather page opens a dialog. Its OK button saves the city and starts a
 * weather request on a worker thread. The worker reports back through mHandler with a code that
 * becomes a refresh and a toast.
 */
package com.peldatro.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.api.HttpHelper;
import com.peldatro.app.bean.Oil;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.bean.Weather;
import com.peldatro.app.bean.WeatherData;
import com.peldatro.app.bean.WeatherIndex;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 指南适配器
 *
 */
public class GuideAdapter extends BaseAdapter {
	/**
	 * Page layouts in display order. getItem and getView pick one with position % ids.length, so
	 * position 4 gives index 1, the weather page.
	 */
	public static Integer[] ids = new Integer[] { R.layout.layout_carinfo,
			R.layout.layout_weather, R.layout.layout_oildaily };
	/**
	 * Data shown on the pages. getView reads these without null checks, so each must be set before
	 * the Gallery draws the page that uses it.
	 */
	private Weather weather;
	private VehicleData vehicleData;
	private Oil oil;
	private Context context;
	/**
	 * Lets the anonymous Handler reach this adapter, since inside it this refers to the Handler.
	 */
	private GuideAdapter self;
	/**
	 * Assigned only by enterSetupContry. The dialog's buttons read it when clicked, and by then
	 * builder.create() has set it.
	 */
	private AlertDialog dialog;
	public GuideAdapter(Context context, VehicleData vehicleData, Weather weather, Oil oil) {
		this.context = context;
		this.self = this;
		this.weather = weather;
		this.oil = oil;
		this.vehicleData = vehicleData;
	}

	public void updateOilSum() {
	}

	/**
	 * Each update method replaces one source object and calls notifyDataSetChanged, so the Gallery
	 * rebinds its visible pages from the new data.
	 */
	public void updateWeather(Weather weather) {
		this.weather = weather;
		this.notifyDataSetChanged();
	}
	public void updateVehicleData(VehicleData vehicleData) {
		this.vehicleData = vehicleData;
		this.notifyDataSetChanged();
	}
	public void updateOil(Oil oil) {
		this.oil = oil;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports an effectively endless count so the Gallery keeps scrolling, repeating the three
		// pages in turn.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return ids[position % ids.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the adapter and runs messages there. This is how the weather worker thread
	 * gets results back onto that thread. Codes: 0 refresh, 1 new weather stored, 2 city not
	 * found, 3 request failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				case 1:
					// Takes the weather that the worker stored in AppContext before it sent code
					// 1, not anything carried in the message.
					Weather weather = AppContext.getInstance().getWeatherInfo();
					self.updateWeather(weather);
					UIHelper.ToastMessage(context, "切换城市成功");
					break;
				case 2:
					UIHelper.ToastMessage(context, "没有这样的城市，请重新输入");
					break;
				case 3:
					UIHelper.ToastMessage(context, "网络异常，请重试");
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex) {
			}
		}
	};

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ids[position % ids.length], null);
			
			// FILL_PARENT on both axes makes each page take the whole Gallery cell.
			Gallery.LayoutParams mParentAndoridLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
			convertView.setLayoutParams(mParentAndoridLayoutParams);
			convertView.setTag(ids);
		}

		// The layout chosen for this position decides which page gets filled.
		if (ids[position % ids.length] == R.layout.layout_weather) {

			TextView tv_ClientCity = (TextView) convertView
					.findViewById(R.id.tv_ClientCity);
			TextView tv_Weather_Date = (TextView) convertView
					.findViewById(R.id.tv_Weather_Date);
			TextView tv_Xiche = (TextView) convertView.findViewById(R.id.tv_Xiche);
			TextView tv_Lvyou = (TextView) convertView.findViewById(R.id.tv_Lvyou);
			TextView tv_WenDu = (TextView) convertView.findViewById(R.id.tv_WenDu);
			TextView tv_Weather = (TextView) convertView
					.findViewById(R.id.tv_Weather);
			
			TextView tv_DianJiQieHuan = (TextView) convertView
					.findViewById(R.id.tv_DianJiQieHuan);

			//接收传过来的值
			tv_ClientCity.setText(weather.getCurrentCity());
			tv_Weather_Date.setText(weather.getDate());
			

			// Tapping this text opens the city dialog. A fresh listener is attached on every bind.
			tv_DianJiQieHuan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//吐出对话框
					enterSetupContry();
				}
			});
			
			// Index entries are matched by exact title, and if a title occurs twice the later one
			// wins. Each entry is shown as its tip and its level joined by a colon.
			for (int i = 0; i < weather.getIndexs().size(); i++) {
				WeatherIndex wi = weather.getIndexs().get(i);
				if (wi.getTitle().equals("洗车")) {
					tv_Xiche.setText(wi.getTipt()+":"+wi.getZs());
				}
				if (wi.getTitle().equals("旅游")) {
					tv_Lvyou.setText(wi.getTipt()+":"+wi.getZs());
				}
			}
			//只显示第一天的天气
			for (int i = 0; i < weather.getWeather_datas().size(); i++) {
				WeatherData wd = weather.getWeather_datas().get(i);
				if (i == 0) {
					tv_WenDu.setText(wd.getTemperature());
					tv_Weather.setText(wd.getWeather());
					
						ImageView iv_weather = (ImageView) convertView.findViewById(R.id.iv_weather);
						// CodeUtil turns the first day's picture URL into a drawable id.
						iv_weather.setImageResource(CodeUtil.getWeatherInt(wd.getDayPictureUrl()));
				}
			}

		} else if (ids[position % ids.length] == R.layout.layout_oildaily) {
			TextView tv_oil90 = (TextView) convertView.findViewById(R.id.tv_oil90);
			TextView tv_oil93 = (TextView) convertView.findViewById(R.id.tv_oil93);
			TextView tv_oil97 = (TextView) convertView.findViewById(R.id.tv_oil97);
			TextView tv_oil10 = (TextView) convertView.findViewById(R.id.tv_oil10);
			
			// Prices are shown as the Oil getters return them. The fourth field, tv_oil10, takes
			// getOil0.
			tv_oil90.setText(oil.getOil90());
			tv_oil93.setText(oil.getOil93());
			tv_oil97.setText(oil.getOil97());
			tv_oil10.setText(oil.getOil0());
			
		} else if (ids[position % ids.length] == R.layout.layout_carinfo) {

			TextView tv_VehicleName = (TextView) convertView
					.findViewById(R.id.tv_VehicleName);
			TextView tv_CarType = (TextView) convertView
					.findViewById(R.id.tv_CarType);
			TextView tv_Mileage = (TextView) convertView
					.findViewById(R.id.tv_Mileage);
			TextView tv_OilSum = (TextView) convertView
					.findViewById(R.id.tv_OilSum);
			
			TextView tv_Model = (TextView) convertView
					.findViewById(R.id.tv_Model);
			
			ImageView iv_Model = (ImageView) convertView.findViewById(R.id.iv_Model);
			
			tv_VehicleName.setText(vehicleData.getVehicleName());
			tv_CarType.setText(vehicleData.getCarType());
			
			
			
			
			// A null mileage would throw at the indexOf below.
			String maxMileage = vehicleData.getMaxMileage();
			
			Log.v("maxMileage", "maxMileage_adapter:"+maxMileage);  
			// The mileage can arrive in scientific notation. "1.5E4" gives from "1.5", after 4 and
			// digits "15", so 4 - 2 + 1 = 3 zeros are added, giving "15000". "1.2345E4" gives
			// "12345" with no padding, and "1.23456E4" gives "12345.6".
			int indexOf = maxMileage.indexOf('E');
			if(indexOf!=-1){//找到了科学计数E
			String from = maxMileage.substring(0,indexOf);
			
			// The exponent must parse as an int, or Integer.valueOf throws NumberFormatException
			// out of getView.
			int after = Integer.valueOf(maxMileage.substring(indexOf+1, maxMileage.length()));
			String Mileage = "";
			
			//去掉小数点后按指数补零
			
			
			String replace = from.replace(".", "");
			int length = replace.length();
			Mileage = replace;
			
			for (int i = 0; i < after-length+1; i++) {
				Mileage = Mileage + "0";
			}
			// More fractional digits than the exponent: the point goes back after after + 1 digits.
			if (after + 1 < length)
				Mileage = replace.substring(0, after + 1) + "." + replace.substring(after + 1);
			
			Log.v("JJ", "from:"+from +"||"+"after:"+after+"||"+"Mileage:"+Mileage);
			
			tv_Mileage.setText("总里程：" + Mileage + "km");
			}else {
				// Without an E the value is shown exactly as received.
				tv_Mileage.setText("总里程：" + vehicleData.getMaxMileage() + "km");
			}
			// Default text, kept when the consumption string is empty.
			String jieguo = "油耗：数据为空";
			String xingCheng = vehicleData.getYouhao();
			// A non-empty value must contain 油. The text from its first occurrence to the end is
			// shown. Without it, indexOf returns -1 and substring throws, and a null value throws
			// at equals.
			if (!(xingCheng.equals("")))
			{
				jieguo = xingCheng.substring(xingCheng.indexOf("油"),xingCheng.length());
			}
			tv_OilSum.setText(jieguo);
			tv_Model.setText(vehicleData.getCarType());
			// 车模型
			iv_Model.setImageResource(CodeUtil.getCarModelInt(vehicleData.getCarType()));
		}
		


		return convertView;
	}
	/**
	 * 弹出对话框，切换城市
	 */
	protected void enterSetupContry() {
		
		// Builds the city dialog from dialog_enter_contry. Both button listeners are wired before
		// the dialog is created and shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		
		View view = View.inflate(this.context, R.layout.dialog_enter_contry, null);
		final EditText city = (EditText)view.findViewById(R.id.et_choice_city);
		Button ok = (Button)view.findViewById(R.id.ok);
		Button cancle = (Button)view.findViewById(R.id.cancle);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed city is saved to preferences before the request runs, so it is
				// stored even when the lookup fails.
				final String strCity = city.getText().toString().trim();
				SharePrefUtil.saveString(context, "strCity", strCity);
				//异步线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request runs off the calling thread, and its outcome reaches the UI
						// only through mHandler messages.
						try{
							//获取天气信息  POST
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("location", strCity));
							params.add(new BasicNameValuePair("output", "json"));
							params.add(new BasicNameValuePair("ak", "YOUR_BAIDU_AK"));
							// Sends location, output format and key as form fields, then parses
							// the JSON reply into a Weather.
							Weather w = Weather.parse(HttpHelper._post(AppContext.getInstance(),"http://api.map.baidu.com/telematics/v3/weather?",params));
							Log.v("JJ", "Weather success:"+w.getStatus());
							Log.v("JJ", "Weather success:"+w.getCurrentCity());
							// Only status "success" counts as a match. Any other status sends 2.
							// Network or parse exceptions send 3.
							if (w.getStatus().equals("success") ) {
								//更新内存缓存
								AppContext.getInstance().saveWeatherInfo(w);
								
								mHandler.sendEmptyMessage(1);
								
							}else{
								mHandler.sendEmptyMessage(2);
							}
						}catch(Exception e){
							e.printStackTrace();
							mHandler.sendEmptyMessage(3);
						}
					}
				}).start();
				// Closes the dialog at once, without waiting for the worker. The result shows up
				// later as a toast from mHandler.
				dialog.dismiss();

			}
		});
		//去掉对话框上下左右的边距
		dialog = builder.create();
		dialog.setView(view,0,0,0,0);
		dialog.show();
	}

}
