/*
 * Stand-in backend (see Server): the one-card (一卡通): a class's spending and score ranking for parents
 * (ykt_queryPhb.i) and teachers or the school office (app_queryClasses.i, ykt_queryCjxf.i), a child's bills
 * (ykt_queryStbills.i), a student's own bills and top-ups (ykt_queryStbillByst.i, ykt_queryStczjl.i), and
 * withdrawals (app_tixian.i), which are billing and refused. Top-ups go through the payment page (WebApi).
 * A period is a month (date "yyyy-MM") or a term (xueqi n: months 6n-6 .. 6n-1 after the student's rxdate).
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class YktApi {
	private static final int SIZE = 10;

	/** username -> [{name, classCode}]: a teacher's classes, or every class of the school for the school office. */
	public Object app_queryClasses(Req r) throws Exception {
		return r.rows("SELECT b.name, b.classCode FROM banji b JOIN grade g ON g.id = b.njid JOIN users u ON u.username = ?"
				+ " WHERE (u.type = '3' AND g.schid = u.schid) OR b.classCode IN (SELECT classCode FROM teacher_class"
				+ " WHERE tid = u.uid) ORDER BY b.classCode", r.p("username"));
	}

	/**
	 * Parent's ranking: id (the child's sid), type ("1" by spending, "0" by score), date or xueqi, page ->
	 * {currentPage, totalPage, allRow, list [{sname, susername, sphoto, fs, mo}], pfs, pmo (class averages), spm (the
	 * child's rank), sfs, smo}.
	 */
	public Object ykt_queryPhb(Req r) throws Exception {
		List<Map<String, Object>> all = ranking(r, r.one("SELECT classCode FROM users WHERE uid = ?", r.p("id")));
		Map<String, Object> reply = averages(r, all);
		for (int i = 0; i < all.size(); i++) {
			if (!all.get(i).get("uid").equals(r.p("id"))) continue;
			reply.put("spm", String.valueOf(i + 1));
			reply.put("sfs", all.get(i).get("fs"));
			reply.put("smo", all.get(i).get("mo"));
		}
		return reply;
	}

	/** Teacher's and office's ranking: classCode, type, date or xueqi, page -> as ykt_queryPhb.i without the child. */
	public Object ykt_queryCjxf(Req r) throws Exception {
		return averages(r, ranking(r, r.p("classCode")));
	}

	/** A parent's child's bills: username, id (sid), date or xueqi, page -> page of [{date, money}]. */
	public Object ykt_queryStbills(Req r) throws Exception {
		Object[] p = period(r);
		return r.page(SIZE, "SELECT FORMATDATETIME(x.date, 'yyyy-MM-dd HH:mm') AS date, x.money FROM ykt_bill x"
				+ " JOIN users u ON u.uid = x.sid WHERE x.sid = ? AND " + p[0] + " AND x.sid IN (SELECT pc.sid FROM"
				+ " parent_child pc JOIN users pa ON pa.uid = pc.pid WHERE pa.username = ?) ORDER BY x.date DESC, x.id",
				r.p("id"), p[1], r.p("username"));
	}

	/** A student's own bills: username, date or xueqi, page -> page of [{date, money}] + sfs, smo of the period. */
	public Object ykt_queryStbillByst(Req r) throws Exception {
		Object[] p = period(r);
		String sid = r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
		Map<String, Object> reply = r.page(SIZE, "SELECT FORMATDATETIME(x.date, 'yyyy-MM-dd HH:mm') AS date, x.money"
				+ " FROM ykt_bill x JOIN users u ON u.uid = x.sid WHERE x.sid = ? AND " + p[0] + " ORDER BY x.date DESC, x.id",
				sid, p[1]);
		for (Map<String, Object> s : ranking(r, r.one("SELECT classCode FROM users WHERE uid = ?", sid)))
			if (s.get("uid").equals(sid)) {
				reply.put("sfs", s.get("fs"));
				reply.put("smo", s.get("mo"));
			}
		return reply;
	}

	/** A student's top-ups: username, page -> page of [{time, cz_name, chongzhi}]. */
	public Object ykt_queryStczjl(Req r) throws Exception {
		return r.page(SIZE, "SELECT FORMATDATETIME(x.date, 'yyyy-MM-dd HH:mm') AS time, x.cz_name, x.money AS chongzhi"
				+ " FROM ykt_recharge x JOIN users u ON u.uid = x.sid WHERE u.username = ? ORDER BY x.date DESC, x.id",
				r.p("username"));
	}

	/** Withdraw: username, account, money. Billing: always refused ("0"). */
	public Object app_tixian(Req r) {
		return "0";
	}

	/** The condition on a record x of student u for the period the request names, and its value. */
	private static Object[] period(Req r) {
		String date = r.p("date"), xueqi = r.p("xueqi");
		if ((date == null || date.isEmpty()) && xueqi != null && !xueqi.isEmpty())
			return new Object[] { "FLOOR(DATEDIFF('MONTH', u.rxdate, x.date) / 6.0) + 1 = ?", Integer.valueOf(xueqi) };
		return new Object[] { "FORMATDATETIME(x.date, 'yyyy-MM') = ?",
				date == null || date.isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : date };
	}

	/** The class's students with score (average) and spending (sum) in the period, best first by the request's type. */
	private static List<Map<String, Object>> ranking(Req r, String classCode) throws Exception {
		Object[] p = period(r);
		List<Map<String, Object>> all = r.rows("SELECT CAST(uid AS VARCHAR) AS uid, name AS sname, username AS susername,"
				+ " 'touxiang/' || photo AS sphoto, (SELECT AVG(fs) FROM ykt_score x WHERE x.sid = u.uid AND " + p[0]
				+ ") AS fs, (SELECT SUM(money) FROM ykt_bill x WHERE x.sid = u.uid AND " + p[0] + ") AS mo FROM users u"
				+ " WHERE type = '4' AND classCode = ? ORDER BY " + ("0".equals(r.p("type")) ? "fs" : "mo")
				+ " DESC NULLS LAST, uid", p[1], p[1], classCode);
		for (Map<String, Object> s : all) {
			s.put("fs", s.get("fs").equals("") ? "--" : num(s.get("fs"), 1));
			s.put("mo", num(s.get("mo").equals("") ? "0" : s.get("mo"), 2));
		}
		return all;
	}

	/** One page of the ranking with the class averages pfs (score) and pmo (spending), "--" when there are none. */
	private static Map<String, Object> averages(Req r, List<Map<String, Object>> all) {
		BigDecimal fs = BigDecimal.ZERO, mo = BigDecimal.ZERO;
		int scored = 0;
		for (Map<String, Object> s : all) {
			if (!s.get("fs").equals("--")) {
				fs = fs.add(new BigDecimal((String) s.get("fs")));
				scored++;
			}
			mo = mo.add(new BigDecimal((String) s.get("mo")));
		}
		String page = r.p("page");
		int n = page == null || page.isEmpty() ? 1 : Integer.parseInt(page), from = Math.min((n - 1) * SIZE, all.size());
		return Req.obj("currentPage", n, "totalPage", (all.size() + SIZE - 1) / SIZE, "allRow", all.size(),
				"list", new ArrayList<>(all.subList(from, Math.min(from + SIZE, all.size()))),
				"pfs", scored == 0 ? "--" : fs.divide(BigDecimal.valueOf(scored), 1, RoundingMode.HALF_UP).toString(),
				"pmo", mo.signum() == 0 ? "--" : mo.divide(BigDecimal.valueOf(all.size()), 2, RoundingMode.HALF_UP).toString());
	}

	private static String num(Object v, int scale) {
		return new BigDecimal((String) v).setScale(scale, RoundingMode.HALF_UP).toString();
	}
}
