/*
 * Shows a paged homework report for one assignment. A worker thread posts the saved login user
 * name, the launching intent's "zid" extra and the current page to app_pCompletion.i. A
 * main-thread Handler then calls showResult, which fills three summary counters, adds the page's
 * questions to a shared list and hands it to ListAdapter for drawing. The page and loading fields
 * link the refresh and load-more callbacks to init: refresh restarts at page one, and load-more
 * asks for the next page only when no request is running.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.activity.load.XListView;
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

//作业报告
public class Par_zybg extends Activity implements XListView.IXListViewListener{
/**
 * Raw response body. The worker thread in init writes it before sending message 1, and showResult
 * reads it on the main thread.
 */
protected String result;
/**
 * Next page to request, kept as a string. The value "1" also tells showResult to start a new list,
 * so setting it back to "1" turns the next response into a full reload.
 */
protected String page="1";
private XListView listview;
private Handler mHandler;
private TextView num;
private TextView ok_num;
private TextView ok_rate;
/**
 * Rows for the adapter, one map of seven string fields per question. The adapter holds this same
 * list object.
 */
private ArrayList<Map<String, Object>> list;
private ListAdapter listItemAdapter;
private Integer allrow;
protected String zid;
/**
 * True while a request started by init has no answer yet. The handler clears it on success or
 * failure, and onLoadMore checks it so requests do not overlap.
 */
private boolean loading;
@Override
protected void onCreate(Bundle savedInstanceState) {	
	// This must come before setContentView, because Android rejects window features requested
	// after content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Activity上面的标题栏
	super.onCreate(savedInstanceState);
	setContentView(R.layout.par_zybg);
	num=(TextView)findViewById(R.id.num);
	ok_num=(TextView)findViewById(R.id.ok_num);
	ok_rate=(TextView)findViewById(R.id.ok_rate);
	
	listview=(XListView)findViewById(R.id.listview);
	// Load-more starts enabled. showResult turns it off once the last page arrives, and onRefresh
	// turns it back on.
	listview.setPullLoadEnable(true);
	listview.setXListViewListener(this);
	// Created on the main thread, so the delayed work in onRefresh and onLoadMore runs on the UI
	// thread.
	mHandler = new Handler();
	init();
	
}
private void init(){
	loading=true;
	
	  // Built on the main thread, so handleMessage, and showResult with it, updates views on the
	  // UI thread instead of the worker.
	  final Handler handler=new Handler(){
 			  @Override
 			  public void handleMessage(Message msg) {
 				  loading=false;
 				  // Only what 1 (a finished POST) draws results; any other message just ends the
 				  // loading state. If the response is malformed, the JSONException is printed and
 				  // the screen keeps whatever showResult had already set.
 				  switch(msg.what)
 				  {
 				  case 1:
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace(); 
					}
 					  break;
 				  }
 			  }
 		  };
 		  new Thread(){
				@Override
				public void run(){
					// The page value is read when the thread runs, so a reset to "1" just before
					// init is what gets sent.
					Map<String,Object> map =new HashMap<String,Object>();
					map.put("username", GinsengSharedPerferences.read(Par_zybg.this, "logininfo", "userName"));
					map.put("id",Par_zybg.this.getIntent().getStringExtra("zid"));
					map.put("page",page);
					try {
						// If the POST throws, message 0 is sent instead of 1, so showResult does
						// not run and only the loading flag is cleared.
						result=HttpUrlConnection.doPost("app_pCompletion.i", map);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						return;
					}
					Message m = new Message();
					m.what=1;
					handler.sendMessage(m);
				}
			}.start();
	}
