/*
 * Robolectric tests of the education bureau's view of school data: daily attendance, one day's
 * staff attendance and staff work logs. Screens are opened and followed through Steps, whose next
 * builds the screen the previous one last started. ServerRule.until waits for lists that fill
 * after their requests return. The first page of each XListView holds ten rows, and Steps.more
 * pulls the next page through the footer and then runs the delayed reload.
 */
package com.quavevex.office;

import static com.quavevex.ServerRule.until;
import static com.quavevex.office.Steps.count;
import static com.quavevex.office.Steps.later;
import static com.quavevex.office.Steps.more;
import static com.quavevex.office.Steps.next;
import static com.quavevex.office.Steps.open;
import static com.quavevex.office.Steps.row;
import static com.quavevex.office.Steps.tap;
import static com.quavevex.office.Steps.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.EducationBureau.Edu_AttendanceData;
import com.quavevex.EducationBureau.Edu_DataAttendance;
import com.quavevex.EducationBureau.Edu_LogData;
import com.quavevex.EducationBureau.Edu_LogItem;
import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** The education bureau's attendance and work-log data of its schools. */
@RunWith(RobolectricTestRunner.class)
public class BureauWorkTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void attendanceOfASchoolByDayPagedAndOneDaysStaff() throws Exception {
		ServerRule.signIn("edu1");
		EducationMaMainActivity home = open(EducationMaMainActivity.class, null);
		tap(home, "数据考勤");
		Edu_AttendanceData data = next(home, Edu_AttendanceData.class);
		ListView lv = (ListView) data.findViewById(R.id.Edu_Attendance);
		until(() -> count(lv) == 10);
		View today = row(lv, 0);
		assertEquals("阳光实验小学", text(today, R.id.tv_showxuexiaoName));
		assertEquals("赵主任", text(today, R.id.masterName));
		assertEquals(LocalDate.now().toString(), text(today, R.id.edukaoqin_ShowDate));
		// The counts add up: two present plus one on leave plus none absent makes the three staff.
		assertEquals("3", text(today, R.id.zaizhiNum));
		assertEquals("2", text(today, R.id.shidaoNum));
		assertEquals("1", text(today, R.id.qingjiaNum));
		assertEquals("0", text(today, R.id.weidaoNum));
		more(lv);
		until(() -> count(lv) == 12);
		// The second page adds two rows, and row 11 is eleven days back, so the rows run one per
		// day from today backwards.
		assertEquals(LocalDate.now().minusDays(11).toString(), text(row(lv, 11), R.id.edukaoqin_ShowDate));
		// Row 1 is yesterday, so the detail screen opens on that date.
		row(lv, 1).performClick();
		Edu_DataAttendance yesterday = next(data, Edu_DataAttendance.class);
		assertEquals(LocalDate.now().minusDays(1).toString(), text(yesterday, R.id.kqdate));
		ListView late = (ListView) yesterday.findViewById(R.id.listview);
		until(() -> count(late) == 3 && "08:15".equals(text(row(late, 0), R.id.time)));

		// A touch-down, not a click, is what opens the date dialog on this view.
		data.findViewById(R.id.LookDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Accepting the dialog's preset date narrows the list to one row, today's, as the
		// following checks show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> count(lv) == 1);
		row(lv, 0).performClick();
		Edu_DataAttendance day = next(data, Edu_DataAttendance.class);
		assertEquals(LocalDate.now().toString(), text(day, R.id.kqdate));
		ListView staff = (ListView) day.findViewById(R.id.listview);
		until(() -> count(staff) == 3);
		// The day's staff list puts the present teacher first and the one on leave second.
		assertEquals("王老师", text(row(staff, 0), R.id.tname));
		assertEquals("07:52", text(row(staff, 0), R.id.time));
		assertEquals("实到", text(row(staff, 0), R.id.state));
		assertEquals("请假", text(row(staff, 1), R.id.state));
	}

	@Test
	public void logsBySchoolTypeAndWorkerAndOneWorkersLogsInFull() throws Exception {
		ServerRule.signIn("edu1");
		EducationMaMainActivity home = open(EducationMaMainActivity.class, null);
		tap(home, "日志数据");
		Edu_LogData data = next(home, Edu_LogData.class);
		ListView lv = (ListView) data.findViewById(R.id.LogItem);
		until(() -> count(lv) == 10);
		later(); // the list's first refresh
		assertEquals("日志", text(row(lv, 0), R.id.rttype));
		assertEquals("李老师", text(row(lv, 0), R.id.name));
		assertEquals("批改数学作业，讲评第1单元测验", text(row(lv, 0), R.id.neirong));

		// Opening a row shows that worker's logs in full, with the instruction, arranged work and
		// location fields.
		row(lv, 0).performClick();
		Edu_LogItem item = next(data, Edu_LogItem.class);
		ListView full = (ListView) item.findViewById(R.id.LogListView);
		until(() -> count(full) == 10);
		assertEquals("讲评要细", text(row(full, 1), R.id.pishi));
		assertEquals("周五交教案", text(row(full, 1), R.id.anpai));
		assertEquals("济南市历下区幸福路1号", text(row(full, 1), R.id.weizhi));

		Spinner workers = (Spinner) data.findViewById(R.id.WorkerName);
		assertEquals(4, workers.getCount());
		workers.setSelection(1); // 王老师: no logs
		// With that worker selected the list empties, which confirms the worker filter.
		until(() -> count(lv) == 0);
		// The first worker is selected again so the type filter below has logs to show.
		workers.setSelection(0);
		((Spinner) data.findViewById(R.id.rizhi)).setSelection(1); // 周日志
		// Only one weekly log exists for that worker, and its type column must read the weekly
		// label.
		until(() -> count(lv) == 1 && "周日志".equals(text(row(lv, 0), R.id.rttype)));
		assertEquals("本周完成两个单元的教学", text(row(lv, 0), R.id.neirong));
	}
}
