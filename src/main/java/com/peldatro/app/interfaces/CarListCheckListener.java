package com.peldatro.app.interfaces;

import java.util.List;

/**
 * 车辆选择监听
 * 
 */
public interface CarListCheckListener {
	/**
	 * Item点击事件
	 */
	public void onNodeClick(String node, String groupName);
	/**
	 * 选择状态改变
	 */
	public void onNodeChecks(List<String > checkList,boolean isSelectAll);
}
