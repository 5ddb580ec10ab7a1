/*
 * Reads the server host, HTTP port and message-server login once, when the class loads, from JVM
 * system properties, and falls back to built-in defaults. HttpHelper builds every request URL from
 * the host and port.
 */
package com.peldatro.app;

/**
 * 平台地址配置：主机取系统属性 peldatro.server，HTTP端口取 peldatro.port；
 * 消息服务器(7001端口)的登录账号取 peldatro.msc.user 和 peldatro.msc.password
 */
public class AppConfig {
	public final static String SERVICEIP = System.getProperty("peldatro.server", "localhost");
	/**
	 * Integer.getInteger also falls back to the default when the property is set but is not a
	 * valid integer.
	 */
	public final static int HTTPPORT = Integer.getInteger("peldatro.port", 8080);
	public final static String MSCUSER = System.getProperty("peldatro.msc.user", "webgps");
	public final static String MSCPASSWORD = System.getProperty("peldatro.msc.password", "PASSWORD");
}
