/*
 * Drives two student screens under Robolectric, signed in as student1: the self-test flow from
 * picking options through answering to the score screen, and the profile with its link to the
 * password change. Each test builds its first activity with build, follows each started activity
 * with next, and reads labels with text from the window's decor view. Each test waits with
 * ServerRule.until on a loaded label before asserting anything, so no assertion reads a screen
 * whose data has not yet arrived.
 */
package com.quavevex.space;

import static com.quavevex.space.ClassSpaceTest.build;
import static com.quavevex.space.ClassSpaceTest.next;
import static com.quavevex.space.ClassSpaceTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_CeYiCe;
import com.quavevex.StuActivity.Stu_ZiLiao;
import com.quavevex.StuActivity.XiuGaiMiMa;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void selfTestMarksEachAnswerAndScoresTenPerRightOne() throws Exception {
		ServerRule.signIn("student1");
		Stu_CeYiCe choose = build(Stu_CeYiCe.class);
		choose.findViewById(R.id.yuwen).performClick();
		choose.findViewById(R.id.shuxue).performClick();
		choose.findViewById(R.id.one).performClick();
		choose.findViewById(R.id.startdati).performClick();
		Activity test = next(choose);
		View v = test.getWindow().getDecorView();
		ServerRule.until(() -> "【正确答案】：B".equals(text(v, R.id.answer_ok)));
		test.findViewById(R.id.bb).performClick();
		assertEquals("恭喜你答对了！！！", text(v, R.id.answer_text));
		test.findViewById(R.id.next).performClick();
		assertEquals("【正确答案】：C", text(v, R.id.answer_ok));
		assertEquals("提交", text(v, R.id.next));
		test.findViewById(R.id.aa).performClick();
		assertEquals("很遗憾答错了...", text(v, R.id.answer_text));
		test.findViewById(R.id.next).performClick();
		// Only the first of the two questions was answered right (B chosen where B is correct, A
		// chosen where C is correct), so the expected score is 1 × 10 = 10.
		assertEquals("10分", text(next(test).getWindow().getDecorView(), R.id.chengji));
	}

	@Test
	public void profileShowsTheStudentAndOpensThePasswordChange() throws Exception {
		ServerRule.signIn("student1");
		Stu_ZiLiao z = build(Stu_ZiLiao.class);
		View v = z.getWindow().getDecorView();
		ServerRule.until(() -> "张小明".equals(text(v, R.id.tv_name)));
		assertEquals("男", text(v, R.id.tv_sex));
		assertEquals("阳光实验小学", text(v, R.id.tv_school));
		assertEquals("一年级1班", text(v, R.id.tv_banji));
		assertEquals("120", text(v, R.id.tv_xuebi));
		assertEquals("35", text(v, R.id.tv_xuefen));
		z.findViewById(R.id.xgmima).performClick();
		assertEquals(XiuGaiMiMa.class, next(z).getClass());
	}
}
