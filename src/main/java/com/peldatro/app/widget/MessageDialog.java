/*
 * A loading dialog with the messagedialog_loading style and the message_dialog layout, which
 * exposes an icon and a text line. setIcon starts a frame animation only when animate is true and
 * the resource loads as an AnimationDrawable.
 */
package com.peldatro.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.app.R;

/**
 * 加载提示对话框：图标（可为帧动画）和文字
 */
public class MessageDialog extends Dialog {
	private ImageView iv_Dialog_Icon;
	private TextView tv_Dialog_Text;

	public MessageDialog(Context context) {
		super(context, R.style.messagedialog_loading);
		setContentView(R.layout.message_dialog);
		iv_Dialog_Icon = (ImageView) findViewById(R.id.iv_Dialog_Icon);
		tv_Dialog_Text = (TextView) findViewById(R.id.tv_Dialog_Text);
	}

	/**
	 * 设置图标，animate为true时播放帧动画
	 */
	public void setIcon(int drawable, boolean animate) {
		iv_Dialog_Icon.setImageResource(drawable);
		// Any other drawable is simply shown as is, even when animate is true.
		if (animate && iv_Dialog_Icon.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) iv_Dialog_Icon.getDrawable()).start();
		}
	}

	public void setText(String text) {
		tv_Dialog_Text.setText(text);
	}
}
