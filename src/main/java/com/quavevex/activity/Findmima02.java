/*
 * Second step of password recovery: the user types the new password twice, and when both are
 * non-empty and equal a background thread posts the username, the new password and the code
 * received from Findmima01. The reply is plain text read by a main-thread Handler: "1" opens the
 * login screen and closes this one, "0" and "2" show failure messages, and anything else shows
 * nothing.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Findmima02 extends Activity {
	private EditText newmima;
	private EditText querenmima;
	private String urlStr1 = "app_uptpassword.i";
	/**
	 * Raw reply body written by the worker thread; null after an IOException.
	 */
	private String result1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findmima02);
		newmima = (EditText) findViewById(R.id.newmima);
		querenmima = (EditText) findViewById(R.id.querenmima);

	}

	// 返回
	public void Back(View v) {

		finish();
	}

	// 提交修改密码
	public void Tijiao(View v) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						// A null result1 throws here, and the catch below turns that into the
						// connection-failure toast.
						if (result1.equals("0")) {
							Toast.makeText(Findmima02.this, "修改失败！", Toast.LENGTH_LONG).show();
						} else if (result1.equals("1")) {
							Toast.makeText(Findmima02.this, "修改成功！", Toast.LENGTH_LONG).show();
							// 跳转登陆页面
							Intent intent = new Intent(Findmima02.this, LoginActivity.class);
							startActivity(intent);
							// Closes this screen so back from the login page does not return to
							// the reset form.
							finish();
						} else if (result1.equals("2")) {
							Toast.makeText(Findmima02.this, "验证码输入有误！", Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						Toast.makeText(Findmima02.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		// 判断信息
		if ("".equals(newmima.getText().toString().trim())) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
		} else if ("".equals(querenmima.getText().toString().trim())) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_LONG).show();
		} else if(!newmima.getText().toString().trim().equals(querenmima.getText().toString().trim())){
			Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_LONG).show();
		}else {
					new Thread() {
				@Override
				public void run() {

					Map<String, Object> params = new HashMap<String, Object>();
					// Username and code come from the extras Findmima01 put on the intent.
					params.put("username", getIntent().getExtras().get("username").toString());
					params.put("newPwd", newmima.getText().toString().trim());
					params.put("yzm", getIntent().getExtras().get("yzm").toString());
					try {
						// 传递HttpUrlConnection.doPost 方法获取数据
						result1 = HttpUrlConnection.doPost(urlStr1, params);

					} catch (IOException e1) {
						result1 = null;
						e1.printStackTrace();
					}
					// 通知主线程处理结果
					Message m = new Message();
					m.what = 1;
					// Sent whether the post succeeded or not, so the handler always reacts.
					handler.sendMessage(m);
				}
			}.start();

		}
	}

}
