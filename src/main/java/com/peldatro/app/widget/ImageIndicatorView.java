/*
 * Shows one full-size image page at a time, with optional indicator dots. setupLayoutByDrawable
 * adds one ImageView per resource, and show moves to page 0. onTouchEvent compares the x at
 * ACTION_UP with the x at ACTION_DOWN: a move wider than the touch slop calls moveTo on the next
 * or previous page, and a shorter one counts as a click. moveTo shows only the target page, but it
 * reports past-the-end indexes too, which is how a swipe beyond the last page reports the total.
 * dispatchDraw paints the dots over the pages.
 */
package com.peldatro.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 引导页：每页一张图，左右滑动翻页，底部圆点指示当前页。翻页时回报页码（从0起）和总页数，
 * 在最后一页继续向后滑时回报的页码等于总页数；点击回报当前页码
 */
public class ImageIndicatorView extends FrameLayout {

	public interface OnItemChangeListener {
		void onPosition(int positionIndex, int totalIndicateItem);
	}

	public interface OnItemClickListener {
		void OnItemClick(android.view.View view, int positionIndex);
	}

	private OnItemChangeListener changeListener;
	private OnItemClickListener clickListener;
	/**
	 * Index of the visible page; it changes only when moveTo receives an index in range.
	 */
	private int current;
	private int indicateStyle;
	private float downX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		changeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	/**
	 * 按顺序建立各页
	 */
	public void setupLayoutByDrawable(Integer[] resArray) {
		// Earlier pages are removed, but current is not reset until show or a swipe calls moveTo.
		removeAllViews();
		for (Integer res : resArray) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(res);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 指示器样式：0 不画圆点，其他值在底部画圆点
	 */
	public void setIndicateStyle(int style) {
		indicateStyle = style;
	}

	public void show() {
		moveTo(0);
	}

	private void moveTo(int index) {
		// An out-of-range index keeps the current page visible. With 3 pages, swiping left on page
		// 2 calls moveTo(3), which leaves page 2 shown but reports onPosition(3, 3).
		if (index >= 0 && index < getChildCount()) {
			current = index;
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
			invalidate();
		}
		// A negative index, from swiping right on page 0, is not reported.
		if (changeListener != null && index >= 0)
			changeListener.onPosition(index, getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			float dx = e.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// A negative dx means the finger moved left, which goes to the next page.
				moveTo(dx < 0 ? current + 1 : current - 1);
			} else if (clickListener != null) {
				clickListener.OnItemClick(getChildAt(current), current);
			}
		}
		// Consumes every touch, so the child ImageViews never receive them.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (indicateStyle == 0)
			return;
		// The dot radius is 4dp and dots sit 4r apart centre to centre. x centres the row: with 3
		// pages, the dots fall at width/2 - 4r, width/2 and width/2 + 4r.
		float r = 4 * getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f - (getChildCount() - 1) * 2 * r;
		for (int i = 0; i < getChildCount(); i++) {
			// The current page's dot is opaque white and the others are white at about half alpha.
			paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
			canvas.drawCircle(x + i * 4 * r, getHeight() - 4 * r, r, paint);
		}
	}
}
