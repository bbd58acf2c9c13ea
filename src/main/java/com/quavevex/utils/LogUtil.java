package com.quavevex.utils;

import android.util.Log;

/**
 * 此项目的LOG工具类<br>
 */
public class LogUtil {

	private final static String TAG = "zyh";
	/**
	 * Clearing this flag silences every method here, and fromHere then returns an empty string.
	 */
	public static boolean isDebug = true;

	/**
	 * 来自哪儿的log
	 */
	public static String fromHere() {
		String ret = "";
		if (isDebug) {
			// Index 1 is the frame that called fromHere. Frames inside LogUtil (i, d, e or v) are
			// skipped so the tag names the calling code. This builds a tag shaped like [file | method |
			// line].
			StackTraceElement[] stack = new Exception().getStackTrace();
			int idx = 1;
			while (idx < stack.length - 1 && LogUtil.class.getName().equals(stack[idx].getClassName())) {
				idx++;
			}
			StackTraceElement ste = stack[idx];
			StringBuffer toStringBuffer = new StringBuffer("[")
					.append(ste.getFileName()).append(" | ")
					.append(ste.getMethodName()).append(" | ")
					.append(ste.getLineNumber()).append("]");
			ret = toStringBuffer.toString();
		}
		return ret;
	}

	/** log at information level */
	public static void i(String s) {
		if (isDebug) {
			Log.i(TAG, s + fromHere());
		}
	}

	/** log at debug level */
	public static void d(String s) {
		if (isDebug) {
			Log.d(TAG, s + fromHere());
		}
	}

	/** log at error level */
	public static void e(String s) {
		if (isDebug) {
			Log.e(TAG, s + fromHere());
		}
	}

	/** log at 'verbose' level */
	public static void v(String s) {
		if (isDebug) {
			Log.v(TAG, s + fromHere());
		}
	}

	// 以下是指定TAG的log方式================================================TAG
	/** log at information level */
	public static void i(String _TAG, String s) {
		if (isDebug) {
			Log.i(_TAG, s + fromHere());
		}
	}

	/** log at debug level */
	public static void d(String _TAG, String s) {
		if (isDebug) {
			Log.d(_TAG, s + fromHere());
		}
	}

	/** log at error level */
	public static void e(String _TAG, String s) {
		if (isDebug) {
			Log.e(_TAG, s + fromHere());
		}
	}

	/** log at 'verbose' level */
	public static void v(String _TAG, String s) {
		if (isDebug) {
			Log.v(_TAG, s + fromHere());
		}
	}

}
