package com.peldatro.app;

/**
 * 平台地址配置：主机取系统属性 peldatro.server，HTTP端口取 peldatro.port
 */
public class AppConfig {
	public final static String SERVICEIP = System.getProperty("peldatro.server", "localhost");
	public final static int HTTPPORT = Integer.getInteger("peldatro.port", 8080);
}
