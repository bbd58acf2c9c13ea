/*
 * Shows a student's results for one assignment as a paged list of questions. init posts the login
 * user name, the "zid" intent extra and the current page to the server on a background thread,
 * then hands control to showResult on the UI thread. showResult fills three summary counts, adds
 * the page's question rows to the shared list and advances page. Pull-to-refresh resets page to
 * "1" and reloads. Load-more requests the page already advanced. ListAdapter draws each row with
 * its answers, a right/wrong icon and three tappable images.
 */
package com.quavevex.StuActivity;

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

public class Stu_zybg extends Activity implements XListView.IXListViewListener {
	protected String zid;
	/**
	 * Next page number to request, kept as a string. init reads it on the worker thread,
	 * showResult advances it and onRefresh resets it to "1".
	 */
	protected String page = "1";
	private XListView listview;
	private Handler mHandler;
	private TextView num,ok_num,ok_rate;
	protected String result;
	/**
	 * Rows from every page loaded since the last first-page response. The adapter reads from this
	 * list.
	 */
	private ArrayList<Map<String, Object>> list;
	private ListAdapter listItemAdapter;
	private Integer allrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_zybg);
		num = (TextView)this.findViewById(R.id.num);
		ok_num = (TextView)this.findViewById(R.id.ok_num);
		ok_rate = (TextView)this.findViewById(R.id.ok_rate);
		listview = (XListView)this.findViewById(R.id.listview);
		// Load-more starts enabled. showResult turns it off once the last page arrives, and
		// onRefresh turns it back on.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
		init();
	}
	
	
	// 加载网络数据
	private void init() {
		// Created on the thread that calls init, the UI thread here, so showResult can touch views
		// safely.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Stu_zybg.this, "logininfo", "userName"));//登录用户名
				// The record id comes from the "zid" extra of the starting intent.
				map.put("id",getIntent().getStringExtra("zid"));
				map.put("page",page);
				try {
					// If the request throws, no message is sent, so showResult does not run on a
					// missing or earlier result.
					result = HttpUrlConnection.doPost("app_pCompletion.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// what = 1 is the only code the handler acts on.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);

			}
		}.start();
	}	
	
	
	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		jsonObject.getString("sname");
		String snum = jsonObject.getString("snum");
		String tnum = jsonObject.getString("tnum");
		String rate = jsonObject.getString("rate");
		num.setText(snum);
		ok_num.setText(tnum);
		ok_rate.setText(rate);
		
		// page still holds the requested number at this point. So "1" means a first load or a
		// refresh, and the list starts over; later pages append to it.
		if("1".equals(page)){
			list = new ArrayList<Map<String, Object>>();
		}
		// For example, a response with currentPage 2 sets page to "3" for the next load-more.
		page = String.valueOf((jsonObject.getInt("currentPage") + 1));
		allrow = jsonObject.getInt("allRow");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> mapdata = new HashMap<String, Object>();
				mapdata.put("id", jsonArray.getJSONObject(i).getString("id"));
				mapdata.put("qpic", jsonArray.getJSONObject(i).getString("qpic"));
				mapdata.put("manswer", jsonArray.getJSONObject(i).getString("manswer"));
				mapdata.put("answer", jsonArray.getJSONObject(i).getString("answer"));
				mapdata.put("apic", jsonArray.getJSONObject(i).getString("apic"));
				mapdata.put("resolve", jsonArray.getJSONObject(i).getString("resolve"));
				mapdata.put("rpic", jsonArray.getJSONObject(i).getString("rpic"));
				list.add(mapdata);
			}
			// With totalPage 3, the response for page 3 disables load-more and shows the toast. A
			// single-page result disables it silently. An empty list array skips this check.
			if(jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")){
				listview.setPullLoadEnable(false);
				if(jsonObject.getInt("currentPage") != 1){
					Toast.makeText(this, "数据全部加载完!",Toast.LENGTH_LONG).show();
				}
				
			}
		}
			
		// 到这里为止，数据已经获取到了，把数据list接入到适配器中去
		if (listItemAdapter == null) {
			listItemAdapter = new ListAdapter(list, this);
			listview.setAdapter(listItemAdapter);
		} else {
			listItemAdapter.updateView(list);
		}
		// nullimg is shown while the adapter has no rows.
		listview.setEmptyView(findViewById(R.id.nullimg));
	}
	
	
	/**
	 * Ends both the refresh and load-more indicators. Callers run it right after starting init,
	 * not when the data arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a one-second delay, restarts from page 1. Load-more is re-enabled because the last
		// page may have disabled it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				init();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 1000);
	}
	// 上拉加载
	@Override
	public void onLoadMore() {
		// After a one-second delay, requests the page that showResult advanced to.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Closes the screen. The public View-parameter signature matches a click handler declared in a
	 * layout.
	 */
	public void Fanhui(View v){
		this.finish();
	}
	
	
	
	
	/**
	 * 数据适配器
	 * 
	 */
	public class ListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Map<String, Object>> mList;


		/**
		 * Keeps the caller's list reference, so rows added to that same list appear after
		 * notifyDataSetChanged.
		 */
		public ListAdapter(List<Map<String, Object>> list, Context context) {
			mList = list;
			mContext = context;
		}

		public void updateView(List<Map<String, Object>> list) {
			mList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, and getItem returns null.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return (mList == null) ? null : mList.get(position);
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The row map's string form, used only as a tag on the image views.
			final String url = getItem(position).toString();
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.par_zybg_item,null, false);
				holder.tihao = (TextView) convertView.findViewById(R.id.tihao);
				holder.testimg = (ImageView) convertView.findViewById(R.id.testimg);
				holder.answer = (TextView) convertView.findViewById(R.id.answer);
				holder.answer_pd = (ImageView) convertView.findViewById(R.id.answer_pd);
				holder.answer_ok = (TextView) convertView.findViewById(R.id.answer_ok);
				holder.answer_ok_img = (ImageView) convertView.findViewById(R.id.answer_ok_img);
				holder.jiexi = (TextView) convertView.findViewById(R.id.jiexi);
				holder.jiexiimg = (ImageView) convertView.findViewById(R.id.jiexiimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList != null) {
				if (holder.tihao != null)
					holder.tihao.setText(String.valueOf(position + 1));
				if (holder.testimg != null) {
					// The viewer receives the relative path, while the thumbnail below loads
					// getMyurl() plus that path.
					final String[] photos = new String[] { (String) mList.get(position).get("qpic")};
					holder.testimg.setTag(url);
					// RGB_565 stores two bytes per pixel instead of four. An empty URI or a failed
					// load shows image_load_error.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_error)
							.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String)mList.get(position).get("qpic"),holder.testimg,options);
					holder.testimg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, Tea_ImageDetailActivity.class);
							intent.putExtra("image_urls", photos);
							intent.putExtra("image_index", 0);
							mContext.startActivity(intent);
						}
					});
				}
				if (holder.answer != null)
					holder.answer.setText("【我的答案】："+mList.get(position).get("answer").toString());
				
				if(holder.answer_pd != null){
					// The trimmed "answer" is compared with the trimmed "manswer"; an exact match
					// shows zhengque, anything else cuowu.
					if(mList.get(position).get("answer").toString().trim().equals(mList.get(position).get("manswer").toString().trim())){
						holder.answer_pd.setImageResource(R.drawable.zhengque);
					}else{
						holder.answer_pd.setImageResource(R.drawable.cuowu);
					}
				}
			
				if (holder.answer_ok != null)
					holder.answer_ok.setText("【正确答案】："+mList.get(position).get("manswer").toString());

				if (holder.answer_ok_img != null) {
					final String[] photos = new String[] { (String) mList.get(position).get("apic")};
					holder.answer_ok_img.setTag(url);
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_error)
							.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String)mList.get(position).get("apic"),holder.answer_ok_img,options);
					holder.answer_ok_img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, Tea_ImageDetailActivity.class);
							intent.putExtra("image_urls", photos);
							intent.putExtra("image_index", 0);
							mContext.startActivity(intent);
						}
					});
				}
				if (holder.jiexi != null)
					holder.jiexi.setText(mList.get(position).get("resolve").toString());
				if (holder.jiexiimg != null) {
					final String[] photos = new String[] { (String) mList.get(position).get("rpic")};
					holder.jiexiimg.setTag(url);
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_error)
							.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+(String)mList.get(position).get("rpic"),holder.jiexiimg,options);
					holder.jiexiimg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, Tea_ImageDetailActivity.class);
							intent.putExtra("image_urls", photos);
							intent.putExtra("image_index", 0);
							mContext.startActivity(intent);
						}
					});
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public TextView tihao, answer, answer_ok, jiexi;
			// 题目、判断、答案、解析图片
			public ImageView testimg, answer_pd, answer_ok_img, jiexiimg;
		}

	}
	
}
