/*
 * Shows the parent's class notices in a paged list that supports pull-to-refresh and load-more.
 * initdata posts the saved username and the current page from a worker thread, and a main-thread
 * Handler then calls showResult to parse the JSON reply. showResult advances the shared page
 * field, appends the rows, and hands the list to one adapter that it creates on first use.
 * onRefresh resets page to "1" before requesting, and onLoadMore requests whatever page showResult
 * stored last, so requests must follow each other in that order.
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
import com.quavevex.adapter.ParDibu;
import com.quavevex.adapter.PbanjitongzhiAdapter;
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
 * Title: 家长版班级通知
 * 
 */
public class P_BanJiTongZhi extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView listview;
	private ImageView bt_fanhui,nullimg;
	private Bundle bundle;
	private PbanjitongzhiAdapter madapter;
	private List<Map<String, Object>> list;
	private String result;
	private static final String urlStr = "app_paNotice.i";
	private Handler mHandler;
	/**
	 * Sent as the "page" parameter; showResult overwrites it with the next page number after each
	 * reply.
	 */
	private String page="1";// 全局控制分页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_banjitongzhi);
		ExitActivity.getInstance().addActivity(this);// 管理退出窗口
		new ParDibu(P_BanJiTongZhi.this);// 底部菜单
		initview();
		initdata();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// Only used to delay the refresh and load-more callbacks; initdata makes its own Handler
		// per request.
		mHandler=new Handler();

	}

	// 请求数据逻辑
	public void initdata() {
		// Built on the calling thread's looper, which is the main thread from onCreate and from
		// mHandler's runnables, so showResult touches views on the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// 请求数据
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
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("username", GinsengSharedPerferences.read(P_BanJiTongZhi.this,
						"logininfo", "userName"));
				m.put("page", page);
				try {
					result = HttpUrlConnection.doPost(urlStr, m);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Sent only when the post succeeded; showResult then parses the new result.
				Message m2 = new Message();
				m2.what = 1;
				handler.sendMessage(m2);// 请求数据
			}
		}.start();
	}

	public void showResult() throws JSONException {

		JSONObject object = new JSONObject(result);
		// Page "1" means the first load or a refresh, so the list is replaced instead of extended.
		if(page.equals("1")){
			list=new ArrayList<Map<String,Object>>();//下拉清空数据重新加载;
		}
		// The next request asks for the page after the one returned, e.g. currentPage 2 sets page
		// to "3".
		page=((object.getInt("currentPage")+1)+"");//更新请求页面
		JSONArray array = object.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each reply item must carry type, name, title, neirong, date and tname; a missing key
			// throws JSONException, which the handler only prints.
			map.put("type", array.getJSONObject(i).getString("type"));
			map.put("name", array.getJSONObject(i).getString("name"));
			map.put("title", "【" + array.getJSONObject(i).getString("title")
					+ "】");
			map.put("neirong", array.getJSONObject(i).getString("neirong"));
			map.put("date", array.getJSONObject(i).getString("date"));
			map.put("tname", array.getJSONObject(i).getString("tname"));
			list.add(map);
		}
		//如果是最后一页
		if(object.getInt("currentPage")==object.getInt("totalPage")){
			// 设置不可加载更多
			listview.setPullLoadEnable(false);
			// Reached when currentPage equals totalPage, e.g. page 3 of 3; load-more stays off
			// until onRefresh enables it again.
			Toast.makeText(P_BanJiTongZhi.this, "数据全部加载完!",Toast.LENGTH_LONG).show();
		}
		// The adapter and the empty-view image are set up once; later replies pass the rebuilt or
		// extended list to the existing adapter.
		if (madapter == null) {
			madapter = new PbanjitongzhiAdapter(P_BanJiTongZhi.this, list);
			listview.setAdapter(madapter);
			listview.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.uptPbanjitongzhiAdapter(list);
		}

	}

	private void initview() {
		bt_fanhui = (ImageView) findViewById(R.id.bt_fanhui);
		bt_fanhui.setOnClickListener(this);
		listview = (XListView) findViewById(R.id.listview);

	}
	
	private void onLoad() {
		// Ends both the refresh and load-more indicators at once, whichever gesture started them.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then restarts at page 1; onLoad runs right after the request starts, not
		// when its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				initdata();
				onLoad();
				// 设置可加载更多
				listview.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载下一页的数据
				initdata();
				// Stops the footer indicator as soon as the next-page request is started.
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fanhui:
			this.finish();
			break;
		}
	}

}
