/*
 * Lets the logged-in student change a password. Clicking stu_tijiao checks that the three trimmed
 * fields are non-empty and that the new and confirmation entries match, stopping at the first
 * failure with a toast. It then posts the user name, old and new passwords to app_uptSpwd.i on a
 * worker thread. The handler maps the reply: "0" failure, "1" success and close, "2" wrong old
 * password. A null reply shows a connection error, and any other reply shows nothing. goindex
 * opens Stu_MainActivity.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XiuGaiMiMa extends Activity implements View.OnClickListener {

	private EditText stu_oldpsw;
	private EditText stu_newold;
	private EditText stu_querenpsw;
	private Button stu_tijiao;
	private String urlStr = "app_uptSpwd.i";
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_xiugaimima);

		// 原密码
		stu_oldpsw = (EditText) findViewById(R.id.stu_oldpsw);
		// 新密码
		stu_newold = (EditText) findViewById(R.id.stu_newold);
		stu_querenpsw = (EditText) findViewById(R.id.stu_querenpsw);

		// 确认提交
		stu_tijiao = (Button) findViewById(R.id.stu_tijiao);
		stu_tijiao.setOnClickListener(this);
		Button stu_r_back = (Button) findViewById(R.id.fanhuibutton);
		stu_r_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				XiuGaiMiMa.this.finish();
			}
		});
		TextView w_index = (TextView) findViewById(R.id.goindex);
		w_index.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.stu_tijiao:
			// 如果用户没有输入密码，给出提示
			if ("".equals(stu_oldpsw.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "原密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(stu_newold.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "新密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(stu_querenpsw.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Both sides are trimmed, so "abc " and "abc" count as matching.
			if (!stu_newold.getText().toString().trim()
					.equals(stu_querenpsw.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "新密码和确认密码不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs on the UI thread. The worker thread sets result before sending the message.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						try {
							// After an IOException result is null, so equals throws a
							// NullPointerException. The catch turns that into the
							// connection-failure toast.
							if (result.equals("0")) {
								Toast.makeText(XiuGaiMiMa.this, "修改失败！",
										Toast.LENGTH_LONG).show();
							} else if (result.equals("1")) {
								Toast.makeText(XiuGaiMiMa.this, "修改成功！",
										Toast.LENGTH_LONG).show();
								finish();
							}else if (result.equals("2")) {
								Toast.makeText(XiuGaiMiMa.this, "旧密码输入有误！",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(XiuGaiMiMa.this, "连接服务器失败！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(
									XiuGaiMiMa.this, "logininfo", "userName"));// 登录用户名
					map.put("oldPwd", stu_oldpsw.getText().toString().trim());
					// Taken from the confirmation field, which the check above proved equal to the
					// new-password field after trimming.
					map.put("newPwd", stu_querenpsw.getText().toString().trim());
					try {
						result = HttpUrlConnection.doPost(urlStr, map);
					} catch (IOException e) {
						// Clearing result makes the handler report a connection failure instead of
						// reusing a reply from an earlier attempt.
						result = null;
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);

				}
			}.start();
			break;
		// Opens the student home screen and leaves this one on the back stack.
		case R.id.goindex:
			Intent intent = new Intent(XiuGaiMiMa.this, Stu_MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
