/*
 * Popup menu that lists the vehicle groups in AppContext.GroupList as an expandable list and lets
 * the user pick one vehicle. Tapping a vehicle saves it through AppContext, passes its terminal
 * number and name to the CarListCheckListener given to the constructor, and closes the popup. The
 * filter button replaces the adapter's list with the groups that CodeUtil matches against the
 * typed keyword. The back button, or a touch above the list area, also closes the popup.
 */
package com.peldatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.adapter.VehicleListAdapter;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.interfaces.CarListCheckListener;

import java.util.List;

/**
 * 车辆选择跳出的菜单
 */
public class CarListView extends PopupWindow{
	private View baseView;  //Base View
	private ExpandableListView mExpandableListView;   //车辆列表控件
	private VehicleListAdapter mVehicleListAdapter;   //适配器

	private Button btn_CarList_Back;    //返回
	private Button btn_CarList_Filt;    //过滤 查询
	private EditText et_CarList_Search; //输入框
	
	public CarListView(Context context,int width,int height,final CarListCheckListener listener){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseView = inflater.inflate(R.layout.layout_carlist, null);
		setContentView(baseView);
		// The popup is smaller than the size passed in: for 1080 by 1920 it becomes 980 by 1640.
		setWidth(width-100);
		setHeight(height-280);
		// A focusable popup can take key input, which the search EditText needs.
		setFocusable(true);
		setAnimationStyle(R.style.popstyle);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		// 点击列表区域上方的空白处时关闭
		baseView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of rl_layout is the boundary: a finger lifted above it closes the popup.
				// Returning true consumes every touch on the base view.
				int height = baseView.findViewById(R.id.rl_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();	
					}
				}							
				return true;
			}
		});
		

			mExpandableListView = (ExpandableListView) baseView.findViewById(R.id.el_CarSelectList);
		
			List<GroupData> list=AppContext.getInstance().GroupList;
		
			mVehicleListAdapter = new VehicleListAdapter(context, list,true,false,"");  //数据适配器
			mVehicleListAdapter.setCarListCheckListener(listener);  //选择按钮的监听事件
			mExpandableListView.setAdapter(mVehicleListAdapter);
			mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  //子节点监听事件
				@Override
				public boolean onChildClick(ExpandableListView arg0, View arg1,
						int groupPosition, int childPosition, long arg4) {
					// The row's vehicle comes from the adapter, whose list the search may have narrowed.
					VehicleData vd=(VehicleData) mVehicleListAdapter.getChild(groupPosition, childPosition);
					AppContext.getInstance().saveVehicleInfo(vd);   //存储

					listener.onNodeClick(vd.getTerminalNO(),vd.getVehicleName());  //监听事件中获取参数
					dismiss();  //调用关闭PopupWindow
					// Returning false tells ExpandableListView the child click was not handled, so
					// its default handling still runs.
					return false;
				}
			});
						
			//分组少于5个时默认展开组节点
			int groupcount=AppContext.getInstance().GroupList.size();
			// Counted on the full GroupList, not on a filtered list: with 3 groups all are
			// expanded, with 5 or more none are.
			if(groupcount<5){
				for (int i = 0; i < groupcount; i++) {
					mExpandableListView.expandGroup(i);
				}
			}
		
		btn_CarList_Back=(Button) baseView.findViewById(R.id.btn_CarList_Back);
		btn_CarList_Filt=(Button) baseView.findViewById(R.id.btn_CarList_Filt);
		btn_CarList_Back.setOnClickListener(new ButtonClickListener());
		btn_CarList_Filt.setOnClickListener(new ButtonClickListener());

		et_CarList_Search=(EditText)baseView.findViewById(R.id.et_CarList_Search);
	}
	
	/**
	 * 按照过滤条件查询车辆
	 */
	private void StartToMatchSearch(){
		List<GroupData> list;
		String keyword=et_CarList_Search.getText().toString();
		// Each search starts from the full GroupList, not from the previous result, so a new
		// keyword can widen the list again.
		list=CodeUtil.MatchGroupListByKey(keyword,AppContext.getInstance().GroupList);
		mVehicleListAdapter.ChangeAdapterList(list);
	}
	
	
	/**
	 * Dispatches by view id for the back and filter buttons.
	 */
	private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_CarList_Back:
				dismiss();
				break;
			case R.id.btn_CarList_Filt:
				StartToMatchSearch();
				break;
			default:
				break;
			}
		}
		
	}

}
