/*
 * Robolectric tests of the growth record lists for a parent and a student. Each test first sees
 * the existing record at the top, then adds a record with pictures from the Album fixture. It
 * checks that the list started after submitting shows the new record first, titled with the
 * author's name and showing the chosen number of pictures. The helpers are shared with
 * ClassSpaceTest.
 */
package com.quavevex.space;

import static com.quavevex.space.ClassSpaceTest.await;
import static com.quavevex.space.ClassSpaceTest.build;
import static com.quavevex.space.ClassSpaceTest.next;
import static com.quavevex.space.ClassSpaceTest.pick;
import static com.quavevex.space.ClassSpaceTest.pictures;
import static com.quavevex.space.ClassSpaceTest.text;
import static com.quavevex.space.ClassSpaceTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_ChengZhangJiLu;
import com.quavevex.activity.ChengZhangJiLu;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void parentAddsAGrowthRecordWithPicturesForTheChild() throws Exception {
		Album.install().add("相机", 2);
		ServerRule.signIn("parent1");
		ChengZhangJiLu list = build(ChengZhangJiLu.class);
		// The existing record is shown with its initiator and result.
		View r = await(list, 0, R.id.title, "秋季运动会");
		assertEquals("发起人：王老师", text(r, R.id.active_faqiren));
		assertEquals("第一名", text(r, R.id.tv_chengji));
		list.findViewById(R.id.bt_add).performClick();
		Activity add = next(list);
		type(add, R.id.et_neirong, "学会了骑自行车");
		// The new screen returned by pick replaces add, since finishing the picture choice starts
		// a fresh record screen.
		add = pick(add, R.id.bt_tupian, 2);
		add.findViewById(R.id.bt_tijiao).performClick();
		// The list that submitting starts is built, and its first row must be the new record.
		r = await(next(add), 0, R.id.detail, "学会了骑自行车");
		assertEquals("张家长的记录", text(r, R.id.title));
		assertEquals(2, pictures(r));
	}

	@Test
	public void studentAddsAGrowthRecordWithAPicture() throws Exception {
		Album.install().add("相机", 1);
		ServerRule.signIn("student1");
		Stu_ChengZhangJiLu list = build(Stu_ChengZhangJiLu.class);
		await(list, 0, R.id.title, "秋季运动会");
		list.findViewById(R.id.bt_add).performClick();
		Activity add = next(list);
		// The student's record screen uses the ids neirong, bt_addimg and tijiao rather than the
		// parent's et_neirong, bt_tupian and bt_tijiao.
		type(add, R.id.neirong, "我当上了小组长");
		add = pick(add, R.id.bt_addimg, 1);
		add.findViewById(R.id.tijiao).performClick();
		View r = await(next(add), 0, R.id.detail, "我当上了小组长");
		assertEquals("张小明的记录", text(r, R.id.title));
		assertEquals(1, pictures(r));
	}
}
