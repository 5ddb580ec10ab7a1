package com.peldatro.app.interfaces;

/**
 * 滑动菜单监听
 * 
 */
public interface SlideMenuListener {
	/** 滑动屏幕 */
	public void onSlide();
}
