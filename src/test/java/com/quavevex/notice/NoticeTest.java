/*
 * Robolectric tests of notices: a teacher publishes and deletes class notices that parents and
 * students read, and the school office publishes and edits school notices that teachers read. The
 * office also reads bureau notices. Each test signs in a role through ServerRule and drives
 * screens with Ui.open, Ui.next and Ui.shows. Within a test, the screens of one role are opened
 * after that role's signIn, and later checks read what earlier steps saved.
 */
package com.quavevex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.quavevex.Registrar.Reg_EduTongZhi;
import com.quavevex.Registrar.Reg_TongZhi;
import com.quavevex.Registrar.Reg_Tongzhixiugai;
import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_TongZhiXiaoXi;
import com.quavevex.TeaActivity.Tea_BanGongTongZhi;
import com.quavevex.TeaActivity.Tea_BanGongYingYong;
import com.quavevex.TeaActivity.Tea_BanJiTongZhi;
import com.quavevex.TeaActivity.Tea_BanJiTongZhiFB;
import com.quavevex.activity.P_BanJiTongZhi;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void aNoticeATeacherPublishesShowsToTheClassParentsAndStudents() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_BanJiTongZhi list = Ui.open(Tea_BanJiTongZhi.class);
		Ui.shows(list, "家长会通知");
		list.findViewById(R.id.tea_bjtzfb).performClick();
		Tea_BanJiTongZhiFB fb = (Tea_BanJiTongZhiFB) Ui.next(Tea_BanJiTongZhiFB.class);
		Ui.shows(fb, "一年级1班");
		fb.findViewById(R.id.nt_fabu).performClick();
		// With title and content both empty, the title check is the one that reports.
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.nt_title)).setText("春游通知");
		((EditText) fb.findViewById(R.id.nt_neirong)).setText("下周三去植物园春游，请带好水和午饭。");
		fb.findViewById(R.id.nt_fabu).performClick();
		// Publishing returns to the list screen, which prefixes the title with its label.
		Ui.shows(Ui.next(Tea_BanJiTongZhi.class), "标题：春游通知");

		ServerRule.signIn("parent1");
		P_BanJiTongZhi parent = Ui.open(P_BanJiTongZhi.class);
		Ui.shows(parent, "【春游通知】");
		// Ui.find matches substrings, so the first clause of the content is enough.
		assertNotNull(Ui.find(parent, "下周三去植物园春游"));
		ServerRule.signIn("student1");
		Ui.shows(Ui.open(Stu_TongZhiXiaoXi.class), "【春游通知】");
	}

	@Test
	public void aTeacherDeletesANotice() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_BanJiTongZhi list = Ui.open(Tea_BanJiTongZhi.class);
		Ui.shows(list, "家长会通知");
		Ui.find(list, "删除").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_ok).performClick();
		// The row must leave the teacher's list before the parent opens theirs, which then shows
		// only its empty text.
		ServerRule.until(() -> Ui.find(list, "家长会通知") == null);
		ServerRule.signIn("parent1");
		P_BanJiTongZhi parent = Ui.open(P_BanJiTongZhi.class);
		Ui.shows(parent, "暂无通知");
	}

	@Test
	public void theOfficePublishesAndEditsASchoolNoticeThatTeachersSee() throws Exception {
		ServerRule.signIn("office1");
		Reg_TongZhi list = Ui.open(Reg_TongZhi.class);
		Ui.shows(list, "【期末工作安排】");
		list.findViewById(R.id.fabu).performClick();
		Reg_Tongzhixiugai edit = (Reg_Tongzhixiugai) Ui.next(Reg_Tongzhixiugai.class);
		edit.findViewById(R.id.fabu).performClick();
		// With every field empty, the start-time check is the one that reports.
		assertEquals("生效时间不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.startsj)).setText("2030-03-01");
		((EditText) edit.findViewById(R.id.endsj)).setText("2030-03-31");
		((EditText) edit.findViewById(R.id.noticetitle)).setText("运动会通知");
		((EditText) edit.findViewById(R.id.noticedetail)).setText("三月十五日举行春季运动会。");
		edit.findViewById(R.id.fabu).performClick();
		list = (Reg_TongZhi) Ui.next(Reg_TongZhi.class);
		// Ui.tapRow fires the list's item click, which is what opens the notice for editing.
		Ui.tapRow(Ui.shows(list, "【运动会通知】"));
		edit = (Reg_Tongzhixiugai) Ui.next(Reg_Tongzhixiugai.class);
		// The edit screen reloads the saved start time, showing that the first publish stored it.
		assertEquals("2030-03-01", ((EditText) edit.findViewById(R.id.startsj)).getText().toString());
		((EditText) edit.findViewById(R.id.noticetitle)).setText("春季运动会通知");
		edit.findViewById(R.id.fabu).performClick();
		Ui.shows(Ui.next(Reg_TongZhi.class), "【春季运动会通知】");

		ServerRule.signIn("teacher1");
		// The teacher reaches school notices from the office menu; both the edited notice and the
		// one present before the test show there.
		Ui.open(Tea_BanGongYingYong.class).findViewById(R.id.tea_tongzhi).performClick();
		Activity teacher = Ui.next(Tea_BanGongTongZhi.class);
		Ui.shows(teacher, "【春季运动会通知】");
		assertNotNull(Ui.find(teacher, "【期末工作安排】"));
	}

	@Test
	public void theOfficeReadsTheBureauNotices() throws Exception {
		ServerRule.signIn("office1");
		Reg_EduTongZhi list = Ui.open(Reg_EduTongZhi.class);
		Ui.shows(list, "【关于做好寒假安全工作的通知】");
		assertNotNull(Ui.find(list, "孙局长"));
	}
}
