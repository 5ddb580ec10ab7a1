/*
 * Callback with no arguments, fired when a car choice is confirmed.
 */
package com.peldatro.app.interfaces;

public interface TableCarChooseListener {
	public void onChooseConfirm();
}
