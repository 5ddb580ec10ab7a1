/*
 * Checked exception for failed requests or unparsable replies, built from either a message or a
 * wrapped cause.
 */
package com.peldatro.app;

/**
 * 应用程序异常：网络请求失败或返回数据无法解析时抛出
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
