/*
 * Lets a logged-in teacher change their password. onCreate wires the home link and the confirm
 * button to onClick. onClick checks the three fields in order and, if all pass, posts the stored
 * user name with the old and new passwords on a background thread. That thread stores the reply in
 * result and signals a Handler created for that click, which turns the reply into a toast and
 * closes the screen on success.
 */
package com.quavevex.TeaActivity;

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

/**
 * 个人设置 -- 修改密码页面
 */
public class Tea_XiuGaiGeRenMM extends Activity implements View.OnClickListener{

	private TextView textview;
	private Button queren,MM_SY;
	private EditText old_mm,new_mm,queren_mm;
	/**
	 * Relative endpoint passed to HttpUrlConnection.doPost; it is set once in onCreate.
	 */
	private String url;
	/**
	 * Written by the upload thread and read by the Handler after the message arrives; null means
	 * the request threw.
	 */
	private String result;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//设置软键盘的模式：进入界面时隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_xiugaimima);
		//将界面加入到容器中
		ExitActivity.getInstance().addActivity(this);
		textview=(TextView)findViewById(R.id.goindex);
		url="app_updatePassword.i";
		old_mm=(EditText)findViewById(R.id.old_psw);
		new_mm=(EditText)findViewById(R.id.new_psw);
		queren_mm=(EditText)findViewById(R.id.new_querenpsw);
		queren=(Button)findViewById(R.id.queren);
		textview.setOnClickListener(this);
		queren.setOnClickListener(this);


		
	}
	
	/**
	 * Takes a single View argument, the signature Android uses for handlers named in a layout's
	 * onClick attribute; it only closes this screen.
	 */
	public void MiMa_ZiLiao(View view){
		finish();
	}
	//监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goindex://返回首页
			Intent intent1=new Intent(this,Tea_MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.queren:
			//首先效验输入的数据格式
			if ("".equals(old_mm.getText().toString())) {
				Toast.makeText(this, "旧密码不能为空！", Toast.LENGTH_LONG).show();
			}else if ("".equals(new_mm.getText().toString())) {
				Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_LONG).show();
			}else if ("".equals(queren_mm.getText().toString())) {
				Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_LONG).show();
			}else if(!new_mm.getText().toString().equals(queren_mm.getText().toString()))
			{
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_LONG).show();
			}else{
				// \w allows letters, digits and underscore, 6 to 12 of them: "abc12" fails,
				// "abc_123" passes, and a space or other symbol fails at any length.
				Pattern p_mima = Pattern.compile("^\\w{6,12}$");
				Matcher m_mima=p_mima.matcher(new_mm.getText().toString());  
				if(!m_mima.matches()){
					Toast.makeText(this, "密码为6~12位!", Toast.LENGTH_SHORT).show();
				}else{
					//数据无误，上传数据
					final Handler handler=new Handler(){
						public void handleMessage(Message msg){
							if(msg.what==1){
								if("1".equals(result)){
									Toast.makeText(Tea_XiuGaiGeRenMM.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
									finish();
								}else if("2".equals(result)){
									Toast.makeText(Tea_XiuGaiGeRenMM.this, "旧密码输入有误！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(Tea_XiuGaiGeRenMM.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					};
					new Thread(){
						public void run(){
							Map<String,Object> map=new HashMap<String, Object>();
							// The user name comes from the logininfo preferences, not from this
							// form.
							map.put("username", GinsengSharedPerferences.read(Tea_XiuGaiGeRenMM.this, "logininfo", "userName"));
							map.put("oldPwd", old_mm.getText().toString().trim());
							map.put("newPwd", new_mm.getText().toString().trim());
							try {
								result=HttpUrlConnection.doPost(url, map);
							} catch (IOException e) {
								// Cleared so an earlier reply is not mistaken for this one; the
								// message is still sent, so the user sees the failure toast.
								result=null;
								e.printStackTrace();
							}
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
			break;
		default:	
		}		
	}
}
