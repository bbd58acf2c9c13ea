/*
 * Signs in office1 and checks two things: the reminders on its 办公 page, each of which opens its
 * task, and the learning-device statistics screen. Reminders are read from rows that Steps.row
 * builds and are clicked by position. Opened screens are taken with next or read from the started
 * intent. The statistics test reads one class's two paid orders, then switches the class spinner
 * to a class with none.
 */
package com.quavevex.bureau;

import static com.quavevex.ServerRule.until;
import static com.quavevex.bureau.Steps.count;
import static com.quavevex.ServerRule.next;
import static com.quavevex.bureau.Steps.open;
import static com.quavevex.bureau.Steps.row;
import static com.quavevex.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.Registrar.Reg_EduTongZhi;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.Registrar.Reg_TongZhi;
import com.quavevex.Registrar.Reg_XueXiJiTongJi;
import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_BanGongQingJia;
import com.quavevex.TeaActivity.Tea_LogAdd;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The school office: what waits for it on its 办公 page, and the learning-device statistics per class. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {
	@Rule
	public ServerRule server = new ServerRule();

	static Reg_MainActivity home() throws Exception {
		ServerRule.signIn("office1");
		return open(Reg_MainActivity.class, null);
	}

	@Test
	public void remindersShowWhatWaitsAndOpenTheirTasks() throws Exception {
		Reg_MainActivity home = home();
		home.findViewById(R.id.reg_ll_bangong).performClick();
		ListView list = (ListView) home.findViewById(R.id.hdrb);
		until(() -> count(list) > 0);
		String[] names = { "日志提醒", "周日志提醒", "月日志提醒", "季度日志提醒", "年日志提醒", "学校通知", "请假审核", "教育局通知" };
		// There must be exactly eight reminders in this order; names[i] is compared with row i.
		assertEquals(names.length, count(list));
		for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(list, i), R.id.dbname));
		assertEquals("有1条请假等待审核", text(row(list, 6), R.id.dbtext));

		// Clicks go by position with no row view; position and id are passed the same value.
		list.performItemClick(null, 0, 0);
		Tea_LogAdd log = next(home, Tea_LogAdd.class);
		assertEquals("1", log.getIntent().getStringExtra("type"));
		assertEquals("2", log.getIntent().getStringExtra("dbmenu"));
		list.performItemClick(null, 5, 5);
		ListView notices = (ListView) next(home, Reg_TongZhi.class).findViewById(R.id.tongzhilist);
		until(() -> count(notices) == 1);
		list.performItemClick(null, 6, 6);
		Intent leave = shadowOf(home).getNextStartedActivity();
		assertEquals(Tea_BanGongQingJia.class.getName(), leave.getComponent().getClassName());
		// getIntExtra falls back to 0, so a 1 here proves the extra was actually set.
		assertEquals(1, leave.getIntExtra("sta", 0));
		list.performItemClick(null, 7, 7);
		next(home, Reg_EduTongZhi.class);
	}

	@Test
	public void learningDeviceStatisticsCountEachClasssPaidOrders() throws Exception {
		Reg_MainActivity home = home();
		home.findViewById(R.id.xuexijitongji).performClick();
		Reg_XueXiJiTongJi stats = next(home, Reg_XueXiJiTongJi.class);
		ListView list = (ListView) stats.findViewById(R.id.detalis);
		// Waits for exactly two rows: the orders of the class the spinner shows first.
		until(() -> count(list) == 2);
		assertEquals("2", text(stats.getWindow().getDecorView(), R.id.lingyongshu));
		// The totals above the list read 2 orders and 3360.00, while row 0 alone is 1680.00.
		assertEquals("3360.00", text(stats.getWindow().getDecorView(), R.id.jiangli));
		assertEquals("1", text(row(list, 0), R.id.xuhao));
		assertEquals("张小红", text(row(list, 0), R.id.name));
		assertEquals("一年级1班", text(row(list, 0), R.id.banji));
		assertEquals("1680.00", text(row(list, 0), R.id.jine));
		assertEquals("2024-05-06", text(row(list, 0), R.id.time));
		assertEquals("2", text(row(list, 1), R.id.xuhao));

		((Spinner) stats.findViewById(R.id.xzbj)).setSelection(1);
		// Selecting the second class reloads the list. It must empty, and its order count must
		// drop to 0.
		until(() -> count(list) == 0);
		assertEquals("0", text(stats.getWindow().getDecorView(), R.id.lingyongshu));
	}
}
