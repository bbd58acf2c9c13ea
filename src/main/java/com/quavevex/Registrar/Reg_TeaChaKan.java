/*
 * Shows one record's details. onCreate reads "tid" and "cardId" from the launching intent's extras
 * and puts cardId straight into its view. init then posts tid to app_querySc.i on a worker thread.
 * The worker stores the response in result and signals a handler created on the main thread. That
 * handler calls showResult, which parses the JSON and fills the remaining text views.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Reg_TeaChaKan XML 代码 R.layout.reg_teaxinxichakan <br> 注释说明 查看教师信息
 */
public class Reg_TeaChaKan extends Activity  {
	private ImageView fanhuibutton;
	private TextView teaname;
	private TextView zhanghao;
	private TextView idcard;
	private TextView banji;
	private TextView kemu;
	private TextView phone;
	private String tid;
	/**
	 * Written by the worker thread and read by showResult on the main thread once message what==1
	 * arrives; it stays null when doPost throws.
	 */
	protected String result;
	private String cardId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_teaxinxichakan);
		ExitActivity.getInstance().addActivity(this);
		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Reg_TeaChaKan.this.finish();
			}
		});
		teaname=(TextView)findViewById(R.id.teaname);
		zhanghao=(TextView)findViewById(R.id.zhanghao);
		idcard=(TextView)findViewById(R.id.idcard);
		banji=(TextView)findViewById(R.id.banji);
		kemu=(TextView)findViewById(R.id.kemu);
		phone=(TextView)findViewById(R.id.phone);
		// The extras are expected to hold both keys; cardId is shown at once because the later
		// response does not supply it.
		Bundle bundle=getIntent().getExtras();
		tid=bundle.getString("tid");
		cardId=bundle.getString("cardId");
		idcard.setText(cardId);
		init();
	}
	private void init(){
		
		// Created in init on the UI thread, so handleMessage runs there and may touch the views.
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		Thread thread=new Thread(){
			public void run(){
				 Map<String,Object> map2=new HashMap<String,Object>();
				 map2.put("id",tid);
				 try {
					result=HttpUrlConnection.doPost("app_querySc.i",map2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				 // Sent even after an IOException, so the handler runs in every case; showResult
				 // then returns early on a null result.
				 Message m=new Message();
				 m.what=1;
				 handler.sendMessage(m);
			}
		};
		thread.start();
	}
	public void showResult() throws JSONException{
		
		if(result==null){
			return;
		}
		// getString throws JSONException if any of the five keys is absent, and the handler prints
		// it; no view is filled then, because every key is read before the first setText.
		JSONObject jsonObject=new JSONObject(result);
		String tname=jsonObject.getString("tname");
		String tusername=jsonObject.getString("tusername");
		String phone1=jsonObject.getString("phone");
		String kemu1=jsonObject.getString("kemu");
		String bjname=jsonObject.getString("bjname");
		teaname.setText(tname);
		zhanghao.setText(tusername);
		phone.setText(phone1);
		kemu.setText(kemu1);
		banji.setText(bjname);
		
	}



	
}
