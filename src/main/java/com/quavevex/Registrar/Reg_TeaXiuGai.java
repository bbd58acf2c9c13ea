/*
 * Edits one record. onCreate fills two editable fields from the launching intent's "tid", "tname"
 * and "tusername" extras. A click on baocun posts the id and the first field's text to
 * app_uptTeacher.i on a worker thread. A main-thread handler then reads the reply from result: "1"
 * shows a success toast and opens Reg_TeaList, and "0" shows a failure toast.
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
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Reg_TeaXiuGai XML 代码 R.layout.reg_teaxinxixiugai <br> 注释说明 教师信息修改
 */
public class Reg_TeaXiuGai extends Activity implements View.OnClickListener {
	private ImageView fanhuibutton;
	private EditText teaname;
	private EditText zhanghao;
	private String tid;
	private Button baocun;
	/**
	 * Shared between the worker thread that writes it and the handler that reads it after message
	 * what==1.
	 */
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_teaxinxixiugai);
		ExitActivity.getInstance().addActivity(this);
		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		teaname=(EditText)findViewById(R.id.teaname);
		zhanghao=(EditText)findViewById(R.id.zhanghao);
		baocun=(Button)findViewById(R.id.baocun);
		Bundle bundle=getIntent().getExtras();
		tid=bundle.getString("tid");
		teaname.setText(bundle.getString("tname"));
		zhanghao.setText(bundle.getString("tusername"));
		// Only baocun uses this activity as its click listener, so onClick does no view-id check.
		baocun.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// Built on the UI thread before the worker starts; map2 is effectively final, so the
		// anonymous thread can read it.
		Map<String,Object> map2=new HashMap<String,Object>();
		map2.put("id", tid);
		map2.put("teacher.name",teaname.getText().toString());
		final Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try {
					
					// When doPost failed, result is null and equals throws, which the catch below
					// turns into the connection-failure toast; any reply other than "0" or "1"
					// shows nothing.
					if(result.equals("0")){
						Toast.makeText(Reg_TeaXiuGai.this,"修改失败！",Toast.LENGTH_LONG).show();
					}else if(result.equals("1")){
						Toast.makeText(Reg_TeaXiuGai.this,"修改成功！",Toast.LENGTH_LONG).show();
						// Starts a new Reg_TeaList rather than returning to an existing one, and
						// this activity stays open.
						Intent intent=new Intent(Reg_TeaXiuGai.this,Reg_TeaList.class);
						startActivity(intent);
					}
					
					
				} catch (Exception e) {
					Toast.makeText(Reg_TeaXiuGai.this,"连接服务器失败！",Toast.LENGTH_LONG).show();
				}
			 
			}
			
		};
	};
	Thread thread=new Thread(){
		public void run(){ 
			try {
				// Exceptions are swallowed and result is cleared, while the message
				// is still sent.
				result=HttpUrlConnection.doPost("app_uptTeacher.i", map2);
			} catch (Exception e) {
				result=null;
			}
		    Message m=new Message();
			m.what=1;
			handler.sendMessage(m);
		}
	};
	thread.start();
		
		}

	
}
