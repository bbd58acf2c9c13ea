package com.quavevex.utils;

public class StringUtil {

	/** null、空串或只有空白时为 true */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
