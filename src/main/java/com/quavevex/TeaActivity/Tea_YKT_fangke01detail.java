package com.quavevex.TeaActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 访客详情（Tea_YKT_fangke01 的示例数据）
 */
public class Tea_YKT_fangke01detail extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_ykt_fangke01detail);
		ExitActivity.getInstance().addActivity(this);
	}
	/**
	 * It is public with one View argument, the form an android:onClick layout attribute needs.
	 */
	public void Back(View view){
		finish();
	}
}
