package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * Static menu page. Back2 returns to Tea_BanGongRiZhi, clearing activities above it, with the
 * teacher's dbmenu "1".
 */
public class Tea_LogManage extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.tea_logmanage);
		
		// 保存当前打开的activity
		ExitActivity.getInstance().addActivity(this);
	}
	
	public void Back2(View view){
		Intent intent=new Intent(this,Tea_BanGongRiZhi.class);
		intent.putExtra("dbmenu", "1");
		//清除这个activity所有以上的activity，
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
