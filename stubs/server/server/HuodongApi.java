/*
 * Stand-in backend (see Server): class activities (table huodong) and their sign-ups (huodong_bm), for teachers
 * (app_Thuodonglist.i ...) and for parents on behalf of a child sid (app_SJhuodonglist.i ...). Lists come as pages
 * of 10, newest first. A sign-up is named by the child for a parent's, by the teacher for a teacher's.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuodongApi {
	private static final String ROWS = "SELECT h.id AS hdid, h.name, h.neirong, h.jzdate, u.name AS fqrname, 'touxiang/' || u.photo AS touxiang,"
			+ " COALESCE(b.name, '') AS banji, FORMATDATETIME(h.fbdate, 'yyyy-MM-dd HH:mm') AS fbdate, h.classCode FROM huodong h"
			+ " JOIN users u ON u.uid = h.uid LEFT JOIN banji b ON b.classCode = h.classCode WHERE ";

	/** A page of activities with their sign-ups; isBm/bao "2" when `who` (a teacher uid, or "s" + child id) signed up, else "1". */
	private static Map<String, Object> page(Req r, String who, String where, Object... args) throws Exception {
		Map<String, Object> page = r.page(10, ROWS + where + " ORDER BY h.id DESC", args);
		for (Object o : (List<?>) page.get("list")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) o;
			List<String> bm = new ArrayList<String>(), wbm = new ArrayList<String>();
			String isBm = "1";
			for (Map<String, Object> s : r.rows("SELECT COALESCE(c.name, u.name) AS n, m.uid, m.sid FROM huodong_bm m"
					+ " JOIN users u ON u.uid = m.uid LEFT JOIN users c ON c.uid = m.sid WHERE m.hdid = ? ORDER BY m.id", row.get("hdid"))) {
				bm.add((String) s.get("n"));
				if (who.equals("".equals(s.get("sid")) ? s.get("uid") : "s" + s.get("sid"))) isBm = "2";
			}
			for (Map<String, Object> s : r.rows("SELECT name FROM users WHERE type = '4' AND classCode = ? AND uid NOT IN"
					+ " (SELECT sid FROM huodong_bm WHERE hdid = ? AND sid IS NOT NULL) ORDER BY uid", row.remove("classCode"), row.get("hdid")))
				wbm.add((String) s.get("name"));
			row.put("bmnum", String.valueOf(bm.size()));
			row.put("bmr", String.join(",", bm));
			row.put("baoming", String.join(",", bm));
			row.put("wbmnum", String.valueOf(wbm.size()));
			row.put("wbmr", String.join(",", wbm));
			row.put("isBm", isBm);
			row.put("bao", isBm);
		}
		return page;
	}

	private static String sid(Req r) {
		return "".equals(r.p("sid")) ? null : r.p("sid");
	}

	private static String classOf(Req r, String sid) throws Exception {
		return r.one("SELECT classCode FROM users WHERE uid = ?", sid);
	}

	// ---- teacher ----

	/** username, classCode, page -> the class's activities, isBm "2" when the teacher signed up. */
	public Object app_Thuodonglist(Req r) throws Exception {
		return page(r, ClassApi.uid(r), "h.classCode = ?", r.p("classCode"));
	}

	/** username, classCode, page -> the activities the teacher launched in the class. */
	public Object app_SJfqhdList(Req r) throws Exception {
		String me = ClassApi.uid(r);
		return page(r, me, "h.classCode = ? AND h.uid = ?", r.p("classCode"), me);
	}

	/** username, classCode, page -> the class's activities the teacher signed up for. */
	public Object app_SJcyhd(Req r) throws Exception {
		String me = ClassApi.uid(r);
		return page(r, me, "h.classCode = ? AND h.id IN (SELECT hdid FROM huodong_bm WHERE uid = ? AND sid IS NULL)", r.p("classCode"), me);
	}

	/** username, hdid -> "1" the teacher signed up, "0" already. */
	public Object app_jiaoinh(Req r) throws Exception {
		String me = ClassApi.uid(r);
		if (r.row("SELECT id FROM huodong_bm WHERE hdid = ? AND uid = ? AND sid IS NULL", r.p("hdid"), me) != null) return "0";
		r.update("INSERT INTO huodong_bm (hdid, uid) VALUES (?, ?)", r.p("hdid"), me);
		return "1";
	}

	/** username, hdid -> "1" the teacher's sign-up is cancelled, "0" there was none. */
	public Object app_qjiao(Req r) throws Exception {
		return r.update("DELETE FROM huodong_bm WHERE hdid = ? AND uid = ? AND sid IS NULL", r.p("hdid"), ClassApi.uid(r)) > 0 ? "1" : "0";
	}

	/** username, huodong.classCode, huodong.name, huodong.neirong, huodong.jzdate -> "1" launched, "0" no class. */
	public Object app_faqihuodong(Req r) throws Exception {
		if (r.row("SELECT id FROM banji WHERE classCode = ?", r.p("huodong.classCode")) == null) return "0";
		r.update("INSERT INTO huodong (classCode, name, neirong, jzdate, uid) VALUES (?, ?, ?, ?, ?)", r.p("huodong.classCode"),
				r.p("huodong.name"), r.p("huodong.neirong"), r.p("huodong.jzdate"), ClassApi.uid(r));
		return "1";
	}

	// ---- teacher and parent: handing an activity over to someone who signed up ----

	/** username, id (activity) -> the people signed up, except the caller: [{tid (user id), name, type (login type)}]. */
	public Object app_Querybaoming(Req r) throws Exception {
		return r.rows("SELECT DISTINCT u.uid AS tid, u.name, u.type FROM huodong_bm m JOIN users u ON u.uid = m.uid"
				+ " WHERE m.hdid = ? AND u.username <> ? ORDER BY 1", r.p("id"), r.p("username"));
	}

	/** username (the launcher), id, tid, type -> "1" the activity now belongs to tid (for the child tid signed up for), else "0". */
	public Object app_zhuanyihd(Req r) throws Exception {
		Map<String, Object> bm = r.row("SELECT sid FROM huodong_bm WHERE hdid = ? AND uid = ? ORDER BY id", r.p("id"), r.p("tid"));
		if (bm == null) return "0";
		return r.update("UPDATE huodong SET uid = ?, sid = ? WHERE id = ? AND uid = ?", r.p("tid"), "".equals(bm.get("sid")) ? null : bm.get("sid"), r.p("id"),
				ClassApi.uid(r)) > 0 ? "1" : "0";
	}

	// ---- parent, for child sid ----

	/** username, sid, page -> the child's class's activities, bao "2" when the child is signed up. */
	public Object app_SJhuodonglist(Req r) throws Exception {
		String sid = sid(r);
		return page(r, "s" + sid, "h.classCode = ?", classOf(r, sid));
	}

	/** username, sid, page -> the activities the parent launched for the child. */
	public Object app_SJfaqi(Req r) throws Exception {
		String sid = sid(r);
		return page(r, "s" + sid, "h.uid = ? AND h.sid = ?", ClassApi.uid(r), sid);
	}

	/** username, sid, page -> the activities the child is signed up for. */
	public Object app_SJcanyu(Req r) throws Exception {
		String sid = sid(r);
		return page(r, "s" + sid, "h.id IN (SELECT hdid FROM huodong_bm WHERE sid = ?)", sid);
	}

	/** username, sid, hdid -> "1" the child is signed up, "0" already. */
	public Object app_baomingHuodong(Req r) throws Exception {
		if (r.row("SELECT id FROM huodong_bm WHERE hdid = ? AND sid = ?", r.p("hdid"), r.p("sid")) != null) return "0";
		r.update("INSERT INTO huodong_bm (hdid, uid, sid) VALUES (?, ?, ?)", r.p("hdid"), ClassApi.uid(r), r.p("sid"));
		return "1";
	}

	/** sid, hdid -> "1" the child's sign-up is cancelled, "0" there was none. */
	public Object app_quxiaobaoming(Req r) throws Exception {
		return r.update("DELETE FROM huodong_bm WHERE hdid = ? AND sid = ?", r.p("hdid"), r.p("sid")) > 0 ? "1" : "0";
	}

	/** username, sid, name, neirong, jzdate -> "1" launched in the child's class, "0" the child is in no class. */
	public Object app_SJfqhuodong(Req r) throws Exception {
		String sid = sid(r), code = classOf(r, sid);
		if (code == null || code.isEmpty()) return "0";
		r.update("INSERT INTO huodong (classCode, name, neirong, jzdate, uid, sid) VALUES (?, ?, ?, ?, ?, ?)", code, r.p("name"),
				r.p("neirong"), r.p("jzdate"), ClassApi.uid(r), sid);
		return "1";
	}
}
