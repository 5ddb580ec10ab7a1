package com.peldatro.app.interfaces;

/**
 * 日期改变监听
 * 
 */
public interface DateChangeListener {
	/**
	 * 日期改变
	 */
	public void onDateChange(int type,String startDateTime,String endDateTime);
}
