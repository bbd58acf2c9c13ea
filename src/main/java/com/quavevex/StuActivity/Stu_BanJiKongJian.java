/*
 * Class-space feed that shows a loading dialog, then pages through posts fetched from
 * "app_XclassXinxianshi.i" with the saved user name and page number. A worker thread stores the
 * reply in result and signals a main-thread handler. That handler runs showResult, which parses
 * each post into mArrayList and its "xxsp" comments into plList, hands both lists to SbjkjAdapter
 * and closes the dialog. The page field is shared state: "1" starts both lists afresh, and each
 * parsed page advances it. Pull-to-refresh resets page to "1", pull-up loads the next page, and
 * the add button clears leftover draft images before opening the compose screen.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.SbjkjAdapter;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stu_BanJiKongJian extends Activity implements SbjkjAdapter.CallBack,XListView.IXListViewListener{
	private XListView mListView;
	private SbjkjAdapter mListViewAdapter;
	/**
	 * Comment lists kept parallel to mArrayList: entry i holds the comments of post i, because
	 * both are appended in the same loop pass.
	 */
	private ArrayList<ArrayList<Map<String, Object>>> plList;// 评论数据列表
	private ArrayList<Map<String, Object>> mArrayList;
	private String result;
	/**
	 * Next page to request; "1" makes showResult rebuild both lists.
	 */
	private String page = "1";
	private Handler mHandler;
	private String URL = "app_XclassXinxianshi.i";
	/**
	 * Loading dialog shown in onCreate. showResult closes it on success, and the handler closes it
	 * when the request or parsing fails.
	 */
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		smoothSwitchScreen();
		setContentView(R.layout.stu_banjikongjian);
		// Called after setContentView because translucentBar reads the first child of the content
		// view, which exists only once the layout is inflated.
		translucentBar(R.color.stu_bg);
		showDialog();

		mListView = (XListView)findViewById(R.id.listView);//实例化XlistView
		mListView.setPullLoadEnable(true);//设置支持上拉加载更多
		initdata();
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		Button bt_back = (Button)findViewById(R.id.bt_back);
		Button bt_add =(Button) findViewById(R.id.bt_add);

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Stu_BanJiKongJian.this, Stu_MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		bt_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeTempFromPref();//去掉残留的发布图片
				// sDataList is a static list on the compose screen. Clearing it here, along with
				// the temp image preference, gives Stu_BanJiKongJianadd an empty sDataList when it
				// starts.
				if(Stu_BanJiKongJianadd.sDataList.size()>0){
					Stu_BanJiKongJianadd.sDataList.clear();
				}
				Intent intent = new Intent(Stu_BanJiKongJian.this, Stu_BanJiKongJianadd.class);

				startActivity(intent);
				// Because this screen finishes, leaving the compose screen does not return here
				// through the back stack.
				finish();
			}
		});

	}
	/**
	 * 去掉残留的发布图片
	 */
	private void removeTempFromPref() {
		// Only the "pref_temp_images" key of the "soict" preferences is removed, and commit writes
		// the change synchronously.
		SharedPreferences sp = getSharedPreferences("soict", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}



	public void initdata(){
		// Created on the main thread, so showResult and dialog.cancel run there.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					try {
						if(result != null){
							showResult();
						}else{
							dialog.cancel();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.cancel();
					}
				}
			}
		};
		//数据加载
		Thread td = new Thread(){
			@Override
			public void run() {
				try {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("username", GinsengSharedPerferences.read(Stu_BanJiKongJian.this,"logininfo","userName"));
					paramMap.put("page", page);
					result = HttpUrlConnection.doPost(URL, paramMap);
				} catch (IOException e) {
					// A failed request still sends the message, with result null, so the handler
					// can close the loading dialog.
					result = null;
					e.printStackTrace();
				}
				Message m = new Message();
				m.what=1;

				handler.sendMessage(m);
			}
		};
		td.start();
	}
	
	private void showResult()throws JSONException {
		// Invalid JSON, or a reply without "list", throws here or on the next line before page
		// changes. The handler then closes the dialog, and the same page is requested next time.
		JSONObject  pageinfo = new JSONObject(result);
		JSONArray reArray = pageinfo.getJSONArray("list");
		// page starts as "1", so the first reply is what creates both lists.
		if("1".equals(page)){//如果是加载第一页，重新初始化list
			mArrayList = new ArrayList<Map<String, Object>>();
			plList= new ArrayList<ArrayList<Map<String, Object>>>();
		}
			
			// For example, a reply with currentPage 1 sets page to "2".
			page=""+(pageinfo.getInt("currentPage")+1);
			
			for (int i = 0; i < reArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id",reArray.getJSONObject(i).getString("id"));
				map.put("fname",reArray.getJSONObject(i).getString("fname"));
				map.put("photo",reArray.getJSONObject(i).getString("photo"));
				map.put("neirong", reArray.getJSONObject(i).getString("neirong"));
				map.put("date", reArray.getJSONObject(i).getString("date"));
				map.put("xxz", reArray.getJSONObject(i).getString("xxz"));
				map.put("zan", reArray.getJSONObject(i).getString("zan"));
				map.put("pic", reArray.getJSONObject(i).getString("pic"));
				mArrayList.add(map);
				
				// Each post carries its own "xxsp" array, and its lid/lneirong pairs become that
				// post's comment list.
				ArrayList<Map<String, Object>> pl=new ArrayList<Map<String, Object>>();//评论单独解析
				JSONArray reArray3 = reArray.getJSONObject(i).getJSONArray("xxsp");//获取出最小单元array

				for (int j = 0; j < reArray3.length(); j++) {
					Map<String, Object> map3 = new HashMap<String, Object>();
					map3.put("lid", reArray3.getJSONObject(j).getString("lid"));
					map3.put("lneirong", reArray3.getJSONObject(j).getString("lneirong"));
					pl.add(map3);
				}
				plList.add(pl);
				
			}
			
			//如果当前的页等于总页数，则取消滑动事件
							if(pageinfo.getInt("currentPage")==pageinfo.getInt("totalPage")){
								// Once currentPage equals totalPage, pull-up loading stays off
								// until onRefresh turns it on again.
								mListView.setPullLoadEnable(false);
								Toast.makeText(Stu_BanJiKongJian.this, "数据全部加载完!",
										Toast.LENGTH_LONG).show();
							}
			// The adapter is built once; after that, both lists go to it through uptSbjkjAdapter.
			if(mListViewAdapter == null){
				mListViewAdapter = new SbjkjAdapter(mArrayList,plList,Stu_BanJiKongJian.this,Stu_BanJiKongJian.this);
				mListView.setAdapter(mListViewAdapter);
			}else{
				mListViewAdapter.uptSbjkjAdapter(mArrayList,plList);
			}
			mListView.setEmptyView(findViewById(R.id.nullimg));//设置空数据时的情况
			// If a JSONException is thrown earlier in showResult, this line is skipped and the
			// handler cancels the dialog instead.
			dialog.cancel();
	}

	@Override
	public void click(View v) {
		mListViewAdapter.notifyDataSetChanged();
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Runs 2000 ms later on the main thread. Resetting page to "1" makes the next showResult
		// rebuild the lists, and onLoad stops the indicators without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				mListView.setPullLoadEnable(true);
				initdata();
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

	private void showDialog(){
		// The layout is set after show(), so it replaces the content AlertDialog installs when
		// first shown. The window is then stretched to full width.
		dialog = new AlertDialog.Builder(Stu_BanJiKongJian.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.loading_kj);// 为加载框设置内容
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
	}
	private void smoothSwitchScreen()
	{
		// Below API 21, the content root is padded by the status bar height, and the window is
		// allowed to draw under the bar through the layout flags.
		if (Build.VERSION.SDK_INT < 21){
			ViewGroup rootView = (ViewGroup)findViewById(android.R.id.content);
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			rootView.setPadding(0,statusBarHeight,0,0);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	public void translucentBar(int resourceId){
		// From API 19, the status bar is made translucent, and a view of the bar's height in the
		// given colour is added to the decor view to sit behind it. fitsSystemWindows on the
		// inflated layout keeps its content below the bar. On API 19 and 20, this runs as well as
		// smoothSwitchScreen.
		if (Build.VERSION.SDK_INT >= 19){
			View rectView;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int resource = getResources().getIdentifier("status_bar_height", "dimen",
					"android");
			int statusBarHeight = getResources().getDimensionPixelSize(
					resource);
			rectView = new View(this);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
			rectView.setLayoutParams(params);
			rectView.setBackgroundColor(this.getResources().getColor(resourceId));
			ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();
			mContentView.addView(rectView);
			ViewGroup mContentview = (ViewGroup) ((ViewGroup) this
					.findViewById(android.R.id.content)).getChildAt(0);
			mContentview.setFitsSystemWindows(true);
			mContentview.setClipToPadding(true);
		}
	}
}
