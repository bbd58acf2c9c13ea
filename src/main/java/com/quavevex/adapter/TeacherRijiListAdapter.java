/*
 * Lists a class's diaries and lets the teacher open one for marking. Each row is filled from its
 * map. The 批改 button sends that row's diary text and id, together with the adapter's class code at
 * the moment of the click. uptTeacherRijiListAdapter replaces the list and the class code together
 * and redraws.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_RiJiPiGai;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 班级日记列表：学生 realname、日期 date、日记 rjContent、批语 reContent。“批改”打开 Tea_RiJiPiGai，
 * 传 Bundle "bundle"（rjContent、id、classCode）。
 */
public class TeacherRijiListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Sent with every 批改 click, and replaced together with the list.
	 */
	private String classCode;

	public TeacherRijiListAdapter(List<Map<String, Object>> list, Context context, String classCode) {
		this.list = list;
		this.context = context;
		this.classCode = classCode;
	}

	public void uptTeacherRijiListAdapter(List<Map<String, Object>> list, String classCode) {
		this.list = list;
		this.classCode = classCode;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tea_rijiitem, null);
		}
		// Captured as final, so the click handler keeps this row's map even after the list is
		// replaced. classCode, by contrast, is read from the field at click time. reContent is
		// concatenated, so a missing one shows 批语：null.
		final Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.realname)).setText((String) map.get("realname"));
		((TextView) convertView.findViewById(R.id.date)).setText((String) map.get("date"));
		((TextView) convertView.findViewById(R.id.rjContent)).setText((String) map.get("rjContent"));
		((TextView) convertView.findViewById(R.id.reContent)).setText("批语：" + map.get("reContent"));
		Button pigai = (Button) convertView.findViewById(R.id.pigai);
		pigai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Tea_RiJiPiGai.class);
				Bundle bundle = new Bundle();
				bundle.putString("rjContent", (String) map.get("rjContent"));
				bundle.putString("id", (String) map.get("id"));
				bundle.putString("classCode", classCode);
				// The three strings travel in one Bundle under the extra key "bundle", so
				// Tea_RiJiPiGai reads them from there.
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
