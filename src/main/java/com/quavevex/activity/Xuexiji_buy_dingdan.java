/*
 * Shows the user's orders as a paged list. init posts the login name and the page field to the
 * server on a worker thread, and a main-thread Handler passes the reply to showResult, which
 * appends the entries to list and advances page. Pull-to-refresh resets page to "1" so that
 * showResult starts a new list, while load-more keeps the current page value; both wait two
 * seconds before sending the request. ListViewAdapter draws each order row and opens the logistics
 * screen for orders that carry both tracking fields.
 */
package com.quavevex.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Xuexiji_buy_dingdan extends Activity implements XListView.IXListViewListener {
	/**
	 * Rows shown by the adapter; the list is replaced with a new one whenever page 1 loads and is
	 * appended to for later pages.
	 */
	private ArrayList<Map<String, Object>> list;
	private XListView dingdanlist;
	private Handler mHandler;
	private ListViewAdapter madapter;
	protected String result;
	/**
	 * Page number to request next; showResult sets it to the returned currentPage plus one, so
	 * currentPage 2 makes it "3".
	 */
	protected String page="1";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexiji_dingdan);
		dingdanlist = (XListView) findViewById(R.id.dingdanlist);
		
		dingdanlist.setPullLoadEnable(true);
		dingdanlist.setXListViewListener(this);
		// Plain Handler used only to delay refresh and load-more by two seconds.
		mHandler = new Handler();
		
		init();
	}
	/**
	 * Starts one request for the page held in page; the reply is handled later in showResult.
	 */
	private void init(){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			   if(msg.what==1){
				   try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			   }
			}
		};
		  new Thread(){
			public void run(){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_dingdan.this, "logininfo","userName"));
				map.put("page", page);
				try {
					result=HttpUrlConnection.doPost("app_queryallorder.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network error no message is sent, so list and page stay as they were.
					return;
				}
				Message msg=handler.obtainMessage();
			    msg.what=1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * The first reply must be for page "1", because only that case creates list before entries are
	 * added.
	 */
	public void showResult() throws JSONException{
		JSONObject jsonObject=new JSONObject(result);
		if("1".equals(page)){
			list=new ArrayList<Map<String, Object>>();
		}
		 page=String.valueOf(jsonObject.getInt("currentPage")+1);
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		if(jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
			Map<String,Object> map=new HashMap<String,Object>();
				map.put("id", jsonArray.getJSONObject(i).getString("id"));
				map.put("odrno", jsonArray.getJSONObject(i).getString("odrno"));
				map.put("date", jsonArray.getJSONObject(i).getString("date"));
				map.put("goodsname", jsonArray.getJSONObject(i).getString("goodsname"));
				map.put("price", jsonArray.getJSONObject(i).getString("price"));
				map.put("num", jsonArray.getJSONObject(i).getString("num"));
				map.put("money", jsonArray.getJSONObject(i).getString("money"));
				map.put("goodssx", jsonArray.getJSONObject(i).getString("goodssx"));
				map.put("kdcode", jsonArray.getJSONObject(i).getString("kdcode"));
				map.put("kddh", jsonArray.getJSONObject(i).getString("kddh"));
		        list.add(map);
		  }
			// Once the last page has arrived, load-more is turned off; the toast is skipped when
			// all orders fit on one page.
			if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
				dingdanlist.setPullLoadEnable(false);
				if(jsonObject.getInt("currentPage")>1){
					Toast.makeText(this, "数据全部加载完毕!", Toast.LENGTH_LONG).show();
				}
			}
		}
		// The adapter is created once and later given the current list, which after a refresh is a
		// new object.
		if (madapter==null){
			madapter = new ListViewAdapter(list,Xuexiji_buy_dingdan.this);
			dingdanlist.setAdapter(madapter);
		}else{
			madapter.upListViewAdapter(list);
		}
		// The list shows nullimg whenever the adapter has no rows.
		dingdanlist.setEmptyView(findViewById(R.id.nullimg));
	}
	private void onLoad() {
		dingdanlist.stopRefresh();
		dingdanlist.stopLoadMore();
		dingdanlist.setRefreshTime("刚刚");
	}

	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// init does not block, so onLoad stops the indicators right after the request
				// starts, before the reply arrives.
				page="1";
				init();
				onLoad();
				// Load-more is enabled again because a refresh restarts paging from page 1.
				dingdanlist.setPullLoadEnable(true);
			}
		}, 2000);
	}
	public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// page already holds the next number set by the previous showResult, so this
					// requests the following page.
					init();
					onLoad();
				}
			}, 2000);
	}
	public void Back(View v){
		finish();
	}
	public class ListViewAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, Object>> list;
		
		public ListViewAdapter(List<Map<String, Object>> list,Context context){
			this.context=context;
			this.list = list;
		}

		/**
		 * Takes the new list by reference and redraws the rows.
		 */
		public void upListViewAdapter(List<Map<String, Object>> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Row ids are list positions, not order ids.
			return position;   
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final int pstid=position;
			// Each row view is inflated once and its child views are cached in a ViewHolder on the
			// tag, so recycled rows reuse them.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView =LayoutInflater.from(context)
						.inflate(R.layout.activity_xuexiji_dingdan_item, null);
				holder.dingdancode = (TextView) convertView.findViewById(R.id.dingdancode);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
				holder.shangpinName = (TextView) convertView.findViewById(R.id.shangpinName);
				holder.shangpindanjia = (TextView) convertView.findViewById(R.id.shangpindanjia);
				holder.shangpinNumber = (TextView) convertView.findViewById(R.id.shangpinNumber);
				holder.shangpinzongjia = (TextView) convertView.findViewById(R.id.shangpinzongjia);
				holder.shangpinguige = (TextView) convertView.findViewById(R.id.shangpinguige);
				holder.chakanwuliu = (Button) convertView.findViewById(R.id.chakanwuliu);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(list!=null){
				if(holder.dingdancode!=null){
				holder.dingdancode.setText((String) list.get(position).get("odrno"));
				}
				if(holder.date!=null){
				holder.date.setText((String) list.get(position).get("date"));
				}
				if(holder.shangpinName!=null){
				holder.shangpinName.setText("商品名称："+"【"+(String) list.get(position).get("goodsname")+"】");
				}
				if(holder.shangpindanjia!=null){
				holder.shangpindanjia.setText((String) list.get(position).get("price"));
				}
				if(holder.shangpinNumber!=null){
				holder.shangpinNumber.setText((String) list.get(position).get("num"));
				}
				if(holder.shangpinzongjia!=null){
				holder.shangpinzongjia.setText((String) list.get(position).get("money"));
				}
				if(holder.shangpinguige!=null){
				holder.shangpinguige.setText((String) list.get(position).get("goodssx"));
				}
				// The logistics button is shown only when both tracking fields are present and
				// non-empty.
				if(list.get(position).get("kddh")!=null&&list.get(position).get("kdcode")!=null&&!"".equals(list.get(position).get("kdcode"))&&!"".equals(list.get(position).get("kddh"))){
					holder.chakanwuliu.setVisibility(View.VISIBLE);
				}else{
					holder.chakanwuliu.setVisibility(View.GONE);
				}
			}
			// The listener is set again on every bind, so a recycled row always opens the order at
			// its current position.
			holder.chakanwuliu.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
        	        Intent intent =new Intent(Xuexiji_buy_dingdan.this,Xuexiji_buy_wuliu.class);
        	        Bundle bundle =new Bundle();
        	        // The logistics screen receives the order's "id" under the key "oid".
        	        bundle.putString("oid",(String) list.get(pstid).get("id"));
        	        intent.putExtras(bundle);
        	        startActivity(intent);
				}
			});

			return convertView;
		}
	}
	class ViewHolder {

		TextView dingdancode; // 订单号
		public TextView date; // 时间
		public ImageView shopimg;
		TextView shangpinName;
		public TextView shangpindanjia;
		TextView shangpinNumber;
		TextView shangpinzongjia;
		TextView shangpinguige;
		Button chakanwuliu;
	}
}
