/*
 * Signs in the bureau user edu1 and drives its home screen: the school list, one school's detail
 * page, then the recharge choice and its two payment pages. Each screen the previous one starts is
 * taken with next. List rows are built with the adapter's getView so their text can be read. Back
 * from the zhifubao page is checked as a new start of the choice screen; back from the card page
 * is checked as the page finishing.
 */
package com.quavevex.bureau;

import static com.quavevex.ServerRule.until;
import static com.quavevex.bureau.Steps.back;
import static com.quavevex.ServerRule.next;
import static com.quavevex.bureau.Steps.open;
import static com.quavevex.bureau.Steps.tap;
import static com.quavevex.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavevex.EducationBureau.Edu_ChongZhi;
import com.quavevex.EducationBureau.Edu_Recharge_ChuXuKa;
import com.quavevex.EducationBureau.Edu_Recharge_ZhiFuBao;
import com.quavevex.EducationBureau.Edu_SchoolAbout;
import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The education bureau's home: its schools, one school's details, the recharge pages. */
@RunWith(RobolectricTestRunner.class)
public class BureauTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void homeListsTheBureausSchoolsAndDetailShowsOne() throws Exception {
		ServerRule.signIn("edu1");
		EducationMaMainActivity home = open(EducationMaMainActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.schoollist);
		// The list has no adapter until it is filled, so the count is read only after this wait.
		until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("阳光实验小学", text(list.getAdapter().getView(0, null, list), R.id.name));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("红星小学", text(row, R.id.name));
		assertEquals("0", text(row, R.id.stnum));
		assertEquals("0", text(row, R.id.tenum));

		// The detail button lives inside the row that getView built, so its click handler runs
		// without the list laying the row out.
		row.findViewById(R.id.schooldetail).performClick();
		Edu_SchoolAbout about = next(home, Edu_SchoolAbout.class);
		// The wait is on cjdate alone; the other fields are read right after it, so they must be
		// filled no later than it.
		until(() -> text(about.getWindow().getDecorView(), R.id.cjdate).length() > 0);
		assertEquals("红星小学", text(about.getWindow().getDecorView(), R.id.sname));
		assertEquals("山东省济南市市中区", text(about.getWindow().getDecorView(), R.id.addr));
		assertEquals("英雄山路8号", text(about.getWindow().getDecorView(), R.id.address));
		assertEquals("1998-09-01", text(about.getWindow().getDecorView(), R.id.bdate));
		assertEquals("2016-05-10", text(about.getWindow().getDecorView(), R.id.cjdate));
	}

	@Test
	public void rechargeOpensBothWaysToPayAndBackReturnsToTheChoice() throws Exception {
		ServerRule.signIn("edu1");
		EducationMaMainActivity home = open(EducationMaMainActivity.class, null);
		tap(home, "充值");
		Edu_ChongZhi choice = next(home, Edu_ChongZhi.class);
		choice.findViewById(R.id.chongzhi_zhifubao).performClick();
		Edu_Recharge_ZhiFuBao alipay = next(choice, Edu_Recharge_ZhiFuBao.class);
		back(alipay);
		// Back from this page is seen as a start of Edu_ChongZhi with CLEAR_TOP. The local Intent
		// named back does not clash with the imported back method, since Java keeps method and
		// variable names apart.
		Intent back = shadowOf(alipay).getNextStartedActivity();
		assertEquals(Edu_ChongZhi.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		choice.findViewById(R.id.chongzhi_chuxuka).performClick();
		Edu_Recharge_ChuXuKa card = next(choice, Edu_Recharge_ChuXuKa.class);
		back(card);
		// The card page goes back by finishing itself instead.
		assertTrue(card.isFinishing());
	}
}
