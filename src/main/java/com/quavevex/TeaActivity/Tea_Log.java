/*
 * Shows a paged list of the signed-in user's own logs for one period type, loaded from the server.
 * onCreate reads the type and dbmenu extras, builds today's date, sets the title, wires the add
 * button and calls initdata. initdata posts username, page and type on a background thread, and a
 * main-thread Handler passes the raw reply to showResult. showResult parses the JSON, appends
 * prefixed rows, advances page, and creates or updates the adapter. Pull-to-refresh resets page to
 * "1" and load-more reuses the advanced page; both wait 2000 ms, and the result and page fields
 * are shared between the worker thread and the main thread.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Gr_logAdapter;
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

public class Tea_Log extends Activity implements XListView.IXListViewListener {
	
	private XListView listView;
	private String result,type,nowdate,dbmenu;
	private Gr_logAdapter adapter;
	private ImageView nullimg;
	/**
	 * Page number to request next, kept as a string; showResult sets it to the server's
	 * currentPage plus one, so a reply with currentPage 2 makes it "3".
	 */
	private String page="1";
	private int visibleLastIndex = 0; // 最后的可视项索引
	private View loadmore;
	private Bundle bundle;
	private Integer allrow;
	/**
	 * Rows gathered across pages; showResult swaps in a fresh list whenever page is "1".
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private Handler mHandler;
	private int visibleItemCount; // 当前窗口可见项总数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.tea_log);
		
		// 保存当前打开的activity
		ExitActivity.getInstance().addActivity(this);
		
		getIntent().getExtras();
		// The extras must carry "type", since the title branch below calls equals on it.
		Bundle b=getIntent().getExtras();
		type=b.getString("type");
		dbmenu=b.getString("dbmenu");
		
		// Time.month is zero-based, hence the +1; single digits are zero-padded, so month 3 and
		// day 7 give "03" and "07".
		Time t=new Time("GMT+8");
		t.setToNow();
		int year = t.year;
		int month = t.month+1;
		int day=t.monthDay;
		String month1;
		String day1;
		month1=String.valueOf(month);
		if(month<10){
			month1="0"+month;
		}
		day1=String.valueOf(day);
		if(day<10){
			day1="0"+day;
		}
		nowdate=String.valueOf(year)+"-"+month1+"-"+day1;
		
		TextView grrzltext=(TextView)findViewById(R.id.grrztext);
		// Type "1" has no branch, so the title keeps the layout's text.
		if(type.equals("2")){
			grrzltext.setText("个人周日志");
		}else if(type.equals("3")){
			grrzltext.setText("个人月日志");
		}else if(type.equals("4")){
			grrzltext.setText("个人季日志");
		}else if(type.equals("5")){
			grrzltext.setText("个人年日志");
		}
		
		// 1.获取布局文件中的ListView对象
		listView = (XListView) findViewById(R.id.LogListView);//初始化listview
		
		//初始化添加日志的Button
		Button Addlog = (Button) findViewById(R.id.Addlog);
		Addlog.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(Tea_Log.this,Tea_LogAdd.class);
				intent2.putExtra("type", type);
				intent2.putExtra("dbmenu", dbmenu);
				startActivity(intent2);
			}
		});
		
		// Load-more starts enabled; showResult turns it off once the last page arrives.
		listView.setPullLoadEnable(true);
		initdata();//初始化日志列表
		
		listView.setXListViewListener(this);
		mHandler = new Handler();
	}


	/**
	 * The Handler is created on the calling thread, which is the main thread from both onCreate
	 * and the mHandler runnables, so showResult always runs where it can touch views.
	 */
	public void initdata() {
		// 创建消息处理器对象
		Handler handler = new Handler() {
				// 在主线程中处理从子线程发送过来的消息
				public void handleMessage(android.os.Message msg) {
					// 获取从子线程发送过来的参数
					if (msg.what == 1 && result != null) {
						try {
							showResult();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
		// 开辟子线程访问网络
			new Thread() {
				// 重写run方法
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(Tea_Log.this,"logininfo", "userName"));
					map.put("page",page);
					map.put("type", type);
					try {
						String url = "app_queryLog.i";
						// result就是返回后的字符串
						result = HttpUrlConnection.doPost(url, map);
					} catch (IOException e) {
						// A null result makes the handler skip showResult, leaving the list as it
						// was.
						result = null;
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
		} // end of initdata()
	
	/**
	 * A missing currentPage, totalPage, allRow or list key throws JSONException, which the handler
	 * only prints.
	 */
	public void showResult() throws JSONException {
		JSONObject jsonObject =new JSONObject(result);
		// This check must run before page is advanced below: page "1" means a first load or
		// refresh, so rows replace the old ones instead of being appended.
		if("1".equals(page)){
			list = new ArrayList<Map<String, String>>();
			}
		page=String.valueOf(jsonObject.getInt("currentPage")+1);//页数加1用以下次刷新的加载
		allrow=jsonObject.getInt("allRow");
		JSONArray listarray=jsonObject.getJSONArray("list");
		// Each type from "1" to "5" gets its own mood and plan label; any other type leaves both
		// prefixes empty.
		if(listarray.length()>0){
			String xq="";
			String jh="";
			if(type.equals("1")){
				 xq="今日心情：";
				 jh="明日计划：";
			}else if(type.equals("2")){
				 xq="本周心情：";
				 jh="下周计划：";
			}else if(type.equals("3")){
				 xq="本月心情：";
				 jh="下月计划：";
			}else if(type.equals("4")){
				 xq="本季度心情：";
				 jh="下季度计划：";
			}else if(type.equals("5")){
				 xq="本年度心情：";
				 jh="下年度计划：";
			}
			
		for(int i=0;i<listarray.length();i++){
			Map<String,String> map=new HashMap<String, String>();
			map.put("date", listarray.getJSONObject(i).getString("date"));
			map.put("zongjie", "内　　容："+listarray.getJSONObject(i).getString("zongjie"));
			map.put("ganwu", xq+listarray.getJSONObject(i).getString("ganwu"));
			map.put("jihua", jh+listarray.getJSONObject(i).getString("jihua"));
			map.put("weizhi", "所在位置："+listarray.getJSONObject(i).getString("weizhi"));
			map.put("ldps", "领导批示："+listarray.getJSONObject(i).getString("ldps"));
			map.put("ldapgz", "领导安排工作："+listarray.getJSONObject(i).getString("ldapgz"));
			map.put("id", listarray.getJSONObject(i).getString("id"));
			list.add(map);
		}
		}
		// When the current page equals the total page count, load-more is switched off and a toast
		// says all data has loaded.
		if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
			listView.setPullLoadEnable(false);//并判断是否为最后一页来关闭上拉加载更多的功能
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		// The first reply builds the adapter; later replies pass the current list, which after a
		// refresh is a new object.
		if(adapter==null){
			adapter =new Gr_logAdapter(this, list,type,dbmenu,nowdate);
			listView.setAdapter(adapter);
			listView.setVisibility(View.GONE);
			// The layout's nullimg view is attached as the list's empty view.
			listView.setEmptyView(findViewById(R.id.nullimg));
		}else{
			adapter.updateView(list);
		}
	}
	
	/**
	 * Called right after initdata starts its thread, so the indicators stop before the new data
	 * arrives.
	 */
	private void onLoad() {//停止刷新方法，并且设置刷新时间的显示。
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page makes showResult replace the rows, and load-more is re-enabled
				// because an earlier last page may have turned it off.
				page="1";
				initdata();
				onLoad();
				listView.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page still holds the value showResult advanced it to, so this fetches the next
				// page.
				initdata();
				onLoad();
			}
		}, 2000);

	}
	
	public void Back(View view){
		Intent intent=new Intent(this,Tea_BanGongRiZhi.class);
		//清除这个activity所有以上的activity，
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("dbmenu", dbmenu);
		startActivity(intent);
	}
	
	/**
	 * super is not called, so instead of the default back action this returns to Tea_BanGongRiZhi
	 * with CLEAR_TOP, the same as Back.
	 */
	public void onBackPressed(){
		Intent intent=new Intent(this,Tea_BanGongRiZhi.class);
		//清除这个activity所有以上的activity，
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("dbmenu", dbmenu);
		startActivity(intent);
	}
	
}
