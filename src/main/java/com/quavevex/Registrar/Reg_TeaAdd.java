/*
 * Adds a teacher account. The form checks that name, account and ID number are non-empty and that
 * the name is 2 to 4 Chinese characters, then posts the data on a worker thread. A main-thread
 * Handler turns the server's reply code into a toast and, on success, opens the teacher list.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reg_TeaAdd extends Activity implements View.OnClickListener{
	private ImageView fanhuibutton;
	private EditText teaname;
	private EditText zhanghao;
	private Spinner banji;
	private Spinner jibie;
	private Spinner kemu;
	private EditText shurubanji;
	private EditText mima;
	private EditText idcard;
	private Button queren;
	/**
	 * Server reply, set on the worker thread and read in the Handler once the message arrives.
	 */
	protected Object result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.reg_teaadd);
		ExitActivity.getInstance().addActivity(this);
		fanhuibutton = (ImageView) findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		teaname = (EditText) findViewById(R.id.teaname);
		zhanghao = (EditText) findViewById(R.id.zhanghao);
		idcard = (EditText) findViewById(R.id.idcard);
		queren = (Button) findViewById(R.id.queren);
		queren.setOnClickListener(Reg_TeaAdd.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren:
			// Checks run in order and only the first failure is reported. The ID number is checked
			// only for being non-empty.
			if (teaname.getText().toString().equals("")) {
				Toast.makeText(Reg_TeaAdd.this, "教师姓名不能为空！", Toast.LENGTH_LONG).show();
				} else if (zhanghao.getText().toString().equals("")) {
					Toast.makeText(Reg_TeaAdd.this, "教师账号不能为空！", Toast.LENGTH_LONG).show();
				}else if (idcard.getText().toString().equals("")) {
					Toast.makeText(Reg_TeaAdd.this, "身份证号不能为空！", Toast.LENGTH_LONG).show();
				}else {
					// Same character range and length as the student form: 2 to 4 characters from
					// 一 to 龥.
					Pattern p_name = Pattern.compile("^[一-龥]{2,4}$");
					Matcher m_name = p_name.matcher(teaname.getText().toString());
					if (!m_name.matches()) {
						Toast.makeText(Reg_TeaAdd.this, "教师姓名必须是2-4位的中文!", Toast.LENGTH_SHORT).show();
					} else {
					final Map<String, Object> map2 = new HashMap<String, Object>();// 实例化一个HashMap对象map2
					// The logged-in user's name, read from the "logininfo" preferences under
					// "userName", is sent along with the new teacher's data.
					map2.put("username", GinsengSharedPerferences.read(Reg_TeaAdd.this,
							"logininfo", "userName"));
					map2.put("teacher.username", zhanghao.getText().toString());
					map2.put("teacher.CardNumber", idcard.getText().toString());
					map2.put("teacher.name", teaname.getText().toString());
					// The initial password sent is the same text as the account field.
					map2.put("teacher.password", zhanghao.getText().toString());
					
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								try {
									// A null result from a failed request makes equals throw, and
									// the catch shows the connection-failure toast. Codes 0 to 3
									// each get a message, and any other reply shows nothing.
									if (result.equals("0")) {
										Toast.makeText(Reg_TeaAdd.this,
												"添加失败！", Toast.LENGTH_LONG).show();
									} else if (result.equals("1")) {
										Toast.makeText(Reg_TeaAdd.this,
												"添加成功！", Toast.LENGTH_LONG).show();
										// On success the teacher list is opened, and this form
										// stays on the back stack.
										Intent intent = new Intent(Reg_TeaAdd.this, Reg_TeaList.class);
										startActivity(intent);
									}else if (result.equals("2")) {
										Toast.makeText(Reg_TeaAdd.this,
												"添加失败！该手机号或身份证号已存在",Toast.LENGTH_LONG)
												.show();
									}else if (result.equals("3")) {
										Toast.makeText(Reg_TeaAdd.this,
												"添加失败！该学生身份证号已存在",Toast.LENGTH_LONG)
												.show();
									}
								} catch (Exception e) {
									Toast.makeText(Reg_TeaAdd.this, "连接服务器失败！",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					
					new Thread() {//向服务器提交数据
						@Override
						public void run() {
							try {
								result = HttpUrlConnection.doPost(
										"app_saveTeacher.i", map2);
							} catch (Exception e) {
								result = null;
							}
							// A message is always sent, whether the request succeeded or failed,
							// so the Handler always reports an outcome.
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					}.start();
				}
				}
				// Only the confirm button is handled in this switch; the back icon has its own
				// listener set in onCreate.
				break;
		}
	}
}
