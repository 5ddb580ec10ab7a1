/* Stand-in for the Baidu map SDK (not served by any registry): called members only. */
package com.baidu.mapapi.map;

/** Told which part of a popup was clicked. */
public interface PopupClickListener {
	void onClickedPopup(int index);
}
