/*
 * Lists the teacher's classes with name and subject. The edit button is shown only on rows whose
 * type is the string "0". Visibility is decided while binding. The class id is read from the list
 * again by position when the button is clicked.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_BanJiXiuGai;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 教师资料页“所在班级”列表：班级名 bname、科目 km。type "0"（班主任，同 Tea_BanJiGuanLi）的班级可修改，
 * 打开 Tea_BanJiXiuGai 并传班级 id（bid）。
 */
public class Tea_ZiliaoAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;

	public Tea_ZiliaoAdapter(List<Map<String, Object>> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tea_ziliao_banji_item, null);
		}
		TextView bname = (TextView) convertView.findViewById(R.id.bname);
		TextView km = (TextView) convertView.findViewById(R.id.km);
		Button xiugai = (Button) convertView.findViewById(R.id.xiugai);
		bname.setText((String) list.get(position).get("bname"));
		km.setText((String) list.get(position).get("km"));
		// Comparing on the literal means a missing type hides the button. An Integer 0 hides it
		// too, because only the String "0" matches.
		if ("0".equals(list.get(position).get("type"))) {
			xiugai.setVisibility(View.VISIBLE);
		} else {
			xiugai.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row opens the class at its current
		// position.
		xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Tea_BanJiXiuGai.class);
				// Read at click time, so if the list has changed by then, the bid now at that
				// position is sent.
				intent.putExtra("bid", (String) list.get(position).get("bid"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
