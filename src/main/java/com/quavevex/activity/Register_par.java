/*
 * Parent version of the Register_jwzr form. The instance initializer sets the URL and role,
 * onCreate retitles the form and shows the ID card and invitation code rows, and putMore adds
 * those two trimmed values to the request map.
 */
package com.quavevex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.Map;

/**
 * 家长注册：注册表单加身份证号和邀请码，提交到 app_zhuceparent.i，注册后以家长身份登录。
 */
public class Register_par extends Register_jwzr {
	{
		// The instance initializer runs during construction, before the activity's onCreate, so
		// the base class sees these values.
		zhuceUrl = "app_zhuceparent.i";
		zhiwu = "家长";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("家长注册");
		findViewById(R.id.layout_idcard).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_yaoqingma).setVisibility(View.VISIBLE);
	}

	@Override
	void putMore(Map<String, Object> map) {
		map.put("sCardNumber", ((EditText) findViewById(R.id.idcard)).getText().toString().trim());
		map.put("yaoqingma", ((EditText) findViewById(R.id.yaoqingma)).getText().toString().trim());
	}
}
