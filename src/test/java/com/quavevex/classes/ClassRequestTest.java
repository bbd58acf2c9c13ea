package com.quavevex.classes;

import static com.quavevex.classes.Screens.dialogAfter;
import static com.quavevex.classes.Screens.text;
import static com.quavevex.classes.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiXSSQ;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining a class: the teacher's and the student's home, and the requests the class's teachers decide. */
@RunWith(RobolectricTestRunner.class)
public class ClassRequestTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Fills the join dialog's class code and presses 确定. */
	private static void join(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.classCode)).setText(code);
		dialog.findViewById(R.id.queding).performClick();
	}

	@Test
	public void teacherInNoClassIsAskedForOneAndAsksToJoinIt() throws Exception {
		ServerRule.signIn("newteacher");
		Tea_MainActivity home = Robolectric.buildActivity(Tea_MainActivity.class).setup().get();
		assertEquals("周老师", text(home.getWindow().getDecorView(), R.id.teamain_name));
		assertNotNull(((android.support.v4.view.ViewPager) ((ViewGroup) home.findViewById(R.id.vp)).getChildAt(0)).getAdapter());

		Dialog dialog = dialogAfter(null);
		join(dialog, " ");
		toast("班级编号不能为空！");
		join(dialog, "999999");
		toast("该班级编号有误！");
		((Spinner) dialog.findViewById(R.id.kemu)).setSelection(2);
		join(dialog, "100101");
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
		assertEquals(View.VISIBLE, page.findViewById(R.id.jrbj_img).getVisibility());
		join(dialog, "");
		toast("班级编号不能为空！");
		join(dialog, "999999");
		toast("该班级编号有误！");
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
}
