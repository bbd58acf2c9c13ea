/*
 * Reads and writes IM settings in the private SharedPreferences file "im_settings", which is
 * fetched through the application context on each call.
 */
package com.quavevex.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavevex.im.common.CCPAppManager;

import java.io.InvalidClassException;

/**
 * 即时通讯层的设置，保存在SharedPreferences "im_settings"中
 */
public class ECPreferences {

	public static SharedPreferences getSharedPreferences() {
		return CCPAppManager.getContext().getSharedPreferences("im_settings", Context.MODE_PRIVATE);
	}

	/**
	 * 保存一个设置值。设置项都是字符串，值的类型不同时抛出InvalidClassException
	 * @param commit true立即写入，false异步写入
	 */
	public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
			throws InvalidClassException {
		// Both the value and the setting's default must be Strings; a null value fails instanceof
		// and also throws.
		if (!(value instanceof String) || !(setting.getDefaultValue() instanceof String)) {
			throw new InvalidClassException(setting.getId() + ": not a String value");
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit().putString(setting.getId(), (String) value);
		// commit writes synchronously, while apply queues the write and returns at once.
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
