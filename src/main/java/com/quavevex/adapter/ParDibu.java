/*
 * Wires the bottom bar of the hosting activity. The views ll_zhuye and ll_home share one listener,
 * which passes the clicked view's id to bottomChange, and that opens MainActivity or
 * LauncherActivity.
 */
package com.quavevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavevex.activity.MainActivity;
import com.quavevex.im.ui.LauncherActivity;
import com.telmeren.appxuexintong.R;

/**
 * 底部
 * 
 */
public class ParDibu {
	private LinearLayout ll_zhuye, loglayout;
	private MyOnClick myclick;
	private LinearLayout ll_address;

	Context context;

	public ParDibu(Context context) {
		this.context = context;

		init();
	}

	private void init() {
		// context must be an Activity whose current layout has both ids; otherwise the cast or
		// setOnClickListener throws.
		ll_zhuye = (LinearLayout) ((Activity) context)
				.findViewById(R.id.ll_zhuye);
		loglayout = (LinearLayout) ((Activity) context)
				.findViewById(R.id.ll_home);
		// 监听对象
		myclick = new MyOnClick();
		// 设置底部监听
		ll_zhuye.setOnClickListener(myclick);
		loglayout.setOnClickListener(myclick);
	}

	/**
	 * num may be a view id or a plain index. 0 or ll_zhuye opens MainActivity with extra id 0, 1
	 * or ll_home opens LauncherActivity with launcher_from 1, and anything else does nothing.
	 * CLEAR_TOP finishes the activities above an existing instance of the target in the task.
	 */
	public void bottomChange(int num) {
		switch (num) {
		case R.id.ll_zhuye:
		case 0:
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("id", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;

		case R.id.ll_home:
		case 1:
			// 信息
			Intent intent2 = new Intent(context, LauncherActivity.class);// 消息main
			intent2.putExtra("launcher_from", 1);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent2);
			break;

		

		default:
			break;
		}
	}

	public class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int num = v.getId();
			bottomChange(num);

		}

	}

}
