/*
 * Shows the student's class notices in a paged pull-to-refresh list. initdata posts the username
 * and current page on a background thread. The reply goes to showResult on the UI thread, which
 * parses it, appends rows to list and advances page. A refresh resets page to 1, so the next reply
 * replaces the list; load-more requests the page stored from the last reply. The adapter is built
 * on the first reply and updated after that.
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
import com.quavevex.adapter.SbanjitongzhiAdapter;
import com.quavevex.adapter.StuDibu;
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
 * 学生版班级通知
 */
public class Stu_TongZhiXiaoXi extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView listview;
	private SbanjitongzhiAdapter madapter;
	private List<Map<String, Object>> list;
	private String result;
	private static final String urlStr = "app_paNotice.i";
	private Handler mHandler;
	/**
	 * Kept as a string because it is sent as-is; after each reply it holds the next page number to
	 * fetch.
	 */
	private String page = "1";// 全局控制分页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_tongzhixiaoxi);
		ExitActivity.getInstance().addActivity(this);// 管理退出窗口
		new StuDibu(Stu_TongZhiXiaoXi.this);// 底部菜单
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		listview = (XListView) findViewById(R.id.listview);
		initdata();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
	}

	// 请求数据
	public void initdata() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						result = (String) msg.obj;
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
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("username", GinsengSharedPerferences.read(Stu_TongZhiXiaoXi.this,
						"logininfo", "userName"));
				m.put("page", page);
				String res;
				try {
					res = HttpUrlConnection.doPost(urlStr, m);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed request sends no message, so the list and page stay as they were.
					return;
				}
				Message m2 = new Message();
				m2.what = 1;
				m2.obj = res;
				handler.sendMessage(m2);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		JSONObject object = new JSONObject(result);
		if (page.equals("1")) {
			list = new ArrayList<Map<String, Object>>();// 下拉清空数据重新加载
		}
		// Example: a reply with currentPage 2 sets page to "3" for the next load-more.
		page = ((object.getInt("currentPage") + 1) + "");// 更新请求页面
		JSONArray array = object.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv_type", o.getString("type"));
			map.put("tv_name", o.getString("name"));
			map.put("tv_showtime", o.getString("date"));
			// Titles are wrapped in 【】 brackets here, before they reach the adapter.
			map.put("tv_title", "【" + o.getString("title") + "】");
			map.put("tv_content", o.getString("neirong"));
			map.put("fabuName", o.getString("tname"));
			list.add(map);
		}
		// 如果是最后一页
		if (object.getInt("currentPage") == object.getInt("totalPage")) {
			listview.setPullLoadEnable(false);
			Toast.makeText(Stu_TongZhiXiaoXi.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		if (madapter == null) {
			madapter = new SbanjitongzhiAdapter(Stu_TongZhiXiaoXi.this, list);
			listview.setAdapter(madapter);
			listview.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.uptSbanjitongzhiAdapter(list);
		}
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more wait 2000 ms on mHandler before sending the request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				initdata();
				// onLoad runs right after the request thread starts, so the list's loading
				// indicators stop without waiting for the reply.
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();// 加载下一页的数据
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		}
	}
}
