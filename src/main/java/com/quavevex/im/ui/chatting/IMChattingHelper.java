/*
 * A lazily created shared instance whose one public field, mServicePersonVersion, starts at 0 and
 * is read and written directly by callers.
 */
package com.quavevex.im.ui.chatting;

/**
 * 聊天相关的状态。mServicePersonVersion：服务器上个人资料的版本号
 */
public class IMChattingHelper {
	private static IMChattingHelper sInstance;
	public int mServicePersonVersion = 0;

	public static synchronized IMChattingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}
}
