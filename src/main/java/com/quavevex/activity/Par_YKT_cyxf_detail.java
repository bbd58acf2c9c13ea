/*
 * Lists one child's card transactions, each with a time and an amount, for the month or term
 * chosen on the ranking screen, paging through ykt_queryStbills.i. onCreate reads sid, date and
 * xueqi from the intent and loads the first page; onRefresh resets to page 1 and onLoadMore asks
 * for the next one. Each initdata call posts on a worker thread and delivers the reply to a
 * handler made for that call, which passes it to showResult only while requestSeq still matches
 * the value captured at the start.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Par_YKT_cyxf_detailadapter;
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

public class Par_YKT_cyxf_detail extends Activity implements XListView.IXListViewListener{
	private String result;
	private List<Map<String, Object>> list;
	private Par_YKT_cyxf_detailadapter madapter;
	private XListView listview01;
	private Handler mHandler;
	private ImageView nullimg;
	private Bundle bundle;
	private String page="1";
	private String sid,date;
	private String xueqi;
	/**
	 * Raised only by onRefresh; each initdata call captures it, so replies begun before a refresh
	 * are discarded.
	 */
	private int requestSeq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_ykt_cyxf_detail);
		ExitActivity.getInstance().addActivity(Par_YKT_cyxf_detail.this);
		Bundle bundle=this.getIntent().getExtras();
		// The ranking screen sets only one of date or xueqi, depending on its mode.
		sid=bundle.getString("sid");
		date=bundle.getString("date");
		xueqi=bundle.getString("xueqi");
		
		listview01 = (XListView) findViewById(R.id.listview);
		listview01.setPullLoadEnable(true);
		listview01.setXListViewListener(this);
		mHandler = new Handler();
		initdata();
	}
	
	public void initdata(){
		// Captured without incrementing, so load-more calls share the number of the latest
		// refresh.
		final int seq = requestSeq;
		final String reqPage = page;
		// The handler is created on the main thread, so showResult runs there even though the
		// reply comes from the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (seq != requestSeq) {
						break;
					}
					result = (String) msg.obj;
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Par_YKT_cyxf_detail.this,
						"logininfo", "userName"));
				params.put("page", reqPage);
				params.put("id", sid);
				// A non-empty date wins; otherwise xueqi is sent.
				if (date != null && !"".equals(date)) {
					params.put("date", date);
				} else {
					params.put("xueqi", xueqi);
				}

				String reply;
				try {
					reply = HttpUrlConnection.doPost(
							"ykt_queryStbills.i", params);
				} catch (IOException e2) {
					e2.printStackTrace();
					// On a network failure no message is sent and the list stays unchanged.
					return;
				}

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = reply;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Page "1" starts a new list; page then becomes currentPage + 1, e.g. currentPage 1 leaves
		// "2" for the next load-more.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		page = jsonObject.getInt("currentPage") + 1 + "";
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The reply's date and money keys are stored as time and pay, the keys the adapter
			// rows use.
			map.put("time", jsonArray.getJSONObject(i).getString("date"));
			map.put("pay", jsonArray.getJSONObject(i).getString("money"));
			list.add(map);
		}
		if (jsonObject.getInt("currentPage") == jsonObject
				.getInt("totalPage")) {
			Toast.makeText(Par_YKT_cyxf_detail.this, "数据全部加载完", Toast.LENGTH_LONG).show();
		}
		if (madapter == null) {
			madapter = new Par_YKT_cyxf_detailadapter(Par_YKT_cyxf_detail.this, list);
			listview01.setAdapter(madapter);
			listview01.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.uptPar_YKT_cyxf_detailadapter(list);
		}
	}

	/** 刷新刷新界面 **/
	private void onLoad() {
		listview01.stopRefresh();
		listview01.stopLoadMore();
		listview01.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				// Raising the number before reloading makes replies from earlier requests fail the
				// check in their handlers.
				requestSeq++;
				initdata();
				onLoad();
				listview01.setPullLoadEnable(true);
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
	
	public void Back(View view) {
		finish();
	}
}
