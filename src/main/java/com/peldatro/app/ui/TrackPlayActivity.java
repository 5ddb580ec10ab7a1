/*
 * Replays a downloaded track on a map, drawing the whole route as a red polyline and moving a
 * single marker from point to point. onCreate builds the views and the map, then takes the track
 * list from the application context and shows the first point. During playback, PlayThread
 * advances the static PlayIndex once a second and posts each index to a main-thread Handler. The
 * Handler calls ReplayTrack, which moves the marker and updates the seek bar and labels. The seek
 * bar and the fast and slow buttons write PlayIndex directly, and the thread picks up the new
 * value on its next step. Reaching the last point triggers ENDPOINT, which stops the thread and
 * resets the position.
 */
package com.peldatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.common.CodeUtil;

import java.util.List;

public class TrackPlayActivity extends Activity {
	private Context mContext = null;
	private MapView mMapView = null;
	private MapController mMapController = null;
	private MKMapViewListener mkMapViewListener = null;
	/**
	 * Static, so the position is shared by every instance. ENDPOINT, the seek bar and loading a
	 * track set it back to 0.
	 */
	private static int PlayIndex = 0;
	private Handler mHandler = null;
	private SeekBar mSeekBar = null;
	
	private TextView tv_TrackIndex = null;
	private TextView tv_TrackCount = null;
	
	private Button btn_Back = null;		//返回按钮
	private Button btn_FullScreen = null;	//全屏按钮
	private Button btn_Play = null;			//播放按钮
	private Button btn_FastPlay = null;		//快放按钮
	private Button btn_SlowPlay = null;		//慢放按钮
	private LinearLayout lin_Play_Control = null;	
	
	private MKOfflineMap mOffline = null;
	private BMapManager mBMapManager = null;


	/**
	 * Message codes for MyHandler: UPDATEUI carries the index to draw in msg.obj, and ENDPOINT
	 * stops playback.
	 */
	private static final int UPDATEUI = 0;
	private static final int ENDPOINT = 1;
	
	private GraphicsOverlay graphicsOverlay = null;
	
	private MyOverLay mOverlay = null;
	
	private TextView tv_gpstime = null;
	private TextView tv_speed = null;
	
	private String mVehicleName = "";
	/**
	 * Raw list of TrackData taken from the application context in onCreate.
	 */
	private List mTrackDatas = null;
	
