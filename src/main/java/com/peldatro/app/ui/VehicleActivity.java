/*
 * Shows the vehicles of AppContext.GroupList in an expandable list that can be searched. The
 * filter button replaces the adapter content with CodeUtil.MatchGroupListByKey applied to the
 * search text and re-expands every group. A tap returns the vehicle's indexes in GroupList with
 * result code 1. A long-press saves the same indexes through SharePrefUtil and opens
 * VehicleInfoActivity. Both paths go through positionInGroupList, because the adapter's positions
 * may refer to a filtered list and not to GroupList.
 */
package com.peldatro.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.adapter.VehicleListAdapter;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.SharePrefUtil;

import java.util.List;

/**
 * 车辆管理：分组车辆列表（含定位信息和地址），可搜索；点击选为中心车辆，长按编辑车辆资料
 */
public class VehicleActivity extends BaseActivity {
	private ExpandableListView el_V_List;
	private VehicleListAdapter mVehicleListAdapter;
	private EditText et_CarList_Search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiclelist);
		((TextView) findViewById(R.id.tv_Back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_CarList_Search = (EditText) findViewById(R.id.et_CarList_Search);
		((Button) findViewById(R.id.btn_CarList_Filt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each search starts from the full GroupList, not from the previous result, so
				// searches do not narrow each other.
				mVehicleListAdapter.ChangeAdapterList(CodeUtil.MatchGroupListByKey(
						et_CarList_Search.getText().toString(), AppContext.GroupList));
				// The groups are expanded again after the content is replaced.
				expandAll();
			}
		});

		el_V_List = (ExpandableListView) findViewById(R.id.el_V_List);
		mVehicleListAdapter = new VehicleListAdapter(this, AppContext.GroupList, false, false, "leftDraw");
		el_V_List.setAdapter(mVehicleListAdapter);
		// All groups start expanded, so every vehicle is visible without tapping a group header.
		expandAll();
		el_V_List.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Adapter positions index the list as filtered, so they are translated before
				// being handed back to the caller.
				int[] p = positionInGroupList(groupPosition, childPosition);
				Intent intent = new Intent();
				intent.putExtra("groupPosition", p[0]);
				intent.putExtra("childPosition", p[1]);
				// The caller receives result code 1 with the "groupPosition" and "childPosition"
				// extras, both indexes into AppContext.GroupList.
				setResult(1, intent);
				finish();
				return true;
			}
		});
		el_V_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-click listener receives a flat position. Converting it to a packed
				// position tells group header rows apart from child rows.
				long packed = el_V_List.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
					return false;
				int[] p = positionInGroupList(ExpandableListView.getPackedPositionGroup(packed),
						ExpandableListView.getPackedPositionChild(packed));
				// The indexes are passed through SharePrefUtil under the same key names, not as
				// Intent extras.
				SharePrefUtil.saveInt(VehicleActivity.this, "groupPosition", p[0]);
				SharePrefUtil.saveInt(VehicleActivity.this, "childPosition", p[1]);
				startActivity(new Intent(VehicleActivity.this, VehicleInfoActivity.class));
				return true;
			}
		});
	}

	private void expandAll() {
		for (int i = 0; i < mVehicleListAdapter.getGroupCount(); i++) {
			el_V_List.expandGroup(i);
		}
	}

	/**
	 * 列表（可能已被搜索过滤）中的位置换算为全局车辆列表中的位置，按终端号查找
	 * （重新登录后全局车辆列表是新的对象）
	 */
	private int[] positionInGroupList(int groupPosition, int childPosition) {
		// Reads the child from the adapter, which may be holding a filtered list.
		VehicleData vd = (VehicleData) mVehicleListAdapter.getChild(groupPosition, childPosition);
		// Scans GroupList for the first vehicle with an equal terminal number. If two vehicles
		// share a number, the earlier one wins.
		for (int i = 0; i < AppContext.GroupList.size(); i++) {
			List<VehicleData> list = AppContext.GroupList.get(i).getVehicleList();
			for (int j = 0; j < list.size(); j++)
				if (list.get(j).getTerminalNO().equals(vd.getTerminalNO()))
					return new int[] { i, j };
		}
		// When nothing matches, falls back to the first vehicle of the first group.
		return new int[] { 0, 0 };
	}
}
