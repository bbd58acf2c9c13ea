/*
 * Supplies picture thumbnails for a post's image grid, each a fresh image_item_publish view that
 * shows an ImageItem through ImageDisplayer. A position equal to the item count is treated as the
 * add slot and shows only a background colour.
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

/**
 * 发表说说用的图片
 */
public class T_ImagePublishAdapter extends BaseAdapter {

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private Context mContext;

	public T_ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size() != 9? mDataList.size() : 9;
	}

	@Override
	public Object getItem(int position) {
	    // Positions map directly to items. A position at or past the list size
	    // gives null: with 3 items, position 2 gives item 2 and position 3 gives null.
	    return (mDataList != null && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position without reusing convertView, which is why the
		// ViewHolder lint warning is suppressed.
		View view = View.inflate(mContext, R.layout.image_item_publish, null);
		ImageView imageIv  = (ImageView) view.findViewById(R.id.item_grid_image);
        if (isShowAddItem(position)) {
        	// 最后一个显示添加
			imageIv.setBackgroundResource(R.color.bgcolor);
		} else{
			// Any position other than the add slot must lie inside the list, since get throws past
			// its end.
			ImageItem item = mDataList.get(position);
			//显示图片
            ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
		} 
		
		return view;
	}
	
	/**
	 * 位置等于图片数目时，该项为添加按钮
	 */
	private boolean isShowAddItem(int position) {
		// A null list counts as size 0, so position 0 is then the add slot.
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size ;
	}

}
