/*
 * Reuses the parent's row layout and views, reading the date and money keys.
 */
package com.quavevex.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 一卡通消费明细，每行显示时间 date 和金额 money。
 */
public class Stu_YKT_cyxf_detailadapter extends Par_YKT_cyxf_detailadapter {

	public Stu_YKT_cyxf_detailadapter(Context context,
			List<Map<String, Object>> list2) {
		super(context, list2, "date", "money");
	}
}
