/*
 * Shows one notice's details: onCreate reads an "id" extra, a worker thread posts it to the
 * server, and a Handler built on the UI thread gets a message when the request ends. The worker
 * and the handler share the result field. showResult parses that field as a JSON object and fills
 * the text views that init looked up, so init must run before any result arrives.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tea_BanGongTongZhiChaKan extends Activity
{
	private String urlStr = "app_noticeOne.i";
	private String result;

	private ImageView imageview;
	private TextView biaotineirong, tianxieren, tv_neirong, createtime,
			starttime, endtime1;
	private String id;
	private List<Map<String, Object>> list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_tongzhi_xiangqing);
		ExitActivity.getInstance().addActivity(this);
		init();
		Intent intent = getIntent();
		// The launching intent must carry extras with an "id" string, and it is sent as the only
		// request parameter.
		id = intent.getExtras().getString("id");
		imageview = (ImageView) findViewById(R.id.bt_back);
		imageview.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		// Created in onCreate on the main thread, so handleMessage runs there and may update
		// views.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == 1)
				{
					// result stays null when doPost threw IOException, because the worker still
					// sends the message, so a short toast is shown instead of parsing.
					if (result == null)
					{
						Toast.makeText(Tea_BanGongTongZhiChaKan.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						return;
					}
					try
					{
						showResult();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				try
				{
					result = HttpUrlConnection.doPost(urlStr, map);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Sent after both a successful request and a caught IOException, so the handler
				// hears back in either case.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void init()
	{
		tianxieren = (TextView) findViewById(R.id.tianxieren);
		biaotineirong = (TextView) findViewById(R.id.biaotineirong);
		tv_neirong = (TextView) findViewById(R.id.tv_neirong);
		createtime = (TextView) findViewById(R.id.createtime);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime1 = (TextView) findViewById(R.id.endtime1);
	}
	//结果的解析显示
	public void showResult() throws JSONException
	{
		// Each getString throws JSONException if its key is missing, and the handler only prints
		// the trace, so views filled before the missing key keep their new text.
		JSONObject jsonObject = new JSONObject(result);
		String name = jsonObject.getString("name");
		tianxieren.setText(name);
		String begindate = jsonObject.getString("begindate");
		starttime.setText(begindate);
		String endtime = jsonObject.getString("endtime");
		endtime1.setText(endtime);
		String date = jsonObject.getString("date");
		createtime.setText(date);
		String title = jsonObject.getString("title");
		biaotineirong.setText(title);
		String neirong = jsonObject.getString("neirong");
		tv_neirong.setText(neirong);
		jsonObject.getString("fujian");
	}
}
