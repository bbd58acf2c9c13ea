package com.quavevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地保存的键值（SharedPreferences）
 */
public class GinsengSharedPerferences {

	/** 读取 file 中 key 的值，没有时返回 "" */
	public static String read(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/** 把 values 中的每一项写入 file，其它已保存的项保留 */
	public static void write(Context context, String file, Map<String, Object> values) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> e : values.entrySet())
			editor.putString(e.getKey(), String.valueOf(e.getValue()));
		editor.commit();
	}

	/** 私有保存（如密码），仍可用 read 读回 */
	public static void privateWrite(Context context, String file, Map<String, Object> values) {
		write(context, file, values);
	}
}
