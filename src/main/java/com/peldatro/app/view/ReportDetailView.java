/*
 * Builds a report header and footer of tabs by inflating layout_report_detail into this
 * RelativeLayout. There are four top tabs (day, week, month, custom) and two bottom tabs (chart,
 * list). A click disables the clicked tab, re-enables its siblings, colours its label with style1
 * and the others black, then sends a code to the ReportButtonListener: 1 to 4 for the top tabs and
 * 5 to 6 for the bottom tabs. setOnReportListener must be called before any tab is clicked.
 */
package com.peldatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.interfaces.ReportButtonListener;

public class ReportDetailView extends RelativeLayout {
	private Context mContext;
	private LinearLayout[] mTopTabs;
	private LinearLayout[] mBottomTabs;
	private TextView btn_Day;
	private TextView btn_Week;
	private TextView btn_Month;
	private TextView btn_Custom;

	private TextView btn_Chart;
	private TextView btn_ListView;

	/**
	 * Stays null until setOnReportListener is called, and both click handlers use it without a
	 * check.
	 */
	private ReportButtonListener ButtonListener;

	public void setOnReportListener(ReportButtonListener listener) {
		ButtonListener = listener;
	}

	public ReportDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		initView();
	}

	public ReportDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ReportDetailView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * All three constructors call this, so every way of creating the view ends up with the same
	 * tabs.
	 */
	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.layout_report_detail, this, true);

		btn_Day = (TextView) findViewById(R.id.btn_Day);
		btn_Week = (TextView) findViewById(R.id.btn_Week);
		btn_Month = (TextView) findViewById(R.id.btn_Month);
		btn_Custom = (TextView) findViewById(R.id.btn_Custom);

		LinearLayout lin_Tab = (LinearLayout) findViewById(R.id.lllayout);

		mTopTabs = new LinearLayout[4];

		for (int i = 0; i < 4; i++) {
			// Expects the first four children of lllayout to be LinearLayouts.
			mTopTabs[i] = (LinearLayout) lin_Tab.getChildAt(i);
			mTopTabs[i].setEnabled(true);
			mTopTabs[i].setOnClickListener(new TopTabClickListener());
			mTopTabs[i].setTag(i);
		}

		// The disabled state marks the selected tab, so Day starts out selected, but no callback
		// fires for that initial choice.
		mTopTabs[0].setEnabled(false);
		
		////底部Tab
		btn_Chart = (TextView) findViewById(R.id.btn_Chart);
		btn_ListView = (TextView) findViewById(R.id.btn_ListView);
		
		mBottomTabs = new LinearLayout[2];
		
		LinearLayout lin_bottom_Tab = (LinearLayout) findViewById(R.id.lin_bottom_Tab);

		for (int j = 0; j < 2; j++) {
			mBottomTabs[j] = (LinearLayout) lin_bottom_Tab.getChildAt(j);
			mBottomTabs[j].setEnabled(true);
			mBottomTabs[j].setOnClickListener(new BottomTabClickListener());
			mBottomTabs[j].setTag(j);
		}

		mBottomTabs[0].setEnabled(false);
		
	}



	private class TopTabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < 4; i++) {
				// Tabs are matched by view id, not by the tag, so each child in the layout needs
				// its own distinct id.
				if (mTopTabs[i].getId() == v.getId()) {
					mTopTabs[i].setEnabled(false);
					if (i == 0) {
						btn_Day.setTextColor(getResources().getColor(
								R.color.style1));
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(Color.BLACK);
					} else if (i == 1) {
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(getResources().getColor(
								R.color.style1));
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(Color.BLACK);
					} else if (i == 2) {
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(getResources().getColor(
								R.color.style1));
						btn_Custom.setTextColor(Color.BLACK);
					} else {
						btn_Day.setTextColor(Color.BLACK);
						btn_Week.setTextColor(Color.BLACK);
						btn_Month.setTextColor(Color.BLACK);
						btn_Custom.setTextColor(getResources().getColor(
								R.color.style1));
					}
					// Sends the tab index plus one; for example, Month at index 2 sends 3.
					ButtonListener.onReportButtonChange(i + 1);
				} else {
					mTopTabs[i].setEnabled(true);
				}
			}
		}
	}

	
	private class BottomTabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < 2; i++) {
				if (mBottomTabs[i].getId() == v.getId()) {
					mBottomTabs[i].setEnabled(false);
					if (i == 0) {
						btn_Chart.setTextColor(getResources().getColor(
								R.color.style1));
						btn_ListView.setTextColor(Color.BLACK);
					} else {
						btn_Chart.setTextColor(Color.BLACK);
						btn_ListView.setTextColor(getResources().getColor(
								R.color.style1));
					}
					// The codes are offset by 5 so they never clash with the top tabs: Chart sends
					// 5 and List sends 6.
					ButtonListener.onReportButtonChange(i+5);
				} else {
					mBottomTabs[i].setEnabled(true);
				}
			}
		}
	}
}
