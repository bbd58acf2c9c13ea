/*
 * Binds a list of maps to rows that each show one string. The layout, view id and key are fixed at
 * construction, so subclasses only choose those three.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 每行只显示一个键的列表：行布局 layout 中的 textId 显示 key 的值。
 */
public class TextListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private final int layout, textId;
	private final String key;

	public TextListAdapter(Context context, List<Map<String, Object>> list, int layout, int textId, String key) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
		this.key = key;
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no check here.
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
			// Inflated only when no row can be recycled; the text is set on every bind.
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		TextView text = (TextView) convertView.findViewById(textId);
		// The value must be a String or null. Other types make the cast throw, and a missing key
		// shows empty text.
		text.setText((String) list.get(position).get(key));
		return convertView;
	}
}
