/*
 * Binds personal log entries, each a Map of strings, to tea_logdetail rows, with a ViewHolder
 * cached in the row tag. An edit button appears only on rows whose date contains nowdate, and only
 * when type is "1". Pressing it opens Tea_logedit with dbmenu and that row's "id".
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

import com.quavevex.TeaActivity.Tea_logedit;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

// 个人日志适配器
public class Gr_logAdapter extends BaseAdapter {
	Context context;
	List<Map<String, String>> list;
	String type;

	String dbmenu;

	String nowdate;

	/**
	 * list arrives as a raw List, so nothing checks its elements here. They must be maps with
	 * String values, or getView fails with ClassCastException.
	 */
	public Gr_logAdapter(Context context, List list, String type, String dbmenu,
			String nowdate) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.dbmenu = dbmenu;
		this.nowdate = nowdate;

	}

	/**
	 * 获取新值 刷新listview
	 * 
	 * @param list
	 */
	public void updateView(List<Map<String, String>> list) {
		// Replaces the list reference and redraws; the edit listeners read this new list when
		// clicked.
		this.list = list;
		notifyDataSetChanged();
	}

	

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int itemId, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tea_logdetail, null);

			viewHolder.logdate = (TextView) convertView
					.findViewById(R.id.logdate);
			viewHolder.neirong = (TextView) convertView
					.findViewById(R.id.neirong);

			viewHolder.xinqing = (TextView) convertView
					.findViewById(R.id.xinqing);
			viewHolder.jihua = (TextView) convertView.findViewById(R.id.jihua);

			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.pishi = (TextView) convertView.findViewById(R.id.pishi);
			viewHolder.gongzuo = (TextView) convertView
					.findViewById(R.id.gongzuo);

			viewHolder.editbutton = (Button) convertView
					.findViewById(R.id.editbutton);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(itemId);

		viewHolder.logdate.setText(map.get("date"));
		viewHolder.neirong.setText(map.get("zongjie"));
		viewHolder.xinqing.setText(map.get("ganwu"));
		viewHolder.jihua.setText(map.get("jihua"));

		viewHolder.address.setText(map.get("weizhi"));
		viewHolder.pishi.setText(map.get("ldps"));

		viewHolder.gongzuo.setText(map.get("ldapgz"));

		// 是当前天的日志才显示编辑按钮
		// 当天日志
		String date = map.get("date");

		// This is a substring test: a date string that contains nowdate anywhere matches, so a
		// full timestamp for the current day passes. date must not be null.
		if (date.indexOf(nowdate) >= 0 && type.equals("1")) {
			viewHolder.editbutton.setVisibility(View.VISIBLE);

			viewHolder.editbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, Tea_logedit.class);

					intent.putExtra("dbmenu", dbmenu);
					// Reads list at click time, so after updateView swaps the list, the index
					// itemId refers to the new list's row. The row must have an "id" entry.
					intent.putExtra("id", list.get(itemId).get("id").toString());
					context.startActivity(intent);

				}
			});
		} else {
			// Hiding the button in the else branch matters because a recycled row keeps the
			// visibility and listener from the row it showed before.
			viewHolder.editbutton.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {

		public TextView logdate;

		public TextView neirong;

		public TextView xinqing;

		public TextView jihua;

		public Button editbutton;

		public TextView address;
		public TextView gongzuo;

		public TextView pishi;

	}
}
