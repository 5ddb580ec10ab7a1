package com.peldatro.app.interfaces;

import java.util.List;

/**
 * 车辆选择监听
 * 
 */
public interface TableCarListCheckListener {
	/**
	 * Item点击事件
	 */
	public void onNodeClick(String node, String groupName,int selectCount);
	/**
	 * 选择状态改变
	 */
	public void onNodeChecks(List<String > checkListStr,List<Integer> checkListInt,boolean isSelectAll);
}
