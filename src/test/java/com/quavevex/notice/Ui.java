package com.quavevex.notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavevex.ServerRule;

import org.robolectric.Robolectric;

/** Test helper of the notice, homework and diary tests: opening screens and finding what they show. */
final class Ui {
	private Ui() {
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	/** Waits for the screen the program starts next and opens it with its intent. */
	static Activity next(Class<? extends Activity> screen) throws Exception {
		ServerRule.until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!screen.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** The shown TextView (Button included) under root whose text contains the given text, or null. */
	static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/** The list row (or grid cell) that holds the view. */
	static View row(View v) {
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	/** Taps the list row that holds the view, as a finger does (the list's item click). */
	static void tapRow(View v) {
		View row = row(v);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Waits until the screen shows the text. */
	static TextView shows(Activity a, String text) throws Exception {
		ServerRule.until(() -> find(a, text) != null);
		return find(a, text);
	}
}
