/*
 * Shows one OBD vehicle-condition record taken from the starting intent. initViews binds sixteen
 * Param text views and copies the same-numbered string fields of the OBDBase extra into them. It
 * then formats the record's GPS time and passes its Error value to CodeUtil for a condition text
 * and an error count. The screen is read-only, and the back text view only closes it.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldatro.app.R;
import com.peldatro.app.bean.OBDBase;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.StringUtils;

public class CheKuang extends BaseActivity
{	
	private TextView tv_GpsTime,tv_CheKuang,tv_ErrorCode,tv_Back;
	private TextView Param1,Param2,Param3,Param4,Param5,Param6,Param7,Param8,Param9;
	private TextView Param10,Param11,Param12,Param13,Param18,Param19,Param20;
	private OBDBase obdBase;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	  
		setContentView(R.layout.activity_chekuang);
		initViews();
	}
	private void initViews()
	{
		Param1 =(TextView)findViewById(R.id.Param1);
		Param2 =(TextView)findViewById(R.id.Param2);
		Param3 =(TextView)findViewById(R.id.Param3);
		Param4 =(TextView)findViewById(R.id.Param4);
		Param5 =(TextView)findViewById(R.id.Param5);
		Param6 =(TextView)findViewById(R.id.Param6);
		Param7 =(TextView)findViewById(R.id.Param7);
		Param8 =(TextView)findViewById(R.id.Param8);
		Param9 =(TextView)findViewById(R.id.Param9);
		Param10 =(TextView)findViewById(R.id.Param10);
		Param11 =(TextView)findViewById(R.id.Param11);
		Param12 =(TextView)findViewById(R.id.Param12);
		Param13 =(TextView)findViewById(R.id.Param13);
		Param18 =(TextView)findViewById(R.id.Param18);
		Param19 =(TextView)findViewById(R.id.Param19);
		Param20 =(TextView)findViewById(R.id.Param20);
		// The starting intent must carry a serialized OBDBase under the key "OBDBase"; without it
		// obdBase is null and the first setText below throws a NullPointerException, so this
		// lookup has to stay ahead of every use of obdBase.
		obdBase = (OBDBase)getIntent().getSerializableExtra("OBDBase");
		Param1.setText(obdBase.Param1);
		Param2.setText(obdBase.Param2);
		Param3.setText(obdBase.Param3);
		Param4.setText(obdBase.Param4);
		Param5.setText(obdBase.Param5);
		Param6.setText(obdBase.Param6);
		Param7.setText(obdBase.Param7);
		Param8.setText(obdBase.Param8);
		Param9.setText(obdBase.Param9);
		Param10.setText(obdBase.Param10);
		Param11.setText(obdBase.Param11);
		Param12.setText(obdBase.Param12);
		Param13.setText(obdBase.Param13);
		Param18.setText(obdBase.Param18);
		Param19.setText(obdBase.Param19);
		Param20.setText(obdBase.Param20);
		
		tv_GpsTime =(TextView)findViewById(R.id.tv_GpsTime);
		tv_CheKuang =(TextView)findViewById(R.id.tv_CheKuang1);
		tv_ErrorCode=(TextView)findViewById(R.id.tv_ErrorCode);

		tv_GpsTime.setText(StringUtils.getDateFormater3(obdBase.GpsTime));
		// Appending "" turns whatever calOBDCheKuang returns into a String before it reaches
		// setText; the same Error value feeds the error count on the next line.
		tv_CheKuang.setText(CodeUtil.calOBDCheKuang(obdBase.Error)+"");
		tv_ErrorCode.setText("错误码:"+CodeUtil.calErrorCount(obdBase.Error));

		tv_Back =(TextView)findViewById(R.id.tv_Back);
		// Back only finishes the activity; nothing is returned to the caller.
		tv_Back.setOnClickListener(new View.OnClickListener()
		{@Override
		public void onClick(View v)
		{
			CheKuang.this.finish();
		}
		});

	}
}
