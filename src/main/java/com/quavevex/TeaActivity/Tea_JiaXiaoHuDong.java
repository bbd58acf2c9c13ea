/*
 * Shows a static screen with the tea_jiaxiaohudong layout and no title bar, and adds itself to
 * ExitActivity's shared instance; it loads no data.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class Tea_JiaXiaoHuDong extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_jiaxiaohudong);
		ExitActivity.getInstance().addActivity(this);
	}

}
