/*
 * Static helpers that show a short or long Toast for a string, plus a fixed short network-error
 * message.
 */
package com.quavevex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 此项目的Toast工具类<br>
 * <br>
 * 
 */
public class ToastUtil {
	public static void show(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showLong(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showNetErr(Context mAct) {
		show(mAct, "网络错误请重试");
	}
}
