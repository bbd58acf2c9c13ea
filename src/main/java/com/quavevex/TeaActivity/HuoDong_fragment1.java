/*
 * Shows a paged list of rows fetched by POST for the classCode in the fragment's arguments, and
 * lets the user join or cancel a row through its buttons. onCreateView calls initdata, which posts
 * username, classCode and page on a worker thread and hands the reply to showResult on the main
 * thread through a Handler. showResult parses the JSON, adds rows to the shared list, advances
 * page, and creates or updates the inner ListViewAdapter. Pull-to-refresh resets page to "1"
 * before fetching again, while load-more sends the page that showResult last stored. The join and
 * cancel buttons post on their own threads and call the list's startRefresh when the server
 * answers "1".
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

/**
 * Implements TeaTongzhiAdapter.CallBack so it can be passed to ListViewAdapter as its callBack,
 * and IXListViewListener so the XListView's refresh and load-more gestures reach onRefresh and
 * onLoadMore.
 */
public class HuoDong_fragment1 extends Fragment implements TeaTongzhiAdapter.CallBack,
		XListView.IXListViewListener {

	private View view;
	private XListView mListView;
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	private ListViewAdapter mListViewAdapter;
	/**
	 * Rows from every page loaded so far; showResult replaces it with a new list only when page is
	 * "1", so later pages are appended to the same instance the adapter holds.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Used only to delay the refresh and load-more runnables; initdata does not use it, so
	 * creating it after initdata in onCreateView is harmless.
	 */
	private Handler mHandler;
	private String urlStr = "app_Thuodonglist.i";
	private String result;
	/**
	 * Page number sent to the server, kept as a String; showResult sets it to the server's
	 * currentPage plus one after each parsed reply.
	 */
	private String page = "1";
	/**
	 * Reply of the join request, written by its worker thread and read by its Handler; wbmresult
	 * plays the same part for cancel.
	 */
	private String bmresult;
	private String wbmresult;
	private String classCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_hdrb, container, false);
		// getArguments() returns null when the fragment was created without arguments, and
		// getString would then throw, so callers must supply a Bundle holding classCode.
		classCode = this.getArguments().getString("classCode");
		mListView = (XListView) view.findViewById(R.id.hdrb);
		// Load-more starts enabled; showResult turns it off once the last page arrives and
		// onRefresh turns it back on.
		mListView.setPullLoadEnable(true);
		initdata();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		return view;
	}

	private void initdata() {
		// A new Handler is built on each call, bound to the calling thread's looper; initdata is
		// only called from onCreateView and from mHandler runnables, so showResult runs on the
		// main thread and may touch views.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					result = (String) msg.obj;
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						getActivity(), "logininfo", "userName"));
				map.put("classCode", classCode);
				map.put("page", page);
				String reply = null;
				try {
					reply = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is sent even when doPost throws, so showResult still runs; the reply
				// it carries is then null.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = reply;
				handler.sendMessage(msg);
			}
		}.start();

	}

	public void showResult() throws JSONException {
		// An empty or missing reply shows the empty-state image and leaves page, list and adapter
		// as they were.
		if (result == null || "".equals(result)) {
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		} else {
			// A reply that is not valid JSON throws here; the Handler only prints the stack trace,
			// so nothing on screen changes.
			JSONObject jsonObject = new JSONObject(result);
			// "1" means a first load or a refresh, so rows start over; any other page appends to
			// the existing list.
			if ("1".equals(page)) {
				list = new ArrayList<Map<String, Object>>();
			}
			// Set before allRow is checked, so page advances even when the reply holds no rows;
			// for example currentPage 2 stores "3" for the next load-more.
			page = (jsonObject.getInt("currentPage") + 1) + "";
			// With allRow 0 no rows are added; an existing adapter is still handed the list, so
			// after a refresh it shows the new empty list, and with no adapter yet only the empty
			// view remains.
			if (jsonObject.getInt("allRow") != 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// getString throws if any row lacks one of these keys; rows added before the
				// failure stay in list, but the adapter is not told of them.
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", jsonArray.getJSONObject(i).getString(
							"name"));
					map.put("neirong", jsonArray.getJSONObject(i).getString(
							"neirong"));
					map.put("jzdate", jsonArray.getJSONObject(i).getString(
							"jzdate"));
					map.put("hdid", jsonArray.getJSONObject(i).getString(
							"hdid"));
					map.put("fqrname", jsonArray.getJSONObject(i).getString(
							"fqrname"));
					map.put("banji", jsonArray.getJSONObject(i).getString(
							"banji"));
					map.put("fbdate", jsonArray.getJSONObject(i).getString(
							"fbdate"));
					map.put("bmnum", jsonArray.getJSONObject(i).getString(
							"bmnum"));
					map.put("bmr", jsonArray.getJSONObject(i).getString(
							"bmr"));
					map.put("wbmnum", jsonArray.getJSONObject(i).getString(
							"wbmnum"));
					map.put("wbmr", jsonArray.getJSONObject(i).getString(
							"wbmr"));
					map.put("isBm", jsonArray.getJSONObject(i).getString(
							"isBm"));
					list.add(map);
				}
				// Example: with totalPage 3, the reply for page 3 turns load-more off and shows
				// the "all loaded" toast; with a single page it is turned off without the toast.
				if (jsonObject.getInt("currentPage") == jsonObject
						.getInt("totalPage")) {
					mListView.setPullLoadEnable(false);
					if (jsonObject.getInt("currentPage") != 1) {
						Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
					}

				}
				// The first reply with rows creates the adapter with this fragment as its
				// callback; later replies pass the same list instance again.
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(list,
							getActivity(), this);
					mListView.setAdapter(mListViewAdapter);
				} else {
					mListViewAdapter.upthdAdapter(list);
				}
			} else if (mListViewAdapter != null) {
				mListViewAdapter.upthdAdapter(list);
			}
			mListView.setEmptyView(view.findViewById(R.id.nullimg));
		}
	}

	/**
	 * Renders each map built by showResult as a row. expandPosition holds the index of the single
	 * row whose detail panel (neirong) is open, or -1 for none.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		public TeaTongzhiAdapter.CallBack callBack;
		private List<Map<String, Object>> list;
		private int expandPosition = -1;

		public ListViewAdapter(List<Map<String, Object>> list,
				Context mContext, TeaTongzhiAdapter.CallBack callBack) {
			this.list = list;
			this.mContext = mContext;
			this.callBack = callBack;
		}

		/**
		 * Expansion is cleared because after a reload the same index may point at a different row.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled convertView already carries its ViewHolder in its tag, so the
			// findViewById lookups run only once per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_wocanyu_item, null, false);
				holder.TextView1 = (TextView) convertView
						.findViewById(R.id.stuname);
				holder.TextView2 = (TextView) convertView
						.findViewById(R.id.stubanji);
				holder.TextView3 = (TextView) convertView
						.findViewById(R.id.time);
				holder.TextView4 = (TextView) convertView
						.findViewById(R.id.biaoti);
				holder.TextView5 = (TextView) convertView
						.findViewById(R.id.zhengwen);
				holder.TextView6 = (TextView) convertView
						.findViewById(R.id.jizhitime);
				holder.TextView7 = (TextView) convertView
						.findViewById(R.id.baomingnum);
				holder.TextView8 = (TextView) convertView
						.findViewById(R.id.wbaomingnum);
				holder.neirong = (LinearLayout) convertView
						.findViewById(R.id.bmxqk);
				holder.button1 = (Button) convertView.findViewById(R.id.bmxq);
				holder.button2 = (Button) convertView.findViewById(R.id.qxbm);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.listview_item_gridview);
				holder.gridView2 = (GridView) convertView
						.findViewById(R.id.wlistview_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each view is checked for null because findViewById returns null when the inflated
			// layout lacks that id.
			if (list != null) {
				if (null != holder.TextView1) {
					holder.TextView1.setText(list.get(position).get("fqrname")
							.toString());
				}
				if (null != holder.TextView2) {
					holder.TextView2.setText("（" + list.get(position).get("banji")
							+ "）");
				}
				if (null != holder.TextView3) {
					holder.TextView3.setText(list.get(position).get("fbdate")
							.toString());
				}
				if (null != holder.TextView4) {
					holder.TextView4.setText(list.get(position).get("name")
							.toString());
				}
				if (null != holder.TextView5) {
					holder.TextView5.setText(list.get(position).get("neirong")
							.toString());
				}
				if (null != holder.TextView6) {
					holder.TextView6.setText("截止时间："
							+ list.get(position).get("jzdate").toString());
				}
				if (null != holder.TextView7) {
					holder.TextView7.setText("已报名("
							+ list.get(position).get("bmnum").toString() + ")");
					// The counts are stored as Strings, so the grid of names is hidden only when
					// the text is exactly "0".
					if(!list.get(position).get("bmnum").equals("0")){
						holder.gridView.setVisibility(View.VISIBLE);
					} else {
						holder.gridView.setVisibility(View.GONE);
					}
				}
				if (null != holder.TextView8) {
					holder.TextView8.setText("未报名("
							+ list.get(position).get("wbmnum").toString() + ")");
					if(!list.get(position).get("wbmnum").equals("0")){
						holder.gridView2.setVisibility(View.VISIBLE);
					} else {
						holder.gridView2.setVisibility(View.GONE);
					}
				}
				if (null != holder.neirong) {
					// Only the row at expandPosition shows its detail panel; every other row hides
					// it, including recycled views that were last used for the open row.
					if (expandPosition == position) {
						holder.neirong.setVisibility(View.VISIBLE);
					} else {
						holder.neirong.setVisibility(View.GONE);
					}
				}
				if (null != holder.button1) {
					holder.button1.setText("报名详情");
					holder.button1.setOnClickListener(new View.OnClickListener() {
						private boolean hideText = true;

						@Override
						public void onClick(View v) {
							// Tapping the open row closes it, and tapping any other row moves the
							// single expansion there; notifyDataSetChanged then redraws all
							// visible rows so the old one collapses.
							if (expandPosition == position) {
								expandPosition = -1;
							} else {
								expandPosition = position;
							}
							notifyDataSetChanged();
						}
					});
				}
				if (null != holder.button2) {
					// isBm "1" turns button2 into a join button and "2" into a cancel button, each
					// posting the row's hdid to its own endpoint.
					if (list.get(position).get("isBm").equals("1")) {
						holder.button2.setText("报名");
						holder.button2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Built when the button is tapped, so the request carries the hdid
								// of the row at this position in the list as it was when getView
								// bound the listener.
								final Map<String, Object> map = new HashMap<String, Object>();
								map.put("username", GinsengSharedPerferences.read(
										mContext, "logininfo", "userName"));
								map.put("hdid", list.get(position).get("hdid").toString());
								final Handler handler = new Handler() {
									public void handleMessage(android.os.Message msg) {
										if (msg.what == 1) {
											try {
												// bmresult is written by the worker thread before
												// the message is sent. If the request fails,
												// it is null, and the exception is reported as
												// a connection failure.
												if(bmresult.equals("0")){
													Toast.makeText(mContext,"报名失败！", Toast.LENGTH_LONG).show();
												}else if(bmresult.equals("1")){
													Toast.makeText(mContext,"报名成功！", Toast.LENGTH_LONG)
													.show();
													mListView.startRefresh();
												}
											} catch (Exception e) {
												Toast.makeText(mContext,"连接服务器失败！", Toast.LENGTH_LONG).show();
											}
										}
									};
								};
								new Thread() {
									public void run() {
										// Clearing first keeps a reply from an earlier tap from
										// being reported for this one.
										bmresult = null;
										try {
											bmresult = HttpUrlConnection.doPost("app_jiaoinh.i",
													map);
										} catch (IOException e) {
											e.printStackTrace();
										}
										Message msg2 = new Message();
										msg2.what = 1;
										handler.sendMessage(msg2);
									}
								}.start();
							}
						});
						
					}else if (list.get(position).get("isBm").equals("2")) {
						holder.button2.setText("取消报名");
						holder.button2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final Map<String, Object> map = new HashMap<String, Object>();
								map.put("username", GinsengSharedPerferences.read(
										mContext, "logininfo", "userName"));
								map.put("hdid", list.get(position).get("hdid").toString());
								final Handler handler = new Handler() {
									public void handleMessage(android.os.Message msg) {
										if (msg.what == 1) {
											try {
												// As with joining, a null reply makes equals throw
												// and shows the connection-failure toast; replies
												// other than "0" or "1" show nothing.
												if(wbmresult.equals("0")){
													Toast.makeText(mContext,"取消失败！", Toast.LENGTH_LONG).show();
												}else if(wbmresult.equals("1")){
													Toast.makeText(mContext,"取消成功！", Toast.LENGTH_LONG)
													.show();
													mListView.startRefresh();
												}
											} catch (Exception e) {
												Toast.makeText(mContext,"连接服务器失败！", Toast.LENGTH_LONG).show();
											}
										}
									};
								};
								new Thread() {
									public void run() {
										wbmresult = null;
										try {
											wbmresult = HttpUrlConnection.doPost("app_qjiao.i",
													map);
										} catch (IOException e) {
											e.printStackTrace();
										}
										Message msg2 = new Message();
										msg2.what = 1;
										handler.sendMessage(msg2);
									}
								}.start();
							}
						});
					}
				}
				if (null != holder.gridView) {
					String[] from = new String[] { "bmr" };
					int[] to = new int[] { R.id.name };
					// The names arrive as one comma-separated string and each piece becomes one
					// grid cell bound to R.id.name; "A,B" gives two cells, while an empty string
					// still yields one empty cell, since split returns a single empty element.
					String aString = list.get(position).get("bmr").toString();
					String[] bmr = aString.split(",");
					List<Map<String, Object>> gvlist = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < bmr.length; i++) {
						HashMap<String, Object> hash = new HashMap<String, Object>();
						hash.put("bmr", bmr[i]);
						gvlist.add(hash);
					}
					SimpleAdapter sim = new SimpleAdapter(getActivity(),
							gvlist, R.layout.hdrb_item, from, to);
					holder.gridView.setAdapter(sim);
				}
				if (null != holder.gridView2) {
					String[] from = new String[] { "wbmr" };
					int[] to = new int[] { R.id.name };
					String aString = list.get(position).get("wbmr").toString();
					String[] bmr = aString.split(",");
					List<Map<String, Object>> gvlist = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < bmr.length; i++) {
						HashMap<String, Object> hash = new HashMap<String, Object>();
						hash.put("wbmr", bmr[i]);
						gvlist.add(hash);
					}
					SimpleAdapter sim = new SimpleAdapter(getActivity(),
							gvlist, R.layout.hdrb_item, from, to);
					holder.gridView2.setAdapter(sim);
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
			public Button button1;
			public Button button2;
			public LinearLayout neirong;
			public GridView gridView;
			public GridView gridView2;
		}
	}

	@Override
	public void Click() {
		// Relies on mListViewAdapter, which exists only after showResult has received a reply with
		// rows.
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Called right after initdata starts the request, so the refresh and load-more indicators stop
	 * before the reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/** 刷新 **/
	@Override
	public void onRefresh() {
		// After a 2000 ms delay page is reset to "1" so showResult rebuilds the list from scratch;
		// load-more is re-enabled because the last loaded page may have turned it off.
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

	/** 加载 **/
	@Override
	public void onLoadMore() {
		// Uses the page value showResult stored, so each load-more asks for the page after the
		// last one parsed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}
}
