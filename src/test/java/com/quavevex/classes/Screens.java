package com.quavevex.classes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavevex.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers of the class, activity and meeting tests. */
final class Screens {
	private Screens() {
	}

	/** Builds the screen the activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Row i of a list or grid, as its adapter draws it. */
	static View row(ListAdapter adapter, int i) {
		return adapter.getView(i, null, null);
	}

	/** Waits for a toast with this text. */
	static void toast(String text) throws InterruptedException {
		ServerRule.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a dialog other than `old` to show, and returns it. */
	static Dialog dialogAfter(Dialog old) throws InterruptedException {
		ServerRule.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
