package com.peldatro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.AttenceItem;

import java.util.List;

/**
 * 考勤报表的展开列表：每辆车一组，子项为该车的上下线记录
 */
public class AttenceDetailAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> group;
	private List<List<AttenceItem>> child;

	public AttenceDetailAdapter(Context context, List<String> group, List<List<AttenceItem>> child, int flag) {
		this.mContext = context;
		this.group = group;
		this.child = child;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mileage_group, null);
		}
		((TextView) convertView.findViewById(R.id.onlinePrecent)).setText("车牌号：" + group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mileage_item, null);
		}
		AttenceItem item = child.get(groupPosition).get(childPosition);
		convertView.findViewById(R.id.tv_TravelTime).setVisibility(View.GONE);
		TextView tv_title_1 = (TextView) convertView.findViewById(R.id.tv_title_1);
		tv_title_1.setVisibility(View.VISIBLE);
		tv_title_1.setText("上线时间：");
		TextView tv_content_1 = (TextView) convertView.findViewById(R.id.tv_content_1);
		tv_content_1.setVisibility(View.VISIBLE);
		tv_content_1.setText(Html.fromHtml("<u>" + item.getTimeBegin() + "</u>"));
		TextView tv_title_2 = (TextView) convertView.findViewById(R.id.tv_title_2);
		tv_title_2.setVisibility(View.VISIBLE);
		tv_title_2.setText("下线时间：");
		TextView tv_content_2 = (TextView) convertView.findViewById(R.id.tv_content_2);
		tv_content_2.setVisibility(View.VISIBLE);
		tv_content_2.setText(Html.fromHtml("<u>" + item.getTimeEnd() + "</u>"));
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
}
