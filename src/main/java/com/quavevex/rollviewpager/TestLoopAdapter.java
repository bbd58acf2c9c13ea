/*
 * Builds the banner pages for a looping pager, choosing the image set by type: 1 teacher, 2
 * parent, 4 the imageIds set, 8 education office. Each getView call makes a new full-size
 * ImageView whose bitmap comes from ReadBitMap and indexes the chosen arrays by position, so
 * position must be 0 or 1. Types 1, 2 and 8 also set a background resource and make the page at
 * position 1 open Xuexiji_buy. getRealCount reports 2, the length every array shares.
 */
package com.quavevex.rollviewpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavevex.activity.Xuexiji_buy;
import com.quavevex.utils.ReadBitMap;
import com.telmeren.appxuexintong.R;

/**
 * 循环测试的adapter
 *
 */
public class TestLoopAdapter extends LoopPagerAdapter {
	//教师的图片
	private  int[] tea_imgs = new int[] {
			R.drawable.a,
			R.drawable.shouye_xuexiji_phone02,
	};
	
	//教师的背景图片
	private  int[] tea_imgsback = new int[] {
			R.color.banner_teacher01,
			R.drawable.shouye_xuexiji_phone03,
	};
	
	//家长的图片
	private  int[] par_imgs = new int[] {
			R.drawable.parent_banner,
			R.drawable.shouye_xuexiji_phone02,
	};
	//家长的背景图片
	
	private  int[] par_imgsback = new int[] {
         R.color.banner_parent01,
         R.drawable.shouye_xuexiji_phone03,
 };
	
	//教育局的图片
		private  int[] edu_imgs = new int[] {
				R.drawable.jiaoyuju,
				R.drawable.shouye_xuexiji_phone02,
		};
		//教育局的背景图片
		
		private  int[] edu_imgsback = new int[] {
	         R.color.banner_teacher01,
	         R.drawable.shouye_xuexiji_phone03,
	 };
	
	/**
	 * Type 4 images; this set has no matching background array, so type 4 pages get none.
	 */
	private int[] imageIds = new int[] {
          R.drawable.lianggechild02,
          R.drawable.shouye_xuexiji_stu,
  };

	/**
	 * Only 1, 2, 4 and 8 choose a set; any other value leaves the page with no image and no
	 * background.
	 */
	int type;
	// 构造函数，传入数据
	public TestLoopAdapter(RollPagerView viewPager,Context context,int type) {
		super(viewPager);
		this.context=context;
		this.type=type;
	}
	Context context;
	@Override
	public View getView(ViewGroup container, int position) {
		// A fresh view per call, so nothing is reused between pages.
		ImageView view = new ImageView(container.getContext());
		if (type==1) {
			view.setImageBitmap(readBitMap(context, tea_imgs[position]));
			view.setBackgroundResource(tea_imgsback[position]);
		}else if (type==2) {
			view.setImageBitmap(readBitMap(context, par_imgs[position]));
			view.setBackgroundResource(par_imgsback[position]);
		}else if (type==4) {
			view.setImageBitmap(readBitMap(context, imageIds[position]));	
		}else if (type==8) {
			view.setImageBitmap(readBitMap(context, edu_imgs[position]));	
			view.setBackgroundResource(edu_imgsback[position]);
		}
		
		// FIT_CENTER keeps the image's aspect ratio, so the background resource shows in any space
		// the image leaves.
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));//宽高均填满父容器
		// Example: type 2, position 1 makes a clickable page; type 4, position 1 does not.
		if (position==1&&type!=4) {
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,Xuexiji_buy.class);
					context.startActivity(intent);
				}
				
			});
		}
		return view;
	}
	@Override
	public int getRealCount() {
		// All seven arrays hold two entries, so this count fits every type.
		return tea_imgs.length;
	}
	
	/***以最省内存的方式读取本地资源的图片*/
		public static Bitmap readBitMap(Context context, int resId){
	        return ReadBitMap.readBitMap(context, resId);
	    }
}
