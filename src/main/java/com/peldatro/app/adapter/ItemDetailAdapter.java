/*
 * Base expandable-list adapter for the report screens. group and child are parallel lists: the
 * i-th list in child holds the rows for the vehicle whose plate is the i-th entry in group. The
 * adapter inflates and recycles the group and row layouts itself, then passes each row and its
 * item to the subclass's bindChild.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldatro.app.R;

import java.util.List;

/**
 * 报表展开列表的共同部分：每辆车一组（车牌号），子项为该车的记录，子项行由子类填写
 */
abstract class ItemDetailAdapter<T> extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> group;
	/**
	 * Must have the same size as group, because getChildrenCount and getChildView index it by the
	 * group position.
	 */
	private List<List<T>> child;

	ItemDetailAdapter(Context context, List<String> group, List<List<T>> child) {
		this.mContext = context;
		this.group = group;
		this.child = child;
	}

	/**
	 * 填写子项行（layout_mileage_item）
	 */
	abstract void bindChild(View row, T item);

	/**
	 * 显示一对标题和内容
	 */
	static void show(View row, int titleId, String title, int contentId, CharSequence content) {
		// Both views are set VISIBLE on every call, because rows are recycled and a subclass may
		// have hidden them for an earlier item.
		TextView tv_title = (TextView) row.findViewById(titleId);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		TextView tv_content = (TextView) row.findViewById(contentId);
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText(content);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are plain positions within the group.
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
		// A recycled row keeps the previous item's text and visibility, so bindChild has to set
		// every view it relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mileage_item, null);
		}
		bindChild(convertView, child.get(groupPosition).get(childPosition));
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
