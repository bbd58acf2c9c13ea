/*
 * Backs a picture grid with the caller's ImageItem list, which is kept by reference rather than
 * copied, so the grid reflects later edits once the adapter is told to refresh. Every cell is
 * inflated anew and filled by ImageDisplayer from the item's thumbnail and source paths. A
 * position equal to the list size is instead drawn as a plain bgcolor cell.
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

public class ZY_ImagePublishAdapter extends BaseAdapter {
	private Context mContext;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ZY_ImagePublishAdapter(Context c, List<ImageItem> dataList) {
		mContext = c;
		this.mDataList = dataList;

	}

	@Override
	public int getCount() {
		// Both branches give the list size, so 9 images give 9 cells and 4 give 4.
		return (mDataList.size() == 9) ? 9 : mDataList.size();

	}

	@Override
	public Object getItem(int position) {
		// With exactly 9 items, position maps directly. Otherwise it also maps directly, and a
		// position past the last image gives null.
		return (mDataList != null && mDataList.size() == 9) ? mDataList.get(position)
				: ((mDataList != null && position < mDataList.size()) ? mDataList.get(position) : null);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh view is inflated on every call, hence the ViewHolder
		// lint suppression.
		View view=View.inflate(mContext, R.layout.image_item_publish, null);
		ImageView iv_img = (ImageView) view.findViewById(R.id.item_grid_image); 
                if (isShowAddItem(position)){
                	iv_img.setBackgroundResource(R.color.bgcolor);
                }else{
                	// Indexed directly by position, as in getItem.
                	ImageItem item=mDataList.get(position);
                	ImageDisplayer.getInstance(mContext).displayBmp(iv_img, item.thumbnailPath, item.sourcePath);
                   }
		return view;
	}
	/**     
	 * 根据position返回是否应该显示添加图标
	 */     
	private boolean isShowAddItem(int position) {
		// A null list counts as empty, so position 0 would be the add cell.
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}

}
