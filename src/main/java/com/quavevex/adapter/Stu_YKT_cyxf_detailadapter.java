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
 * 一卡通消费明细，每行显示时间 date 和金额 money。
 */
public class Stu_YKT_cyxf_detailadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public Stu_YKT_cyxf_detailadapter(Context context,
			List<Map<String, Object>> list2) {
		this.context = context;
		this.list = list2;
		inflater = LayoutInflater.from(context);
	}

	public void uptPar_YKT_cyxf_detailadapter(List<Map<String, Object>> list) {
		this.list = list;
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

	public class VierHolder {
		public TextView time, pay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VierHolder viewholder;
		if (convertView == null) {
			viewholder = new VierHolder();
			convertView = inflater.inflate(R.layout.detaillist_item, null);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			viewholder.pay = (TextView) convertView.findViewById(R.id.pay);
			convertView.setTag(viewholder);
		} else {
			viewholder = (VierHolder) convertView.getTag();
		}
		if (list != null) {
			viewholder.time.setText(list.get(position).get("date").toString());
			viewholder.pay.setText("￥" + list.get(position).get("money").toString());
		}
		return convertView;
	}
}
