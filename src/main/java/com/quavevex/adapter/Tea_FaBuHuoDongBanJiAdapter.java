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
 * 选择班级的下拉列表，每项显示班级名 bjName。
 */
public class Tea_FaBuHuoDongBanJiAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;

	public Tea_FaBuHuoDongBanJiAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.tea_fabuhuodong_banji_item, null);
		}
		TextView bjName = (TextView) convertView.findViewById(R.id.bjName);
		bjName.setText((String) list.get(position).get("bjName"));
		return convertView;
	}
}
