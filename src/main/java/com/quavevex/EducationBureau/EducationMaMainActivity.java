/*
 * Home screen for an education bureau account. It shows the stored name, starts the image carousel
 * and loads this bureau's schools. The buttons open Edu_AttendanceData, Edu_LogData,
 * Edu_ChangePassWord and Edu_ChongZhi. The school list is fetched on a worker thread using the
 * stored userName, and a Handler on the main thread hands the reply to showResult, which parses
 * the JSON array and binds it to SchoolAdapter. A back press opens the same exit dialog as the
 * quit button.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.adapter.SchoolAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.rollviewpager.RollPagerView;
import com.quavevex.rollviewpager.TestLoopAdapter;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*教育局首页*/
public class EducationMaMainActivity extends Activity {
	private ListView schoollist;
	/**
	 * The worker thread sets this before it sends the message, and showResult parses it on the
	 * main thread.
	 */
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_main);
		ExitActivity.getInstance().addActivity(this);
		((TextView) findViewById(R.id.edu_name)).setText(GinsengSharedPerferences.read(this, "logininfo", "name"));
		//图片轮播
		RollPagerView mViewPaper = (RollPagerView) findViewById(R.id.vp);
		mViewPaper.setPlayDelay(4000);
		mViewPaper.setAnimationDurtion(2000);
		mViewPaper.setAdapter(new TestLoopAdapter(mViewPaper, this, 8));
		schoollist = (ListView) findViewById(R.id.schoollist);
		// The empty image shows until showResult sets an adapter with at least one row.
		schoollist.setEmptyView(findViewById(R.id.nullimg));
		init();
	}

	//本局的学校
	private void init() {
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
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(EducationMaMainActivity.this, "logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost("app_queryschools.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// No message is sent on failure, so the list keeps its empty view.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Each element must carry id, name, stnum and tenum as strings. getString throws on a missing
	 * key, which aborts the whole list, and the handler only logs it. An empty array gives an
	 * empty adapter and the empty image stays.
	 */
	private void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("name", jsonArray.getJSONObject(i).getString("name"));
			map.put("stnum", jsonArray.getJSONObject(i).getString("stnum"));
			map.put("tenum", jsonArray.getJSONObject(i).getString("tenum"));
			list.add(map);
		}
		schoollist.setAdapter(new SchoolAdapter(list, this));
	}

	public void kaoqin(View view) {
		startActivity(new Intent(this, Edu_AttendanceData.class));
	}

	public void rizhi(View view) {
		startActivity(new Intent(this, Edu_LogData.class));
	}

	public void mima(View view) {
		startActivity(new Intent(this, Edu_ChangePassWord.class));
	}

	public void chongzhi(View view) {
		startActivity(new Intent(this, Edu_ChongZhi.class));
	}

	//切换账号、退出程序
	public void tuichu(View view) {
		Yx_MainActivity.tuichuDialog(this);
	}

	/**
	 * Back does not finish this activity directly; it goes through the same dialog as the quit
	 * button.
	 */
	@Override
	public void onBackPressed() {
		tuichu(null);
	}
}
