/*
 * Shows a paged list of activities the logged-in user takes part in, fetched by POST with the
 * stored user name, sid and page number. initdata runs the request on a worker thread and hands
 * the reply back through a Handler, where showResult parses the JSON, appends rows to the shared
 * list and advances page. Pull-to-refresh resets page to "1", which makes showResult start a new
 * list, while load-more reuses the already advanced page. The inner adapter renders each row,
 * keeps at most one detail panel expanded and posts a cancel request that removes the row when the
 * server answers "1".
 */
package com.quavevex.fragment;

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

public class WoCanYuFragment extends Fragment implements TeaTongzhiAdapter.CallBack, XListView.IXListViewListener {
	private String urlStr;
	/**
	 * Next page to request, kept as a string for the POST map; starts at "1" and is set by
	 * showResult to currentPage + 1.
	 */
	private String page;
	/**
	 * Written by the worker thread in initdata and read by the Handler on the thread that called
	 * initdata.
	 */
	private String result;
	private String bmresult;
	/**
	 * Reply of the most recent cancel request; shared by every row's cancel button in the adapter.
	 */
	private String wbmresult;
	/**
	 * Used only to delay refresh and load-more by 2000 ms.
	 */
	private Handler mHandler;
	private View view;
	private String sid;
	private XListView mListView;
	private List<Map<String, Object>> list; // 存放数据
	private ListViewAdapter mListViewAdapter; // listview 适配器

	public WoCanYuFragment() {
		super();
		urlStr = "app_SJcanyu.i";
		page = "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_hdrb, container, false);
		// The fragment must be created with a "sid" argument; an empty sid makes showResult only
		// show the empty view.
		sid = getArguments().getString("sid");
		mListView = (XListView) view.findViewById(R.id.hdrb);
		mListView.setPullLoadEnable(true);
		// The request is asynchronous, so the listener and mHandler set below are in place before
		// its reply is handled.
		initdata();
		// 下拉刷新，上拉更多插件类
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		return view;
	}

