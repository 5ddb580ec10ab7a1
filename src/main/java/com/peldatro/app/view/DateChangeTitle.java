/*
 * Compound tab bar with four tabs for day, week, month and a custom range. initView inflates the
 * layout and takes the first four children of lllayout as the tabs in that order. A click disables
 * the tapped tab and enables the others, colours its label, shows its range text and reports the
 * date type with start and end strings to the DateChangeListener. init selects the month tab, so
 * setDateChangeListener must be called before init or that first report is lost.
 */
package com.peldatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.interfaces.DateChangeListener;
import com.peldatro.app.common.Utils;

/**
 * 日，周，月，自定义
 * Tab切换器
 */
public class DateChangeTitle extends LinearLayout {
	private TextView btn_Day,btn_Week,btn_Month,btn_Custom,tv_Text;
	private LinearLayout[] mTopTabs;
	/**
	 * Stays null until setDateChangeListener; every report checks it, so clicks before that only
	 * update the bar itself.
	 */
	private DateChangeListener dateChangeListener=null;      //时间切换监听器
	private Context mContext;
	
	public DateChangeTitle(Context context)
	{
		super(context);
		this.mContext=context;
		initView();
	}

	public DateChangeTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	public void setDateChangeListener(
			DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	private void initView()
	{
		LayoutInflater.from(mContext).inflate(R.layout.layout_date_title, this);
		
		btn_Day = (TextView) findViewById(R.id.btn_Day);  //日
		btn_Week = (TextView) findViewById(R.id.btn_Week);  //周
		btn_Month = (TextView) findViewById(R.id.btn_Month);   //月
		btn_Custom = (TextView) findViewById(R.id.btn_Custom);  //自定义
		tv_Text = (TextView) findViewById(R.id.tv_Text);  //时间范围文本
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lllayout);
		// The array index is the tab position: 0 day, 1 week, 2 month, 3 custom, so the child
		// order in the layout must match.
		mTopTabs = new LinearLayout[4];
		for (int i = 0; i < 4; i++)
		{
			mTopTabs[i] = (LinearLayout) linearLayout.getChildAt(i);
			mTopTabs[i].setEnabled(true);
			mTopTabs[i].setOnClickListener(new TopTabClickListener());
			mTopTabs[i].setTag(i);
		}
		// Tab 0 starts disabled but its label is not coloured; init later selects tab 2, which
		// enables tab 0 again.
		mTopTabs[0].setEnabled(false);
	}
	
	public void init(){
		// performClick calls the listener at once, so the month range is sent before init returns.
		mTopTabs[2].performClick();
	}
	
	/**
	 * 被点击Tab的事件(日、周、月、自定义)
	 */
	private class TopTabClickListener implements OnClickListener
	{
		public void onClick(View v)
		{
			// The tapped tab is found by comparing view ids, so the four tabs need distinct ids; a
			// disabled view gets no touch clicks, so tapping the selected tab again does nothing.
			for (int i = 0; i < 4; i++)
			{
				if (mTopTabs[i].getId() == v.getId())
				{
					mTopTabs[i].setEnabled(false);
					if(i==0){
						btn_Day.setTextColor(getResources().getColor(R.color.style1));
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(Color.BLACK);
						tv_Text.setText(StringUtils.toTodayWithOutTime());
						if(dateChangeListener!=null){
							dateChangeListener.onDateChange(Utils.DATETYPEDAY, StringUtils.toTodayS(), StringUtils.toTodayE());
						}
					}else if(i==1){
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(getResources().getColor(R.color.style1));
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(Color.BLACK);
						tv_Text.setText(StringUtils.toWeekWithOutTime());
						if(dateChangeListener!=null){
							// The week and month ranges both end at toTodayE, so each runs from
							// its start up to the end of today.
							dateChangeListener.onDateChange(Utils.DATETYPEWEEK, StringUtils.toWeekS(), StringUtils.toTodayE());
						}
					}else if(i==2){
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(getResources().getColor(R.color.style1));
						btn_Custom.setTextColor(Color.BLACK);
						tv_Text.setText(StringUtils.toMonthOutTime());
						if(dateChangeListener!=null){
							dateChangeListener.onDateChange(Utils.DATETYPEMONTH, StringUtils.toMonthS(), StringUtils.toTodayE());
						}
					}else{
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(getResources().getColor(R.color.style1));
						tv_Text.setText("自定义时间");
						if(dateChangeListener!=null){
							// The custom tab sends empty start and end strings, so the receiver
							// has to obtain the range itself.
							dateChangeListener.onDateChange(Utils.DATETYPECUSTOM,"","");
						}
					}
				} else
				{
					mTopTabs[i].setEnabled(true);
				}
			}
		}
	}


	
}
