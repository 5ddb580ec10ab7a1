package com.peldatro.app.interfaces;

/**
 * 消息接收监听
 * 
 */
public interface MscReceiveListener {
	/**
	 * 当接收到消息
	 */
	public void onReceive(int type,String result);
}