public void showResult() throws JSONException{
	
	JSONObject json=new JSONObject(result);
	json.getString("sname");
	String snum=json.getString("snum");
	String tnum=json.getString("tnum");
	String rate=json.getString("rate");
	
	num.setText(snum);
	ok_num.setText(tnum);
	ok_rate.setText(rate);
	
	// Page "1" means a first load or a refresh, so the old rows are dropped. Any other page adds
	// to the existing list.
	if(page.equals("1")){
		list=new ArrayList<Map<String, Object>>();
	}
	// Moves to the page after the one the server reports. For example, currentPage 2 makes the
	// next request ask for "3".
	page=String.valueOf((json.getInt("currentPage")+1));
	allrow=json.getInt("allRow");
	 	JSONArray xyarr=json.getJSONArray("list");
		if(xyarr.length()>0){
			for (int i = 0; i < xyarr.length(); i++) {
				Map<String, Object> map =new HashMap<String, Object>();
				// getString throws if a key is missing, so every stored value is a non-null
				// string. getView relies on this when it calls toString and trim.
				map.put("id", xyarr.getJSONObject(i).getString("id"));
				map.put("qpic", xyarr.getJSONObject(i).getString("qpic"));
				map.put("manswer", xyarr.getJSONObject(i).getString("manswer"));
				map.put("answer", xyarr.getJSONObject(i).getString("answer"));
				map.put("apic", xyarr.getJSONObject(i).getString("apic"));
				map.put("resolve", xyarr.getJSONObject(i).getString("resolve"));
				map.put("rpic", xyarr.getJSONObject(i).getString("rpic"));
				list.add(map);
			}
			
			// On the last page, further loading is turned off. The toast shows only when more than
			// one page was loaded, e.g. currentPage 3 of 3, and not for a single-page report. An
			// empty list array skips this check, so load-more stays enabled.
			if(json.getInt("currentPage")==json.getInt("totalPage")){
				listview.setPullLoadEnable(false);
				if(json.getInt("currentPage")!=1){
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
				}
			}
		}
	
	//创建适配器
	   if(listItemAdapter==null){
	   listItemAdapter = new ListAdapter(list, Par_zybg.this);
	   listview.setAdapter(listItemAdapter);
	   }else{
			listItemAdapter.updateView(list);	
	   }
	  
   // The nullimg view shows whenever the adapter has no rows.
   listview.setEmptyView(findViewById(R.id.nullimg));
}

/**
 * Stops both the pull-down and pull-up indicators and labels the last refresh as just now. The
 * callbacks call this right after starting init, so the indicators stop before the data arrives.
 */
private void onLoad() {
	listview.stopRefresh();
	listview.stopLoadMore();
	listview.setRefreshTime("刚刚");
}


/**
 * Binds each question map to an item row using a ViewHolder. It only draws rows and never changes
 * the list.
 */
