package com.quavevex.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.activity.BanJiKongJian;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassSpaceTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Post i of a feed as shown (below the pull-to-refresh header), or null. */
	static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		View t = v == null ? null : v.findViewById(id);
		return t instanceof TextView ? ((TextView) t).getText().toString() : null;
	}

	/** The newest comment shown under a post. */
	static String comment(View row) {
		return row == null ? null : text(((ListView) row.findViewById(R.id.listview)).getChildAt(0), R.id.lneirong);
	}

	static void awaitComment(Activity a, String s) throws Exception {
		ServerRule.until(() -> s.equals(comment(row(a, 0))));
	}

	/** Waits until post i shows s under id; returns the post's row. */
	static View await(Activity a, int i, int id, String s) throws Exception {
		ServerRule.until(() -> s.equals(text(row(a, i), id)));
		return row(a, i);
	}

	/** Sends s from the comment popup that the last tap opened. */
	static void send(String s) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.editText1)).setText(s);
		popup.getContentView().findViewById(R.id.sent).performClick();
	}

	@Test
	public void parentLikesCommentsAndRepliesInTheChildsClassFeed() throws Exception {
		ServerRule.signIn("parent1");
		BanJiKongJian a = Robolectric.buildActivity(BanJiKongJian.class).setup().get();
		View r = await(a, 0, R.id.neirong, "欢迎来到一年级1班的班级空间！");
		assertEquals("李老师：欢迎同学们和家长们", comment(r));
		r.findViewById(R.id.zanbt).performClick();
		r = await(a, 0, R.id.zanbt, "已赞");
		assertEquals("张家长觉得很赞", text(r, R.id.zan));
		r.findViewById(R.id.pinglunbt).performClick();
		send("");
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) r.findViewById(R.id.listview);
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		send("谢谢李老师");
		awaitComment(a, "张家长回复李老师：谢谢李老师");
		row(a, 0).findViewById(R.id.pinglunbt).performClick();
		send("老师辛苦了");
		awaitComment(a, "张家长：老师辛苦了");

		a = Robolectric.buildActivity(BanJiKongJian.class).setup().get();
		r = await(a, 0, R.id.zanbt, "已赞");
		assertEquals("张家长：老师辛苦了", comment(r));
		assertEquals(3, ((ListView) r.findViewById(R.id.listview)).getAdapter().getCount());
		r.findViewById(R.id.zanbt).performClick();
		assertEquals(View.GONE, await(a, 0, R.id.zanbt, "赞").findViewById(R.id.zan).getVisibility());
		await(Robolectric.buildActivity(BanJiKongJian.class).setup().get(), 0, R.id.zanbt, "赞");
	}
}
