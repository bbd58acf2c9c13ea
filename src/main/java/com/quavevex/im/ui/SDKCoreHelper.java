/*
 * Drives the IM SDK session through one lazily created instance. init records the mode, clears the
 * kick-off flag and marks the state CONNECTING. It then either asks ECDevice to initialize, which
 * calls back onInitialized, or calls onInitialized directly when the SDK is already initialized.
 * onInitialized logs in with the account held by CCPAppManager. Each connection change is stored
 * and broadcast within the app's package, and logout marks the state failed and uninitializes the
 * SDK once logout completes.
 */
package com.quavevex.im.ui;

import android.content.Context;
import android.content.Intent;

import com.quavevex.im.common.CCPAppManager;
import com.quavevex.im.core.ClientUser;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 封装即时通讯SDK的初始化、登录和注销。登录结果以广播ACTION_SDK_CONNECT通知，
 * int型附加值"error"为SDK的结果码（200成功）
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {
	public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

	private static SDKCoreHelper sInstance;
	private Context mContext;
	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.AUTO;
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	private boolean mKickOff = false;

	private static synchronized SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		return sInstance;
	}

	public static void init(Context ctx) {
		init(ctx, ECInitParams.LoginMode.AUTO);
	}

	/**
	 * 用CCPAppManager中的账号登录
	 */
	public static void init(Context ctx, ECInitParams.LoginMode mode) {
		SDKCoreHelper helper = getInstance();
		// Keeps the application context, so broadcasts still work after the calling activity is
		// gone.
		helper.mContext = ctx.getApplicationContext();
		helper.mMode = mode;
		helper.mKickOff = false;
		helper.mConnect = ECDevice.ECConnectState.CONNECTING;
		// ECDevice.initial completes asynchronously and then calls onInitialized on this helper,
		// so login does not start here in that case.
		if (!ECDevice.isInitialized()) {
			ECDevice.initial(ctx, helper);
			return;
		}
		helper.onInitialized();
	}

	public static ECDevice.ECConnectState getConnectState() {
		return getInstance().mConnect;
	}

	/**
	 * 上次注销是否因为被踢下线
	 */
	public static boolean isKickOff() {
		return getInstance().mKickOff;
	}

	/**
	 * @param isKickOff 是否因为被踢下线而注销
	 */
	public static void logout(boolean isKickOff) {
		getInstance().mKickOff = isKickOff;
		// The state becomes CONNECT_FAILED at once, before the SDK confirms the logout.
		getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
		ECDevice.logout(new ECDevice.OnLogoutListener() {
			@Override
			public void onLogout() {
				ECDevice.unInitial();
			}
		});
	}

	@Override
	public void onInitialized() {
		// Requires CCPAppManager.setClientUser to have run before init; a null user makes the next
		// line throw.
		ClientUser user = CCPAppManager.getClientUser();
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(user.getUserId());
		params.setAppKey(user.getAppKey());
		params.setToken(user.getAppToken());
		params.setAuthType(user.getLoginAuthType());
		params.setMode(mMode);
		params.setOnDeviceConnectListener(this);
		ECDevice.login(params);
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		// Stored before the broadcast, so a receiver that calls getConnectState sees the new
		// state.
		mConnect = state;
		Intent intent = new Intent(ACTION_SDK_CONNECT);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("error", error.errorCode);
		mContext.sendBroadcast(intent);
	}
}
