/*
 * A base for IM screens that fixes the start-up order: onCreate sets the layout from getLayoutId,
 * then calls abstracrRegist, then onActivityInit. It holds at most one broadcast receiver at a
 * time. That receiver forwards every matching intent to handleReceiver and is unregistered in
 * onDestroy.
 */
package com.quavevex.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 即时通讯界面的基类：内容取自getLayoutId()；registerReceiver(String[])注册的广播交给handleReceiver处理，
 * 界面销毁时注销
 */
public abstract class ECSuperActivity extends Activity {
	private BroadcastReceiver mReceiver;

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		abstracrRegist();
		onActivityInit();
	}

	/** 注册界面需要的监听，onActivityInit之前调用 */
	protected void abstracrRegist() {
	}

	/** 初始化界面显示内容 */
	protected void onActivityInit() {
	}

	/** 是否可以滑动返回（此处没有滑动返回手势，子类声明即可） */
	protected boolean isEnableSwipe() {
		return true;
	}

	/** 是否响应向右滑动的手势 */
	protected boolean isEnableRightSlideGesture() {
		return true;
	}

	protected final void registerReceiver(String[] actions) {
		// A second call first unregisters the earlier receiver, so only the latest set of actions
		// stays registered.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleReceiver(context, intent);
			}
		};
		// This calls Context.registerReceiver(BroadcastReceiver, IntentFilter), not the String[]
		// overload above.
		registerReceiver(mReceiver, filter);
	}

	protected void handleReceiver(Context context, Intent intent) {
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			// Cleared so that a later call does not unregister the same receiver a second time.
			mReceiver = null;
		}
		super.onDestroy();
	}
}
