/*
 * Shows vehicles as markers on a Baidu map, with one shared popup for the selected vehicle. Each
 * marker is keyed by its title, which holds the vehicle name. updateItem moves an existing marker
 * or adds a new one, removeItem deletes one, and seekToItem opens a vehicle's popup and returns a
 * point for the map to move to. The popup view is built on the first showOverlayWindow call and
 * reused after that. isShowPop and the name label record whose popup is open, so a later update
 * can refresh it.
 */
package com.peldatro.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.app.R;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.ui.Instruct;
import com.peldatro.app.ui.TrackDownLoadActivity;

import java.util.ArrayList;

public class MapItemizedOverLay extends ItemizedOverlay<OverlayItem> {
	private Context mContext;
	private TextView tv_VehicleName;
	private TextView tv_GpsInfo;
	private Button btn_Instruct;
	private Button btn_check_trajectory;
	private Button btn_Close;
	private boolean isShowPop = false;
	private PopupOverlay mPopupOverlay;
	/**
	 * Stays null until the first showOverlayWindow call, and the label and button fields stay null
	 * with it.
	 */
	private View viewCache = null;

	public MapItemizedOverLay(Context context, Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.mContext = context;

		// The listener is empty because the popup's own buttons handle every action.
		mPopupOverlay = new PopupOverlay(mapView,
				new PopupClickListener() {
					@Override
					public void onClickedPopup(int index) {
					}
				});
	}

	@Override
	protected boolean onTap(int i) {

		Log.v("JJ", "onTap:" + i);
		// A tap on any item opens its popup and is consumed.
		showOverlayWindow(getItem(i));
		isShowPop = true;
		return true;
	}

	/**
	 * Looks for the first item whose title equals VehicleName and updates it in place; if none
	 * matches, it adds a new item. For example, a second call for "A" moves A's marker instead of
	 * adding another one.
	 */
	public void updateItem(GeoPoint point, Drawable marker, String terminal, String VehicleName,
			String Snippet) {

		ArrayList<OverlayItem> mItemList = this.getAllItem();

		for (int i = 0; i < mItemList.size(); i++) {

			if (mItemList.get(i).getTitle().equals(VehicleName)) {

				mItemList.get(i).setGeoPoint(point);
				mItemList.get(i).setMarker(marker);
				mItemList.get(i).setSnippet(Snippet);
				// The item's fields were changed directly, so the overlay is told to redraw that
				// item.
				this.updateItem(mItemList.get(i));

				Log.v("JJ", "刷新：" + VehicleName);
				// Reading tv_VehicleName is only reached when isShowPop is true, which is set only
				// after showOverlayWindow has inflated the label. The popup refreshes only if it
				// is open on this same vehicle.
				if (isShowPop
						&& tv_VehicleName.getText().toString()
								.equals(VehicleName)) {
					//我的收藏,不刷新气泡
					if(terminal.equals("my_collection"))return ;
					this.showOverlayWindow(mItemList.get(i));
				}
				return;
			}
		}
		OverlayItem Item = new OverlayItem(point, terminal, VehicleName);
		// The title is set explicitly because every lookup in this class matches on the title.
		Item.setTitle(VehicleName);
		Item.setMarker(marker);
		Item.setSnippet(Snippet);
		this.addItem(Item);
	}

	/**
	 * Removes only the first item with a matching title; if no title matches, nothing changes.
	 */
	public void removeItem(String VehicleName) {
		ArrayList<OverlayItem> mItemList = this.getAllItem();

		for (int i = 0; i < mItemList.size(); i++) {

			if (mItemList.get(i).getTitle().equals(VehicleName)) {

				this.removeItem(mItemList.get(i));
				break;

			}
		}
	}

	/**
	 * On a match, opens that vehicle's popup and returns its point shifted by
	 * CodeUtil.getGeoPointOffSet with (-400, 0). If no title matches, the popup is left alone and
	 * GeoPoint(0,0) is returned.
	 */
	public GeoPoint seekToItem(String VehicleName) {
		GeoPoint point;

		ArrayList<OverlayItem> mItemList = this.getAllItem();

		for (int i = 0; i < mItemList.size(); i++) {

			if (mItemList.get(i).getTitle().equals(VehicleName)) {

				this.showOverlayWindow(mItemList.get(i));
				isShowPop = true;
				point =  CodeUtil.getGeoPointOffSet(mItemList.get(i).getPoint(), -400, 0);
				
				return point;
			}
		}
		point =  new GeoPoint(0,0);
		return point;
	}

	public void showOverlayWindow(OverlayItem Item) {

		if (viewCache == null) {
			viewCache = LayoutInflater.from(mContext).inflate(
					R.layout.layout_popoverlay, null);
			tv_VehicleName = (TextView) viewCache
					.findViewById(R.id.tv_VehicleName);
			tv_GpsInfo = (TextView) viewCache.findViewById(R.id.tv_GpsInfo);

			btn_Instruct = (Button) viewCache.findViewById(R.id.btn_Instruct);
			btn_check_trajectory = (Button) viewCache.findViewById(R.id.btn_check_trajectory);
			btn_Close = (Button) viewCache.findViewById(R.id.btn_Close);

			// The listeners read tv_VehicleName when clicked, so they act on whichever vehicle the
			// popup shows at that moment.
			btn_Close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopupOverlay.hidePop();
					isShowPop = false;
				}
			});

			btn_Instruct.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("VehicleName", tv_VehicleName.getText()
							.toString());
					// The cast to Activity requires the overlay to have been built with an
					// Activity context.
					mContext.startActivity(intent
							.setClass(mContext, Instruct.class));
					((Activity) mContext).overridePendingTransition(
							R.anim.roll_up, R.anim.roll);
				}
			});

			btn_check_trajectory.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("地图轨迹回放,被点击！");
					
					Intent intent = new Intent();
					// The trajectory screen reads the key "Vehicle_name", while the instruct
					// screen reads "VehicleName".
					intent.putExtra("Vehicle_name", tv_VehicleName.getText().toString());
					intent.setClass(mContext, TrackDownLoadActivity.class);
					mContext.startActivity(intent);
					
					((Activity) mContext).overridePendingTransition(R.anim.roll_up, R.anim.roll);
				}
			});
		}
		tv_VehicleName.setText(Item.getTitle());
		tv_GpsInfo.setText(Item.getSnippet());
		mPopupOverlay.showPopup(viewCache, Item.getPoint(), 0);
	}

}
