/*
 * Shows one row per student, filling name, state and date from the map as they are, and the rate
 * after a 正确率 label.
 */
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
 * 作业报告：每个学生的姓名 sname、完成情况 state、提交时间 date、正确率 rate。
 */
public class Tea_zuoyebgadapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;

	public Tea_zuoyebgadapter(List<Map<String, Object>> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.tea_zuoyebaogao_item, null);
		}
		// Views are looked up on every bind, without a holder. The (String) casts fail for other
		// types. rate is concatenated, so any type works, and a missing one shows 正确率：null.
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.sname)).setText((String) map.get("sname"));
		((TextView) convertView.findViewById(R.id.state)).setText((String) map.get("state"));
		((TextView) convertView.findViewById(R.id.date)).setText((String) map.get("date"));
		((TextView) convertView.findViewById(R.id.rate)).setText("正确率：" + map.get("rate"));
		return convertView;
	}
}
