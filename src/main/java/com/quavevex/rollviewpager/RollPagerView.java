/*
 * Wraps a ViewPager and a dot hint in one layout and turns them into an auto-playing carousel.
 * setAdapter stores a LoopPagerAdapter, jumps to a page in the middle of the virtual range, draws
 * the dots and starts playback. The play runnable then advances one page every delay milliseconds
 * and reposts itself. Playback runs only while the view is attached: it starts on attach, stops on
 * detach and pauses while a finger is down. Each page change moves the hint to position modulo the
 * real item count.
 */
package com.quavevex.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager，底部用 HintView 显示当前位置
 */
public class RollPagerView extends RelativeLayout {
	private ViewPager mViewPager;
	private LoopPagerAdapter mAdapter;
	private HintView mHintView;
	private int delay = 3000;
	/**
	 * Stays -1 until setAnimationDurtion runs; the replaced scroller reads this field on every
	 * scroll.
	 */
	private int animationDurtion = -1;
	private final Handler mHandler = new Handler();
	private final Runnable play = new Runnable() {
		@Override
		public void run() {
			// With one item or none the page does not move, but the runnable still reposts itself.
			if (mAdapter != null && mAdapter.getCount() > 1)
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			mHandler.postDelayed(this, delay);
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ColorPointHintView hint = new ColorPointHintView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(hint, lp);
		mHintView = hint;
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page events arrive only after setAdapter, so mAdapter is set here; the modulo
				// maps the virtual page back to a dot index.
				mHintView.setCurrent(position % mAdapter.getRealCount());
			}
		});
	}

	/** 播放间隔（毫秒） */
	public void setPlayDelay(int delay) {
		this.delay = delay;
		// Restarts the timer, so the new delay counts from now.
		startPlay();
	}

	/** 翻页动画时间（毫秒） */
	public void setAnimationDurtion(final int during) {
		animationDurtion = during;
		try {
			// Swaps ViewPager's private mScroller by reflection, reusing its private
			// sInterpolator. If either field is not found, the exception is printed and the
			// default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			field.set(mViewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Ignores the requested duration in favour of the field, so a later
					// setAnimationDurtion takes effect without replacing the scroller again.
					super.startScroll(startX, startY, dx, dy, animationDurtion);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		mAdapter = adapter;
		mViewPager.setAdapter(adapter);
		int real = adapter.getRealCount();
		if (real > 1)
			mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 / real * real, false);
		initHint();
		startPlay();
	}

	void initHint() {
		// Math.max keeps the divisor at least 1 when the adapter has no items.
		mHintView.initView(mAdapter.getRealCount(), mViewPager.getCurrentItem() % Math.max(mAdapter.getRealCount(), 1));
	}

	private void startPlay() {
		// Removing first keeps at most one play runnable pending.
		mHandler.removeCallbacks(play);
		// getWindowToken is null until the view is attached, so playback requested earlier waits
		// for onAttachedToWindow.
		if (mAdapter != null && getWindowToken() != null)
			mHandler.postDelayed(play, delay);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(play);
		super.onDetachedFromWindow();
	}

	/** 手指按下时暂停，抬起后继续播放 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mHandler.removeCallbacks(play);
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			startPlay();
		return super.dispatchTouchEvent(ev);
	}

	/** 圆点提示 */
	static class ColorPointHintView extends LinearLayout implements HintView {
		public ColorPointHintView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = dp(6);
			setPadding(pad, pad, pad, pad);
		}

		private int dp(int v) {
			// Converts dp to pixels, truncating; at density 2.0, dp(6) is 12 px.
			return (int) (v * getResources().getDisplayMetrics().density);
		}

		@Override
		public void initView(int length, int current) {
			removeAllViews();
			// No dots are drawn for zero or one item.
			if (length <= 1)
				return;
			for (int i = 0; i < length; i++) {
				View dot = new View(getContext());
				LayoutParams lp = new LayoutParams(dp(8), dp(8));
				lp.setMargins(dp(4), 0, dp(4), 0);
				addView(dot, lp);
			}
			setCurrent(current);
		}

		@Override
		public void setCurrent(int current) {
			for (int i = 0; i < getChildCount(); i++) {
				// Each call builds a new oval drawable per dot: white for the current index and
				// the fixed other colour for the rest.
				GradientDrawable d = new GradientDrawable();
				d.setShape(GradientDrawable.OVAL);
				d.setColor(i == current ? Color.WHITE : 0x88888888);
				getChildAt(i).setBackground(d);
			}
		}
	}
}
