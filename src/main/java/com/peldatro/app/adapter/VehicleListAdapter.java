/*
 * Turns a list of GroupData, each holding VehicleData children, into an expandable list with one
 * row per group and one row per vehicle. Check and control state live on the data objects, not on
 * the views. The click listeners built for each row keep that row's group and child positions,
 * change the flags on the data, call notifyDataSetChanged so rows rebind, and send the affected
 * terminal numbers to an optional CarListCheckListener. The constructor flags decide whether check
 * boxes show and whether vehicle names take clicks, and the leftDraw value turns on the GPS detail
 * section.
 */
package com.peldatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.bean.Geocode;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.LogUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.interfaces.CarListCheckListener;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends BaseExpandableListAdapter {
	private AppContext appContext;
	private CarListCheckListener checkListener;
	/**
	 * When false, group and child check boxes are set INVISIBLE, so they still take their layout
	 * space, and the pressed-background logic is skipped.
	 */
	private boolean HasCheckBox = true;
	/**
	 * When true, each vehicle name gets a Child_Text_Click listener; otherwise the name is made
	 * non-focusable.
	 */
	private boolean HasControl = true;

	private Context mContext;
	private List<GroupData> groups;

	/**
	 * Holds only the layout of the group row bound most recently; each getGroupView call
	 * overwrites it.
	 */
	private RelativeLayout group_item_layout;
	/**
	 * Compared with the literal "leftDraw" in getChildView; any other value, null included, means
	 * the GPS section is never filled or made visible here.
	 */
	private String leftDraw;

	/**
	 * The group list is kept by reference, so flag changes made by the listeners are seen by the
	 * caller's list as well.
	 */
	public VehicleListAdapter(Context context, List<GroupData> gList, boolean hascheckbox, boolean hascontrol,
                              String lDraw) {
		this.mContext = context;
		appContext = AppContext.getInstance();
		this.HasCheckBox = hascheckbox;
		this.HasControl = hascontrol;
		this.groups = gList;
		leftDraw = lDraw;
	}

	public void setCarListCheckListener(CarListCheckListener l) {
		this.checkListener = l;
	}

	/**
	 * Returns the live list that the listeners change, not a copy.
	 */
	public List<GroupData> getGroupList() {
		return this.groups;
	}

	/**
	 * 改变适配器内容，ListView组件产生联动
	 */
	public void ChangeAdapterList(List<GroupData> list) {
		// Swapping the reference alone would not redraw; notifyDataSetChanged makes the list view
		// ask for counts and rows again.
		this.groups = list;
		notifyDataSetChanged();
	}

	/**
	 * 获取被选择的车辆TerminalNO
	 * 
	 * @return
	 */
	public ArrayList<String> getCheckTerminalNO() {
		// Walks groups in order, then their vehicles, so the result follows display order; a
		// terminal number shared by two checked vehicles appears twice, and no checked vehicles
		// gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < groups.get(i).getVehicleCount(); j++) {
				if (groups.get(i).getVehicleItem(j).isChecked()) {
					list.add(groups.get(i).getVehicleItem(j).getTerminalNO());
				}
			}
		}
		return list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getVehicleItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getVehicleCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupData gd = (GroupData) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.layout_vehicle_group, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.group_name);
		tv.setText(gd.getName());

		TextView ol = (TextView) convertView.findViewById(R.id.onlinePrecent);
		ol.setText(gd.getOLPercent());

		group_item_layout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout);
		ImageView group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);

		if (isExpanded) {
			group_indicator.setImageResource(R.drawable.qb_down);
		} else {
			group_indicator.setImageResource(R.drawable.qb_right);
		}

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_Car_Group);
		checkBox.setChecked(gd.isChecked());
		// A new listener on each bind keeps the current position, so a recycled row reports the
		// group it now shows.
		checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));

		// 车辆列表界面背景处理
		if (HasCheckBox) {
			// The background is pressed when at least one vehicle is checked, even when the group
			// box is not; for example, 1 of 3 checked gives the pressed background with an
			// unchecked group box.
			boolean isChecked = false;
			int size = groups.get(groupPosition).getVehicleList().size();
			for (int i = 0; i < size; i++) {
				if (groups.get(groupPosition).getVehicleList().get(i).isChecked()) {
					isChecked = true;
					break;
				}
			}

			if (isChecked) {
				group_item_layout.setBackgroundResource(R.drawable.list_group_item_background_press);
			} else {
				group_item_layout.setBackgroundResource(R.drawable.list_group_item_background);
			}
		} else {
			checkBox.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		VehicleData vd = groups.get(groupPosition).getVehicleItem(childPosition);
		ViewHolder holder = null;
		View view;

		// Views are looked up once per inflated row and cached in a ViewHolder through the tag;
		// recycled rows reuse them.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_vehicle_child, null);

			holder = new ViewHolder();

			holder.carName = (TextView) view.findViewById(R.id.carlist_item_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_acc_stata = (TextView) view.findViewById(R.id.tv_acc_stata);
			holder.tv_speed = (TextView) view.findViewById(R.id.tv_speed);
			holder.tv_adress = (TextView) view.findViewById(R.id.tv_adress);
			holder.ico_State = (ImageView) view.findViewById(R.id.ico_State);
			holder.ico_Vehicle = (ImageView) view.findViewById(R.id.ico_Vehicle);
			holder.rel_gps = (RelativeLayout) view.findViewById(R.id.rel_gps);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_Child);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if ("leftDraw".equals(leftDraw)) {
			holder.rel_gps.setVisibility(View.VISIBLE);

			GpsData gpsData = groups.get(groupPosition).getVehicleItem(childPosition).getGpsData();
			Geocode geocode = groups.get(groupPosition).getVehicleItem(childPosition).getGeocode();
			// Zero defaults send a null gpsData to the unknown branch below.
			float latitude = 0;
			float longitude = 0;
			if (gpsData != null) {
				 latitude = gpsData.Latitude;
				 longitude = gpsData.Longitude;
			}

			// Both coordinates must be strictly above zero; a latitude of 0 or any negative value
			// shows the unknown texts instead.
			if (latitude > 0 && longitude > 0) {
				// 填充GPS数据
				holder.tv_time.setText("定位时间：" + gpsData.GpsTime);
				holder.tv_speed.setText("速度：" + gpsData.Speed);
				holder.tv_adress.setText("地址：" + geocode.getDescription());
				// The text from StringUtils picks the ACC label and colour; only the three results
				// checked below change the label.
				String analysisGpsStatus = StringUtils.AnalysisGpsStatus(gpsData.GpsStatus);

				LogUtil.v("KK", "gpsData.GpsStatus:" + gpsData.GpsStatus + "||analysisGpsStatus:" + analysisGpsStatus);

				if(analysisGpsStatus.equals("开")){
					holder.tv_acc_stata.setBackgroundColor(mContext.getResources().getColor(R.color.holo_springgreen));
					holder.tv_acc_stata.setText("开");
				}else if(analysisGpsStatus.equals("关")){
					holder.tv_acc_stata.setBackgroundColor(mContext.getResources().getColor(R.color.holo_orange_dark));
					holder.tv_acc_stata.setText("关");
				}else if(analysisGpsStatus.equals("未知")){
					holder.tv_acc_stata.setBackgroundColor(mContext.getResources().getColor(R.color.holo_orange_dark));
					holder.tv_acc_stata.setText("关");
				}

			} else {
				// 填充GPS数据
				holder.tv_time.setText("定位时间：未知");
				holder.tv_speed.setText("速度：0.0");
				holder.tv_adress.setText("地址：未知");
				holder.tv_acc_stata.setBackgroundColor(mContext.getResources().getColor(R.color.huise));
				holder.tv_acc_stata.setText("未知");
			}
		}

		holder.carName.setText(vd.getVehicleName()); // 设置名称
		// When HasControl is false, no name listener is attached in this bind.
		if (HasControl)
			holder.carName.setOnClickListener(new Child_Text_Click(groupPosition, childPosition));
		else
			holder.carName.setFocusable(false);

		// The online flag matters only when stateType is 0; any other stateType shows the online
		// icon and the state icon whatever the flag is.
		boolean flag = vd.isValid(); // "true"表示在线，"false"表示离线
		int stateType = vd.getStateType();
		if (stateType == 0) {
			if (!flag) {
				holder.ico_State.setVisibility(View.GONE);
				holder.ico_Vehicle.setImageResource(R.drawable.icon_car_offline);
			} else {
				holder.ico_State.setVisibility(View.VISIBLE);
				holder.ico_Vehicle.setImageResource(R.drawable.icon_car_online);
			}
		} else {
			holder.ico_State.setVisibility(View.VISIBLE);
			holder.ico_Vehicle.setImageResource(R.drawable.icon_car_online);
		}

		// The state is pushed with setChecked and the callback is an OnClickListener, so rebinding
		// a row never runs handleClick; only a user click does.
		holder.checkBox.setChecked(vd.isChecked());
		holder.checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));

		if (!HasCheckBox) {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, not vehicles
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Note the swapped argument order: handleClick takes the child position first. Returning true
	 * reports the click as handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		handleClick(childPosition, groupPosition);
		return true;
	}

	/**
	 * Toggles one vehicle, then sets the group flag true only when every vehicle in the group is
	 * checked; for example, checking the last unchecked of 3 checks the group, and unchecking any
	 * one unchecks it.
	 */
	public void handleClick(int childPosition, int groupPosition) {
		groups.get(groupPosition).getVehicleItem(childPosition).toggle();
		int childrenCount = groups.get(groupPosition).getVehicleCount();
		boolean allIsChecked = true;
		for (int i = 0; i < childrenCount; i++) {
			if (!groups.get(groupPosition).getVehicleItem(i).isChecked()) {
				allIsChecked = false;
			}
		}
		groups.get(groupPosition).setChecked(allIsChecked);
		notifyDataSetChanged();

		// Reports only the toggled vehicle's terminal number, together with its new state.
		List<String> list = new ArrayList<String>();
		list.add(groups.get(groupPosition).getVehicleItem(childPosition).getTerminalNO());
		if (checkListener != null) {
			checkListener.onNodeChecks(list, groups.get(groupPosition).getVehicleItem(childPosition).isChecked());
		}
	}

	/**
	 * 车辆Child项复选框点击监听
	 */
	class Child_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		Child_CheckBox_Click(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleClick(childPosition, groupPosition);
		}
	}

	/**
	 * 车辆Group项复选框点击监听
	 */
	class Group_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;

		Group_CheckBox_Click(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// The group flips first, and its new state is then copied to every vehicle; every
			// terminal number in the group is reported, including those that already had that
			// state.
			groups.get(groupPosition).toggle();
			List<String> list = new ArrayList<String>();
			int childrenCount = groups.get(groupPosition).getVehicleCount();
			boolean val = groups.get(groupPosition).isChecked();
			for (int i = 0; i < childrenCount; i++) {
				groups.get(groupPosition).getVehicleItem(i).setChecked(val);
				list.add(groups.get(groupPosition).getVehicleItem(i).getTerminalNO());
			}
			notifyDataSetChanged();
			if (checkListener != null) {
				checkListener.onNodeChecks(list, val);
			}
		}
	}

	/**
	 * Child项的车辆名称点击监听
	 */
	class Child_Text_Click implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		Child_Text_Click(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// The id check means the control change runs only for clicks on the vehicle name view.
			switch (v.getId()) {
			case R.id.carlist_item_name:
				// Marks this vehicle and clears control on the other vehicles in the same group
				// only; vehicles in other groups keep their control flag here.
				groups.get(groupPosition).getVehicleItem(childPosition).toControl();
				for (int i = 0; i < groups.get(groupPosition).getVehicleCount(); i++)
					if (i != childPosition)
						groups.get(groupPosition).getVehicleItem(i).setControl(false);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it only caches a row's child views.
	 */
	static class ViewHolder {
		TextView carName;
		CheckBox checkBox;
		RelativeLayout rel_gps;
		TextView tv_time;// 定位时间
		TextView tv_speed;// 定位速度
		TextView tv_adress;// 定位地址
		TextView tv_acc_stata;//acc状态
		ImageView ico_State;
		ImageView ico_Vehicle;
	}

	/**
	 * Same as the List overload; a call with an ArrayList argument binds here because the more
	 * specific type wins.
	 */
	public void ChangeAdapterList(ArrayList<GroupData> list) {
		this.groups = list;
		notifyDataSetChanged();
	}
}
