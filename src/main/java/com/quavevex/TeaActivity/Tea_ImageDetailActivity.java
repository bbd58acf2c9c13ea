/*
 * Shows full-size images in a swipeable pager that starts at the page given by image_index. Each
 * page is an ImageView created when the pager asks for it and loaded asynchronously from the
 * server base URL plus its relative path. The pager removes a page's view when it drops that page.
 * A page listener keeps the position counter in step with the visible page.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

/**
 * 查看大图：image_urls 为服务器上的相对路径，image_index 为先显示的那一张，左右滑动翻页，显示“第几张/共几张”。
 */
public class Tea_ImageDetailActivity extends Activity {
	/**
	 * Relative paths from the image_urls extra. Their count is the page count and the denominator
	 * of the counter.
	 */
	private String[] urls;
	private TextView pageNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_image_detail);
		ExitActivity.getInstance().addActivity(this);
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		pageNumber = (TextView) findViewById(R.id.page_number);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha. The memory and disk
		// caches let a page that is visited again load without another download.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + urls[position], view, options);
				container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageNumber.setText((position + 1) + "/" + urls.length);
			}
		});
		// The counter for the starting page is set directly. For example, index 2 with 5 urls
		// shows 3/5.
		pager.setCurrentItem(index);
		pageNumber.setText((index + 1) + "/" + urls.length);
	}
}
