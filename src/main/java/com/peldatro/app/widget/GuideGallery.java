/*
 * A Gallery that passes touch state to CarCenterFragment before scrolling as usual. ACTION_DOWN
 * clears mImageTimerTask.timeCondition, and ACTION_UP or ACTION_CANCEL clears TimerFlaging. Until
 * setActivity is called, touches only scroll.
 */
package com.peldatro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.peldatro.app.fragment.CarCenterFragment;

/**
 * 首页轮播：手指按下时暂停自动翻页，松开后由页面的唤醒线程恢复
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
	private CarCenterFragment fragment;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(CarCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both null checks mean that, before setActivity or before the timer task exists, touches
		// change no fragment state.
		if (fragment != null && fragment.mImageTimerTask != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				fragment.mImageTimerTask.timeCondition = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				fragment.TimerFlaging = false;
			}
		}
		return super.onTouchEvent(event);
	}
}
