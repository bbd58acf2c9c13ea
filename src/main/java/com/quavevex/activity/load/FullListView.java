/*
 * Measures a ListView tall enough to show every row, by passing an unbounded height hint to the
 * normal ListView measuring.
 */
package com.quavevex.activity.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表行里的 ListView：按全部内容的高度测量，不只显示第一条
 */
public class FullListView extends ListView {

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, because its top two
		// bits hold the mode. With AT_MOST, ListView adds up the heights of all rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
