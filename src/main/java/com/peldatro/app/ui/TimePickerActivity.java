/*
 * Picks a date and a time and returns them to the calling activity. On OK, onClick formats the two
 * pickers into the "Time" extra and sets result code 1. Both buttons then finish; Cancel sets no
 * result, so the caller receives RESULT_CANCELED.
 */
package com.peldatro.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.peldatro.app.R;

import java.util.Locale;

/**
 * 日期时间选择：确定时以结果码1返回 "Time"（yyyy-MM-dd HH:mm:ss）
 */
public class TimePickerActivity extends BaseActivity implements View.OnClickListener {
	private DatePicker dl_DatePicker;
	private TimePicker dl_TimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_picker);
		dl_DatePicker = (DatePicker) findViewById(R.id.dl_DatePicker);
		dl_TimePicker = (TimePicker) findViewById(R.id.dl_TimePicker);
		// The 24-hour view matches the %02d hour field, which is written in 0 to 23 form.
		dl_TimePicker.setIs24HourView(true);
		((Button) findViewById(R.id.btn_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancle)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_OK) {
			Intent intent = new Intent();
			// DatePicker months are zero-based, so 0 becomes "01". Seconds are always "00".
			// Locale.US keeps the digits ASCII whatever the device locale is.
			intent.putExtra("Time", String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", dl_DatePicker.getYear(),
					dl_DatePicker.getMonth() + 1, dl_DatePicker.getDayOfMonth(), dl_TimePicker.getCurrentHour(),
					dl_TimePicker.getCurrentMinute()));
			setResult(1, intent);
		}
		finish();
	}
}
