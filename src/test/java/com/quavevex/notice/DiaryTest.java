/*
 * Tests the diary flow between a parent who writes entries and a teacher who comments on them,
 * under a 1600dp-high screen qualifier. The Ui helpers open screens, follow the next screen
 * started and find shown text; the local text reads a TextView of an activity. The first test
 * writes one entry, hits the 20-character minimum, returns the result to the history by hand, and
 * follows the teacher's comment back to the parent. The second posts two entries straight to the
 * server. It then comments on both in one batch with a preset remark added just before, after
 * deleting another preset, and checks that the teacher's counters update.
 */
package com.quavevex.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_RiJiPiGai;
import com.quavevex.TeaActivity.Tea_RiJiPiLiang;
import com.quavevex.TeaActivity.Tea_RiJiPiYu;
import com.quavevex.activity.LiShiRiJi;
import com.quavevex.activity.RiJiPiYu;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiaryTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * This entry is longer than the 20-character minimum, while the short text submitted first
	 * falls below it.
	 */
	private static final String DIARY = "今天小明在学校当了值日生，回家后主动复习了生字，还给我们讲了课上的故事。";

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aParentsDiaryEntryIsCommentedByTheTeacherAndTheCommentShowsBack() throws Exception {
		ServerRule.signIn("parent1");
		LiShiRiJi history = Ui.open(LiShiRiJi.class);
		// The seeded history already holds a teacher's comment before anything is written.
		Ui.shows(history, "小明真能干，继续加油！");
		history.findViewById(R.id.bt_add).performClick();
		RiJiPiYu write = (RiJiPiYu) Ui.next(RiJiPiYu.class);
		Ui.shows(write, "张小明");
		((EditText) write.findViewById(R.id.et_input)).setText("今天很开心。");
		write.findViewById(R.id.bt_tijiao).performClick();
		assertEquals("内容不能少于20字", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_input)).setText(DIARY);
		write.findViewById(R.id.bt_tijiao).performClick();
		// Submitting is asynchronous; result code 20 appears only after the server accepts, so the
		// test waits for it before checking the toast.
		ServerRule.until(() -> shadowOf(write).getResultCode() == 20);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The same code 20 and result Intent are passed to the history by hand, which must then
		// list the new entry.
		shadowOf(history).receiveResult(write.getIntent(), 20, shadowOf(write).getResultIntent());
		Ui.shows(history, DIARY);

		ServerRule.signIn("teacher1");
		Tea_RiJiPiYu diaries = Ui.open(Tea_RiJiPiYu.class);
		View row = Ui.row(Ui.shows(diaries, DIARY));
		// Before the comment the three counters read 1, 1 and 0.
		assertEquals("1", text(diaries, R.id.rj_yjnm));
		assertEquals("1", text(diaries, R.id.rj_wjm));
		assertEquals("0", text(diaries, R.id.rj_ypm));
		row.findViewById(R.id.pigai).performClick();
		Tea_RiJiPiGai comment = (Tea_RiJiPiGai) Ui.next(Tea_RiJiPiGai.class);
		// The comment screen pre-fills a remark, and the test waits for it before submitting.
		ServerRule.until(() -> "写得很好，继续加油！".equals(text(comment, R.id.rijipiyu_py)));
		comment.findViewById(R.id.riji_piyu).performClick();
		// Submitting the comment returns to the diary list, and the toast confirms it.
		Ui.next(Tea_RiJiPiYu.class);
		assertEquals("日记批改成功", ShadowToast.getTextOfLatestToast());

		ServerRule.signIn("parent1");
		Ui.shows(Ui.open(LiShiRiJi.class), "写得很好，继续加油！");
	}

	@Test
	public void aTeacherCommentsSeveralEntriesWithAPresetRemarkAddedAndOneDeleted() throws Exception {
		ServerRule.signIn("parent1");
		// Each post must return "1", which gives the teacher two entries to comment on; the first
		// counter then reads 2.
		for (String sid : new String[] { "4", "5" }) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("username", "parent1");
			m.put("sid", sid);
			m.put("rjContent", DIARY);
			assertEquals("1", HttpUrlConnection.doPost("app_subRiJi.i", m));
		}
		ServerRule.signIn("teacher1");
		Tea_RiJiPiYu diaries = Ui.open(Tea_RiJiPiYu.class);
		ServerRule.until(() -> "2".equals(text(diaries, R.id.rj_yjnm)));
		diaries.findViewById(R.id.but_piliang).performClick();
		Tea_RiJiPiLiang batch = (Tea_RiJiPiLiang) Ui.next(Tea_RiJiPiLiang.class);
		Ui.row(Ui.shows(batch, "张小明")).performClick();
		// Both children's rows are tapped so the batch comment goes to both entries.
		Ui.row(Ui.find(batch, "张小红")).performClick();

		batch.findViewById(R.id.riyuadd).performClick();
		Dialog presets = ShadowDialog.getLatestDialog();
		((EditText) presets.findViewById(R.id.zdypy_content)).setText("今天表现很棒！");
		presets.findViewById(R.id.zdypy_add).performClick();
		ServerRule.until(() -> "自定义批语添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// An existing preset is found by its text, and its delete button is found through the
		// parent of that text view.
		View second = Ui.find(presets.getWindow().getDecorView(), "字迹工整，内容具体。");
		((View) second.getParent()).findViewById(R.id.zdypy_del).performClick();
		ServerRule.until(() -> "删除自定义批语成功".equals(ShadowToast.getTextOfLatestToast()));
		presets.findViewById(R.id.guanbi).performClick();
		Spinner spinner = (Spinner) batch.findViewById(R.id.rjpy_zdy);
		// After one preset is added and another deleted the spinner holds two entries; selecting
		// entry 1 copies the new remark into rjpy_piyu.
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		ServerRule.until(() -> "今天表现很棒！".equals(text(batch, R.id.rjpy_piyu)));

		batch.findViewById(R.id.rjpy_tijiao).performClick();
		// Once both entries are commented, the batch screen shows its empty message.
		Ui.shows(batch, "暂无孩子完成日记");
		// The batch result is passed back with code 20 so the diary list reloads, and its third
		// counter moves from 0 to 2.
		shadowOf(diaries).receiveResult(batch.getIntent(), 20, shadowOf(batch).getResultIntent());
		ServerRule.until(() -> "2".equals(text(diaries, R.id.rj_ypm)));
		Ui.shows(diaries, "批语：今天表现很棒！");
	}
}
