package com.quavevex.bureau;

import static com.quavevex.ServerRule.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Steps of the bureau, yx and office tests: open screens as the program starts them, read rows and toasts. */
final class Steps {
	private Steps() {
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Clicks and waits for the toast the click ends with. */
	static void click(View v, String toast) throws InterruptedException {
		ShadowToast.reset();
		v.performClick();
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The view that shows the text, or the row around it that takes the click. */
	static View view(Activity a, String text) {
		View v = byText(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	static void tap(Activity a, String text) {
		view(a, text).performClick();
	}

	/** Clicks the screen's back arrow (its first picture that takes a click). */
	static void back(Activity a) {
		byText(a.getWindow().getDecorView(), null).performClick();
	}

	/** The view showing the text; for null, the first ImageView that takes a click. */
	private static View byText(View v, String text) {
		if (text == null ? v instanceof ImageView && v.hasOnClickListeners()
				: v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** The list's own rows (without an XListView's header and footer). */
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

	/** XListView's 查看更多 (load more) footer; the list loads 2 s later. */
	static void more(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		a.getView(a.getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}
