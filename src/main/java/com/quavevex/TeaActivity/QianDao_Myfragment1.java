/*
 * Lists the entries of one meeting, split by sign-in state. The fragment posts the user name and
 * meeting id to app_queryClazzJzhMessage.i on a worker thread, and a main-thread Handler then
 * calls showResult. showResult keeps only entries whose isQd matches the qd flag, writes the count
 * after label, and fills a GridView of name and photo cells through the inner adapter. The
 * subclass flips qd and label to reuse the same flow for the other tab.
 */
package com.quavevex.TeaActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 签到统计：已到（签到了的家长）。数据与 Tea_JZHParQD 的点名相同（app_queryClazzJzhMessage.i）
 */
public class QianDao_Myfragment1 extends Fragment {
	private String meetingId;
	private String result;
	private View view;
	/** 已到页显示 isQd 不为"0"的学生，未到页显示为"0"的 */
	protected boolean qd = true;
	protected String label = "已到：";
	private List<Map<String, Object>> list;

	/** The framework re-creates the fragment with this one (rotation, restore); the meeting id comes back from the arguments. */
	public QianDao_Myfragment1() {
	}

	/**
	 * The id is also stored in the arguments bundle because onCreateView reads it only from there,
	 * so an instance rebuilt through the empty constructor still finds it.
	 */
	public QianDao_Myfragment1(String meetingId) {
		this.meetingId = meetingId;
		setArguments(new Bundle());
		getArguments().putString("id", meetingId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		meetingId = getArguments().getString("id");
		view = inflater.inflate(R.layout.qiandao_myfragment, container, false);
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
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				params.put("id", meetingId);
				try {
					result = HttpUrlConnection.doPost("app_queryClazzJzhMessage.i", params);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed request returns without signalling, so the grid and count keep
					// their layout state.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
		return view;
	}

	public void showResult() throws JSONException {
		// Expects an object whose student array holds sName, photo and isQd for each entry; list
		// is rebuilt on every call and handed to a new adapter.
		JSONArray jsonarray = new JSONObject(result).getJSONArray("student");
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonarray.length(); i++) {
			// Keeps an entry when "0".equals(isQd) differs from qd. With qd true, isQd "1" gives
			// false != true and is kept as arrived; with qd false, only isQd "0" is kept.
			if ("0".equals(jsonarray.getJSONObject(i).getString("isQd")) != qd) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sName", jsonarray.getJSONObject(i).getString("sName"));
				map.put("photo", jsonarray.getJSONObject(i).getString("photo"));
				list.add(map);
			}
		}
		((TextView) view.findViewById(R.id.qd_num)).setText(label + list.size() + "人");
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setAdapter(new GridViewAdapter());
		// With no kept entries the grid shows the nullimg view instead, and the count reads e.g.
		// 已到：0人.
		gridview.setEmptyView(view.findViewById(R.id.nullimg));
	}

	public class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated only when no recycled view is offered; a recycled cell has its
			// text and image overwritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.childqiandaoitem, null, false);
			}
			((TextView) convertView.findViewById(R.id.textview)).setText((String) list.get(position).get("sName"));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_error)
					.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).build();
			// The photo value is a file name placed under touxiang/ on the server base URL;
			// failures or empty URIs show image_load_error.
			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + "touxiang/"
					+ list.get(position).get("photo"), (ImageView) convertView.findViewById(R.id.imageview), options);
			return convertView;
		}
	}
}
