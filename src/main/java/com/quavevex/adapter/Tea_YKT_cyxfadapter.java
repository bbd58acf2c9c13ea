/*
 * Binds each map in a list to a ranked row: a name with the account in parentheses, an amount, a
 * score, a rank number built from the position, and a round avatar that the Universal Image Loader
 * singleton loads asynchronously from HttpUrlConnection.getMyurl() plus the relative photo path.
 * Positions 0, 1 and 2 each get their own background and show one of three marker images. Every
 * later position gets ykt_normal with all three markers hidden. Tapping the avatar opens
 * Tea_ImageDetailActivity on a one-element photo array. uptTea_YKT_cyxfadapter swaps in a new list
 * and triggers a rebind.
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

public class Tea_YKT_cyxfadapter extends BaseAdapter{
	
	private List<Map<String, Object>> list;
	
	private LayoutInflater inflater;
	private int inid;
	private String result;
	//定义属性
	private Context context;

	public Tea_YKT_cyxfadapter(Context context, List<Map<String, Object>> list) {
		
		super();
		this.context = context;
		
		this.list = list;
		
		inflater = LayoutInflater.from(context); 
		
	}
	/**
	 * Only the reference is replaced, with no copy, so later edits to list2 show on the next
	 * rebind; notifyDataSetChanged makes the attached list view call getView again.
	 */
	public void uptTea_YKT_cyxfadapter(List<Map<String, Object>> list2){
		this.list = list2;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		// getCount dereferences list directly, so the adapter needs a non-null list from
		// construction on.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return list.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id follows the slot rather than the entry once the
		// list is swapped.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup pView)
	{
		// ff is the row map's toString and is used only as the avatar's tag.
		final String ff = getItem(position).toString();
		final int itid = position;
		VierHolder viewholder = null;
		
		// A fresh row is inflated and its children are looked up only when no recycled view is
		// offered; the holder stored as the tag lets recycled rows skip findViewById.
		if (converView==null) 
		{ 
		  viewholder = new VierHolder();
		  
		  converView=inflater.inflate(R.layout.tea_ykt_cyxf_item, null);
		  
		  viewholder.touxiang=(RoundImageView) converView.findViewById(R.id.touxiang);
		  viewholder.student=(TextView) converView.findViewById(R.id.student);
		  viewholder.xiaofei=(TextView) converView.findViewById(R.id.xiaofei);
		  viewholder.chengji=(TextView) converView.findViewById(R.id.chengji);
		  viewholder.mingci=(TextView) converView.findViewById(R.id.mingci);
		  
		  viewholder.yktimg_jin=(ImageView) converView.findViewById(R.id.yktimg_jin);
		  viewholder.yktimg_yin=(ImageView) converView.findViewById(R.id.yktimg_yin);
		  viewholder.yktimg_tong=(ImageView) converView.findViewById(R.id.yktimg_tong);
		  converView.setTag(viewholder);
		  
		} else {
			
			viewholder = (VierHolder) converView.getTag();

		}
		if (list!=null) {
			
			// Every map must hold non-null "student", "zhanghao", "xiaofei", "chengji" and "photo"
			// values, since toString or a String cast is applied to each.
			viewholder.student.setText(list.get(position).get("student").toString()+"("+list.get(position).get("zhanghao").toString()+")");
			viewholder.xiaofei.setText("￥："+list.get(position).get("xiaofei").toString());
			viewholder.chengji.setText("成绩："+list.get(position).get("chengji").toString());
			// The rank comes purely from the position: position 0 shows "No.1" and position 4
			// shows "No.5", so the list must already be in ranking order.
			viewholder.mingci.setText("No."+(itid+1));
			//图片异步加载(3)，将图片的链接加入到String数组中
			String uphoto=(String) list.get(position).get("photo");

			// The single relative path is wrapped in an array because the detail screen takes an
			// array of URLs plus an index.
			final String[] photos = new String[]{uphoto};
   
   			viewholder.touxiang.setTag(ff);
        
   			//图片设置选项显示(4),设置缓存选项等等
   			DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_load_error)
            .showImageOnFail(R.drawable.image_load_error)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
   			//图片异步加载(5)
   			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+uphoto, viewholder.touxiang, options);
   			//图片点击查看大图(1)点击图片获取图片链接数组
   				viewholder.touxiang.setOnClickListener(new View.OnClickListener() {
   					//图片点击查看大图(2)
					@Override
					public void onClick(View v) {
						// The detail screen receives the relative path without the getMyurl()
						// prefix used for display, and it starts at index 0, the only element.
						Intent in = new Intent(context, Tea_ImageDetailActivity.class);
						in.putExtra("image_urls",photos);
						in.putExtra("image_index", 0);
			            context.startActivity(in);
						
					}
   				});
		}
		
		// All branches set both the background and all three marker visibilities because rows are
		// recycled; a view first bound at position 0 and reused at position 5 would otherwise keep
		// ykt_jin and its visible marker.
		if (itid==0) {
			converView.setBackgroundResource(R.drawable.ykt_jin);
			viewholder.yktimg_jin.setVisibility(View.VISIBLE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		}else if(itid==1){
			converView.setBackgroundResource(R.drawable.ykt_yin);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.VISIBLE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		}else if(itid==2){
			converView.setBackgroundResource(R.drawable.ykt_tong);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.VISIBLE);
		}else {
			converView.setBackgroundResource(R.drawable.ykt_normal);
			viewholder.yktimg_jin.setVisibility(View.GONE);
			viewholder.yktimg_yin.setVisibility(View.GONE);
			viewholder.yktimg_tong.setVisibility(View.GONE);
		}
		
		
		return converView;
	}
	
	/**
	 * Caches the child views of one inflated row; it is kept as the row's tag.
	 */
	public class VierHolder {//返回填充数据的对象
		  public TextView student;
		  public TextView xiaofei;
		  public TextView chengji;
		  public TextView mingci;
		  
		  public RoundImageView touxiang;
		  public ImageView yktimg_jin;
		  public ImageView yktimg_yin;
		  public ImageView yktimg_tong;
		}

}
