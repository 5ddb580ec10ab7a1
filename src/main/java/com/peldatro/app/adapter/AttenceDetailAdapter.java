/*
 * Fills each attendance row with underlined online and offline times, using the shared mileage
 * item layout through ItemDetailAdapter.show.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.peldatro.app.R;
import com.peldatro.app.bean.AttenceItem;

import java.util.List;

/**
 * 考勤报表的展开列表：每辆车一组，子项为该车的上下线记录
 */
public class AttenceDetailAdapter extends ItemDetailAdapter<AttenceItem> {

	public AttenceDetailAdapter(Context context, List<String> group, List<List<AttenceItem>> child, int flag) {
		super(context, group, child);
	}

	@Override
	void bindChild(View row, AttenceItem item) {
		// This screen has no use for the shared layout's travel-time view, so it is hidden. show
		// makes both title and content pairs visible again on every bind.
		row.findViewById(R.id.tv_TravelTime).setVisibility(View.GONE);
		show(row, R.id.tv_title_1, "上线时间：", R.id.tv_content_1, Html.fromHtml("<u>" + item.getTimeBegin() + "</u>"));
		show(row, R.id.tv_title_2, "下线时间：", R.id.tv_content_2, Html.fromHtml("<u>" + item.getTimeEnd() + "</u>"));
	}
}
