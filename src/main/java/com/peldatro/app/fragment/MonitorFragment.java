/*
 * Shows the selected vehicle and any other checked vehicles on a Baidu map, with live markers,
 * name labels, a track polyline, the phone's own position and a tap-to-collect point. onCreateView
 * seeds the selection with AppContext's centerVehicle, builds the views and overlays, centres on
 * that vehicle, sends a realtime-data command through AppContext's mMscClient, and fetches track
 * history on a worker thread. Worker threads report back through MyHandler by message code, and
 * the handler then redraws overlays on the main thread. Each reverse-geocode result lands in the
 * single tv_GpsAdd line, and collect_flag decides whether it came from a map tap or a vehicle
 * lookup.
 */
package com.peldatro.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.GpsData;
import com.peldatro.app.bean.TrackData;
import com.peldatro.app.bean.User;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.GsonTools;
import com.peldatro.app.common.LogUtil;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.interfaces.CarListCheckListener;
import com.peldatro.app.interfaces.SlideMenuListener;
import com.peldatro.app.view.CarListView;
import com.peldatro.app.view.MapItemizedOverLay;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MonitorFragment extends Fragment {
	/**
	 * Message code 0 for MyHandler, whose msg.obj must be a GpsData that it passes straight to
	 * UpdateMapView.
	 */
	private static final int UPDATEGPS = 0x0000;
	/**
	 * Message code 10. Worker threads send it just before their result message, so the loading
	 * dialog closes before the result is handled.
	 */
	private static final int closeRoading = 10;
	/**
	 * Vehicle name used as the prefix of the address line and to pick which vehicle's updates
	 * recentre the map. Being static, it keeps its value across fragment instances; null means no
	 * vehicle has been focused yet.
	 */
	private static String AddressVehicle = null;
	/**
	 * While true, each update for AddressVehicle reselects its marker and pans to it. showCarStep1
	 * sets it to true.
	 */
	private static boolean isSeeking = true;
	/** 日志TAG **/
	private String TAG = "MonitorFragment";
	private Context mContext ;
	
	/**
	 * Cache of track lists keyed by terminal number, used only by the two Hashtable helpers; the
	 * drawing path works from trackDatalist.
	 */
	private Hashtable<String, List<TrackData>> trackDataHashTable = new Hashtable<String, List<TrackData>>();
	/**
	 * Holds terminal numbers, not vehicle names. It starts with only the centre vehicle's number
	 * and is handed to showCarStep2.
	 */
	private List<String> VehicleNames;
	private VehicleData vd;
	/**
	 * Terminal whose track is drawn. UpdateMapView appends live points only for GpsData carrying
	 * this terminal number.
	 */
	public String  CurrentTerminal;
	/**
	 * Track of CurrentTerminal. It is replaced by MyHandler on message 2, emptied by the car-list
	 * callbacks and extended point by point in UpdateMapView.
	 */
	public List<TrackData> trackDatalist;
	private SlideMenuListener mSlideMenuListener = null;//左滑动的监听接口
	private View mBaseView = null;
	private TextView tv_GpsAdd;
	private CheckBox btn_show_or_hide;
	private Button btn_RoadCondition,btn_MapType,btn_ZoomIn,btn_ZoomOut,btn_CarList,btn_collection,locate;
	private ImageView iv_Head;
	private AppContext appContext;
	
	
	/** MapView 是地图主控件 **/
	private MapView mMapView = null;
	/** 用MapController完成地图控制 **/
	private MapController mMapController = null;
	/** MKMapViewListener 用于处理地图事件回调 **/
	private MKMapViewListener mkMapViewListener = null;
	/** 离线地图管理类 */
	private MKOfflineMap mOffline = null;
	/** 弹出浮层 **/
	private PopupOverlay pop;
	private TextView popupText;
	private View viewCache;
	private BMapManager mBMapManager = null;//BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建,并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
	private MKSearch mMKSearch = null; //自定义的地图搜索模块
	private GraphicsOverlay graphicsOverlay = null;//自定义的多边形或者其他的覆盖物
	
	// 定位相关
	private LocationClient mLocClient;
	private LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private boolean isRequest = false;// 是否手动触发请求定位
	private boolean isFirstLoc = true;// 是否首次定位
	private locationOverlay myLocationOverlay = null;// 定位图层
	
	private boolean Traffic = false;//路况显示
	private boolean Satellite = false;//卫星模式
	
	//在地图上画点的图层
	MapItemizedOverLay mMapItemizedOverLay = null;
	TextOverlay mTextOverlay = null;
	
	//自定义的消息机制
	private Handler mHandler = null;

	//自定义的当前是否离开再次进入界面的判定标志
	private boolean isLocationClientStop = false;

	private MyOverLay mOverlay = null;
	
	/**
	 * Set by each map tap, so the next reverse-geocode result is read as a collection address;
	 * onGetAddrResult clears it again.
	 */
	protected boolean collect_flag = false;
	/**
	 * addGeo2Service submits only when both this point and collectAdress are non-null.
	 */
	protected GeoPoint collectGeoPoint;
	protected String collectAdress;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The order below matters: initView creates mHandler and the widgets, and initMapView
		// creates mMKSearch and the overlays. Both must exist before the vehicle drawing, seeking
		// and track fetch that follow.
		mContext = getActivity();
	    appContext = AppContext.getInstance();
		mBaseView = inflater.inflate(R.layout.fragment_monitor,null);
		
		VehicleNames = new ArrayList<String>();
		// vd is the shared AppContext object. Marking it checked makes initVehicleToMap draw it,
		// and onPause/onResume toggle the same flag.
		vd = AppContext.getInstance().centerVehicle;
		VehicleNames.add(vd.getTerminalNO());
		vd.setChecked(true);
		CurrentTerminal = vd.getTerminalNO();
		
		// 初始化界面元素
		initView();
		// 初始化地图
		initMapView();
		// 初始化地图上的一些覆盖物
		initVehicleToMap();
		//把选中的车辆，地图定位到它的位置
		showCarStep1(vd.getVehicleName());
		//发送指令实时获取车辆数据
		showCarStep2(VehicleNames,true);
		//获取车辆GPS历史轨迹数据
		getGpsDataByTerminalNo(vd.getTerminalNO());
		return mBaseView;
	}

	/**
	 * 发起定位
	 */
	private void showPersonalLogcation() {
		// Each call builds and starts a new LocationClient requesting bd09ll coordinates every
		// 6000 ms. The same locData object is given to the overlay and mutated by
		// MyLocationListenner, so a fix only needs setData plus refresh to show.
		mLocClient = new LocationClient(mContext);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(6000); //定位请求间隔时间
		option.setAddrType("all"); // 设置地址描述类型
		option.setPriority(1); //设置定位优先级
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}
	//手动触发定位请求
	public void requestLocClick() {
		// The locate button that calls this is made visible only after showPersonalLogcation has
		// created mLocClient. isRequest makes the next accepted fix pan the map.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(mContext, "正在定位…", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		Log.v("JJ", "onDestroy");
		super.onDestroy();
		// Stopping the client and raising isLocationClientStop makes the listener drop any late
		// fix before the map view is destroyed.
		if (mLocClient != null)
			mLocClient.stop();
		isLocationClientStop = true;
		mMapView.destroy();
		mMKSearch.destroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// Unchecking vd lets onResume detect the pause and redraw once. The stop flag makes the
		// location listener ignore fixes while the fragment is paused.
		vd.setChecked(false);
		isLocationClientStop = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Redraws checked vehicles only when this fragment's own onPause cleared the flag.
		if (!vd.isChecked()) {
			vd.setChecked(true);
			initVehicleToMap();
		}

		isLocationClientStop = false;
	}

	/**
	 * 初始化界面元素
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		//获取当前屏幕的宽高用来给弹框定位用的
		screenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Screen width and height size the CarListView popup and set its vertical offset in the
		// car-list click.
		screenH = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		
		iv_Head = (ImageView) mBaseView.findViewById(R.id.iv_Head);
		iv_Head.setOnClickListener(new ButtonClickListener());
		
		//是否显示我的位置定位
		btn_show_or_hide = (CheckBox) mBaseView.findViewById(R.id.btn_show_or_hide);
		// Checking starts location tracking and shows the locate button. Unchecking stops the
		// client, removes the location overlay and redraws the checked vehicles.
		btn_show_or_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							Log.v(TAG, "显示");
							locate.setVisibility(View.VISIBLE);
							showPersonalLogcation();
							isLocationClientStop = false;
							Log.v("GPS", "定位服务启动！");
						} else {
							Log.v(TAG, "隐藏");
							locate.setVisibility(View.GONE);
							//停止定位服务
							if (mLocClient != null)
								mLocClient.stop();
							
							isLocationClientStop = true;
							
							//删索定位图层
							mMapView.getOverlays().remove(myLocationOverlay);
							// 修改定位数据后刷新图层生效
							mMapView.refresh();
							// Also resets AddressVehicle to the centre vehicle and geocodes it
							// again, so the address line returns to that vehicle.
							initVehicleToMap();
						}
					}
		});
		
		btn_RoadCondition = (Button) mBaseView.findViewById(R.id.btn_RoadCondition);//路况
		btn_MapType = (Button) mBaseView.findViewById(R.id.btn_MapType);//地图类型
		btn_ZoomIn = (Button) mBaseView.findViewById(R.id.btn_ZoomIn);//缩大
		btn_ZoomOut = (Button) mBaseView.findViewById(R.id.btn_ZoomOut);//缩小
		btn_CarList = (Button) mBaseView.findViewById(R.id.btn_CarList);//车辆列表
		locate = (Button) mBaseView.findViewById(R.id.locate);//定位
		btn_collection = (Button) mBaseView.findViewById(R.id.btn_collection);//收藏
		
		
		btn_RoadCondition.setOnClickListener(new ButtonClickListener());
		btn_MapType.setOnClickListener(new ButtonClickListener());
		btn_ZoomIn.setOnClickListener(new ButtonClickListener());
		btn_ZoomOut.setOnClickListener(new ButtonClickListener());
		btn_CarList.setOnClickListener(new ButtonClickListener());
		locate.setOnClickListener(new ButtonClickListener());
		btn_collection.setOnClickListener(new ButtonClickListener());
		
		tv_GpsAdd = (TextView) mBaseView.findViewById(R.id.tv_GpsAdd);
		// Created on the main thread, so the handler runs on the main looper and worker threads
		// can post overlay work to it.
		mHandler = new MyHandler();	
	}

	private int screenW,screenH;
	
	/**
	 * 初始化地图
	 */
	private void initMapView() {
		mBMapManager = AppContext.getInstance().mBMapManager;
		mMapView = (MapView) mBaseView.findViewById(R.id.mMapView);
		
		mMapController = mMapView.getController();//得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.enableClick(true);//开启地图的触屏监听事件
		// Zoom 18 is also the level UpdateMapView restores when AddressVehicle is still null.
		mMapController.setZoom(18);//设置地图zoom级别

		double cLat = 23.154666;
		double cLon = 113.401968;
		// GeoPoint takes integer microdegrees, e.g. 23.154666 * 1E6 = 23154666. This is only the
		// starting centre before any vehicle point is sought.
		GeoPoint p = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
		mMapController.setCenter(p);// 设置地图中心点

		//地图的各种监听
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
		// Every callback in this listener is empty; registering it only attaches the view to the
		// shared BMapManager.
		mMapView.regMapViewListener(mBMapManager, mkMapViewListener);
		
		// 初始化离线地图
		mOffline = new MKOfflineMap();
		mOffline.init(mMapController, new MKOfflineMapListener() {

			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				// Only a download update fetches update info; all other types are ignored.
				case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
					// 获取离线地图的下载更新信息
					mOffline.getUpdateInfo(state);
					break;
				default:
					break;
				}
			}
			
		});

		// 扫描本地离线数据
		int num = mOffline.scan();
		// The toast appears only when scan() returns a positive count.
		if (num > 0) {
			Toast.makeText(mContext, "新添加" + num + "个城市离线地图！",Toast.LENGTH_LONG).show();
		}

		mMKSearch = new MKSearch();
		/**
		 * 注意：在此使用MKSearch时， 须保证BMapManager已经初始化
		 */
		mMKSearch.init(mBMapManager, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {}
			public void onGetTransitRouteResult(MKTransitRouteResult res,int error) {}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,int error) {}
			// A null result is ignored. With collect_flag set, the address is stored for
			// collection and shown as a prompt; otherwise it is shown as
			// "<AddressVehicle>:<address>".
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (res != null) {
					if (collect_flag) {
						tv_GpsAdd.setText(("请点击右下角按钮收藏：") + res.strAddr);
						collect_flag = false;
						collectAdress = res.strAddr;
					} else {
						tv_GpsAdd.setText(AddressVehicle + ":"+ res.strAddr);
					}
				}
			}// 地址获取结果回调

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {}
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {}
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,int error) {}
		});

		
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			@Override
			public void onMapLongClick(GeoPoint point) {}
			@Override
			public void onMapDoubleClick(GeoPoint point) {}
			@Override
			public void onMapClick(GeoPoint geoPoint) {
				Log.v(TAG, "地图被点击了：" + geoPoint.getLatitudeE6());
				
				//地址反编译到文字
				collect_flag  = true;
				mMKSearch.reverseGeocode(geoPoint);
				
				//在地图上标注出来
				mMapItemizedOverLay.updateItem(geoPoint, mContext.getResources().getDrawable(R.drawable.icon_position_green), "my_collection", "收藏点", "点击收藏");
				mMapView.refresh();
				collectGeoPoint = geoPoint;
			}
		});
		
		//初始化画线的覆盖物
		graphicsOverlay = new GraphicsOverlay(mMapView);
		// Added first of the three overlays, so it comes before the marker and text overlays in
		// the map's overlay list.
		mMapView.getOverlays().add(graphicsOverlay);

		//在地图上画车辆图标的覆盖物
		mMapItemizedOverLay = new MapItemizedOverLay(mContext,null,mMapView);
		mMapView.getOverlays().add(mMapItemizedOverLay);
		
		//文字覆盖物
		mTextOverlay = new TextOverlay(mMapView);
		mMapView.getOverlays().add(mTextOverlay);
	}

	/**
	 * 关联左菜单
	 */
	public void setSlideMenuListener(SlideMenuListener l) {
		this.mSlideMenuListener = l;
	}

	/**
	 * 初始化领航监控界面上的车辆究竟带有哪些标注信息
	 **/
	private void initVehicleToMap() {
		// Resets AddressVehicle to the centre vehicle, then walks every group and calls
		// UpdateMapView with the stored GpsData of each checked vehicle. Because AddressVehicle is
		// then non-null, only the centre vehicle pans, and only while isSeeking is true.
		AddressVehicle = AppContext.getInstance().centerVehicle.getVehicleName();

		for (int i = 0; i < AppContext.GroupList.size(); i++) {
			for (int j = 0; j < AppContext.GroupList.get(i).getVehicleCount(); j++) {
				if (AppContext.GroupList.get(i).getVehicleItem(j).isChecked()) {
					UpdateMapView(AppContext.GroupList.get(i).getVehicleItem(j).getGpsData());
				}
			}
		}
	}

	/**
	 * 把车辆的GPS数据更新到地图上
	 **/
	public void UpdateMapView(GpsData gpsData) {
		try {
			if(gpsData == null){
				Log.v("JJ", "gps数据为null");
			}else{
				// The float coordinates are widened to double and scaled to microdegrees, e.g.
				// 23.154666 gives about 23154666, then converted from WGS84 to Baidu coordinates
				// before drawing.
				double Latitude = Double.valueOf(gpsData.Latitude) * 1E6;// 纬度
				double Longitude = Double.valueOf(gpsData.Longitude) * 1E6;// 经度
				// 百度坐标转换
				GeoPoint geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) Latitude, (int) Longitude));
				// 根据速度，GPS状态，方向来判断出用的是哪种状态的显示图标
				Drawable drawable = mContext.getResources().getDrawable(CodeUtil.getImageInt((int)gpsData.Speed, gpsData.GpsStatus,gpsData.Angle, gpsData.TrafficState));
				 // 根据终端号从所有分组包含车辆的list集合中，把对应的车牌号拿出来
				String VehicleName = CodeUtil.getVehicleNameByTerminalNO(gpsData.TerminalNO,AppContext.getInstance().GroupList);
				// 根据访问的gpsData返回对应车俩的GPS气泡信息
				String gpsSnippet = CodeUtil.getGpsSnippet(gpsData);
				// 定位
				mMapItemizedOverLay.updateItem(geoPoint, drawable,gpsData.TerminalNO, VehicleName, gpsSnippet);

				// On first entry (AddressVehicle null) the map rezooms to 18. Otherwise it follows
				// the named vehicle only while isSeeking is true. Either way it pans to
				// CodeUtil.getGeoPointOffSet(geoPoint, -400, 0) rather than the raw point, and it
				// geocodes the address.
				if ((AddressVehicle == null || AddressVehicle.equals(VehicleName))) {
					if(AddressVehicle == null){
						//初次刚登入的时候地图缩放到当前的位置
						mMapController.setZoom(18);
						mMapItemizedOverLay.seekToItem(VehicleName);//如果刚切换 的时候，画面上的该图标被选中
						mMapController.animateTo(CodeUtil.getGeoPointOffSet(geoPoint, -400, 0));
					}else{
						if(isSeeking){
							mMapItemizedOverLay.seekToItem(VehicleName);//如果刚切换 的时候，画面上的该图标被选中
							mMapController.animateTo(CodeUtil.getGeoPointOffSet(geoPoint, -400, 0));
						}
					}
					mMKSearch.reverseGeocode(geoPoint);
				}

				UpdateCarTextOverLay(VehicleName, geoPoint);
				
				Log.v("JJ", "地图界面执行了onresume方法！");
				mMapView.refresh();
				
				// 判断这个添加问的GPS是否跟上一个车辆的是同一辆车，如果是的话，那么地图就开始画线
				if(CurrentTerminal.equals(gpsData.TerminalNO)){
					LogUtil.v(TAG, "当前的terminalNO:"+gpsData.TerminalNO);
					if(trackDatalist!=null&&trackDatalist.size()>0){
						float Latitude2 = gpsData.Latitude;// 纬度
						float Longitude2 = gpsData.Longitude;// 经度
						int angle = (int)gpsData.Angle;
						TrackData td = new TrackData();
						td.setLatitude(Latitude2);
						td.setLongitude(Longitude2);
						td.setAngle(angle);
						trackDatalist.add(td);
						initTrackLine(trackDatalist);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including from the CodeUtil lookups or the conversion, is logged and
			// that single update is dropped.
			Log.v("JJ", "UpdateMapView--》:" + e.toString());
		}
	}
	
	
	/**
	 * 车辆信息的标识文本覆盖物
	 * @param VehicleName
	 * @param geoPoint
	 */
	private void UpdateCarTextOverLay(String VehicleName,GeoPoint geoPoint){
		//把之前的文字从覆盖物中删索
		List<TextItem> textList = mTextOverlay.getAllText();
		// Removes only the first label with the same text before adding the new one, so repeated
		// updates keep one label per vehicle name.
		for(int i = 0 ;  i <  textList.size(); i ++){
			if(textList.get(i).text.equals(VehicleName)){
				mTextOverlay.removeText(textList.get(i));
				break;
			}
		}
		//得到文字的颜色
		Symbol s = new Symbol();
		Symbol.Color new_font = s.new Color();
		// Opaque black text.
		new_font.alpha =255;
		new_font.red= 0;
		new_font.blue = 0;
		new_font.green = 0;
		
		Symbol s2 = new Symbol();
		Symbol.Color new_bgfont = s2.new Color();
		// Background at alpha 150 with red 255, green 255, blue 215.
		new_bgfont.alpha =150;
		new_bgfont.red= 255;
		new_bgfont.blue = 215;
		new_bgfont.green = 255;
		//创建文本的覆盖物并添加到地图的图层中
		TextItem textItem = new TextItem();
		textItem.fontColor = new_font;
		textItem.bgColor = new_bgfont;
		
		textItem.fontSize = 16;
		textItem.text = VehicleName;
		// The label is anchored at CodeUtil.getGeoPointOffSet(geoPoint, 200, 0), not at the marker
		// point.
		textItem.pt = CodeUtil.getGeoPointOffSet(geoPoint, 200, 0);
		textItem.align = 0;
		mTextOverlay.addText(textItem);
	}
	
	/**
	 * 隐藏指定车辆在地图上的标系 
	 **/
	private void RemoveItemFromMapView(List<String> TerminalNOList) {
		// For each terminal, resolves the vehicle name, then removes its marker and first matching
		// label. A single refresh at the end redraws all removals.
		for (int i = 0; i < TerminalNOList.size(); i++) {
			String VehicleName = CodeUtil.getVehicleNameByTerminalNO(TerminalNOList.get(i),AppContext.getInstance().GroupList);
			mMapItemizedOverLay.removeItem(VehicleName);
			
			//把之前的文字从覆盖物中删索
			List<TextItem> textList = mTextOverlay.getAllText();
			for(int j = 0 ;  j <  textList.size(); j ++){
				if(textList.get(j).text.equals(VehicleName)){
					mTextOverlay.removeText(textList.get(j));
					break;
				}
			}
		}
		mMapView.refresh();
	}


	/**
	 * 根据外部状态更新头像信息，若有未读消息就显示有信息的头像，否则就显示正常的头像
	 * @param mCount
	 */
	public void updateHeadImageState(int mCount){
		// Any positive count shows the unread-message avatar; zero or negative shows the plain
		// one.
		if(mCount > 0){
			iv_Head.setImageResource(R.drawable.ic_action_person_center_has_msg);
		}else{
			iv_Head.setImageResource(R.drawable.ic_action_person_center);
		}
	}
	
	/**
	 * 子车队伍的的GPS点击把地图定位到它的位置再选中它
	 * @param VehicleName
	 */
	private void showCarStep1(String VehicleName){
		//定位到指定车辆
		GeoPoint p = mMapItemizedOverLay.seekToItem(VehicleName);
		AddressVehicle = VehicleName;
		// 获取点击当前标注的位置
		mMKSearch.reverseGeocode(p);
		isSeeking = true;
		if (p.getLatitudeE6() > 0) {
			mMapController.animateTo(p);//动画显示指定点
		}
		return ;
	}
	
	/**
	 * 发送指令从服务器中拿到GPS数据显示出来
	 * @param tree_nodes 要请求的车辆终端号列表
	 * @param v true时发送7号指令，false时发送3号指令并把这些车辆从地图上移除
	 */
	private void showCarStep2(final List<String> tree_nodes,boolean v){
		// Builds one line per non-empty terminal, e.g. ["A1", "", "B2"] gives
		// "##10001,7,A1\r\n##10001,7,B2\r\n". The false branch uses 3 instead of 7 and removes
		// those vehicles from the map immediately on the calling thread.
		String data_string = "";
		if(v){
			for (int i = 0; i < tree_nodes.size(); i++) {
				String tempstr = tree_nodes.get(i);
				if (!"".equals(tempstr)) {
					data_string = data_string + "##" + "10001" + "," + "7"+ "," + tempstr + "\r\n";
				}
			}
		}else{
			for (int i = 0; i < tree_nodes.size(); i++) {
				String tempstr = tree_nodes.get(i);
				if (!"".equals(tempstr)) {
					data_string = data_string + "##" + "10001" + "," + "3"+ "," + tempstr + "\r\n";
				}
			}
			RemoveItemFromMapView(tree_nodes);
		}
		
		// A final copy is needed so the anonymous Runnable can capture it. SendCommand then runs
		// on a new thread rather than the caller's.
		final String s = data_string ;
		new Thread(new Runnable() {
			@Override
			public void run() {
				//总的多个命令集合 
				AppContext.getInstance().mMscClient.SendCommand(s);
			}
		}).start();
	}
	

	/**
	 * 提供给外部调用的方法，从服务器中拿出指定终端最近的历史轨迹，交给Handler在地图上画线
	 * @param terminalNo
	 */
	public void getGpsDataByTerminalNo(final String terminalNo) {
		// The dialog closes when closeRoading arrives. That message is sent before message 2, and
		// both go to the same handler, so the dialog is already gone when the track is drawn.
		UIHelper.showThreadDialog(mContext,R.anim.loading, "正在下载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// History spans from StringUtils.getLastHoursTime() up to the current time.
				String startTime = StringUtils.getLastHoursTime();
				String endTime = StringUtils.getCurrentTime();
				Log.v("time", "startTime:"+startTime+"||endTime:"+endTime);
				List<TrackData> tlist = ApiClient.GetTrackDataList(appContext,terminalNo, startTime, endTime);
				Log.v("JJ", "得到轨迹的list:"+tlist.size());
				mHandler.sendEmptyMessage(closeRoading);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = tlist;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 根据轨迹数据用画线覆盖物画线
	 * @param trackDataList
	 */
	private void initTrackLine(List<TrackData> trackDataList) {
		try {
			
			// Converts every stored WGS84 point to Baidu coordinates into an array of the same
			// length, e.g. three TrackData entries give a three-point polyline.
			Geometry lineGeometry = new Geometry();
			GeoPoint[] linePoints = new GeoPoint[trackDataList.size()];
			
			// 设定折线点坐标
			for (int i = 0; i < trackDataList.size(); i++) {
				TrackData tdata = trackDataList.get(i);
				//得到的GPS进度和现在百度的坐标系需要转换下
				double Latitude = tdata.getLatitude() * 1E6;// 纬度
				double Longitude = tdata.getLongitude() * 1E6;// 经度
				GeoPoint geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) Latitude,(int) Longitude));
				linePoints[i] = geoPoint;
			}
			
			//把经过坐标系转换过的点数据传给覆盖物供它画图
			lineGeometry.setPolyLine(linePoints);
			
			Symbol lineSymbol = new Symbol();
			//颜色为绿色，半透明
			Symbol.Color lineColor = lineSymbol.new Color();
			lineColor.red = 0;
			lineColor.green = 106;
			lineColor.blue = 0;
			// Green (0,106,0) at alpha 220, drawn 10 wide by setLineSymbol.
			lineColor.alpha = 220;
			//设置折线的颜色和宽度
			lineSymbol.setLineSymbol(lineColor, 10);
			//传入折线几何图形和样式创建Graphic对象
			
			if(mOverlay != null)
				mMapView.getOverlays().remove(mOverlay);
			Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
			// removeAll before setData keeps exactly one track line on the overlay; each call
			// replaces the previous line.
			graphicsOverlay.removeAll();
			graphicsOverlay.setData(lineGraphic);
			mMapView.refresh();
		} catch (Exception e) {
			// A failure is only logged, leaving whatever line was drawn before.
			Log.v("JJ", e.toString());
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List<TrackData> getTrackDataFromHashtable(Hashtable trackDataHashTable,String terminalNO){
		// Scans keys linearly and returns the first list whose key equals terminalNO, logging each
		// non-matching key. It returns null when none match. The parameter shadows the field of
		// the same name.
		Iterator itr = trackDataHashTable.keySet().iterator();
		String k = "";
		while(itr.hasNext()){
			k = (String) itr.next();
			if(terminalNO.equals(k)){//判断得到的key是不是当前请求的终端号
				List<TrackData> tdatalist =  (List<TrackData>) trackDataHashTable.get(k);
				return tdatalist;
			}else{
				Log.e("JJ", "解析出来的key:"+k);
			}
		}
		return null;
	}
	
	/**
	 * 把轨迹数据填充到trackDataHashTable这张表中
	 * @param terminalNO
	 * @param data
	 */
	public void addTrackDataToHashtable(String terminalNO , List<TrackData> data){
		// put replaces any earlier list stored for the same terminal.
		trackDataHashTable.put(terminalNO, data);
	}
	

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_Head:
				// Clears the badge before opening the side menu. setSlideMenuListener must have
				// been called first, since the listener is used without a null check.
				updateHeadImageState(0);//清除未读消息的提示
				mSlideMenuListener.onSlide();
				break;
			case R.id.btn_RoadCondition://路况
				if(!Traffic){
					mMapView.setTraffic(true);//显示实时路况
					btn_RoadCondition.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_icon_lukuang_on));
				}else{
					mMapView.setTraffic(false);//隐藏实时路况
					btn_RoadCondition.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_icon_lukuang_off));
				}
				// Flips the flag after the map has been updated, the same as Traffic = !Traffic.
				Traffic = !Traffic ? true: false;
				break;
			case R.id.btn_MapType://地图类型切换
				if(!Satellite){
					mMapView.setSatellite(true);//设置为卫星地图
					btn_MapType.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_icon_map_weixing));
				}else{
					mMapView.setSatellite(false);//设置为普通地图
					btn_MapType.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_icon_map));
				}
				Satellite = !Satellite ? true: false;
				break;
			case R.id.btn_ZoomIn://放大
				mMapController.zoomIn();
				break;
			case R.id.btn_ZoomOut://缩小
				mMapController.zoomOut();
				break;
			case R.id.btn_CarList:
				//终端选择树的构建
				CarListView carListView = new CarListView(mContext, screenW, screenH, new NodeChecksListener());
				View rootView = mBaseView.findViewById(R.id.set);
				//定位
				int locations[] = new int[2];
				btn_CarList.getLocationOnScreen(locations);
				//弹框的横向偏移
				int edithalfwidth = btn_CarList.getRight() - 5;
				//弹框的纵向偏移
				int edithalfheight = screenH - 205;
				carListView.showAsDropDown(rootView, edithalfwidth, -edithalfheight);
				break;
			case R.id.locate:
				//手动触发定位请求
				requestLocClick();
				break;
			case R.id.btn_collection:
				Log.v("JJ", "收藏被点击了");
				addGeo2Service();
				break;
			}
		}
	}
	
	/**
	 * 提交收藏信息
	 */
	public void addGeo2Service(){
		// Both the point and the address must be present and the address non-empty. The worker
		// reads the user JSON from the "result" preference, sends the point in microdegrees with
		// an empty final argument, then posts closeRoading and message 3, or message 4 on
		// AppException.
		if(collectGeoPoint!=null&&collectAdress!=null){
			if(StringUtils.isEmpty(collectAdress)){
				UIHelper.ToastMessage(mContext, "收藏点不能为空");
				return ;
			}else{
				UIHelper.showThreadDialog(mContext,R.anim.loading, "正在收藏...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						String user_str = SharePrefUtil.getString(appContext,"result","");
						User user = GsonTools.changeGsonToBean(user_str, User.class);
						
						try {
							String msgString = ApiClient.addGeoTservice(appContext, collectAdress, user.getID(), collectGeoPoint.getLatitudeE6(), collectGeoPoint.getLongitudeE6(), "");
							mHandler.sendEmptyMessage(closeRoading);
							msg.what = 3;
							msg.obj = msgString;
							mHandler.sendMessage(msg);
							Log.v(TAG, "添加兴趣点返回的数据："+msgString);
						} catch (AppException e) {
							Log.e("JJ", "添加兴趣点出错啦："+e.toString());
							mHandler.sendEmptyMessage(4);
						}
					}
				}).start();
			}
		}else{
			UIHelper.ToastMessage(mContext, "收藏点不能为空");
		}
	}

	

	/**
	 * 车辆终端选择后，改变地图上车辆的标记显示状况
	 */
	private class NodeChecksListener implements CarListCheckListener {
		@Override
		public void onNodeChecks(List<String> TerminalNO, boolean checked) {
			Log.v("JJ","NodeChecksListener里面的terminals："+TerminalNO.get(0));
			Log.v("JJ", "checked:"+checked);
			trackDatalist.clear();
			showCarStep2(TerminalNO,checked);
		}
		@Override
		public void onNodeClick(String TerminalNO, String VehicleName) {
			// The order is: focus the clicked vehicle, empty the track so UpdateMapView stops
			// appending, fetch fresh history, then switch CurrentTerminal. The history comes back
			// later through message 2, after CurrentTerminal has changed.
			showCarStep1(VehicleName);
			Log.v("JJ", "terminal:" + TerminalNO);
			trackDatalist.clear();
			getGpsDataByTerminalNo(TerminalNO);
			CurrentTerminal = TerminalNO;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped while the client is stopped or the fragment is paused or
			// destroyed.
			if (location == null||isLocationClientStop) return;
			
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			Log.v("GPS", "定位获取的经度:" + locData.latitude + "||定位获取的维度:"+locData.longitude);
			
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 手动点击定位服务按钮的时候，期望地图中心点为当前定位的位置
			if (isRequest || isFirstLoc) {
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
	}

	/**
	 * Plain ItemizedOverlay subclass with no overrides of its own.
	 */
	class MyOverLay extends ItemizedOverlay<OverlayItem> {
		public MyOverLay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
	}

	public class locationOverlay extends MyLocationOverlay {
		/**
		 * dispatchTap returns true without doing anything, reporting taps on the location marker
		 * as handled.
		 */
		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {return true;}
	}

	/**
	 * Runs on the main thread and dispatches by msg.what: UPDATEGPS (0) carries a GpsData, 2
	 * carries the track history list, closeRoading (10) closes the loading dialog, 3 carries
	 * the JSON reply to a collection request, and 4 closes the dialog after a failed one.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that are not handled by any branch below are ignored.
			if(msg.what == UPDATEGPS){
				GpsData gpsData = (GpsData)msg.obj;
				UpdateMapView(gpsData);
			}else if(msg.what==2){
				List<TrackData> trackDatalist = (List<TrackData>)msg.obj;
				// The local of the same name shadows the field, so the field is replaced by the
				// received list even when that list is empty or null. A line is drawn only for a
				// non-empty list.
				MonitorFragment.this.trackDatalist = trackDatalist;
				if(trackDatalist!=null&&trackDatalist.size()>0){
					initTrackLine(trackDatalist);
					Log.v("MonitorFragment", "初始化线路！");
				}
			}else if(msg.what==closeRoading){
				UIHelper.closeThreadDialog();
			}else if(msg.what==4){
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
			}else if(msg.what==3){
				String res = (String)msg.obj;
				try {
					JSONObject s = new JSONObject(res);
					// Result is cast to Boolean and Exception to String. A missing key, a wrong
					// type or a null reply ends up in the catch with no toast.
					boolean result = (Boolean)s.get("Result");
					String exception = (String)s.get("Exception");
					if(result){
						UIHelper.ToastMessage(mContext, "恭喜您，收藏成功");
					}else{
						UIHelper.ToastMessage(mContext, exception);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
