/*
 * Shows a teacher's notices in a paged pull-to-refresh list fetched from the server. initdata
 * posts the stored login user name and the current page string on a worker thread, stores the
 * reply in result, and signals a main-thread Handler that runs showResult. showResult parses the
 * reply, appends rows to list or replaces it, advances page and pushes list into the adapter.
 * onRefresh resets page to "1" before fetching so the next parse starts a new list, while
 * onLoadMore fetches whatever page is stored.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.adapter.TeaTongzhiAdapter;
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
import org.json.JSONObject;

/*
 * 老师通知公告界面
 */

public class Tea_BanJiTongZhi extends Activity implements
		TeaTongzhiAdapter.CallBack, XListView.IXListViewListener {
	private static final String url = "app_teNotice.i";
	/**
	 * Page sent with the next request; it starts at "1" and each successful parse sets it to the
	 * server's currentPage plus one.
	 */
	private String page = "1";
	private TeaTongzhiAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private XListView listView;
	private String result;
	private Button tea_bjtzfb;
	private Button tongzhi_del;
	private Handler mHandler;
	private ImageView nullimg;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除Title
		setContentView(R.layout.tea_banjitongzhi);
		ExitActivity.getInstance().addActivity(this);
		new TeaDibu(this);
		nullimg = (ImageView) findViewById(R.id.nullimg);
		tea_bjtzfb = (Button) findViewById(R.id.tea_bjtzfb);
		listView = (XListView) findViewById(R.id.tzhiview);
		// 通知公告发布
		tea_bjtzfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_BanJiTongZhi.this,Tea_BanJiTongZhiFB.class);
				startActivity(intent);
				finish();
			}
		});
		listView.setPullLoadEnable(true);

		initdata();

		listView.setXListViewListener(this);
		// mHandler is created on the main thread, so the delayed refresh and load-more runnables
		// run there and may touch the views.
		mHandler = new Handler();
	}

	// 根据服务器提供的URL得到数据
	public void initdata() {
		// Created on the main thread, so handleMessage and showResult run on the UI thread even
		// though the request runs on the worker.
		final Handler handler = new Handler() {

			@Override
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
				map.put("username", GinsengSharedPerferences.read(Tea_BanJiTongZhi.this, "logininfo","userName"));
				map.put("page", page);
				try {
					// result is a shared field: the worker writes it and the main thread reads it
					// once the message arrives. On IOException the thread returns without sending
					// a message, so the list and page stay as they were.
					result = HttpUrlConnection.doPost(url, map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}
	public void but_tongzhi(View view){
		Intent intent = new Intent(this,Tea_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void showResult() throws JSONException {	
		JSONObject pageinfo = new JSONObject(result);// 转数据到json中
		// Page "1" means a first load or a refresh, so earlier rows are dropped instead of
		// appended to.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		// Example: a reply with currentPage 2 makes page "3", so the next load-more asks for page
		// 3.
		page = (pageinfo.getInt("currentPage") + 1) + "";
		if (pageinfo.getInt("allRow") != 0) {
			JSONArray array = pageinfo.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each entry is an array: index 0 is the class name and index 1 is an object
				// holding date, title, neirong and id. Title and content get a label prefix for
				// display.
				map.put("classname", array.getJSONArray(i).getString(0));// 班级
				map.put("fudate", array.getJSONArray(i).getJSONObject(1)
						.getString("date"));// 发布时间
				map.put("noticetitle", "标题："
						+ array.getJSONArray(i).getJSONObject(1)
								.getString("title"));// 通知公告标题
				map.put("noticecontent", "内容："
						+ array.getJSONArray(i).getJSONObject(1)
								.getString("neirong"));// 通知公告内容
				map.put("id", array.getJSONArray(i).getJSONObject(1)
						.getInt("id"));
				list.add(map);
			}

			// On the last page, further pull loading is turned off; onRefresh turns it back on.
			if (pageinfo.getInt("currentPage") == pageinfo.getInt("totalPage")) {
				listView.setPullLoadEnable(false);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
			}

			// The adapter is built once around the first list and is later handed each new list,
			// because a refresh replaces the list object.
			if (adapter == null) {
				adapter = new TeaTongzhiAdapter(Tea_BanJiTongZhi.this, list,
						this);
				listView.setAdapter(adapter);
			} else {
				adapter.uptTeaTongzhiAdapter(list);
			}

			if (list.size() == 0) {
				nullimg.setVisibility(View.VISIBLE);
			}
		} else if (adapter != null) {
			adapter.uptTeaTongzhiAdapter(list);
			nullimg.setVisibility(View.VISIBLE);
		}
		listView.setEmptyView(findViewById(R.id.nullimg));

	}

	@Override
	public void Click() {
		// Callback from the adapter; adapter is already set here, because the adapter only
		// receives this activity when it is constructed.
		adapter.notifyDataSetChanged();
	}

	// 停止加载
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page before fetching makes showResult start a fresh list. onLoad runs
				// as soon as the request has been started, not when its reply arrives.
				page = "1";
				initdata();
				onLoad();
				listView.setPullLoadEnable(true);
			}
		}, 2000);

	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}
}
