/*
 * Shows the logged-in teacher's past homework in a paged pull-to-refresh list. initData posts the
 * username and the page number on a background thread, stores the reply in result and messages
 * handler. handler then runs showResult on the main thread, which parses the JSON into row maps,
 * appends them and passes them to the adapter. The page field carries the next page number between
 * calls. Refresh resets it to "1" so that showResult starts a new list.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaZuoyePhotoAdapter;
import com.quavevex.adapter.TeacherZuoyeAgoAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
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

public class Tea_FaBuZuoYeLook extends Activity implements XListView.IXListViewListener{
	
	private TeaZuoyePhotoAdapter photoAdapter;
	private TeacherZuoyeAgoAdapter adapter;
	private String url = "app_agozuoye.i";
	private static final String delurl = "app_delzuoye.i";
	private XListView mListView;
	private Handler mHandler;
	private ListView zuoye;
	public static List<ImageItem> pDataList;
	private String result;
	private ArrayList<Map<String, Object>> mArrayList ;
	/**
	 * Holds the next page to request as a string. The value "1" also tells showResult to discard
	 * the old rows.
	 */
	private String page = "1";
	private Integer total;
	private int inid ;
	private ImageView nullimg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_fabuzuoyelook);
		ExitActivity.getInstance().addActivity(this);
		mListView = (XListView) findViewById(R.id.zuoye);
		nullimg = (ImageView) findViewById(R.id.nullimg);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		initData();
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true)); 
	}
	private void initData(){
		new Thread(){
			public void run() {
				Map<String, Object> datamap = new HashMap<String, Object>();
				datamap.put("username", GinsengSharedPerferences.read(Tea_FaBuZuoYeLook.this,"logininfo", "userName"));
				datamap.put("page", page + "");
				// 返回结果
				try {
					// result is shared with showResult through the message below. If doPost
					// throws, no message is sent and the list stays as it was.
					result = HttpUrlConnection.doPost(url, datamap);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// The message is sent only when doPost returned without throwing.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			};
		}.start();
		
		
	}
	public void showResult() throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		if("1".equals(page)){
			mArrayList = new ArrayList<Map<String,Object>>();
		}
		// The next request asks for the page after the one returned. For example, currentPage 2
		// sets page to "3".
		page = (jsonObject.getInt("currentPage")+1)+"";
		if(jsonObject.getInt("allRow")!=0){
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				// Each list entry is a JSON array. Element 0 is a string, joined with two spaces
				// to the kemu of the homework object at element 1.
				map.put("bjkm", jsonArray.getJSONArray(i).getString(0) + "  "+jsonArray.getJSONArray(i).getJSONObject(1).getString("kemu"));
				map.put("date", jsonArray.getJSONArray(i).getJSONObject(1).getString("fbDate"));
				map.put("title", jsonArray.getJSONArray(i).getJSONObject(1).getString("zyTitle"));
				map.put("content", jsonArray.getJSONArray(i).getJSONObject(1).getString("zyContent"));
				map.put("id", jsonArray.getJSONArray(i).getJSONObject(1).getString("id"));
				map.put("photo", jsonArray.getJSONArray(i).getJSONObject(1).getString("zyPhoto"));
				map.put("classCode", jsonArray.getJSONArray(i).getJSONObject(1).getString("classCode"));
				map.put("kemu", jsonArray.getJSONArray(i).getJSONObject(1).getString("kemu"));
				map.put("type", jsonArray.getJSONArray(i).getJSONObject(1).getString("type"));
				mArrayList.add(map);
			}
		}
		total = jsonObject.getInt("totalPage");
		// The adapter is created only on the first result. Later results hand the current list to
		// it, including the fresh list made after a refresh.
		if(adapter ==null){
			adapter= new TeacherZuoyeAgoAdapter(this, mArrayList);
			mListView.setAdapter(adapter);
			mListView.setEmptyView(findViewById(R.id.nullimg)); 
		}else{
			adapter.uptTeacherZuoyeAgoAdapter(mArrayList);
		}
		
		// Reaching the last page turns off load-more. onRefresh turns it back on.
		if(jsonObject.getInt("currentPage")== jsonObject.getInt("totalPage")){
			Toast.makeText(this, "数据已全部加载完毕", Toast.LENGTH_LONG).show();
			mListView.setPullLoadEnable(false);
		}
		// A totalPage of 0 shows the empty-state image explicitly.
		if(jsonObject.getInt("totalPage")==0){
			nullimg.setVisibility(View.VISIBLE);
		}
		
	} 
	
	/**
	 * 子Handle处理线程
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * 跳转到布置作业页面
	 * @param view
	 */
	public void lszy_fbzy(View view){
		Intent it = new Intent(this, Tea_FaBuZuoYe.class);
		// CLEAR_TOP returns to an existing Tea_FaBuZuoYe in the back stack, removing activities
		// above it, rather than stacking a new copy.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After the 2-second delay, onLoad stops the spinner as soon as the request thread starts,
		// not when the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				initData();
				onLoad();
				// 重新加载全部作业，要重新设置加载更多，不然不会显示加载更多
				mListView.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// page is not reset here, so this fetches the page that showResult stored from the last
		// reply.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				onLoad();
			}
		}, 2000);

	}
	
	/**
	 * Unlike lszy_fbzy, this starts Tea_FaBuZuoYe without CLEAR_TOP after the default back
	 * handling has already finished the activity.
	 */
	public void onBackPressed() {// 重写物理回退键监听,返回界面刷新数据
		super.onBackPressed();
		Intent intent = new Intent(this,Tea_FaBuZuoYe.class);
		startActivity(intent);
		finish();
	}
}
