/*
 * First step of password recovery: the user types an account, a background thread posts it to the
 * code-request endpoint, and a main-thread Handler reads the JSON reply. A "state" of "1" starts a
 * 60-second countdown on the button, sets the yzm flag and keeps the username the server returned.
 * Tijiao moves to Findmima02 only when the account field, the flag and the typed code are all
 * present. The flag is cleared on each new request, on back, after submitting and when the
 * countdown ends.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findmima01 extends Activity {
	// 已获取验证码时为"1"（验证码只发到手机，重设密码时由服务器核对）
	private String yzm;
	private EditText uname;
	private EditText yanzm;
	private Button submit;
	/**
	 * Written by the worker thread and read by showResult on the main thread once the message
	 * arrives; null means the request failed.
	 */
	private String result1;
	private String urlStr1 = "app_yanzhengma.i";
	private TimeCount time;
	/**
	 * Taken from the server reply rather than the typed text; it is what Findmima02 receives.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findmima01);
		uname = (EditText) findViewById(R.id.zhanghao);
		yanzm = (EditText) findViewById(R.id.yanzm);
		// 60000 ms total with a tick each 1000 ms; 45500 ms left shows "45s" by integer division.
		time = new TimeCount(60000, 1000);

		submit = (Button) findViewById(R.id.btn_login_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared before each request so a failed request cannot leave an earlier success
				// counted.
				yzm = "";
				getYzm();
			}
		});
	}

	/** 获取验证码 */
	public void getYzm() {
		// Built on the main thread inside the click, so handleMessage and showResult run where
		// Toasts and the timer may be used.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {

						// Malformed JSON or a missing key ends here and is reported like a
						// connection failure.
						e.printStackTrace();
						Toast.makeText(Findmima01.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		// 输入信息判断
		if ("".equals(uname.getText().toString().trim())) {
			Toast.makeText(this, "请输入登陆账号/手机号", Toast.LENGTH_LONG).show();
		} else {
			// The network call runs off the main thread; the result comes back through handler.
			new Thread() {
				@Override
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("username", uname.getText().toString().trim());
					try {
						result1 = HttpUrlConnection.doPost(urlStr1, params);

					} catch (IOException e) {
						// A failed post leaves result1 null, which showResult reports as a
						// connection failure.
						result1 = null;
						e.printStackTrace();
					}

					Message m = new Message();
					m.what = 1;
					// Sent on success and failure alike, so the user always gets a message.
					handler.sendMessage(m);
				}
			}.start();
		}
	}

	public void showResult() throws JSONException {
		// 请求失败时没有返回内容
		if (result1 == null) {
			Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject jsonObject = new JSONObject(result1);
		String state = jsonObject.getString("state");

		if ("1".equals(state)) {
			// The countdown only starts when the code was actually sent, disabling the button on
			// each tick.
			time.start();
			yzm = "1";
			username = jsonObject.getString("username");
			Toast.makeText(this, "验证码已发送！", Toast.LENGTH_LONG).show();
		} else if ("2".equals(state)) {
			Toast.makeText(this, "该登陆账号/手机号不存在！", Toast.LENGTH_LONG).show();
		} else if ("0".equals(state)) {
			Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_LONG).show();
		}
	}

	// 后退
	public void Back(View v) {
		yzm = "";
		finish();
	}

	// 提交
	public void Tijiao(View v) {
		// 输入信息判断
		if ("".equals(uname.getText().toString().trim())) {
			Toast.makeText(this, "请输入登陆账号/手机号！", Toast.LENGTH_LONG).show();
		} else if (yzm == null || "".equals(yzm)) {
			Toast.makeText(this, "请获取验证码！", Toast.LENGTH_LONG).show();
		} else if ("".equals(yanzm.getText().toString().trim())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
		} else {
			// Clearing the flag means returning to this screen needs a fresh code before
			// submitting again.
			yzm = "";
			// 跳转页面
			Intent intent = new Intent(this, Findmima02.class);
			intent.putExtra("username", username);
			// The typed code is not checked here; Findmima02 sends it to the server.
			intent.putExtra("yzm", yanzm.getText().toString().trim());
			startActivity(intent);
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {

			// After 60 seconds the code no longer counts on this screen and the button can request
			// a new one.
			yzm = "";
			submit.setText("重新获取");
			submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Kept unclickable for the whole countdown so no repeat requests can be sent.
			submit.setClickable(false);
			submit.setText(millisUntilFinished / 1000 + "s");
		}

	}
}
