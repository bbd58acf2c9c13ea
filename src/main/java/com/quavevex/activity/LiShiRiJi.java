/*
 * Shows the logged-in parent's children in a grid and a paged list of diaries for the selected
 * child. Background threads post to the handler: message 1 means the children reply is in result,
 * and message 2 carries one diary page in obj with its request number in arg1. showStudents must
 * run before any diary load, because it sets sid and gadapter. The page, sid and reqSeq fields are
 * shared by every load path: child taps, refresh, load-more and a returned result of 20 each set
 * page and then call initdata.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.activity.load.XListView.IXListViewListener;
import com.quavevex.adapter.GridViewAdapter2;
import com.quavevex.adapter.ParDibu;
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
 * 历史日记：选中孩子已提交的日记和老师批语；“写日记”打开 RiJiPiYu，提交成功（返回 20）后重新加载
 */
public class LiShiRiJi extends Activity implements OnClickListener, IXListViewListener {
	private String urlStr = "app_queryMySon.i";
	private String urlStr1 = "app_queryPriji.i";
	private String result, result1, sid;
	/**
	 * Holds the next page to request, as a string. The value "1" also tells showResult to clear
	 * the old entries before adding new ones.
	 */
	private String page = "1";
	/**
	 * Goes up by one for each diary request. Only the reply whose arg1 equals the latest value is
	 * shown. For example, if child A is tapped (request 1) and then child B (request 2), a late
	 * reply for A carries 1, which is not 2, so it is dropped.
	 */
	private int reqSeq;
	private ArrayList<Map<String, Object>> slist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private GridViewAdapter2 gadapter;
	private SimpleAdapter madapter;
	private XListView mListView;
	private RelativeLayout tishi;
	private Button bt_add;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					showStudents();
				} else if (msg.what == 2) {
					if (msg.arg1 != reqSeq) {
						return;
					}
					result1 = (String) msg.obj;
					onLoad();
					showResult();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LiShiRiJi.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lishiriji);
		ExitActivity.getInstance().addActivity(this);
		new ParDibu(LiShiRiJi.this);
		tishi = (RelativeLayout) findViewById(R.id.tishi);
		ImageView bt_back = (ImageView) findViewById(R.id.bt_back);
		bt_add = (Button) findViewById(R.id.bt_add);
		Button bdhz = (Button) findViewById(R.id.bdhz);
		mListView = (XListView) findViewById(R.id.listview);
		bt_back.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bdhz.setOnClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// 先取家长的孩子
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(LiShiRiJi.this, "logininfo", "userName"));
				try {
					// On IOException, result stays null. Message 1 is still sent, so showStudents
					// throws and the failure toast appears.
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Builds slist from the reply array. With no children it shows the tishi hint and returns
	 * before the add button is made visible and before any diary load starts.
	 */
	public void showStudents() throws JSONException {
		if (result == null) {
			throw new JSONException("no response");
		}
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", jsonArray.getJSONObject(i).getString("sid"));
			map.put("sName", jsonArray.getJSONObject(i).getString("sName"));
			map.put("photo", jsonArray.getJSONObject(i).getString("photo"));
			slist.add(map);
		}
		if (slist.size() == 0) {
			tishi.setVisibility(View.VISIBLE);
			return;
		}
		bt_add.setVisibility(View.VISIBLE);
		// The first child is the default selection, and its sid drives the first load at the end
		// of this method.
		sid = (String) slist.get(0).get("sid");
		GridView gview = (GridView) findViewById(R.id.gview);
		gadapter = new GridViewAdapter2(this, slist, 0);
		gview.setAdapter(gadapter);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gadapter.clearSelection(position);
				gadapter.notifyDataSetChanged();
				// Switching child resets page to "1" and re-enables pull-to-load, so the new
				// child's list starts from its first page.
				sid = (String) slist.get(position).get("sid");
				page = "1";
				mListView.setPullLoadEnable(true);
				initdata();
			}
		});
		initdata();
	}

	/** 取选中孩子的一页日记 */
	private void initdata() {
		// Copies sid and page into locals before the thread starts, so the request uses the values
		// as of this call even if a tap changes them while it waits.
		final int seq = ++reqSeq;
		final String reqSid = sid;
		final String reqPage = page;
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(LiShiRiJi.this, "logininfo", "userName"));
				map.put("sid", reqSid);
				map.put("page", reqPage);
				String r = null;
				try {
					r = HttpUrlConnection.doPost(urlStr1, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is posted even when r is null, so the handler always calls onLoad
				// and showResult reports the failure.
				handler.obtainMessage(2, seq, 0, r).sendToTarget();
			}
		}.start();
	}

	public void showResult() throws JSONException {
		if (result1 == null) {
			throw new JSONException("no response");
		}
		JSONObject jsonObject = new JSONObject(result1);
		if ("1".equals(page)) {
			list.clear();
		}
		// The next page is the server's currentPage plus one; for example, currentPage 3 makes
		// page "4".
		page = (jsonObject.getInt("currentPage") + 1) + "";
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("rjDate", jsonArray.getJSONObject(i).getString("rjDate"));
			map.put("rjContent", jsonArray.getJSONObject(i).getString("rjContent"));
			map.put("reContent", jsonArray.getJSONObject(i).getString("reContent"));
			list.add(map);
		}
		// On the last page, pull-to-load is turned off. The toast is skipped when page is now "2",
		// meaning the first page was already the last. For example, currentPage 1 and totalPage 1
		// give page "2", so no toast appears.
		if (jsonObject.getInt("currentPage") >= jsonObject.getInt("totalPage")) {
			mListView.setPullLoadEnable(false);
			if (!"2".equals(page)) {
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
		}
		// The adapter is created once over list. Later pages change that same list, and
		// notifyDataSetChanged redraws it.
		if (madapter == null) {
			madapter = new SimpleAdapter(this, list, R.layout.lishiriji_item,
					new String[] { "rjDate", "rjContent", "reContent" },
					new int[] { R.id.rj_date, R.id.rj_content, R.id.rj_piyu });
			mListView.setAdapter(madapter);
		} else {
			madapter.notifyDataSetChanged();
		}
		mListView.setEmptyView(findViewById(R.id.nullimg));
	}

	/**
	 * Stops both the refresh and the load-more indicators, since either one may have started the
	 * request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		page = "1";
		initdata();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Requests the page that the last showResult stored.
		initdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_add:
			// 写日记，提交成功后 RiJiPiYu 返回 20 和孩子的 sid
			Intent intent = new Intent(this, RiJiPiYu.class);
			intent.putExtra("sid", sid);
			// Request code 1 is not checked in onActivityResult; only resultCode 20 matters there.
			startActivityForResult(intent, 1);
			break;
		case R.id.bdhz:
			startActivity(new Intent(this, P_bdhzAct.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a diary is submitted, each grid cell whose sid matches the returned one is
		// selected, and the list reloads from page 1.
		if (resultCode == 20) {
			sid = data.getStringExtra("sid");
			for (int i = 0; i < slist.size(); i++) {
				if (slist.get(i).get("sid").equals(sid)) {
					gadapter.clearSelection(i);
					gadapter.notifyDataSetChanged();
				}
			}
			page = "1";
			mListView.setPullLoadEnable(true);
			initdata();
		}
	}
}
