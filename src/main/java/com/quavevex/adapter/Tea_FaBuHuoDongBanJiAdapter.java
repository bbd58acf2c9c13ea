/*
 * Shows each map's bjName in the class row layout. Unlike the sibling adapters, it takes the list
 * before the context.
 */
package com.quavevex.adapter;

import android.content.Context;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 选择班级的下拉列表，每项显示班级名 bjName。
 */
public class Tea_FaBuHuoDongBanJiAdapter extends TextListAdapter {

	public Tea_FaBuHuoDongBanJiAdapter(List<Map<String, Object>> list, Context context) {
		super(context, list, R.layout.tea_fabuhuodong_banji_item, R.id.bjName, "bjName");
	}
}
