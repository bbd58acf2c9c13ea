/*
 * Fills a picture grid from an array of relative image paths, loading each one from the server
 * base URL. Tapping a cell opens Tea_ImageDetailActivity with the whole array and the tapped
 * index, so the viewer can page through every picture in the post.
 */
package com.quavevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.List;

@SuppressLint("NewApi")
public class TeaZuoyePhotoAdapter extends ArrayAdapter<String> {
	public static List photolist;
	private boolean isFirstEnterThisActivity = true;

	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private GridView mGridView;
	private Context context;
	private String[] photo;
	private LruCache<String, Bitmap> mLruCache;

	public TeaZuoyePhotoAdapter(Context context, int textViewResourceId,
			String[] objects, GridView photo_GridView) {
		// The array goes to ArrayAdapter, so the cell count equals its length; the resource id is
		// unused for drawing because getView inflates its own layout.
		super(context, textViewResourceId, objects);
		mGridView = photo_GridView;
		photo = objects;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItem returns the same path as photo[position]; here it is only used as the image
		// view's tag.
		String url = getItem(position);
		final int stemId = position;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.tea_zuoye_ago_gridphoto, null);
		} else {
			view = convertView;
		}
	
		// The image view is looked up again on every bind, since the holder is not stored on the
		// view.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ImageView = (ImageView) view
				.findViewById(R.id.zy_gridagophoto);
		viewHolder.ImageView.setTag(url);
		
		// IN_SAMPLE_INT lets the loader decode a smaller bitmap for the grid cell, and RGB_565
		// halves the memory per pixel compared with ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(
				HttpUrlConnection.getMyurl() + photo[position], viewHolder.ImageView,
				options);

		viewHolder.ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						Tea_ImageDetailActivity.class);
				// For example, tapping the second cell of a two-picture grid opens the viewer with
				// both paths at index 1.
				intent.putExtra("image_urls", photo);
				intent.putExtra("image_index", stemId);
				getContext().startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView ImageView;
	}
	
}
