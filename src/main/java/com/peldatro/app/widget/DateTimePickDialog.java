/*
 * Shows a DatePicker in an AlertDialog and reports the chosen date to a DChangeListener as text in
 * the yyyy年MM月dd日 form. dateTimePicKDialog takes its initial date from initDateTime through the
 * shared DATE pattern and falls back to today. splite uses the same pattern to turn that text into
 * the yyyy-MM-dd form.
 */
package com.peldatro.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.peldatro.app.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期选择对话框：日期文本格式为 yyyy年MM月dd日
 */
public class DateTimePickDialog {
	/**
	 * Month and day accept one or two digits. Callers use find, so surrounding text around the
	 * date is allowed.
	 */
	private static final Pattern DATE = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");

	public interface DChangeListener {
		void dateChange(String dateTime);
	}

	private final Context context;
	private final String initDateTime;
	private final String title;
	/**
	 * Optional; while it is null, pressing "设置" only closes the dialog.
	 */
	private DChangeListener listener;

	public DateTimePickDialog(Context context, String initDateTime, String title) {
		this.context = context;
		this.initDateTime = initDateTime;
		this.title = title;
	}

	public void setdateChangeListener(DChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示对话框，初始为 initDateTime 的日期
	 */
	public void dateTimePicKDialog() {
		final DatePicker datePicker = new DatePicker(context);
		datePicker.setId(R.id.datepicker);
		datePicker.setCalendarViewShown(false);
		Calendar c = Calendar.getInstance();
		// A null or unmatched initDateTime leaves the Calendar at the current date.
		Matcher m = DATE.matcher(initDateTime == null ? "" : initDateTime);
		if (m.find()) {
			// Calendar months are zero-based, so a captured month of 3 is set as 2.
			c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		}
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(context).setTitle(title).setView(datePicker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Month and day are zero-padded to two digits, for example month index
							// 2 and day 5 give "03月05日".
							listener.dateChange(String.format(Locale.US, "%d年%02d月%02d日", datePicker.getYear(),
									datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * yyyy年MM月dd日 转为车辆保存的 yyyy-MM-dd，无法识别时原样返回
	 */
	public static String splite(String dateTime) {
		// Passing null throws a NullPointerException, since Pattern.matcher rejects a null input.
		Matcher m = DATE.matcher(dateTime);
		if (!m.find())
			return dateTime;
		// The year is kept as the captured text, and month and day are padded, so 3月5日 becomes
		// "-03-05".
		return String.format(Locale.US, "%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)));
	}
}
