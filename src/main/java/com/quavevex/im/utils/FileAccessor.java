/*
 * Each getter returns the system property when it is set, and otherwise the fixed default passed
 * as the second argument.
 */
package com.quavevex.im.utils;

/**
 * 即时通讯应用的凭证，取自系统属性 app.im.appkey / app.im.apptoken
 */
public class FileAccessor {

	public static String getAppKey() {
		return System.getProperty("app.im.appkey", "local-im-appkey");
	}

	public static String getAppToken() {
		return System.getProperty("app.im.apptoken", "local-im-apptoken");
	}
}
