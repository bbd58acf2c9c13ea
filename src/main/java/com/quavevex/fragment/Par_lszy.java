/*
 * Shows a paged, pull-to-refresh homework list; each request also sends types "1". init posts the
 * username and page from a worker thread. The worker stores the reply string in the shared result
 * field and signals a main-thread Handler. showResult then parses result, starts or extends list
 * and refreshes ListAdapter. The page field carries the next page between calls: onRefresh resets
 * it to "1" and onLoadMore reuses it. A message carries no reply of its own, so showResult parses
 * whatever result holds when the message is handled.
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

public class Par_lszy extends Fragment implements XListView.IXListViewListener {
	private XListView listview;
	private ListAdapter listItemAdapter;
	private String susername;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Holds the next page to request; the value "1" also makes showResult discard the rows it
	 * already has.
	 */
	protected String page = "1";
	/**
	 * Written by the worker thread and read by showResult on the main thread; it keeps the last
	 * successful reply.
	 */
	private String result;
	private Integer allrow;
	private View view;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.par_jrzy, container, false);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();

		// Requires an arguments Bundle with "susername", read before the first request.
		susername = getArguments().getString("susername");
		init();

		return view;
	}

	private void init() {
		// The Handler is created on the main thread (from onCreateView or mHandler's runnables),
		// so handleMessage and showResult run there.
		final Handler handler = new Handler() {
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
			@SuppressWarnings({})
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Sent on every request; it is the only request parameter beyond username and
				// page.
				map.put("types", "1");
				map.put("username", susername);
				// page is read when the worker thread runs, not when init is called, so it
				// reflects any change made before then.
				map.put("page", page);
				try {
					// A failed post leaves result holding the previous reply and changes nothing
					// on screen.
					result = HttpUrlConnection.doPost(
							"app_pPGetChildren1.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// The message goes out only after a successful request, so showResult never runs on
				// the old or null result.
				Message m = new Message();
				// Only the what code is set; the reply travels through the result field.
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// A first load or a refresh creates a new list; later pages append to the existing one.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		// The next page follows the server's currentPage: a reply with currentPage 3 sets page to
		// "4".
		page = (jsonObject.getInt("currentPage") + 1) + "";
		allrow = jsonObject.getInt("allRow");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		// With no rows in the reply, the last-page check is skipped and pull-to-load stays on.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// A missing key makes getString throw JSONException; rows added before that remain
				// in list without reaching the adapter.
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
			// When currentPage equals totalPage, pull-to-load is disabled until the next refresh.
			if (jsonObject.getInt("currentPage") == jsonObject
					.getInt("totalPage")) {
				listview.setPullLoadEnable(false);
				// The notice appears unless this is the first page. A detached fragment returns
				// early and also skips the adapter update below.
				if (jsonObject.getInt("currentPage") != 1) {
					if (getActivity() == null)
						return;
					Toast.makeText(getActivity(), "数据全部加载完!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
		// The adapter is built once and then pointed at the current list, since a refresh replaces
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
		// The list view shows this image when there are no rows.
		listview.setEmptyView(view.findViewById(R.id.nullimg));
	}

	/**
	 * Stops the refresh and load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, page is reset and the request starts; the indicators stop at
		// once, before the reply arrives, and pull-to-load is re-enabled.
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
		// Uses the same delay but keeps page, so the request asks for the page set by the last
		// reply.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Adapter over showResult's row maps; updateView replaces the list reference and redraws.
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
			// A row view is inflated and its children cached in a ViewHolder only when there is
			// none to recycle.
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

				// Type "1" rows show the report button and hide the photo grid. wch "0" clears the
				// listener so a recycled row cannot open a report; wch "1" opens Par_zybg with the
				// row's zid. Any other wch value keeps the recycled view's text and listener.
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
                                Intent intent = new Intent(getActivity(), Par_zybg.class);
                                intent.putExtra("zid", list.get(position).get("zid").toString());
                                startActivity(intent);
                            }
                        });
                    } 
                }
				else {
					holder.zybg.setVisibility(View.GONE);
				}

				// Example: a photo value of "x.png,y.png" gives the grid {"zuoye/x.png",
				// "zuoye/y.png"}; a blank value or type "1" hides the grid.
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
