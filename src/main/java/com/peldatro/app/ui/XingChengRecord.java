/*
 * Shows the trips recorded for one day and totals for them, where the day is the date text in the
 * title bar. onCreate calls initViews, which reads the intent extras, writes a date derived from
 * EndTime into the title and then calls initTravels. The left and right title buttons shift that
 * date by one day and call initTravels again; the right one stops at today. initTravels takes the
 * day, week or month trip list from the shared vehicle in AppContext, keeps the trips whose
 * GpsTime1 falls on the title date, and fills the list and the four statistics labels from them.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.adapter.TravelRecordListAdapter;
import com.peldatro.app.bean.Travels;
import com.peldatro.app.bean.TravelsStatistics;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.common.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 行程记录
 */
public class XingChengRecord extends BaseActivity {
	private Context mContext;

	private TextView tv_Back, tv_Title_L, tv_Title_R,tv_Title_Date,tv_TravelTime,
					tv_Mileage,tv_OilSum,tv_Speed;   //顶部
	private ListView lv_Record;      //行程记录列表
	private String StartTime,EndTime;
	/**
	 * Read from the "DateType" extra, defaulting to 0, and compared against the Utils.DATETYPE
	 * constants; a value matching none of them makes initTravels show an empty list.
	 */
	private int DateType=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingchengrecord);
		mContext=this;
		initViews();
	}



	/**
	 * 时间右移动（+1天）
	 */
	private void dateChangeRight(){
		// The title text is the only record of the day on screen, so the check and the shift below
		// both read it.
		boolean istoday=StringUtils.isToday(tv_Title_Date.getText().toString());
		if(istoday){
			UIHelper.ToastMessage(mContext, "已经是今天啦,您是要穿越吗?",  R.drawable.yiche_tip_face,Toast.LENGTH_LONG);
		}else{
			// For example, if the title shows the day before today, the offset of 1 moves it to
			// today, and the next tap on the right button only shows the toast.
			tv_Title_Date.setText(StringUtils.toDateOffSet(tv_Title_Date.getText().toString(),1));
			initTravels();
		}
	}
	

	private void initTravels(){
		List<Travels> list=new ArrayList<Travels>();
		List<Travels> travels= new ArrayList<Travels>();
		// Any other DateType, such as the custom range, leaves travels as the empty list made
		// above, so no rows are shown.
		if(DateType==Utils.DATETYPEDAY){
			travels = AppContext.getInstance().centerVehicle.getDayTravels();
		}else if(DateType==Utils.DATETYPEWEEK){
			travels = AppContext.getInstance().centerVehicle.getWeekTravels();
		}else if(DateType==Utils.DATETYPEMONTH){
			travels = AppContext.getInstance().centerVehicle.getMonthTravels();
		}
		for(int i=0;i<travels.size();i++){
			System.out.println(travels.get(i).getMileage());
		}
		// Only trips on the same day as the title date are kept, even when the week or month list
		// was loaded.
		for(int i=0;i<travels.size();i++){
			if(StringUtils.isSameday(travels.get(i).getGpsTime1(),tv_Title_Date.getText().toString())){
				list.add(travels.get(i));
			}
		}
		// A new adapter is built on every reload instead of changing the data of the old one.
		TravelRecordListAdapter adapter = new TravelRecordListAdapter(mContext,list);
		lv_Record.setAdapter(adapter);

		TravelsStatistics ts;
		// If cal throws, the error is only printed and the four labels keep the text they had
		// before.
		try {
			ts = TravelsStatistics.cal(list);
			tv_Mileage.setText(String.valueOf(ts.getMileage())+"公里");
			tv_TravelTime.setText(String.valueOf(ts.getTravelTime())+"小时");
			tv_OilSum.setText(String.valueOf(ts.getOilSum())+"L/100KM");
			tv_Speed.setText(String.valueOf(ts.getSpeed())+"KM/H");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

	}



	/**
	 * 时间左移动（-1天）
	 */
	private void dateChangeLeft(){
		// There is no lower bound, so the date can be moved back any number of days.
		tv_Title_Date.setText(StringUtils.toDateOffSet(tv_Title_Date.getText().toString(),-1));
		initTravels();
	}
	
	
	private void initViews(){
		tv_Back = (TextView)findViewById(R.id.tv_Back);
		tv_Title_L = (TextView)findViewById(R.id.tv_Title_L);
		tv_Title_R = (TextView)findViewById(R.id.tv_Title_R);
		tv_Title_Date= (TextView)findViewById(R.id.tv_Title_Date);

		tv_TravelTime= (TextView) findViewById(R.id.tv_TravelTime);
		tv_Mileage= (TextView) findViewById(R.id.tv_Mileage);
		tv_OilSum= (TextView) findViewById(R.id.tv_OilSum);
		tv_Speed= (TextView) findViewById(R.id.tv_Speed);
		
		tv_Back.setOnClickListener(new ButtonClickListener());
		tv_Title_L.setOnClickListener(new ButtonClickListener());
		tv_Title_R.setOnClickListener(new ButtonClickListener());

		StartTime=getIntent().getStringExtra("StartTime");
		EndTime=getIntent().getStringExtra("EndTime");
		DateType=getIntent().getIntExtra("DateType",0);
		// The title must hold a date before initTravels runs, because filtering compares each trip
		// against this text.
		tv_Title_Date.setText(StringUtils.toDateTime(EndTime));

		// lv_Record must be looked up before initTravels, which sets its adapter.
		lv_Record=(ListView) findViewById(R.id.lv_Record);

		initTravels();
	}
	
	/**
	 * Dispatches by view id, so one listener class serves the back button and both date arrows.
	 */
	private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_Back:
				finish();
				break;
			case R.id.tv_Title_L:
				dateChangeLeft();
				break;
			case R.id.tv_Title_R:
				dateChangeRight();
				break;
			default:
				break;
			}
		}
		
	}
}
