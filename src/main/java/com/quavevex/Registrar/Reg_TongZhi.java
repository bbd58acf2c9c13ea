/*
 * A paged list of school notices with pull-to-refresh and load-more. page holds the next page to
 * request. init posts it with the stored userName, and showResult adds the rows, clearing the list
 * first when page is "1", then moves page on from currentPage. Tapping a row opens
 * Reg_Tongzhixiugai with that row's fields, and the fabu button opens it with none. In both cases
 * this activity finishes.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.RegDibu;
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
 * 学校通知：分页列表，点一条进入修改，发布通知打开空白的修改页
 */
public class Reg_TongZhi extends Activity implements XListView.IXListViewListener {

	private XListView listview;
	/**
	 * The adapter is bound to this same list object, so showResult changes it in place and then
	 * calls notifyDataSetChanged; the list is never replaced.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	/**
	 * A Handler on the main thread, used only to delay refresh and load-more by 2000 ms.
	 */
	private Handler mHandler;
	/**
	 * page is a String because it goes straight into the form map. "1" means the next load
	 * replaces the rows instead of adding to them.
	 */
	private String result, page = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_tongzhi);
		ExitActivity.getInstance().addActivity(this);
		//下方导航
		new RegDibu(this);

		listview = (XListView) findViewById(R.id.tongzhilist);
		adapter = new SimpleAdapter(this, list, R.layout.reg_edutongzhi_item,
				new String[] { "name", "neirong", "showtitle", "begindate" },
				new int[] { R.id.tianxieren, R.id.neirong, R.id.title, R.id.begindate });
		listview.setAdapter(adapter);
		listview.setEmptyView(findViewById(R.id.nullimg));
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部和底部没有数据
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				if (map != null) {
					xiugai(map);
				}
			}
		});
		findViewById(R.id.fabu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发布：空的通知，没有id
				xiugai(new HashMap<String, Object>());
			}
		});
		mHandler = new Handler();
		init();
	}

	//打开修改页，修改页保存后会重新打开本页
	private void xiugai(Map<String, Object> map) {
		Intent intent = new Intent(this, Reg_Tongzhixiugai.class);
		Bundle bundle = new Bundle();
		// Only these six keys are copied. A missing key stores null, so when publishing, the edit
		// screen receives null for every field, including id.
		String[] keys = { "id", "begindate", "endtime", "title", "neirong", "type" };
		for (String key : keys) {
			bundle.putString(key, (String) map.get(key));
		}
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here means this list is shown again only if it is started anew.
		finish();
	}

	//加载数据
	private void init() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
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
				map.put("username", GinsengSharedPerferences.read(Reg_TongZhi.this, "logininfo", "userName"));
				map.put("page", page);
				try {
					result = HttpUrlConnection.doPost("app_noticeAll2.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// A null reply ends the load silently, just like an IOException.
				if (result == null) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	//显示数据
	private void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Clearing only on page "1" makes a refresh replace the rows, while later pages add to
		// them.
		if ("1".equals(page)) {
			list.clear();
		}
		// Evaluated left to right as a number and then concatenated: a reply with currentPage 3
		// sets page to "4" for the next load-more.
		page = jsonObject.getInt("currentPage") + 1 + "";
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", o.getString("id"));
			map.put("name", o.getString("name"));
			map.put("begindate", o.getString("begindate"));
			map.put("endtime", o.getString("endtime"));
			map.put("title", o.getString("title"));
			map.put("showtitle", "【" + o.getString("title") + "】");
			map.put("neirong", o.getString("neirong"));
			map.put("type", o.getString("type"));
			list.add(map);
		}
		//当前页等于总页数时不能再加载更多
		if (jsonObject.getInt("currentPage") >= jsonObject.getInt("totalPage")) {
			listview.setPullLoadEnable(false);
			// A page of "2" means the first page was also the last, so the "all loaded" toast is
			// skipped when everything fit on one page.
			if (!"2".equals(page)) {
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void onLoad() {
		// init only starts the thread, so the refresh and load-more indicators close before the
		// new rows arrive.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is reset before init so showResult clears the list. Load-more is enabled
				// again because reaching the last page may have turned it off.
				page = "1";
				init();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 2000);
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This uses page as the last showResult left it, which is the next page to fetch.
				init();
				onLoad();
			}
		}, 2000);
	}

	//返回按钮
	public void back(View view) {
		this.finish();
	}
}
