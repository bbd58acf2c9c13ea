/*
 * Shows a paged list of notices for the logged-in user, fetched from the server one page at a
 * time. init posts the stored user name and the current page on a worker thread. Its handler
 * accepts only the newest request's reply and passes it to showResult, which starts a new list on
 * page "1" or appends otherwise, advances page and feeds ListViewAdapter. Pull-down refresh resets
 * page to "1", and pull-up load-more reuses the advanced page; both run after a two-second delay
 * posted on mHandler. The list, page and requestSeq fields are read and written on the main
 * thread.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.RegDibu;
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

public class Reg_EduTongZhi extends Activity implements XListView.IXListViewListener{

	private XListView listview;
	private ArrayList<Map<String, Object>> list;			//值的集合列表
	private ListViewAdapter adapter;
	private Handler mHandler;
	protected String result;
	/**
	 * Next page to request, kept as a string; showResult sets it to the server's currentPage plus
	 * one.
	 */
	protected String page="1";//页数
	/**
	 * Incremented by every init call; replies tagged with an older value are dropped, so when a
	 * refresh overlaps a load-more only the later request's reply reaches the list.
	 */
	private int requestSeq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_edutongzhi);
	
		//下方导航
		new RegDibu(this);
		
		//上滑加载
		listview=(XListView) findViewById(R.id.tongzhilist);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        mHandler = new Handler();
        init();	//初始化  
	}

	//加载数据
	private void init()
	{
		final int seq = ++requestSeq;
		// Captured now so the worker posts the page that was current when the request started,
		// even if page changes before the thread runs.
		final String reqPage = page;
		Handler handler = new Handler(){  
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is null when the post threw, so a failed request leaves the list and page
			// unchanged.
			if(msg.what==1 && msg.arg1==requestSeq && msg.obj!=null){
				result=(String) msg.obj;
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
				String urlStr="app_jnoticeAll.i";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username",GinsengSharedPerferences.read(Reg_EduTongZhi.this, "logininfo", "userName"));
				map.put("page",reqPage+"");
				String reply = null;
				try {
					reply = HttpUrlConnection.doPost(urlStr, map);			
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what=1;
				msg.arg1=seq;
				msg.obj=reply;
				handler.sendMessage(msg);
			}
			}.start();
		}
	
	//显示数据
	public void showResult() throws JSONException
	{
		JSONObject jsonObject = new JSONObject(result);
		if("1".equals(page)){
		list=new ArrayList<Map<String,Object>>();
		}
		int currentPage = jsonObject.getInt("currentPage");
		// For example, a reply with currentPage 2 sets page to "3" for the next load-more.
		page=currentPage+1+"";
		JSONArray jsonArray= jsonObject.getJSONArray("list");
		// An empty list adds no rows and skips the last-page check, so load-more stays enabled.
		if (jsonArray.length()>0)
        {
			for(int i=0;i<jsonArray.length();i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", jsonArray.getJSONObject(i).getString("name"));
				map.put("begindate",jsonArray.getJSONObject(i).getString("begindate"));
				map.put("title","【"+jsonArray.getJSONObject(i).getString("title")+"】");
				map.put("neirong",jsonArray.getJSONObject(i).getString("neirong"));
				map.put("id",jsonArray.getJSONObject(i).getString("id"));
				list.add(map);
			}
			//判断"currentPage"是否等于"totalPage"，相等则显示此時数据已完全加载，并不能再加载更多
			if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage"))
	        {
	            {
					listview.setPullLoadEnable(false);
					// When everything fits on one page the end is reached without a toast; the
					// toast appears only after later pages were loaded.
					if(currentPage!=1)
					Toast.makeText(Reg_EduTongZhi.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
	            }
	        }
        }
		// The adapter is built once and afterwards handed the current list, which is a new object
		// after every refresh.
		if(adapter==null){
        	adapter = new ListViewAdapter(list, this);
			listview.setAdapter(adapter);
        }
        else{
        	adapter.upListViewAdapter(list);
        }
        listview.setEmptyView(findViewById(R.id.nullimg));
	
	}
	
	private void onLoad()
    {
        // Called right after init starts a request, so the refresh and load-more indicators stop
        // before the reply arrives.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }
	//下拉激活（刷新）
    @Override
    public void onRefresh() {
        // Refresh waits two seconds, restarts from page 1 and turns load-more back on, since
        // reaching the last page turns it off.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page="1";
                init();
                onLoad();
                listview.setPullLoadEnable(true); 
            }
        }, 2000);
    }
    //上拉激活（加载更多）
    @Override
    public void onLoadMore() {
        // Load-more requests whatever page showResult last stored and keeps the existing rows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {    
                init();
                onLoad();
            }
        }, 2000);
    }
    
    //返回按钮
	public void back(View view)
	{
		this.finish();
	}
	
	
	   //内部类，自定义ListView的数据适配器
    public class ListViewAdapter extends BaseAdapter {
    	private  List<Map<String, Object>> list;
    	private Context mContext;

    	public ListViewAdapter(List<Map<String, Object>> list2, Context mContext) {
    		super();
    		this.list = list2;
    		this.mContext = mContext;
    	}
    	//程序在运行过程中如何更新我们的ListView呢？这个时候我们可以封装一下我们的数据适配器
    	public void upListViewAdapter(List<Map<String, Object>> list3){
    		this.list = list3;
    		this.notifyDataSetChanged();  //刷新数据....
    	}

    	@Override
    	public int getCount() {
    		return list == null ? 0 : list.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return list == null ? null : list.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder viewHolder;
    		// Rows are inflated only when the list view passes no recycled view; a recycled row
    		// reuses the ViewHolder stored in its tag, so findViewById is not called again.
    		if(convertView==null){
    			viewHolder = new ViewHolder();
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_edutongzhi_item, null);

    			viewHolder.TextView1 = (TextView) convertView.findViewById(R.id.tianxieren);
    			viewHolder.TextView2 = (TextView) convertView.findViewById(R.id.neirong);
    			viewHolder.TextView3 = (TextView) convertView.findViewById(R.id.title);
    			viewHolder.TextView4 = (TextView) convertView.findViewById(R.id.begindate);
    			
    			convertView.setTag(viewHolder);
    		}else{
    			viewHolder = (ViewHolder)convertView.getTag();
    		}
    		if(list != null){
    			if(viewHolder.TextView1 != null){
    				viewHolder.TextView1.setText((String) list.get(position).get("name"));
    			}
    			
    			if(viewHolder.TextView2 != null){
    				viewHolder.TextView2.setText((String) list.get(position).get("neirong"));
    			}
    			
    			if(viewHolder.TextView3 != null){
    				viewHolder.TextView3.setText((String) list.get(position).get("title"));
    			}
    			
    			if(viewHolder.TextView4 != null){
    				viewHolder.TextView4.setText((String) list.get(position).get("begindate"));
    			}
	    	}

    		return convertView;
    	}

    	class ViewHolder {

    		public TextView TextView4;
    		public TextView TextView3;
    		public TextView TextView2;
    		public TextView TextView1;

    	}

    }
   }
