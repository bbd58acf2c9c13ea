/*
 * Stand-in backend (see Server): the files and pages the app opens by URL: the version file the update check reads,
 * the learning-device product page (WebView), and the two payment pages. Payment is billing: the pages show the order
 * or the amount and answer unpaid; nothing is charged and no order is marked paid.
 */
package server;

import java.util.Map;

public class WebApi {

	/** The version file: the app's current version, first line. */
	@Server.At("download/apk.txt")
	public Object version(Req r) throws Exception {
		return r.one("SELECT v FROM setting WHERE k = 'version'");
	}

	@Server.At("phone/XueXiJi_GouMai/xuexiji_xiangqing.jsp")
	public Object product(Req r) throws Exception {
		Map<String, Object> g = r.row("SELECT name, goodssx, price, intro, picture FROM goods ORDER BY id");
		return page("商品详情", "<img src=\"/" + Req.esc(g.get("picture")) + "\" width=\"100%\"><h3>" + Req.esc(g.get("name"))
				+ "</h3><p>" + Req.esc(g.get("goodssx")) + "</p><p>价格：￥" + Req.esc(g.get("price")) + "</p><p>"
				+ Req.esc(g.get("intro")) + "</p>");
	}

	/** Pay for a device order: id, stclass, username. */
	public Object phsp_toorderfukuan2(Req r) throws Exception {
		Map<String, Object> o = r.row("SELECT odrno, goodsname, goodssx, num, money, address, state FROM orders"
				+ " WHERE id = ? AND username = ?", r.p("id"), r.p("username"));
		if (o == null) return page("订单付款", "<p>订单不存在</p>");
		return page("订单付款", "<p>订单号：" + Req.esc(o.get("odrno")) + "</p><p>" + Req.esc(o.get("goodsname")) + "（"
				+ Req.esc(o.get("goodssx")) + "）× " + Req.esc(o.get("num")) + "</p><p>应付金额：￥" + Req.esc(o.get("money"))
				+ "</p><p>收货地址：" + Req.esc(o.get("address")) + "</p><p>支付状态：未支付</p>");
	}

	/** Recharge by UnionPay: username (the account typed), money. */
	public Object apppay_chinapay(Req r) throws Exception {
		String name = r.one("SELECT name FROM users WHERE username = ?", r.p("username"));
		if (name == null) return page("银联支付", "<p>充值账号不存在</p>");
		return page("银联支付", "<p>充值账号：" + Req.esc(r.p("username")) + "（" + Req.esc(name) + "）</p><p>充值金额：￥"
				+ Req.esc(r.p("money")) + "</p><p>支付状态：未支付</p>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
