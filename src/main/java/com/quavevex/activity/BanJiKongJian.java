/*
 * Shows a parent's children and a paged feed of class posts for the selected child. On create, a
 * background thread posts the username to fetch the child list, and the handler parses it on the
 * UI thread. The handler then fills a grid of children and requests page 1 of posts for the child
 * at index init. Each feed request carries its child index in arg1, and the handler drops replies
 * whose index no longer equals init. The shared page field is reset to "1" to restart and set from
 * the server's currentPage after each parsed page. A loading dialog opens when a non-empty child
 * list arrives and is cancelled when a page is shown or a feed request yields nothing.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.GridViewAdapter2;
import com.quavevex.adapter.PbjkjAdapter;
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

public class BanJiKongJian extends Activity implements PbjkjAdapter.CallBack,XListView.IXListViewListener{
	/**
	 * sURL takes only the username and returns a JSON array of children; URL also takes the
	 * child's sid and a page number and returns one page of posts.
	 */
	private String sURL = "app_queryMySon.i"; 
	private String URL = "app_ClassXinxianshi.i"; 
	private String result;
	private String stresult;
	/**
	 * Next page to request; while it is "1", the next parsed reply replaces the post lists instead
	 * of appending to them.
	 */
	private String page="1";
	private AlertDialog dialog; 
	private RelativeLayout tishi;
	/**
	 * Worker threads store the student list response in a field, or pass a feed page in the
	 * message with the student index, and then post here, so the JSON is parsed
	 * on the UI thread: what 1 handles the student list, what 2 a feed page.
	 */
	private Handler handler = new Handler() {    
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
            	try {
					showStudents();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }else if(msg.what == 2){
            	// A null body means doPost threw or returned nothing, so the spinner is closed and
            	// the lists are left as they were.
            	if(msg.obj == null){
            		dialog.cancel();
            		return;
            	}
            	// Example: a request for child 0 is pending and the user taps child 2, so init
            	// becomes 2; the reply with arg1 0 is then ignored and does not mix into child 2's
            	// feed.
            	if(msg.arg1 != init){
            		return;
            	}
            	result = (String) msg.obj;
            	try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    };
    private ArrayList<Map<String, Object>> slist;
    private ArrayList<Map<String, Object>> mArrayList;
    /**
     * Kept parallel to mArrayList, so entry i holds the replies of post i.
     */
    private ArrayList<ArrayList<Map<String, Object>>> plList;
	private Button button2;
	private Button bdhz;
    private PbjkjAdapter mListViewAdapter;   
    private Handler mHandler;
    private XListView mListView;
    /**
     * Index into slist of the selected child; it starts at 0, so the first child's feed loads
     * first.
     */
    private int init = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banjikongjian);
		ExitActivity.getInstance().addActivity(this);
		tishi=(RelativeLayout)findViewById(R.id.tishi);
		mListView = (XListView) findViewById(R.id.listView);
		ImageView iv=(ImageView)findViewById(R.id.bt_back);
		button2=(Button)findViewById(R.id.bt_add);
		iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BanJiKongJian.this.finish();
			}
		});
		bdhz = (Button) findViewById(R.id.bdhz);
		bdhz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BanJiKongJian.this,P_bdhzAct.class);
				startActivity(intent);
			}
		});
		
		init2();
		mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // Used only to delay refresh and load-more work by 2000 ms on the UI thread.
        mHandler = new Handler();
	}

	private void init2() {
		new Thread() {
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// If doPost throws, stresult stays null but message 1 is still sent, and
				// showStudents then returns without changing the screen.
				paramMap.put("username", GinsengSharedPerferences.read(BanJiKongJian.this, "logininfo", "userName"));
				try {
					stresult = HttpUrlConnection.doPost(sURL, paramMap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}

		}.start();
	}
	
	public void showStudents() throws JSONException{
		if(stresult == null){
			return;
		}
		JSONArray jsonArray = new JSONArray(stresult);
		slist = new ArrayList<Map<String, Object>>();
		for(int i=0;i<jsonArray.length();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", jsonArray.getJSONObject(i).getString("sid"));
			map.put("sName", jsonArray.getJSONObject(i).getString("sName"));
			map.put("photo", jsonArray.getJSONObject(i).getString("photo"));
			map.put("susername", jsonArray.getJSONObject(i).getString("susername"));
			slist.add(map);
		}
		// With no children, only the hint view is shown, and no dialog or feed request is made.
		if(slist.size()>0){
			showDialog();
			button2.setVisibility(View.VISIBLE);
			page="1";
			init();
			GridView gridview = (GridView)findViewById(R.id.gview);
			final GridViewAdapter2 adapter = new GridViewAdapter2(this,slist,init);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.clearSelection(position);
					adapter.notifyDataSetChanged();
					// Switching child restarts at page 1 and re-enables load-more, since the
					// previous child may have reached its last page.
					init=position;
					page="1";
					mListView.setPullLoadEnable(true);
					init();
				}
			});
		}else{
			tishi.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached even when the list is empty; it hands the children and the
		// selected index to the add screen and closes this one.
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeTempFromPref();
				if(Banjikongjianadd.pDataList.size()>0){
					Banjikongjianadd.pDataList.clear();
				}
				Intent intent = new Intent(BanJiKongJian.this,Banjikongjianadd.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("slist", slist);
				bundle.putInt("init", init);
				intent.putExtras(bundle);
				startActivity(intent);
				BanJiKongJian.this.finish();
			}
		});
	}
	
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("soict", MODE_PRIVATE);
		// commit writes the removal before the add screen is started.
		sp.edit().remove("pref_temp_images").commit();
	}

	public void init(){
		// Copied before the thread starts, so the reply is tagged with the child it was requested
		// for even if init changes meanwhile.
		final int index = init;
		new Thread(){
			public void run(){
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username", GinsengSharedPerferences.read(BanJiKongJian.this, "logininfo", "userName"));
				// Needs slist already parsed and index within its range.
				paramMap.put("sid", slist.get(index).get("sid").toString());
				paramMap.put("page", page);
				String res = null;
				try {
					res = HttpUrlConnection.doPost(URL, paramMap);
				} catch (IOException e) { 
					e.printStackTrace();
				}
				Message m = handler.obtainMessage();
                m.what = 2;
                m.obj = res;
                m.arg1 = index;
                m.sendToTarget();
			}
		}.start();
	}
	
	public void showResult() throws JSONException{
		JSONObject pageinfo=new JSONObject(result);
		JSONArray reArray=pageinfo.getJSONArray("list");
		// Page "1" starts new lists, and any later page appends to the existing ones.
		if("1".equals(page)){
			mArrayList = new ArrayList<Map<String, Object>>();
			plList = new ArrayList<ArrayList<Map<String, Object>>>();
		}
		// Example: currentPage 2 sets page to "3", which the next load-more requests.
		page=(pageinfo.getInt("currentPage")+1)+"";
		for(int i=0;i<reArray.length();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", reArray.getJSONObject(i).getString("id"));
			map.put("fname", reArray.getJSONObject(i).getString("fname"));
			map.put("photo", reArray.getJSONObject(i).getString("photo"));
			map.put("neirong", reArray.getJSONObject(i).getString("neirong"));
			map.put("date", reArray.getJSONObject(i).getString("date"));
			map.put("xxz", reArray.getJSONObject(i).getString("xxz"));
			map.put("zan", reArray.getJSONObject(i).getString("zan"));
			map.put("pic", reArray.getJSONObject(i).getString("pic"));
			mArrayList.add(map);
			
			ArrayList<Map<String, Object>> pl=new ArrayList<Map<String,Object>>();
			// Every post gets a reply list, empty if xxsp is empty, which keeps plList aligned
			// with mArrayList.
			JSONArray replyArray=reArray.getJSONObject(i).getJSONArray("xxsp");
			for(int j=0;j<replyArray.length();j++){
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("lid", replyArray.getJSONObject(j).getString("lid"));
				map3.put("lneirong", replyArray.getJSONObject(j).getString("lneirong"));
				pl.add(map3);
			}
			plList.add(pl);
		}
		
		// On the last page, pull-to-load is turned off and a toast tells the user everything is
		// loaded.
		if(pageinfo.getInt("currentPage")==pageinfo.getInt("totalPage")){
			mListView.setPullLoadEnable(false);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		
		// The adapter is built once; later pages pass it the updated lists.
		if(mListViewAdapter==null){
			mListViewAdapter = new PbjkjAdapter(mArrayList,plList,this,this);
			mListView.setAdapter(mListViewAdapter);
		}else{
			mListViewAdapter.uptPbjkjAdapter(mArrayList, plList);
		}
		mListView.setEmptyView(findViewById(R.id.nullimg));
		dialog.cancel();
	}
	
	@Override
	public void click(View v) {
		// Adapter callback; redraws the list after a row changes.
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Ends both pull indicators and sets the refresh time label.
	 */
	private void onLoad() {
	    mListView.stopRefresh();
	    mListView.stopLoadMore();
	    mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Refresh restarts from page 1; the indicators stop as soon as the request is
            	// started, not when the reply arrives.
            	page="1";
            	init();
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
            	// Uses the page value that showResult already advanced.
            	init();
            	onLoad();
            }
        }, 2000);
	}
	
	private void showDialog() {
        // A new dialog is built on each call and stored in the field that showResult and the
        // handler cancel.
        dialog = new AlertDialog.Builder(BanJiKongJian.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.loading_kj);
        //设置窗口宽度为充满全屏，高度为包裹内容
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Dialog);
    }
}
