/*
 * Lets the user edit an existing log entry and resubmit it with the device's current location. On
 * creation a worker thread posts the entry id to "app_updetal.i" and signals a main-thread
 * Handler, which fills the three text fields from the JSON reply. Meanwhile LocationService
 * resolves a location, and the status text changes once a non-empty address arrives. Submitting
 * validates the fields and the location, posts the update to "app_updateLogs.i" on another thread,
 * and maps the reply codes "0", "1" and "2" to toasts. The fields result, result2 and location are
 * written off the click path and read when the user acts.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.bean.LocationInfo;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.LocationService;
import com.quavevex.utils.LocationService.OnLocateCompletedListener;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tea_logedit extends Activity implements OnClickListener {

	private EditText gzzj1;
	private EditText jrxq1;
	private EditText mrjh1;
	private Button tijiao;
	private Button chongzhi;
	/**
	 * xq and jh feed both the field labels set in onCreate and the missing-input toasts, so
	 * changing one changes both.
	 */
	private String xq = "今日心情";
	private String jh = "明日计划";
	private String gzzj,jrxq,mrjh,dbmenu;
	private LocationInfo location;
	/**
	 * result holds the load reply and is read by the load handler and the reset button; result2
	 * holds the update reply. Both are written on worker threads before a message is sent.
	 */
	private String  result,result2;
	private String id;
	private TextView textview4;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_logedit);
		ExitActivity.getInstance().addActivity(this);
		gzzj1=(EditText) findViewById(R.id.editText1);
		jrxq1=(EditText) findViewById(R.id.editText2);
		mrjh1=(EditText) findViewById(R.id.editText3);
		tijiao=(Button) findViewById(R.id.button1);
		chongzhi=(Button) findViewById(R.id.button2);
		textview4=(TextView) findViewById(R.id.textView4);
		textview4.setText("准备中...");
		

		// 接收bundle参数
		Bundle bundle=this.getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry extras; "id"
		// and "dbmenu" are read from them.
		id=bundle.getString("id");
		dbmenu=bundle.getString("dbmenu");
		
		TextView xqTextView=(TextView) findViewById(R.id.textView2);
		TextView jhTextView=(TextView) findViewById(R.id.textView3);
		ImageView button=(ImageView) findViewById(R.id.fanhuibutton);
		TextView grrz=(TextView) findViewById(R.id.grrztext);
		
		
		
		xqTextView.setText(xq+"：");
		jhTextView.setText(jh+"：");
		

		// The Handler is created on the main thread, so handleMessage runs where EditText may be
		// changed; the worker thread only stores result and sends message 0.
		final Handler handler = new  Handler(){ 
			public void  handleMessage(android.os.Message msg)
			{ 	  
				if(msg.what==0)
				{
					// result stays null when the request threw, and the reply can also be the
					// literal text "null"; in either case the fields stay empty.
					if(result!=null && !result.equals("null")){
						try {
							// A missing key throws JSONException, which is printed; fields set
							// before the failing key keep their new text.
							JSONObject jsonObject=new JSONObject(result);
							gzzj1.setText(jsonObject.getString("gzzj"));
							jrxq1.setText(jsonObject.getString("jrxq"));
							mrjh1.setText(jsonObject.getString("mrjh"));	
						} catch (JSONException e) {
							e.printStackTrace();
						}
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
		    	param.put("id",id);
				try {
					// Any exception is swallowed and result keeps its earlier value (null on first
					// load). The message is still sent, so the handler always runs.
					result=HttpUrlConnection.doPost("app_updetal.i",param);
					
				} catch (Exception e) {
				}
				Message m=new Message();
				m.what=0;
				handler.sendMessage(m);
			}
		}.start();
		
		// location remains null until the callback fires, and onClick treats null as still
		// preparing.
		LocationService locationService=new LocationService(Tea_logedit.this);
		locationService.getMyLocation();
		locationService.setOnLocateCompletedListener(new OnLocateCompletedListener() {
			
			@Override
			public void onLocateCompleted(LocationInfo locaInfo) {
				location = locaInfo;
				// An empty address counts as a failed locate, so the status text keeps showing the
				// preparing message.
				if(!location.getAddress().equals("")){
				textview4.setText("准备完成，可以提交。");
				}
			}
		});

		
		
	
		 
		tijiao.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		
		button.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.button1:
			gzzj=gzzj1.getText().toString();
			jrxq=jrxq1.getText().toString();
			mrjh=mrjh1.getText().toString();

			// Checks run in order and the first failure shows a toast and stops: empty summary,
			// summary under 100 chars, empty xq field, empty jh field, no location yet, empty
			// address.
			if(gzzj.equals("")){
				Toast.makeText(Tea_logedit.this, "请输入工作总结！",Toast.LENGTH_LONG).show();
			}else if(gzzj.length()<100){
				// length() counts UTF-16 chars and is prefixed to the message, e.g. a 57-char
				// summary shows "57" followed by the warning.
				Toast.makeText(Tea_logedit.this, gzzj.length()+"工作总结不能少于100字!", Toast.LENGTH_LONG).show();
			}
			else if(jrxq.equals("")){
				Toast.makeText(Tea_logedit.this, "请输入"+xq+"！", Toast.LENGTH_LONG).show();
			}
			else if(mrjh.equals("")){
				Toast.makeText(Tea_logedit.this, "请输入"+jh+"！", Toast.LENGTH_LONG).show();
			}
			else if(location==null){
				Toast.makeText(Tea_logedit.this, "准备中，请稍候...", Toast.LENGTH_LONG).show();
			}else{
				if (location.getAddress().equals("")) {
				
					Toast.makeText(Tea_logedit.this, "定位失败！", Toast.LENGTH_LONG).show();

				} else {
					// Keys carry the "logs." prefix; longitude and latitude are sent as strings
					// produced by String.valueOf.
					final Map<String,Object> param=new HashMap<String, Object>();
					param.put("logs.id", id);
					param.put("logs.zongjie", gzzj);		
					param.put("logs.ganwu", jrxq);
					param.put("logs.jihua", mrjh);
					param.put("logs.weizhi",location.getAddress());
					param.put("logs.jingdu",String.valueOf(location.getLongitude()));
					param.put("logs.weidu",String.valueOf(location.getLatitude()));
					
					final Handler handler2 = new  Handler()
					{ 
						public void  handleMessage(android.os.Message msg)
						{ 	  
							if(msg.what==1)
							{
								
								try {
									
									// If the request failed, result2 is null, equals throws
									// NullPointerException, and the catch below shows the
									// connection-failure toast. A reply other than "0", "1" or "2"
									// shows nothing.
									if(result2.equals("0")){
										Toast.makeText(Tea_logedit.this, "修改失败！", Toast.LENGTH_LONG).show();		
									}else if(result2.equals("1")){
										Toast.makeText(Tea_logedit.this, "修改成功！", Toast.LENGTH_LONG).show();		
										// On "1" Tea_Log opens with type "1" and the dbmenu passed
										// through; this activity is not finished.
										Intent intent=new Intent(Tea_logedit.this, Tea_Log.class);
										intent.putExtra("type","1");
										intent.putExtra("dbmenu",dbmenu);
										startActivity(intent);
									}else if(result2.equals("2")){
										Toast.makeText(Tea_logedit.this, "对不起,日志只能对当天的日志进行修改!", Toast.LENGTH_LONG).show();		
									}
								} catch (Exception e) {
									Toast.makeText(Tea_logedit.this, "连接服务器失败！", Toast.LENGTH_LONG).show();

								}
							}
						} 
					};  
					
					new Thread()
					{
						@Override
						public void run()
						{
							try {							
								// Clearing result2 first means a failed request is not reported
								// with an earlier reply.
								result2=null;
								result2=HttpUrlConnection.doPost("app_updateLogs.i", param);
							} catch (Exception e) {
						
							}
							Message m=new Message();
							m.what=1;
							handler2.sendMessage(m);
						}
					}.start();
				}
			}			
			break;
		case R.id.button2:
			// Reset mirrors the load handler, restoring the fetched values, or blanks the fields
			// when nothing usable was fetched.
			if(result!=null && !result.equals("null")){
				try {
					JSONObject jsonObject=new JSONObject(result);
					gzzj1.setText(jsonObject.getString("gzzj"));
					jrxq1.setText(jsonObject.getString("jrxq"));
					mrjh1.setText(jsonObject.getString("mrjh"));	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				gzzj1.setText(null);
				jrxq1.setText(null);
				mrjh1.setText(null);	
			}
			break;
		case R.id.fanhuibutton:
			finish();
			break;
		default:
			break;
		}

	}

	
	
	

}
