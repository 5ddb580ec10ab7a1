/*
 * Plain holder for one received message: a read flag that is false until set, the receive time,
 * the text and the vehicle name.
 */
package com.peldatro.app.bean;

public class MessageData {
	private boolean IsRead = false;
	private String ReceiveTime;
	private String Content;
	private String VehicelName;

	public boolean isIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

	public String getReceiveTime() {
		return ReceiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		ReceiveTime = receiveTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getVehicelName() {
		return VehicelName;
	}

	public void setVehicelName(String vehicelName) {
		VehicelName = vehicelName;
	}

}
