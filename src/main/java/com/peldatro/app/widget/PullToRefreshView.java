/*
 * A vertical LinearLayout that puts a hidden header TextView at index 0 and treats its last child
 * as the scrolling content. onInterceptTouchEvent takes over a drag past the touch slop when the
 * content cannot scroll further in that direction. onTouchEvent then sizes the header to half the
 * drag, switches its label past REFRESH_DISTANCE, and on release calls the header or footer
 * listener. After a header refresh the header stays visible until onHeaderRefreshComplete hides
 * it.
 */
package com.peldatro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.app.R;

/**
 * 下拉刷新：内容在顶部时向下拉过一定距离并松开，回调头部刷新；在底部向上拉则回调底部刷新
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * In dp; onTouchEvent multiplies it by the display density.
	 */
	private static final int REFRESH_DISTANCE = 60;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView header;
	private float downY;
	private final int touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		// Index 0 places the header above any children declared in XML, which is why content()
		// takes the last child.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		header.setVisibility(GONE);
	}

	private View content() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getY() - downY;
			// A pull down is taken only when the content is at its top, and a pull up only when it
			// is at its bottom.
			return (dy > touchSlop && !content().canScrollVertically(-1))
					|| (dy < -touchSlop && !content().canScrollVertically(1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The drag is halved. At density 2 the threshold is 120px, so the finger must travel more
		// than 240px to trigger.
		float dy = (e.getY() - downY) / 2;
		int dp = (int) (REFRESH_DISTANCE * getResources().getDisplayMetrics().density);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dy > 0) {
				header.setVisibility(VISIBLE);
				header.setHeight((int) dy);
				header.setText(dy > dp ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dy > dp && headerListener != null) {
				// The header is held at the threshold height until onHeaderRefreshComplete is
				// called.
				header.setHeight(dp);
				header.setText(R.string.pull_to_refresh_refreshing_label);
				headerListener.onHeaderRefresh(this);
			} else {
				header.setVisibility(GONE);
				// The footer refresh fires only for an upward drag past the same threshold; the
				// footer has no view of its own.
				if (-dy > dp && footerListener != null)
					footerListener.onFooterRefresh(this);
			}
			return true;
		}
		// Other actions, such as ACTION_CANCEL, go to LinearLayout and leave the header as it is.
		return super.onTouchEvent(e);
	}
}
