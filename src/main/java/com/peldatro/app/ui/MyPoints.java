/*
 * Fetches the logged-in user's collected points on a worker thread and lists each one by name and
 * position. loadPoints shows a loading dialog, then calls ApiClient.loadGeoTservice with the login
 * ID and posts one Message to handler: what 1 carries the list in obj, and what 0 means an
 * AppException was thrown. On the UI thread, handler closes the dialog and either shows a
 * network-error toast or turns each point into a two-key row for a SimpleAdapter.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.CollectPoints;
import com.peldatro.app.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏点：从平台读取用户收藏的兴趣点并列出
 */
public class MyPoints extends BaseActivity {
	private Context mContext;
	private ListView lv_my_points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points);
		// Kept for the handler, which needs a Context for its toasts and for the adapter.
		mContext = this;
		lv_my_points = (ListView) findViewById(R.id.lv_my_points);
		((TextView) findViewById(R.id.tv_Back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must come after lv_my_points is assigned, because the handler writes the finished
		// adapter into it.
		loadPoints();
	}

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs before the branch, so the loading dialog closes on failure as well as on
			// success.
			UIHelper.closeThreadDialog();
			if (msg.what == 0) {
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				return;
			}
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// The unchecked cast relies on what being 1 only after obj was assigned the returned
			// list.
			for (CollectPoints p : (List<CollectPoints>) msg.obj) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("Name", p.getName());
				// The coordinates are concatenated as they come from the getters, for example
				// latitude 23.1 and longitude 113.2 give "纬度:23.1  经度:113.2".
				item.put("Position", "纬度:" + p.getLatitude() + "  经度:" + p.getLongitude());
				data.add(item);
			}
			lv_my_points.setAdapter(new SimpleAdapter(mContext, data, R.layout.layout_collect_pointe_item,
					new String[] { "Name", "Position" }, new int[] { R.id.tv_mingzi, R.id.tv_Content }));
			// The adapter is set even for an empty list, so the toast appears over an empty list
			// view.
			if (data.isEmpty())
				UIHelper.ToastMessage(mContext, "暂无收藏点");
		}
	};

	private void loadPoints() {
		UIHelper.showThreadDialog(mContext, R.anim.loading, getString(R.string.msg_loading));
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = AppContext.getInstance();
					msg.obj = ApiClient.loadGeoTservice(appContext, appContext.getLoginInfo().getID());
					// what is set only after obj is assigned, so an exception leaves what at 0 and
					// obj null.
					msg.what = 1;
				} catch (AppException e) {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
