package com.quavevex.parent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/** Test helper for the screens of group 5: what a screen shows. */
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
}
