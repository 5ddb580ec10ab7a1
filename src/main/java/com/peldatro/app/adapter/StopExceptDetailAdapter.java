/*
 * Feeds an ExpandableListView with one group per vehicle plate number. Each group holds
 * StopExceptItem rows showing the exception reason, its time and its position. Data comes in
 * through the constructor or ChangeAdapterList as two parallel lists: entry i of the child list
 * holds the rows for the plate at entry i of the group list. Group and child rows reuse the
 * mileage layouts, so each child bind hides the fields it does not use and shows its own again.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.StopExceptItem;

import java.util.List;

public class StopExceptDetailAdapter extends BaseExpandableListAdapter{
	
	private List<String> group;
	/**
	 * Must have at least as many entries as group, because getChildrenCount and getChildView index
	 * it by group position; a shorter list makes them throw IndexOutOfBoundsException.
	 */
	private List<List<StopExceptItem>> child;
	private Context mContext;
	private int flag;

	/**
	 * Swaps both lists by reference and redraws; pass them as a matched pair, because nothing here
	 * checks that their indexes line up.
	 */
	public void ChangeAdapterList(List<String> Items,List<List<StopExceptItem>> Child){
		group = Items;
		child = Child;
		notifyDataSetChanged();
	}

	public StopExceptDetailAdapter(Context context, List<String> group,List<List<StopExceptItem>> child,int flag) {
		this.mContext = context;
		this.group = group;
		this.child = child;
		this.flag = flag;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain child positions, so the same child index in two different groups gets the
		// same id.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_mileage_group, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.onlinePrecent);
		// Puts the plate-number label in front of each group string.
		tv.setText("车牌号：" + group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_mileage_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_TravelTime)).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.tv_mingzi)).setVisibility(View.GONE);
		TextView tv_title_1 = (TextView) convertView.findViewById(R.id.tv_title_1);
		tv_title_1.setVisibility(View.VISIBLE);
		tv_title_1.setText("异常信息：");
		TextView tv_content_1 = (TextView) convertView.findViewById(R.id.tv_content_1);
		tv_content_1.setVisibility(View.VISIBLE);
		// The reason is wrapped in <u> and parsed by Html.fromHtml, so setText receives a Spanned
		// that shows it underlined.
		tv_content_1.setText(Html.fromHtml("<u>" + child.get(groupPosition).get(childPosition).getReason() + "</u>"));
		TextView tv_title_2 = (TextView) convertView.findViewById(R.id.tv_title_2);
		tv_title_2.setVisibility(View.VISIBLE);
		tv_title_2.setText("产生异常的时间：");
		TextView tv_content_2 = (TextView) convertView.findViewById(R.id.tv_content_2);
		tv_content_2.setVisibility(View.VISIBLE);
		tv_content_2.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getExceptTime() + "</u>"));
		TextView tv_title_3 = (TextView) convertView.findViewById(R.id.tv_title_3);
		tv_title_3.setVisibility(View.VISIBLE);
		tv_title_3.setText("产生异常的位置：");
		TextView tv_content_3 = (TextView) convertView.findViewById(R.id.tv_content_3);
		tv_content_3.setVisibility(View.VISIBLE);
		// Joins latitude and longitude with a comma in that order, e.g. 30.5 and 114.3 give
		// 30.5,114.3.
		tv_content_3.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getLatitude() + "," + child.get(groupPosition).get(childPosition).getLongitude() + "</u>"));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	/**
	 * Not an override in this class; it does nothing but return true.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		return true;
	}
}
