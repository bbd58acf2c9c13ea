/*
 * Walks a parent through the device shop in one test: product screen, order form, address screen,
 * payment page, then the order list and the delivery view. The order form is kept as an
 * ActivityController so that it can be paused and resumed after the address is saved, which makes
 * it load that address. Buttons are found by their shown labels through Ui.click. The payment page
 * is fetched again over HTTP to read the amount and payment state that the server renders.
 */
package com.quavevex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavevex.ServerRule;
import com.quavevex.activity.Xuexiji_buy;
import com.quavevex.activity.Xuexiji_buy_adress;
import com.quavevex.activity.Xuexiji_buy_ddtj;
import com.quavevex.activity.Xuexiji_buy_dingdan;
import com.quavevex.activity.Xuexiji_buy_fukuan;
import com.quavevex.activity.Xuexiji_buy_wuliu;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The learning-device shop: product page, order for a child and an address, payment, orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The rule is applied around the test by JUnit; the test calls ServerRule only through static
	 * methods.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void parentOrdersADeviceThePaymentStaysUnpaidAndTheOrdersShowTheirDelivery() throws Exception {
		ServerRule.signIn("parent1");
		Xuexiji_buy shop = Robolectric.buildActivity(Xuexiji_buy.class).setup().get();
		// The stock text comes from the server, so it is awaited before the product page address
		// is checked.
		ServerRule.until(() -> Ui.text(shop, R.id.kc).equals("库存：100"));
		assertEquals(HttpUrlConnection.getMyurl() + "phone/XueXiJi_GouMai/xuexiji_xiangqing.jsp",
				shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());

		Ui.click(shop.getWindow().getDecorView(), "立即购买");
		// The form is built from the intent the shop started and kept as a controller for the
		// lifecycle replay below.
		ActivityController<Xuexiji_buy_ddtj> form = Robolectric.buildActivity(Xuexiji_buy_ddtj.class,
				shadowOf(shop).getNextStartedActivity()).setup();
		Xuexiji_buy_ddtj order = form.get();
		// tx becomes visible once the form has loaded its data; the child spinner then preselects
		// 张小明.
		ServerRule.until(() -> order.findViewById(R.id.tx).getVisibility() == View.VISIBLE);
		assertEquals("张小明", ((Spinner) order.findViewById(R.id.child)).getSelectedItem());
		Ui.click(order.getWindow().getDecorView(), "提交订单");
		// Submitting without an address is refused first.
		ServerRule.toast("请添加收货地址！");

		Ui.click(order.getWindow().getDecorView(), "地址");
		Xuexiji_buy_adress address = ServerRule.next(order, Xuexiji_buy_adress.class);
		// ids and values pair up by index (ids[i] receives values[i]), so both arrays must keep
		// the same length and order.
		int[] ids = { R.id.name, R.id.phone, R.id.pecode, R.id.cycode, R.id.countrycode, R.id.streetaddress, R.id.youzhengcode };
		String[] values = { "张家长", "13800000003", "山东省", "济南市", "历下区", "幸福路1号", "250000" };
		for (int i = 0; i < ids.length; i++) ((EditText) address.findViewById(ids[i])).setText(values[i]);
		Ui.click(address.getWindow().getDecorView(), "保存地址");
		// The saved address shows as one row with its fields joined without separators.
		ServerRule.until(() -> Ui.rows((ListView) address.findViewById(R.id.dizhilist)).equals(
				"张家长(13800000003)山东省济南市历下区幸福路1号250000|\n"));
		// The address screen is finished, and then the form is driven through pause, stop,
		// restart, start and resume as the return to it.
		address.finish();

		form.pause().stop().restart().start().resume();
		// Runs the main-thread work that the resume posted.
		ShadowLooper.idleMainLooper();
		Xuexiji_buy_ddtj back = form.get();
		ServerRule.until(() -> back.findViewById(R.id.sp_name).getVisibility() == View.VISIBLE);
		Ui.click(back.getWindow().getDecorView(), "提交订单");
		// With an address but no quantity the form refuses again; one press of addbt sets the
		// quantity that the 1680.0 amount below relies on.
		ServerRule.toast("请填写购买数量！");
		back.findViewById(R.id.addbt).performClick();
		Ui.click(back.getWindow().getDecorView(), "提交订单");
		Xuexiji_buy_fukuan pay = ServerRule.next(back, Xuexiji_buy_fukuan.class);
		String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
		// Each "|" in the loaded address is replaced by %7C before the payment page is fetched
		// again.
		String page = new String(new URL(url.replace("|", "%7C")).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("应付金额：￥1680.0") && page.contains("支付状态：未支付"));

		// 我的订单 is clicked on the shop screen, which is still open; it shows a dialog whose
		// my_dingdan entry starts the order list.
		Ui.click(shop.getWindow().getDecorView(), "我的订单");
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.my_dingdan).performClick();
		Xuexiji_buy_dingdan orders = ServerRule.next(shop, Xuexiji_buy_dingdan.class);
		ListView list = orders.findViewById(R.id.dingdanlist);
		// Waits for the row of the existing order 20240301100001 to load.
		ServerRule.until(() -> Ui.rows(list).contains("20240301100001"));
		String[] rows = Ui.rows(list).split("\n");
		// The first row must carry today's date in yyyyMMdd form, which is the new order placed
		// above.
		assertTrue(rows[0], rows[0].contains(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		// seed becomes the index of the existing order's row. The wait above guarantees that some
		// row holds that number, so the loop stops.
		int seed = 0;
		while (!rows[seed].contains("20240301100001")) seed++;
		// The wrapped adapter is used because Ui.rows also counts rows without headers, so seed
		// indexes the same row here.
		View shipped = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(seed, null, list);
		shipped.findViewById(R.id.chakanwuliu).performClick();
		Xuexiji_buy_wuliu delivery = ServerRule.next(orders, Xuexiji_buy_wuliu.class);
		// The delivery screen fills its tracking number and courier code from the server.
		ServerRule.until(() -> Ui.text(delivery, R.id.kddh).equals("SF1234567890"));
		assertEquals("SF", Ui.text(delivery, R.id.kdcode));
	}
}
