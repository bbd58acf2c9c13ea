/*
 * Stand-in backend (see Server): the learning-device shop: the stock (app_querySp.i), the order form's addresses and
 * children (app_toaddorder.i), adding an address (app_addAddress.i), placing an order (app_qurenOrder.i), the orders
 * (app_queryallorder.i) and one order's delivery (app_queryWuliu.i). An order is placed unpaid; paying goes through
 * the payment page (WebApi), which answers unpaid.
 */
package server;

import java.util.Map;

public class ShopApi {

	/** -> the stock of the device, as plain text. */
	public Object app_querySp(Req r) throws Exception {
		return r.one("SELECT stock FROM goods ORDER BY id");
	}

	/** username -> {alist: the account's addresses, stlist [{sid, classCode, sName}]: the parent's children}. */
	public Object app_toaddorder(Req r) throws Exception {
		return Req.obj("alist", r.rows("SELECT id, name, phone, pecode, cycode, countrycode, streetaddress, youzhengcode"
				+ " FROM address WHERE username = ? ORDER BY id", r.p("username")),
				"stlist", r.rows("SELECT u.uid AS sid, u.classCode, u.name AS sName FROM parent_child pc"
						+ " JOIN users p ON p.uid = pc.pid JOIN users u ON u.uid = pc.sid WHERE p.username = ? ORDER BY pc.id",
						r.p("username")));
	}

	/** username, address.name, .phone, .pecode, .cycode, .countrycode, .streetaddress, .youzhengcode -> "1", or "0"
	 *  without a name, phone or street address. */
	public Object app_addAddress(Req r) throws Exception {
		String[] f = { "name", "phone", "pecode", "cycode", "countrycode", "streetaddress", "youzhengcode" };
		Object[] v = new Object[f.length + 1];
		v[0] = r.p("username");
		for (int i = 0; i < f.length; i++) v[i + 1] = r.p("address." + f[i]) == null ? "" : r.p("address." + f[i]).trim();
		if ("".equals(v[1]) || "".equals(v[2]) || "".equals(v[6])) return "0";
		r.update("INSERT INTO address (username, name, phone, pecode, cycode, countrycode, streetaddress, youzhengcode)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", v);
		return "1";
	}

	/**
	 * username, orders.fid (goods), orders.num, orders.address, orders.sid, orders.yid, orders.yunfei, stclass -> the
	 * new order's id, unpaid, priced from the goods; "0" without goods, a quantity above 0 or an address.
	 */
	public Object app_qurenOrder(Req r) throws Exception {
		Map<String, Object> g = r.row("SELECT name, goodssx, price, picture FROM goods WHERE id = ?", r.p("orders.fid"));
		int num;
		try {
			num = Integer.parseInt(r.p("orders.num"));
		} catch (NumberFormatException e) {
			num = 0;
		}
		String address = r.p("orders.address"), yunfei = r.p("orders.yunfei");
		if (g == null || num <= 0 || address == null || address.isEmpty()) return "0";
		double price = Double.parseDouble((String) g.get("price")), freight = yunfei == null ? 0 : Double.parseDouble(yunfei);
		long id = r.insert("INSERT INTO orders (username, sid, stclass, fid, yid, goodsname, goodssx, price, num, money,"
				+ " yunfei, picture, address) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("username"),
				r.p("orders.sid"), r.p("stclass"), r.p("orders.fid"), r.p("orders.yid"), g.get("name"), g.get("goodssx"),
				price, num, price * num + freight, freight, g.get("picture"), address);
		r.update("UPDATE orders SET odrno = FORMATDATETIME(date, 'yyyyMMddHHmmss') || id WHERE id = ?", id);
		return String.valueOf(id);
	}

	/** username, page -> page of the account's orders [{id, odrno, date, goodsname, price, num, money, goodssx, kdcode, kddh}]. */
	public Object app_queryallorder(Req r) throws Exception {
		return r.page(10, "SELECT id, odrno, date, goodsname, price, num, money, goodssx, kdcode, kddh FROM orders"
				+ " WHERE username = ? ORDER BY date DESC, id DESC", r.p("username"));
	}

	/** username, oid -> {odrno, kdcode (courier), kddh (waybill number)} of the account's order. */
	public Object app_queryWuliu(Req r) throws Exception {
		Map<String, Object> o = r.row("SELECT odrno, kdcode, kddh FROM orders WHERE id = ? AND username = ?", r.p("oid"),
				r.p("username"));
		return o == null ? Req.obj() : o;
	}
}
