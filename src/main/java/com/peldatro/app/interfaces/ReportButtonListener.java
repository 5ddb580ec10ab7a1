package com.peldatro.app.interfaces;

/**
 * 底部工具栏按钮改变监听
 * 
 */
public interface ReportButtonListener {
	/**
	 * 当底部工具栏按钮改变时
	 */
	public void onReportButtonChange(int type);
}
