/*
 * A TextView that always reports itself focused, which lets a marquee ellipsis scroll without the
 * view holding real focus.
 */
package com.peldatro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于获得焦点状态的TextView，使过长的文字滚动显示
 */
public class FucusedTextView extends TextView {

	public FucusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
