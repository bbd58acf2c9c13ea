package com.quavevex.classes;

import android.app.Dialog;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Small helpers of the class, activity and meeting tests. */
@SuppressWarnings("unchecked")
final class Screens {
	private Screens() {
	}

	/** The rows of a list or grid without an XListView's header and footer (null before an adapter is set). */
	static ListAdapter items(AdapterView<? extends ListAdapter> v) {
		ListAdapter a = v.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The list (R.id.hdrb) of the activity fragment shown in R.id.content, once it is of this class and loaded. */
	static AdapterView<ListAdapter> activities(FragmentActivity host, Class<? extends Fragment> type) throws InterruptedException {
		ServerRule.until(() -> {
			Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.content);
			return type.isInstance(f) && f.getView() != null
					&& items((AdapterView<ListAdapter>) f.getView().findViewById(R.id.hdrb)) != null;
		});
		return (AdapterView<ListAdapter>) host.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.hdrb);
	}

	/** Runs what the screens post for later (the lists reload 2 s after a pull or a sign-up). */
	static void later() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Row i of a list or grid, as its adapter draws it. */
	static View row(ListAdapter adapter, int i) {
		return adapter.getView(i, null, null);
	}

	/** Waits for a dialog other than `old` to show, and returns it. */
	static Dialog dialogAfter(Dialog old) throws InterruptedException {
		ServerRule.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
