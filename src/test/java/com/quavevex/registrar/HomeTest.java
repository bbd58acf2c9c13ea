/*
 * Robolectric test of the registrar's home screen, run against the ServerRule test server after
 * signing in as office1. It checks the name and money totals, then follows the income-and-spending
 * button to the detail list and checks its rows. The static helpers text, rows, row and click are
 * imported by the other registrar tests.
 */
package com.quavevex.registrar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.Registrar.Reg_ShouZhiDetail;
import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void homeShowsNameAndTotalsAndTheDetailListsIncomeAndSpending() throws Exception {
		ServerRule.signIn("office1");
		Reg_MainActivity home = Robolectric.buildActivity(Reg_MainActivity.class).setup().get();
		// The wait ends only once the balance view exists and shows text, so the asserts below
		// read loaded values rather than an empty layout.
		ServerRule.until(() -> home.findViewById(R.id.yu_e) != null && text(home.findViewById(R.id.yu_e)).length() > 0);
		assertEquals("赵主任", text(home.findViewById(R.id.reg_name)));
		assertEquals("500.00", text(home.findViewById(R.id.ruzhang)));
		// The balance equals the 500.00 total less the 150 withdrawn in the detail's first row:
		// 500 − 150 = 350.
		assertEquals("350.00", text(home.findViewById(R.id.yu_e)));

		home.findViewById(R.id.shouzhi).performClick();
		// The click only records an intent; the detail screen is built from that intent so it gets
		// whatever extras the home screen put there.
		Intent next = shadowOf(home).getNextStartedActivity();
		Reg_ShouZhiDetail detail = Robolectric.buildActivity(Reg_ShouZhiDetail.class, next).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.mingxi);
		ServerRule.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("提现", text(first.findViewById(R.id.type)));
		assertEquals("-150.0", text(first.findViewById(R.id.money)));
		assertEquals("+300.0", text(list.getAdapter().getView(2, null, list).findViewById(R.id.money)));
	}

	static String text(android.view.View v) {
		// Throws ClassCastException if v is not a TextView, and NullPointerException if it is
		// null.
		return ((TextView) v).getText().toString();
	}

	/** The rows a list shows (without an XListView's header and footer); null before its first load. */
	static android.widget.ListAdapter rows(android.widget.ListView lv) {
		android.widget.ListAdapter a = lv.getAdapter();
		// Unwrapping makes index 0 the first data row. Any other adapter is returned as is, and
		// null is returned while none is set.
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static android.view.View row(android.widget.ListView lv, int i) {
		// A null convertView makes the adapter build a fresh row, so rows that are not on screen
		// can be read too.
		return rows(lv).getView(i, null, lv);
	}

	/** Clicks the view showing this text (buttons the layouts bind by android:onClick only). */
	static void click(android.app.Activity a, String label) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// FIND_VIEWS_WITH_TEXT matches text containing the label, ignoring case, so a longer label
		// can match as well.
		a.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
		// The first match in traversal order is clicked. If nothing matches, get(0) throws
		// IndexOutOfBoundsException.
		found.get(0).performClick();
	}
}
