/*
 * Feeds a grid of chosen images, drawing each ImageItem from its thumbnail and source paths
 * through ImageDisplayer. getCount reports the size of the list. getView inflates a fresh cell on
 * every call, with no recycling. A cell whose position equals the list size gets only a background
 * colour instead of an image.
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
 * 发布图片的适配器
 */
public class S_ImagePublishAdapter extends BaseAdapter {

    private Context mContext;

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    public S_ImagePublishAdapter(Context mContext,List<ImageItem> dataList) {
        super();
        this.mContext = mContext;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // Both branches return the list size. For example, 9 images give 9 cells and 4 images give
        // 4.
        return mDataList.size() != 9 ? mDataList.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        // With 9 images a position maps straight to its image. Otherwise position p also maps to image
        // p, e.g. with 3 images position 1 gives image 1 and position 3 gives null.
        return mDataList != null && mDataList.size() == 9 ? mDataList.get(position) : mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new cell is inflated on each call.
        View view = View.inflate(mContext, R.layout.image_item_publish, null);
        ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);

        if (isShowAddItem(position)) {
            imageIv.setBackgroundResource(R.color.bgcolor);
        } else {
            // Positions below the list size index straight into mDataList.
            final ImageItem item = mDataList.get(position);
            ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
        }
        return view;
    }

    /**
     * 根据position判断当前item是否添加item
     */
    private boolean isShowAddItem(int position) {
        // A null list counts as size 0, so position 0 is then the slot that gets only a
        // background.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }

}
