/*
 * Covers how teachers and students get into a class and how the class's teachers decide the
 * requests this creates. A home screen opened by a user with no class shows a join dialog without
 * any tap. join fills that dialog's code and submits it, and dialogAfter waits for the next dialog
 * to appear. Some tests skip the UI and post a request straight to the server with ask, then sign
 * in as the head teacher and reach the request lists through the popup menu of the class list.
 * Outcomes are checked by toasts, list counts and row text, including a later sign-in as the
 * requester to see a status change.
 */
package com.quavevex.classes;

import static com.quavevex.classes.Screens.dialogAfter;
import static com.quavevex.ServerRule.text;
import static com.quavevex.ServerRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_BanJiGuanLi;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiLSSQ;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiXSSQ;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Joining a class: the teacher's and the student's home, and the requests the class's teachers decide. */
@RunWith(RobolectricTestRunner.class)
public class ClassRequestTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Fills the join dialog's class code and presses 确定. */
	private static void join(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.classCode)).setText(code);
		// The dialog stays open after a rejected code, so the tests reuse the same dialog for each
		// new attempt.
		dialog.findViewById(R.id.queding).performClick();
	}

	@Test
	public void teacherInNoClassIsAskedForOneAndAsksToJoinIt() throws Exception {
		ServerRule.signIn("newteacher");
		Tea_MainActivity home = Robolectric.buildActivity(Tea_MainActivity.class).setup().get();
		assertEquals("周老师", text(home.getWindow().getDecorView(), R.id.teamain_name));
		// The first child of the vp container is cast to a support ViewPager whose adapter must be
		// set, so the home pages exist even for a teacher with no class.
		assertNotNull(((android.support.v4.view.ViewPager) ((ViewGroup) home.findViewById(R.id.vp)).getChildAt(0)).getAdapter());

		// Nothing is pressed first: opening home with no class shows the join dialog, and passing
		// null accepts any dialog that is showing.
		Dialog dialog = dialogAfter(null);
		// A code of a single space gets the same empty-code toast that the empty string gets in
		// the student test.
		join(dialog, " ");
		toast("班级编号不能为空！");
		join(dialog, "999999");
		toast("该班级编号有误！");
		((Spinner) dialog.findViewById(R.id.kemu)).setSelection(2);
		join(dialog, "100101");
		// A valid code closes the join dialog and shows a different dialog that has a bt_ok
		// button; dialogAfter skips the old dialog while it waits.
		assertNotNull(dialogAfter(dialog).findViewById(R.id.bt_ok));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void studentInNoClassAsksToJoinOneAndItsTeacherSeesTheRequest() throws Exception {
		ServerRule.signIn("newstudent");
		Stu_MainActivity home = Robolectric.buildActivity(Stu_MainActivity.class).setup().get();
		View page = home.getWindow().getDecorView();
		assertEquals("王小刚", text(page, R.id.childName));

		Dialog dialog = dialogAfter(null);
		// The student's home shows jrbj_img alongside the join dialog while the student has no
		// class.
		assertEquals(View.VISIBLE, page.findViewById(R.id.jrbj_img).getVisibility());
		join(dialog, "");
		toast("班级编号不能为空！");
		join(dialog, "999999");
		toast("该班级编号有误！");
		// 100101 is the code of teacher1's class, so after the sign-in switch the request appears
		// in that teacher's list of student requests.
		join(dialog, "100101");
		assertNotNull(dialogAfter(dialog).findViewById(R.id.bt_ok));

		ServerRule.signIn("teacher1");
		Tea_BanJiGuanLiXSSQ requests = Robolectric.buildActivity(Tea_BanJiGuanLiXSSQ.class).setup().get();
		ListView list = (ListView) requests.findViewById(R.id.listview);
		ServerRule.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = Screens.row(list.getAdapter(), 0);
		assertEquals("王小刚", text(row, R.id.stuName));
		assertEquals("一年级1班", text(row, R.id.banjiname));
	}

	/** Sends a request as the app's join dialog does. */
	private static void ask(String endpoint, String username, String kemu) throws Exception {
		// Sends the same fields the join dialog sends, with classCode fixed to 100101, and
		// requires the raw reply "1". The student endpoint is called with a null kemu, which
		// HashMap stores as a plain null value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("classCode", "100101");
		params.put("kemu", kemu);
		assertEquals("1", HttpUrlConnection.doPost(endpoint, params));
	}

	/** Opens the requests popup of Tea_BanJiGuanLi and presses one of its buttons; returns the list screen. */
	private static Tea_BanJiGuanLi popup(int button, String label) throws Exception {
		// The class list must finish loading before sq_btn is pressed. The menu is then taken from
		// the application's latest PopupWindow, and each button's label carries the pending count,
		// such as (1) after one ask.
		Tea_BanJiGuanLi classes = Robolectric.buildActivity(Tea_BanJiGuanLi.class).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.tea_classguanli);
		ServerRule.until(() -> list.getAdapter() != null);
		classes.findViewById(R.id.sq_btn).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(label, text(menu, button));
		menu.findViewById(button).performClick();
		return classes;
	}

	@Test
	public void headTeacherAgreesToAStudentsRequestFromTheClassList() throws Exception {
		// The request goes in over HTTP before any sign-in, so the test starts at the head
		// teacher's view.
		ask("app_studentsqclass.i", "newstudent", null);
		ServerRule.signIn("teacher1");
		Tea_BanJiGuanLi classes = popup(R.id.stu_sq, "学生申请(1)");
		Tea_BanJiGuanLiXSSQ requests = ServerRule.next(classes, Tea_BanJiGuanLiXSSQ.class);
		ListView list = (ListView) requests.findViewById(R.id.listview);
		ServerRule.until(() -> list.getAdapter() != null);
		Screens.row(list.getAdapter(), 0).findViewById(R.id.stu_yes).performClick();
		toast("审核完成！");
		assertEquals(0, list.getAdapter().getCount());

		// A new class list is built because the earlier one loaded before the approval; the
		// student count goes from the seeded 2 to 3.
		Tea_BanJiGuanLi again = Robolectric.buildActivity(Tea_BanJiGuanLi.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.tea_classguanli);
		ServerRule.until(() -> rows.getAdapter() != null);
		assertEquals("学生3人", text(Screens.row(rows.getAdapter(), 0), R.id.renshu));
	}

	@Test
	public void teacherWithdrawsASentRequestAndTheHeadTeacherRefusesTheNextOne() throws Exception {
		ask("app_addbanjiyanzheng.i", "newteacher", "英语");
		ServerRule.signIn("newteacher");
		Tea_BanJiGuanLiLSSQ mine = Robolectric.buildActivity(Tea_BanJiGuanLiLSSQ.class).setup().get();
		ListView sent = (ListView) mine.findViewById(R.id.teacher_fcqq);
		ServerRule.until(() -> sent.getAdapter() != null);
		View row = Screens.row(sent.getAdapter(), 0);
		// A sent row joins four views: request type, class code, subject and status, which is
		// pending right after ask.
		assertEquals("加入班级 100101 英语 待审核", text(row, R.id.fc_apply) + " " + text(row, R.id.fc_banjibianhao) + " "
				+ text(row, R.id.fc_kemu) + " " + text(row, R.id.fc_zhuangtai));
		// Cancelling removes the request from the sender's list at once, leaving zero rows.
		row.findViewById(R.id.fc_cancel).performClick();
		toast("取消成功！");
		assertEquals(0, sent.getAdapter().getCount());

		// The same request is sent again so the head teacher has a pending one to refuse.
		ask("app_addbanjiyanzheng.i", "newteacher", "英语");
		ServerRule.signIn("teacher1");
		// popup returns the class list, and next follows the screen that the teacher-request
		// button started from it.
		Tea_BanJiGuanLiLSSQ lssq = ServerRule.next(popup(R.id.tea_sq, "老师申请(1)"), Tea_BanJiGuanLiLSSQ.class);
		ListView received = (ListView) lssq.findViewById(R.id.teacher_sdsq);
		ServerRule.until(() -> received.getAdapter() != null);
		row = Screens.row(received.getAdapter(), 0);
		assertEquals("周老师", text(row, R.id.teaName));
		row.findViewById(R.id.teacher_no).performClick();
		toast("审核完成！");

		// Back as the requester, the sent list still holds the refused request, now with a refused
		// status instead of pending.
		ServerRule.signIn("newteacher");
		Tea_BanJiGuanLiLSSQ after = Robolectric.buildActivity(Tea_BanJiGuanLiLSSQ.class).setup().get();
		ListView sentAfter = (ListView) after.findViewById(R.id.teacher_fcqq);
		ServerRule.until(() -> sentAfter.getAdapter() != null);
		assertEquals("已拒绝", text(Screens.row(sentAfter.getAdapter(), 0), R.id.fc_zhuangtai));
	}
}
