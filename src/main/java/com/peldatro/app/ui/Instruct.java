/*
 * Sends remote-control commands (fuel and power cut, restore, arm, disarm) to the terminal of the
 * vehicle named in the intent. onCreate resolves the terminal number from AppContext.GroupList and
 * parses its type, and initViews shows or hides sections by that type. Each image click packs a
 * command code through CodeUtil and sends it on a background thread via the shared mMscClient. The
 * OBD row opens Instruct_NOBD with the same terminal number.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.common.Utils;

public class Instruct extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout rel_OBD,mode_pop_list;
	private TextView tv_Back;
	private ImageView iv_Instruct_OilCut,iv_Instruct_OilConn,iv_Instruct_AG,iv_Instruct_Disarm;
	/**
	 * Starts empty; onCreate overwrites it with the lookup result, and an empty result leaves the
	 * terminal type at 0.
	 */
	private String TerminalNO="";
	private static int TerminalTypeNO;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	   
		setContentView(R.layout.activity_instruct);
		context=this;
		String VehicleName=getIntent().getStringExtra("VehicleName");
		TerminalNO=CodeUtil.getTerminalNOByVehicleName(VehicleName,AppContext.GroupList);
		TerminalTypeNO=0;
		if (!TerminalNO.equals("")) {
			// The part before the first colon must be a decimal number, e.g. "701:12345" gives
			// type 701; a non-numeric prefix throws NumberFormatException and stops onCreate.
			TerminalTypeNO=Integer.valueOf(TerminalNO.split(":")[0]);
		}
		
		initViews();
	
	}

	private void initViews()
	{
		tv_Back =(TextView)findViewById(R.id.tv_Back);
		tv_Back.setOnClickListener(new ButtonClickListener());
		rel_OBD =(RelativeLayout)findViewById(R.id.rel_OBD);
		rel_OBD.setOnClickListener(new ButtonClickListener());
		mode_pop_list=(RelativeLayout)findViewById(R.id.mode_pop_list);
		iv_Instruct_OilCut =(ImageView)findViewById(R.id.iv_Instruct_OilCut);
		iv_Instruct_OilConn =(ImageView)findViewById(R.id.iv_Instruct_OilConn);
		iv_Instruct_AG =(ImageView)findViewById(R.id.iv_Instruct_AG);
		iv_Instruct_Disarm =(ImageView)findViewById(R.id.iv_Instruct_Disarm);
	
		iv_Instruct_OilCut.setOnClickListener(this);
		iv_Instruct_OilConn.setOnClickListener(this);
		iv_Instruct_AG.setOnClickListener(this);
		iv_Instruct_Disarm.setOnClickListener(this);
		
		// Only type 701 keeps the OBD row. For type 701 the else branch runs and, since 701 is not
		// 502, hides mode_pop_list; every other type keeps mode_pop_list visible.
		if (TerminalTypeNO!=701) {
			rel_OBD.setVisibility(View.GONE);
		}
		else if(TerminalTypeNO!=502){
			mode_pop_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.iv_Instruct_OilCut:
			System.out.println("断油断电");
			sendInstruct(Utils.RESULTINSTRUCTOILCUT);
			break;
			
		case R.id.iv_Instruct_OilConn:
			System.out.println("通油通电");
			sendInstruct(Utils.RESULTINSTRUCTOILCONN);
			break;
			
		case R.id.iv_Instruct_AG:
			System.out.println("汽车设防");
			sendInstruct(Utils.RESULTINSTRUCTAG);
			break;
			
		case R.id.iv_Instruct_Disarm:
			System.out.println("汽车撤防");
			sendInstruct(Utils.RESULTINSTRUCTDISARM);
			break;
			default:
		}
	}

	private void sendInstruct(int resultCode)
	{
		// The packed string is built on the UI thread and captured as a final local, which the
		// anonymous Runnable requires; only the send itself runs off the UI thread.
		final String TERMINAL = TerminalNO;
		final String sendstr = CodeUtil.GetInstructPackData(resultCode, TERMINAL);
		Log.v("JJ",resultCode+ " : sendstr:" + sendstr);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				AppContext appContext= AppContext.getInstance();
				appContext.mMscClient.SendCommand(sendstr);
			}
		}).start();
	}
	
	private class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_Back:

				Instruct.this.finish();

				break;
			case R.id.rel_OBD:
				Intent intent=new Intent();
				intent.putExtra("TerminalNO", TerminalNO);
				intent.setClass(context, Instruct_NOBD.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}


}
