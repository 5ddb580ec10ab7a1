/*
 * Shows one vehicle of the logged-in user as an editable form and uploads the edited values.
 * onCreate rebuilds the User from the JSON saved under "result" and picks the vehicle at the saved
 * group and child positions. initView then fills each field from that vehicle. The upload button
 * runs checkData, which checks every field on the main thread, shows a loading dialog and sends
 * the update from a worker thread. The worker reports back through handler, and on success it
 * first logs in again to refresh the saved login info.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.GroupData;
import com.peldatro.app.bean.User;
import com.peldatro.app.bean.VehicleData;
import com.peldatro.app.common.GsonTools;
import com.peldatro.app.common.SharePrefUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Always this activity, set in onCreate; the worker thread also uses it to read preferences.
	 */
	private Context mContext;
	private AppContext appContext;
	private EditText et_MasterName;
	private EditText et_MasterPhone;
	private EditText et_VehicleName;
	private EditText et_brand;
	private EditText et_cartype;
	private EditText et_imei;
	private EditText et_simno;
	private EditText et_framenumber;
	private EditText et_enginenumber;
	private EditText et_buydate;
	private TextView tv_Back;
	private Button btn_cancle;
	private Button btn_updown;
	/**
	 * Set in onCreate before initView reads it; its values fill the form and its ID names the
	 * vehicle in the upload.
	 */
	private VehicleData vehicleData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_info);
		this.mContext=this;
		appContext=AppContext.getInstance();
		// The stored text is the serialized User that GsonTools turns back into a bean here.
		String result=SharePrefUtil.getString(appContext, "result", "");
		User user=GsonTools.changeGsonToBean(result,User.class);
		List<GroupData> parse = user.getGroupList();
		// Both positions default to 0, so with nothing saved the first vehicle of the first group
		// is shown; the group index picks a GroupData and the child index a vehicle within it.
		int groupPosition=SharePrefUtil.getInt(mContext, "groupPosition", 0);
		int childPosition=SharePrefUtil.getInt(mContext, "childPosition", 0);
		vehicleData = parse.get(groupPosition).getVehicleItem(childPosition);
		System.out.println(vehicleData.getVehicleName());
		System.out.println(vehicleData.getGpsData());
		// Must follow the assignment of vehicleData, since initView reads every field from it.
		initView();
	}

	/**
	 * For each of the ten fields the stored value becomes the text, or, when StringUtils.isEmpty
	 * says it is empty, a prompt becomes the hint; a hint leaves the text empty, so checkData
	 * rejects that field until the user types.
	 */
	private void initView() {
		et_MasterName = (EditText) findViewById(R.id.et_MasterName);
		et_MasterPhone = (EditText) findViewById(R.id.et_MasterPhone);
		et_VehicleName = (EditText) findViewById(R.id.et_VehicleName);
		et_brand = (EditText) findViewById(R.id.et_brand);
		et_cartype = (EditText) findViewById(R.id.et_cartype);
		et_imei = (EditText) findViewById(R.id.et_imei);
		et_simno = (EditText) findViewById(R.id.et_simno);
		et_framenumber = (EditText) findViewById(R.id.et_framenumber);
		et_enginenumber = (EditText) findViewById(R.id.et_enginenumber);
		et_buydate = (EditText) findViewById(R.id.et_buydate);
		tv_Back=(TextView) findViewById(R.id.tv_Back);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_updown = (Button) findViewById(R.id.btn_updown);
		
		tv_Back.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_updown.setOnClickListener(this);
		
		String masterName = vehicleData.getMasterName();
		if (StringUtils.isEmpty(masterName)) {
			et_MasterName.setHint("请输入您的名字");
		} else {
			et_MasterName.setText(masterName);
		}
		String masterPhone = vehicleData.getMasterPhone();
		if (StringUtils.isEmpty(masterPhone)) {
			et_MasterPhone.setHint("请输入您的电话");
		} else {
			et_MasterPhone.setText(masterPhone);
		}
		String vehicleName = vehicleData.getVehicleName();
		if (StringUtils.isEmpty(vehicleName)) {
			et_VehicleName.setHint("请输入车牌号");
		} else {
			et_VehicleName.setText(vehicleName);
		}
		String brand = vehicleData.getBrand();
		if (StringUtils.isEmpty(brand)) {
			et_brand.setHint("请输入品牌");
		} else {
			et_brand.setText(brand);
		}
		String carType = vehicleData.getCarType();
		if (StringUtils.isEmpty(carType)) {
			et_cartype.setHint("请输入型号");
		} else {
			et_cartype.setText(carType);
		}
		String imei = vehicleData.getIMEI();
		if (StringUtils.isEmpty(imei)) {
			et_imei.setHint("请输入IMEI");
		} else {
			et_imei.setText(imei);
		}
		String simNO = vehicleData.getSimNO();
		if (StringUtils.isEmpty(simNO)) {
			et_simno.setHint("请输入设备卡号");
		} else {
			et_simno.setText(simNO);
		}
		String frameNumber = vehicleData.getFrameNumber();
		if (StringUtils.isEmpty(frameNumber)) {
			et_framenumber.setHint("请输入车架号");
		} else {
			et_framenumber.setText(frameNumber);
		}
		String engineNumber = vehicleData.getEngineNumber();
		if (StringUtils.isEmpty(engineNumber)) {
			et_enginenumber.setHint("请输入发动机号");
		} else {
			et_enginenumber.setText(engineNumber);
		}
		String buyDate = vehicleData.getBuyDate();
		if (StringUtils.isEmpty(buyDate)) {
			et_buydate.setHint("请输入购买日期");
		} else {
			et_buydate.setText(buyDate);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Back:
			finish();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_updown:
			checkData();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in form order and stops at the first failure with a toast naming it. A
	 * field fails when its trimmed text is empty or its whole text equals "空": "  " trims to ""
	 * and fails, while " 空" is neither and passes. Values are sent as typed, untrimmed, and are
	 * final so the Runnable can capture them.
	 */
	private void checkData() {
		final String mastername=et_MasterName.getText().toString();
		if(StringUtils.isEmpty(mastername.trim())==true||mastername.equals("空")){
			UIHelper.ToastMessage(mContext, "名字不能为空");
			return ;
		}
		final String masterphone=et_MasterPhone.getText().toString();
		if(StringUtils.isEmpty(masterphone.trim())==true||masterphone.equals("空")){
			UIHelper.ToastMessage(mContext, "电话不能为空");
			return ;
		}
		final String vehiclename=et_VehicleName.getText().toString();
		if(StringUtils.isEmpty(vehiclename.trim())==true||vehiclename.equals("空")){
			UIHelper.ToastMessage(mContext, "车名不能为空");
			return ;
		}
		final String brand=et_brand.getText().toString();
		if(StringUtils.isEmpty(brand.trim())==true||brand.equals("空")){
			UIHelper.ToastMessage(mContext, "品牌不能为空");
			return ;
		}
		final String cartype=et_cartype.getText().toString();
		if(StringUtils.isEmpty(cartype.trim())==true||cartype.equals("空")){
			UIHelper.ToastMessage(mContext, "型号不能为空");
			return ;
		}
		final String imei=et_imei.getText().toString();
		if(StringUtils.isEmpty(imei.trim())==true||imei.equals("空")){
			UIHelper.ToastMessage(mContext, "IMEI不能为空");
			return ;
		}
		final String simno=et_simno.getText().toString();
		if(StringUtils.isEmpty(simno.trim())==true||simno.equals("空")){
			UIHelper.ToastMessage(mContext, "设备卡号不能为空");
			return ;
		}
		final String framenumber=et_framenumber.getText().toString();
		if(StringUtils.isEmpty(framenumber.trim())==true||framenumber.equals("空")){
			UIHelper.ToastMessage(mContext, "车架号不能为空");
			return ;
		}
		final String enginenumber=et_enginenumber.getText().toString();
		if(StringUtils.isEmpty(enginenumber.trim())==true||enginenumber.equals("空")){
			UIHelper.ToastMessage(mContext, "发动机号不能为空");
			return ;
		}
		final String buydate=et_buydate.getText().toString();
		if(StringUtils.isEmpty(buydate.trim())==true||buydate.equals("空")){
			UIHelper.ToastMessage(mContext,"购买日期不能为空");
			return ;
		}
		
		// This dialog is closed only by the handler, on message 0, 1 or 2.
		UIHelper.showThreadDialog(mContext, R.anim.loading, "正在上传车辆更改数据...");
		// The request runs off the main thread; the dialog stays up until the handler gets message
		// 0, 1 or 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The vehicle ID goes as a string; an AppException from the request skips
					// everything below and sends message 2.
					String json = ApiClient.UpgradeVehicleInfo(appContext,String.valueOf(vehicleData.getID()), vehiclename, brand, cartype, imei, simno, mastername, masterphone, framenumber, enginenumber, buydate);
					try {
						JSONObject object = new JSONObject(json);
						// A missing "Result" key throws JSONException, which is caught below and
						// reported as message 1.
						boolean result = (Boolean) object.get("Result");
						if (result) {
							// The user name comes from the "login_Info" preferences, while the
							// password comes from appContext.
							SharedPreferences sp = mContext.getSharedPreferences("login_Info", Context.MODE_PRIVATE);
							String UserName = sp.getString("UserName", null);
							String PassWord = appContext.getLoginPassword();
							// After a successful update, the app logs in again with the saved user
							// name and this run's password so the saved login info is refreshed from
							// the server. Cookies are cleared first so this login starts a new
							// session.
							appContext.cleanCookie();
							try {
								// The new login is saved only when the server accepts it and the
								// account is not locked; a failure is only printed, and message 0
								// is still sent since the update itself succeeded.
								User loginVerify = appContext.loginVerify(UserName, PassWord);
								if (loginVerify.isResult() && !loginVerify.isIsLock()) {
									//保存登录信息
					                appContext.saveLoginInfo(loginVerify);
								}
							} catch (AppException e) {
								e.printStackTrace();
							}
							// Sent after the new login attempt, so the dialog stays open until
							// that attempt ends.
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}
	
	/**
	 * Built during construction on the main thread, so the dialog and toast calls run there.
	 * Message 0 means the server accepted the update, 1 means "Result" was false or missing, and 2
	 * means the request failed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// Returns false, so Handler's own handleMessage also runs; any other code leaves the
		// dialog open.
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "车辆信息上传更改成功，谢谢");
				break;
			case 1:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "上传数据失败，请正确输入信息");
				break;
			case 2:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				break;
			}
			return false;
		}
	});
}
