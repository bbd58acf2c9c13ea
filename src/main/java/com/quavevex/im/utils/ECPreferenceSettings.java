/*
 * Each constant pairs a preference key with a default value, and ECPreferences.savePreference
 * accepts only settings whose default is a String.
 */
package com.quavevex.im.utils;

/**
 * 即时通讯层的设置项：键和默认值
 */
public enum ECPreferenceSettings {
	/** 自动登录的账号（ClientUser.toString()） */
	SETTINGS_REGIST_AUTO("com.quavevex.im.setting_regist_auto", "");

	private final String mId;
	private final Object mDefaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		mId = id;
		mDefaultValue = defaultValue;
	}

	public String getId() {
		return mId;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}
}
