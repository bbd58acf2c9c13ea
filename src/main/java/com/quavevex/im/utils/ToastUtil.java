/*
 * Shows short toasts through the application context, so no activity is needed.
 */
package com.quavevex.im.utils;

import android.widget.Toast;

import com.quavevex.im.common.CCPAppManager;

/**
 * 即时通讯层的提示，使用应用上下文
 */
public class ToastUtil {

	public static void showMessage(String text) {
		Toast.makeText(CCPAppManager.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
