/*
 * Lists pending class-join requests from students. A worker thread posts the user name to
 * app_querySqclass.i, and a main-thread Handler calls showResult, which turns the JSON array into
 * maps for the StudentApply adapter. The back handler returns to Tea_BanJiGuanLi by clearing the
 * screens above it.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.quavevex.adapter.StudentApply;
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
 * 学生申请：学生申请加入本老师的班级，逐条同意或拒绝（StudentApply → app_uptSqclass.i）
 */
public class Tea_BanJiGuanLiXSSQ extends Activity {
	private String result;
	private String urlStr = "app_querySqclass.i";
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjiguanlixssq);
		ExitActivity.getInstance().addActivity(this);
		listview = (ListView) findViewById(R.id.listview);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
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
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Tea_BanJiGuanLiXSSQ.this, "logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost(urlStr, params);
				} catch (IOException e) {
					e.printStackTrace();
					// On an IOException nothing is signalled, so the list gets no adapter and no
					// empty view is set.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		// The reply must be a JSON array, and each element needs id, sname, bjname and classCode;
		// otherwise getString throws and nothing is shown.
		JSONArray jsonArray = new JSONArray(result);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("sname", jsonArray.getJSONObject(i).getString("sname"));
			map.put("bjname", jsonArray.getJSONObject(i).getString("bjname"));
			map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
			list.add(map);
		}
		listview.setAdapter(new StudentApply(list, this));
		// With zero requests, the nullimg view takes the place of the list.
		listview.setEmptyView(findViewById(R.id.nullimg));
	}

	public void xssq_back(View v) {
		Intent intent = new Intent(this, Tea_BanJiGuanLi.class);
		// CLEAR_TOP finishes any screens above an existing Tea_BanJiGuanLi in the task, so the
		// manager screen is what the user sees next.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
