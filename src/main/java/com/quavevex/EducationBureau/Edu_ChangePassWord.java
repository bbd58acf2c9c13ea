/*
 * Lets the logged-in user change their password. onCreate binds the three password fields and two
 * clickable views. onClick either opens EducationMaMainActivity or, after local checks, posts the
 * change on a background thread. That thread stores the server's reply in the field result and
 * signals a Handler built on the main thread, which turns the reply code into a toast and closes
 * the screen on success.
 */
package com.quavevex.EducationBureau;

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

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Edu_ChangePassWord extends Activity implements View.OnClickListener{

	private TextView textview;
	private EditText old_mm;
	private EditText new_mm;
	private EditText queren_mm;
	private Button queren;
	private String url="app_uptEpwd.i";
	/**
	 * Written by the worker thread before it signals the handler, and read by the handler
	 * afterwards; it is null after an IOException.
	 */
	private String result;	
	private Button MM_SY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_xiugaimima);
		textview=(TextView) findViewById(R.id.goindex);
		old_mm=(EditText) findViewById(R.id.old_psw);
		new_mm=(EditText) findViewById(R.id.new_psw);
		queren_mm=(EditText) findViewById(R.id.new_querenpsw);
		queren=(Button) findViewById(R.id.queren);
		
		textview.setOnClickListener(this);
		queren.setOnClickListener(this);		
	}
	
	/**
	 * Closes this screen; its single View parameter matches the signature Android needs for a
	 * click handler named in a layout.
	 */
	public void MiMa_ZiLiao(View view){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goindex:
			Intent intent1=new Intent(this,EducationMaMainActivity.class);
			startActivity(intent1);
			break;
		case R.id.queren:
			// The checks run in this order and stop at the first failure, so only one toast shows.
			// Emptiness is tested on the raw text, while the values sent to the server are
			// trimmed.
			if ("".equals(old_mm.getText().toString())) {
				Toast.makeText(this, "旧密码不能为空！", Toast.LENGTH_LONG).show();
			}
			else if ("".equals(new_mm.getText().toString())) {
				Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_LONG).show();
			}
			else if ("".equals(queren_mm.getText().toString())) {
				Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_LONG).show();
			}
			else if (!new_mm.getText().toString().equals(queren_mm.getText().toString())) {
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_LONG).show();
			}else {
				
				
				// Created here on the main thread, so handleMessage runs there and may show toasts
				// and call finish. Reply codes are "0" for failure, "1" for success (the screen
				// then closes) and "2" for a wrong old password; any other string shows nothing.
				final Handler handler=new Handler()
				{
					public void handleMessage(Message msg)
					{
						if (msg.what==1) {
							// When the request failed, result is null and result.equals throws,
							// which lands in the catch and shows the server-connection toast.
							try {
								if (result.equals("0")) {
									Toast.makeText(Edu_ChangePassWord.this, "修改失败！", Toast.LENGTH_LONG).show();
								}
								else if (result.equals("1")) {
									Toast.makeText(Edu_ChangePassWord.this, "修改成功！", Toast.LENGTH_LONG).show();
									finish();
								}
								else if (result.equals("2")) {
									Toast.makeText(Edu_ChangePassWord.this, "旧密码输入有误！", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(Edu_ChangePassWord.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				// The POST runs off the main thread, and the username comes from the saved login
				// info.
				new Thread()
				{
					public void run()
					{
						Map<String,Object> map=new HashMap<String,Object>();
		        	    map.put("username",GinsengSharedPerferences.read(Edu_ChangePassWord.this,"logininfo","userName"));
		        	    map.put("oldPwd", old_mm.getText().toString().trim());
		        	    map.put("newPwd", new_mm.getText().toString().trim());
		        	    try {
							result=HttpUrlConnection.doPost(url, map);
						} catch (IOException e) {
							// Leaving result null makes the handler report a connection failure.
							result=null;
							e.printStackTrace();
						}
		        	    Message msg=new Message();
		        	    msg.what=1;
		        	    handler.sendMessage(msg);
					}
				}.start();
			}
			break;
		}
	}
}
