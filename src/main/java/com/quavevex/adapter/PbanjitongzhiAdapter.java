/*
 * Lists class notices and binds each map's type, name, date, title, content and publisher name
 * into a recycled row. The title line is hidden when the title is exactly an empty pair of
 * brackets. A null list counts as empty, and replacing the list through the update method
 * refreshes the attached view.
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

public class PbanjitongzhiAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;

	class VierHolder {
		TextView tv_type, tv_name, tv_showtime, tv_title, tv_content, fabuName;
	}

	public PbanjitongzhiAdapter(Context context,
			List<Map<String, Object>> list2) {
		super();
		this.context = context;
		this.list = list2;
	}

	public void uptPbanjitongzhiAdapter(List<Map<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is bound until a list is supplied.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final VierHolder viewholder;

		if (view == null) {
			viewholder = new VierHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.p_banjitongzhiadapter, null);
			viewholder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewholder.tv_showtime = (TextView) view
					.findViewById(R.id.tv_showtime);
			viewholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewholder.tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			viewholder.fabuName = (TextView) view.findViewById(R.id.fabuName);

			view.setTag(viewholder);
		} else {
			viewholder = (VierHolder) view.getTag();
		}
		viewholder.tv_type.setText((String) list.get(position).get("type"));
		viewholder.tv_name.setText((String) list.get(position).get("name"));
		viewholder.tv_showtime.setText((String) list.get(position).get("date"));
		// A title of exactly "【】" hides the line, while "【Exam】" shows it; visibility is set in
		// both branches because a recycled row may arrive hidden.
		if (list.get(position).get("title").toString().equals("【】")) {
			viewholder.tv_title.setVisibility(View.GONE);
		} else {
			viewholder.tv_title.setVisibility(View.VISIBLE);
			viewholder.tv_title.setText((String) list.get(position)
					.get("title"));
		}
		viewholder.tv_content.setText((String) list.get(position)
				.get("neirong"));
		viewholder.fabuName.setText((String) list.get(position).get("tname"));
		return view;
	}

}
