/*
 * Teacher version of the Register_jwzr form; it changes only the URL, the role and the title.
 */
package com.quavevex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

/**
 * 教师注册：与教务主任注册同一表单（手机验证码），提交到 app_zhuceteacher.i，注册后以教师身份登录。
 */
public class Register_tea extends Register_jwzr {
	{
		zhuceUrl = "app_zhuceteacher.i";
		zhiwu = "老师";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("教师注册");
	}
}
