/*
 * Adds a stretchable header and a tap-or-swipe footer to a ListView, and tells a listener when to
 * refresh or load more. onTouchEvent follows each finger move. Dragging down at the top grows the
 * header by a damped amount, and swiping up while the last row shows adds to mPullUp. On release,
 * a header taller than its content starts a refresh, and a long enough upward swipe starts a load.
 * The host calls stopRefresh and stopLoadMore when its data arrives. The footer stays hidden until
 * setPullLoadEnable(true).
 */
package com.quavevex.activity.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Damping divisor for header growth: a 90 px finger move grows the header by 90 / 1.8 = 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked, so the next ACTION_MOVE starts from its own position
	 * rather than a stale one.
	 */
	private float mLastY = -1;
	/**
	 * Total upward finger travel in pixels while the last row is visible. On release it is
	 * compared with half the header height.
	 */
	private float mPullUp;

	private View mHeaderView, mHeaderContent;
	private ImageView mArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Full content height taken from the layout. Once the header wrapper is taller than this,
	 * releasing the finger refreshes.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing;

	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad, mPullLoading, mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Read from the inner content before setHeaderHeight(0) collapses the outer header view,
		// so it keeps the full height.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Added as not selectable, so a tap on the header does not count as an item click.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts disabled, with the footer content hidden, until the host turns it on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag stops repeated setAdapter calls from adding the footer twice. On older
		// platforms addFooterView has to run before setAdapter.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 是否可以加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also drops any load in progress, so toggling needs no separate stopLoadMore.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 显示刷新状态并刷新 */
	public void startRefresh() {
		mPullRefreshing = true;
		setHeaderState();
		// Opens the header to its full content height so the spinner shows during the refresh.
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null)
			mListViewListener.onRefresh();
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState();
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignores taps and swipes while disabled or while a load is running, so onLoadMore fires
		// once per load until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamps negative heights; a drag that would give -20 gives 0.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState() {
		// Ready means the header has been dragged past its full height and a release would
		// refresh. For example, content 60 and wrapper 75 turn the arrow 180 degrees and change
		// the hint.
		boolean ready = !mPullRefreshing && mHeaderView.getLayoutParams().height > mHeaderHeight;
		mArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mPullRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderView.getLayoutParams().height;
			// The header is resized only when not refreshing and the first row is showing, and
			// only if the header is already open or the finger moves down. Moving up therefore
			// shrinks an open header.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				setHeaderState();
				// Keeps the list pinned to the top while the header grows, so the rows do not
				// scroll away.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative when moving up, so subtracting it adds the distance.
				mPullUp -= deltaY;
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getLayoutParams().height > mHeaderHeight) {
				startRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			// With a header of 60, more than 30 px of upward swipe is needed. With integer
			// division, a header of 0 or 1 needs any upward travel at all.
			if (mPullUp > mHeaderHeight / 2)
				startLoadMore();
			mPullUp = 0;
			break;
		}
		// Always handed on to ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
