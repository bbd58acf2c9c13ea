/*
 * Feeds PbanjitongzhiAdapter two notice rows that differ only by title. It checks the fields a row
 * shows and that a reused row hides an empty title.
 */
package com.quavevex.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PbanjitongzhiAdapterTest {

	/**
	 * Builds one row under the keys the adapter reads. Only the title changes between rows.
	 */
	private static Map<String, Object> notice(String title) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "班级通知");
		m.put("name", "一年级1班");
		m.put("date", "2026-12-01");
		m.put("title", title);
		m.put("neirong", "明天开家长会");
		m.put("tname", "王老师");
		return m;
	}

	@Test
	public void rowShowsTheNoticeAndHidesAnEmptyTitle() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(notice("【家长会】"));
		// Brackets with nothing inside count as an empty title.
		list.add(notice("【】"));
		PbanjitongzhiAdapter adapter = new PbanjitongzhiAdapter(RuntimeEnvironment.getApplication(), list);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		View first = adapter.getView(0, null, parent);
		assertEquals("【家长会】", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_title).getVisibility());
		assertEquals("明天开家长会", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("王老师", ((TextView) first.findViewById(R.id.fabuName)).getText().toString());

		// Passing first as convertView makes the adapter reuse a row whose title was visible, so
		// the adapter must set GONE itself rather than rely on a new view.
		View second = adapter.getView(1, first, parent);
		assertEquals(View.GONE, second.findViewById(R.id.tv_title).getVisibility());
	}
}
