/*
 * Lists every city offered by the Baidu MKOfflineMap engine, starts a download when a city is
 * tapped, and shows downloaded cities with their progress. onCreate initialises the engine with a
 * listener that calls updateLocalMaps on each download-update event. It then builds the city list
 * from getOfflineCityList, showing each name with its size formatted by CodeUtil. updateLocalMaps
 * rebuilds the second list from getAllUpdateInfo on every call. It is called on start, after each
 * tap and on each progress event.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.peldatro.app.R;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图：城市列表，点击下载并显示进度，本地地图列表
 */
public class OffLineMapActivity extends BaseActivity {
	private MKOfflineMap mOffline;
	private ListView lv_Allcity, localmaplist;
	/**
	 * Kept so that a tapped row position maps back to its record; names is built in the same
	 * order, so index i is the same city in both.
	 */
	private List<MKOLSearchRecord> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_offlinemap);
		((Button) findViewById(R.id.btn_OffLine_Back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOffline = new MKOfflineMap();
		// The listener is registered before any download starts, so progress events refresh the
		// local list as they arrive.
		mOffline.init(null, new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
					updateLocalMaps();
				}
			}
		});

		cities = mOffline.getOfflineCityList();
		List<String> names = new ArrayList<String>();
		for (MKOLSearchRecord r : cities) {
			names.add(r.cityName + "  (" + CodeUtil.formatDataSize(r.size) + ")");
		}
		lv_Allcity = (ListView) findViewById(R.id.lv_Allcity);
		lv_Allcity.setAdapter(new ArrayAdapter<String>(this, R.layout.offline_local_maplist, R.id.offline_btn_text, names));
		lv_Allcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MKOLSearchRecord r = cities.get(position);
				// Whenever start returns false, the toast says the city is already among the local
				// maps.
				if (mOffline.start(r.cityID)) {
					UIHelper.ToastMessage(OffLineMapActivity.this, "开始下载：" + r.cityName);
				} else {
					UIHelper.ToastMessage(OffLineMapActivity.this, r.cityName + "已在本地地图中");
				}
				// Refreshes at once so a newly started city appears before the first progress
				// event.
				updateLocalMaps();
			}
		});
		localmaplist = (ListView) findViewById(R.id.localmaplist);
		// Called only after localmaplist is assigned, because updateLocalMaps writes its adapter
		// there.
		updateLocalMaps();
	}

	/**
	 * 刷新本地地图及下载进度
	 */
	private void updateLocalMaps() {
		List<String> items = new ArrayList<String>();
		for (MKOLUpdateElement e : mOffline.getAllUpdateInfo()) {
			// An unfinished element shows its ratio as a percentage, for example ratio 40 gives
			// "cityName  40%"; a FINISHED one shows "已下载".
			items.add(e.cityName + "  " + (e.status == MKOLUpdateElement.FINISHED ? "已下载" : e.ratio + "%"));
		}
		// A fresh adapter is built on every refresh instead of the existing one being updated.
		localmaplist.setAdapter(new ArrayAdapter<String>(this, R.layout.offline_local_maplist, R.id.offline_btn_text, items));
	}
}
