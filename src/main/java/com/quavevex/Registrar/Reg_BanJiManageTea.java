/*
 * Lists the teachers of one class, identified by the bjid and classCode extras. init fetches them
 * on a worker thread, and the Handler passes the reply to showResult, which builds one map per
 * teacher and hands them to RegBJEditTeaAdapter. The adapter reports back through the CallBack
 * interface, and Click redraws the list.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.quavevex.adapter.RegBJEditTeaAdapter;
import com.quavevex.bean.ExitActivity;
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
 * 班级下的老师：移除老师、修改所教科目
 */
public class Reg_BanJiManageTea extends Activity implements RegBJEditTeaAdapter.CallBack {

	private ListView listview;
	private RegBJEditTeaAdapter adapter;
	/**
	 * result stays null when the request throws, and the handler checks for that before parsing.
	 */
	private String bjid, classCode, result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_banjiguanlitea);
		ExitActivity.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		bjid = bundle.getString("bjid");
		classCode = bundle.getString("classCode");
		listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.nullimg));
		init();
	}

	private void init() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failed request still sends the message, so this null check is what keeps
				// showResult from parsing a missing reply.
				if (msg.what == 1 && result != null) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bjid", bjid);
				map.put("classCode", classCode);
				try {
					result = HttpUrlConnection.doPost("app_queryClassTea.i", map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each element needs tid, name, kemu and phone; a missing key throws and leaves no adapter
	 * set. classCode and bjid are copied into every row so the adapter has them for each teacher.
	 */
	private void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tid", jsonArray.getJSONObject(i).getString("tid"));
			map.put("name", jsonArray.getJSONObject(i).getString("name"));
			map.put("kemu", jsonArray.getJSONObject(i).getString("kemu"));
			map.put("phone", jsonArray.getJSONObject(i).getString("phone"));
			map.put("classCode", classCode);
			map.put("bjid", bjid);
			list.add(map);
		}
		adapter = new RegBJEditTeaAdapter(this, list, this);
		listview.setAdapter(adapter);
	}

	//移除老师后刷新列表
	@Override
	public void Click() {
		adapter.notifyDataSetChanged();
	}

	public void back(View view) {
		finish();
	}
}
