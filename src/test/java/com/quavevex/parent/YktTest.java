/*
 * Covers the one-card screens for three accounts: parent1 from the parent home grid, teacher1 from
 * the office menu and recharge tabs, and office1 from the registrar home. Each test signs in,
 * opens an entry screen and follows the activity it started with ServerRule.next. Lists are read
 * through rows(), one line per row. Recharge tests check the payment address built from account
 * and amount in payment(), fetch that page over HTTP, and check that it names the account holder
 * and shows the payment as unpaid. The office menus reach spending and visitors through a choice
 * dialog.
 */
package com.quavevex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.TeaActivity.Tea_BanGongYingYong;
import com.quavevex.TeaActivity.Tea_ChongZhiTiXian;
import com.quavevex.TeaActivity.Tea_YKT_cyxf;
import com.quavevex.TeaActivity.Tea_YKT_fangke;
import com.quavevex.activity.ChongZhiTiXian;
import com.quavevex.activity.MainActivity;
import com.quavevex.activity.Par_YKT_chongzhi;
import com.quavevex.activity.Par_YKT_cyxf;
import com.quavevex.activity.Par_YKT_cyxf_detail;
import com.quavevex.activity.WebViewActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** One-card spending, score rankings, bills, visitors, recharge and withdrawal (issues 11.7, 11.8, 15.5, 15.7, 18.6, 18.8). */
@RunWith(RobolectricTestRunner.class)
public class YktTest {
	/**
	 * The rule is applied around each test by JUnit; the tests call ServerRule only through static
	 * methods.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Builds a parent home and clicks its grid at position item, then returns the home so the
	 * caller can take the activity it started. The tests use position 6 for ranking, 7 for top-up
	 * and 8 for withdrawal.
	 */
	private static Activity fromParentHome(int item) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.par_gview)).performItemClick(null, item, item);
		return home;
	}

	/**
	 * Every list screen used here keeps its list under the id listview.
	 */
	private static String rows(Activity a) {
		return Ui.rows((ListView) a.findViewById(R.id.listview));
	}

	/** The payment page the screen opened: its address, and the page the server sends for it. */
	private static String payment(WebViewActivity pay, String account, int money) throws Exception {
		// The address must match exactly; for the first top-up it is getMyurl() followed by
		// "apppay_chinapay.i?username=student1&money=50".
		String url = shadowOf((WebView) pay.findViewById(R.id.webshow)).getLastLoadedUrl();
		assertEquals(HttpUrlConnection.getMyurl() + "apppay_chinapay.i?username=" + account + "&money=" + money, url);
		// Fetches the same address again, so the assertions read the page the server builds for
		// this account and amount.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The one-card choice of the office menus: 成绩消费 (cyxf) or 访客 (fangke). */
	private static void yktChoice(View yikatong, int choice) {
		// The click opens a dialog, and choice is the id of the entry clicked in it: R.id.cyxf for
		// spending or R.id.fangke for visitors.
		yikatong.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.getWindow().findViewById(choice).performClick();
	}

	@Test
	public void parentSeesTheClassRankingByMonthAndTermPagedAndTheChildsBills() throws Exception {
		ServerRule.signIn("parent1");
		Activity home = fromParentHome(6);
		Par_YKT_cyxf r = ServerRule.next(home, Par_YKT_cyxf.class);
		// rows() ends each row with "\n" and split drops the trailing empty part, so a length of 2
		// means two rows.
		ServerRule.until(() -> rows(r).split("\n").length == 2);
		assertTrue(rows(r), rows(r).startsWith("No.1|张小明|"));
		assertEquals("一年级1班—排行榜|No.1|￥：27.00|成绩：92.5|平均消费：26.00|平均成绩：90.3",
				String.join("|", Ui.text(r, R.id.myclassname), Ui.text(r, R.id.mingci), Ui.text(r, R.id.xiaofei),
						Ui.text(r, R.id.chengji), Ui.text(r, R.id.pjxf), Ui.text(r, R.id.pjcj)));
		// 加载更多 asks for the next page, so the rows are not appended again
		((TextView) r.findViewById(R.id.pjxf)).setText("");
		// pjxf was cleared just before, so its text coming back marks the arrival of the reply to
		// onLoadMore.
		r.onLoadMore();
		// Advances the main looper by two seconds so that delayed work posted by onLoadMore runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ServerRule.until(() -> !Ui.text(r, R.id.pjxf).isEmpty());
		assertEquals(2, rows(r).split("\n").length);

		r.findViewById(R.id.myitem).performClick();
		Par_YKT_cyxf_detail bills = ServerRule.next(r, Par_YKT_cyxf_detail.class);
		// The child's bills load as three rows, one of them for 8.50.
		ServerRule.until(() -> rows(bills).split("\n").length == 3);
		assertTrue(rows(bills), rows(bills).contains("8.50"));

		// btn_xueqi switches the figures from month to term: spending 5.00, rank No.2, and 张小红 now
		// first in the list.
		r.findViewById(R.id.btn_xueqi).performClick();
		ServerRule.until(() -> Ui.text(r, R.id.xiaofei).equals("￥：5.00"));
		assertEquals("No.2", Ui.text(r, R.id.mingci));
		assertTrue(rows(r), rows(r).startsWith("No.1|张小红|"));
	}

	@Test
	public void parentTopUpOpensAnUnpaidPaymentPageAndAWithdrawalIsRefused() throws Exception {
		ServerRule.signIn("parent1");
		Activity home = fromParentHome(7);
		Par_YKT_chongzhi c = ServerRule.next(home, Par_YKT_chongzhi.class);
		((EditText) c.findViewById(R.id.rchage_zh)).setText("student1");
		((EditText) c.findViewById(R.id.rachge_money)).setText("5.5");
		// 5.5 is refused with 输入金额非法, and the same screen is then retried with 50.
		c.findViewById(R.id.rachge_btn).performClick();
		ServerRule.toast("输入金额非法");
		((EditText) c.findViewById(R.id.rachge_money)).setText("50");
		c.findViewById(R.id.rachge_btn).performClick();
		// The payment page must be addressed to student1 with money=50, the account and amount
		// typed above.
		String page = payment(ServerRule.next(c, WebViewActivity.class), "student1", 50);
		assertTrue(page, page.contains("张小明") && page.contains("支付状态：未支付"));

		// A fresh parent home opens the withdrawal tabs at position 8; the withdrawal of 100 to
		// this card must be refused.
		home = fromParentHome(8);
		ChongZhiTiXian tabs = ServerRule.next(home, ChongZhiTiXian.class);
		((EditText) tabs.findViewById(R.id.tixian_zh)).setText("6222000011112222");
		((EditText) tabs.findViewById(R.id.tixian_money)).setText("100");
		tabs.findViewById(R.id.tixian_btn).performClick();
		ServerRule.toast("提现失败");
	}

	@Test
	public void teacherOfficeOneCardShowsTheClassGradesAgainstSpendingAndVisitors() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_BanGongYingYong office = Robolectric.buildActivity(Tea_BanGongYingYong.class).setup().get();
		yktChoice(office.findViewById(R.id.tea_yikatong), R.id.cyxf);
		Tea_YKT_cyxf c = ServerRule.next(office, Tea_YKT_cyxf.class);
		ServerRule.until(() -> rows(c).split("\n").length == 2);
		// The class spinner preselects the teacher's class, 一年级1班.
		assertEquals("一年级1班", ((Spinner) c.findViewById(R.id.banji)).getSelectedItem());
		// Teacher rows show the account after the name, unlike the parent ranking.
		assertTrue(rows(c), rows(c).startsWith("No.1|张小明(student1)|"));
		assertEquals("平均成绩：90.3|平均消费：26.00", Ui.text(c, R.id.pfs) + "|" + Ui.text(c, R.id.pmo));

		yktChoice(office.findViewById(R.id.tea_yikatong), R.id.fangke);
		Tea_YKT_fangke visitors = ServerRule.next(office, Tea_YKT_fangke.class);
		// The visitor rows are read after one idle of the main looper, with no until.
		ShadowLooper.idleMainLooper();
		assertTrue(rows(visitors), rows(visitors).contains("张三"));
	}

	@Test
	public void officeOneCardChoiceOpensTheSchoolsClassesAndVisitors() throws Exception {
		ServerRule.signIn("office1");
		Reg_MainActivity home = Robolectric.buildActivity(Reg_MainActivity.class).setup().get();
		GridView menu = home.findViewById(R.id.reg_gview);
		// Position 6 of the registrar grid opens the same choice dialog as the office menu, so its
		// entry is clicked directly here instead of through yktChoice.
		menu.performItemClick(null, 6, 6);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.cyxf).performClick();
		Tea_YKT_cyxf c = ServerRule.next(home, Tea_YKT_cyxf.class);
		ServerRule.until(() -> rows(c).split("\n").length == 2);
		// The class spinner offers three entries to the office account.
		assertEquals(3, ((Spinner) c.findViewById(R.id.banji)).getCount());

		menu.performItemClick(null, 6, 6);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.fangke).performClick();
		Tea_YKT_fangke visitors = ServerRule.next(home, Tea_YKT_fangke.class);
		// The visitors screen shows dibumenu1 for the office account.
		assertEquals(View.VISIBLE, visitors.findViewById(R.id.dibumenu1).getVisibility());
	}

	@Test
	public void teacherRechargeTabOpensAnUnpaidPaymentPage() throws Exception {
		ServerRule.signIn("teacher1");
		Tea_ChongZhiTiXian tabs = Robolectric.buildActivity(Tea_ChongZhiTiXian.class).setup().get();
		// The recharge tab prefills the account field with the signed-in account.
		assertEquals("teacher1", Ui.text(tabs, R.id.rchage_zh));
		((EditText) tabs.findViewById(R.id.rachge_money)).setText("100");
		tabs.findViewById(R.id.rachge_btn).performClick();
		String page = payment(ServerRule.next(tabs, WebViewActivity.class), "teacher1", 100);
		assertTrue(page, page.contains("王老师") && page.contains("支付状态：未支付"));
	}

	@Test
	public void officeHomeRechargeOpensThePaymentPageForTheOffice() throws Exception {
		ServerRule.signIn("office1");
		Reg_MainActivity home = Robolectric.buildActivity(Reg_MainActivity.class).setup().get();
		// The tixian view on the registrar home opens the recharge tabs, and the payment page must
		// then name the office account.
		home.findViewById(R.id.tixian).performClick();
		Tea_ChongZhiTiXian tabs = ServerRule.next(home, Tea_ChongZhiTiXian.class);
		((EditText) tabs.findViewById(R.id.rachge_money)).setText("20");
		tabs.findViewById(R.id.rachge_btn).performClick();
		assertTrue(payment(ServerRule.next(tabs, WebViewActivity.class), "office1", 20).contains("赵主任"));
	}
}
