/*
 * Stand-in backend (see Server), group 8: the yx office's staff (table marketer): the list, adding, editing and
 * deleting one. A phone belongs to one marketer; a marketer with money on their account is not deleted.
 */
package server;

public class YxApi {

	/** username (the yx account), page -> page of its marketers {mid, name, phone, dept, post, sname, date}, newest first. */
	public Object app_queryMarketerList(Req r) throws Exception {
		return r.page(10, "SELECT m.mid, m.name, m.phone, m.dept, m.post, COALESCE(s.name, '') AS sname, m.date"
				+ " FROM marketer m JOIN users y ON y.uid = m.yxid LEFT JOIN school s ON s.id = m.schid WHERE y.username = ?"
				+ " ORDER BY m.mid DESC", r.p("username"));
	}

	/** username, name, phone, dept, post -> "1"; "2" the phone is taken; "0" no name or phone, or not a yx account. */
	public Object app_saveMa(Req r) throws Exception {
		String yxid = r.one("SELECT uid FROM users WHERE username = ? AND type = '7'", r.p("username"));
		if (yxid == null || empty(r.p("name")) || empty(r.p("phone"))) return "0";
		if (r.one("SELECT mid FROM marketer WHERE phone = ?", r.p("phone")) != null) return "2";
		r.update("INSERT INTO marketer (yxid, name, phone, dept, post) VALUES (?, ?, ?, ?, ?)", yxid, r.p("name"),
				r.p("phone"), r.p("dept"), r.p("post"));
		return "1";
	}

	/** id, name, phone -> "1"; "2" another marketer has the phone; "0" no such marketer, or no name or phone. */
	public Object app_uptMa(Req r) throws Exception {
		if (empty(r.p("name")) || empty(r.p("phone"))) return "0";
		if (r.one("SELECT mid FROM marketer WHERE phone = ? AND mid <> ?", r.p("phone"), r.p("id")) != null) return "2";
		return r.update("UPDATE marketer SET name = ?, phone = ? WHERE mid = ?", r.p("name"), r.p("phone"), r.p("id")) == 1
				? "1" : "0";
	}

	/** id -> "1" deleted; "2" money is left on the account; "0" no such marketer. */
	public Object app_delMa(Req r) throws Exception {
		String balance = r.one("SELECT balance FROM marketer WHERE mid = ?", r.p("id"));
		if (balance == null) return "0";
		if (Double.parseDouble(balance) > 0) return "2";
		r.update("DELETE FROM marketer WHERE mid = ?", r.p("id"));
		return "1";
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