public class ListAdapter extends BaseAdapter {
	private List<Map<String, Object>> mList;
	private Context mContext;
	public ListAdapter(List<Map<String, Object>> list,Context context) {
		this.mList = list;
		this.mContext=context;
	}
	 public void updateView(List<Map<String, Object>> list) {  
	        this.mList = list;  
	        notifyDataSetChanged();  
	    }  
	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter can exist before any data does.
		return mList == null ? 0 : mList.size(); 
	}

	@Override
	public Object getItem(int position) {			
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url= getItem(position).toString();
		//ViewHolder 复用已创建的 view 和控件，避免重复查找，提高运行速度。
		ViewHolder holder;
		if (convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the list view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.par_zybg_item, null,false);
            holder.tihao = (TextView) convertView.findViewById(R.id.tihao);
            holder.testimg= (ImageView) convertView.findViewById(R.id.testimg);
            holder.answer = (TextView) convertView.findViewById(R.id.answer);
            holder.answer_pd= (ImageView) convertView.findViewById(R.id.answer_pd);
            holder.answer_ok = (TextView) convertView.findViewById(R.id.answer_ok);
            holder.answer_ok_img= (ImageView) convertView.findViewById(R.id.answer_ok_img);
            holder.jiexi = (TextView) convertView.findViewById(R.id.jiexi);
            holder.jiexiimg= (ImageView) convertView.findViewById(R.id.jiexiimg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }	
		if (mList != null) {
			if (holder.tihao!= null) {
				// The number shown counts from 1.
				holder.tihao.setText(String.valueOf(position + 1));
			}
			
			if (holder.testimg != null) {
				// The viewer gets the stored path as a one-element array. The loader below adds
				// HttpUrlConnection.getMyurl() in front of that same path.
				final String[] photos = {
						(String) mList.get(position).get("qpic")
			    };
				
				
				holder.testimg.setTag(url);

    			// Empty or failed loads show image_load_error. RGB_565 uses two bytes per pixel
    			// instead of four for ARGB_8888, and results are cached in memory and on disk.
    			DisplayImageOptions options = new DisplayImageOptions.Builder()  
    			          .showImageForEmptyUri(R.drawable.image_load_error)  
    			          .showImageOnFail(R.drawable.image_load_error)
    			          .cacheInMemory(true)  
    			          .cacheOnDisk(true)  
    			          .bitmapConfig(Bitmap.Config.RGB_565) 
    			          .build(); 
    			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String) mList.get(position).get("qpic"), holder.testimg, options);
     			
				// Tapping opens Tea_ImageDetailActivity at index 0 of this question's single
				// picture.
				holder.testimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    // 图片浏览配置
					Intent intent = new Intent(mContext,
							Tea_ImageDetailActivity.class);
					intent.putExtra("image_urls", photos);  
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
					}
				});
            }
			
			if (holder.answer != null) {
				holder.answer.setText("【孩子答案】："+mList.get(position).get("answer").toString());
			}
			if (holder.answer_pd != null) {
				// Trimmed strings are compared exactly, so " B" and "B " count as correct, but "b"
				// against "B" shows the wrong mark.
				if(mList.get(position).get("answer").toString().trim().equals(mList.get(position).get("manswer").toString().trim())){
					holder.answer_pd.setImageResource(R.drawable.zhengque);
				}else{
					holder.answer_pd.setImageResource(R.drawable.cuowu);
				}
			}
			if (holder.answer_ok != null) {
				holder.answer_ok.setText("【正确答案】："+mList.get(position).get("manswer").toString());
			}
			// The answer picture (apic) uses the same loading options and tap-to-view handling as
			// the question picture.
			if (holder.answer_ok_img != null) {
				final String[] photos = {
						(String) mList.get(position).get("apic")
			    };
				
				holder.answer_ok_img.setTag(url);

    			DisplayImageOptions options = new DisplayImageOptions.Builder()  
    			          .showImageForEmptyUri(R.drawable.image_load_error)  
    			          .showImageOnFail(R.drawable.image_load_error)
    			          .cacheInMemory(true)  
    			          .cacheOnDisk(true)  
    			          .bitmapConfig(Bitmap.Config.RGB_565) 
    			          .build(); 
    			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String) mList.get(position).get("apic"), holder.answer_ok_img, options);
     			
				holder.answer_ok_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    // 图片浏览配置
					Intent intent = new Intent(mContext,
							Tea_ImageDetailActivity.class);
					intent.putExtra("image_urls", photos);  
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
					}
				});
            }
			if (holder.jiexi != null) {
				holder.jiexi.setText(mList.get(position).get("resolve").toString());
			}
			// The explanation picture (rpic) follows the same pattern, with its own one-element
			// array for the viewer.
			if (holder.jiexiimg != null) {
				final String[] photos = {
						(String) mList.get(position).get("rpic")
			    };
				
				holder.jiexiimg.setTag(url);

    			DisplayImageOptions options = new DisplayImageOptions.Builder()  
    			          .showImageForEmptyUri(R.drawable.image_load_error)  
    			          .showImageOnFail(R.drawable.image_load_error)
    			          .cacheInMemory(true)  
    			          .cacheOnDisk(true)  
    			          .bitmapConfig(Bitmap.Config.RGB_565) 
    			          .build(); 
    			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String) mList.get(position).get("rpic"), holder.jiexiimg, options);
     			
				holder.jiexiimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    // 图片浏览配置
					Intent intent = new Intent(mContext,
							Tea_ImageDetailActivity.class);
					intent.putExtra("image_urls", photos);  
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
					}
				});
            }
			
		}
		return convertView;
	}
	 private class ViewHolder {
		 public TextView tihao;
		 public ImageView testimg;
		 public TextView answer;
		 public ImageView answer_pd;
		 public TextView answer_ok;
		 public ImageView answer_ok_img;
		 public TextView jiexi;
		 public ImageView jiexiimg;
	 }

}

/**
 * After a one-second delay, reloads from page one even if a request is running. It also turns
 * load-more back on, which showResult may have turned off on the last page.
 */
@Override
public void onRefresh() {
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
	// Skips the request while one is running, so quick repeated pulls cannot fetch the same page
	// twice. The indicator stops either way.
	mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			if(!loading) init();
			onLoad();
		}
	}, 1000);
}
/**
 * Takes a View so it can be named in a layout's android:onClick. It closes the report screen.
 */
public void Fanhui(View view){
		finish();
	}
}
