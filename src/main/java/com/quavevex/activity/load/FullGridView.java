/*
 * GridView that measures itself at full content height, so every row shows when it sits inside a
 * scrolling parent.
 */
package com.quavevex.activity.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表行里的 GridView：按全部内容的高度测量，不只显示第一行
 */
public class FullGridView extends GridView {

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits store the mode. With AT_MOST, the grid takes the height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
