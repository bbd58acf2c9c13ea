/*
 * Reuses the attendance screen for students by day. Its constructor swaps in the endpoint, labels,
 * keys and a day-level date format, and putParams adds the intent's type extra.
 */
package com.quavevex.TeaActivity;

import java.util.Map;

/**
 * 学生考勤：按日期查看学生的到校时间和状态。type "1" 老师所教班级，"3" 教务查看全校
 */
public class Tea_BanGongStudentKaoqin extends Tea_BanGongKaoQin {

	public Tea_BanGongStudentKaoqin() {
		urlStr = "app_queryStukaoqin.i";
		title = "学生考勤";
		header = "班级　姓名　时间　状态";
		keys = new String[] { "bjname", "sname", "time", "state" };
		format = "%d-%02d-%02d";
	}

	@Override
	protected void putParams(Map<String, Object> params) {
		params.put("type", getIntent().getStringExtra("type"));
	}
}
