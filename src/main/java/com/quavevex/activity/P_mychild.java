/*
 * Shows one bound child's profile and lets the parent unbind that child or start binding another.
 * Both network calls send the saved username and the "sid" extra from the launching Intent, which
 * must be present. The profile request stores its reply in result1 and sends message 1, and the
 * unbind request stores its reply in result and sends message 2. Both messages go to one shared
 * main-thread handler, which either fills the views or shows a toast. The add button opens
 * P_bdhzAct.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: 家长幼儿资料
 */
public class P_mychild extends Activity implements View.OnClickListener {
	private ImageView sphoto;
	private TextView child_name, child_sex, child_class;
	private String result,result1;
	private String urlStr1 = "app_queryStudent.i";
	private TextView my_shenfen;
	private String urlStr="app_quxiaobd.i";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_mychild);
		ExitActivity.getInstance().addActivity(this);// 管理退出窗口
		sphoto = (ImageView) findViewById(R.id.sphoto);
		child_name = (TextView) findViewById(R.id.child_name);
		child_sex = (TextView) findViewById(R.id.child_sex);
		child_class = (TextView) findViewById(R.id.child_class);
		my_shenfen=(TextView) findViewById(R.id.my_shenfen);
		//获取孩子数据
		 new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username",GinsengSharedPerferences.read(P_mychild.this, "logininfo", "userName"));
				// getExtras() must be non-null and hold "sid"; a thread is started per request.
				map.put("sid", getIntent().getExtras().getString("sid"));
				
					try {
						result1 = HttpUrlConnection.doPost(urlStr1, map);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// The message is sent even after an IOException; result1 then stays null and
					// the handler shows a connection failure.
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);// 发送消息
				};
			}.start();
		Button fanhui = (Button) findViewById(R.id.fanhuibutton);
		fanhui.setOnClickListener(this);
		Button tj = (Button) findViewById(R.id.add_child);
		Button qxbd = (Button) findViewById(R.id.del_child);
		tj.setOnClickListener(this);
		qxbd.setOnClickListener(this);
	}
	

	// 主UI线程更改UI
	private final Handler handler = new Handler() {
		// The handler field is created with the activity on the main thread, so what 1 (profile
		// loaded) and what 2 (unbind finished) both run on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && result1 == null) {
				Toast.makeText(P_mychild.this, "连接服务器失败！",Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 2){
				try {
					// If the unbind post failed, result is null; the NullPointerException is
					// caught below and shown as a connection failure.
					if (result.equals("0")) {
						Toast.makeText(P_mychild.this, "取消绑定失败!",Toast.LENGTH_LONG).show();
					} else if (result.equals("1")) {
						// On success this opens P_myzl_Act without finishing the current screen.
						Toast.makeText(P_mychild.this, "取消绑定成功!",Toast.LENGTH_LONG).show();
						startActivity(new Intent(P_mychild.this, P_myzl_Act.class));
					}
				} catch (Exception ex) {
					Toast.makeText(P_mychild.this, "连接服务器失败！",Toast.LENGTH_LONG).show();
				}
			}
		}
	};

/**
 * 显示数据
 * */
	public void showResult() throws JSONException{
		// Expects name, sex, photo, bjName and jtgx; a missing key throws JSONException, leaving
		// any fields already set and the rest blank.
		JSONObject objet = new JSONObject(result1);
		String name = objet.getString("name");// 姓名
		child_name.setText(name);
		String sex = objet.getString("sex");// 性别
		child_sex.setText(sex);
		String photo = objet.getString("photo");// 图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_load_error)
		.showImageOnFail(R.drawable.image_load_error)
		.cacheInMemory(true)// 缓存
		.cacheOnDisk(true)// 缓存
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// photo is appended to the base URL from getMyurl(); empty or failed loads show
		// image_load_error, and images are cached in memory and on disk as RGB_565.
		ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+photo, sphoto, options);
		String bjName = objet.getString("bjName");// 班级
		child_class.setText(bjName);
		String shenfen = objet.getString("jtgx");// 身份
		my_shenfen.setText(shenfen);
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhuibutton:
			P_mychild.this.finish();
			break;
		case R.id.add_child:
			startActivity(new Intent(P_mychild.this,P_bdhzAct.class));
			break;
		case R.id.del_child:
			// The button labelled as confirmation is registered as the negative button and starts
			// the unbind; the positive one only closes the dialog.
			new AlertDialog.Builder(P_mychild.this).setTitle("提示").setMessage("确定取消绑定孩子吗？")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
						bangdingchild();
						dialog.cancel();
					}
			}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			break;
		}
	}
	
	private void bangdingchild(){
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username",GinsengSharedPerferences.read(P_mychild.this, "logininfo", "userName"));
				map.put("sid", getIntent().getExtras().getString("sid"));
				
					try {
						result = HttpUrlConnection.doPost(urlStr, map);
					} catch (IOException e) {
						// Setting result to null routes message 2 into the handler's catch branch,
						// which shows the connection-failure toast.
						result = null;
						e.printStackTrace();
					}
					
					Message m = handler.obtainMessage();
					m.what = 2;
					handler.sendMessage(m);// 发送消息
				};
		}.start();
	}
}
