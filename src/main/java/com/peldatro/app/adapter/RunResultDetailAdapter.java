/*
 * Backs an ExpandableListView of run results: one group per plate-number string, with one child
 * per RunResultsItem from the matching inner list under it. Child rows reuse the mileage item
 * layout and cache its views in a ViewHolder kept as the view tag. Each row is then filled with a
 * time span, mileage, start place, stop place and the roads passed. ChangeAdapterList replaces
 * both lists and triggers a redraw.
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
import com.peldatro.app.bean.RunResultsItem;

import java.util.List;

public class RunResultDetailAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> group;
	/**
	 * Inner list i belongs to group i, so both lists need the same length or the child lookups
	 * throw.
	 */
	private List<List<RunResultsItem>> child;

	private int flag;
	
	/**
	 * Keeps both lists by reference and notifies the view. Swap them together to keep groups and
	 * children aligned.
	 */
	public void ChangeAdapterList(List<String> group,List<List<RunResultsItem>> child)
	{
		this.group = group;
		this.child = child;
		this.notifyDataSetChanged();
	}

	public RunResultDetailAdapter(Context context, List<String> group,List<List<RunResultsItem>> child, int flag) {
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
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_mileage_group, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.onlinePrecent);

		// Group rows show the group string after the plate-number label.
		tv.setText("车牌号：" + group.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// On first inflation all nine text views are found once and stored in the tag. Later binds
		// read them back from the tag without any lookups.
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_mileage_item, null);
			
			holder = new ViewHolder();
			holder.tv_TravelTime = (TextView) convertView.findViewById(R.id.tv_TravelTime);
			holder.tv_title_1 = (TextView)convertView.findViewById(R.id.tv_title_1);
			holder.tv_content_1 = (TextView)convertView.findViewById(R.id.tv_content_1);
			holder.tv_title_2 = (TextView)convertView.findViewById(R.id.tv_title_2);
			holder.tv_content_2 = (TextView)convertView.findViewById(R.id.tv_content_2);
			
			holder.tv_title_3 = (TextView)convertView.findViewById(R.id.tv_title_3);
			holder.tv_content_3 = (TextView)convertView.findViewById(R.id.tv_content_3);
			
			holder.tv_title_4 = (TextView)convertView.findViewById(R.id.tv_title_4);
			holder.tv_content_4 = (TextView)convertView.findViewById(R.id.tv_content_4);
			
			convertView.setTag(holder);
		}else {
			// The cast holds because every view this method inflates gets a ViewHolder tag before
			// it is returned.
			holder = (ViewHolder) convertView.getTag();
		}
		String timeBegin;
		// The first child of a group starts at getTimeRun, and every later child starts at
		// getTimeRestart. All children end at getTimeStop.
		if (childPosition == 0) {
			timeBegin = child.get(groupPosition).get(childPosition).getTimeRun();
		}else {
			timeBegin = child.get(groupPosition).get(childPosition).getTimeRestart();
		}
		
		
		String timeEnd = child.get(groupPosition).get(childPosition).getTimeStop();
		
		// The begin time is underlined, with two spaces inside the tag ahead of it.
		holder.tv_TravelTime.setText(Html.fromHtml("<u>  "+timeBegin+"</u>") + "\n" + "到"
				+ " " + Html.fromHtml("<u>"+timeEnd+"</u>"));
		
		
			// All four detail rows are set visible and relabelled on every bind, so a recycled row
			// always shows them.
			holder.tv_title_1.setVisibility(View.VISIBLE);
			holder.tv_title_1.setText("行程里程：");
			holder.tv_content_1.setVisibility(View.VISIBLE);
			holder.tv_content_1.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getMileage()+"</u>")+"km");
			
			//开车地点：
			holder.tv_title_2.setVisibility(View.VISIBLE);
			holder.tv_title_2.setText("开车地点：");
			holder.tv_content_2.setVisibility(View.VISIBLE);
			holder.tv_content_2.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getPointNameRun()+"</u>"));
			
			//停车地点：
			holder.tv_title_3.setVisibility(View.VISIBLE);
			holder.tv_title_3.setText("停车地点：");
			holder.tv_content_3.setVisibility(View.VISIBLE);
			holder.tv_content_3.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getPointNameStop()+"</u>"));
			
			//途径地点：
			holder.tv_title_4.setVisibility(View.VISIBLE);
			holder.tv_title_4.setText("途径地点：");
			holder.tv_content_4.setVisibility(View.VISIBLE);
			holder.tv_content_4.setText(Html.fromHtml("<u>"+child.get(groupPosition).get(childPosition).getRoadName()+"</u>"));
		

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
	
	
	/**
	 * Holds the nine text views found in layout_mileage_item, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder
	{
		TextView tv_TravelTime,
		tv_title_1,
		tv_content_1,
		tv_title_2,
		tv_content_2,
		tv_title_3,
		tv_content_3,
		tv_title_4,
		tv_content_4;
	}

}
