/*
 * Lists card transactions, one time and one amount per row, read from the two map keys given to
 * the protected constructor. The public constructor picks time and pay. The host replaces the
 * whole list through uptPar_YKT_cyxf_detailadapter, which also redraws.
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
 * 一卡通消费明细，每行显示时间 time 和金额 pay（子类可另给行的键名）。
 */
public class Par_YKT_cyxf_detailadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	/**
	 * Final, so each adapter reads one key pair for its whole life. Subclasses choose the pair
	 * only through the protected constructor.
	 */
	private final String timeKey, payKey;

	public Par_YKT_cyxf_detailadapter(Context context,
			List<Map<String, Object>> list2) {
		this(context, list2, "time", "pay");
	}

	protected Par_YKT_cyxf_detailadapter(Context context,
			List<Map<String, Object>> list2, String timeKey, String payKey) {
		this.timeKey = timeKey;
		this.payKey = payKey;
		this.context = context;
		this.list = list2;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference and redraws; the old list is no longer read.
	 */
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
			// toString needs both keys present with non-null values in every row.
			viewholder.time.setText(list.get(position).get(timeKey).toString());
			// Prefixes the yuan sign to the value as it is. For example, pay 12.5 shows ￥12.5,
			// with no rounding or formatting.
			viewholder.pay.setText("￥" + list.get(position).get(payKey).toString());
		}
		return convertView;
	}
}
