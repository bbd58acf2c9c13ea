/*
 * Collects a new log entry for one period type and posts it together with the device's location.
 * onCreate reads type and dbmenu, sets the labels for that period, and starts a location lookup
 * whose callback stores the location and updates the status text. onClick checks the fields and
 * the location in a fixed order. It then posts to an endpoint chosen by type on a background
 * thread, and a main-thread Handler turns the reply code into a toast. The reset button clears the
 * three inputs and the back button finishes the activity.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.bean.LocationInfo;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.LocationService;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

public class Tea_LogAdd extends Activity implements View.OnClickListener {
	private Button tijiao, chongzhi;
	/**
	 * The default type "1" is replaced by the intent extra; result is written by the worker thread
	 * and read in the handler.
	 */
	private String type = "1", result, gzzj, jrxq, mrjh, dbmenu;
	private EditText gzzj1, jrxq1, mrjh1;
	/**
	 * The mood and plan labels default to the daily wording and are used both for the field
	 * captions and the validation messages.
	 */
	private String xq="今日心情";
	private String gzjh="明日计划";
	private TextView textview4;
	private LocationInfo location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea_logadd);
		
		// 保存当前打开的activity
		ExitActivity.getInstance().addActivity(this);

		gzzj1 = (EditText) findViewById(R.id.editText1);
		jrxq1 = (EditText) findViewById(R.id.editText2);
		mrjh1 = (EditText) findViewById(R.id.editText3);
		tijiao = (Button) findViewById(R.id.button1);
		chongzhi = (Button) findViewById(R.id.button2);
		textview4=(TextView)findViewById(R.id.textView4);
		// The status line reads "preparing" until a location with a non-empty address arrives.
		textview4.setText("准备中...");
		
		Intent in = getIntent();
		Bundle b = in.getExtras();
		type = b.getString("type");
		dbmenu =b.getString("dbmenu");
		TextView text2 = (TextView) findViewById(R.id.textView2);
		TextView text3 = (TextView) findViewById(R.id.textView3);
		ImageView backbutton=(ImageView) findViewById(R.id.fanhuibutton);
		TextView addlogtext = (TextView)findViewById(R.id.addlogtext);//标题
		
		if (type.equals("2")) {
			
			addlogtext.setText("新增周日志");
			xq="本周心情";
			gzjh="下周计划";
		} else if (type.equals("3")) {
			
			addlogtext.setText("新增月日志");
			xq="本月心情";
			gzjh="下月计划";
		} else if (type.equals("4")) {
			
			addlogtext.setText("新增季日志");
			xq="本季度心情";
			gzjh="下季度计划";
		} else if (type.equals("5")) {
			
			addlogtext.setText("新增年日志");
			xq="本年度心情";
			gzjh="下年度计划";
		}
		text2.setText(xq+"：");
		text3.setText(gzjh+"：");
	

		// 获取定位信息
		final LocationService locService = new LocationService(this);
		locService.getMyLocation();
		// Until this callback fires, location stays null and submitting only shows a "please wait"
		// toast.
		locService.setOnLocateCompletedListener(new LocationService.OnLocateCompletedListener() {
			@Override
			public void onLocateCompleted(LocationInfo locationInfo) {
				location = locationInfo;
				if(!location.getAddress().equals("")){
				textview4.setText("准备完成，可以提交。");
				}
			}
		});
		tijiao.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		backbutton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.fanhuibutton:
			Tea_LogAdd.this.finish();
			break;
		case R.id.button1:
			gzzj = gzzj1.getText().toString();
			jrxq = jrxq1.getText().toString();
			mrjh = mrjh1.getText().toString();		
			// The checks run in order and stop at the first failure: empty summary, a summary
			// under 100 characters (daily type only), empty mood, empty plan, no location, empty
			// address. So an 80-character summary is rejected for type "1" but accepted for type
			// "2".
			if (gzzj.equals("")) {
				Toast.makeText(this, "请输入工作总结！", Toast.LENGTH_LONG).show();
			}else if(gzzj.length()<100&&type.equals("1")){
				Toast.makeText(this, "工作总结不能少于100字!", Toast.LENGTH_LONG).show();	
			} else if (jrxq.equals("")) {
				Toast.makeText(this, "请输入"+xq+"！", Toast.LENGTH_LONG).show();
			} else if (mrjh.equals("")) {
				Toast.makeText(this, "请输入"+gzjh+"！", Toast.LENGTH_LONG).show();
			} else if(location==null){
				Toast.makeText(this,  "准备中，请稍候...", Toast.LENGTH_LONG).show();
				
			} else if(location.getAddress().equals("")){
				Toast.makeText(this,  "定位失败！", Toast.LENGTH_LONG).show();
			} else{
			// 将添加的信息包装成Map
			final Map<String, Object> map = new HashMap<String, Object>();
			// Fields use the "logs." prefix, and coordinates are sent as strings.
			map.put("username",GinsengSharedPerferences.read(this,"logininfo", "userName"));
			map.put("logs.zongjie", gzzj);
			map.put("logs.ganwu", jrxq);
			map.put("logs.jihua", mrjh);
			map.put("logs.weizhi", location.getAddress());
			map.put("logs.jingdu", String.valueOf(location.getLongitude()));
			map.put("logs.weidu", String.valueOf(location.getLatitude()));
			// 完成消息处理器组件
				final Handler handler = new Handler() {
				// 在主线程中处理从子线程发送过来的消息
					public void handleMessage(Message msg) {
						// 获取从子线程发送过来的参数
						if (msg.what == 1) {
							try {
								// A null result throws here and lands in the catch, which shows
								// "failed to connect to server". Reply "0" means failure, "1"
								// success, "2" already submitted, and any other value shows
								// nothing.
								if (result.equals("0")) {
									Toast.makeText(Tea_LogAdd.this, "提交失败！",Toast.LENGTH_LONG)
											.show();
								} else if (result.equals("1")) {// 回到查询的第一页

									Toast.makeText(Tea_LogAdd.this, "提交成功！",
											Toast.LENGTH_LONG).show();
									// On success a new Tea_Log is started with the same type and
									// dbmenu, while this activity stays open.
									Intent intent2 = new Intent(Tea_LogAdd.this,Tea_Log.class);
									intent2.putExtra("type", type);
									intent2.putExtra("dbmenu", dbmenu);
									startActivity(intent2);
									
								} else if (result.equals("2")) {
									Toast.makeText(Tea_LogAdd.this,"已提交，请勿重复操作！", Toast.LENGTH_LONG).show();

								}
							} catch (Exception e) {
								Toast.makeText(Tea_LogAdd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				// 开辟子线程访问网络
				new Thread() {
					// 重写run方法
					public void run() {
						try {
							// Each type from "1" to "5" has its own endpoint; any other type makes
							// no request and leaves result as it was.
							if (type.equals("1")) {
								String url = "app_add_log.i";
								// result就是返回后的字符串
								result = HttpUrlConnection.doPost(url, map);
							} else if(type.equals("2")){
								String url = "app_add_zlog.i";
								// result就是返回后的字符串
								result = HttpUrlConnection.doPost(url, map);
							}else if(type.equals("3")){
								String url = "app_add_mlog.i";
								// result就是返回后的字符串
								result = HttpUrlConnection.doPost(url, map);
							}else if(type.equals("4")){
								String url = "app_add_qlog.i";
								// result就是返回后的字符串
								result = HttpUrlConnection.doPost(url, map);
							}else if(type.equals("5")){
								String url = "app_add_ylog.i";
								// result就是返回后的字符串
								result = HttpUrlConnection.doPost(url, map);
							}
						} catch (Exception e) {
							// Any failure clears result, so the handler reports a connection
							// error.
							result = null;
				
						}
						// The message is sent whether or not the request succeeded.
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
				}.start();
			}
			break;
		case R.id.button2:
			// Only the three text fields are cleared; the stored location is kept.
			gzzj1.setText(null);
			jrxq1.setText(null);
			mrjh1.setText(null);
			break;
		}
	}

}
