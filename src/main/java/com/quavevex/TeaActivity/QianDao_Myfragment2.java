/*
 * Reuses the arrived-list fragment to show entries whose isQd is "0", labelled 未到.
 */
package com.quavevex.TeaActivity;

/**
 * 签到统计：未到（没有签到的家长）
 */
public class QianDao_Myfragment2 extends QianDao_Myfragment1 {
	{
		qd = false;
		label = "未到：";
	}

	public QianDao_Myfragment2() {
	}

	public QianDao_Myfragment2(String meetingId) {
		super(meetingId);
	}
}
