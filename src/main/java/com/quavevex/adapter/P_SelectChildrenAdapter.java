/*
 * Reuses TextListAdapter with the child-selection row layout, putting each map's sName into
 * tv_childName.
 */
package com.quavevex.adapter;

import android.content.Context;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 选择孩子的下拉列表，每项显示孩子姓名 sName。
 */
public class P_SelectChildrenAdapter extends TextListAdapter {

	public P_SelectChildrenAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.activity_selectchildrenadapter, R.id.tv_childName, "sName");
	}
}
