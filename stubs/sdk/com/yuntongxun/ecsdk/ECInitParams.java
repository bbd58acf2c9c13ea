// Stand-in for the instant-messaging SDK's ECInitParams (com.yuntongxun.ecsdk): the login parameters.
// The stand-in keeps them; its login only uses the connect listener.
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginAuthType {
		NORMAL_AUTH
	}

	public enum LoginMode {
		AUTO, FORCE_LOGIN
	}

	private String userid;
	private String appKey;
	private String token;
	private LoginAuthType authType;
	private LoginMode mode;
	private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAuthType(LoginAuthType authType) {
		this.authType = authType;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
		this.onDeviceConnectListener = listener;
	}

	ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
		return onDeviceConnectListener;
	}
}
