/*
 * Holds one IM account's identity, credentials and profile fields, and round-trips them through a
 * JSON string. toString writes all ten fields under their own names, and from(String) reads them
 * back into the same instance. Getters exist for only six fields. Password, birth, pVersion and
 * signature can be set and serialized but have no getter.
 */
package com.quavevex.im.core;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通讯账号。toString()得到的JSON串保存为自动登录账号，from(String)再读回来
 */
public class ClientUser {
	private String userId;
	private String userName;
	private String appKey;
	private String appToken;
	/**
	 * Stays NORMAL_AUTH when from reads JSON that lacks a loginAuthType key.
	 */
	private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
	private String password;
	private int sex;
	private long birth;
	private int pVersion;
	private String signature;

	/**
	 * userId is the only field set at construction; from may later overwrite it.
	 */
	public ClientUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public ECInitParams.LoginAuthType getLoginAuthType() {
		return loginAuthType;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public void setpVersion(int pVersion) {
		this.pVersion = pVersion;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 从toString()保存的串中读回账号；串为空时（未保存过）账号不变
	 */
	public ClientUser from(String input) throws JSONException {
		// Null or empty input leaves every field as it is and returns the same object, so callers
		// can chain from on a string that was never saved.
		if (TextUtils.isEmpty(input)) {
			return this;
		}
		// Malformed text throws JSONException here, before any field is assigned.
		JSONObject o = new JSONObject(input);
		// optString returns "" for a missing key, so a JSON that lacks a field clears the old
		// value instead of keeping it; optInt and optLong fall back to 0 the same way.
		userId = o.optString("userId");
		userName = o.optString("userName");
		appKey = o.optString("appKey");
		appToken = o.optString("appToken");
		// A stored name that is not a LoginAuthType constant makes valueOf throw
		// IllegalArgumentException, which from does not catch.
		loginAuthType = ECInitParams.LoginAuthType.valueOf(o.optString("loginAuthType", loginAuthType.name()));
		password = o.optString("password");
		sex = o.optInt("sex");
		birth = o.optLong("birth");
		pVersion = o.optInt("pVersion");
		signature = o.optString("signature");
		return this;
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			// Putting a null value leaves the key out, so unset string fields are absent from the
			// output and come back as "" through from.
			o.put("userId", userId);
			o.put("userName", userName);
			o.put("appKey", appKey);
			o.put("appToken", appToken);
			o.put("loginAuthType", loginAuthType.name());
			o.put("password", password);
			o.put("sex", sex);
			o.put("birth", birth);
			o.put("pVersion", pVersion);
			o.put("signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}
}