	/**
	 * Read by PlayThread on every loop; clearing it makes the thread return at its next check.
	 */
	private boolean IsPlaying = false;
	private Thread playThread = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_track_playback);
		mContext = this;
		initViews();
		initMapView();
		mVehicleName = getIntent().getExtras().getString("VehicleName");
		mTrackDatas = AppContext.getInstance().getTrackData();
		Log.v("JJ", "mVehicleName:" + mVehicleName + "mTrackDatas:"+mTrackDatas.size());
		
		initTrackData();
	}
	
	private void initTrackData() 
	{
		try
		{
			// The maximum equals the list size, so progress runs from 0 to size; the listener
			// treats size-1 and above as the end.
			mSeekBar.setMax(mTrackDatas.size());
			if(mTrackDatas!=null && mTrackDatas.size() > 0)
			{
				PlayIndex = 0;
				// The route line is drawn first; initTrackLine removes any existing marker overlay
				// before ReplayTrack adds a new one.
				initTrackLine();
				ReplayTrack(0);
			}
			tv_TrackCount.setText(String.valueOf(mTrackDatas.size()));
			Toast.makeText(mContext, "共下载：" + mTrackDatas.size() + "条轨迹",Toast.LENGTH_LONG).show();
		}
		catch(Exception e)
		{
			Log.v("JJ", e.toString());
		}
	}

	/**
	 * Converts degrees to integer microdegrees, so latitude 31.2345678 becomes 31234567.8 and is
	 * truncated to 31234567, then converts from WGS84 to the map's coordinates. The marker icon is
	 * chosen from the point's angle.
	 */
	private void ReplayTrack(int index) 
	{
		try
		{
			TrackData trackData = (TrackData)mTrackDatas.get(index);
			double Latitude = trackData.getLatitude() * 1E6;
			double Longitude = trackData.getLongitude() * 1E6;
            GeoPoint geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (Latitude), (int) (Longitude)));
    		Drawable drawable =mContext.getResources().getDrawable(CodeUtil.getImageInt(30,"", trackData.getAngle(), -1));
    		drawable.setBounds(0,0, 0 - drawable.getMinimumHeight() / 2,0 -  drawable.getMinimumWidth() / 2);
            mMapController.animateTo(geoPoint);
            OverlayItem mItem = new OverlayItem(geoPoint, "item1", "item1");
            mItem.setMarker(drawable);
            // The old overlay is removed and a new one with a single item is added, so only the
            // current point carries a marker.
            mMapView.getOverlays().remove(mOverlay);
    		mOverlay = new MyOverLay(drawable, mMapView);
    		mOverlay.removeAll();
    		mMapView.getOverlays().add(mOverlay);
    		mOverlay.addItem(mItem);
    		mMapView.refresh();
    		// Setting the progress calls onProgressChanged; at the last index this posts ENDPOINT,
    		// which ends playback when the final point is shown.
    		mSeekBar.setProgress(index);
    		tv_TrackIndex.setText(CodeUtil.GetPlayIndexString(index));
            tv_speed.setText("速度：" + trackData.getSpeed() + "km/h");
            tv_gpstime.setText("定位时间：" + trackData.getGpsTime());
		}
		catch(Exception e)
		{
			Log.v("JJ", "ReplayTrack:"+e.toString());
		}
	}
	
	class MyOverLay extends ItemizedOverlay<OverlayItem> {

		public MyOverLay(Drawable drawable, MapView mapView) {
			super(drawable, mapView);
		}
	}
	
	/**
	 * Converts every point the same way as ReplayTrack and joins them into one polyline, drawn red
	 * at alpha 220 with width 10, then centres the map on the first point. initTrackData calls it
	 * only when the list is not empty, so index 0 exists.
	 */
	private void initTrackLine() {
		try {
			Geometry lineGeometry = new Geometry();
			GeoPoint mGeoPoints[] = new GeoPoint[mTrackDatas.size()];
			for(int i=0;i<mTrackDatas.size();i++)
			{
				TrackData trackData = (TrackData)mTrackDatas.get(i);
				double Latitude = trackData.getLatitude() * 1E6;
				double Longitude = trackData.getLongitude() * 1E6;
	            GeoPoint geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (Latitude), (int) (Longitude)));
	            mGeoPoints[i] = geoPoint;
			}
			
			lineGeometry.setPolyLine(mGeoPoints);
			Symbol lineSymbol = new Symbol();
			Symbol.Color lineColor = lineSymbol.new Color();
			lineColor.red = 255;
			lineColor.green = 0;
			lineColor.blue = 0;
			lineColor.alpha = 220;
			
			lineSymbol.setLineSymbol(lineColor, 10);
			if (mOverlay != null) {
				mMapView.getOverlays().remove(mOverlay);
			}
			Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
			// The graphics overlay is cleared first so it holds only the current route.
			graphicsOverlay.removeAll();
			graphicsOverlay.setData(lineGraphic);
			mMapController.setCenter(mGeoPoints[0]);
			mMapView.refresh();
		} catch (Exception e) {
			Log.v("JJ", e.toString());
		}
	}

	private void initMapView() {
		mBMapManager = AppContext.getInstance().mBMapManager;
		mMapView = (MapView) findViewById(R.id.tra_MapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(18);
		mkMapViewListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onMapAnimationFinish() {

			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}

			@Override
			public void onMapLoadFinish() {
			}
		};
		mMapView.regMapViewListener(mBMapManager, mkMapViewListener);

		graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);

		/**
		 * 离线地图初始化
		 */
		mOffline = new MKOfflineMap();
		// On a download update, the listener asks for that package's update info.
		mOffline.init(mMapController, new MKOfflineMapListener() {

			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
					// 下载进度更新
					mOffline.getUpdateInfo(state);
					break;
				}
				}
			}

		});
		// scan returns how many offline city maps it has newly found; the toast appears only when
		// this count is positive.
		int num = mOffline.scan();
		if (num > 0) {
			Toast.makeText(mContext, "新添加" + num + "个城市离线地图！",
					Toast.LENGTH_LONG).show();
		}
	}



	private void initViews() 
	{
		btn_Back = (Button) findViewById(R.id.btn_Track_Back);
		btn_FullScreen = (Button) findViewById(R.id.btn_Track_FullScreen);
		btn_Play = (Button) findViewById(R.id.btn_Play);
		btn_FastPlay = (Button) findViewById(R.id.btn_FastPlay);
		btn_SlowPlay = (Button) findViewById(R.id.btn_SlowPlay);
		
		tv_speed = (TextView)findViewById(R.id.tv_speed);
		tv_gpstime = (TextView)findViewById(R.id.tv_gpstime);
		
		btn_Back.setOnClickListener(new ButtonClickListener());
		btn_FullScreen.setOnClickListener(new ButtonClickListener());
		btn_Play.setOnClickListener(new ButtonClickListener());
		btn_FastPlay.setOnClickListener(new ButtonClickListener());
		btn_SlowPlay.setOnClickListener(new ButtonClickListener());
		lin_Play_Control = (LinearLayout)findViewById(R.id.lin_Play_Control);
		
		tv_TrackIndex = (TextView)findViewById(R.id.tv_TrackIndex);
		tv_TrackCount = (TextView)findViewById(R.id.tv_TrackCount);

		mSeekBar = (SeekBar) findViewById(R.id.mSeekBar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		mHandler = new MyHandler();
	}
	
	/**
	 * Interrupting wakes the thread from its sleep. It catches the interrupt, increments PlayIndex
	 * once, then sees IsPlaying false and returns.
	 */
	private void freeThread()
	{
		try
		{
			if(playThread!=null && playThread.isAlive())
			{
				playThread.interrupt();
			}
			playThread = null;
			IsPlaying = false;
			btn_Play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_play_selector));
		}
		catch(Exception e)
		{
			
		}
	}
	
	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The last index (or the bar's end, one past it) ends playback. Setting progress to 0
			// re-enters this method and resets PlayIndex through the else branch.
			if(progress >= (mTrackDatas.size()-1))
			{
				mHandler.sendEmptyMessage(ENDPOINT);
				mSeekBar.setProgress(0);
			}
			else
			{
				PlayIndex = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class ButtonClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Track_Back:
				finish();
				break;
			case R.id.btn_Track_FullScreen:
				// Full screen simply toggles the visibility of the playback control bar.
				if(lin_Play_Control.getVisibility()!=View.GONE)
				{
					lin_Play_Control.setVisibility(View.GONE);
				}
				else
				{
					lin_Play_Control.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_Play:
			{
				if(!IsPlaying)
				{
					if(mTrackDatas.size()<1)
					{
						Toast.makeText(mContext, "轨迹数据为空，请先加载！", Toast.LENGTH_SHORT).show();
						return;
					}
					// A new thread is needed after every pause or stop, because those set
					// playThread to null and a Thread can only be started once.
					if(playThread==null)
					{
						playThread = new PlayThread();
					}
					// Set before the thread starts, so a quick second tap pauses instead of
					// starting the same thread again.
					IsPlaying = true;
					playThread.start();
					btn_Play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pause_button));
				}
				else
				{
					// The flag is cleared before the interrupt, so the thread stops at its next
					// check even if the interrupt lands outside its sleep.
					IsPlaying = false;
					try
					{
						if(playThread!=null && playThread.isAlive())
						{
							playThread.interrupt();
						}
						playThread = null;
					}
					catch(Exception e)
					{
						
					}
					
					btn_Play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_play_selector));
				}
				break;
			}
			case R.id.btn_FastPlay:
				// Jumps five ahead only if the target stays inside the list: with 20 points, index
				// 14 goes to 19, while index 15 stays put. The thread adds its own +1 after its
				// sleep.
				if (PlayIndex + 5 < mTrackDatas.size()) {
					PlayIndex = PlayIndex + 5;
				}
				break;
			case R.id.btn_SlowPlay:
				// Steps back five only if the target stays at 0 or above, so index 5 can go back
				// to the start.
				if (PlayIndex - 5 >= 0) {
					PlayIndex = PlayIndex - 5;
				}
				break;
			}
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEUI:
				// The index was boxed when the message was posted, so this draws that value even
				// if PlayIndex has moved since.
				int mIndex = (Integer)msg.obj;
				ReplayTrack(mIndex);
				break;
			case ENDPOINT:
				// freeThread stops the thread, then the index resets to 0 and the label shows 0
				// without redrawing the marker.
				freeThread();
				btn_Play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_play_selector));
				IsPlaying = false;
				PlayIndex = 0;
				tv_TrackIndex.setText(PlayIndex+"");
				Toast.makeText(mContext, "轨迹播放完毕！", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	}
	
	/**
	 * Each step posts the current index, sleeps one second and then increments. A change made
	 * during the sleep is stepped past by one: if the fast button moves index 3 to 8, the next
	 * point posted is 9.
	 */
	class PlayThread extends Thread {
		@Override
		public void run() {
			while (PlayIndex < mTrackDatas.size()) {
				if(!IsPlaying)
					return;
				Message msg = new Message();
				msg.what = UPDATEUI;
				msg.obj = PlayIndex;
				mHandler.sendMessage(msg);
				
				try{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PlayIndex = PlayIndex +1;
			}
			super.run();
		}
	}

	@Override
	protected void onPause() {
		// The map view's pause and resume follow the activity's lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the play thread so it no longer posts updates after the screen is gone, and
		// releases the map view and the offline map.
		freeThread();
		mMapView.destroy();
		mOffline.destroy();
		super.onDestroy();
	}

}
