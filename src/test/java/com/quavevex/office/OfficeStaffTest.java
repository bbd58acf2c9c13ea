package com.quavevex.office;

import static com.quavevex.ServerRule.until;
import static com.quavevex.office.Steps.click;
import static com.quavevex.office.Steps.count;
import static com.quavevex.office.Steps.later;
import static com.quavevex.office.Steps.more;
import static com.quavevex.office.Steps.next;
import static com.quavevex.office.Steps.open;
import static com.quavevex.office.Steps.row;
import static com.quavevex.office.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavevex.Registrar.Reg_KaoQinManage;
import com.quavevex.Registrar.Reg_TeacherKaoQin;
import com.quavevex.Registrar.Reg_YuanGongLogList;
import com.quavevex.Registrar.Reg_YuanGongRiZhi;
import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_BanGongKaoQin;
import com.quavevex.TeaActivity.Tea_BanGongQingJia;
import com.quavevex.TeaActivity.Tea_BanGongRiZhi;
import com.quavevex.TeaActivity.Tea_BanGongStudentKaoqin;
import com.quavevex.TeaActivity.Tea_BanGongYingYong;
import com.quavevex.TeaActivity.Tea_LeaveRecord;
import com.quavevex.TeaActivity.Tea_Log;
import com.quavevex.TeaActivity.Tea_LogAdd;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** The school office's staff logs and its own log, attendance and leave (the screens its 办公 page opens). */
@RunWith(RobolectricTestRunner.class)
public class OfficeStaffTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void staffLogsArePagedAndTheLeadersInstructionShowsOnTheTeachersLog() throws Exception {
		ServerRule.signIn("office1");
		Reg_YuanGongRiZhi menu = open(Reg_YuanGongRiZhi.class, null);
		menu.findViewById(R.id.rizhi1).performClick();
		Reg_YuanGongLogList list = next(menu, Reg_YuanGongLogList.class);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		until(() -> count(lv) == 10);
		assertEquals("李老师", text(row(lv, 0), R.id.name));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.detail).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.detail).getVisibility());
		assertEquals("讲评要细", text(row(lv, 1), R.id.pishi));
		more(lv);
		until(() -> count(lv) == 12);
		assertEquals("批改数学作业，讲评第12单元测验", text(row(lv, 11), R.id.zongjie));

		View open = row(lv, 0);
		((EditText) open.findViewById(R.id.pishi)).setText("讲评到位");
		((EditText) open.findViewById(R.id.anpai)).setText("准备公开课");
		click(open.findViewById(R.id.tijiao), "提交成功!");
		assertEquals("准备公开课", text(row(lv, 0), R.id.anpai));

		Tea_BanGongYingYong teacher = TeacherOfficeTest.officeMenu("teacher2");
		teacher.findViewById(R.id.tea_rizhi).performClick();
		Tea_BanGongRiZhi logs = next(teacher, Tea_BanGongRiZhi.class);
		logs.findViewById(R.id.rizhi2).performClick();
		ListView own = (ListView) next(logs, Tea_Log.class).findViewById(R.id.LogListView);
		until(() -> count(own) == 10);
		assertEquals("领导批示：讲评到位", text(row(own, 0), R.id.pishi));
		assertEquals("领导安排工作：准备公开课", text(row(own, 0), R.id.gongzuo));
	}

	@Test
	public void officeWritesItsLogSeesAttendanceAndRefusesLeaveWithItsOwnMenu() throws Exception {
		ServerRule.signIn("office1");
		Tea_BanGongRiZhi logs = open(Tea_BanGongRiZhi.class, new Intent().putExtra("dbmenu", "2"));
		assertEquals(View.GONE, logs.findViewById(R.id.dibumenu).getVisibility());
		assertEquals(View.VISIBLE, logs.findViewById(R.id.dibumenu1).getVisibility());
		logs.findViewById(R.id.rizhi4).performClick();
		Tea_Log months = next(logs, Tea_Log.class);
		assertEquals("个人月日志", text(months, R.id.grrztext));
		System.setProperty("app.location", "117.12,36.65,济南市,山东省济南市历下区幸福路1号");
		months.findViewById(R.id.Addlog).performClick();
		Tea_LogAdd add = next(months, Tea_LogAdd.class);
		assertEquals("本月心情：", text(add, R.id.textView2));
		until(() -> "准备完成，可以提交。".equals(text(add, R.id.textView4)));
		((EditText) add.findViewById(R.id.editText1)).setText("完成期中考试安排");
		((EditText) add.findViewById(R.id.editText2)).setText("忙碌");
		((EditText) add.findViewById(R.id.editText3)).setText("组织家长会");
		click(add.findViewById(R.id.button1), "提交成功！");
		Tea_Log mine = next(add, Tea_Log.class);
		ListView lv = (ListView) mine.findViewById(R.id.LogListView);
		until(() -> count(lv) == 1);
		assertEquals("本月心情：忙碌", text(row(lv, 0), R.id.xinqing));
		mine.onBackPressed();
		assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("dbmenu"));

		Tea_BanGongKaoQin own = open(Tea_BanGongKaoQin.class, new Intent().putExtra("dbmenu", "2"));
		assertEquals(View.VISIBLE, own.findViewById(R.id.dibumenu1).getVisibility());
		ListView days = (ListView) own.findViewById(R.id.listview);
		until(() -> count(days) == 1);
		assertEquals("07:45", text(row(days, 0), R.id.kq2));

		Reg_KaoQinManage manage = open(Reg_KaoQinManage.class, null);
		manage.findViewById(R.id.rizhi1).performClick();
		ListView students = (ListView) next(manage, Tea_BanGongStudentKaoqin.class).findViewById(R.id.listview);
		until(() -> count(students) == 2);
		assertEquals("一年级1班", text(row(students, 0), R.id.kq1));
		manage.findViewById(R.id.rizhi2).performClick();
		Reg_TeacherKaoQin teachers = next(manage, Reg_TeacherKaoQin.class);
		assertEquals(LocalDate.now().toString(), text(teachers, R.id.kqdate));
		ListView staff = (ListView) teachers.findViewById(R.id.listview);
		until(() -> count(staff) == 3);
		assertEquals("王老师", text(row(staff, 0), R.id.tname));
		assertEquals("07:52", text(row(staff, 0), R.id.time));
		assertEquals("实到", text(row(staff, 0), R.id.state));
		assertEquals("请假", text(row(staff, 1), R.id.state));

		Tea_BanGongQingJia leave = open(Tea_BanGongQingJia.class, new Intent().putExtra("dbmenu", "2"));
		ListView record = (ListView) TeacherOfficeTest.page(leave, Tea_LeaveRecord.class).findViewById(R.id.listview);
		until(() -> count(record) == 2);
		row(record, 0).findViewById(R.id.audit).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.teajibie_cancel), "审核完成！");
		later();
		until(() -> "未通过".equals(text(row(record, 0), R.id.shenhezhuangtai)));
		assertEquals("赵主任", text(row(record, 0), R.id.shenheren));
	}
}
