/*
 * Login screen that fills the account and password fields from the "login_Info" preferences and
 * checks for an app update once per process. The user's credentials are verified on a worker
 * thread through AppContext.loginVerify. The result comes back as a Message to a handler on the
 * main thread, which either opens Main or shows the failure text. On success the account name is
 * saved to preferences and the password is passed only to AppContext.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.bean.User;
import com.peldatro.app.common.LogUtil;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;
import com.peldatro.app.update.UpdateManager;

import java.util.Date;

/**
 * 用户登陆对话框
 * 
 */
public class Login extends BaseActivity {

    private Button btn_Submit;
    private EditText et_Account,et_Password;
    private InputMethodManager imm;
    private TextView tv_realize;
    private Context mContext;
    /**
     * Static, so the update check runs once per process even when Login is created again.
     */
    private static boolean HasCheckUpdate = false;	
    /**
     * Set just before the worker thread starts and read by the handler to log how long the login
     * took.
     */
    private long start;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		initViews();
		checkVersion();
	}
	
	private void checkVersion()
	{
		if(!HasCheckUpdate)
		{
			UpdateManager manager = new UpdateManager(this, true);	
			manager.checkVersion();
			HasCheckUpdate = true;
		}
	}
	
	private void initViews() {
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_Submit = (Button) findViewById(R.id.btn_Submit);
		btn_Submit.setOnClickListener(new ButtonClickListener());
		
		et_Account = (EditText) findViewById(R.id.et_Account);
		et_Password = (EditText) findViewById(R.id.et_Password);
		
		tv_realize = (TextView) findViewById(R.id.tv_realize);		
		tv_realize.setOnClickListener(new ButtonClickListener());
		
        SharedPreferences preferences = getSharedPreferences("login_Info", MODE_PRIVATE);  
        String usernameOrEmail = preferences.getString("UserName", "");  
        // Fills the password only if a "PassWord" entry exists; a successful login removes that
        // entry.
        String password = preferences.getString("PassWord", "");
		et_Account.setText(usernameOrEmail);
		et_Password.setText(password);
	}
	
	private class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Both clickable views share this listener type, and the action is chosen by view id.
			switch (v.getId()) {
			case R.id.tv_realize:
		        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:000-00000000"));
		        mContext.startActivity(intent);
				break;
			case R.id.btn_Submit:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				login();
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Created with the Activity on the main thread, so messages sent from the worker run there.
	 * The dialog is closed first for every result; on success finish() removes Login from the back
	 * stack.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			UIHelper.closeThreadDialog();
			if (msg.what == 1) {
	        	Date date = new Date();  
	            long stop = date.getTime();  
	            LogUtil.v("KK","登陆时间："+ (stop - start));
				Intent intent = new Intent(mContext, Main.class);
				intent.putExtra("LOGIN", true);
				startActivity(intent);
				finish();
			} else if (msg.what == 0) {
				UIHelper.ToastMessage(mContext, msg.obj.toString(), Toast.LENGTH_LONG);
			}
		}
	};	
	
	private void login()
	{
		final String account = et_Account.getText().toString();
		final String pwd = et_Password.getText().toString();
		if(StringUtils.isEmpty(account))
		{
			UIHelper.ToastMessage(mContext, getString(R.string.msg_login_email_null));
			return;
		}
		else if(StringUtils.isEmpty(pwd))
		{
			UIHelper.ToastMessage(mContext, getString(R.string.msg_login_password_null));
			return;
		}
		else
		{
			// The dialog is shown before the connectivity check, so the offline branch has to
			// close it again.
			UIHelper.showThreadDialog(mContext,R.anim.loading,getString(R.string.msg_login_verifying));
			if(AppContext.getInstance().isNetworkConnected())
			{	        	
	        	Date date = new Date();
	        	start = date.getTime();
				new Thread(){
					public void run() {					
						Message msg = new Message();
						try {
							AppContext ac = (AppContext)getApplication();
							User user = ac.loginVerify(account, pwd);
							// Success needs both a true result and an unlocked account; anything
							// else clears the stored login info.
							if(user.isResult()&&!user.isIsLock()) {
								ac.saveLoginInfo(user); 
								SharedPreferences.Editor editor = getSharedPreferences("login_Info", MODE_PRIVATE).edit();
								editor.putString("UserName", account);
								// 密码不写入存储（并清除旧版本存下的），只在本次运行中保留
								editor.remove("PassWord");
								ac.setLoginPassword(pwd);
								editor.commit();
								msg.what = 1;
								msg.obj = user;
							}
							else
							{
								ac.cleanLoginInfo();
								msg.what = 0;
								// Later checks overwrite earlier ones: a locked account with a
								// wrong password shows the wrong-password text, and a lost
								// connection overrides both.
								if(user.isIsLock())
									msg.obj = "用户已被锁定";
								if(!user.isResult())
									msg.obj = "密码错误";
								if(!ac.isNetworkConnected())
									msg.obj = "网络错误";
							}
							handler.sendMessage(msg);
						} catch (AppException e) {
							// 关闭加载对话框并提示登录失败
							handler.sendMessage(handler.obtainMessage(0, "网络异常，请重试"));
							e.printStackTrace();
						} 
					}
				}.start();
			}
			else
			{
				UIHelper.ToastMessage(mContext,"网络异常，请检查网络");
				UIHelper.closeThreadDialog();
			}
		}
	}
}
