/*
 * Robolectric tests of the registrar's student management as office1. The first test walks the
 * list through viewing, editing, deleting, adding through a for-result screen, and filtering by
 * grade and class. The second test checks that an ID number already in use is refused. The fill
 * helper is shared by both tests to complete and save the add screen.
 */
package com.quavevex.registrar;

import static com.quavevex.registrar.HomeTest.row;
import static com.quavevex.registrar.HomeTest.rows;
import static com.quavevex.registrar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevex.Registrar.Reg_Studentgl;
import com.quavevex.Registrar.Reg_Studentgladd;
import com.quavevex.Registrar.Reg_Studentglbj;
import com.quavevex.Registrar.Reg_Studentglchakan;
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
public class StudentsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Fills the add screen once its grade and class spinners are loaded; the class is 一年级2班. */
	private static Reg_Studentgladd fill(Intent intent, String card) throws Exception {
		Reg_Studentgladd add = Robolectric.buildActivity(Reg_Studentgladd.class, intent).setup().get();
		Spinner banji = (Spinner) add.findViewById(R.id.banji);
		// Selection can only happen once the class spinner holds its two loaded entries.
		ServerRule.until(() -> banji.getCount() == 2);
		// Index 1 is the second class entry; false skips the selection animation.
		banji.setSelection(1, false);
		((EditText) add.findViewById(R.id.name)).setText("王小军");
		((EditText) add.findViewById(R.id.zhanghao)).setText("student9");
		((EditText) add.findViewById(R.id.idcard)).setText(card);
		((TextView) add.findViewById(R.id.date1)).setText("2016-05-01");
		((TextView) add.findViewById(R.id.date2)).setText("2022-09-01");
		ServerRule.until(() -> true);
		// Save is found by its label because the layout binds it only through android:onClick.
		HomeTest.click(add, "保存");
		return add;
	}

	@Test
	public void studentsAreListedShownEditedDeletedAddedAndFilteredByClass() throws Exception {
		ServerRule.signIn("office1");
		Reg_Studentgl students = Robolectric.buildActivity(Reg_Studentgl.class).setup().get();
		ListView list = (ListView) students.findViewById(R.id.listview);
		// The list counts as loaded only when its wrapped adapter exists and holds both students.
		ServerRule.until(() -> rows(list) != null && rows(list).getCount() == 2);
		assertNotEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast()); // one page: nothing to announce
		assertEquals("张家长（父子）", text(row(list, 0).findViewById(R.id.parentlist)));

		row(list, 0).findViewById(R.id.chakan).performClick();
		// The view screen is built from the intent that the row's view button started.
		Reg_Studentglchakan one = Robolectric.buildActivity(Reg_Studentglchakan.class, shadowOf(students).getNextStartedActivity()).setup().get();
		assertTrue(text(one.findViewById(R.id.banji)).endsWith("一年级1班"));
		// endsWith allows for a label in front of the class and ID values.
		assertTrue(text(one.findViewById(R.id.sfzh)).endsWith("370102201604010011"));

		row(list, 1).findViewById(R.id.bianji).performClick();
		Reg_Studentglbj edit = Robolectric.buildActivity(Reg_Studentglbj.class, shadowOf(students).getNextStartedActivity()).setup().get();
		ServerRule.until(() -> ((Spinner) edit.findViewById(R.id.banji)).getCount() == 2);
		((EditText) edit.findViewById(R.id.name)).setText("张小燕");
		edit.findViewById(R.id.baocun).performClick();
		ServerRule.until(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After saving, the edit screen starts a new list screen, which is built here to check the
		// changed name in row 1.
		Reg_Studentgl shown = Robolectric.buildActivity(Reg_Studentgl.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		ListView list2 = (ListView) shown.findViewById(R.id.listview);
		ServerRule.until(() -> rows(list2) != null && rows(list2).getCount() == 2);
		assertEquals("张小燕", text(row(list2, 1).findViewById(R.id.name)));

		row(list2, 0).findViewById(R.id.del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.until(() -> rows(list2).getCount() == 1);

		shown.findViewById(R.id.button1).performClick();
		// The add screen is started for a result, so its intent comes from
		// getNextStartedActivityForResult.
		Intent addIntent = shadowOf(shown).getNextStartedActivityForResult().intent;
		Reg_Studentgladd add = fill(addIntent, "370102201605010033");
		ServerRule.until(() -> add.isFinishing());
		// The add screen's result code is fed back to the list screen, which is what makes it
		// reload and reach 2 rows again.
		shadowOf(shown).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		ServerRule.until(() -> rows(list2).getCount() == 2);

		// The first item object is kept so the wait below can tell, by reference, when the adapter
		// holds the chosen grade's fresh data.
		Object before = rows(list2).getItem(0);
		((Spinner) shown.findViewById(R.id.nianji)).setSelection(1, false);
		Spinner banji = (Spinner) shown.findViewById(R.id.banji);
		ServerRule.until(() -> banji.getCount() == 3 && rows(list2).getItem(0) != before); // the grade's list is in
		// Index 2 of the three class entries leaves only the student added above.
		banji.setSelection(2, false);
		ServerRule.until(() -> rows(list2).getCount() == 1);
		assertEquals("王小军", text(row(list2, 0).findViewById(R.id.name)));
		assertEquals("一年级2班", text(row(list2, 0).findViewById(R.id.banji)));
	}

	@Test
	public void addingAStudentWithAnIdNumberInUseIsRefused() throws Exception {
		ServerRule.signIn("office1");
		// A plain intent opens the add screen directly. The ID number is the one the first test
		// reads on the first student's view screen.
		Reg_Studentgladd add = fill(new Intent(), "370102201604010011");
		ServerRule.until(() -> "添加失败！该账号或身份证号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused add must leave the screen open.
		assertTrue(!add.isFinishing());
	}
}
