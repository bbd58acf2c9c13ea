/*
 * Shows a paged list of activities for one class. initdata starts a worker thread that posts the
 * username, classCode and page number to "app_SJfqhdList.i" and stores the response body in
 * result. A main-thread Handler then calls showResult, which parses the JSON into row maps for the
 * inner ListViewAdapter. The page and result fields are shared between these steps: page "1"
 * starts a fresh list, and each response sets page to the next page number. Pull-to-refresh,
 * load-more and activity result code 20 each re-run initdata.
 */
package com.quavevex.TeaActivity;

import android.content.Context;
import android.content.Intent;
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

public class HuoDong_fragment2 extends Fragment implements TeaTongzhiAdapter.CallBack,
		XListView.IXListViewListener {
	private XListView mListView;
	private View view;
	private ListViewAdapter mListViewAdapter;
	private List<Map<String, Object>> list;
	/**
	 * result holds the raw response body; the worker thread writes it and showResult reads it.
	 * page is the next page to request, kept as a string because it is sent as a form value.
	 */
	private String urlStr = "app_SJfqhdList.i", result, page = "1";
	private Handler mHandler;
	private int selectposition;
	private String classCode;
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_hdrb, container, false);
		// The fragment must be created with an arguments bundle; without one this line throws
		// before any view is set up.
		classCode = getArguments().getString("classCode");
		mListView = (XListView) view.findViewById(R.id.hdrb);
		// Load-more starts enabled; showResult turns it off once the last page has arrived.
		mListView.setPullLoadEnable(true);
		initdata();
		mListView.setXListViewListener(this);
		// mHandler is used only by the refresh and load-more callbacks, which fire after the user
		// acts on the list.
		mHandler = new Handler();
		return view;
	}

	private void initdata() {

		// The Handler is created on the calling thread, the main thread here, so showResult runs
		// where views may be touched. Each initdata call makes a new Handler and a new thread.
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
				}
			}
		};
		// Network I/O runs off the main thread. An IOException leaves result null, so showResult
		// shows only the empty view.
		Thread thread = new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo",
				"userName"));
				map.put("classCode", classCode);
				// page is read when the thread runs, so it uses whatever value refresh or
				// load-more set just before.
				map.put("page", page);
				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e1) {
					e1.printStackTrace();
					result = null;
				}

				// The message is sent whether or not the request failed; showResult decides what
				// to do.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public void showResult() throws JSONException {
		// A null or empty body changes neither list nor page, so a later load-more asks for the
		// same page again.
		if (result == null || "".equals(result)) {
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		} else {
			JSONObject jsonObject = new JSONObject(result);
			// A first-page request starts a new list and clears the adapter at once. Old rows
			// disappear even if this page returns none.
			if ("1".equals(page)) {
				list = new ArrayList<Map<String, Object>>();
				if (mListViewAdapter != null) {
					mListViewAdapter.upthdAdapter(list);
				}
			}
			// Computed before the allRow check, so every parsed response advances the page. For
			// example, currentPage 2 makes page "3".
			page = (jsonObject.getInt("currentPage")+1)+"";
			if (jsonObject.getInt("allRow") != 0) {
				/* 已有数据 */
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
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
					map.put("isBm", jsonArray.getJSONObject(i).getString("isBm"));
					list.add(map);
				}
				// On the last page load-more is switched off. The toast appears only when more
				// than one page was loaded, for example currentPage 3 of totalPage 3, not for a
				// single-page result.
				if (jsonObject.getInt("currentPage") == jsonObject
						.getInt("totalPage")) {
					mListView.setPullLoadEnable(false);
					if (jsonObject.getInt("currentPage") != 1)
						Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
				}
				// The first non-empty response creates the adapter; later ones hand it the same or
				// a new list.
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(list,getActivity(),this);
					mListView.setAdapter(mListViewAdapter);
				} else {
					mListViewAdapter.upthdAdapter(list);
				}
			}
			
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		}
	}

	@Override
	public void Click() {
		// Called back through TeaTongzhiAdapter.CallBack; it only redraws the rows.
		mListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds one row per activity. At most one row shows its expanded sign-up details at a time.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context mContext;
		private TeaTongzhiAdapter.CallBack callBack;
		/**
		 * Position of the row whose details panel is open; -1 means none.
		 */
		private int expandPosition = -1;

		public ListViewAdapter(List<Map<String, Object>> list, Context mContext,
				TeaTongzhiAdapter.CallBack callBack) {
			this.list = list;
			this.mContext = mContext;
			this.callBack = callBack;
		}

		public void upthdAdapter(List<Map<String, Object>> list) {
			// Reset because an old position would point at a different row in the new list.
			expandPosition = -1;
			this.list=list;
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

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row only when there is no recycled view, and caches its children in the
			// tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_wofaqi_listv, null);
				holder.TextView1 = (TextView) convertView
						.findViewById(R.id.stuname);// 发起人姓名
				holder.TextView2 = (TextView) convertView
						.findViewById(R.id.stubanji);// 发起人班级
				holder.TextView3 = (TextView) convertView
						.findViewById(R.id.time);// 时间
				holder.TextView4 = (TextView) convertView
						.findViewById(R.id.biaoti);// 标题
				holder.TextView5 = (TextView) convertView
						.findViewById(R.id.zhengwen);// 正文内容
				holder.TextView6 = (TextView) convertView.
						findViewById(R.id.jizhitime);// 截止日期
				holder.TextView7 = (TextView) convertView
						.findViewById(R.id.baomingnum);// 已报名
				holder.TextView8 = (TextView) convertView
						.findViewById(R.id.wbaomingnum);// 未报名
				holder.neirong = (LinearLayout) convertView
						.findViewById(R.id.bmxqk);
				holder.button1 = (Button) convertView.findViewById(R.id.bmxq);
				holder.button2 = (TextView) convertView.findViewById(R.id.zyhd);
				holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
				holder.gridView2=(GridView)convertView.findViewById(R.id.wlistview_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				if (holder.TextView1 != null) {
					holder.TextView1.setText((String) list.get(position).get(
							"fqrname"));
				}

				if (holder.TextView2 != null) {
					holder.TextView2.setText("（" + (String) list.get(position).get("banji") + "）");
				}
				if (holder.TextView3 != null) {
					holder.TextView3.setText((String) list.get(position).get(
							"fbdate"));
				}
				if (holder.TextView4 != null) {
					holder.TextView4.setText((String) list.get(position).get(
							"name"));
					}
				if (holder.TextView5 != null) {
					holder.TextView5.setText((String) list.get(position).get(
							"neirong"));
					}
				if (holder.TextView6 != null) {
					holder.TextView6.setText("截止时间："+(String) list.get(position).get(
							"jzdate"));
				}
				if (holder.TextView7 != null) {
					holder.TextView7.setText("已报名("
							+ (String) list.get(position).get("bmnum") + ")");
					// The names grid is hidden when the count string is exactly "0" and shown
					// otherwise.
					if (!list.get(position).get("bmnum").equals("0")) {
						holder.gridView.setVisibility(View.VISIBLE);
					} else {
						holder.gridView.setVisibility(View.GONE);
					}
				}
				if (holder.TextView8 != null) {
					holder.TextView8.setText("未报名("
							+ (String) list.get(position).get("wbmnum") + ")");
					if (!list.get(position).get("wbmnum").equals("0")) {
						holder.gridView2.setVisibility(View.VISIBLE);
					} else {
						holder.gridView2.setVisibility(View.GONE);
					}
					}
				if (holder.neirong != null) {
					// Every row is rebound on each redraw, so the panel state always follows
					// expandPosition.
					if (expandPosition == position) {
						holder.neirong.setVisibility(View.VISIBLE);
						
					} else {
						holder.neirong.setVisibility(View.GONE);
					}
				}
				if (holder.button1 != null) {
					holder.button1.setText("报名详情");
					// Toggles the row. Clicking the open row closes it; clicking another row opens
					// that one and closes the previous one. The listener is set on every bind, so
					// it captures the row's current position.
					holder.button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (expandPosition == position) {
								expandPosition = -1;
								
							} else {
								expandPosition = position;
								
							}
							notifyDataSetChanged();
						}
					});
				}
				
				if (holder.button2 != null) {
					
					holder.button2.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							// Opens HuoDong_zhuanyi for this activity with request code 1. Its
							// result comes back in onActivityResult, where code 20 triggers a
							// reload.
							Intent intent = new Intent(getActivity(), HuoDong_zhuanyi.class);
							intent.putExtra("hdid", list.get(position).get("hdid").toString());
							intent.putExtra("classCode", classCode);
							getActivity();
							startActivityForResult(intent, 1);
							selectposition = position;
						}});
				}
				if (holder.gridView!=null) {
					// bmr is a comma-separated list of names, one grid cell per name. "A,B" gives
					// two cells, and an empty string still splits into one blank cell.
					String bm=list.get(position).get("bmr").toString();
					   String[] bms=bm.split(",");
					   List<Map<String,Object>> bmItem= new ArrayList<Map<String,Object>>();
					   for (int i = 0; i < bms.length; i++) {
		                    HashMap<String, Object> option = new HashMap<String, Object>();
		                    option.put("bmr",bms[i]);  
		                    bmItem.add(option);
		                    }
					   // SimpleAdapter copies each map's "bmr" value into R.id.name of hdrb_item.
					   // A new adapter is built on every bind.
					   SimpleAdapter adapter=new SimpleAdapter(getActivity(),bmItem,R.layout.hdrb_item,new String[]{"bmr"},new int[]{R.id.name});
					   holder.gridView.setAdapter(adapter);
					  }
				if (holder.gridView2!=null) {
					   // Same as the signed-up grid, using the comma-separated wbmr names for the
					   // not-signed-up grid.
					   String wbm=list.get(position).get("wbmr").toString();
					   String[] wbms=wbm.split(",");
					   List<Map<String,Object>> wbmItem= new ArrayList<Map<String,Object>>();
					   for (int i = 0; i < wbms.length; i++) {
						   HashMap<String, Object> option = new HashMap<String, Object>();
						   option.put("wbmr",wbms[i]);  
						   wbmItem.add(option);
						 }
					   SimpleAdapter wbmAdapter=new SimpleAdapter(getActivity(),wbmItem,R.layout.hdrb_item,new String[]{"wbmr"},new int[]{R.id.name});
					   holder.gridView2.setAdapter(wbmAdapter);
				 }
				      
			 }
			return convertView;
			}

		private class ViewHolder {
			public TextView TextView1;//发起人姓名
			public TextView TextView2;//班级
			public TextView TextView3;//时间
			public TextView TextView4;//标题
			public TextView TextView5;//正文内容
			public TextView TextView6;//截止日期
			public TextView TextView7;//已报名
			public TextView TextView8;//未报名
			public LinearLayout neirong; 
			public Button button1;
			public TextView button2;
			public GridView gridView;
			public GridView gridView2;
					
		}
	}
	
	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh label to "刚刚".
	 * Callers run it right after starting initdata, so the indicators stop before the response
	 * arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}


	@Override
	public void onRefresh() {
		// After a 2000 ms delay on the main thread, goes back to page 1, reloads and re-enables
		// load-more, which a last page may have disabled.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				initdata();
				onLoad();
				mListView.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Requests the page value left by the last response. Because the list was not reset,
		// showResult appends the new rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 reloads the list from the first page with the returned classCode, and
		// data must then be non-null.
		if (resultCode == 20) {
			classCode = data.getStringExtra("classCode");
			page = "1";
			initdata();
		}
		// The superclass is called for every result, after any reload has started.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
