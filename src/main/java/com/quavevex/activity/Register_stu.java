/*
 * Student version of the Register_jwzr form. It sets the URL and role, shows the ID card row,
 * hides the email row, and putMore adds the trimmed ID card number to the request map.
 */
package com.quavevex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.Map;

/**
 * 学生注册：注册表单加身份证号（家长凭它绑定孩子），不填邮箱，提交到 app_zhucestudent.i，注册后以学生身份登录。
 */
public class Register_stu extends Register_jwzr {
	{
		zhuceUrl = "app_zhucestudent.i";
		zhiwu = "同学";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("学生注册");
		findViewById(R.id.layout_idcard).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_emailaddress).setVisibility(View.GONE);
	}

	@Override
	void putMore(Map<String, Object> map) {
		map.put("sCardNumber", ((EditText) findViewById(R.id.idcard)).getText().toString().trim());
	}
}
