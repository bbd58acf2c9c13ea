/*
 * Change-password screen. Tapping confirm checks that both new-password fields are non-empty and
 * equal after trimming. updatePswMethod() then posts the stored username with the old and new
 * passwords to the server on a worker thread and shows the reply on the main thread through a
 * Handler. The back icon closes the screen, and the "goindex" text opens MainActivity.
 */
package com.quavevex.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类是修改密码界面
 * 
 **/
public class XiuGaiMiMa extends Activity implements View.OnClickListener {


	private EditText old_psw,new_psw,new_querenpsw;
	private Button queren;
	private String result;
	/**
	 * Relative endpoint passed to HttpUrlConnection.doPost.
	 */
	private String urlStr = "app_updatePassword.i";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除窗口的标题栏
		setContentView(R.layout.activity_xiugaimima);
		ExitActivity.getInstance().addActivity(this);
		//初始化数据
		old_psw=(EditText)findViewById(R.id.old_psw);
		new_psw=(EditText)findViewById(R.id.new_psw);
		new_querenpsw=(EditText)findViewById(R.id.new_querenpsw);	
		queren=(Button)findViewById(R.id.queren);
		queren.setOnClickListener(this);
		ImageView button = (ImageView) findViewById(R.id.fanhuibutton);// 获取返回按钮控件
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 使用finish方法退出当前Activity
			}
		});
		TextView textview=(TextView)findViewById(R.id.goindex);
		textview.setOnClickListener(this);

	}
	
	//修改密码的方法
	public void updatePswMethod() {
		// Created on the calling main thread so the toasts and finish() run there. Replies: "0"
		// failed, "1" success (screen closes), "2" wrong old password; null from an IOException,
		// or any other string, shows the connection-failure toast.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if ("0".equals(result)) {
						Toast.makeText(XiuGaiMiMa.this, "修改失败", Toast.LENGTH_SHORT).show();
					} else if ("1".equals(result)) {
						Toast.makeText(XiuGaiMiMa.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if ("2".equals(result)) {
						Toast.makeText(XiuGaiMiMa.this, "旧密码输入有误", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(XiuGaiMiMa.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// 连接服务器，发送请求
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("username", GinsengSharedPerferences.read(XiuGaiMiMa.this,
						"logininfo", "userName"));
				// The old password is trimmed but never checked for emptiness; onClick checks only
				// the two new fields.
				map.put("oldPwd", old_psw.getText().toString().trim());
				map.put("newPwd", new_psw.getText().toString().trim());
				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e) {
					// Clearing result makes the handler show the connection-failure toast instead
					// of an earlier reply.
					result = null;
					e.printStackTrace();
				}

				Message m = handler.obtainMessage();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren:
			// Both fields are trimmed before the check, so "abc " and "abc" count as equal, and
			// the trimmed value is what gets sent.
			if("".equals(new_psw.getText().toString().trim())||"".equals(new_querenpsw.getText().toString().trim())){
				Toast.makeText(this, "新密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(new_psw.getText().toString().trim().equals(new_querenpsw.getText().toString().trim()))
				{
					updatePswMethod();
				}
				else{
					Toast.makeText(this, "确认密码与新密码填写不一致", Toast.LENGTH_SHORT).show();
				}
			}		
			break;
		case R.id.goindex:
			// Opens MainActivity without finishing this screen, so Back returns here.
			Intent mIntent = new Intent(XiuGaiMiMa.this, MainActivity.class);
			startActivity(mIntent);			
			break;
		default:
			break;
		}
	}
}
