/*
 * Lists parent meetings fetched page by page from the server into a pull-to-refresh XListView.
 * mydata posts the stored user name and the page number on a background thread. Its Handler, which
 * runs on the UI thread, passes the response to showResult, which rebuilds or extends the row list
 * and updates the adapter. The field page holds the next page to request, and refresh resets it to
 * "1". The loading flag stops load-more from sending a second request while one is still
 * outstanding.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaDibu;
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

public class Tea_JiaZhangHui extends Activity implements XListView.IXListViewListener{
	private XListView tea_jzh ;
	private String urlStr = "app_queryJiazhanghui.i";
	private String result ;
	private List<Map<String, Object>> list ;
	private List<Map<String, Object>> MyList ;
	private int allrow ;
	private Button jzh_fb ;
	private String page = "1" ;
	private Handler mHandler ;
	private boolean loading ;
	Task_list_single_item_adapter madapter ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_jiazhanghui);
		ExitActivity.getInstance().addActivity(this);
		TeaDibu tdb = new TeaDibu(this) ;
		tea_jzh = (XListView) findViewById(R.id.tea_jzh);
		jzh_fb = (Button) findViewById(R.id.jzh_fb) ;
		jzh_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_JiaZhangHui.this,Tea_JZHFB.class);
				startActivity(intent);
				// Finishing here removes this list from the back stack once Tea_JZHFB opens.
				Tea_JiaZhangHui.this.finish();
			}
		});
		tea_jzh.setPullLoadEnable(true) ;
		mydata() ;
		tea_jzh.setXListViewListener(this);
		mHandler = new Handler();
	}

	public void mydata(){
		loading = true ;
		// Created on the UI thread, so handleMessage runs there and may touch views; loading is
		// cleared even after a failed request, which lets load-more try again.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				loading = false ;
				if (msg.what == 1 && result != null) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};	
		};
		Thread t = new Thread(){
			@Override
			public void run() {
				Map<String, Object> param = new HashMap<String, Object>();
				// The user name is read through GinsengSharedPerferences under "logininfo" and
				// "userName".
				param.put("username", GinsengSharedPerferences.read(Tea_JiaZhangHui.this, "logininfo", "userName"));
				param.put("page", page);
				try {
					// result is a shared field; it is written here and read by showResult once the
					// message has arrived.
					result = HttpUrlConnection.doPost(urlStr, param);
				} catch (IOException e) {
					result = null ;
					e.printStackTrace();
				}
				// The message is sent whether or not doPost threw; a failed request leaves
				// result null and showResult is skipped.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public void showResult() throws JSONException {
		JSONObject jo = new JSONObject(result);
		// A first page replaces the row list; any later page appends to the same list.
		if("1".equals(page)){
			list = new ArrayList<Map<String,Object>>() ;
		}
		// Example: a response with currentPage 2 sets page to "3" for the next load-more.
		page = String.valueOf(jo.getInt("currentPage")+1) ;
		allrow = jo.getInt("allRow") ;
		JSONArray ja = jo.getJSONArray("list") ;
		// An empty "list" array skips the last-page check, so load-more stays enabled.
		if(ja.length()>0){
			for(int i = 0 ; i < ja.length() ; i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", ja.getJSONObject(i).getString("id"));
				map.put("title", ja.getJSONObject(i).getString("name"));
				map.put("neirong", ja.getJSONObject(i).getString("neirong"));
				map.put("date", ja.getJSONObject(i).getString("date"));
				list.add(map);
			}
			// Example: currentPage 3 with totalPage 3 disables load-more and shows the toast,
			// while 1 of 1 disables it without a toast.
			if(jo.getInt("currentPage")==jo.getInt("totalPage")){
				tea_jzh.setPullLoadEnable(false) ;
				// The toast is shown only when the last page is not also the first page.
				if(jo.getInt("currentPage") != 1){
					Toast.makeText(this, "数据已加载完毕！", Toast.LENGTH_LONG).show();
				}
			}
		}
		// The adapter is built once; after that it only receives the current list reference and is
		// told to redraw.
		if(madapter == null){
			madapter = new Task_list_single_item_adapter(list, getLayoutInflater(), getApplicationContext()) ;
			tea_jzh.setAdapter(madapter);			
		}else{
			madapter.upTask_list_single_item_adapter(list) ;
		}
		// nullimg is registered as the list's empty view each time a result is shown.
		tea_jzh.setEmptyView(findViewById(R.id.nullimg));
	}
	/**
	 * Binds each row map's title, neirong and date into a tea_jzhmiddle row, and wires its two
	 * buttons to open Tea_JZHParQD or Tea_JZHParQDTJ with that row's id.
	 */
	public class Task_list_single_item_adapter extends BaseAdapter{
		private List<Map<String, Object>> list ;
		LayoutInflater inflater ;
		Context context ;
		public Task_list_single_item_adapter(List<Map<String, Object>> list,
				LayoutInflater inflater, Context context) {
			this.list = list ;
			this.inflater = inflater ;
			this.context = context ;
		}
		public void upTask_list_single_item_adapter(List<Map<String, Object>> list){
			this.list = list ;
			this.notifyDataSetChanged() ;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int posId = position ;
			ViewHolder vh = null ;
			// Child views are looked up and cached in a ViewHolder only for a new row; a recycled
			// row reuses the holder stored in its tag.
			if(convertView == null){
				vh = new ViewHolder() ;
				convertView = inflater.inflate(R.layout.tea_jzhmiddle, null);
				vh.but_jzhqk = (Button) convertView.findViewById(R.id.but_qdqk) ;
				vh.but_jzhqd = (Button) convertView.findViewById(R.id.but_jzhqd) ;
				vh.tv_jzhbiaoti = (TextView) convertView.findViewById(R.id.tv_jzhbiaoti) ;
				vh.tv_jzhneirong = (TextView) convertView.findViewById(R.id.tv_jzhneirong) ;
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time) ;
				convertView.setTag(vh); 
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				vh.tv_jzhbiaoti.setText((String) list.get(position).get("title")) ;
				vh.tv_jzhneirong.setText((String) list.get(position).get("neirong")) ;
				vh.tv_time.setText((String) list.get(position).get("date")) ;
				// Listeners are set again on every bind, so a recycled row opens the id at its
				// current position posId, not the id it was first built for.
				vh.but_jzhqd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Tea_JiaZhangHui.this,Tea_JZHParQD.class) ;
						Bundle bStr = new Bundle() ;
						bStr.putString("id", (String) list.get(posId).get("id"));
						intent.putExtras(bStr) ;
						startActivity(intent);
					}
				});
				vh.but_jzhqk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Tea_JiaZhangHui.this,Tea_JZHParQDTJ.class) ;
						Bundle bStr = new Bundle() ;
						bStr.putString("id", (String) list.get(posId).get("id"));
						intent.putExtras(bStr) ;
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
	class ViewHolder {  
        TextView tv_jzhbiaoti, tv_jzhneirong, tv_time ;
        Button but_jzhqk , but_jzhqd ;
    }
	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		tea_jzh.stopRefresh();
		tea_jzh.stopLoadMore();
		tea_jzh.setRefreshTime("鍒氬垰");
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, restarts from page 1 and re-enables load-more; onLoad hides the
		// indicator as soon as the request starts, not when the response returns.
		mHandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
			 page="1" ;
			 mydata() ;
			 onLoad();
			 tea_jzh.setPullLoadEnable(true) ;
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the request while an earlier one has not yet answered, so the same page is
				// not fetched twice.
				if(!loading){
					mydata() ;
				}
				onLoad();
			}
		}, 2000);
	}
	public void jiazhanghui_back(View v){
		Intent intent = new Intent(this,Tea_MainActivity.class) ;
        // CLEAR_TOP returns to an existing Tea_MainActivity by finishing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

}
