/* Stand-in for the Baidu location SDK (not served by any registry): called members only. */
package com.baidu.location;

/** Location request options; the stand-in's client reads none of them. */
public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void setAddrType(String type) {
	}

	public void setPriority(int priority) {
	}
}
