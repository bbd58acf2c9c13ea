/*
 * Shows a grid of remote photos, one for each string in the constructor's array. Each photo loads
 * from HttpUrlConnection.getMyurl() plus that string through the shared ImageLoader singleton,
 * which must already be initialised. The constructor ties the grid's scrolling to that loader, and
 * getView fills one cell per position. A tap on a cell opens Tea_ImageDetailActivity with the
 * whole array and the tapped index.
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.List;

@SuppressLint("NewApi")
public class TeazuoyeAdapter extends ArrayAdapter<String> {
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private GridView mGridView;
	private String[] photo;
	private LruCache<String, Bitmap> mLruCache;
	private boolean isFirstEnterThisActivity = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String tag;
	private Context context;
	
	public static List photolist;
	public TeazuoyeAdapter(Context context,int textViewResourceId,String[] objects,GridView mGridView,String tag) {
		super(context, textViewResourceId, objects);
		this.mGridView=mGridView;
		photo= objects;
		this.tag = tag;	
		// Pauses image loading while the grid is dragged and while it flings; this listener takes
		// the grid's single scroll listener slot.
		mGridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url=getItem(position);
		final int stemId=position;
		View view;
		ViewHolder viewHolder;
		if (convertView==null) {
			view=LayoutInflater.from(getContext()).inflate(R.layout.tea_zuoye_ago_gridphoto, null);	
		}	else	{
			view=convertView;
		}
		// The holder is rebuilt on every call and never stored on the view, so the lookup below
		// runs even for a recycled cell.
		viewHolder=new ViewHolder();
		viewHolder.imageView=(ImageView)view.findViewById(R.id.zy_gridagophoto);
		viewHolder.imageView.setTag(HttpUrlConnection.getMyurl() + photo[position]);
		// Empty URIs and failed loads show image_load_error; RGB_565 stores 2 bytes per pixel
		// instead of 4, halving bitmap memory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_load_error)
		.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + photo[position], viewHolder.imageView, options);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent intent = new Intent(getContext(),Tea_ImageDetailActivity.class);
				// Entries are passed without the URL prefix, so the detail screen receives the raw
				// strings and uses the position as its start index.
				intent.putExtra("image_urls",photo);
				intent.putExtra("image_index",stemId);
				getContext().startActivity(intent);
			}
			
		});
		return view;
	}
	
	
	private class ViewHolder{
		ImageView imageView;
	}

}
