/*
 * Lists the student's card top-up records page by page, with pull-to-refresh and load-more. A
 * background thread posts the username and page, stores the reply in result and signals a Handler
 * even when the request fails. The Handler calls showResult, which parses the reply on the UI
 * thread; a failed request leaves result null and changes nothing. The first page replaces the
 * list and later pages append to it. Load-more is disabled once the reply's current page equals
 * its total.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Par_YKT_czjladapter;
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

/**
 * 一卡通充值记录
 */
public class Stu_YKT_czjl extends Activity implements XListView.IXListViewListener {
	private XListView listview;
	private Handler mHandler;
	private List<Map<String, Object>> list;
	/**
	 * page starts at "1" and after each reply holds currentPage + 1; for example, currentPage 1
	 * gives "2".
	 */
	private String result, page = "1";
	private Par_YKT_czjladapter madapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_ykt_czjl);
		ExitActivity.getInstance().addActivity(this);
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
		// Requests the first page when the screen opens; the listener and mHandler are already set
		// up by then.
		initdata();
	}

	public void initdata() {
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
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Stu_YKT_czjl.this, "logininfo", "userName"));
				map.put("page", page);
				try {
					result = HttpUrlConnection.doPost("ykt_queryStczjl.i", map);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		// 请求失败时没有结果可显示
		if (result == null)
			return;
		JSONObject jsonObject = new JSONObject(result);
		// A page value of "1" means a first load or a refresh, so earlier rows are dropped here.
		if ("1".equals(page))
			list = new ArrayList<Map<String, Object>>();
		page = String.valueOf(jsonObject.getInt("currentPage") + 1);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", jsonArray.getJSONObject(i).getString("time"));
			map.put("cz_name", jsonArray.getJSONObject(i).getString("cz_name"));
			map.put("chongzhi", jsonArray.getJSONObject(i).getString("chongzhi"));
			list.add(map);
		}
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			listview.setPullLoadEnable(false);
			Toast.makeText(this, "数据全部加载完毕!", Toast.LENGTH_LONG).show();
		}
		if (madapter == null) {
			madapter = new Par_YKT_czjladapter(this, list);
			listview.setAdapter(madapter);
			// The empty view shows when the adapter has no rows, for example when the first
			// reply's list is empty.
			listview.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.uptPar_YKT_czjladapter(list);
		}
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				// Load-more is re-enabled before the request, since an earlier last-page reply may
				// have turned it off.
				listview.setPullLoadEnable(true);
				initdata();
				// Called right away rather than when the reply arrives, so the loading indicators
				// stop while the request is still in flight.
				onLoad();
			}
		}, 2000);
	}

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
