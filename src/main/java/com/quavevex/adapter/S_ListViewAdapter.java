/*
 * Draws one text row per comment from its lneirong value. getItem returns the whole map for a
 * position, so the host can read its other keys.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 班级空间一条动态下的评论列表，每行显示评论内容 lneirong（lid 为评论的 id，回复时由宿主读取）。
 */
public class S_ListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<String, Object>> list;

	public S_ListViewAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// Inflated only when no row can be recycled; the text is set every time.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.s_listview_item, null);
		}
		TextView lneirong = (TextView) convertView.findViewById(R.id.lneirong);
		// toString requires a non-null lneirong in every map.
		lneirong.setText(list.get(position).get("lneirong").toString());
		return convertView;
	}
}
