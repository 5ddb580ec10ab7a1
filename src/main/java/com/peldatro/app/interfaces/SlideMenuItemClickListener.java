package com.peldatro.app.interfaces;

/**
 * 滑动菜单栏点击事件监听
 * 
 */
public interface SlideMenuItemClickListener {
	/**
	 * 当Item点击时（回调）
	 */
	public void onMenuItemClick(int menuID);
}
