/*
 * Shows a paged list of activities for one class, each with sign-up counts, the names of who has
 * and has not signed up, and a cancel-registration button. onCreateView reads classCode and calls
 * initdata, which posts username, classCode and page on a worker thread and hands the response to
 * showResult on the main thread through a Handler. showResult parses the JSON, starts a new list
 * when page is "1", advances page to currentPage+1, and creates or refreshes the inner
 * ListViewAdapter. Pull-to-refresh sets page back to "1" before reloading, while load-more reuses
 * the advanced page; both wait two seconds first.
 */
package com.quavevex.TeaActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaTongzhiAdapter;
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

public class HuoDong_fragment3 extends Fragment implements TeaTongzhiAdapter.CallBack,XListView.IXListViewListener {
	

	private XListView mListView;
	/**
	 * Used only to delay onRefresh and onLoadMore; initdata makes its own Handler for responses.
	 */
	private Handler mHandler;
	/**
	 * Page number kept as a string because it is sent as a form value; "1" also tells showResult
	 * to start a new list.
	 */
	private String page="1";
	private View view;
	private ListViewAdapter mListViewAdapter;
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	/**
	 * Written by the worker thread in initdata and read by showResult on the main thread after the
	 * message arrives.
	 */
	private String result;
	/**
	 * Holds the reply to the last cancel request; its handler reads "0" as failure and "1" as
	 * success.
	 */
	private String qxresult;
	private String classCode;
	private String urlStr = "app_SJcyhd.i";
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_hdrb, container,false);
		// getArguments() must not be null here, so this fragment needs an arguments Bundle
		// carrying classCode.
		classCode=this.getArguments().getString("classCode");
		mListView = (XListView) view.findViewById(R.id.hdrb);
		// Load-more starts enabled; showResult turns it off once the last page has arrived.
		mListView.setPullLoadEnable(true);
		initdata();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		return view;
	}
	
	private void initdata(){
		// Created on the calling main thread, so handleMessage and showResult run where view
		// changes are allowed.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		// The POST runs off the main thread, and the result goes back through the handler instead
		// of touching views here.
		new Thread() {
			public void run() {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				map.put("classCode", classCode);
				map.put("page", page);
				try {
					result=HttpUrlConnection.doPost(urlStr,map);
				} catch (IOException e) {
					// A null result makes showResult show the empty view instead of parsing.
					result=null;
					e.printStackTrace();
				}
				// Sent whether or not the request succeeded, so showResult always runs once per
				// load.
				Message msg=handler.obtainMessage();
				msg.what=1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Rows gathered across pages; load-more appends to it and page "1" replaces it with a new
	 * list.
	 */
	private List<Map<String, Object>> list;
	public void showResult() throws JSONException{
		if (result == null || "".equals(result)) {
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		}else{
			JSONObject jsonObject=new JSONObject(result);
			// Must be checked before page is overwritten on the next line.
			if ("1".equals(page)) {
				list=new ArrayList<Map<String,Object>>();
			}
			// getInt()+1 is added before the string concatenation, so currentPage 2 gives page "3"
			// for the next load-more.
			page=jsonObject.getInt("currentPage")+1+"";
			// When allRow is 0, no rows are parsed and an existing adapter is handed the empty list.
			if (jsonObject.getInt("allRow")!=0) {
				// Each row must carry all eleven keys; a missing one makes getString throw, and
				// the rows added before it stay in list.
				JSONArray jsonArray=jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("name", jsonArray.getJSONObject(i).getString("name"));
					map.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));
					map.put("jzdate", jsonArray.getJSONObject(i).getString("jzdate"));
					map.put("hdid", jsonArray.getJSONObject(i).getString("hdid"));
					map.put("fqrname", jsonArray.getJSONObject(i).getString("fqrname"));
					map.put("banji", jsonArray.getJSONObject(i).getString("banji"));
					map.put("fbdate", jsonArray.getJSONObject(i).getString("fbdate"));
					map.put("bmnum", jsonArray.getJSONObject(i).getString("bmnum"));
					map.put("bmr", jsonArray.getJSONObject(i).getString("bmr"));
					map.put("wbmnum", jsonArray.getJSONObject(i).getString("wbmnum"));
					map.put("wbmr", jsonArray.getJSONObject(i).getString("wbmr"));
					list.add(map);
				}
				// Example: with totalPage 3 and currentPage 3, load-more is disabled; the toast
				// only appears when more than one page was loaded.
				if (jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")) {
					mListView.setPullLoadEnable(false);
					if (jsonObject.getInt("currentPage")!=1) {
						Toast.makeText(getActivity(), "数据全部加载完毕!", Toast.LENGTH_LONG).show();
					}
				}
				// The first load with rows creates the adapter; later loads hand it the list
				// through upthdAdapter.
				if (mListViewAdapter==null) {
					mListViewAdapter=new ListViewAdapter(list,getActivity(),this);
					mListView.setAdapter(mListViewAdapter);
					mListView.setEmptyView(view.findViewById(R.id.nullimg));
				}else{
					mListViewAdapter.upthdAdapter(list);
				}
			} else if (mListViewAdapter != null) {
				mListViewAdapter.upthdAdapter(list);
			}
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		}
	}

	@Override
	public void Click() {
		// Assumes a load with rows has already created mListViewAdapter.
		mListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Renders one activity per row and lets at most one row show its sign-up details, tracked by
	 * expandPosition.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context mContext;
		/**
		 * -1 means no row is expanded.
		 */
		private int expandPosition = -1;// 这个就是保存当前展开项的位置
		private Object callBack;

		public ListViewAdapter(List<Map<String, Object>> list, Context mContext,
				HuoDong_fragment3 fragment) {
			this.list = list;
			this.mContext = mContext;
			this.callBack = callBack;
		}
		 
		/**
		 * Expansion is reset because the old position may point to a different row in the new
		 * list.
		 */
		public void upthdAdapter(List<Map<String, Object>> list) {
			expandPosition = -1;
			this.list = list;
			notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wocanyu_item, null, false);
				holder.TextView1 = (TextView) convertView.findViewById(R.id.stuname);
				holder.TextView2 = (TextView) convertView.findViewById(R.id.stubanji);
				holder.TextView3 = (TextView) convertView.findViewById(R.id.time);
				holder.TextView4 = (TextView) convertView.findViewById(R.id.biaoti);
				holder.TextView5 = (TextView) convertView.findViewById(R.id.zhengwen);
				holder.TextView6 = (TextView) convertView.findViewById(R.id.jizhitime);
				holder.TextView7 = (TextView) convertView.findViewById(R.id.baomingnum);
				holder.TextView8 = (TextView) convertView.findViewById(R.id.wbaomingnum);
				holder.neirong=(LinearLayout) convertView.findViewById(R.id.bmxqk);
				holder.button1=(Button) convertView.findViewById(R.id.bmxq);
				holder.button2=(Button) convertView.findViewById(R.id.qxbm);
				holder.gridView = (GridView)convertView.findViewById(R.id.listview_item_gridview);
				holder.gridView2 = (GridView)convertView.findViewById(R.id.wlistview_item_gridview);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are cast to String because showResult stores every field with getString.
			if (list != null) {
				if (holder.TextView1 != null) {
					holder.TextView1.setText((String) list.get(position).get("fqrname"));
				}
				if (holder.TextView2 != null) {
					holder.TextView2.setText("（"+(String) list.get(position).get("banji")+"）");
				}
				if (holder.TextView3 != null) {
					holder.TextView3.setText((String) list.get(position).get("fbdate"));
				}
				if (holder.TextView4 != null) {
					holder.TextView4.setText((String) list.get(position).get("name"));
				}
				if (holder.TextView5 != null) {
					holder.TextView5.setText((String) list.get(position).get("neirong"));
				}
				if (holder.TextView6 != null) {
					holder.TextView6.setText("截止时间："+(String)list.get(position).get("jzdate"));
				}
				if (holder.TextView7 != null) {
					holder.TextView7.setText("已报名("+(String)list.get(position).get("bmnum")+")");
					// The count is compared as a string, so only the exact text "0" hides nothing
					// here.
					if (!list.get(position).get("bmnum").equals("0")) {
						holder.gridView.setVisibility(View.VISIBLE);
					}
				}
				if (holder.TextView8 != null) {
					holder.TextView8.setText("未报名("+(String)list.get(position).get("wbmnum")+")");
					if (!list.get(position).get("wbmnum").equals("0")) {
						holder.gridView2.setVisibility(View.VISIBLE);
					}
				}
				if (holder.neirong != null) {
					// Because expandPosition is a single int, expanding one row collapses any
					// other on the next redraw.
					if (expandPosition == position) {	//展开状态
						holder.neirong.setVisibility(View.VISIBLE);
					}else{
						holder.neirong.setVisibility(View.GONE);
					}
				}
				if (holder.button1 != null) {
					holder.button1.setText("报名详情");
					holder.button1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Example: with row 2 expanded, tapping row 2 sets -1 and collapses
							// it; tapping row 4 moves the expansion to row 4.
							if (expandPosition == position) {
								expandPosition =-1;
							} else {
								expandPosition = position;
							}
							notifyDataSetChanged();
						}
					});
				}
				
				if (holder.button2!=null) {
					holder.button2.setText("取消报名");
					holder.button2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The cancel request carries the user's name and the hdid of the row
							// whose button was tapped.
							final Map<String,Object> map=new HashMap<String, Object>();
							map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
							map.put("hdid", list.get(position).get("hdid"));
							final Handler handler=new Handler(){
								public void handleMessage(android.os.Message msg) {
									if (msg.what==1) {
										try {
											// A null qxresult throws here and is caught, giving
											// the connection-failure toast; replies other than "0"
											// or "1" show nothing.
											if(qxresult.equals("0")) {
												Toast.makeText(mContext, "取消失败！", Toast.LENGTH_LONG).show();
											}else if(qxresult.equals("1")) {
												Toast.makeText(mContext, "取消成功！", Toast.LENGTH_LONG).show();
												// The row is removed locally so the list shrinks
												// without another server load.
												list.remove(position);
												notifyDataSetChanged();
											}
										} catch (Exception e) {
											Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
										}
										
									}
								};
							};
							// The POST runs on a worker thread; the handler above was created on
							// the main thread and shows the outcome there.
							new Thread(){
								public void run() {
									try {
										qxresult=HttpUrlConnection.doPost("app_qjiao.i",map);
									} catch (IOException e) {
										qxresult=null;
										e.printStackTrace();
									}
									Message m=new Message();
									m.what=1;
									handler.sendMessage(m);
								};
							}.start();
						}
					});
				}
				if (holder.gridView != null) {
					holder.gridView.setVisibility(View.VISIBLE);
					// bmr is a comma-separated name list, e.g. "A,B,C" becomes three grid cells;
					// this reads the adapter's list, since the local list below is declared after
					// it.
					String[] str=list.get(position).get("bmr").toString().split(",");
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for(int i=0;i<str.length;i++){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("bmr",str[i] );
						list.add(map);
					}
					holder.gridView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.hdrb_item,
							new String[]{"bmr"},new int[]{R.id.name}));
				}
				if (holder.gridView2 != null) {
					holder.gridView2.setVisibility(View.VISIBLE);
					// Same as above for wbmr, the names of those not signed up, shown in the
					// second grid.
					String[] str=list.get(position).get("wbmr").toString().split(",");
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for(int i=0;i<str.length;i++){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("wbmr", str[i]);
						list.add(map);
					}
					holder.gridView2.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.hdrb_item,
							new String[]{"wbmr"},new int[]{R.id.name}));
				}
			}
			
			
			
			return convertView;
		}

		private class ViewHolder {
			public TextView TextView1;
			public TextView TextView2;
			public TextView TextView3;
			public TextView TextView4;
			public TextView TextView5;
			public TextView TextView6;
			public TextView TextView7;
			public TextView TextView8;
			public GridView gridView2;
			GridView gridView;
			public Button button1;
			public Button button2;
			public LinearLayout neirong;
		}
	}
	
	/**
	 * Stops both the pull-down and the load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after initdata starts its thread, so the indicators stop before the
		// response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page makes showResult start a new list, and load-more is turned back
				// on because the last page may have turned it off.
				page="1";
				initdata();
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
				// Requests the page that the previous showResult set, i.e. the one after the last
				// loaded.
				initdata();
				onLoad();
			}
		}, 2000);
		
	}
}
