/*
 * Robolectric tests of the class-space feeds for the parent, teacher and student roles. They like,
 * comment on, reply to and post with pictures, and check what other roles and fresh screens then
 * show. The static helpers build screens from started intents, pick pictures through the album
 * screens, find feed rows below list headers and wait for row text. GrowthTest reuses these
 * helpers. Pictures come from the Album fixture, which each picture test installs before signing
 * in.
 */
package com.quavevex.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_BanJiKongJian;
import com.quavevex.TeaActivity.Tea_BanJiKongJian;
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

	/**
	 * setup runs the activity through create, start and resume, with no intent.
	 */
	static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Builds the screen that a started, once it has started one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity a) throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array lets the lambda store the intent it finds, since a lambda cannot
		// assign a local variable.
		ServerRule.until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The class is loaded by the started component's name and built with that intent. The
		// caller's T must match that class, or the cast fails where the result is used.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(i[0].getComponent().getClassName()), i[0]).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** From a post screen's 添加图片 through the album list and the album's grid, picking the first n pictures. */
	static Activity pick(Activity add, int button, int n) throws Exception {
		add.findViewById(button).performClick();
		Activity buckets = next(add);
		ListView albums = (ListView) buckets.findViewById(R.id.listview);
		// The first album must be the 相机 bucket that the tests add to Album.
		assertEquals("相机", text(albums.getChildAt(0), R.id.name));
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Activity choose = next(buckets);
		for (int i = 0; i < n; i++)
			((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, i, i);
		choose.findViewById(R.id.finish_btn).performClick();
		// Finishing the choice starts a new post screen, and that new instance is returned.
		// Callers must use it instead of the screen they passed in.
		return next(choose);
	}

	/** The pictures a row shows after layout. */
	static int pictures(View row) {
		return ((GridView) row.findViewById(R.id.listview_item_gridview)).getChildCount();
	}

	/** Row i of a feed or a growth record list as shown (below the pull-to-refresh header), or null. */
	static View row(Activity a, int i) {
		View list = a.findViewById(R.id.listView);
		// Feeds use listView, while growth record lists use czjlList.
		ListView lv = (ListView) (list != null ? list : a.findViewById(R.id.czjlList));
		// The data index is turned into a child index: for example, with one header and position 0
		// first visible, row 0 is child 1. getChildAt gives null when the row is not laid out.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		View t = v == null ? null : v.findViewById(id);
		// Null is returned for a missing row, a missing view or a view that is not a TextView, so
		// wait conditions can simply keep failing.
		return t instanceof TextView ? ((TextView) t).getText().toString() : null;
	}

	/** The newest comment shown under a post. */
	static String comment(View row) {
		return row == null ? null : text(((ListView) row.findViewById(R.id.listview)).getChildAt(0), R.id.lneirong);
	}

	static void awaitComment(Activity a, String s) throws Exception {
		ServerRule.until(() -> s.equals(comment(row(a, 0))));
	}

	/** Waits until row i shows s under id; returns the row. */
	static View await(Activity a, int i, int id, String s) throws Exception {
		ServerRule.until(() -> s.equals(text(row(a, i), id)));
		return row(a, i);
	}

	/** Sends s from the comment popup that the last tap opened. */
	static void send(String s) {
		// The popup is the most recent one the application shadow recorded, so send must follow
		// the tap that opened it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.editText1)).setText(s);
		popup.getContentView().findViewById(R.id.sent).performClick();
	}

	@Test
	public void parentLikesCommentsAndRepliesInTheChildsClassFeed() throws Exception {
		ServerRule.signIn("parent1");
		BanJiKongJian a = build(BanJiKongJian.class);
		View r = await(a, 0, R.id.neirong, "欢迎来到一年级1班的班级空间！");
		assertEquals("李老师：欢迎同学们和家长们", comment(r));
		// Liking must change the button to 已赞 and show the liker's name on the zan line.
		r.findViewById(R.id.zanbt).performClick();
		r = await(a, 0, R.id.zanbt, "已赞");
		assertEquals("张家长觉得很赞", text(r, R.id.zan));
		r.findViewById(R.id.pinglunbt).performClick();
		// An empty comment is refused with a toast, checked straight away.
		send("");
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) r.findViewById(R.id.listview);
		// Tapping an existing comment before sending turns the next comment into a reply, shown as
		// "A回复B：…".
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		send("谢谢李老师");
		awaitComment(a, "张家长回复李老师：谢谢李老师");
		// The row is fetched again rather than reusing r, whose view may no longer be shown after
		// the list redraws.
		row(a, 0).findViewById(R.id.pinglunbt).performClick();
		send("老师辛苦了");
		awaitComment(a, "张家长：老师辛苦了");

		// A fresh screen shows what was stored: the like stays, and three comments show, the
		// original, the reply and the new comment.
		a = build(BanJiKongJian.class);
		r = await(a, 0, R.id.zanbt, "已赞");
		assertEquals("张家长：老师辛苦了", comment(r));
		assertEquals(3, ((ListView) r.findViewById(R.id.listview)).getChildCount());
		r.findViewById(R.id.zanbt).performClick();
		// Unliking sets the button back to 赞 and hides the zan line. A third fresh screen then
		// checks that the unlike was stored as well.
		assertEquals(View.GONE, await(a, 0, R.id.zanbt, "赞").findViewById(R.id.zan).getVisibility());
		await(build(BanJiKongJian.class), 0, R.id.zanbt, "赞");
	}

	@Test
	public void parentPostsPicturesThatTheWholeClassSees() throws Exception {
		// Ten pictures are offered so that choosing all ten hits the limit of nine.
		Album.install().add("相机", 10);
		ServerRule.signIn("parent1");
		BanJiKongJian feed = build(BanJiKongJian.class);
		await(feed, 0, R.id.neirong, "欢迎来到一年级1班的班级空间！");
		feed.findViewById(R.id.bt_add).performClick();
		Activity add = next(feed);
		type(add, R.id.et_neirong, "今天的手工课");
		add = pick(add, R.id.bt_tupian, 10);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		// The text typed before picking must carry over to the new post screen that pick returns.
		assertEquals("今天的手工课", text(add.getWindow().getDecorView(), R.id.et_neirong));
		add.findViewById(R.id.bt_fabu).performClick();
		// Only nine of the ten chosen pictures are posted.
		assertEquals(9, pictures(await(next(add), 0, R.id.neirong, "今天的手工课")));
		// The same post must then show at the top of the student's and the teacher's feeds.
		ServerRule.signIn("student1");
		await(build(Stu_BanJiKongJian.class), 0, R.id.neirong, "今天的手工课");
		ServerRule.signIn("teacher1");
		await(build(Tea_BanJiKongJian.class), 0, R.id.neirong, "今天的手工课");
	}

	@Test
	public void teacherLikesCommentsAndPostsAPictureToAClass() throws Exception {
		Album.install().add("相机", 1);
		ServerRule.signIn("teacher1");
		Tea_BanJiKongJian feed = build(Tea_BanJiKongJian.class);
		View r = await(feed, 0, R.id.neirong, "欢迎来到一年级1班的班级空间！");
		r.findViewById(R.id.zanbt).performClick();
		assertEquals("王老师觉得很赞", text(await(feed, 0, R.id.zanbt, "已赞"), R.id.zan));
		row(feed, 0).findViewById(R.id.pinglunbt).performClick();
		send("欢迎新同学");
		awaitComment(feed, "王老师：欢迎新同学");
		feed.findViewById(R.id.bt_add).performClick();
		Activity add = next(feed);
		// The teacher's post screen uses different ids from the parent's: neirong and bt_addimg.
		type(add, R.id.neirong, "班会照片");
		add = pick(add, R.id.bt_addimg, 1);
		add.findViewById(R.id.bt_fabu).performClick();
		assertEquals(1, pictures(await(next(add), 0, R.id.neirong, "班会照片")));
		ServerRule.signIn("parent1");
		await(build(BanJiKongJian.class), 0, R.id.neirong, "班会照片");
	}

	@Test
	public void studentLikesCommentsAndPostsAPicture() throws Exception {
		Uri picture = Album.install().add("相机", 1);
		ServerRule.signIn("student1");
		Stu_BanJiKongJian feed = build(Stu_BanJiKongJian.class);
		View r = await(feed, 0, R.id.neirong, "欢迎来到一年级1班的班级空间！");
		r.findViewById(R.id.zanbt).performClick();
		assertEquals("张小明觉得很赞", text(await(feed, 0, R.id.zanbt, "已赞"), R.id.zan));
		row(feed, 0).findViewById(R.id.pinglunbt).performClick();
		send("老师好");
		awaitComment(feed, "张小明：老师好");
		feed.findViewById(R.id.bt_add).performClick();
		Activity add = next(feed);
		type(add, R.id.neirong, "我画的画");
		// The student's add button starts an ACTION_PICK intent instead of the album screens. The
		// result is fed back with the URI from Album.add, which names the one added picture.
		add.findViewById(R.id.bt_addimg).performClick();
		Intent album = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		// The student's post screen publishes through fabu rather than bt_fabu.
		add.findViewById(R.id.fabu).performClick();
		assertEquals(1, pictures(await(next(add), 0, R.id.neirong, "我画的画")));
	}
}
