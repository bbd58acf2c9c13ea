/*
 * Maps a huge virtual page range onto a small set of real items. With more than one real item,
 * getCount reports Integer.MAX_VALUE pages, and each page shows item position % getRealCount(). A
 * data-change notification also rebuilds the pager's dot hint.
 */
package com.quavevex.rollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环播放的 adapter：页数很大，第 position 页显示第 position % getRealCount() 张
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
	private RollPagerView mViewPager;

	public LoopPagerAdapter(RollPagerView viewPager) {
		this.mViewPager = viewPager;
	}

	public abstract View getView(ViewGroup container, int position);

	protected abstract int getRealCount();

	@Override
	public int getCount() {
		// With 0 or 1 real items no looping is offered, so the pager cannot swipe past the single
		// page.
		return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 real items, page 1073741823 shows item 1073741823 % 3 = 0.
		View view = getView(container, position % getRealCount());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mViewPager.initHint();
	}
}
