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
 * 家长资料页“我的孩子”网格，每格显示孩子姓名 sname。
 */
public class Par_MyZiLiaoChildAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public Par_MyZiLiaoChildAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_childname, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.childname);
		name.setText((String) list.get(position).get("sname"));
		return convertView;
	}
}
