/*
 * Lists the alarm messages that AppContext has collected, newest first as saveMessageDataToList
 * stores them. Each message is marked read while the list is built, so the next unread count
 * leaves it out. The back view finishes the screen.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.bean.MessageData;
import com.peldatro.app.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒信息：列出收到的报警信息，打开后全部标为已读
 */
public class MessageReminder extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagerecord);
		TextView tv_Back = (TextView) findViewById(R.id.tv_Back);
		tv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (MessageData md : AppContext.getInstance().getMessageList()) {
			// One map per message. Its keys must match the from array given to SimpleAdapter,
			// which binds each key to the view at the same index in the to array.
			Map<String, String> item = new HashMap<String, String>();
			item.put("VehicelName", md.getVehicelName());
			item.put("Content", md.getContent());
			item.put("ReceiveTime", md.getReceiveTime());
			data.add(item);
			// A message is marked read as soon as it is listed, whether or not the user scrolls
			// down to it.
			md.setIsRead(true);
		}
		ListView lv_Record = (ListView) findViewById(R.id.lv_Record);
		lv_Record.setAdapter(new SimpleAdapter(this, data, R.layout.layout_messagerecord_item,
				new String[] { "VehicelName", "Content", "ReceiveTime" },
				new int[] { R.id.tv_VehicleName, R.id.tv_Content, R.id.tv_time }));
		UIHelper.clearNotification(this);
	}
}
