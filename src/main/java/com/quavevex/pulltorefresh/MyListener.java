/*
 * Pull-to-refresh listener that ends a refresh at once and ends a load-more three seconds later,
 * passing 0 to the layout in both cases.
 */
package com.quavevex.pulltorefresh;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新及加载更多的监听器
 *
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.refreshFinish(0);
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so loadmoreFinish runs on that
     * same thread after 3000 ms.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 延迟3秒后结束加载
        new Handler() {
			@Override
			public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 3000);
    }

}
