/*
 * Lets a logged-in user change their password. onClick checks the three fields, then starts a
 * background thread. The thread posts the stored user name with the old and new passwords, puts
 * the reply in result and signals a Handler on the UI thread, which shows a toast for the reply
 * code. The goindex view opens Reg_MainActivity instead.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reg_XiuGaiMiMa extends Activity implements View.OnClickListener {
	/**
	 * Endpoint that the confirm button's background thread posts to through
	 * HttpUrlConnection.doPost.
	 */
	private String url="app_updatePassword.i";
	private TextView textview;
	private Button queren, MM_SY;
	private EditText old_mm, new_mm, queren_mm;
	/**
	 * Written by the worker thread and read by the Handler only after the thread has sent its
	 * message.
	 */
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_xiugaimima);
		ExitActivity.getInstance().addActivity(this);

		textview = (TextView) findViewById(R.id.goindex);
		old_mm = (EditText) findViewById(R.id.old_psw);
		new_mm = (EditText) findViewById(R.id.new_psw);
		queren_mm = (EditText) findViewById(R.id.new_querenpsw);
		queren = (Button) findViewById(R.id.queren);
		textview.setOnClickListener(this);
		queren.setOnClickListener(this);
	}

	/**
	 * Just closes the screen. It takes a View so it matches the signature of a click handler
	 * declared in a layout.
	 */
	public void MiMa_ZiLiao(View view) {
		finish();
	}

	// 单击所有按钮的集合，根据ID进行匹配
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goindex:// 返回首页
			Intent intent1 = new Intent(Reg_XiuGaiMiMa.this,
					Reg_MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.queren:
			// The checks run in order and the first failing one shows its toast. Each break leaves
			// the switch before any request is started.
			if ("".equals(old_mm.getText().toString())) {
				Toast.makeText(this, "旧密码不能为空！", Toast.LENGTH_LONG).show();
				break;
			} else if ("".equals(new_mm.getText().toString())) {
				Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_LONG).show();
				break;
			} else if ("".equals(queren_mm.getText().toString())) {
				Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_LONG).show();
				break;
			} else if (!new_mm.getText().toString()
					.equals(queren_mm.getText().toString())) {
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_LONG).show();
				break;
			}else {
				// Accepts 6 to 12 word characters (letters, digits, underscore). For example
				// "abc12" is rejected and "abc_123" passes. Only the new password is tested,
				// because the confirmation already equals it.
				Pattern p_mima = Pattern.compile("^\\w{6,12}$");
				Matcher m_mima = p_mima.matcher(new_mm.getText().toString());
				if(!m_mima.matches()){
					Toast.makeText(this, "密码为6~12位!", Toast.LENGTH_SHORT).show();
					break;
					}
				
			}
					// Created on the UI thread, so handleMessage runs there and can show toasts
					// and call finish.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {

								// Reply "1" closes the screen and "2" means the old password was
								// wrong. Any other reply, including null after a network error, is
								// reported as a connection failure.
								if ("1".equals(result)) {
									Toast.makeText(Reg_XiuGaiMiMa.this, "修改密码成功！",
											Toast.LENGTH_SHORT).show();
									Reg_XiuGaiMiMa.this.finish();

								} else if ("2".equals(result)) {
									Toast.makeText(Reg_XiuGaiMiMa.this, "旧密码输入有误！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(Reg_XiuGaiMiMa.this, "连接服务器失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					// Keeps the network call off the main thread. The reply comes back only
					// through the Handler message.
					new Thread() {
						public void run() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("username", GinsengSharedPerferences.read(
									Reg_XiuGaiMiMa.this, "logininfo", "userName"));
							map.put("oldPwd", old_mm.getText().toString().trim());
							map.put("newPwd", new_mm.getText().toString().trim());
							try {
								result = HttpUrlConnection.doPost(url, map);
							} catch (IOException e) {
								// Clearing result makes the Handler fall to the failure branch
								// instead of acting on a reply left from an earlier attempt.
								result = null;
								e.printStackTrace();
							}
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					}.start();
	
			// Reached only after validation passed and the request thread has started.
			break;
		}
		
	}
}
