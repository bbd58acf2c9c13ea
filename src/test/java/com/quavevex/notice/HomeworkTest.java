/*
 * Robolectric tests of the homework flow: a teacher publishes homework and opens past homework and
 * its report, and parents and students see the homework and their own reports. Each test signs a
 * role in through ServerRule, opens a screen with Ui.open, waits for text with Ui.shows and
 * follows each screen the program starts with Ui.next, which also checks that screen's class.
 * Tea_FaBuZuoYe.zDataList is static, so its pictures outlive a screen and a test. The teacher
 * tests therefore clear it before opening the publish screen. A role's signIn comes before any
 * screen of that role is opened.
 */
package com.quavevex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_JinRiZuoYe;
import com.quavevex.StuActivity.Stu_zybg;
import com.quavevex.TeaActivity.Tea_FaBuZuoYe;
import com.quavevex.TeaActivity.Tea_FaBuZuoYeLook;
import com.quavevex.TeaActivity.Tea_zuoyebaogao;
import com.quavevex.activity.JinRiZuoYe;
import com.quavevex.activity.Par_zybg;
import com.quavevex.model.ImageItem;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The tall screen lets a list lay out more rows as child views, and Ui.find only searches views
 * that exist and are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeworkTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void homeworkATeacherPublishesWithAPictureShowsToParentsAndStudents() throws Exception {
		ServerRule.signIn("teacher1");
		// Without this, pictures left from another test would be published with this homework.
		Tea_FaBuZuoYe.zDataList.clear();
		Tea_FaBuZuoYe fb = Ui.open(Tea_FaBuZuoYe.class);
		Ui.shows(fb, "一年级1班");
		// Publishing with an empty title stops at the check and shows the toast asserted next.
		fb.findViewById(R.id.zy_fabu).performClick();
		assertEquals("作业标题不能为空！", ShadowToast.getTextOfLatestToast());
		File picture = File.createTempFile("zuoye", ".png");
		// Only the four signature bytes of a PNG are written, so the picture is a small file with
		// a PNG header and no image data after it.
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		ImageItem item = new ImageItem();
		item.sourcePath = picture.getPath();
		// The picture added here is why the parent's row later shows exactly one cell in its grid.
		Tea_FaBuZuoYe.zDataList.add(item);
		((EditText) fb.findViewById(R.id.zy_title)).setText("背诵古诗");
		((EditText) fb.findViewById(R.id.zy_content)).setText("背诵《静夜思》，明天抽查。");
		fb.findViewById(R.id.zy_fabu).performClick();
		Tea_FaBuZuoYeLook look = (Tea_FaBuZuoYeLook) Ui.next(Tea_FaBuZuoYeLook.class);
		Ui.shows(look, "【背诵古诗】");
		// The label joins class and subject with two spaces, and Ui.find matches it as a
		// substring.
		assertTrue(Ui.find(look, "一年级1班  语文") != null);

		ServerRule.signIn("parent1");
		JinRiZuoYe parent = Ui.open(JinRiZuoYe.class);
		View row = Ui.row(Ui.shows(parent, "背诵古诗"));
		assertTrue(Ui.find(row, "王老师") != null);
		GridView pictures = (GridView) row.findViewById(R.id.zy_gridview);
		// The grid fills after the row appears, so the test waits for its single cell rather than
		// asserting at once.
		ServerRule.until(() -> pictures.getChildCount() == 1);
		ServerRule.signIn("student1");
		Ui.shows(Ui.open(Stu_JinRiZuoYe.class), "背诵《静夜思》，明天抽查。");
	}

	@Test
	public void aTeacherOpensTheReportOfPastHomeworkAndDeletesIt() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_FaBuZuoYe.zDataList.clear();
		Ui.find(Ui.open(Tea_FaBuZuoYe.class), "往期作业").performClick();
		Tea_FaBuZuoYeLook look = (Tea_FaBuZuoYeLook) Ui.next(Tea_FaBuZuoYeLook.class);
		Ui.shows(look, "作业报告").performClick();
		Tea_zuoyebaogao report = (Tea_zuoyebaogao) Ui.next(Tea_zuoyebaogao.class);
		Ui.shows(report, "张小明");
		assertEquals("1", ((TextView) report.findViewById(R.id.ywancheng)).getText().toString());
		assertEquals("1", ((TextView) report.findViewById(R.id.wwancheng)).getText().toString());
		assertEquals("67%", ((TextView) report.findViewById(R.id.zhengque)).getText().toString());
		assertTrue(Ui.find(Ui.row(Ui.find(report, "张小红")), "未完成") != null);

		Ui.find(look, "删除").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_ok).performClick();
		// The deleted item must leave the list before the success toast is read.
		ServerRule.until(() -> Ui.find(look, "看拼音选字") == null);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aParentOpensTheReportOfAChildsPastHomework() throws Exception {
		ServerRule.signIn("parent1");
		JinRiZuoYe parent = Ui.open(JinRiZuoYe.class);
		parent.findViewById(R.id.radio1).performClick();
		View plain = Ui.row(Ui.shows(parent, "口算练习"));
		assertEquals(View.VISIBLE, plain.findViewById(R.id.zy_gridview).getVisibility());
		Ui.shows(parent, "作业报告").performClick();
		Par_zybg report = (Par_zybg) Ui.next(Par_zybg.class);
		View third = Ui.row(Ui.shows(report, "“人”读rén，选C。"));
		assertEquals("3", ((TextView) report.findViewById(R.id.num)).getText().toString());
		assertEquals("2", ((TextView) report.findViewById(R.id.ok_num)).getText().toString());
		assertEquals("3", ((TextView) third.findViewById(R.id.tihao)).getText().toString());
		assertEquals("【孩子答案】：A", ((TextView) third.findViewById(R.id.answer)).getText().toString());
		assertEquals("【正确答案】：C", ((TextView) third.findViewById(R.id.answer_ok)).getText().toString());
	}

	@Test
	public void aStudentsReportShowsTheCorrectAnswerBesideTheirOwn() throws Exception {
		ServerRule.signIn("student1");
		// The report opens directly with the zid extra instead of through a list.
		Stu_zybg report = Ui.open(Stu_zybg.class, new Intent().putExtra("zid", "1"));
		View third = Ui.row(Ui.shows(report, "“人”读rén，选C。"));
		assertEquals("【我的答案】：A", ((TextView) third.findViewById(R.id.answer)).getText().toString());
		assertEquals("【正确答案】：C", ((TextView) third.findViewById(R.id.answer_ok)).getText().toString());
	}
}
