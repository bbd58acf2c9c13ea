/*
 * Follows a parent meeting on the teacher's side, from publishing it to its roll call. meetings
 * polls the unwrapped list until it has exactly n rows, and counted checks that one page of the
 * attendance screen has filled in its count text. The test publishes a meeting and opens its roll
 * call, then checks one child in. It then opens the attendance screen, whose two pages list the
 * children who came and those who did not. Last, it recreates that screen and checks that both
 * pages come back.
 */
package com.quavevex.classes;

import static com.quavevex.classes.Screens.items;
import static com.quavevex.classes.Screens.row;
import static com.quavevex.ServerRule.text;
import static com.quavevex.ServerRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_JZHFB;
import com.quavevex.TeaActivity.Tea_JZHParQD;
import com.quavevex.TeaActivity.Tea_JZHParQDTJ;
import com.quavevex.TeaActivity.Tea_JiaZhangHui;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Parent meetings: publishing one to a class, its roll call and who came. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The meetings list of Tea_JiaZhangHui, once it shows n meetings. */
	private static ListView meetings(Tea_JiaZhangHui screen, int n) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.tea_jzh);
		// items is null until an adapter is set, so null is tested first. Waiting for an exact n
		// also waits out any reload that changes the count.
		ServerRule.until(() -> items(list) != null && items(list).getCount() == n);
		return list;
	}

	/** Page i of Tea_JZHParQDTJ has shown its count. */
	private static boolean counted(Tea_JZHParQDTJ tj, int i) {
		// getFragments may be null or short while the pages are built, a page's view may not exist
		// yet, and qd_num stays empty until its data arrives, so each is checked before the text
		// is read.
		java.util.List<Fragment> pages = tj.getSupportFragmentManager().getFragments();
		return pages != null && pages.size() > i && pages.get(i).getView() != null
				&& !text(pages.get(i).getView(), R.id.qd_num).isEmpty();
	}

	@Test
	public void teacherPublishesAMeetingAndTakesTheRollCall() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_JiaZhangHui list = Robolectric.buildActivity(Tea_JiaZhangHui.class).setup().get();
		// Zero meetings is the seeded state, and waiting for it also ensures the list has loaded
		// before jzh_fb is pressed.
		meetings(list, 0);
		list.findViewById(R.id.jzh_fb).performClick();
		Tea_JZHFB fb = ServerRule.next(list, Tea_JZHFB.class);
		// The class spinner must be filled before publishing, because the meeting is published to
		// the selected class.
		ServerRule.until(() -> ((Spinner) fb.findViewById(R.id.sp_banji1)).getAdapter() != null);
		fb.findViewById(R.id.bt_fabu).performClick();
		toast("家长会标题不能为空！");
		((EditText) fb.findViewById(R.id.et_biaoti)).setText("期中家长会");
		((EditText) fb.findViewById(R.id.et_neirong)).setText("周五下午三点在教室召开。");
		fb.findViewById(R.id.bt_fabu).performClick();
		toast("发布成功！");

		// Publishing leads to a new meetings screen, which must now show exactly one meeting.
		Tea_JiaZhangHui again = ServerRule.next(fb, Tea_JiaZhangHui.class);
		ListView rows = meetings(again, 1);
		row(items(rows), 0).findViewById(R.id.but_jzhqd).performClick();
		Tea_JZHParQD qd = ServerRule.next(again, Tea_JZHParQD.class);
		GridView children = (GridView) qd.findViewById(R.id.gridview);
		ServerRule.until(() -> children.getAdapter() != null);
		View top = qd.getWindow().getDecorView();
		assertEquals("标题：期中家长会 一年级1班", text(top, R.id.tv_jzhbiaoti) + " " + text(top, R.id.banji));
		assertEquals("张小红", text(row(children.getAdapter(), 1), R.id.textview));
		// Tapping child 0's image checks that child in, and the server's answer appears as an
		// AlertDialog message.
		row(children.getAdapter(), 0).findViewById(R.id.imageview).performClick();
		ServerRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("张小明签到成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		row(items(rows), 0).findViewById(R.id.but_qdqk).performClick();
		Tea_JZHParQDTJ tj = ServerRule.next(again, Tea_JZHParQDTJ.class);
		ServerRule.until(() -> counted(tj, 0) && counted(tj, 1));
		Fragment came = tj.getSupportFragmentManager().getFragments().get(0);
		Fragment absent = tj.getSupportFragmentManager().getFragments().get(1);
		// One child came and one did not, so each page shows a count of 1 and a single name in its
		// grid.
		assertEquals("已到：1人 张小明", text(came.getView(), R.id.qd_num) + " "
				+ text(row(((GridView) came.getView().findViewById(R.id.gridview)).getAdapter(), 0), R.id.textview));
		assertEquals("未到：1人 张小红", text(absent.getView(), R.id.qd_num) + " "
				+ text(row(((GridView) absent.getView().findViewById(R.id.gridview)).getAdapter(), 0), R.id.textview));

		// recreate() destroys and rebuilds the activity as a configuration change does, and the
		// restored pages must reload their counts.
		Tea_JZHParQDTJ turned = Robolectric.buildActivity(Tea_JZHParQDTJ.class, tj.getIntent()).setup().recreate().get();
		ServerRule.until(() -> counted(turned, 0) && counted(turned, 1)); // a rotation keeps both pages
		assertEquals("未到：1人", text(turned.getSupportFragmentManager().getFragments().get(1).getView(), R.id.qd_num));
	}
}
