/*
 * Shows a paged, pull-to-refresh list of notices fetched by POST from app_noticeAll2.i. initdata()
 * runs the request on a new thread with the stored username and the current page value. It stores
 * the reply in result and signals a Handler on the main thread, whose showResult() parses the
 * reply, appends rows to list and advances page. onRefresh and onLoadMore wait two seconds on
 * mhandler before calling initdata(); refresh first resets page to "1" so the list is rebuilt.
 * When the reply's currentPage equals totalPage, loading more is switched off until the next
 * refresh.
 */
package com.quavevex.TeaActivity;

import android.annotation.SuppressLint;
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

@SuppressWarnings("deprecation")
public class Tea_BanGongTongZhi extends Activity implements XListView.IXListViewListener{
	private XListView tongzhilist; //控件类型
	private Handler mhandler;
	/**
	 * Row maps with keys name, begindate, title, neirong and id; the same object is handed to
	 * ListViewAdapter.
	 */
	private List<Map<String,Object>> list;
	ListViewAdapter adapter;
	@SuppressWarnings("unused")
	private String result,id,urlStr="app_noticeAll2.i",page="1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_tongzhi);
		ExitActivity.getInstance().addActivity(this);

		new TeaDibu(Tea_BanGongTongZhi.this);
		tongzhilist = (XListView) findViewById(R.id.tongzhilist); //这里注意时XlistView，控件名称
		initdata();
		tongzhilist.setPullLoadEnable(true);
		tongzhilist.setXListViewListener(this);
		mhandler = new Handler(); //mhandler对象
	}

	public void initdata() {
		// Created on the calling main thread so handleMessage runs there: what 1 means result is
		// ready to parse, and what 2 means the request threw IOException. A JSON parse error is
		// only printed, leaving the list unchanged.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					Toast.makeText(Tea_BanGongTongZhi.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Map<String,Object> map = new HashMap<String,Object>();
				// 以键值对的方式存储要发送的数据
				map.put("username", GinsengSharedPerferences.read(getApplicationContext(), "logininfo", "userName"));
				map.put("page", page);
				//获取结果
				try{
					// result is assigned before the message is sent, so showResult() reads this
					// request's reply.
					result=HttpUrlConnection.doPost(urlStr, map);

				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}.start();
	}
	@SuppressWarnings("unchecked")
	public void showResult() throws JSONException{
		JSONObject jsonObject=new JSONObject(result);
		// Page 1 starts a fresh list, so a refresh replaces the old rows; later pages append to
		// the existing list.
		if ("1".equals(page)) { //初始化列表，销毁之前的数据
			list =new ArrayList<Map<String, Object>>();
		}
		// E.g. a reply with currentPage 2 sets page to "3", which the next load-more posts.
		page = String.valueOf(jsonObject.getInt("currentPage") + 1);
			JSONArray jsonArray=jsonObject.getJSONArray("list"); //json属性
			for (int i = 0; i <jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>(); //建立键值对
				map.put("name", jsonArray.getJSONObject(i).getString("name"));
				map.put("begindate", jsonArray.getJSONObject(i).getString("begindate"));
				
				// The title is wrapped in 【】 brackets before display.
				map.put("title", "【"+jsonArray.getJSONObject(i).getString("title")+"】"); //标题
				map.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));  //内容
				map.put("id", jsonArray.getJSONObject(i).getString("id")); //id
				list.add(map);  //加入集合
			}
			// The first reply creates the adapter and sets nullimg as the empty view. Later
			// replies pass the list again, which matters after a refresh because list is then a
			// new object.
			if (adapter == null) {
				adapter = new ListViewAdapter(list,Tea_BanGongTongZhi.this);
				tongzhilist.setAdapter(adapter);
				tongzhilist.setEmptyView(findViewById(R.id.nullimg));

			} else {
				adapter.upListViewAdapter(list);

			}
			// Example: currentPage 3 and totalPage 3 stop load-more and show the all-loaded toast;
			// onRefresh turns load-more back on.
			if (jsonObject.getInt("currentPage")
					== jsonObject.getInt("totalPage")) {  //当前页=总页面
				tongzhilist.setPullLoadEnable(false);
				Toast.makeText(Tea_BanGongTongZhi.this, "数据全部加载完!", Toast.LENGTH_LONG).show();  
			}
	}
	
	/**
	 * Stops both the refresh header and the load-more footer and sets the refresh time label;
	 * called right after initdata() starts its thread.
	 */
	private void onLoad() { //定义onLoad方法
		tongzhilist.stopRefresh();
		tongzhilist.stopLoadMore();
		tongzhilist.setRefreshTime("刚刚");
	}
	@Override //定义重写父类的方法
	public void onRefresh() {
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reset before initdata() so the request asks for page 1 and showResult() rebuilds
				// the list.
				page = "1";
				initdata();
				onLoad();
				tongzhilist.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		    mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}

    /**
     * Binds row maps to tea_tongzhi_item views, reading whichever list reference it was last
     * given.
     */
    public class ListViewAdapter  extends BaseAdapter{
    	private List<Map<String, Object>> list;
    	private Context mContext;
    	public  ListViewAdapter(List<Map<String, Object>> list,Context mContext){
    		this.list = list;
    		this.mContext = mContext;
    	}
    	public void upListViewAdapter(List<Map<String,Object>> list){
    		this.list = list;
    		this.notifyDataSetChanged();
    	}
		@Override
  		public int getCount() {
  			// A null list counts as empty.
  			return list == null?0:list.size();
  		}

  		@Override
  		public Object getItem(int position) {
  			return list==null?null:list.get(position);
  		}

  		@Override
  		public long getItemId(int position) {
  			return position;
  		}
  		
  		@SuppressLint("InflateParams") 
  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  			// Reuses convertView and its ViewHolder when one is given, so the four findViewById
  			// lookups run once per inflated row.
  			ViewHolder holder = null;
  			if (convertView == null) {
  				holder = new ViewHolder();
  				convertView = LayoutInflater.from(mContext).inflate(R.layout.tea_tongzhi_item, null);

  				holder.TextView1=(TextView) convertView.findViewById(R.id.tianxieren);
  				holder.TextView2=(TextView) convertView.findViewById(R.id.neirong);
  				holder.TextView3=(TextView) convertView.findViewById(R.id.title);
  				holder.TextView4=(TextView) convertView.findViewById(R.id.begindate);
  				convertView.setTag(holder);
  			}
  			else {
  				holder = (ViewHolder)convertView.getTag();
  			}
  				if (list != null) {
  					if (holder.TextView1 != null) {
  						holder.TextView1.setText((String)list.get(position).get("name"));
  					}
  					if (holder.TextView2 != null) {
  						holder.TextView2.setText((String)list.get(position).get("neirong"));
  					}
  					if (holder.TextView3 != null) {
  						holder.TextView3.setText((String)list.get(position).get("title"));
  					}
  					if (holder.TextView4 != null) {
  						holder.TextView4.setText((String)list.get(position).get("begindate"));
  					}
  				}
  			
  			return convertView;
  		}
    	 /**
    	  * TextView1 to TextView4 hold the tianxieren, neirong, title and begindate views, filled
    	  * from name, neirong, title and begindate.
    	  */
    	 class ViewHolder{
    		 public TextView TextView1;
    		 public TextView TextView2;
    		 public TextView TextView3;
    		 public TextView TextView4;

     }
    }

  	public void back(View v){
		// With CLEAR_TOP, if a Tea_BanGongYingYong is already in the task it is brought forward
		// and the activities above it, this one included, are finished.
		Intent intent=new Intent(Tea_BanGongTongZhi.this,Tea_BanGongYingYong.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
}
