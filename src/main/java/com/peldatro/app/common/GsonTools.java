/*
 * Turns JSON text into an object of the given class. Any parse failure is logged and gives null,
 * so callers must check for null.
 */
package com.peldatro.app.common;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Gson 解析工具类
 */
public class GsonTools {

	/**
	 * 把json字符串解析成对象，失败时返回null
	 */
	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		try {
			return new Gson().fromJson(gsonString, cls);
		} catch (Exception e) {
			Log.v("JJ", "changeGsonToBean:" + e.toString());
			return null;
		}
	}
}
