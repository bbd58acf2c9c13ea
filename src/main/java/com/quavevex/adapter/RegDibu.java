/*
 * Wires two bottom bar entries of the hosting Activity so that each opens Reg_MainActivity with an
 * id extra of 0 or 1. The constructor must get an Activity whose content view already holds both
 * layouts, because init casts the context and sets listeners on the found views at once.
 */
package com.quavevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavevex.Registrar.Reg_MainActivity;
import com.telmeren.appxuexintong.R;

/**
 * 自定义导航条控件
 */
public class RegDibu {
	// 控件
	private LinearLayout reg_ll_zhuye;// 主页
	private LinearLayout loglayout;
	// 上下文
	Context context;
	// 点击对象
	private MyOnClick myclick;

	public RegDibu(Context tcontext) {
		context = tcontext;
		init();
	}

	private void init() {
		reg_ll_zhuye = (LinearLayout) ((Activity)context).findViewById(R.id.reg_ll_zhuye);
		loglayout = (LinearLayout) ((Activity)context).findViewById(R.id.reg_ll_bangong);
		myclick = new MyOnClick();
		reg_ll_zhuye.setOnClickListener(myclick);
		loglayout.setOnClickListener(myclick);
	}

	/**
	 * 根据序号来确定点击对应哪一项
	 */
	public void bottomChange(int num) {
		// A plain index (0 or 1) and a clicked layout's view id both select a case, so the click
		// listener and direct callers share this method; any other value does nothing.
		switch (num) {
		// 点击第一项的事件
		case 0:
		case R.id.reg_ll_zhuye:
			Intent i = new Intent(context, Reg_MainActivity.class);
			i.putExtra("id", 0);
			context.startActivity(i);
			break;

		case 1:
		case R.id.reg_ll_bangong:
			Intent i2 = new Intent(context, Reg_MainActivity.class);
			i2.putExtra("id", 1);
			context.startActivity(i2);
			break;

		default:
			break;
		}
	}

	/***
	 * 内部类点击事件控制类
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 根据id判断点击的哪一项
			int num = v.getId();
			bottomChange(num);
		}
	}

}
