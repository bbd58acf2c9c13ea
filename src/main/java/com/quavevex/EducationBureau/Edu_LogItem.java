/*
 * Shows a paged list of log entries fetched from a server for the sid, tid and type passed in the
 * launching intent's extras. logitem posts the current page number from a background thread,
 * stores the raw response in result and signals a handler on the UI thread. showResult then parses
 * it, appends rows to mList and advances page. Pull-to-refresh resets page to "1" so the list is
 * rebuilt, while load-more just requests the next page, and both wait two seconds before starting.
 * Loading more is switched off once the current page equals the total page count.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Edu_LogItemAdapter;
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
import org.json.JSONObject;

public class Edu_LogItem extends Activity implements Edu_LogItemAdapter.CallBack,XListView.IXListViewListener {
	private Bundle bundle;
	private String type;
	private String sid;
	private String tid;
	/**
	 * Holds the next page to request, as a string; the value "1" makes showResult rebuild the list
	 * from scratch.
	 */
	private String page = "1";
	private ImageView nullimg;
	private Edu_LogItemAdapter adapter;
	private Handler mHandler;
	private String result;
	private String UrlStr = "app_queryTlog.i";
	private XListView listView;
	/**
	 * Rows handed to the adapter; each map holds one entry's fields under the keys filled in
	 * showResult.
	 */
	private List<Map<String,Object>> mList=new ArrayList<Map<String,Object>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_logitem);
		ExitActivity.getInstance().addActivity(this);
		nullimg = (ImageView) findViewById(R.id.nullimg);
		listView = (XListView) findViewById(R.id.LogListView);
		Bundle bundle = this.getIntent().getExtras();
		type= bundle.getString("type");
		sid = bundle.getString("sid");
		tid = bundle.getString("tid");
		logitem();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Created on the UI thread, so the delayed runnables in onRefresh and onLoadMore run
		// there.
		mHandler = new Handler();
	}

	private void logitem() {
		// Built on the calling UI thread, so handleMessage may touch views; message 1 means the
		// response arrived and 2 means the request threw IOException.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Edu_LogItem.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == 2) {
					Toast.makeText(Edu_LogItem.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", page);
				map.put("sid", sid);
				map.put("id", tid);
				map.put("type", type);
				// 向服务器发送请求
				try {
					// Runs off the main thread because Android forbids network calls on it;
					// showResult reads result later.
					result = HttpUrlConnection.doPost(UrlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
					// Returning here skips the success message, so showResult never parses a
					// result from a failed request.
					handler.sendEmptyMessage(2);
					return;
				}
				// 返回结果，发消息通知UI主线程
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		}.start();
	}

	private void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// A fresh list on page "1" makes a refresh replace the rows instead of appending to them.
		if ("1".equals(page)) {
			mList = new ArrayList<Map<String, Object>>();
		}
		
        // The next page comes from the server's currentPage, not the requested one: currentPage 3
        // gives page "4".
        page = "" + (jsonObject.getInt("currentPage") + 1);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", jsonArray.getJSONObject(i).getString("ygname"));
            map.put("time", jsonArray.getJSONObject(i).getString("ygdate"));
            map.put("zongjie", jsonArray.getJSONObject(i).getString("ygzj"));
            map.put("jihua", jsonArray.getJSONObject(i).getString("ygjh"));
            map.put("xinqing", jsonArray.getJSONObject(i).getString("ygxq"));
            map.put("weizhi", jsonArray.getJSONObject(i).getString("ygwz"));
            map.put("pishi", jsonArray.getJSONObject(i).getString("ygldps"));
            map.put("anpai", jsonArray.getJSONObject(i).getString("ygldapgz"));
            map.put("tid", jsonArray.getJSONObject(i).getString("id"));
            mList.add(map);
        }
		// When currentPage equals totalPage, e.g. 5 of 5, loading more is turned off; onRefresh
		// turns it back on.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			listView.setPullLoadEnable(false);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		// The first parse creates the adapter and sets the empty view; later parses pass the same
		// mList to updateView.
		if (adapter==null) {
			adapter = new Edu_LogItemAdapter(this,mList,type,this);
			listView.setAdapter(adapter);
			listView.setEmptyView(findViewById(R.id.nullimg));
		} else {
			adapter.updateView(mList);
		}
	}
	
	
	public void Back(View view) {
		finish();
	}

	@Override
	public void click(View v) {

	}

	/**
	 * Ends both the refresh and load-more indicators; it is called right after logitem starts,
	 * before the response arrives.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page makes showResult discard the old rows when this response is
				// parsed.
				page = "1";
				logitem();
				onLoad();
				listView.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				logitem();
				onLoad();
			}
		}, 2000);
	}
}
