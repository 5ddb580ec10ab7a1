/*
 * A popup for choosing vehicles, grouped by fleet from AppContext's GroupList and shown in an
 * expandable list. Tapping a vehicle passes its terminal number, name and ID to the check listener
 * and closes the popup. The filter button narrows the list by the search text. OK notifies the
 * confirm listener and then closes, while Back or a release above the list panel just closes.
 * setChooseConfirmListener must be called before OK is pressed.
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
import com.peldatro.app.adapter.TableVehicleListAdapter;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.interfaces.TableCarChooseListener;
import com.peldatro.app.interfaces.TableCarListCheckListener;

import java.util.List;

public class TableCarListView extends PopupWindow {

	private Button btn_CarList_Back, btn_CarList_Filt,btn_OK;
	private EditText et_CarList_Search;
	private View baseView;
	private TableCarChooseListener ChooseConfirmListener;
	private TableVehicleListAdapter mVehicleListAdapter;
	private ExpandableListView mExpandableListView;

	public TableCarListView(Context context, int width, int height,
			final TableCarListCheckListener listener) {

		super(context);
		

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		baseView = inflater.inflate(R.layout.table_layout_carlist,null);
		
		setContentView(baseView);
		
		// The popup is inset from the given size; for example, 720 by 1280 becomes 620 by 1000.
		this.setWidth(width-100);
	    this.setHeight (height-280);   
	    this.setFocusable(true);   
	    this.setAnimationStyle(R.style.popstyle);   
	    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	    this.setBackgroundDrawable(dw);
	    
		
	    baseView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The y of the touch is measured in baseView's coordinates. A release above
				// rl_layout's top edge counts as a tap outside the panel.
				int height = baseView.findViewById(R.id.rl_layout).getTop();
				
				int y=(int) event.getY();
				
				if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                    TableCarListView.this.dismiss();
                    }
                }
				// Every touch on the base view is consumed, whether or not it closes the popup.
				return true;
			}
		});
		
		// 列表
		mExpandableListView = (ExpandableListView) baseView
				.findViewById(R.id.el_CarSelectList);

		List<GroupData> list = AppContext.getInstance().GroupList;

		mVehicleListAdapter = new TableVehicleListAdapter(context, list, true, false);
		// The same listener receives check events from the adapter and the row clicks below.
		mVehicleListAdapter.setCarListCheckListener(listener);
		mExpandableListView.setAdapter(mVehicleListAdapter);

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The row's vehicle comes from the adapter, whose list the search may have narrowed.
				VehicleData vd = (VehicleData) mVehicleListAdapter.getChild(groupPosition, childPosition);
				
				listener.onNodeClick(vd.getTerminalNO(), vd.getVehicleName(), vd.getID());
				TableCarListView.this.dismiss();
				return false;
			}
		});
		
		// 车队少于5个时展开所有车队
		int groupcount = AppContext.getInstance().GroupList.size();
		// The count comes from the full GroupList when the popup is built. For example, 3 groups
		// expand groups 0, 1 and 2, while 5 or more groups all stay collapsed.
		if (groupcount < 5) {
			for (int i = 0; i < groupcount; i++)
				mExpandableListView.expandGroup(i);
		}

		btn_CarList_Back = (Button) baseView
				.findViewById(R.id.btn_CarList_Back);
		btn_CarList_Filt = (Button) baseView
				.findViewById(R.id.btn_CarList_Filt);
		
		btn_OK = (Button) baseView
				.findViewById(R.id.btn_OK);
		

		btn_CarList_Back.setOnClickListener(new ButtonClickListener());
		btn_CarList_Filt.setOnClickListener(new ButtonClickListener());
		btn_OK.setOnClickListener(new ButtonClickListener());
		

		et_CarList_Search = (EditText) baseView
				.findViewById(R.id.et_CarList_Search);

	}

	

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_CarList_Back:
				TableCarListView.this.dismiss();
				break;

			case R.id.btn_CarList_Filt:
				// 筛选列表，根据关键字
				StartToMatchSearch();
				break;

			case R.id.btn_OK:
				// Stays null unless setChooseConfirmListener was called first.
				ChooseConfirmListener.onChooseConfirm();
				TableCarListView.this.dismiss();
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * Each search filters the full GroupList rather than the adapter's current list, so a new key
	 * can bring back vehicles that an earlier search hid.
	 */
	private void StartToMatchSearch() {
		String key = et_CarList_Search.getText().toString();

		List<GroupData> list = CodeUtil.MatchGroupListByKey(key,
				AppContext.getInstance().GroupList);
		

		mVehicleListAdapter.ChangeAdapterList(list);
	}

	
	public void setChooseConfirmListener(TableCarChooseListener l) {
		this.ChooseConfirmListener = l;
	}
}
