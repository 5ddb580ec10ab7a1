/*
 * Fills each out-of-bounds row with the begin and end times, the duration in minutes and a
 * latitude,longitude pair, all in the shared mileage item layout.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.PolygonItem;

import java.util.List;

/**
 * 越界报表的展开列表：每辆车一组，子项为该车的越界记录
 */
public class PolygonDetailAdapter extends ItemDetailAdapter<PolygonItem> {

	public PolygonDetailAdapter(Context context, List<String> group, List<List<PolygonItem>> child, int flag) {
		super(context, group, child);
	}

	/**
	 * The travel-time view shows the begin time, then a line break, 到 and the end time. Unlike in
	 * the attendance rows, this view stays visible.
	 */
	@Override
	void bindChild(View row, PolygonItem item) {
		((TextView) row.findViewById(R.id.tv_TravelTime)).setText(Html.fromHtml("<u>" + item.getTimeBegin() + "</u>")
				+ "\n到 " + Html.fromHtml("<u>" + item.getTimeEnd() + "</u>"));
		show(row, R.id.tv_title_1, "越界时长：", R.id.tv_content_1, Html.fromHtml("<u>" + item.getPolygonTime() + "</u>") + " 分钟");
		show(row, R.id.tv_title_2, "越界位置：", R.id.tv_content_2,
				Html.fromHtml("<u>" + item.getLatitude() + "," + item.getLongitude() + "</u>"));
	}
}
