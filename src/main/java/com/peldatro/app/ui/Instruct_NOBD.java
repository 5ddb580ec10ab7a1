/*
 * Sends one OBD setting command to the terminal passed in as "TerminalNO". The send button packs
 * Utils.INSTRUCTNOBD with a single argument chosen by the rb_Normal radio button and sends it
 * through the shared mMscClient on a background thread. The back key or a touch that no view
 * consumes closes the screen.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.common.InstructUtils;
import com.peldatro.app.common.Utils;

public class Instruct_NOBD extends BaseActivity
{
	private RadioButton rb_Normal;
	private Button btn_Send;
	private String TerminalNO="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_instruct_dialog);
		TerminalNO = getIntent().getStringExtra("TerminalNO");
		rb_Normal = (RadioButton) findViewById(R.id.rb_Normal);
		btn_Send =(Button)findViewById(R.id.btn_Send);
		btn_Send.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				String sendstr="";
				// A checked rb_Normal sends argument "0"; any other choice sends "1".
				if (rb_Normal.isChecked()) {
					sendstr = InstructUtils.getInstructPackDataTrans(Utils.INSTRUCTNOBD, TerminalNO, new String[]{"0"});
				}
				else {
					sendstr = InstructUtils.getInstructPackDataTrans(Utils.INSTRUCTNOBD, TerminalNO, new String[]{"1"});
				}
				final String str = sendstr;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						AppContext appContext=AppContext.getInstance();
						appContext.mMscClient.SendCommand(str);
					}
				}).start();
				Log.v("JJ","sendstr:" + sendstr);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view handled, so taps on empty space, or
	 * outside a dialog-styled window, close the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		this.finish();
		return true;
	}

}
