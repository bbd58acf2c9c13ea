/*
 * Wires the teacher bottom bar of the host Activity so that each tab starts its screen, either the
 * main screen or the message launcher. The Context must be an Activity whose layout holds
 * tea_ll_zhuye and tea_ll_xiaoxi, because init casts it and looks the views up right away.
 */
package com.quavevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.im.ui.LauncherActivity;
import com.telmeren.appxuexintong.R;

public class TeaDibu {
	Context context;
	private MyOnClick myclick;
	private LinearLayout tea_ll_zhuye;
	private LinearLayout tea_ll_xiaoxi;
	private LinearLayout tea_ll_tongxunlu;
	public TeaDibu(Context c){
		context=c;
		init();
	}
	private void init() {
		tea_ll_zhuye=(LinearLayout) ((Activity) context).findViewById(R.id.tea_ll_zhuye);
		tea_ll_xiaoxi=(LinearLayout) ((Activity) context).findViewById(R.id.tea_ll_xiaoxi);
		myclick=new MyOnClick();
		tea_ll_zhuye.setOnClickListener(myclick);
		tea_ll_xiaoxi.setOnClickListener(myclick);
	}
	/**
	 * Forwards the tapped view's id to bottomChange, which matches it against the layout ids.
	 */
	public class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int num=v.getId();
			bottomChange(num);
		}
		
	}
	// num 可以是底部按钮序号，也可以是按钮的 view id
	public void bottomChange(int num){
		// Accepts a tab index or a view id. For example, bottomChange(1) and a tap on
		// tea_ll_xiaoxi both open LauncherActivity with launcher_from 1.
		switch (num) {
		case 0:
		case R.id.tea_ll_zhuye: {
			Intent intent = new Intent(context, Tea_MainActivity.class);
			intent.putExtra("id",0);
			// CLEAR_TOP brings back an existing instance of the target screen instead of stacking
			// another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		}
		case 1:
		case R.id.tea_ll_xiaoxi: {
			Intent intent1 = new Intent(context,LauncherActivity.class);
			intent1.putExtra("launcher_from", 1);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent1);
			break;
		}
		default:
			break;
		}
	}
}
