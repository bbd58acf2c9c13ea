/*
 * Drives the registrar's class management as office1: the class list by grade, adding classes,
 * renaming one, and changing and removing a class teacher. classPage opens Reg_SchoolManage with
 * the extra sta set to 1, either fresh or from the intent another screen started after saving.
 * Each later screen is built from the intent the previous one started, and list checks use
 * HomeTest's rows, row and text helpers. After the edit screen finishes, its result is delivered
 * by hand with receiveResult so that the class list shows the new name.
 */
package com.quavevex.registrar;

import static com.quavevex.registrar.HomeTest.row;
import static com.quavevex.registrar.HomeTest.rows;
import static com.quavevex.registrar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.Registrar.Reg_BJTeaXiuGai;
import com.quavevex.Registrar.Reg_BanJiManageEdit;
import com.quavevex.Registrar.Reg_BanJiManageTea;
import com.quavevex.Registrar.Reg_SchoolManage;
import com.quavevex.Registrar.Reg_TianJiaBanJi;
import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {
	/**
	 * The rule is applied around each test by JUnit; the tests call ServerRule only through static
	 * methods.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Adds sta=1 to the given intent, whether new or taken from a started screen, then builds and
	 * starts the class page with it.
	 */
	private static Reg_SchoolManage classPage(Intent intent) {
		return Robolectric.buildActivity(Reg_SchoolManage.class, intent.putExtra("sta", 1)).setup().get();
	}

	@Test
	public void classesAreBrowsedByGradeAddedAndEdited() throws Exception {
		ServerRule.signIn("office1");
		Reg_SchoolManage manage = classPage(new Intent());
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// rows may be null before the list gets its adapter, so null is checked first; three
		// classes load for all grades.
		ServerRule.until(() -> rows(list) != null && rows(list).getCount() == 3);
		((Spinner) manage.findViewById(R.id.nianji)).setSelection(2, false);
		// Spinner position 2 leaves one class, 二年级1班 with number 100201.
		ServerRule.until(() -> rows(list).getCount() == 1);
		assertEquals("二年级1班", text(row(list, 0).findViewById(R.id.banji)));
		assertEquals("100201", text(row(list, 0).findViewById(R.id.num)));

		manage.findViewById(R.id.bt_add).performClick();
		// The add screen is built from the intent the class page started on bt_add.
		Reg_TianJiaBanJi add = Robolectric.buildActivity(Reg_TianJiaBanJi.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		// The add screen's grade spinner is awaited until two grades have loaded.
		ServerRule.until(() -> ((Spinner) add.findViewById(R.id.nianji)).getCount() == 2);
		add.findViewById(R.id.banji).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Clicking items 2 and 3 of the dialog's list picks 3班 and 4班, which show joined by a
		// comma once confirmed.
		choose.getListView().performItemClick(null, 2, 2);
		choose.getListView().performItemClick(null, 3, 3);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.until(() -> "3班,4班".equals(text(add.findViewById(R.id.banji))));
		add.findViewById(R.id.baocun).performClick();
		// Creation is confirmed only by the toast, so the toast text is awaited.
		ServerRule.until(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The add screen starts a fresh class page; it now lists five classes, with 一年级4班 at index
		// 3.
		Reg_SchoolManage added = classPage(shadowOf(add).getNextStartedActivity());
		ListView list2 = (ListView) added.findViewById(R.id.listview);
		ServerRule.until(() -> rows(list2) != null && rows(list2).getCount() == 5);
		assertEquals("一年级4班", text(row(list2, 3).findViewById(R.id.banji)));

		row(list2, 1).findViewById(R.id.xiugaibanji).performClick();
		// The edit screen is started for a result, so its intent comes from
		// getNextStartedActivityForResult and is handed back with result code 20 below.
		Intent editIntent = shadowOf(added).getNextStartedActivityForResult().intent;
		Reg_BanJiManageEdit edit = Robolectric.buildActivity(Reg_BanJiManageEdit.class, editIntent).setup().get();
		ServerRule.until(() -> ((Spinner) edit.findViewById(R.id.nianji)).getCount() == 2);
		((EditText) edit.findViewById(R.id.shurubanji)).setText("6");
		// Class number 6 turns row 1 into 一年级6班.
		edit.findViewById(R.id.baocun).performClick();
		ServerRule.until(() -> edit.isFinishing());
		// The result is delivered only after the edit screen is finishing, so the page sees the
		// saved name when it updates row 1.
		shadowOf(added).receiveResult(editIntent, 20, null);
		ServerRule.until(() -> "一年级6班".equals(text(row(list2, 1).findViewById(R.id.banji))));
	}

	@Test
	public void aClassTeacherGetsAnotherSubjectAndIsRemoved() throws Exception {
		ServerRule.signIn("office1");
		Reg_SchoolManage manage = classPage(new Intent());
		ListView list = (ListView) manage.findViewById(R.id.listview);
		ServerRule.until(() -> rows(list) != null && rows(list).getCount() == 3);
		// The first class has two teachers, as shown in its teanum field.
		assertEquals("2", text(row(list, 0).findViewById(R.id.teanum)));
		row(list, 0).findViewById(R.id.chakantea).performClick();
		Reg_BanJiManageTea teachers = Robolectric.buildActivity(Reg_BanJiManageTea.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		ListView tl = (ListView) teachers.findViewById(R.id.listview);
		ServerRule.until(() -> tl.getAdapter() != null);
		// The second teacher, at index 1, is 李老师, who teaches 数学.
		assertEquals("李老师", text(row(tl, 1).findViewById(R.id.teachername)));
		assertEquals("数学", text(row(tl, 1).findViewById(R.id.kemu)));

		row(tl, 1).findViewById(R.id.xiugai).performClick();
		Reg_BJTeaXiuGai kemu = Robolectric.buildActivity(Reg_BJTeaXiuGai.class, shadowOf(teachers).getNextStartedActivity()).setup().get();
		// The subject spinner opens on the teacher's current subject; position 2 then selects 英语.
		assertEquals("数学", ((Spinner) kemu.findViewById(R.id.kemu)).getSelectedItem());
		((Spinner) kemu.findViewById(R.id.kemu)).setSelection(2, false);
		HomeTest.click(kemu, "保存");
		ServerRule.until(() -> kemu.isFinishing());
		// The subject screen finishes and starts a fresh teacher list, which is built from that
		// intent.
		Reg_BanJiManageTea again = Robolectric.buildActivity(Reg_BanJiManageTea.class, shadowOf(kemu).getNextStartedActivity()).setup().get();
		ListView tl2 = (ListView) again.findViewById(R.id.listview);
		ServerRule.until(() -> tl2.getAdapter() != null);
		assertEquals("英语", text(row(tl2, 1).findViewById(R.id.kemu)));

		// Deleting row 0 takes the positive button of the confirmation dialog, which leaves one
		// teacher, 李老师.
		row(tl2, 0).findViewById(R.id.shanchu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.until(() -> tl2.getAdapter().getCount() == 1);
		assertEquals("李老师", text(row(tl2, 0).findViewById(R.id.teachername)));
	}
}
