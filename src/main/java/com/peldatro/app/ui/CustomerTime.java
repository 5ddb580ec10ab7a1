/*
 * Lets the user pick a custom query start and end time and hands both back to the calling screen.
 * Each pick button opens TimePickerActivity under its own request code, and onActivityResult
 * routes the returned "Time" string into the matching edit field. The OK button then reads both
 * fields into the result intent.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.app.R;

/* 
 * 自定义查询时间类*/
public class CustomerTime extends BaseActivity implements View.OnClickListener
{
	private Context mContext;
	private TextView tv_Back;
	private Button btn_ok;
	private EditText et_StartTime,et_EndTime;
	private Button btn_StartTime,btn_EndTime;
	/**
	 * The two request codes only need to differ from each other; onActivityResult uses them to
	 * decide which field a picked time fills.
	 */
	private int REQUESTCODE_S=10;
	private int REQUESTCODE_E=20;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	     
		setContentView(R.layout.layout_constom_time);
		mContext = this;
		initView();
	}

	private void initView()
	{
		tv_Back =(TextView)findViewById(R.id.tv_Back);
		btn_ok =(Button)findViewById(R.id.btn_ok);
		et_StartTime =(EditText)findViewById(R.id.et_StartTime);
		btn_StartTime =(Button)findViewById(R.id.btn_StartTime);
		et_EndTime =(EditText)findViewById(R.id.et_EndTime);
		btn_EndTime =(Button)findViewById(R.id.btn_EndTime);
		
		tv_Back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_StartTime.setOnClickListener(this);
		btn_EndTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent=new Intent();
		switch (v.getId())
		{
		case R.id.tv_Back:
			
			// Back and OK both return result code 1, so these empty strings are the only sign of a
			// cancel the caller gets.
			intent.putExtra("startTime", "");
			intent.putExtra("endTime", "");
			setResult(1,intent);
			this.finish();
			break;
			
		case R.id.btn_StartTime:
			Intent intent_S = new Intent(mContext, TimePickerActivity.class);
			startActivityForResult(intent_S, REQUESTCODE_S);
			break;
			
		case R.id.btn_EndTime:
			Intent intent_E = new Intent(mContext, TimePickerActivity.class);
			startActivityForResult(intent_E, REQUESTCODE_E);
			break;
		case R.id.btn_ok:
			String startTime=et_StartTime.getText().toString();
			String endTime=et_EndTime.getText().toString();
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			setResult(1,intent);
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		System.out.println("requestCode:"+requestCode);
        System.out.println("resultCode:"+resultCode);
        System.out.println("data:"+data);
		if (requestCode==REQUESTCODE_S) {
			// Only result code 1 from the picker counts as a pick; any other code, such as a
			// cancelled picker, leaves the field as it was. With code 1 the picker must also
			// return data, or getStringExtra is called on null.
			if (resultCode==1) {
				String StartTime=data.getStringExtra("Time");
				et_StartTime.setText(StartTime);
			}
		}
		else if (requestCode==REQUESTCODE_E){
			if (resultCode==1) {
				String StartTime=data.getStringExtra("Time");
				et_EndTime.setText(StartTime);
			}
		}
		
		 
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
