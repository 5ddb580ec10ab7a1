/*
 * Feeds an ExpandableListView with one group per vehicle plate number. Each group holds StopsItem
 * rows describing a stop: its begin and end times, a threshold time in minutes and the stop
 * duration in minutes. Group i of the plate list pairs with entry i of the child list, and
 * ChangeAdapterList swaps both lists together and redraws.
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
import com.peldatro.app.bean.StopsItem;

import java.util.List;

public class StopsDetailAdapter extends BaseExpandableListAdapter{
	
	private List<String> group;
	/**
	 * Must have an entry for every group position, because getChildrenCount and getChildView index
	 * it with the group's position.
	 */
	private List<List<StopsItem>> child;
	private Context mContext;
	private int flag;

	/**
	 * Replaces both references and redraws; the two lists must still line up index by index.
	 */
	public void ChangeAdapterList(List<String> Items,List<List<StopsItem>> Child){
		group = Items;
		child = Child;
		notifyDataSetChanged();
	}

	public StopsDetailAdapter(Context context, List<String> group,List<List<StopsItem>> child,int flag) {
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
		// Ids are child positions, so they repeat across groups.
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
		tv.setText("车牌号：" + group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_mileage_item, null);
		}
		// Unlike the exception-detail rows, this row keeps the travel-time field visible and uses
		// it for the stop period.
		TextView tv_TravelTime = (TextView) convertView.findViewById(R.id.tv_TravelTime);
		tv_TravelTime.setText("停车时段：");
		String timeBegin = child.get(groupPosition).get(childPosition).getTimeBegin();
		String timeEnd = child.get(groupPosition).get(childPosition).getTimeEnd();
		// Joining the two fromHtml results with strings yields one String: the begin time, a line
		// break, the word for "to", then the end time, so the period takes two lines.
		tv_TravelTime.setText(Html.fromHtml("<u> " + timeBegin + "</u>") + "\n到 "
				+Html.fromHtml("<u>" + timeEnd + "</u>"));
		TextView tv_title_1 = (TextView) convertView.findViewById(R.id.tv_title_1);
		tv_title_1.setVisibility(View.VISIBLE);
		tv_title_1.setText("门限时间：");
		TextView tv_content_1 = (TextView) convertView.findViewById(R.id.tv_content_1);
		tv_content_1.setVisibility(View.VISIBLE);
		// Shows the bounce time followed by the minutes unit, e.g. 5 becomes "5 分钟".
		tv_content_1.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getBounceTime() + "</u>") + " 分钟");
		TextView tv_title_2 = (TextView) convertView.findViewById(R.id.tv_title_2);
		tv_title_2.setVisibility(View.VISIBLE);
		tv_title_2.setText("停车时间：");
		TextView tv_content_2 = (TextView) convertView.findViewById(R.id.tv_content_2);
		tv_content_2.setVisibility(View.VISIBLE);
		// getPolygonTime fills the parking-time field, also followed by the minutes unit.
		tv_content_2.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getPolygonTime() + "</u>") + " 分钟");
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
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		return true;
	}
}
