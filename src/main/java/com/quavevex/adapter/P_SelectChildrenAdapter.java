package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 选择孩子的下拉列表，每项显示孩子姓名 sName。
 */
public class P_SelectChildrenAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public P_SelectChildrenAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_selectchildrenadapter, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_childName);
		name.setText((String) list.get(position).get("sName"));
		return convertView;
	}
}
