/*
 * Exercises class activities from the teacher's Tea_FaQiHuoDong and the parent's HuoDongReBang;
 * both swap fragments in R.id.content with radio buttons. activities waits until the wanted
 * fragment class is shown with its list loaded. title and button read a row's title and sign-up
 * label from a row drawn fresh from the adapter. The tests sign up and cancel, launch a new
 * activity, and hand one over through transfer, then sign in as the other role to see the change.
 * A new sign-up label only appears after a delayed reload, so those tests run posted work with
 * later before they poll for it.
 */
package com.quavevex.classes;

import static com.quavevex.classes.Screens.activities;
import static com.quavevex.classes.Screens.items;
import static com.quavevex.classes.Screens.later;
import static com.quavevex.classes.Screens.row;
import static com.quavevex.ServerRule.text;
import static com.quavevex.ServerRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.HuoDong_fragment1;
import com.quavevex.TeaActivity.HuoDong_fragment2;
import com.quavevex.TeaActivity.HuoDong_fragment3;
import com.quavevex.TeaActivity.HuoDong_zhuanyi;
import com.quavevex.TeaActivity.Tea_FaQiHuoDong;
import com.quavevex.activity.Activity_zhuanyihuodong;
import com.quavevex.activity.HuoDongReBang;
import com.quavevex.fragment.HuoDongReBangFragment;
import com.quavevex.fragment.WoCanYuFragment;
import com.quavevex.fragment.WoFaQiFragment;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Class activities (seed: 春季运动会 by 王老师 with 张小明 signed up, 亲子读书会 by 张家长 for 张小明 with 王老师 signed up),
 * from the teacher's Tea_FaQiHuoDong and the parent's HuoDongReBang.
 */
