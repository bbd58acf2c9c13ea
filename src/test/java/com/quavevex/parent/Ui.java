package com.quavevex.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.quavevex.ServerRule;

/** Test helper for the screens of group 5: what a screen shows, and the screen it started. */
final class Ui {
	private Ui() {
	}

	/** The shown texts under a view, each followed by "|". */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows a list or grid shows (its adapter's views without header and footer), one a line. */
	static String rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a == null) return "";
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) b.append(texts(a.getView(i, null, (ViewGroup) list))).append('\n');
		return b.toString();
	}

	/** Waits until the screen has started another, and builds that one. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		ServerRule.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the shown button with this label. */
	static void click(View v, String label) {
		View b = button(v, label);
		if (b == null) throw new AssertionError("no button " + label);
		b.performClick();
	}

	private static View button(View v, String label) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i), label);
			if (b != null) return b;
		}
		return null;
	}

	/** Waits until the latest toast says this. */
	static void toast(String text) throws Exception {
		ServerRule.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
