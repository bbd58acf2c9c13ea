// Stand-in for the instant-messaging SDK's ECDevice (com.yuntongxun.ecsdk), which no registry serves.
// Only the members the app calls. Initialising and logging in always succeed and report
// CONNECT_SUCCESS; no messages ever arrive. Callbacks come on the main looper, as from the SDK.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {

	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface InitListener {
		void onInitialized();
	}

	public interface OnECDeviceConnectListener {
		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	public interface OnSetPersonInfoListener {
		void onSetPersonInfoComplete(ECError error, int version);
	}

	private static boolean initialized;
	private static int personVersion;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initial(Context context, final InitListener listener) {
		initialized = true;
		post(new Runnable() {
			public void run() {
				listener.onInitialized();
			}
		});
	}

	public static void login(final ECInitParams params) {
		post(new Runnable() {
			public void run() {
				params.getOnDeviceConnectListener().onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
			}
		});
	}

	public static void logout(final OnLogoutListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onLogout();
			}
		});
	}

	public static void unInitial() {
		initialized = false;
	}

	public static void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
		final int version = ++personVersion;
		post(new Runnable() {
			public void run() {
				listener.onSetPersonInfoComplete(new ECError(200), version);
			}
		});
	}
}