@RunWith(RobolectricTestRunner.class)
public class HuodongTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * items unwraps any header adapter, and the row is redrawn on every call, so a title read
	 * after a reload reflects the current data.
	 */
	private static String title(AdapterView<ListAdapter> list, int i) {
		return text(row(items(list), i), R.id.biaoti);
	}

	/**
	 * qxbm is the row's sign-up or cancel button; its label shows whether the signed-in user has
	 * signed up.
	 */
	private static String button(AdapterView<ListAdapter> list, int i) {
		return text(row(items(list), i), R.id.qxbm);
	}

	/** Presses 转移活动 on row i, picks the first person on the transfer screen and hands the result back. */
	private static void transfer(Activity host, AdapterView<ListAdapter> list, int i, Class<? extends Activity> screen, String to)
			throws Exception {
		// zyhd is the row's hand-over button. The transfer screen it starts is built from that
		// exact Intent, so its result can later be matched back to the host.
		row(items(list), i).findViewById(R.id.zyhd).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity zhuanyi = Robolectric.buildActivity(screen, started).setup().get();
		GridView people = (GridView) zhuanyi.findViewById(R.id.gridview);
		ServerRule.until(() -> people.getAdapter() != null);
		// The first person in the grid must be the expected recipient; no grid item is tapped
		// before bt_sure.
		assertEquals(to, text(row(people.getAdapter(), 0), R.id.textview));
		zhuanyi.findViewById(R.id.bt_sure).performClick();
		toast("转移成功！");
		// The transfer result is passed to the host by hand, and the callers then wait for the
		// handed-over row to leave their list.
		shadowOf(host).receiveResult(started, shadowOf(zhuanyi).getResultCode(), shadowOf(zhuanyi).getResultIntent());
	}

	@Test
	public void teacherSignsUpForAClassActivityAndCancelsFromJoinedOnes() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_FaQiHuoDong screen = Robolectric.buildActivity(Tea_FaQiHuoDong.class).setup().get();
		AdapterView<ListAdapter> list = activities(screen, HuoDong_fragment1.class);
		// Row 1 is the seeded sports meeting, which teacher1 has not joined yet; its counters show
		// one signed up and one not.
		assertEquals("春季运动会 报名", title(list, 1) + " " + button(list, 1));
		assertEquals("已报名(1) 未报名(1)", text(row(items(list), 1), R.id.baomingnum) + " " + text(row(items(list), 1), R.id.wbaomingnum));
		row(items(list), 1).findViewById(R.id.qxbm).performClick();
		toast("报名成功！");
		// The toast shows at once, but the button label only changes after the reload the screen
		// posts 2 s later; later runs that reload before the label is polled.
		later();
		ServerRule.until(() -> "取消报名".equals(button(list, 1)));

		screen.findViewById(R.id.radio2).performClick();
		// The joined list holds two rows, the seeded reading session the teacher was already in
		// and the new sign-up. Cancelling row 0 removes the reading session and leaves the sports
		// meeting.
		AdapterView<ListAdapter> joined = activities(screen, HuoDong_fragment3.class);
		assertEquals(2, items(joined).getCount());
		row(items(joined), 0).findViewById(R.id.qxbm).performClick();
		toast("取消成功！");
		assertEquals("春季运动会", title(joined, 0));
		assertEquals(1, items(joined).getCount());
	}

	@Test
	public void teacherLaunchesAnActivityForTheClassAndHandsAnotherOver() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_FaQiHuoDong screen = Robolectric.buildActivity(Tea_FaQiHuoDong.class).setup().get();
		activities(screen, HuoDong_fragment1.class);
		// radio3 shows the launch form in the same host; publishing with an empty title is refused
		// first.
		screen.findViewById(R.id.radio3).performClick();
		screen.findViewById(R.id.bt_fabu).performClick();
		toast("活动标题不能为空！");
		((EditText) screen.findViewById(R.id.et_biaoti)).setText("植树节");
		((EditText) screen.findViewById(R.id.et_neirong)).setText("周日上午去公园植树。");
		((TextView) screen.findViewById(R.id.jzdate)).setText("2030-03-10");
		// The deadline is typed straight into its TextView before the second publish.
		screen.findViewById(R.id.bt_fabu).performClick();
		toast("发起成功！");
		AdapterView<ListAdapter> own = activities(screen, HuoDong_fragment2.class);
		// The new activity is listed before the seeded one, so the newest entry comes first here.
		assertEquals("植树节 春季运动会", title(own, 0) + " " + title(own, 1));

		// Handing the seeded activity to the parent leaves only the new one in the teacher's own
		// list.
		transfer(screen, own, 1, HuoDong_zhuanyi.class, "张家长");
		ServerRule.until(() -> items(own).getCount() == 1);
		assertEquals("植树节", title(own, 0));

		ServerRule.signIn("parent1");
		HuoDongReBang parent = Robolectric.buildActivity(HuoDongReBang.class).setup().get();
		// The parent's latest list shows the teacher's new activity first, so an activity launched
		// for the class reaches the class's parents.
		assertEquals("植树节", title(activities(parent, HuoDongReBangFragment.class), 0));
	}

	@Test
	public void handingOverTheTeachersOnlyActivityEmptiesTheList() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_FaQiHuoDong screen = Robolectric.buildActivity(Tea_FaQiHuoDong.class).setup().get();
		activities(screen, HuoDong_fragment1.class);
		// Here radio1 leads to the own-activities fragment. The teacher has launched only the
		// seeded sports meeting, so handing over row 0 leaves zero rows.
		screen.findViewById(R.id.radio1).performClick();
		AdapterView<ListAdapter> own = activities(screen, HuoDong_fragment2.class);
		transfer(screen, own, 0, HuoDong_zhuanyi.class, "张家长");
		ServerRule.until(() -> items(own).getCount() == 0);
	}

	@Test
	public void parentSignsAChildUpAndCancelsFromJoinedOnes() throws Exception {
		ServerRule.signIn("parent1");
		HuoDongReBang screen = Robolectric.buildActivity(HuoDongReBang.class).setup().get();
		AdapterView<ListAdapter> latest = activities(screen, HuoDongReBangFragment.class);
		// Seeded state for the parent: the reading session is not joined yet, and the sports
		// meeting is already joined for the child.
		assertEquals("亲子读书会 报名", title(latest, 0) + " " + button(latest, 0));
		assertEquals("春季运动会 取消报名", title(latest, 1) + " " + button(latest, 1));
		row(items(latest), 0).findViewById(R.id.qxbm).performClick();
		toast("报名成功！");
		later();
		ServerRule.until(() -> "取消报名".equals(button(latest, 0)));

		screen.findViewById(R.id.radio2).performClick();
		AdapterView<ListAdapter> joined = activities(screen, WoCanYuFragment.class);
		assertEquals(2, items(joined).getCount());
		// Joined row 1 is the sports meeting; cancelling it leaves the reading session alone in
		// the list.
		row(items(joined), 1).findViewById(R.id.qxbm).performClick();
		toast("取消成功！");
		assertEquals("亲子读书会", title(joined, 0));
		assertEquals(1, items(joined).getCount());
	}

	@Test
	public void parentLaunchesAnActivityForTheClassAndHandsAnotherOver() throws Exception {
		ServerRule.signIn("parent1");
		HuoDongReBang screen = Robolectric.buildActivity(HuoDongReBang.class).setup().get();
		activities(screen, HuoDongReBangFragment.class);
		screen.findViewById(R.id.radio3).performClick();
		// The launch button exists only once the fragment shown by radio3 has its view, so the
		// test waits for it before clicking.
		ServerRule.until(() -> screen.findViewById(R.id.hd_faqi) != null);
		screen.findViewById(R.id.hd_faqi).performClick();
		toast("活动名称不能为空！");
		((EditText) screen.findViewById(R.id.hd_name)).setText("家长开放日");
		((EditText) screen.findViewById(R.id.hd_neirong)).setText("欢迎家长来校听课。");
		((TextView) screen.findViewById(R.id.hd_jzdate)).setText("2030-05-01");
		screen.findViewById(R.id.hd_faqi).performClick();
		toast("发起成功！");
		AdapterView<ListAdapter> own = activities(screen, WoFaQiFragment.class);
		assertEquals("家长开放日 亲子读书会", title(own, 0) + " " + title(own, 1));

		// The parent's transfer screen is Activity_zhuanyihuodong, and the expected recipient at
		// the top of its grid is the teacher.
		transfer(screen, own, 1, Activity_zhuanyihuodong.class, "王老师");
		ServerRule.until(() -> items(own).getCount() == 1);
		assertEquals("家长开放日", title(own, 0));

		ServerRule.signIn("teacher1");
		Tea_FaQiHuoDong teacher = Robolectric.buildActivity(Tea_FaQiHuoDong.class).setup().get();
		// The teacher's first fragment shows the parent's new activity at the top.
		assertEquals("家长开放日", title(activities(teacher, HuoDong_fragment1.class), 0));
	}
}
