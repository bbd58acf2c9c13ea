/*
 * Drives the teacher's class screens under Robolectric against the server that ServerRule
 * provides, signing in as seeded users and asserting on row text and toasts. Each test builds a
 * screen, waits for its list adapter, clicks a button on a row and follows the screen that click
 * starts. Later steps rely on what earlier steps changed on the server. The tests add,
 * batch-delete and reset students, hand a class to a second teacher who accepts it, and rename a
 * class with one taken name and one free name.
 */
package com.quavevex.classes;

import static com.quavevex.classes.Screens.row;
import static com.quavevex.ServerRule.text;
import static com.quavevex.ServerRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_BanJiGuanLi;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiGLXS;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiLSSQ;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiZRBJ;
import com.quavevex.TeaActivity.Tea_BanJiXiuGai;
import com.quavevex.TeaActivity.Tea_TianJiaXueSheng;
import com.quavevex.TeaActivity.Tea_ZiLiao;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The head teacher's class management: students, handing the class over, the class's name. */
@RunWith(RobolectricTestRunner.class)
public class ClassManageTest {
	/**
	 * Each test gets its own ServerRule instance; the tests then sign in and reach the server
	 * through its static helpers.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** Tea_BanJiGuanLi of the signed-in teacher, once its list is loaded. */
	private static Tea_BanJiGuanLi classes() throws Exception {
		// setup() takes the activity through create, start and resume. The list's adapter is set
		// only after the load it starts, which is why the next lines wait for a non-null adapter
		// before returning.
		Tea_BanJiGuanLi classes = Robolectric.buildActivity(Tea_BanJiGuanLi.class).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.tea_classguanli);
		ServerRule.until(() -> list.getAdapter() != null);
		return classes;
	}

	private static View firstClass(Tea_BanJiGuanLi classes) {
		// Row 0 is drawn fresh from the adapter with getView, so its text matches the adapter's
		// data at the moment of the call, not a view on screen.
		return row(((ListView) classes.findViewById(R.id.tea_classguanli)).getAdapter(), 0);
	}

	@Test
	public void headTeacherAddsRemovesAndResetsStudents() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_BanJiGuanLi classes = classes();
		View row = firstClass(classes);
		// The class name and the student count are joined with a space so one assertion checks
		// both; the seed has two students in this class.
		assertEquals("一年级1班 学生2人", text(row, R.id.bjName) + " " + text(row, R.id.renshu));
		row.findViewById(R.id.tea_glxs).performClick();
		Tea_BanJiGuanLiGLXS students = ServerRule.next(classes, Tea_BanJiGuanLiGLXS.class);
		ListView list = (ListView) students.findViewById(R.id.stugl_list);
		ServerRule.until(() -> list.getAdapter() != null);
		assertEquals("张小红", text(row(list.getAdapter(), 1), R.id.STU_Name));
		// Batch delete with no box checked is refused with a toast, so a deletion needs at least
		// one selected row.
		students.findViewById(R.id.BatchDel).performClick();
		toast("请选择要删除的学生");

		students.findViewById(R.id.tianjiaSTU).performClick();
		// The add screen is started for a result, so it is built from the exact Intent the student
		// list sent, and its result is later handed back by hand.
		Intent started = shadowOf(students).getNextStartedActivity();
		Tea_TianJiaXueSheng add = Robolectric.buildActivity(Tea_TianJiaXueSheng.class, started).setup().get();
		// Three submits walk the add screen's checks: an empty account is refused, an account the
		// server rejects fails, and an accepted account's toast names the student who joined.
		add.findViewById(R.id.queren).performClick();
		toast("学生账号不能为空!");
		((EditText) add.findViewById(R.id.sname)).setText("student9");
		add.findViewById(R.id.queren).performClick();
		toast("操作失败");
		((EditText) add.findViewById(R.id.sname)).setText("newstudent");
		add.findViewById(R.id.queren).performClick();
		toast("王小刚已加入班级！");
		// The two activities were built separately, so the add screen's result code and Intent are
		// passed to the list by hand; the list must then reach three rows, the two seeded ones
		// plus the new one.
		shadowOf(students).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ServerRule.until(() -> list.getAdapter().getCount() == 3);

		((CheckBox) row(list.getAdapter(), 0).findViewById(R.id.item_cb)).setChecked(true);
		((CheckBox) row(list.getAdapter(), 2).findViewById(R.id.item_cb)).setChecked(true);
		// Rows 0 and 2 are checked, so only the former row 1 stays; the count drops from 3 to 1.
		students.findViewById(R.id.BatchDel).performClick();
		toast("删除成功！");
		assertEquals(1, list.getAdapter().getCount());
		View left = row(list.getAdapter(), 0);
		assertEquals("(student2)", text(left, R.id.stuNum));

		// Resetting a password opens a confirmation AlertDialog, and its positive button sends the
		// reset.
		left.findViewById(R.id.ChangePwad).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("修改成功！");
	}

	@Test
	public void headTeacherHandsTheClassToAnotherTeacherWhoAgrees() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_BanJiGuanLi classes = classes();
		// tea_zrbj is the row's hand-over button; the screen it opens lists teachers who can take
		// the class.
		firstClass(classes).findViewById(R.id.tea_zrbj).performClick();
		Tea_BanJiGuanLiZRBJ zrbj = ServerRule.next(classes, Tea_BanJiGuanLiZRBJ.class);
		ListView teachers = (ListView) zrbj.findViewById(R.id.listView);
		ServerRule.until(() -> teachers.getAdapter() != null);
		assertEquals("李老师", text(row(teachers.getAdapter(), 0), R.id.name));
		zrbj.findViewById(R.id.zhuanrang).performClick();
		// Pressing hand-over with no teacher chosen still opens the dialog, but its OK is refused
		// with a toast asking for a choice or a phone number.
		ShadowDialog.getLatestDialog().findViewById(R.id.zr_ok).performClick();
		toast("请选择或输入老师手机号码！");

		// performItemClick with a null view selects row 0 as a tap would, so the second attempt
		// has a target.
		teachers.performItemClick(null, 0, 0);
		zrbj.findViewById(R.id.zhuanrang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.zr_ok).performClick();
		toast("请求发出成功,等待对方回应！");

		// Signing in as another user lets the same test act as the receiving teacher, who finds
		// the request in the received list teacher_sdsq.
		ServerRule.signIn("teacher2");
		Tea_BanJiGuanLiLSSQ lssq = Robolectric.buildActivity(Tea_BanJiGuanLiLSSQ.class).setup().get();
		ListView received = (ListView) lssq.findViewById(R.id.teacher_sdsq);
		ServerRule.until(() -> received.getAdapter() != null);
		View request = row(received.getAdapter(), 0);
		assertEquals("转让班级 王老师", text(request, R.id.apply) + " " + text(request, R.id.teaName));
		request.findViewById(R.id.teacher_yes).performClick();
		toast("审核完成！");
		// A fresh class list, now built for the second teacher, must show the hand-over button on
		// its first row.
		assertEquals(View.VISIBLE, firstClass(classes()).findViewById(R.id.tea_zrbj).getVisibility());
	}

	@Test
	public void classIsRenamedUnlessTheNameIsTaken() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_ZiLiao profile = Robolectric.buildActivity(Tea_ZiLiao.class).setup().get();
		ListView mine = (ListView) profile.findViewById(R.id.inbanji);
		ServerRule.until(() -> mine.getAdapter() != null);
		row(mine.getAdapter(), 0).findViewById(R.id.xiugai).performClick();
		Tea_BanJiXiuGai edit = ServerRule.next(profile, Tea_BanJiXiuGai.class);
		Spinner name = (Spinner) edit.findViewById(R.id.banji);
		ServerRule.until(() -> name.getAdapter() != null);
		// The edit screen opens with its grade and class spinners preselected from the class being
		// edited.
		assertEquals("一年级 1班", ((Spinner) edit.findViewById(R.id.nianji)).getSelectedItem() + " " + name.getSelectedItem());
		// Entry 1 is a name another class already has, so the server refuses it; entry 2 is free,
		// and a newly built class list then shows the new name.
		name.setSelection(1);
		edit.findViewById(R.id.queren).performClick();
		toast("修改失败！该班级已经存在");
		name.setSelection(2);
		edit.findViewById(R.id.queren).performClick();
		toast("修改成功！");

		Tea_BanJiGuanLi classes = classes();
		assertEquals("一年级3班", text(firstClass(classes), R.id.bjName));
	}
}
