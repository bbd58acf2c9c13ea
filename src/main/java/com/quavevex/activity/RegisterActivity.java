/*
 * Lets the user choose which kind of account to register. Each of four clickable rows starts its
 * own activity, and a back button finishes this screen. All five views share one onClick handler,
 * which picks the action by view id.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 应用程序注册界面activity
 */
// 注册界面，根据选择分别跳转到 Register_tea，Register_stu，Register_par，Register_jwzr
public class RegisterActivity extends Activity implements View.OnClickListener {
	private Button bt_back;// 返回按钮
	private LinearLayout tea_register, stu_register, par_register,reg_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// 将注册activity添加到退出管理
		ExitActivity.getInstance().addActivity(this);
		init();
	}

	// 初始化控件
	private void init() {
		bt_back = (Button) this.findViewById(R.id.bt_back);
		tea_register = (LinearLayout) this.findViewById(R.id.tea_register);
		stu_register = (LinearLayout) this.findViewById(R.id.stu_register);
		par_register = (LinearLayout) this.findViewById(R.id.par_register);
		reg_register = (LinearLayout) this.findViewById(R.id.reg_register);
		// 设置监听
		bt_back.setOnClickListener(this);
		tea_register.setOnClickListener(this);
		stu_register.setOnClickListener(this);
		par_register.setOnClickListener(this);
		reg_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;// 做界面跳转
		// There is no default branch, so clicks from any other view do nothing. Starting a
		// registration screen leaves this one on the back stack.
		switch (v.getId()) {
		case R.id.bt_back:// 按下返回按钮
			finish();
			break;
		case R.id.tea_register:// 注册老师
			intent = new Intent(RegisterActivity.this, Register_tea.class);
			startActivity(intent);
			break;
		case R.id.stu_register:// 注册学生
			intent = new Intent(RegisterActivity.this, Register_stu.class);
			startActivity(intent);
			break;
		case R.id.par_register:// 注册家长
			intent = new Intent(RegisterActivity.this, Register_par.class);
			startActivity(intent);
			break;
		case R.id.reg_register:// 注册
			intent = new Intent(RegisterActivity.this, Register_jwzr.class);
			startActivity(intent);
			break;
		}
	}
}
