/*
 * Robolectric tests of the registrar's teacher screens as office1. The first test searches the
 * list, opens a teacher, deletes the row and adds a new teacher. It then logs that teacher in
 * straight through HttpUrlConnection. The other two tests check that an add with missing fields is
 * refused, and that a name edited from the list shows up in a rebuilt list.
 */
package com.quavevex.registrar;

import static com.quavevex.registrar.HomeTest.row;
import static com.quavevex.registrar.HomeTest.rows;
import static com.quavevex.registrar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.quavevex.Registrar.Reg_TeaAdd;
import com.quavevex.Registrar.Reg_TeaChaKan;
import com.quavevex.Registrar.Reg_TeaList;
import com.quavevex.Registrar.Reg_TeaXiuGai;
import com.quavevex.ServerRule;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeachersTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void teachersAreSearchedShownDeletedAndAddedWhoThenLogIn() throws Exception {
		ServerRule.signIn("office1");
		Reg_TeaList teachers = Robolectric.buildActivity(Reg_TeaList.class).setup().get();
		ListView list = (ListView) teachers.findViewById(R.id.listview);
		// At least two rows are required, since row 0 and a later row are used.
		ServerRule.until(() -> rows(list) != null && rows(list).getCount() >= 2);
		assertEquals("王老师", text(row(list, 0).findViewById(R.id.teaname)));
		assertEquals("一年级1班", text(row(list, 0).findViewById(R.id.banji)));

		((EditText) teachers.findViewById(R.id.search_et_input)).setText("李");
		teachers.findViewById(R.id.sousuo).performClick();
		// Searching for one character must narrow the list to a single teacher.
		ServerRule.until(() -> rows(list).getCount() == 1);
		assertEquals("李老师", text(row(list, 0).findViewById(R.id.teaname)));
		row(list, 0).findViewById(R.id.chakan).performClick();
		Reg_TeaChaKan one = Robolectric.buildActivity(Reg_TeaChaKan.class, shadowOf(teachers).getNextStartedActivity()).setup().get();
		// The subject field being filled marks the end of loading; the ID number is then read with
		// no further wait.
		ServerRule.until(() -> text(one.findViewById(R.id.kemu)).length() > 0);
		assertEquals("数学", text(one.findViewById(R.id.kemu)));
		assertEquals("370102198807200013", text(one.findViewById(R.id.idcard)));

		// The search-filtered row is deleted, so the filtered list becomes empty once the confirm
		// dialog's positive button is pressed.
		row(list, 0).findViewById(R.id.shanchu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.until(() -> rows(list).getCount() == 0);

		teachers.findViewById(R.id.bt_add).performClick();
		Reg_TeaAdd add = Robolectric.buildActivity(Reg_TeaAdd.class, shadowOf(teachers).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.teaname)).setText("周老师");
		((EditText) add.findViewById(R.id.zhanghao)).setText("13900000009");
		((EditText) add.findViewById(R.id.idcard)).setText("370102199001010019");
		add.findViewById(R.id.queren).performClick();
		ServerRule.until(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful add returns to the teacher list by starting Reg_TeaList.
		assertEquals(Reg_TeaList.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("username", "13900000009");
		login.put("password", "13900000009");
		// The login posts to us_login.i outside the UI, using the account number as the password
		// too. The JSON reply must then show type "1" and carry the new teacher's name under
		// users.
		JSONObject reply = new JSONObject(HttpUrlConnection.doPost("us_login.i", login));
		assertEquals("1", reply.getString("type"));
		assertEquals("周老师", reply.getJSONObject("users").getString("name"));
	}

	@Test
	public void addingATeacherWithEmptyFieldsIsRefused() throws Exception {
		ServerRule.signIn("office1");
		Reg_TeaAdd add = Robolectric.buildActivity(Reg_TeaAdd.class).setup().get();
		((EditText) add.findViewById(R.id.teaname)).setText("周老师");
		add.findViewById(R.id.queren).performClick();
		// The account check runs without a server round trip: its toast is asserted at once, and
		// no screen is started.
		assertEquals("教师账号不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void aTeachersNameIsChangedFromTheList() throws Exception {
		ServerRule.signIn("office1");
		Reg_TeaList teachers = Robolectric.buildActivity(Reg_TeaList.class).setup().get();
		ListView list = (ListView) teachers.findViewById(R.id.listview);
		ServerRule.until(() -> rows(list) != null && rows(list).getCount() >= 2);
		row(list, 1).findViewById(R.id.xiugai).performClick();
		Reg_TeaXiuGai edit = Robolectric.buildActivity(Reg_TeaXiuGai.class, shadowOf(teachers).getNextStartedActivity()).setup().get();
		// The edit screen shows the name from row 1 right after setup, with no wait.
		assertEquals("李老师", text(edit.findViewById(R.id.teaname)));
		((EditText) edit.findViewById(R.id.teaname)).setText("李明老师");
		edit.findViewById(R.id.baocun).performClick();
		ServerRule.until(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Saving starts a new list screen, which is built here to see the changed name in the same
		// row.
		Reg_TeaList again = Robolectric.buildActivity(Reg_TeaList.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		ServerRule.until(() -> rows(list2) != null && rows(list2).getCount() >= 2);
		assertEquals("李明老师", text(row(list2, 1).findViewById(R.id.teaname)));
	}
}
