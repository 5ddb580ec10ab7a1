/*
 * Sends the user's feedback text to the server and reports the outcome. onClick checks the trimmed
 * text, and sendMsg shows a loading dialog and calls ApiClient on a worker thread with the
 * logged-in user's id and type. The worker hands the reply or the failure to MyHandler, which
 * closes the dialog and shows a toast on the UI thread.
 */
package com.peldatro.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.bean.User;
import com.peldatro.app.common.StringUtils;
import com.peldatro.app.common.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements
		android.view.View.OnClickListener
{
	private AppContext appContext;
	private Context mContext;
	private Button btn_commit;
	private TextView tv_Back;
	private EditText feed_back_content;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch the dialog and toasts even though its messages come from
	 * the worker thread.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mContext = this;
		appContext=AppContext.getInstance();
		initView();
	}

	private void initView()
	{
		tv_Back = (TextView) findViewById(R.id.tv_Back);
		feed_back_content = (EditText) findViewById(R.id.feed_back_content);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		tv_Back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_Back:
			this.finish();
			break;
		case R.id.btn_commit:
			// Trimming first means text made only of spaces counts as empty and never reaches the
			// server.
			String content = feed_back_content.getText().toString().trim();
			if (StringUtils.isEmpty(content))
			{
				UIHelper.ToastMessage(mContext, "对不起，内容不能为空");
				break;
			}
			sendMsg(content);
			break;
		}

	}

	private void sendMsg(final String content)
	{
		// The loading dialog is closed only in handleMessage, after the reply or the failure.
		UIHelper.showThreadDialog(mContext, R.anim.loading, "正在提交数据......");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				// The login info is read on the worker thread at each submit, so feedback goes out
				// under whoever is logged in when the button is pressed.
				User user = appContext.getLoginInfo();
				try
				{
					String info = ApiClient.sendFeedbackInfo(appContext,
							String.valueOf(user.getID()),
							String.valueOf(user.getUsertype()), content);
					// what = 0 carries the reply, what = 1 tells of a failed request.
					msg.what = 0;
					msg.obj = info;
					handler.sendMessage(msg);
					Log.v("JJ", info.toString());
				} catch (AppException e)
				{
					Log.v("JJ", e.toString());
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				String json = (String) msg.obj;
				try
				{
					// The reply must be a JSON object with a boolean "Result"; a body that isn't
					// JSON or lacks that key lands in the catch below and is reported as a failed
					// submit, not as a network error.
					JSONObject jsonObject = new JSONObject(json);
					boolean bl = (Boolean) jsonObject.get("Result");
					if (bl)
					{
						UIHelper.closeThreadDialog();
						UIHelper.ToastMessage(mContext, "提交成功！");
					} else
					{
						UIHelper.closeThreadDialog();
						UIHelper.ToastMessage(mContext, "提交失败，请重试！");
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					UIHelper.closeThreadDialog();
					UIHelper.ToastMessage(mContext, "提交失败，请重试！");
				}
				break;
			case 1:
				UIHelper.closeThreadDialog();
				UIHelper.ToastMessage(mContext, "网络异常，请重试");
				break;
			}
		}
	}
}
