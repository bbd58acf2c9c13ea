/*
 * Shows a completion report for the item named by the "zid" extra. init posts zid to
 * "app_queryCompletion.i" on a worker thread, then a main-thread Handler calls showResult. That
 * method writes three summary values into TextViews and turns the "list" array into row maps for
 * Tea_zuoyebgadapter. lszy_fbzy opens Tea_FaBuZuoYeLook.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.adapter.Tea_zuoyebgadapter;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tea_zuoyebaogao extends Activity {
	private TextView ywancheng;
	private TextView wwancheng;
	private TextView zhengque;
    private ArrayList<Map<String, Object>> list;
	private ListView listview;
	
	private String zid;
	/**
	 * Written by the worker thread before message 1 is sent, then read by showResult on the main
	 * thread.
	 */
	private String result;//接收值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea_zuoyebaogao);
		
		
		ywancheng=(TextView) findViewById(R.id.ywancheng);
		wwancheng=(TextView) findViewById(R.id.wwancheng);
		zhengque=(TextView) findViewById(R.id.zhengque);
		listview=(ListView) findViewById(R.id.listview);
		
		Bundle bundle=this.getIntent().getExtras();
		zid=bundle.getString("zid");
		init();
	
	}

	private void init(){
	       // Built on the main thread (init runs from onCreate), so showResult can touch views;
	       // JSON errors are printed and leave the screen partly filled.
	       final Handler handler = new  Handler()
	    	{ 
				public void  handleMessage(android.os.Message msg)
				{ 	  
					if(msg.what==1)
					{
						try {
							showResult();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
			};  
			
			new Thread()
			{
				@Override
				public void run()
				{					
					Map<String,Object> param=new HashMap<String, Object>();
			    	param.put("zid", zid);

					try {
						result=HttpUrlConnection.doPost("app_queryCompletion.i",param);
					} catch (IOException e) {
						e.printStackTrace();
						// On IOException the thread returns without sending a message, so
						// showResult never runs and the views keep their layout defaults. Other
						// exceptions are not caught here.
						return;
					}
					Message m=new Message();
					m.what=1;
					handler.sendMessage(m);
				}
			}.start();
	    }
	    
	    
	    public void showResult() throws JSONException{ 	
	    	// The reply must be an object with "ywc", "wwc", "rate" and a "list" array; a missing
	    	// key throws, and values already set remain.
	    	JSONObject jsonObject=new JSONObject(result);
	    	String ywc=jsonObject.getString("ywc");
	    	String wwc=jsonObject.getString("wwc");
	    	String rate=jsonObject.getString("rate");
	    	
	    	ywancheng.setText(ywc);
	    	wwancheng.setText(wwc);
	    	zhengque.setText(rate);
	    	
	    	
	    	// A fresh list is built on each call, one map per array element copying the string
	    	// fields sid, sname, state, date and rate.
	    	list=new ArrayList<Map<String,Object>>();
	    	JSONArray jsonArray=jsonObject.getJSONArray("list");
	    	for (int i = 0; i <jsonArray.length(); i++) {
				Map<String,Object> item=new HashMap<String,Object>();
				item.put("sid", jsonArray.getJSONObject(i).getString("sid"));
				item.put("sname", jsonArray.getJSONObject(i).getString("sname"));
				item.put("state", jsonArray.getJSONObject(i).getString("state"));
				item.put("date", jsonArray.getJSONObject(i).getString("date"));
				item.put("rate", jsonArray.getJSONObject(i).getString("rate"));
				list.add(item);
			}
	    	Tea_zuoyebgadapter adapter=new Tea_zuoyebgadapter(list, Tea_zuoyebaogao.this);
	    	
	    	listview.setAdapter(adapter);
	    }
	    
	    
	    
	/**
	 * The public method with a single View parameter matches the android:onClick handler
	 * signature. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Tea_FaBuZuoYeLook in
	 * the task instead of stacking a new one.
	 */
	public void lszy_fbzy(View view){
		Intent intent=new Intent(Tea_zuoyebaogao.this,Tea_FaBuZuoYeLook.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
