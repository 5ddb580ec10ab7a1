/*
 * Holds public boolean switches, one per kind named by its field, read and written directly since
 * there are no accessors.
 */
package com.peldatro.app.bean;

public class UserHabits {
	public boolean overSpeed;
	public boolean jinJi;
	public boolean zhenDong;
	public boolean wenDu;
	public boolean diDian;
	public boolean weiLan;
	public boolean dianPingChaiChu;
	public boolean zhongDuanYiChang; //终端异常
	public boolean tianXianKaiLu; //天线开路
	public boolean duanDian;
	public boolean jieJing;
	public boolean ceFan; //侧翻
	public boolean pengZhuang; //碰撞
	
	public boolean zhunShi; //准实时
	

}
