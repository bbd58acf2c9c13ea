/*
 * Signs in yx1 and checks the yx office's staff screens and its recharge choice. The staff list
 * loads ten rows and one more through the footer, and the tests add, edit and delete a member and
 * read the toasts for refused input. Each save or delete goes through Steps.click, which waits for
 * the named toast. After a save the program opens a new list screen, taken with next, while a
 * delete changes the shown list in place.
 */
package com.quavevex.bureau;

import static com.quavevex.ServerRule.until;
import static com.quavevex.bureau.Steps.click;
import static com.quavevex.bureau.Steps.count;
import static com.quavevex.bureau.Steps.more;
import static com.quavevex.ServerRule.next;
import static com.quavevex.bureau.Steps.open;
import static com.quavevex.bureau.Steps.row;
import static com.quavevex.bureau.Steps.tap;
import static com.quavevex.ServerRule.text;
import static com.quavevex.bureau.Steps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quavevex.EducationBureau.Edu_Recharge_ChuXuKa;
import com.quavevex.EducationBureau.Edu_Recharge_ZhiFuBao;
import com.quavevex.ServerRule;
import com.quavevex.yxactivity.Yx_Bumengl;
import com.quavevex.yxactivity.Yx_Bumengladd;
import com.quavevex.yxactivity.Yx_Bumenglbj;
import com.quavevex.yxactivity.Yx_Chongzhi;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The yx office: its staff (list, add, edit, delete) and the recharge pages. */
@RunWith(RobolectricTestRunner.class)
public class YxTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Returns the screen's staff list once it has at least one row, so callers read rows only
	 * after the first load.
	 */
	static ListView staff(Yx_Bumengl<?> screen) throws Exception {
		ListView lv = (ListView) screen.findViewById(R.id.detalis);
		until(() -> count(lv) > 0);
		return lv;
	}

	static void fill(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void staffListLoadsMoreAndShowsAnAddedEditedAndDeletedMember() throws Exception {
		ServerRule.signIn("yx1");
		Yx_MainActivity home = open(Yx_MainActivity.class, null);
		tap(home, "部门管理");
		Yx_Bumengl<?> list = next(home, Yx_Bumengl.class);
		ListView lv = staff(list);
		assertEquals(10, count(lv));
		assertEquals("姓名：韩磊", text(row(lv, 0), R.id.name));
		assertEquals("所在部门：培训部", text(row(lv, 0), R.id.bumen));
		assertEquals("职位：讲师", text(row(lv, 0), R.id.zhiwu));
		// The footer loads a second page holding the eleventh member, whose row shows a school
		// line.
		more(lv);
		until(() -> count(lv) == 11);
		assertEquals("姓名：周明", text(row(lv, 10), R.id.name));
		assertEquals("管辖学校：阳光实验小学", text(row(lv, 10), R.id.school));

		list.findViewById(R.id.button1).performClick();
		Yx_Bumengladd add = next(list, Yx_Bumengladd.class);
		fill(add, R.id.name, "孔新");
		fill(add, R.id.phone, "13900000099");
		fill(add, R.id.dept, "市场部");
		fill(add, R.id.post, "专员");
		click(view(add, "保存"), "添加成功！");
		ListView added = staff(next(add, Yx_Bumengl.class));
		assertEquals("姓名：孔新", text(row(added, 0), R.id.name));

		// The list's context is the list screen itself, needed as the screen the edit page starts
		// from.
		Yx_Bumengl<?> shown = (Yx_Bumengl<?>) added.getContext();
		row(added, 0).findViewById(R.id.bianji).performClick();
		Yx_Bumenglbj edit = next(shown, Yx_Bumenglbj.class);
		// The edit form comes filled from the row, so the saved phone shows before it is changed.
		assertEquals("13900000099", ((EditText) edit.findViewById(R.id.phone)).getText().toString());
		fill(edit, R.id.phone, "13900000098");
		click(view(edit, "保存"), "修改成功！");
		Yx_Bumengl<?> edited = next(edit, Yx_Bumengl.class);
		ListView lv2 = staff(edited);
		assertEquals("电话：13900000098", text(row(lv2, 0), R.id.phone));

		row(lv2, 0).findViewById(R.id.del).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), "删除成功！");
		// The count is 9, not a fresh page of 10. The add made 12 members and the delete leaves
		// 11, so the row is dropped from the 10 already loaded and the previous first member
		// returns to the top.
		assertEquals(9, count(lv2));
		assertEquals("姓名：韩磊", text(row(lv2, 0), R.id.name));
	}

	@Test
	public void staffFormsAndDeleteSayWhatIsRefused() throws Exception {
		ServerRule.signIn("yx1");
		Yx_Bumengladd add = open(Yx_Bumengladd.class, null);
		// An empty name is refused first, then an empty phone, then a phone an existing member
		// already has.
		click(view(add, "保存"), "姓名不能为空！");
		fill(add, R.id.name, "孔新");
		click(view(add, "保存"), "电话不能为空！");
		fill(add, R.id.phone, "13900000001");
		click(view(add, "保存"), "添加失败，该电话已存在！");

		// The edit screen takes the member's id, name and phone from its intent; its class is set
		// with add as the context.
		Intent one = new Intent().putExtra("mid", "2").putExtra("name", "吴芳").putExtra("phone", "13900000002");
		Yx_Bumenglbj edit = open(Yx_Bumenglbj.class, one.setClass(add, Yx_Bumenglbj.class));
		fill(edit, R.id.phone, "13900000001");
		click(view(edit, "保存"), "修改失败，该电话已存在！");

		ListView lv = staff(open(Yx_Bumengl.class, null));
		more(lv);
		until(() -> count(lv) == 11);
		row(lv, 10).findViewById(R.id.del).performClick();
		// The eleventh member holds a balance, so the delete is refused and all 11 rows stay.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), "删除失败，该账户有资金余额！");
		assertEquals(11, count(lv));
	}

	@Test
	public void rechargeOpensBothWaysToPay() throws Exception {
		ServerRule.signIn("yx1");
		Yx_MainActivity home = open(Yx_MainActivity.class, null);
		tap(home, "充值");
		Yx_Chongzhi choice = next(home, Yx_Chongzhi.class);
		choice.findViewById(R.id.chongzhi_zhifubao).performClick();
		// The yx recharge choice reuses the bureau's two payment pages.
		next(choice, Edu_Recharge_ZhiFuBao.class);
		choice.findViewById(R.id.chongzhi_chuxuka).performClick();
		next(choice, Edu_Recharge_ChuXuKa.class);
	}
}
