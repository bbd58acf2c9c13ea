/*
 * Robolectric tests of a teacher's office screens (leave, work logs and attendance) and of the
 * profile screen reached from the teacher's home. officeMenu signs a user in, opens the home,
 * waits for its grid and clicks its last cell. page finds a fragment's view inside a
 * FragmentActivity, such as the pages of the leave screen's ViewPager. Screens are followed
 * through Steps.next, Steps.click resets toasts and waits for the toast a click ends with, and
 * Steps.later runs the lists' delayed reloads. Log forms take their location from the app.location
 * system property, which the tests set or clear before opening a form.
 */
package com.quavevex.office;

import static com.quavevex.ServerRule.until;
import static com.quavevex.office.Steps.click;
import static com.quavevex.office.Steps.count;
import static com.quavevex.office.Steps.later;
import static com.quavevex.office.Steps.next;
import static com.quavevex.office.Steps.open;
import static com.quavevex.office.Steps.row;
import static com.quavevex.office.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_BanGongKaoQin;
import com.quavevex.TeaActivity.Tea_BanGongLeave;
import com.quavevex.TeaActivity.Tea_BanGongQingJia;
import com.quavevex.TeaActivity.Tea_BanGongRiZhi;
import com.quavevex.TeaActivity.Tea_BanGongStudentKaoqin;
import com.quavevex.TeaActivity.Tea_BanGongYingYong;
import com.quavevex.TeaActivity.Tea_LeaveRecord;
import com.quavevex.TeaActivity.Tea_LeaveRecordXiuGai;
import com.quavevex.TeaActivity.Tea_Log;
import com.quavevex.TeaActivity.Tea_LogAdd;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.TeaActivity.Tea_ZiLiao;
import com.quavevex.TeaActivity.Tea_ZiLiao_xgtx;
import com.quavevex.TeaActivity.Tea_logedit;
import com.quavevex.activity.load.XListView;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/** The teacher's office (leave, work logs, attendance) and profile, from the teacher's home. */
@RunWith(RobolectricTestRunner.class)
public class TeacherOfficeTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Signs in and opens 办公管理 (the last cell of the home grid). */
	static Tea_BanGongYingYong officeMenu(String user) throws Exception {
		ServerRule.signIn(user);
		Tea_MainActivity home = open(Tea_MainActivity.class, null);
		// The grid may appear after setup, so the click waits for it; position 8 is also passed as
		// the item id.
		until(() -> home.findViewById(R.id.stu_gview) != null);
		((GridView) home.findViewById(R.id.stu_gview)).performItemClick(null, 8, 8);
		return next(home, Tea_BanGongYingYong.class);
	}

	static View page(FragmentActivity a, Class<? extends Fragment> c) {
		// Fragments are matched by type, so the first one of that class wins; if none matches, the
		// test fails with that class.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c);
	}

	@Test
	public void leaveIsAppliedListedAuditedAndEdited() throws Exception {
		Tea_BanGongYingYong menu = officeMenu("teacher1");
		menu.findViewById(R.id.tea_qingjia).performClick();
		Tea_BanGongQingJia qj = next(menu, Tea_BanGongQingJia.class);
		// Both pages are read at once: the apply form and the record list share one screen.
		View apply = page(qj, Tea_BanGongLeave.class);
		ListView record = (ListView) page(qj, Tea_LeaveRecord.class).findViewById(R.id.listview);
		until(() -> count(record) == 2);

		View submit = apply.findViewById(R.id.tijiao);
		// The checks run in order (date, then days, then reason), and each toast appears only once
		// the field before it is filled.
		click(submit, "请填写请假日期！");
		String day = LocalDate.now().plusDays(7).toString();
		((TextView) apply.findViewById(R.id.qingjiariqi)).setText(day);
		click(submit, "请填写请假天数！");
		((EditText) apply.findViewById(R.id.qingjiatianshu)).setText("2");
		click(submit, "请填写请假原因！");
		((EditText) apply.findViewById(R.id.qingjiayuanyin)).setText("参加培训");
		click(submit, "提交成功！");
		// A successful submit moves the pager to the record page.
		assertEquals(1, ((ViewPager) qj.findViewById(R.id.leave_vp)).getCurrentItem());
		later();
		// The reload after later brings the two existing records plus the new one.
		until(() -> count(record) == 3);
		// This is the on-screen child after the headers, a recycled view; its edit button must be
		// shown again, not left hidden from the row it held before.
		View shown = record.getChildAt(record.getHeaderViewsCount()); // the list's own row, once 李老师's
		assertEquals(View.VISIBLE, shown.findViewById(R.id.xiugai).getVisibility());

		// own leave first: editable, no audit; then 李老师's, open for audit
		View own = row(record, 0);
		assertEquals("王老师", text(own, R.id.shenqingren));
		assertEquals(day, text(own, R.id.starttime));
		// The end date is the start plus the days minus one: seven days ahead with two days gives
		// eight days ahead.
		assertEquals(LocalDate.now().plusDays(8).toString(), text(own, R.id.endtime));
		assertEquals("未审核", text(own, R.id.shenhezhuangtai));
		assertEquals(View.VISIBLE, own.findViewById(R.id.xiugai).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.audit).getVisibility());
		View other = row(record, 1);
		assertEquals("李老师", text(other, R.id.shenqingren));
		assertEquals(View.GONE, other.findViewById(R.id.xiugai).getVisibility());
		record.setSelection(record.getHeaderViewsCount() + 1);
		// The list is scrolled to the second record so that a later check can show that the reload
		// keeps the place.
		until(() -> record.getFirstVisiblePosition() == record.getHeaderViewsCount() + 1);
		other.findViewById(R.id.audit).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.teajibie_ok), "审核完成！");
		later();
		until(() -> "已审核".equals(text(row(record, 1), R.id.shenhezhuangtai)));
		assertEquals(record.getHeaderViewsCount() + 1, record.getFirstVisiblePosition()); // the reload keeps the place
		// The auditor is the signed-in teacher, and an audited record offers no audit button.
		assertEquals("王老师", text(row(record, 1), R.id.shenheren));
		assertEquals(View.GONE, row(record, 1).findViewById(R.id.audit).getVisibility());

		row(record, 0).findViewById(R.id.xiugai).performClick();
		Tea_LeaveRecordXiuGai edit = next(qj, Tea_LeaveRecordXiuGai.class);
		EditText date = (EditText) edit.findViewById(R.id.qingjiariqi);
		// The edit screen starts from the saved date and reason.
		assertEquals(day, date.getText().toString());
		assertEquals("参加培训", text(edit, R.id.qingjiayuanyin));
		((EditText) edit.findViewById(R.id.qingjiatianshu)).setText("");
		// Clearing the days makes the edit form refuse with the same days toast as the apply form.
		click(edit.findViewById(R.id.tijiao), "请填写请假天数！");
		((EditText) edit.findViewById(R.id.qingjiatianshu)).setText("3");
		date.setText("2026-02-30");
		// A day of month that doesn't exist passes the local checks, since the days are filled,
		// and the submit fails instead.
		click(edit.findViewById(R.id.tijiao), "提交失败！");
		date.setText(day);
		click(edit.findViewById(R.id.tijiao), "提交成功！");
		((XListView) record).startRefresh();
		later();
		until(() -> "3".equals(text(row(record, 0), R.id.qingjiatianshu)));
	}

	@Test
	public void theLeaveRecordComesBackWhenTheScreenIsRecreated() throws Exception {
		ServerRule.signIn("teacher1");
		// The screen is built directly with a dbmenu extra of 1, without the menu before it.
		ActivityController<Tea_BanGongQingJia> qj = Robolectric.buildActivity(Tea_BanGongQingJia.class,
				new Intent().putExtra("dbmenu", "1")).setup();
		qj.recreate(); // a rotation
		// qj.get() now returns the recreated activity, so the page is read from its new fragments.
		ListView record = (ListView) page(qj.get(), Tea_LeaveRecord.class).findViewById(R.id.listview);
		until(() -> count(record) == 2);
		// After recreation the rows still carry their audit button.
		assertEquals(View.VISIBLE, row(record, 0).findViewById(R.id.audit).getVisibility());
	}

	@Test
	public void workLogsAreWrittenWithTheLocationListedAndTodaysEdited() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the log list asks android's clock for today
		Tea_BanGongYingYong menu = officeMenu("teacher1");
		menu.findViewById(R.id.tea_rizhi).performClick();
		Tea_BanGongRiZhi logs = next(menu, Tea_BanGongRiZhi.class);

		System.clearProperty("app.location"); // no position fix
		logs.findViewById(R.id.rizhi1).performClick();
		Tea_LogAdd add = next(logs, Tea_LogAdd.class);
		View submit = add.findViewById(R.id.button1);
		// The form's checks run in order: summary present, summary of at least 100 characters,
		// mood, plan, then a position fix.
		click(submit, "请输入工作总结！");
		((EditText) add.findViewById(R.id.editText1)).setText("上课");
		click(submit, "工作总结不能少于100字!");
		// The sentence has 18 characters, so six copies make 108, past the minimum; the
		// two-character summary before it falls short.
		String summary = "讲授第三课生字，批改作业并辅导学生。".repeat(6);
		((EditText) add.findViewById(R.id.editText1)).setText(summary);
		click(submit, "请输入今日心情！");
		((EditText) add.findViewById(R.id.editText2)).setText("愉快");
		click(submit, "请输入明日计划！");
		((EditText) add.findViewById(R.id.editText3)).setText("讲第四课");
		click(submit, "定位失败！");
		// Without a fix the status stays at its preparing text.
		assertEquals("准备中...", text(add, R.id.textView4));

		System.setProperty("app.location", "117.12,36.65,济南市,山东省济南市历下区泉城路1号");
		logs.findViewById(R.id.rizhi2).performClick();
		Tea_Log list = next(logs, Tea_Log.class);
		// The empty-list image shows before anything is added, so the later single row is the new
		// log.
		until(() -> list.findViewById(R.id.nullimg).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.Addlog).performClick();
		Tea_LogAdd add2 = next(list, Tea_LogAdd.class);
		// Opened from the daily list, the mood prompt reads per day, unlike the monthly form's
		// prompt.
		assertEquals("今日心情：", text(add2, R.id.textView2));
		until(() -> "准备完成，可以提交。".equals(text(add2, R.id.textView4)));
		((EditText) add2.findViewById(R.id.editText1)).setText(summary);
		((EditText) add2.findViewById(R.id.editText2)).setText("愉快");
		((EditText) add2.findViewById(R.id.editText3)).setText("讲第四课");
		click(add2.findViewById(R.id.button1), "提交成功！");
		// A second submit on the same form is refused rather than saving the log twice.
		click(add2.findViewById(R.id.button1), "已提交，请勿重复操作！");

		Tea_Log mine = next(add2, Tea_Log.class);
		ListView lv = (ListView) mine.findViewById(R.id.LogListView);
		until(() -> count(lv) == 1);
		View r = row(lv, 0);
		// The date column begins with today's date, which is why android's clock was aligned with
		// the JVM's at the start.
		assertTrue(text(r, R.id.logdate).startsWith(LocalDate.now().toString()));
		// The labels pad with full-width spaces, and the address shown is the last field of the
		// location property.
		assertEquals("内　　容：" + summary, text(r, R.id.neirong));
		assertEquals("所在位置：山东省济南市历下区泉城路1号", text(r, R.id.address));
		// No instruction has been added yet, so only the label shows.
		assertEquals("领导批示：", text(r, R.id.pishi));
		r.findViewById(R.id.editbutton).performClick();
		Tea_logedit edit = next(mine, Tea_logedit.class);
		// The edit form loads the saved log and its own position fix before it can be changed.
		until(() -> summary.equals(text(edit, R.id.editText1)) && text(edit, R.id.textView4).startsWith("准备完成"));
		assertEquals("讲第四课", text(edit, R.id.editText3));
		((EditText) edit.findViewById(R.id.editText1)).setText("上课");
		// The edit form's length toast carries a leading 2, unlike the add form's.
		click(edit.findViewById(R.id.button1), "2工作总结不能少于100字!");
		((EditText) edit.findViewById(R.id.editText1)).setText(summary);
		((EditText) edit.findViewById(R.id.editText3)).setText("讲第五课");
		click(edit.findViewById(R.id.button1), "修改成功！");
		Tea_Log edited = next(edit, Tea_Log.class);
		ListView lv2 = (ListView) edited.findViewById(R.id.LogListView);
		// The edited plan replaces the old one in the single row; no second log appears.
		until(() -> count(lv2) == 1 && "明日计划：讲第五课".equals(text(row(lv2, 0), R.id.jihua)));
	}

	@Test
	public void ownAndStudentsAttendance() throws Exception {
		Tea_BanGongYingYong menu = officeMenu("teacher1");
		menu.findViewById(R.id.tea_kaoqin).performClick();
		Tea_BanGongKaoQin own = next(menu, Tea_BanGongKaoQin.class);
		ListView lv = (ListView) own.findViewById(R.id.listview);
		until(() -> count(lv) > 0);
		View today = row(lv, 0);
		// The first row is today, with a sign-in time and no sign-out yet.
		assertEquals(LocalDate.now().toString(), text(today, R.id.kq1));
		assertEquals("07:52", text(today, R.id.kq2));
		assertEquals("未签退", text(today, R.id.kq4));

		menu.findViewById(R.id.tea_studentkaoqin).performClick();
		Tea_BanGongStudentKaoqin students = next(menu, Tea_BanGongStudentKaoqin.class);
		assertEquals("学生考勤", text(students, R.id.title));
		ListView sl = (ListView) students.findViewById(R.id.listview);
		// Today the first student is present and the second absent.
		until(() -> count(sl) == 2);
		assertEquals("张小明", text(row(sl, 0), R.id.kq2));
		assertEquals("已到", text(row(sl, 0), R.id.kq4));
		assertEquals("张小红", text(row(sl, 1), R.id.kq2));
		assertEquals("未到", text(row(sl, 1), R.id.kq4));
		students.findViewById(R.id.date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// DatePickerDialog months count from zero, hence the minus one.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait covers both the new date label and the first student turning absent on that
		// day.
		until(() -> yesterday.toString().equals(text(students, R.id.date)) && "未到".equals(text(row(sl, 0), R.id.kq4)));
	}

	@Test
	public void profileShowsTheTeacherAndChangesNameTitleAvatarAndRole() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_MainActivity home = open(Tea_MainActivity.class, null);
		until(() -> home.findViewById(R.id.stu_ziliao) != null);
		home.findViewById(R.id.stu_ziliao).performClick();
		Tea_ZiLiao zl = next(home, Tea_ZiLiao.class);
		// The profile fills after its request, so the name is awaited before the other fields are
		// read.
		until(() -> "王老师".equals(text(zl, R.id.name)));
		assertEquals("阳光实验小学", text(zl, R.id.school));
		assertEquals("骨干教师", text(zl, R.id.zc));
		assertEquals("一年级1班", text(row((ListView) zl.findViewById(R.id.inbanji), 0), R.id.bname));
		// isjwzr stays hidden for this teacher and shows for the office account at the end.
		assertEquals(View.GONE, zl.findViewById(R.id.isjwzr).getVisibility());

		zl.findViewById(R.id.Xiu_Name).performClick();
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) names.findViewById(R.id.name);
		View ok = names.findViewById(R.id.XiuName_ok);
		// Name checks run in order: empty, not Chinese, then length outside two to four
		// characters; a two-character name passes.
		click(ok, "名字不能为空！");
		name.setText("Wang");
		click(ok, "请输入中文!");
		name.setText("王");
		click(ok, "请输入2-4位中文名字!");
		name.setText("王丽");
		click(ok, "修改成功！");
		assertEquals("王丽", text(zl, R.id.name));
		// The new name is also written to the logininfo preferences.
		assertEquals("王丽", GinsengSharedPerferences.read(zl, "logininfo", "name"));

		zl.findViewById(R.id.jibie_xiugai).performClick();
		AlertDialog titles = ShadowAlertDialog.getLatestAlertDialog();
		// OK with no title selected is refused.
		click(titles.findViewById(R.id.teajibie_ok), "请选择教师职称！");
		titles.findViewById(R.id.radiobutton1).performClick();
		click(titles.findViewById(R.id.teajibie_ok), "修改成功！");
		assertEquals("普通教师", text(zl, R.id.zc));

		zl.findViewById(R.id.par_touxiang).performClick();
		Tea_ZiLiao_xgtx avatar = next(zl, Tea_ZiLiao_xgtx.class);
		click(avatar.findViewById(R.id.queren), "请先选择图片！");
		avatar.findViewById(R.id.xztp).performClick();
		// The pick starts for a result, which the test answers itself.
		Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 PNG is encoded with the desktop ImageIO, which the JVM running Robolectric
		// provides.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The content resolver shadow serves these bytes when the screen opens the picked uri.
		shadowOf(avatar.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		click(avatar.findViewById(R.id.queren), "修改成功！");
		String photo = GinsengSharedPerferences.read(avatar, "logininfo", "photo");
		// The saved photo path stays under touxiang/ but differs from the account's starting one.
		assertTrue(photo, photo.startsWith("touxiang/") && !photo.equals("touxiang/t1.png"));
		next(avatar, Tea_ZiLiao.class);
		open(Tea_MainActivity.class, null);
		// Reopening home loads the new avatar, whose cache key begins with getMyurl() followed by
		// the photo path.
		until(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
				.anyMatch(k -> k.startsWith(HttpUrlConnection.getMyurl() + photo)));

		// an office account on the teacher side may switch back to the office
		ServerRule.signIn("office1");
		Tea_ZiLiao office = open(Tea_ZiLiao.class, null);
		until(() -> office.findViewById(R.id.isjwzr).getVisibility() == View.VISIBLE);
		office.findViewById(R.id.qiehuan2).performClick();
		// The switch button starts the office's home screen.
		assertEquals(Reg_MainActivity.class.getName(), shadowOf(office).getNextStartedActivity().getComponent().getClassName());
	}
}
