/*
 * Shows a menu of report rows plus a head icon. Tapping a row opens MileageTableActivity with an
 * integer "table" extra that says which row was tapped. Tapping the head icon resets its image and
 * asks the registered SlideMenuListener to slide the menu. onCreateView inflates the layout, and
 * every clickable view reports to the single onClick. setSlideMenuListener may be called before or
 * after the view exists, but head taps do nothing while no listener is set.
 */
package com.peldatro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldatro.app.R;
import com.peldatro.app.interfaces.SlideMenuListener;
import com.peldatro.app.ui.MileageTableActivity;

/**
 * 
 * 
 * 历史报表Fragment
 * 
 */
public class ReportsFragment extends Fragment implements View.OnClickListener {
	/** 上下文 */
	private Context mContext;
	/** 滑动菜单状态监听 */
	private SlideMenuListener mSlideMenuListener;
	/** 基础View */
	private View mBaseView;
	/** 车辆头像 */
	private ImageView iv_Head;
	private RelativeLayout rel_Mileage;//里程报表
	private RelativeLayout rel_YueJie;//月结报表
	private RelativeLayout rel_TingChe;//停车报表
	private RelativeLayout rel_XingChe;//行车报表
	private RelativeLayout rel_WeiXiHuo;//违禧报表
	private RelativeLayout rel_DuanDian;
	private RelativeLayout rel_KaoQin;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept here and later cast to Activity in onClick, so clicks assume
		// the fragment was created while attached.
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_report, null);
		// initView reads mBaseView, so it must run after the inflate above or every findViewById
		// would fail.
		initView();
		return mBaseView;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		iv_Head = (ImageView) mBaseView.findViewById(R.id.iv_Head);
		iv_Head.setOnClickListener(this);
		rel_Mileage=(RelativeLayout) mBaseView.findViewById(R.id.rel_Mileage);
		rel_YueJie=(RelativeLayout) mBaseView.findViewById(R.id.rel_YueJie);
		rel_TingChe=(RelativeLayout) mBaseView.findViewById(R.id.rel_TingChe);
		rel_XingChe=(RelativeLayout) mBaseView.findViewById(R.id.rel_XingChe);
		rel_WeiXiHuo=(RelativeLayout) mBaseView.findViewById(R.id.rel_WeiXiHuo);
		rel_DuanDian=(RelativeLayout) mBaseView.findViewById(R.id.rel_DuanDian);
		rel_KaoQin=(RelativeLayout) mBaseView.findViewById(R.id.rel_KaoQin);
		
		rel_Mileage.setOnClickListener(this);
		rel_YueJie.setOnClickListener(this);
		rel_TingChe.setOnClickListener(this);
		rel_XingChe.setOnClickListener(this);
		rel_WeiXiHuo.setOnClickListener(this);
		rel_DuanDian.setOnClickListener(this);
		rel_KaoQin.setOnClickListener(this);
	}

	/**
	 * The listener may stay null; onClick then ignores head-icon taps entirely.
	 */
	public void setSlideMenuListener(SlideMenuListener listener) {
		mSlideMenuListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_Head) {
			if (mSlideMenuListener != null) {
				// Passing 0 shows the plain icon, clearing any message marker, before the menu
				// slides.
				updateHeadImageState(0);
				mSlideMenuListener.onSlide();
			}
		}
		// One intent serves every row; the switch only adds the number and starts it, so an id not
		// listed, such as iv_Head, starts nothing.
		Intent intent=new Intent(mContext, MileageTableActivity.class);
		switch (v.getId()) {
		case R.id.rel_Mileage:
			// Rows map to numbers in field order: rel_Mileage 1, rel_YueJie 2, rel_TingChe 3,
			// rel_XingChe 4, rel_WeiXiHuo 5, rel_DuanDian 6, rel_KaoQin 7.
			intent.putExtra("table", 1);
			startActivity(intent);
			break;
		case R.id.rel_YueJie:
			intent.putExtra("table", 2);
			startActivity(intent);
			break;
		case R.id.rel_TingChe:
			intent.putExtra("table", 3);
			startActivity(intent);
			break;
		case R.id.rel_XingChe:
			intent.putExtra("table", 4);
			startActivity(intent);
			break;
		case R.id.rel_WeiXiHuo:
			intent.putExtra("table", 5);
			startActivity(intent);
			break;
		case R.id.rel_DuanDian:
			intent.putExtra("table", 6);
			startActivity(intent);
			break;
		case R.id.rel_KaoQin:
			intent.putExtra("table", 7);
			startActivity(intent);
			break;
		}
		((Activity)mContext).overridePendingTransition(R.anim.roll_up,R.anim.roll);
	}
	/**
	 * 更新监听状态
	 */
	public void updateHeadImageState(int count) {
		// Any positive count selects the has-message icon; zero or a negative count selects the
		// plain one.
		if (count > 0) {
			iv_Head.setImageResource(R.drawable.ic_action_person_center_has_msg);
		} else {
			iv_Head.setImageResource(R.drawable.ic_action_person_center);
		}
	}

}
