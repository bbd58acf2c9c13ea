/*
 * Shows a paged, searchable list in an XListView. Every load goes through init, which tags a
 * request with an increasing sequence number. The worker thread posts the stored login user name,
 * the search box text and the page to app_querytc.i, then hands the body back to a main-thread
 * handler. The handler drops any reply whose number is not the latest, so a new search or refresh
 * discards older replies. showResult then rebuilds or extends list, advances page and feeds the
 * adapter. Search and pull-to-refresh reset page to "1"; load-more reuses whatever page the last
 * reply left.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.RegDibu;
import com.quavevex.adapter.RegTeaListAdapter;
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

/**
 * 描述：Reg_TeaList XML 代码 R.layout.reg_tealist <br> 注释说明 教师列表
 */
public class Reg_TeaList extends Activity implements  XListView.IXListViewListener {
	private XListView listview;
	private ImageView fanhuibutton;
	protected EditText gjz;
	private Button bt_add;
	private RegTeaListAdapter listViewAdapter;
	private Handler mHandler;
	private String result;
	/**
	 * Incremented only on the UI thread in init; a reply is applied only while its arg1 still
	 * equals this value.
	 */
	private int requestSeq;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Next page to request, held as text; the value "1" also tells showResult to start a new list.
	 */
	protected String page="1";
	/**
	 * Total row count taken from the last reply's allRow field.
	 */
	private Integer allrow;
	private Button sousuo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		setContentView(R.layout.reg_tealist);
		ExitActivity.getInstance().addActivity(this);
		new RegDibu(Reg_TeaList.this);
		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
				
			}
		});
		bt_add=(Button)findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Reg_TeaList.this,Reg_TeaAdd.class);
				startActivity(intent);
				
				
			}
		});
		// 搜索框须在首次加载前取得，加载线程会读取其内容
		gjz=(EditText) findViewById(R.id.search_et_input);
		init();
		sousuo=(Button)findViewById(R.id.sousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page="1";
				init();
				
			}
		});
	}
	private void init(){
		
		// Every call re-fetches the view, reinstalls this activity as its listener and replaces
		// mHandler. Pull-load is switched back on at each call, including calls from onLoadMore,
		// and showResult turns it off again when a reply is the last page.
		listview=(XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				// A null obj means doPost threw, so that reply is ignored and the list stays as it
				// was.
				if(msg.what==1&&msg.arg1==requestSeq&&msg.obj!=null){
					try {
						result=(String)msg.obj;
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// The sequence number and page are captured here on the UI thread, so later changes to
		// page do not alter this request.
		final int seq=++requestSeq;
		final String reqPage=page;
		Thread thread=new Thread(){
			public void run(){
				 Map<String,Object> map2=new HashMap<String,Object>();
				 map2.put("username",GinsengSharedPerferences.read(Reg_TeaList.this, "logininfo", "userName"));
				 map2.put("gjz", gjz.getText().toString());
				 map2.put("page",reqPage);
				 String res=null;
				 try {
					res=HttpUrlConnection.doPost("app_querytc.i",map2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				 Message m=new Message();
				 m.what=1;
				 m.arg1=seq;
				 m.obj=res;
				 handler.sendMessage(m);
			}
		};
		thread.start();
	 
	}
	
	
	protected void showResult() throws JSONException {
		JSONObject jsonObject=new JSONObject(result);
		// Stale replies are dropped, so page here still equals the page this reply was requested
		// with; "1" starts a fresh list.
		if("1".equals(page)){
			list=new ArrayList<Map<String,Object>>();
		}
		// For example, currentPage 2 gives page "3", the value the next load-more sends.
		page=String.valueOf(jsonObject.getInt("currentPage")+1);
		allrow=jsonObject.getInt("allRow");
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		// On an empty array nothing is added and the last-page check is skipped, but the adapter
		// below is still updated.
		if(jsonArray.length()>0){
		for(int i=0;i<jsonArray.length();i++){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("tname", jsonArray.getJSONObject(i).getString("tname"));
			map.put("tid", jsonArray.getJSONObject(i).getString("tid"));
			map.put("tusername", jsonArray.getJSONObject(i).getString("tusername"));
			map.put("phone", jsonArray.getJSONObject(i).getString("phone"));
			map.put("kemu", jsonArray.getJSONObject(i).getString("kemu"));
			map.put("bjname", jsonArray.getJSONObject(i).getString("bjname"));
			map.put("cardId", jsonArray.getJSONObject(i).getString("cardId"));
			list.add(map);
		}
		
		// Equal current and total page numbers mean there are no further pages, so pull-to-load
		// stays off until the next init.
		if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
			listview.setPullLoadEnable(false);
			// The toast is skipped when the first page is also the last.
			if(jsonObject.getInt("currentPage")!=1)
			{
				Toast.makeText(Reg_TeaList.this,"数据全部加载完毕!",Toast.LENGTH_LONG).show();
			}
		}
		
		
		}
		// The adapter is built once, from the first list. Later replies pass the current list to
		// updateView, and that list may be a new object after a page-1 load.
		if(listViewAdapter==null){
			listViewAdapter=new RegTeaListAdapter(list,Reg_TeaList.this);
			listview.setAdapter(listViewAdapter);
			
		}else{
			listViewAdapter.updateView(list);
		}
		listview.setEmptyView(findViewById(R.id.nullimg));
		
	}
	
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The one-second delay runs on the UI thread. onLoad stops the refresh and load-more
		// indicators right after the request starts, not when its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				init();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// page keeps the value the previous reply set, so this requests the next page and
				// showResult appends to list.
				init();
				onLoad();
			}
		}, 1000);
	}

	

	
	
}
