/*
 * Shows vehicle groups in an ExpandableListView, with a checkbox on each group and each vehicle
 * and a clickable vehicle name. Check and control state live in the GroupData and VehicleData
 * objects, not in the views. Every click handler changes the model and calls notifyDataSetChanged,
 * so getGroupView and getChildView redraw from it. Check changes also report the affected terminal
 * numbers and ids, with the new state, to the TableCarListCheckListener. Checking a group pushes
 * its state down to all its vehicles, while toggling a vehicle works out again whether its group
 * counts as checked.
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
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.interfaces.TableCarListCheckListener;

import java.util.ArrayList;
import java.util.List;

public class TableVehicleListAdapter extends BaseExpandableListAdapter{

	private List<GroupData> groups;
	private Context mContext;
	/**
	 * Set by the constructor; false makes both group and child checkboxes INVISIBLE, which keeps
	 * their layout space.
	 */
	private boolean HasCheckBox = true;	//是否显示tableview的CheckBox
	/**
	 * When false, vehicle names get no click listener and are made non-focusable, so tapping a
	 * name leaves control state alone.
	 */
	private boolean HasControl = true;	//车名点击是否设置控制标识
	private boolean isGroupCheck = false;
	/**
	 * May stay null; both check handlers test it before calling.
	 */
	private TableCarListCheckListener checkListener;
	
	public void setCarListCheckListener(TableCarListCheckListener listener){
		checkListener = listener;
	}

	/**
	 * Java picks the ArrayList overload at the bottom of the class when the argument's static type
	 * is ArrayList; both overloads replace the reference and redraw.
	 */
	public void ChangeAdapterList(List<GroupData> list){
		groups = list;
		notifyDataSetChanged();
	}

	public TableVehicleListAdapter(Context context, List<GroupData> gList,boolean hascheckbox,boolean hascontrol){
		mContext = context;
		HasCheckBox = hascheckbox;
		HasControl = hascontrol;
		groups = gList;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getVehicleItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so they repeat across groups.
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
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupData gd = (GroupData)getGroup(groupPosition);
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_vehicle_group, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_name);
		tv.setText(gd.getName());
		TextView ol = (TextView) convertView.findViewById(R.id.onlinePrecent);
		ol.setText(gd.getOLPercent());
		ImageView group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
		// The arrow is chosen from isExpanded on every bind: it points down when the group is open
		// and right when it is collapsed.
		if(isExpanded){
			group_indicator.setImageResource(R.drawable.qb_down);
		}
		else{
			group_indicator.setImageResource(R.drawable.qb_right);
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_Car_Group);
		checkBox.setChecked(gd.isTableChecked());
		// A new listener holding the current position is attached on every bind, because
		// convertView may be recycled from another group and would otherwise carry that group's
		// position.
		checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));//群分组添加监听
		if(!HasCheckBox){
			checkBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		VehicleData vd = groups.get(groupPosition).getVehicleItem(childPosition);
		
		if(convertView == null){
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_vehicle_child, null);
		}
		TextView carName = (TextView) convertView.findViewById(R.id.carlist_item_name);
		carName.setText(vd.getVehicleName());
		if(HasControl){
			carName.setOnClickListener(new Child_Text_Click(groupPosition,childPosition));//车添加监听
		}
		else{
			carName.setFocusable(false);
		}
		
		
		boolean flag = vd.isValid();
		int stateType = vd.getStateType();		
		ImageView ico_State = (ImageView) convertView.findViewById(R.id.ico_State);
		ImageView ico_Vehicle = (ImageView) convertView.findViewById(R.id.ico_Vehicle);
		// With stateType 0, the state icon and the online car appear only when isValid is true;
		// otherwise the state icon is hidden and the offline car is shown. Any other stateType
		// shows both as online whatever isValid says.
		if(stateType == 0)
		{
			if(!flag)
			{
				ico_State.setVisibility(View.GONE);
				ico_Vehicle.setImageResource(R.drawable.icon_car_offline);
			}
			else{
				ico_State.setVisibility(View.VISIBLE);
				ico_Vehicle.setImageResource(R.drawable.icon_car_online);
			}
		}
		else
		{
			ico_State.setVisibility(View.VISIBLE);
			ico_Vehicle.setImageResource(R.drawable.icon_car_online);
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_Child);
		checkBox.setChecked(vd.isTableChecked());
		// The listener is rebuilt on every bind for the same reason as the group checkbox: a
		// recycled row must not keep another vehicle's positions.
		checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition,childPosition));
		
		if(!HasCheckBox){
			checkBox.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	/**
	 * Not an override in this class; it forwards to handleClick, whose parameters come in
	 * child-then-group order, and returns true.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		handleClick(childPosition, groupPosition);

		return true;
	}
	
	public void handleClick(int childPosition,int groupPosition){	//切换子条目的选中状态并同步分组的选中状态
		// Toggles first so the scan below already sees the new value; since childPosition exists,
		// the group has at least one vehicle here.
		groups.get(groupPosition).getVehicleItem(childPosition).TableToggle();		
		int childrenCount = groups.get(groupPosition).getVehicleCount();
		boolean childrenAllIsChecked = true;
		// The group ends up checked only if every vehicle is. E.g. with 3 vehicles of which 2 are
		// checked, checking the third checks the group, and unchecking any one clears it.
		for(int i = 0; i < childrenCount; i++){
			if(!groups.get(groupPosition).getVehicleItem(i).isTableChecked()){
				childrenAllIsChecked = false;
			}
		}
		groups.get(groupPosition).setTableChecked(childrenAllIsChecked);
		
		notifyDataSetChanged();		//更新数据源的UI显示
		
		// Unlike a group click, only the toggled vehicle's terminal number and id are reported,
		// each as a one-element list, along with that vehicle's new state.
		List<String> list = new ArrayList<String>();
		list.add(groups.get(groupPosition).getVehicleItem(childPosition).getTerminalNO());
		
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(groups.get(groupPosition).getVehicleItem(childPosition).getID());
		
		//将选中状态回调给监听器
		if(checkListener!= null)
			checkListener.onNodeChecks(
					list,ids,
					groups.get(groupPosition).getVehicleItem(childPosition).isTableChecked());
		}
	
	class Group_CheckBox_Click implements View.OnClickListener{
		private int groupPosition;
		
		Group_CheckBox_Click(int groupPosition){
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// The group's toggled state overwrites every vehicle's state, mixed or not; e.g. an
			// unchecked group with 1 of 3 vehicles checked becomes checked with all 3 checked.
			groups.get(groupPosition).TableToggle();
			List<String> list = new ArrayList<String>();
			List<Integer> ids = new ArrayList<Integer>();
			int childrenCount = groups.get(groupPosition).getVehicleCount();
			boolean groupIsChecked = groups.get(groupPosition).isTableChecked();
			for(int i = 0; i < childrenCount; i++){
				groups.get(groupPosition).getVehicleItem(i).setTableChecked(groupIsChecked);
				// Every vehicle in the group is reported, including those whose state did not
				// change; an empty group reports two empty lists.
				list.add(groups.get(groupPosition).getVehicleItem(i).getTerminalNO());
				ids.add(groups.get(groupPosition).getVehicleItem(i).getID());
			}
			notifyDataSetChanged();
			if(checkListener != null){
				checkListener.onNodeChecks(
						list,
						ids,
						groupIsChecked);
			}
		}
	}
	class Child_CheckBox_Click implements View.OnClickListener{
		private int groupPosition;
		private int childPosition;
		
		Child_CheckBox_Click(int groupPosition,int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		@Override
		public void onClick(View v) {
			handleClick(childPosition, groupPosition);
		}
	}
	class Child_Text_Click implements View.OnClickListener{	//控制监听
		private int groupPosition;
		private int childPosition;
		
		Child_Text_Click(int groupPosition,int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		@Override
		public void onClick(View v) {
			// Only the name view's id is handled, and that is the only view this listener is
			// attached to.
			switch(v.getId()){
			case R.id.carlist_item_name:
				groups.get(groupPosition).getVehicleItem(childPosition).toControl();
				// After toControl on the tapped vehicle, control is cleared on every other vehicle
				// in the same group; vehicles in other groups keep theirs.
				for(int i = 0; i < groups.get(groupPosition).getVehicleCount(); i++){	//去掉其他车的control标识
					if(i != childPosition){
						groups.get(groupPosition).getVehicleItem(i).setControl(false);
					}
				}
					notifyDataSetChanged();		//更新数据源的UI显示
			break;
			}
		}
	}
	/**
	 * 刷新数据
	 *
	 */
	public void ChangeAdapterList(ArrayList<GroupData> list){
		groups = list;
		notifyDataSetChanged();
	}
}
