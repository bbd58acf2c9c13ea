/*
 * Wires a bottom bar of two layouts, home and messages, so that tapping either one starts
 * Stu_MainActivity with an int extra id of 0 or 1.
 */
package com.quavevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavevex.StuActivity.Stu_MainActivity;
import com.telmeren.appxuexintong.R;

public class StuDibu {

	Context context;
	private LinearLayout stu_ll_zhuye;
	private LinearLayout loglayout;
	private MyOnClick myclick;

	public StuDibu(Context context) {
		this.context = context;
		init();
	}

	/**
	 * The context must be an Activity whose content holds both layouts; otherwise the cast or the
	 * setOnClickListener call throws.
	 */
	private void init() {
		stu_ll_zhuye = (LinearLayout) ((Activity) context)
				.findViewById(R.id.stu_ll_zhuye);
		loglayout = (LinearLayout) ((Activity) context)
				.findViewById(R.id.stu_ll_xiaoxi);
		myclick = new MyOnClick();
		stu_ll_zhuye.setOnClickListener(myclick);
		loglayout.setOnClickListener(myclick);
	}

	public class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int num = v.getId();
			bottomChange(num);
		}

	}

	public void bottomChange(int num) {
		// Accepts either a tab index or the clicked view's id, so callers can also switch tabs in
		// code by passing 0 or 1.
		switch (num) {
			case 0:
			case R.id.stu_ll_zhuye:
				Intent intent1 = new Intent(context, Stu_MainActivity.class);
				intent1.putExtra("id", 0);
				context.startActivity(intent1);
				break;
			case 1:
			case R.id.stu_ll_xiaoxi:
				Intent intent2 = new Intent(context, Stu_MainActivity.class);
				intent2.putExtra("id", 1);
				context.startActivity(intent2);
				break;

		}
	}
}
