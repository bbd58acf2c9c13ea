/*
 * Shows a grid of children, each with a name and a photo fetched from the server's touxiang/
 * folder. The name at one chosen position is blue and the rest are grey. The host passes the
 * starting choice to the constructor and moves it with clearSelection. getView reads
 * selectedPosition each time a cell is drawn, so the colours change only after the grid redraws.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 孩子头像列表（sName、photo），选中的孩子名字为蓝色。同 ChengZhangJiLu 的内部类，另传入初始选中的位置。
 */
public class GridViewAdapter2 extends BaseAdapter {
	private Context mContext;
	/**
	 * Position whose name is drawn blue; a value outside the list highlights nothing.
	 */
	private int selectedPosition = 0;
	private List<Map<String, Object>> list;

	public GridViewAdapter2(Context mContext, List<Map<String, Object>> list, int selected) {
		this.mContext = mContext;
		this.list = list;
		this.selectedPosition = selected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the new highlighted position. The grid shows it after notifyDataSetChanged.
	 */
	public void clearSelection(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_banjikongjianitem2, null, false);
			holder.textView = (TextView) convertView.findViewById(R.id.childname);
			holder.imageView = (ImageView) convertView.findViewById(R.id.childimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			holder.textView.setText((String) list.get(position).get("sName"));
			// Options are rebuilt for every cell. The error image shows for an empty address or a
			// failed load, and images are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_error)
					.showImageOnFail(R.drawable.image_load_error)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// For example, base + "touxiang/" + "a.jpg". A missing photo key makes the path end in
			// the text "null".
			String photo = HttpUrlConnection.getMyurl() + "touxiang/"
					+ list.get(position).get("photo");
			ImageLoader.getInstance().displayImage(photo, holder.imageView, options);
			// Both branches set a colour because a recycled cell still has its previous one.
			if (selectedPosition == position) {
				holder.textView.setTextColor(Color.parseColor("#3399FD"));
			} else {
				holder.textView.setTextColor(Color.parseColor("#999999"));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
