/* Stand-in for the SlidingMenu library (not served by any registry): called members only. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small sliding menu: it takes over the activity's content view, holds a left menu and a
 * secondary (right) menu, and shows one of them beside the content, which slides aside leaving
 * the behind offset visible. The stand-in keeps no shadows, fading or swipe gestures.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View content, menu, secondaryMenu;
	private int behindOffset;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * The mode is ignored here, whereas the library shows only the sides that the mode names.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** Moves the activity's content view into this menu and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, so only the content view moves, as with SLIDING_CONTENT; it is
		// never the window decor that the library moves for SLIDING_WINDOW.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private View behind(int layoutId, int gravity) {
		View v = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
		lp.leftMargin = gravity == Gravity.RIGHT ? behindOffset : 0;
		lp.rightMargin = gravity == Gravity.LEFT ? behindOffset : 0;
		v.setVisibility(GONE);
		addView(v, 0, lp);
		return v;
	}

	public void setMenu(int layoutId) {
		menu = behind(layoutId, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = behind(layoutId, Gravity.RIGHT);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
	}

	private void show(View shown, View hidden, int direction) {
		hidden.setVisibility(GONE);
		shown.setVisibility(VISIBLE);
		// The content jumps at once and the listener runs before this returns, here and in
		// showContent, whereas the library animates the slide and reports when it ends.
		content.setTranslationX(direction * (getWidth() - behindOffset));
		if (openedListener != null)
			openedListener.onOpened();
	}

	public void showMenu() {
		show(menu, secondaryMenu, 1);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, menu, -1);
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		content.setTranslationX(0);
		if (closedListener != null)
			closedListener.onClosed();
	}
}
