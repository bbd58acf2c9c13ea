/*
 * Shows a teacher's leave records in a paged pull-to-refresh list and lets the user review a
 * record or open it for editing. qingjiaRecord posts the login name and the page number on a
 * worker thread, and showresult then parses the reply on the main thread into the static list.
 * showresult either starts a new list or appends to it, advances page, and hands the list to
 * QingjiaAdapter. The adapter draws each row and decides which row actions to show. Its review
 * dialog posts a new state through shenhe, and its edit action opens Tea_LeaveRecordXiuGai.
 */
package com.quavevex.TeaActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 请假记录查看 */
public class Tea_LeaveRecord extends Fragment implements XListView.IXListViewListener{

	/**
	 * Shared by every instance of this fragment. showresult replaces it when page is "1" and
	 * appends to it otherwise; the adapter renders it.
	 */
	public static List<Map<String, Object>> list;
	private XListView listview;
	private QingjiaAdapter qingjiaAdapter;
	private Handler mHandler;
	/**
	 * The next page to request, kept as a string because it is posted as-is. It starts at "1",
	 * showresult sets it to the server's currentPage + 1, and onRefresh resets it.
	 */
	private String page = "1";
	private String UrlStr = "app_queryqingjia.i";
	/**
	 * Raw reply body, written by the worker thread and read by showresult only after the handler
	 * message arrives.
	 */
	private String res;
	private String dbmenu;

	/** The framework re-creates the fragment with this one (rotation, restore); dbmenu comes back from the arguments. */
	public Tea_LeaveRecord() {
	}

