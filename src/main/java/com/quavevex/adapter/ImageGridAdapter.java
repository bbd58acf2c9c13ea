/*
 * Fills a photo grid from a list of ImageItem. Each thumbnail is drawn through ImageDisplayer, and
 * the box is ticked for items whose isSelected is true.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.quavevex.model.ImageItem;
import com.quavevex.utils.ImageDisplayer;
import com.telmeren.appxuexintong.R;

import java.util.List;

/**
 * 相册内图片的网格：显示图片，选中的图片打勾（ImageItem.isSelected 由选择页切换）。
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list without a null check.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is nothing to recycle. The image and tick are set on every
			// call.
			convertView = View.inflate(mContext, R.layout.image_grid_item, null);
		}
		ImageView imageIv = (ImageView) convertView.findViewById(R.id.image);
		CheckBox selectedCb = (CheckBox) convertView.findViewById(R.id.selected_tag);
		ImageItem item = mDataList.get(position);
		ImageDisplayer.getInstance(mContext).displayBmp(imageIv,
				item.thumbnailPath, item.sourcePath);
		// Set on every call because a reused cell may still show another item's tick. The box only
		// mirrors isSelected and never writes it.
		selectedCb.setChecked(item.isSelected);
		return convertView;
	}
}
