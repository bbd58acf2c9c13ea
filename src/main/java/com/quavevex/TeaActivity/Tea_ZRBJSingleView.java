/*
 * Adapter for a single-choice list of teachers. Each row shows name and phoneNumber, and its radio
 * button is checked only on the row whose index equals selectID, which starts at 0.
 */
package com.quavevex.TeaActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 转让班级时可选的老师列表（单选）：姓名 name、手机号 phoneNumber。未点选时第一位老师为选中项，
 * 与 Tea_BanJiGuanLiZRBJ 默认的 phonenum 一致。
 */
public class Tea_ZRBJSingleView extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int selectID = 0;

	public Tea_ZRBJSingleView(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index. Rows show the new choice when the list view next asks for them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectID(int position) {
		selectID = position;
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
		// Recycled rows are reused, so every field, the radio state included, is set on every
		// call; otherwise a reused row could keep a stale check.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tea_zrbj_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).get("name").toString());
		((TextView) convertView.findViewById(R.id.phoneNumber)).setText(list.get(position).get("phoneNumber").toString());
		((RadioButton) convertView.findViewById(R.id.xuanze)).setChecked(selectID == position);
		return convertView;
	}
}
