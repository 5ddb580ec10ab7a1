/*
 * Thin wrappers that pass the tag and message straight to Android's verbose and error logs.
 */
package com.peldatro.app.common;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
