package com.quavevex.office;

import static com.quavevex.ServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Test steps of the office-work tests: open screens as the program starts them, read rows and toasts. */
final class Steps {
	private Steps() {
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) throws InterruptedException {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The screen the activity started last, built from the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> c) throws InterruptedException {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** Clicks and waits for the toast the click ends with. */
	static void click(View v, String toast) throws InterruptedException {
		ShadowToast.reset();
		v.performClick();
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the lists' reloads, which wait 2 s. */
	static void later() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's own rows (without the XListView header and footer). */
	static Adapter rows(ListView lv) {
		Adapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : rows(lv).getCount();
	}

	static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	/** XListView's 查看更多 (load more) footer. */
	static void more(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		a.getView(a.getCount() - 1, null, lv).findViewById(com.telmeren.appxuexintong.R.id.xlistview_footer_content).performClick();
		later();
	}
}
