/*
 * Form for publishing a parent meeting to one class: a title, a content field and a spinner of
 * classes. In onCreate a worker thread posts the stored user name to urlStr1, and a main-thread
 * Handler fills the spinner from the JSON array that comes back. Publish checks that both fields
 * are non-empty, then posts user name, classCode, title and content to urlStr on another thread. A
 * reply of "1" shows success and opens Tea_JiaZhangHui; "0" shows failure. The replies are shared
 * fields written on the worker threads and read only after their handler receives message 1.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.Tea_FaBuHuoDongBanJiAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布家长会activity
 */
public class Tea_JZHFB extends Activity implements View.OnClickListener{
	/**
	 * result holds the publish reply and result1 the class-list reply.
	 */
	private String result,result1;
	
	private Button bt_fabu,bt_chongzhi;
	private EditText et_biaoti,et_neirong;
	private String urlStr="app_phoneSaveJiazh.i";
	private String urlStr1 ="app_XinxiBanji.i";
	private Spinner sp_banji1;
	/**
	 * Set only by the spinner listener, so it stays null while the class list is empty or not yet
	 * loaded.
	 */
	private String classCode;
	/**
	 * One map per class with keys id, bjName and classCode; a spinner position is an index into
	 * this list.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private Tea_FaBuHuoDongBanJiAdapter adapter;
	private TextView kong;
	private ScrollView feikong;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_jzhfb);
		ExitActivity.getInstance().addActivity(this);//将当前Activity推入栈中
		init();
		// Created on the main thread, so handleMessage runs there and showResult may touch views.
		final Handler handler1=new Handler(){
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			if(msg.what==1){
    				try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Tea_JZHFB.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
    			}
    		}
    	};
    	new Thread(){
    		public void run(){
    			Map<String, Object> params1=new HashMap<String, Object>();
    			params1.put("username",GinsengSharedPerferences.read(Tea_JZHFB.this,"logininfo","userName"));
    			try {
    				result1=HttpUrlConnection.doPost(urlStr1, params1);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			Message msg=handler1.obtainMessage();
        		msg.what=1;
				handler1.sendMessage(msg);
    		}
    	}.start();
	}
	
	public void showResult() throws JSONException {
		JSONArray json1=new JSONArray(result1);
		// The spinner and form area are made visible only when at least one class came back;
		// otherwise the kong view is shown instead.
		if(json1.length() != 0){
			sp_banji1.setVisibility(View.VISIBLE);
			feikong.setVisibility(View.VISIBLE);
			for (int i = 0; i < json1.length(); i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("id", json1.getJSONObject(i).getString("id"));
			map.put("bjName", json1.getJSONObject(i).getString("bjName"));
			map.put("classCode", json1.getJSONObject(i).getString("classCode"));
			list.add(map);
		  }
		adapter=new Tea_FaBuHuoDongBanJiAdapter(list, getApplicationContext());
		sp_banji1.setAdapter(adapter);
		sp_banji1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				 // Remembers the chosen class's code for the next publish request.
				 classCode = (String) list.get(position).get("classCode");
			}
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}else{
		kong.setVisibility(View.VISIBLE);
		}
	}
	
	public void init(){
		sp_banji1=(Spinner) findViewById(R.id.sp_banji1);
		et_biaoti=(EditText) findViewById(R.id.et_biaoti);
		et_neirong=(EditText) findViewById(R.id.et_neirong);
		bt_fabu=(Button) findViewById(R.id.bt_fabu);
		bt_chongzhi=(Button) findViewById(R.id.bt_chongzhi);
		kong=(TextView) findViewById(R.id.kong);
		feikong=(ScrollView) findViewById(R.id.feikong);
		bt_fabu.setOnClickListener(this);
		bt_chongzhi.setOnClickListener(this);
	}
	
	public void back_jzh(View view){
		// Returns to the parent-meeting list and closes this form.
		Intent intent=new Intent(this,Tea_JiaZhangHui.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View view) {
			switch(view.getId()){
			case R.id.bt_chongzhi:
				et_biaoti.setText("");
				et_neirong.setText("");
				break;
			case R.id.bt_fabu:
				// Trimming first means a title of only spaces is rejected like an empty one.
				if("".equals(et_biaoti.getText().toString().trim())){
					Toast.makeText(this, "家长会标题不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}else if("".equals(et_neirong.getText().toString().trim())){
					Toast.makeText(this, "内容不能为空，请输入内容！", Toast.LENGTH_SHORT).show();
					break;
				}
				final Handler handler=new Handler(){
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						if(msg.what==1){
							try {
								// A null result (set on IOException) makes equals throw, which the
								// catch turns into the connection-failure toast; replies other
								// than "0" or "1" show nothing.
								if(result.equals("0")){
									Toast.makeText(Tea_JZHFB.this, "发布失败！", Toast.LENGTH_LONG).show();
								}else if(result.equals("1")){
									Toast.makeText(Tea_JZHFB.this, "发布成功！", Toast.LENGTH_LONG).show();
									Intent intent=new Intent(Tea_JZHFB.this,Tea_JiaZhangHui.class);
									startActivity(intent);
									finish();
								}
							} catch (Exception e) {
								Toast.makeText(Tea_JZHFB.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				new Thread(){
					public void run(){
						Map<String, Object> params=new HashMap<String, Object>();
						// The form fields and classCode are read on the worker thread, at the
						// moment the request is built.
						params.put("username",GinsengSharedPerferences.read( Tea_JZHFB.this,"logininfo","userName"));
						params.put("jiazhanghui.classCode", classCode);
						params.put("jiazhanghui.name", et_biaoti.getText().toString().trim());//标题
						params.put("jiazhanghui.neirong", et_neirong.getText().toString().trim());
						try {
							result=HttpUrlConnection.doPost(urlStr, params);
						} catch (IOException e) {
							result=null;
							e.printStackTrace();
						}
						Message msg=handler.obtainMessage();
						msg.what=1;
						handler.sendMessage(msg);
					}
				}.start();
				break;
			}
	}

	@Override
	  public void onBackPressed(){
		     // Back opens Tea_JiaZhangHui and finishes before calling super.
		     Intent intent=new Intent(Tea_JZHFB.this,Tea_JiaZhangHui.class);
			 startActivity(intent);
			 finish();
	   		 super.onBackPressed();
	}


}
