/*
 * Binds classroom exercise records to par_ketanghd_item rows: subject, date, question, correct
 * answer, the child's answer coloured by result, and the teacher's comment. Two nested GridViews
 * show question and answer photos. Each comma-separated photo list is turned into "zuoye/" paths
 * and handed to a new TeaZuoyePhotoAdapter, and an empty list hides its grid. Every field is read
 * with toString, so each map must hold non-null values for all its keys.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

public class Ketanghd_adapter extends BaseAdapter {

	private int inid;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * ARGB text colours for the child's answer: dui when the result is correct, cuo otherwise.
	 */
	private int dui = 0xff7ad728;

	private int cuo = 0xffff0000;

	private List<Map<String, Object>> list;

	private String result;

	public Ketanghd_adapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and redraws, so every visible row is bound again from the new
	 * list.
	 */
	public void uptKetanghd_adapter(List<Map<String, Object>> listf) {
		this.list = listf;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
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

		VierHolder viewhoder = null;
		if (convertView == null) {
			viewhoder = new VierHolder();
			convertView = inflater.inflate(R.layout.par_ketanghd_item, null);
			viewhoder.title_km = (TextView) convertView
					.findViewById(R.id.title_km);
			viewhoder.date = (TextView) convertView.findViewById(R.id.date);
			viewhoder.timu = (TextView) convertView.findViewById(R.id.timu);

			viewhoder.gridview_timu = (GridView) convertView
					.findViewById(R.id.gridview_timu);

			viewhoder.daan = (TextView) convertView.findViewById(R.id.daan);
			viewhoder.daan_my = (TextView) convertView
					.findViewById(R.id.daan_my);

			viewhoder.gridview_daan = (GridView) convertView
					.findViewById(R.id.gridview_daan);

			viewhoder.pingjia = (TextView) convertView
					.findViewById(R.id.pingjia);

			convertView.setTag(viewhoder);
		} else {
			viewhoder = (VierHolder) convertView.getTag();
		}

		if (list != null) {
			viewhoder.title_km.setText("科目：" + list.get(position).get("title_km").toString());
			viewhoder.date.setText("日期：" + list.get(position).get("date").toString());
			viewhoder.timu.setText("题目：" + list.get(position).get("timu").toString());
			viewhoder.daan.setText("答案：" + list.get(position).get("daan").toString());

			// Only the exact string "正确" counts as correct. Any other value, including an empty
			// one, gets the wrong-answer label and the cuo colour.
			if (list.get(position).get("results").toString().equals("正确")) {
				viewhoder.daan_my.setText("孩子答案(答对了)："
						+ list.get(position).get("daan_my").toString());
				viewhoder.daan_my.setTextColor(dui);

			} else {
				viewhoder.daan_my.setText("孩子答案(答错了)："
						+ list.get(position).get("daan_my").toString());
				viewhoder.daan_my.setTextColor(cuo);
			}
			viewhoder.pingjia.setText("老师评价："+list.get(position).get("pingjia").toString());

			// The row's map is stored as the grid's tag, so code working from the grid can reach
			// its record.
			viewhoder.gridview_timu.setTag(getItem(position));
			
			// trim only decides whether the list is empty; the split uses the raw string. For
			// example, "a.jpg,b.jpg" becomes {"zuoye/a.jpg", "zuoye/b.jpg"}.
			if (!list.get(position).get("photo_timu").toString().trim().equals("")) {
				String pictimu[] = list.get(position).get("photo_timu")
						.toString().split(",");
				for (int i = 0; i < pictimu.length; i++) {
					pictimu[i] = "zuoye/" + pictimu[i];
				}
				viewhoder.gridview_timu.setVisibility(View.VISIBLE);
				viewhoder.gridview_timu.setAdapter(new TeaZuoyePhotoAdapter(
						context, 0, pictimu, viewhoder.gridview_timu));
			} else {
				// Setting GONE explicitly is needed because a recycled row may still show the grid
				// from an earlier record.
				viewhoder.gridview_timu.setVisibility(View.GONE);
			}
			viewhoder.gridview_daan.setTag(getItem(position));
			// Same handling as the question photos, applied to the child's answer photos.
			if (!list.get(position).get("photo_my").toString().trim().equals("")) {
				String pictimumy[] = list.get(position).get("photo_my")
						.toString().split(",");
				for (int i = 0; i < pictimumy.length; i++) {
					pictimumy[i] = "zuoye/" + pictimumy[i];
				}
				viewhoder.gridview_daan.setVisibility(View.VISIBLE);
				viewhoder.gridview_daan.setAdapter(new TeaZuoyePhotoAdapter(
						context, 0, pictimumy, viewhoder.gridview_daan));

			} else {
				viewhoder.gridview_daan.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class VierHolder {

		public TextView title_km;
		public TextView date;
		public TextView timu;
		public GridView gridview_timu;
		public TextView daan;
		public TextView daan_my;
		public GridView gridview_daan;
		public TextView pingjia;
	}

}
