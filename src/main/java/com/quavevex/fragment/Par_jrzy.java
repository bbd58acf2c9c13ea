/*
 * Shows a paged, pull-to-refresh list of homework entries for the user named in the fragment's
 * "susername" argument. init posts the username and a page number from a worker thread. The reply
 * comes back through a main-thread Handler to showResult, which parses the JSON, fills list and
 * hands list to ListAdapter. The page field carries the next page to ask for between calls:
 * onRefresh resets it to "1" so the list starts over, while onLoadMore reuses it. requestId lets
 * only the newest request's reply reach showResult.
 */
package com.quavevex.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.Par_zybg;
import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaZuoyePhotoAdapter;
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

public class Par_jrzy extends Fragment implements XListView.IXListViewListener {
	private XListView listview;
	private ListAdapter listItemAdapter;
	private String susername;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Holds the next page to request, as a string; the value "1" also tells showResult to start a
	 * new list instead of appending.
	 */
	protected String page = "1";
	private String result;
	private Integer allrow;
	private View view;
	private Handler mHandler;
	/**
	 * Each init call increments this counter, and a reply is applied only if the id it captured
	 * still matches, so an earlier, slower reply is dropped.
	 */
	private int requestId;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.par_jrzy, container, false);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();

		// Requires the fragment to be created with an arguments Bundle that holds "susername"; it
		// must be read before init starts the first request.
		susername = getArguments().getString("susername");
		init();

		return view;
	}

	private void init() {
		// The id and page are captured now, so the worker and the reply handler keep this call's
		// values even if refresh or load-more changes page or starts another request in the
		// meantime.
		final int id = ++requestId;
		final String reqPage = page;
		// The Handler binds to the looper of the thread that calls init, which is the main thread
		// both from onCreateView and from mHandler's posted runnables, so showResult touches views
		// on the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// If init ran again before this reply arrived, requestId has moved on and this
					// reply is ignored.
					if (id != requestId)
						return;
					result = (String) msg.obj;
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		new Thread() {
			@SuppressWarnings({})
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("username", susername);
				map.put("page", reqPage);
				String res;

				try {
					// On IOException the thread ends without sending a message, so list, page and
					// the screen stay as they were.
					res = HttpUrlConnection.doPost(
							"app_pPGetChildren1.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// This is sent only when the request returned, and it carries that reply.
				Message m = new Message();
				m.what = 1;
				m.obj = res;
				handler.sendMessage(m);
			}
		}.start();

	}

	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// A page of "1" means a first load or a refresh, so earlier rows are dropped; any other
		// page appends to the existing list.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		// The next page comes from the server's currentPage, not from the page that was sent: a
		// reply with currentPage 2 sets page to "3".
		page = (jsonObject.getInt("currentPage") + 1) + "";
		allrow = jsonObject.getInt("allRow");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		// An empty list array skips the last-page check, so pull-to-load stays enabled.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each field is read with getString, so a missing key throws JSONException; rows
				// added before that stay in list but never reach the adapter.
				map.put("title", jsonArray.getJSONObject(i).getString("title"));
				map.put("neirong", jsonArray.getJSONObject(i)
						.getString("neirong"));
				map.put("date", jsonArray.getJSONObject(i).getString("date"));
				map.put("tname", jsonArray.getJSONObject(i).getString("tname"));
				map.put("photo", jsonArray.getJSONObject(i).getString("photo"));
				map.put("type", jsonArray.getJSONObject(i).getString("type"));
				map.put("zid", jsonArray.getJSONObject(i).getString("zid"));
				map.put("wch", jsonArray.getJSONObject(i).getString("wch"));
				list.add(map);
			}
			// On the last page, pull-to-load is switched off until onRefresh turns it back on.
			if (jsonObject.getInt("currentPage") == jsonObject
					.getInt("totalPage")) {
				listview.setPullLoadEnable(false);
				// The notice is skipped on the first page. If the fragment is detached, returning
				// here also skips the adapter update.
				if (jsonObject.getInt("currentPage") != 1) {
					if (getActivity() == null)
						return;
					Toast.makeText(getActivity(), "数据全部加载完!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
		// The adapter is created once and then given the current list, because a refresh replaces
		// list with a new object.
		if (listItemAdapter == null)
		{
			listItemAdapter = new ListAdapter(list, getActivity());
			listview.setAdapter(listItemAdapter);
		}
		else
		{
			listItemAdapter.updateView(list);
		}
		// The list view shows this image when the adapter has no rows, such as after an empty
		// first page.
		listview.setEmptyView(view.findViewById(R.id.nullimg));
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, resets page so the reply rebuilds the list;
		// onLoad runs right after init starts the request, so the indicators stop before the reply
		// arrives.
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

	@Override
	public void onLoadMore() {
		// Uses the same delay as refresh but keeps page, so init asks for the page that the last
		// reply set.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Adapter over the row maps that showResult builds; updateView swaps in the list reference it
	 * is given and redraws.
	 */
	public class ListAdapter extends BaseAdapter {
		private List<Map<String, Object>> mList;
		private Context mContext;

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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder only
			// when no view is passed in.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.par_zyitem, null, false);
				holder.title = (TextView) view.findViewById(R.id.textView1);
				holder.neirong = (TextView) view.findViewById(R.id.textView2);
				holder.tname = (TextView) view.findViewById(R.id.textView3);
				holder.date = (TextView) view.findViewById(R.id.textView4);
				holder.zybg = (Button) view.findViewById(R.id.zybg);
				holder.gridView = (GridView) view.findViewById(R.id.zy_gridview);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (mList != null) {
				holder.title.setText(mList.get(position).get("title")
						.toString());
				holder.neirong.setText(mList.get(position).get("neirong")
						.toString());
				holder.tname.setText(mList.get(position).get("tname").toString());
				holder.date.setText(mList.get(position).get("date").toString());

				// Rows of type "1" show the report button and no photo grid. wch "0" shows the
				// not-finished label and clears the listener, so a recycled row cannot open a
				// report. wch "1" opens Par_zybg with the row's zid. Any other wch value leaves
				// the text and listener the recycled view had before.
				if ("1".equals(list.get(position).get("type").toString())) {
					holder.zybg.setVisibility(View.VISIBLE);
					if ("0".equals(mList.get(position).get("wch").toString())) {
						holder.zybg.setText("还未完成");
						holder.zybg.setOnClickListener(null);
					} else if ("1".equals(mList.get(position).get("wch")
							.toString())) {
						holder.zybg.setText("作业报告");
						holder.zybg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										Par_zybg.class);
								intent.putExtra("zid", list.get(position)
										.get("zid").toString());
								startActivity(intent);
							}
						});
					}
				} else {
					holder.zybg.setVisibility(View.GONE);
				}

				// Example: a photo value of "a.jpg,b.jpg" becomes {"zuoye/a.jpg", "zuoye/b.jpg"}
				// for the grid, while a blank value hides the grid.
				if (list.get(position).get("photo").toString().trim().equals("")
						|| "1".equals(list.get(position).get("type").toString())) {
					holder.gridView.setVisibility(View.GONE);
				} else {
					String[] pic = list.get(position).get("photo").toString()
							.split(",");
					for (int i = 0; i < pic.length; i++) {
						pic[i] = "zuoye/" + pic[i];
					}
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new TeaZuoyePhotoAdapter(mContext, 0, pic,
									holder.gridView));
					// Tags the grid with this row's map.
					holder.gridView.setTag(getItem(position));
				}
			}
			return view;
		}

		private class ViewHolder {
			public TextView title;
			public TextView neirong;
			public TextView tname;
			public TextView date;
			public GridView gridView;
			public Button zybg;
		}
	}

}