	// 请求数据
	private void initdata() {
		// The Handler binds to the looper of the thread calling initdata (onCreateView or an
		// mHandler runnable), so showResult runs there and may touch views.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && result != null) {
					try {
						showResult();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

		};
		// The request runs off the UI thread. Message 1 is sent even when doPost throws; result
		// is cleared first, so a failed request is not parsed.
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// User name comes from the "logininfo" preferences under the key "userName".
				map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				map.put("sid", sid);
				map.put("page", page);
				result = null;
				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException exception) {
					exception.printStackTrace();
				}
				Message m = handler.obtainMessage();
				m.what = 1;
				handler.sendMessage(m);
			}

		}.start();

	}

	public void showResult() throws JSONException {
		// A malformed reply throws JSONException here, before any list change; the Handler catches
		// it and the list stays as it was.
		JSONObject jsonObject = new JSONObject(result);
		if (sid.equals("")) {
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		} else {
			// Page "1" means a first load or refresh: a new list replaces the old one and an
			// existing adapter is pointed at it, so stale rows disappear before new ones arrive.
			if ("1".equals(page)) {// 第一次请求，创建ArrayList
				list = new ArrayList<Map<String, Object>>();
				if (mListViewAdapter != null) {
					mListViewAdapter.upthdAdapter(list);
				}
			}
			// For example currentPage 3 makes the next request ask for page "4".
			page = new StringBuilder(String.valueOf(jsonObject.getInt("currentPage") + 1)).toString();

			// With allRow 0 no rows are added, the adapter is not created and only the empty view
			// shows.
			if (!(jsonObject.getInt("allRow") == 0)) {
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
					map.put("touxiang", jsonArray.getJSONObject(i).getString("touxiang"));
					map.put("baoming", jsonArray.getJSONObject(i).getString("baoming"));
					list.add(map);
				}

				// On the last page load-more is switched off; the toast is skipped when everything
				// fit on page 1.
				if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
					// 数据加载完了，不设置可加载
					mListView.setPullLoadEnable(false);
					if (jsonObject.getInt("currentPage") != 1) {
						Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
					}
				}
				// The adapter holds the same list object, so later appends show after
				// upthdAdapter, which also collapses any expanded row.
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(list, getActivity(), this);
					mListView.setAdapter(mListViewAdapter);
				} else {

					mListViewAdapter.upthdAdapter(list);
				}
			}

		}

		mListView.setEmptyView(view.findViewById(R.id.nullimg));

	}

	// 回调通知适配器刷新数据
	@Override
	public void Click() {
		// Called through the CallBack interface to redraw rows after the shared list changes.
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();// 停止刷新
		mListView.stopLoadMore();// 停止加载
		mListView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// Indicators stop right after the request starts, not when its reply arrives; load-more is
		// re-enabled because a new page set begins.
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
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page already points past the last loaded page, so this fetches the following
				// one.
				initdata();
				onLoad();
			}
		}, 2000);

	}

	// ListView填入指定数据的适配器
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Position of the one row whose detail panel is open; -1 means none.
		 */
		private int expandPosition = -1;
		private List<Map<String, Object>> list;
		private Context mContext;
		private TeaTongzhiAdapter.CallBack callBack;

		public ListViewAdapter(List<Map<String, Object>> list, Context context, TeaTongzhiAdapter.CallBack callBack) {
			super();
			this.list = list;
			this.mContext = context;
			this.callBack = callBack;
		}

		/**
		 * Swaps in a new list and collapses every row, since old positions no longer match.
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
			// Ids are positions, so they shift when a row is cancelled and removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
				holder.neirong = (LinearLayout) convertView.findViewById(R.id.bmxqk);
				holder.button1 = (Button) convertView.findViewById(R.id.bmxq);
				holder.button2 = (Button) convertView.findViewById(R.id.qxbm);
				holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
				holder.gridView2 = (GridView) convertView.findViewById(R.id.wlistview_item_gridview);
				// The holder is stored on the row view so recycled rows skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				if (holder.TextView1 != null) {
					holder.TextView1.setText((String) list.get(position).get("fqrname")); // 姓名
				}
				// 适配班级
				if (holder.TextView2 != null) {
					holder.TextView2.setText(
							"（" + (String) list.get(position).get("banji") + "）");
				}
				// 适配发布时间
				if (holder.TextView3 != null) {
					holder.TextView3.setText((String) list.get(position).get("fbdate"));
				}
				// 适配标题
				if (holder.TextView4 != null) {
					holder.TextView4.setText((String) list.get(position).get("name"));
				}
				// 适配正文
				if (holder.TextView5 != null) {
					holder.TextView5.setText((String) list.get(position).get("neirong"));
				}
				// 适配截止时间

				if (holder.TextView6 != null) {
					holder.TextView6.setText("截止时间：" + (String) list.get(position).get("jzdate"));
				}
				// 报名人数
				if (holder.TextView7 != null) {
					holder.TextView7.setText("已报名(" + (String) list.get(position).get("bmnum") + ")");
					// The sign-up grid shows only when the count string is not exactly "0".
					if (!list.get(position).get("bmnum").equals("0")) {
						holder.gridView.setVisibility(View.VISIBLE);
					} else {
						holder.gridView.setVisibility(View.GONE);
					}
				}
				// 未报名人数隐藏
				holder.TextView8.setVisibility(View.GONE);
				if (holder.neirong != null) {
					if (expandPosition == position) {
						holder.neirong.setVisibility(View.VISIBLE);
					} else {
						holder.neirong.setVisibility(View.GONE);
					}
				}
				if (holder.button1 != null) {
					holder.button1.setText("报名详情");
					holder.button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggle: tapping the open row closes it; tapping another moves the
							// panel, e.g. expandPosition 2 and a tap on row 5 gives 5.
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
					holder.button2.setText("取消报名");
					holder.button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// "0" shows failure, "1" removes the row at the captured position and
							// redraws; any other reply does nothing.
							final Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 1) {
										try {
											// If the request threw, wbmresult is still null,
											// equals throws NullPointerException and the catch
											// shows the connection failure toast.
											if (wbmresult.equals("0")) {
												Toast.makeText(mContext, "取消失败！", Toast.LENGTH_LONG).show();
											} else if (wbmresult.equals("1")) {
												Toast.makeText(mContext, "取消成功！", Toast.LENGTH_LONG).show();
												list.remove(position);
												notifyDataSetChanged();
											}
										} catch (Exception e) {
											Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
										}
									}
								}
							};
							new Thread() {
								@Override
								public void run() {
									Map<String, Object> map = new HashMap<String, Object>();

									map.put("sid", sid);
									// position was captured when this row was bound, so the hdid
									// sent is that row's activity id.
									map.put("hdid", list.get(position).get("hdid").toString());
									wbmresult = null;
									try {
										wbmresult = HttpUrlConnection.doPost("app_quxiaobaoming.i", map);
									} catch (IOException e1) {
										e1.printStackTrace();
									}

									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								}

							}.start();
						}
					});
				}

				// gridView报名
				if (holder.gridView != null) {
					// "baoming" holds comma-separated names, one grid cell each: "a,b" gives two
					// cells, and an empty string gives one empty cell.
					String[] bmr = list.get(position).get("baoming").toString().split(",");
					List<Map<String, Object>> bmItem = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < bmr.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("baoming", bmr[i]);
						bmItem.add(map);
					}
					// A new SimpleAdapter is built on every bind, mapping each name to R.id.name
					// in hdrb_item.
					SimpleAdapter sim_adapter = new SimpleAdapter(getActivity(), bmItem, // 数据源
							R.layout.hdrb_item, // xml实现 -->每一行
							new String[] { "baoming" }, // 数据中对应的键
							new int[] { R.id.name }); // 每一行布局中对应控件的ID
					holder.gridView.setAdapter(sim_adapter);

					// Returns the same view as the final return; it only ends binding once the
					// grid is filled.
					return convertView;
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout neirong;
			public TextView TextView1;
			public TextView TextView2;
			public TextView TextView3;
			public TextView TextView4;
			public TextView TextView5;
			public TextView TextView6;
			public TextView TextView7;
			public TextView TextView8;
			public Button button1;
			public Button button2;
			GridView gridView;
			public GridView gridView2;

		}

	}
}
