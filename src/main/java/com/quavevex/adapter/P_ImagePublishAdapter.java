/*
 * Displays picked images in a grid, with one freshly inflated image_item_publish view per
 * position. Each ImageItem's thumbnailPath and sourcePath go to the shared ImageDisplayer. A
 * position equal to the list size is drawn as a plain bgcolor cell instead of an image.
 */
package com.quavevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavevex.model.ImageItem;
import com.quavevex.utils.ImageDisplayer;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.List;

public class P_ImagePublishAdapter extends BaseAdapter {

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private Context mContext;

	public P_ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return ((mDataList.size() != 9) ? mDataList.size() : 9);
	}

	@Override
	public Object getItem(int position) {
		// With exactly nine items, position maps straight to the list. Otherwise it is shifted by
		// one, so position 1 gives element 0 and position 0 gives null.
		return mDataList != null && mDataList.size() == 9 ? mDataList.get(position)
				: ((mDataList != null && (position - 1 >= 0) && position <= mDataList
						.size()) ? mDataList.get(position - 1) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored; the SuppressLint
		// annotation silences the lint warning about that.
		View view = View.inflate(mContext, R.layout.image_item_publish, null);

		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);

		if (isShowAddItem(position)) {
			imageIv.setBackgroundResource(R.color.bgcolor);
		} else {

			ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(imageIv,
					item.thumbnailPath, item.sourcePath);

		}
		return view;
	}

	private boolean isShowAddItem(int position) {
		// A null list counts as size 0.
		int size = mDataList == null ? 0 : mDataList.size();

		return position == size;
	}
}
