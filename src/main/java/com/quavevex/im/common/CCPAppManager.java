/*
 * Keeps the current IM account in a static field, which stays null until setClientUser runs, and
 * hands out the application context from MyApplication.context.
 */
package com.quavevex.im.common;

import android.content.Context;

import com.quavevex.app.MyApplication;
import com.quavevex.im.core.ClientUser;

/**
 * 即时通讯层的全局信息：当前登录的账号和应用上下文
 */
public class CCPAppManager {
	private static ClientUser mClientUser;

	public static void setClientUser(ClientUser user) {
		mClientUser = user;
	}

	public static ClientUser getClientUser() {
		return mClientUser;
	}

	public static Context getContext() {
		return MyApplication.context;
	}
}
