/*
 * Binds a ranked list of students to rows that show name, amount spent, score and rank, and gives
 * the first three rows a medal background and icon. Each row map supplies the text fields and a
 * photo path. The avatar loads asynchronously from the server base URL plus that path, and tapping
 * it opens the image viewer on that one photo. The list order is the ranking, because the rank
 * label and the medal depend only on the row position.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

public class Par_YKT_cyxfadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private String result;
	private int inid;

	public Par_YKT_cyxfadapter(Context context,
			List<Map<String, Object>> list2) {
		this.context = context;
		this.list = list2;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the new list reference and calls notifyDataSetChanged, so the attached view asks
	 * getCount again and rebinds the visible rows.
	 */
	public void uptPar_YKT_cyxfadapter(List<Map<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Expects a non-null list; the row count is simply its size.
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

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is stored as the row's
	 * tag.
	 */
	public class VierHolder {
		public TextView student, xiaofei, chengji, mingci; // 学生姓名,消费金额，成绩，名次
		public ImageView  yktimg_jin, yktimg_yin, yktimg_tong;
		public RoundImageView touxiang;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int itid = position;

		final String url = getItem(position).toString();
		final VierHolder viewholder;
		if (convertView == null) {
			viewholder = new VierHolder();

			convertView = inflater.inflate(R.layout.par_ykt_cyxf_item, null);
			viewholder.touxiang = (RoundImageView) convertView
					.findViewById(R.id.touxiang);
			viewholder.student = (TextView) convertView
					.findViewById(R.id.student);
			viewholder.xiaofei = (TextView) convertView
					.findViewById(R.id.xiaofei);
			viewholder.chengji = (TextView) convertView
					.findViewById(R.id.chengji);
			viewholder.mingci = (TextView) convertView
					.findViewById(R.id.mingci);
			viewholder.yktimg_jin=(ImageView) convertView.findViewById(R.id.yktimg_jin);
			viewholder.yktimg_yin=(ImageView) convertView.findViewById(R.id.yktimg_yin);
			viewholder.yktimg_tong=(ImageView) convertView.findViewById(R.id.yktimg_tong);


			convertView.setTag(viewholder);
		} else {
			viewholder = (VierHolder) convertView.getTag();
		}

		// Each row map must hold sname, mo and fs, since a missing key makes toString throw; the
		// rank is the position plus one, so position 0 shows No.1 and position 4 shows No.5.
		if (list != null) {

			viewholder.student
					.setText(list.get(position).get("sname").toString());
			viewholder.xiaofei.setText("￥："
					+ list.get(position).get("mo").toString());
			viewholder.chengji.setText("成绩："
					+ list.get(position).get("fs").toString());
			viewholder.mingci.setText("No." + (itid + 1));

		
			
			// The photo is wrapped in a one-element array because the image viewer takes an array
			// of URLs plus a start index, here 0.
			final String photo=(String) list.get(position).get("photo");
			final String[] photos={photo};
			viewholder.touxiang.setTag(url);
			// An empty URI and a failed load both show the error drawable; RGB_565 bitmaps and
			// in-sample scaling cut memory use, and results are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_error)
					.showImageOnFail(R.drawable.image_load_error)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+photo, viewholder.touxiang,options);
			viewholder.touxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, Tea_ImageDetailActivity.class);
					intent.putExtra("image_urls", photos);
					intent.putExtra("image_index", 0);
					context.startActivity(intent);
				}
			});

		}

		// Every branch sets the background and all three medal icons, so a row recycled from the
		// gold slot to position 5 cannot keep its gold medal.
		if (itid == 0) {
			convertView.setBackgroundResource(R.drawable.ykt_jin);
			viewholder.yktimg_jin.setVisibility(View.VISIBLE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		} else if (itid == 1) {
			convertView.setBackgroundResource(R.drawable.ykt_yin);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.VISIBLE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		} else if (itid == 2) {
			convertView.setBackgroundResource(R.drawable.ykt_tong);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(R.drawable.ykt_normal);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		}

		return convertView;
	}
}
