/*
 * Shows the feed of posts for the teacher's classes with paging. init posts the user name on a
 * worker thread, and handler message 1 makes showBanjis fill bjlist and the spinner from the
 * reply. Choosing a class, pull to refresh and load more all call initData, which posts the user
 * name, the selected class's classCode and page. Message 2 then makes showResult build or extend
 * the posts and their "xxsp" entries. page holds the next page to request and is reset to "1"
 * whenever the feed starts over.
 */
package com.quavevex.TeaActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TbjkjAdapter;
import com.quavevex.bean.ExitActivity;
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

/**班级空间
 * 班级班级空间动态信息展示
 */
@SuppressLint("HandlerLeak")
public class Tea_BanJiKongJian extends Activity implements TbjkjAdapter.CallBack,XListView.IXListViewListener{
	private Spinner spinner;
	private String[] banji;
	private String result;
	private String bjresult;
	private TbjkjAdapter mListViewAdapter;
	private XListView mListView;
	private TextView kong;
	private LinearLayout feikong;
	private ArrayList<Map<String, Object>> bjlist;
	private String bURL="app_XinxiBanji.i";
	private String URL="app_classDongtai.i";
	private ArrayList<Map<String, Object>> mArrayList;
	private ArrayList<ArrayList<Map<String, Object>>> plList;
	private AlertDialog dialog;
	private Handler mHandler;
	private String page="1";
	public View parent;
	private View button1;
	private View button2;
	/**
	 * Index in bjlist of the selected class; it is set from the incoming classCode or the spinner
	 * and passed on to the add screen.
	 */
	private int inid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjikongjian);
		 ExitActivity.getInstance().addActivity(this);
		mListView = (XListView) findViewById(R.id.listView);
		kong=(TextView) findViewById(R.id.kong);
		feikong= (LinearLayout) findViewById(R.id.feikong);
		init();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		button1 = findViewById(R.id.bt_back);
		button2 = findViewById(R.id.bt_add);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username",GinsengSharedPerferences.read(Tea_BanJiKongJian.this, "logininfo", "userName"));
				try {
					// On IOException the method returns without a message, so no class list,
					// loading dialog or empty text is shown.
					bjresult = HttpUrlConnection.doPost(bURL, paramMap);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void showBanjis() throws JSONException{
		JSONArray jsonArray = new JSONArray(bjresult);
		bjlist=new ArrayList<Map<String,Object>>();
		banji=new String[jsonArray.length()];
		//获取上一个页面传值
		String classCode="";
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			classCode = bundle.getString("classCode");
		}
		if(jsonArray.length()!=0){
			// The loading dialog opens only when the user has classes; showResult or a failed feed
			// request in handler closes it.
			showDialog();
			button2.setVisibility(View.VISIBLE);
			feikong.setVisibility(View.VISIBLE);
			for(int i=0;i<jsonArray.length();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id",jsonArray.getJSONObject(i).getString("id"));
				map.put("bjName",jsonArray.getJSONObject(i).getString("bjName"));
				map.put("classCode",jsonArray.getJSONObject(i).getString("classCode"));
				bjlist.add(map);
				banji[i] =jsonArray.getJSONObject(i).getString("bjName");
				// Remembers the row whose classCode matches the one passed in. If none matches,
				// inid keeps its previous value, 0 on first load.
				if(!"".equals(classCode)&&classCode.equals(jsonArray.getJSONObject(i).getString("classCode"))){
					inid=i;
				}
			}
			// 2.创建 ArrayAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_layout, banji);
			// 3.设置下拉列表风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 4.获得Spinner 设置适配器
			spinner = (Spinner) findViewById(R.id.spinner1);
			spinner.setAdapter(adapter);
			if(!"".equals(classCode)){
				spinner.setSelection(inid,true);
				page="1";
				initData();
			}
			// 5.设置选择处理事件
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// A new class restarts at page 1 and re-enables pull loading, which the last
					// page may have turned off.
					inid=position;
					page="1";
					mListView.setPullLoadEnable(true);
					initData();
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before opening the add screen, the stored temporary image list and the
					// static tDataList of Tea_Banjikongjianadd are cleared so a new post starts
					// empty. This screen then finishes.
					removeTempFromPref();//清除临时图片记录
					if(Tea_Banjikongjianadd.tDataList.size()>0){
						Tea_Banjikongjianadd.tDataList.clear();
					}
					Intent intent=new Intent(Tea_BanJiKongJian.this,Tea_Banjikongjianadd.class);
					Bundle bundle=new Bundle();  
			        bundle.putSerializable("bjlist", bjlist);  
			        bundle.putInt("init", inid);
			        intent.putExtras(bundle); 
					startActivity(intent);
					Tea_BanJiKongJian.this.finish();
				}
			});
		}else{
			kong.setVisibility(View.VISIBLE);	
		}

	}
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("soict", Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}
	private void initData(){
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username",GinsengSharedPerferences.read(Tea_BanJiKongJian.this, "logininfo", "userName"));
				// The spinner position indexes bjlist directly, since both the spinner names and
				// bjlist were filled in the same loop order.
				paramMap.put("classCode", bjlist.get(spinner.getSelectedItemPosition()).get("classCode").toString());
				paramMap.put("page", page);
				try {
					result = HttpUrlConnection.doPost(URL, paramMap);
				} catch (IOException e) {
					e.printStackTrace();
					// A null result tells handler the request failed, so it only closes the
					// loading dialog.
					result = null;
				}
				Message m = handler.obtainMessage();
				m.what = 2;
				m.sendToTarget();
			}
		}.start();
	}
	/**
	 * Created with the activity on the main thread, so the worker threads' messages 1 (class list)
	 * and 2 (feed page) are handled there.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				try {
					showBanjis();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==2){
				if(result==null){
					dialog.cancel();
					return;
				}
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	};

	public void showResult() throws JSONException{
		JSONObject pageinfo = new JSONObject(result);
		JSONArray reArray = pageinfo.getJSONArray("list");
		// The lists are rebuilt only when the page just requested was "1"; later pages append to
		// them.
		if("1".equals(page)){
			mArrayList = new ArrayList<Map<String, Object>>();
			plList=new ArrayList<ArrayList<Map<String, Object>>>();
		}
		// The next request asks for the page after the one returned; e.g. currentPage 2 sets page
		// to "3".
		page = (pageinfo.getInt("currentPage")+1)+"";
		for(int i=0;i<reArray.length();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id",reArray.getJSONObject(i).getString("id"));
			map.put("fname",reArray.getJSONObject(i).getString("fname"));
			map.put("photo",reArray.getJSONObject(i).getString("photo"));
			map.put("neirong",reArray.getJSONObject(i).getString("neirong"));
			map.put("date",reArray.getJSONObject(i).getString("date"));
			map.put("xxz",reArray.getJSONObject(i).getString("xxz"));
			map.put("zan",reArray.getJSONObject(i).getString("zan"));
			map.put("pic",reArray.getJSONObject(i).getString("pic"));
			mArrayList.add(map);
			ArrayList<Map<String, Object>> pl = new  ArrayList<Map<String, Object>>();
			JSONArray reArray3 = reArray.getJSONObject(i).getJSONArray("xxsp");
			for(int j=0;j<reArray3.length();j++){
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("lid",reArray3.getJSONObject(j).getString("lid"));
				map3.put("lneirong",reArray3.getJSONObject(j).getString("lneirong"));
				pl.add(map3);
			}
			// plList stays parallel to mArrayList: entry i holds the "xxsp" items (lid, lneirong)
			// of post i.
			plList.add(pl);
		}
		// When currentPage equals totalPage, e.g. 3 of 3, load more is turned off until a refresh
		// or class change turns it back on.
		if(pageinfo.getInt("currentPage")==pageinfo.getInt("totalPage")){//当加载全部数据后，不能再上拉刷新
			 mListView.setPullLoadEnable(false);
			 Toast.makeText(this,"数据全部加载完!",Toast.LENGTH_LONG).show(); 
		 }
		// The adapter is built once; later pages and refreshes hand it the current lists through
		// uptTbjkjAdapter.
		if(mListViewAdapter==null){
			mListViewAdapter = new  TbjkjAdapter(mArrayList,plList,Tea_BanJiKongJian.this,this);
			mListView.setAdapter(mListViewAdapter);
		}else{
			mListViewAdapter.uptTbjkjAdapter(mArrayList,plList);
		}
		mListView.setEmptyView(findViewById(R.id.nullimg));
		dialog.cancel();
	}
	@Override
	public void click(View v) {
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops both XListView indicators; callers run it right after starting initData, not after the
	 * reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, the feed restarts at page 1 and pull loading is re-enabled.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				initData();
				onLoad();
				mListView.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses page as last advanced by showResult, so it requests the next page of the
				// current class.
				initData();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * Opens the loading dialog and keeps it in the dialog field so handler and showResult can
	 * cancel it.
	 */
	private void showDialog() {
		dialog = new AlertDialog.Builder(Tea_BanJiKongJian.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.loading_kj);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
	}
}
