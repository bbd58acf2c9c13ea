/*
 * Reuses TextListAdapter with the childname layout, reading the lower-case sname key into the
 * childname view.
 */
package com.quavevex.adapter;

import android.content.Context;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 家长资料页“我的孩子”网格，每格显示孩子姓名 sname。
 */
public class Par_MyZiLiaoChildAdapter extends TextListAdapter {

	public Par_MyZiLiaoChildAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.activity_childname, R.id.childname, "sname");
	}
}
