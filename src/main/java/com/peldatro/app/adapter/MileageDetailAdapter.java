/*
 * Backs an ExpandableListView with one group per entry in group, labelled as a plate number, and
 * one child row per MileageItem in the matching inner list of child. Each child row shows the
 * trip's begin and end times, its mileage in km and its theoretical fuel use. ChangeAdapterList
 * swaps both lists together and redraws.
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
import com.peldatro.app.bean.MileageItem;

import java.util.List;

public class MileageDetailAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> group;
	/**
	 * child.get(i) holds the items for group.get(i). The two lists need the same length, or
	 * getChildrenCount and getChild throw IndexOutOfBoundsException.
	 */
	private List<List<MileageItem>> child;

	private int flag;
	/**
	 * Keeps the given lists by reference and calls notifyDataSetChanged. Pass both lists together
	 * so groups and children stay aligned.
	 */
	public void ChangeAdapterList(List<String> group,List<List<MileageItem>> child)
	{
		this.group = group;
		this.child = child;
		this.notifyDataSetChanged();
	}
	
	public MileageDetailAdapter(Context context, List<String> group,List<List<MileageItem>> child, int flag) {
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
		// Ids are plain positions within the group.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are inflated once and then recycled, so only the label text changes from
		// group to group.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_mileage_group, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.onlinePrecent);

		tv.setText("车牌号：" + group.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_mileage_item, null);
		}
		TextView tv_TravelTime = (TextView) convertView
				.findViewById(R.id.tv_TravelTime);

		String timeBegin = child.get(groupPosition).get(childPosition)
				.getTimeBegin();
		String timeEnd = child.get(groupPosition).get(childPosition)
				.getTimeEnd();
		// Two lines: the begin time, then 到 followed by the end time.
		tv_TravelTime.setText(Html.fromHtml("<u>"+timeBegin+"</u>") + "\n" + "到"
				+ " " + Html.fromHtml("<u>"+timeEnd+"</u>"));
		TextView tv_title_1 = (TextView)convertView.findViewById(R.id.tv_title_1);
		//行程里程：
			tv_title_1.setVisibility(View.VISIBLE);
			tv_title_1.setText("行程里程：");
			TextView tv_content_1 = (TextView)convertView.findViewById(R.id.tv_content_1);
			tv_content_1.setVisibility(View.VISIBLE);
			tv_content_1.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getMileage()+"</u>")+"km");
			
			//理论油耗：
			TextView tv_title_2 = (TextView)convertView.findViewById(R.id.tv_title_2);
			tv_title_2.setVisibility(View.VISIBLE);
			tv_title_2.setText("理论油耗：");
			
			TextView tv_content_2 = (TextView)convertView.findViewById(R.id.tv_content_2);
			tv_content_2.setVisibility(View.VISIBLE);
			
			// The theoretical fuel value is followed by the unit L/km.
			tv_content_2.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getTheoryOil()+"</u>")+" L/km");

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return true;
	}

}