	/**
	 * Puts dbmenu into the arguments so that onCreateView can restore it after the framework
	 * re-creates the fragment with the no-arg constructor.
	 */
	public Tea_LeaveRecord(String dbmenu) {
		super();
		this.dbmenu= dbmenu;
		setArguments(new Bundle());
		getArguments().putString("dbmenu", dbmenu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbmenu = getArguments().getString("dbmenu");
		View view = inflater.inflate(R.layout.tea_qingjiarecord, container,
				false);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setEmptyView(view.findViewById(android.R.id.empty));
		listview.setPullLoadEnable(true);
		qingjiaRecord();
		listview.setXListViewListener(this);
		mHandler = new Handler();
		return view;
	}

	/**
	 * The handler is built on the calling (main) thread, so showresult runs there. The message is
	 * sent only when doPost did not throw.
	 */
	private void qingjiaRecord() {

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// A malformed reply is only logged, with no toast.
				if (msg.what == 1) {
					try {
						showresult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						getActivity(), "logininfo", "userName"));
				map.put("page", page);
				try {
					res = HttpUrlConnection.doPost(UrlStr, map);
				} catch (Exception e) {
					e.printStackTrace();
					// No message is sent on failure, so page and the list stay as they were.
					return;
				}
				Message message = new Message();

				message.what = 1;
				handler.sendMessage(message);
			}
		}.start();

	}

	private void showresult() throws JSONException {
		JSONObject jsonObject = new JSONObject(res);

		// A first-page request starts a fresh list, so a refresh drops the old rows; any other
		// page appends to the existing rows.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		// Set before the rows are read: a reply with currentPage 2 makes the next request ask for
		// "3".
		page = (jsonObject.getInt("currentPage") + 1) + "";
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonArray.getJSONObject(i).getString("name"));
			map.put("sqdate", jsonArray.getJSONObject(i).getString("sqdate"));
			// The server's qjdate and jsdate are stored as "starttime" and "endtime"; the adapter
			// and the edit screen read these keys. getString throws JSONException if any key is
			// absent.
			map.put("starttime", jsonArray.getJSONObject(i).getString("qjdate"));
			map.put("endtime", jsonArray.getJSONObject(i).getString("jsdate"));
			map.put("num", jsonArray.getJSONObject(i).getString("num"));
			map.put("reson", jsonArray.getJSONObject(i).getString("reson"));
			map.put("shr", jsonArray.getJSONObject(i).getString("shr"));
			map.put("state", jsonArray.getJSONObject(i).getString("state"));
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("isMe", jsonArray.getJSONObject(i).getString("isMe"));
			list.add(map);
		}
		// With totalPage 3, loading page 3 turns off pull-to-load and shows the toast. A
		// single-page result (1 of 1) only turns off pull-to-load.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			listview.setPullLoadEnable(false);
			if (jsonObject.getInt("currentPage") != 1) {
				Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
			}
		}
		// The adapter is built once; later pages only pass the current list reference and refresh
		// it.
		if (qingjiaAdapter == null) {
			qingjiaAdapter = new QingjiaAdapter(list, getActivity(), dbmenu);
			listview.setAdapter(qingjiaAdapter);
		} else {
			qingjiaAdapter.upthdAdapter(list);
		}
	}

	/**
	 * Binds leave rows to tea_qingjiarecord_item views, using the dbmenu value and the row's isMe
	 * and state to choose between the audit and xiugai actions.
	 */
	public class QingjiaAdapter extends BaseAdapter {
		/**
		 * Reply to the latest shenhe post; null when the post threw.
		 */
		private String result;
		/**
		 * Its own reference, which upthdAdapter swaps when showresult has built a new list.
		 */
		private List<Map<String, Object>> list;
		private Context mContext;
		private String dbmenu;

		public QingjiaAdapter(List<Map<String, Object>> list, Context mContext,
				String dbmenu) {
			this.list = list;
			this.mContext = mContext;
			this.dbmenu = dbmenu;
		}

		public void upthdAdapter(List<Map<String, Object>> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * init is the row position, declared final so the click listeners can capture it; a
		 * recycled convertView reuses the ViewHolder stored in its tag.
		 */
		public View getView(final int init, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int position = init;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tea_qingjiarecord_item, null, false);
				holder.shenqingren = (TextView) convertView
						.findViewById(R.id.shenqingren);
				holder.sqdate = (TextView) convertView.findViewById(R.id.sqdate);
				holder.starttime = (TextView) convertView
						.findViewById(R.id.starttime);
				holder.endtime = (TextView) convertView
						.findViewById(R.id.endtime);
				holder.qingjiatianshu = (TextView) convertView
						.findViewById(R.id.qingjiatianshu);
				holder.qingjiayuanyin = (TextView) convertView
						.findViewById(R.id.qingjiayuanyin);
				holder.shenheren = (TextView) convertView
						.findViewById(R.id.shenheren);
				holder.shenhezhuangtai = (TextView) convertView
						.findViewById(R.id.shenhezhuangtai);
				holder.xiugai = (TextView) convertView.findViewById(R.id.xiugai);
				holder.audit = (TextView) convertView.findViewById(R.id.audit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				// Each text is set only if its view was found in the row layout.
				if (holder.shenqingren != null) {
					holder.shenqingren.setText((String) list.get(position).get(
							"name"));
				}
				if (holder.sqdate != null) {
					holder.sqdate.setText((String) list.get(position).get(
							"sqdate"));
				}
				if (holder.starttime != null) {
					holder.starttime.setText((String) list.get(position).get(
							"starttime"));
				}
				if (holder.endtime != null) {
					holder.endtime.setText((String) list.get(position).get(
							"endtime"));
				}
				if (holder.qingjiatianshu != null) {
					holder.qingjiatianshu.setText((String) list.get(position)
							.get("num"));
				}
				if (holder.qingjiayuanyin != null) {
					holder.qingjiayuanyin.setText((String) list.get(position)
							.get("reson"));
				}
				if (holder.shenhezhuangtai != null) {
					holder.shenhezhuangtai.setText((String) list.get(position)
							.get("state"));
				}
				if (holder.shenheren != null) {
					holder.shenheren
							.setText((String) list.get(position).get("shr"));
				}
			}

			// dbmenu sets the default for audit. A row with isMe "0" shows audit unless its state
			// is "已审核", and always hides xiugai. A row with isMe "1" hides both. Any other isMe
			// value keeps the dbmenu default and shows xiugai.
			if (list != null) {
				if (dbmenu.equals("1")) {
					holder.audit.setVisibility(View.GONE);
				} else if (dbmenu.equals("2")) {
					holder.audit.setVisibility(View.VISIBLE);
				}
				// Reset on every bind because a recycled row view keeps the visibility it was last
				// given.
				holder.xiugai.setVisibility(View.VISIBLE);
				if (list.get(position).get("isMe").toString().trim()
						.equals("0")) {
					// state is compared exactly as received, unlike isMe, which is trimmed first.
					if (list.get(position).get("state").equals("已审核")) {
						holder.audit.setVisibility(View.GONE);
					} else {
						holder.audit.setVisibility(View.VISIBLE);
					}
					holder.xiugai.setVisibility(View.GONE);
				} else if (list.get(position).get("isMe").toString().trim()
						.equals("1")) {
					holder.xiugai.setVisibility(View.GONE);
					holder.audit.setVisibility(View.GONE);
				}

				if (holder.audit != null) {
					// The listener is replaced on every bind, so a recycled view acts on the row
					// it currently shows.
					holder.audit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							@SuppressWarnings("deprecation")
							final AlertDialog shenhe = new AlertDialog.Builder(
									mContext).create();
							shenhe.show();
							Window window = shenhe.getWindow();
							window.setContentView(R.layout.qingjia_shenhe);
							window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口的宽高
							window.setWindowAnimations(R.style.Dialog);
							Button jibie_ok = (Button) window
									.findViewById(R.id.teajibie_ok);
							jibie_ok.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The confirm button sends state "0" and the cancel button
									// sends "1"; either choice closes the dialog straight away,
									// and the result arrives later as a toast.
									shenhe("0", init);
									shenhe.cancel();
								}
							});
							Button jibie_cencel = (Button) window
									.findViewById(R.id.teajibie_cancel);
							jibie_cencel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									shenhe("1", init);
									shenhe.cancel();
								}
							});

						}
					});
				}
				if (holder.xiugai != null) {
					holder.xiugai.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the row's values trimmed; the edit screen prefills from id,
							// starttime, num and reson.
							Intent intent = new Intent(mContext,
									Tea_LeaveRecordXiuGai.class);
							Bundle bundle = new Bundle();
							bundle.putString(
									"id",
									list.get(position).get("id").toString()
											.trim());
							bundle.putString(
									"sqdate",
									list.get(position).get("sqdate")
											.toString().trim());
							bundle.putString(
									"starttime",
									list.get(position).get("starttime")
											.toString().trim());
							bundle.putString(
									"endtime",
									list.get(position).get("endtime").toString()
											.trim());
							bundle.putString(
									"num",
									list.get(position).get("num").toString()
											.trim());
							bundle.putString(
									"reson",
									list.get(position).get("reson").toString()
											.trim());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}

			}
			return convertView;
		}

		/**
		 * Posts the login name, the record id under both "id" and "qingjia.id", and the chosen
		 * state to urlstr. The reply is handled on the thread that built the handler.
		 */
		private void shenhe(String state, int position) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("username", GinsengSharedPerferences.read(mContext,
					"logininfo", "userName"));
			map2.put("id", list.get(position).get("id").toString());
			map2.put("qingjia.id", list.get(position).get("id").toString());
			map2.put("qingjia.state", state);
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {

					if (msg.what == 1) {
						try {
							// Reply "1" shows success and restarts the list refresh; "0" or "2"
							// shows failure; any other value shows nothing.
							if ((!result.equals("0")) && (!result.equals("2"))) {
								if (result.equals("1")) {
									Toast.makeText(mContext, "审核完成！", Toast.LENGTH_LONG)
											.show();
									listview.startRefresh();
								}
							} else {
								Toast.makeText(mContext, "审核失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					try {
						result = HttpUrlConnection.doPost(urlstr, map2);
					} catch (Exception e) {
						// A null result makes the handler's equals call throw, which shows the
						// connection-failure toast.
						result = null;
					}
					Message m = new Message();

					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
		}

		private class ViewHolder {
			public TextView shenqingren;
			public TextView sqdate;
			public TextView starttime;
			public TextView endtime;
			public TextView qingjiatianshu;
			public TextView qingjiayuanyin;
			public TextView shenheren;
			public TextView shenhezhuangtai;
			public TextView xiugai;
			public TextView audit;
		};

		private String urlstr = "app_shqingjia.i";
	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the label for the last refresh
	 * time.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs 2000 ms after the pull. Resetting page to "1" makes showresult replace the list.
		// onLoad runs as soon as the request starts, not when the reply arrives. Pull-to-load is
		// turned back on in case the last page had turned it off.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				qingjiaRecord();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests whatever page showresult last stored, which is the page after the one
				// most recently loaded.
				qingjiaRecord();
				onLoad();
			}
		}, 2000);

	}
}
