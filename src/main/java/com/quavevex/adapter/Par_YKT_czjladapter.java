/*
 * Displays recharge records, one row per map, and shows each map's time, name and amount fields as
 * given, without formatting. Rows are recycled through a holder kept in the view's tag, and the
 * update method replaces the list and refreshes the view.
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

public class Par_YKT_czjladapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private String result;
	private int inid;

	public Par_YKT_czjladapter(Context context,
			List<Map<String, Object>> list2) {
		this.context = context;
		this.list = list2;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the held list reference and triggers a rebind of the visible rows.
	 */
	public void uptPar_YKT_czjladapter(List<Map<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Requires a non-null list.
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

	public class VierHolder {
		public TextView time,cz_name,chongzhi;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VierHolder viewholder;
		if (convertView == null) {
			viewholder = new VierHolder();
			convertView = inflater.inflate(R.layout.par_ykt_czjl_item, null);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			viewholder.cz_name = (TextView) convertView.findViewById(R.id.cz_name);
			viewholder.chongzhi=(TextView) convertView.findViewById(R.id.chongzhi);

			convertView.setTag(viewholder);
		} else {
			viewholder = (VierHolder) convertView.getTag();
		}

		// Each map must contain time, cz_name and chongzhi, since a missing key throws on
		// toString.
		if (list != null) {

			viewholder.time.setText(list.get(position).get("time").toString());
			viewholder.cz_name.setText(list.get(position).get("cz_name").toString());
			viewholder.chongzhi.setText(list.get(position).get("chongzhi").toString());

		}

		return convertView;
	}
}
