/*
 * Stand-in backend (see Server): the office work of a school's staff (tables in sql/16_office_work.sql).
 * Leave: applied, listed (own and the colleagues' of the same school), audited and edited.
 * Work logs: written once per person, type and period (day, ISO week, month, quarter, year), listed, today's edited;
 * the office reads its staff's logs and writes the leader's instruction; the bureau reads a school's logs.
 * Attendance: a teacher's own clock-ins by month, students' by day, a school's staff by day and per-day totals.
 * Profile: the teacher's data and classes, name, title and avatar.
 * Pages are 10 rows. "Today" is the server's date.
 */
package server;

import static server.ClassApi.uid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.List;
import java.util.Map;

public class OfficeWorkApi {
	private static final int SIZE = 10;
	/** A staff member u's state on a day (an SQL date): "1" clocked in, "2" on approved leave, "0" neither. */
	private static String state(String day) {
		return "CASE WHEN EXISTS (SELECT 1 FROM clock_in k WHERE k.uid = u.uid AND k.date = " + day + ") THEN '1'"
				+ " WHEN EXISTS (SELECT 1 FROM leave l WHERE l.uid = u.uid AND l.state = '0' AND " + day
				+ " BETWEEN l.qjdate AND DATEADD(DAY, l.num - 1, l.qjdate)) THEN '2' ELSE '0' END";
	}

	/** A staff log row as the office and the bureau read it. */
	private static final String YG = "SELECT u.name AS ygname, w.date AS ygdate, w.zongjie AS ygzj, w.jihua AS ygjh,"
			+ " w.ganwu AS ygxq, w.weizhi AS ygwz, w.ldps AS ygldps, w.ldapgz AS ygldapgz, w.id FROM worklog w"
			+ " JOIN users u ON u.uid = w.uid ";

	private static LocalDate day(String s) {
		return s == null || s.trim().isEmpty() ? LocalDate.now() : LocalDate.parse(s.trim());
	}

	// ---- leave

	/** username, qingjia.qjdate, qingjia.num, qingjia.reson -> "1"; "0" for an unknown user or a bad date or number. */
	public Object app_addqingjia(Req r) throws Exception {
		String uid = uid(r);
		try {
			if (uid == null || Integer.parseInt(r.p("qingjia.num")) < 1) return "0";
			r.update("INSERT INTO leave (uid, qjdate, num, reson) VALUES (?, ?, ?, ?)", uid, day(r.p("qingjia.qjdate")),
					Integer.parseInt(r.p("qingjia.num")), r.p("qingjia.reson"));
		} catch (RuntimeException e) {
			return "0";
		}
		return "1";
	}

	/**
	 * username, page -> page of the leave of the user and of the staff of the user's school, newest first:
	 * {name, sqdate, qjdate, jsdate (last day), num, reson, shr (auditor), state (未审核/已审核/未通过), id,
	 * isMe: "0" someone else's, "1" own and audited, "2" own and not audited (editable)}.
	 */
	public Object app_queryqingjia(Req r) throws Exception {
		String uid = uid(r);
		return r.page(SIZE, "SELECT u.name, l.sqdate, l.qjdate, DATEADD(DAY, l.num - 1, l.qjdate) AS jsdate, l.num, l.reson,"
				+ " COALESCE(a.name, '') AS shr, CASE l.state WHEN '0' THEN '已审核' WHEN '1' THEN '未通过' ELSE '未审核' END AS state,"
				+ " l.id, CASE WHEN l.uid <> ? THEN '0' WHEN l.state = '' THEN '2' ELSE '1' END AS isMe FROM leave l"
				+ " JOIN users u ON u.uid = l.uid LEFT JOIN users a ON a.uid = l.shr"
				+ " WHERE l.uid = ? OR u.schid = (SELECT schid FROM users WHERE uid = ?) ORDER BY l.sqdate DESC, l.id DESC",
				uid, uid, uid);
	}

	/** username, qingjia.id, qingjia.state ("0" approve, "1" refuse) -> "1", "0" when there is no such leave. */
	public Object app_shqingjia(Req r) throws Exception {
		return r.update("UPDATE leave SET state = ?, shr = ? WHERE id = ?", r.p("qingjia.state"), uid(r),
				r.p("qingjia.id")) == 1 ? "1" : "0";
	}

	/** id, qingjia.qjdate, qingjia.num, qingjia.reson -> "1"; "0" when not found, audited, or a bad date or number. */
	public Object app_qingjiaForUpt(Req r) throws Exception {
		try {
			if (Integer.parseInt(r.p("qingjia.num")) < 1) return "0";
			return r.update("UPDATE leave SET qjdate = ?, num = ?, reson = ? WHERE id = ? AND state = ''",
					day(r.p("qingjia.qjdate")), Integer.parseInt(r.p("qingjia.num")), r.p("qingjia.reson"), r.p("id")) == 1
							? "1" : "0";
		} catch (RuntimeException e) {
			return "0";
		}
	}

	// ---- work logs

	/** The period a day falls in for a log type: day, ISO week, month, quarter, year (OfficeRemindApi uses it too). */
	static String period(String type, LocalDate d) {
		switch (type) {
		case "1": return d.toString();
		case "2": return d.get(IsoFields.WEEK_BASED_YEAR) + "W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		case "3": return d.getYear() + "-" + d.getMonthValue();
		case "4": return d.getYear() + "Q" + d.get(IsoFields.QUARTER_OF_YEAR);
		default: return String.valueOf(d.getYear());
		}
	}

	/** username, logs.zongjie, logs.ganwu, logs.jihua, logs.weizhi, logs.jingdu, logs.weidu -> "1"; "2" already written this period. */
	private Object addLog(Req r, String type) throws Exception {
		String uid = uid(r);
		if (uid == null) return "0";
		String now = period(type, LocalDate.now());
		for (Map<String, Object> w : r.rows("SELECT CAST(date AS DATE) AS d FROM worklog WHERE uid = ? AND type = ?", uid, type))
			if (period(type, LocalDate.parse((String) w.get("d"))).equals(now)) return "2";
		r.update("INSERT INTO worklog (uid, type, zongjie, ganwu, jihua, weizhi, jingdu, weidu) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				uid, type, r.p("logs.zongjie"), r.p("logs.ganwu"), r.p("logs.jihua"), r.p("logs.weizhi"), r.p("logs.jingdu"),
				r.p("logs.weidu"));
		return "1";
	}

	public Object app_add_log(Req r) throws Exception {
		return addLog(r, "1");
	}

	public Object app_add_zlog(Req r) throws Exception {
		return addLog(r, "2");
	}

	public Object app_add_mlog(Req r) throws Exception {
		return addLog(r, "3");
	}

	public Object app_add_qlog(Req r) throws Exception {
		return addLog(r, "4");
	}

	public Object app_add_ylog(Req r) throws Exception {
		return addLog(r, "5");
	}

	/** username, type, page -> page of own logs {date, zongjie, ganwu, jihua, weizhi, ldps, ldapgz, id}, newest first. */
	public Object app_queryLog(Req r) throws Exception {
		return r.page(SIZE, "SELECT date, zongjie, ganwu, jihua, weizhi, ldps, ldapgz, id FROM worklog WHERE uid = ? AND type = ?"
				+ " ORDER BY date DESC, id DESC", uid(r), r.p("type"));
	}

	/** id -> {gzzj, jrxq, mrjh} of the log, or the text null. */
	public Object app_updetal(Req r) throws Exception {
		Map<String, Object> w = r.row("SELECT zongjie AS gzzj, ganwu AS jrxq, jihua AS mrjh FROM worklog WHERE id = ?", r.p("id"));
		return w == null ? "null" : w;
	}

	/** logs.id, logs.zongjie, logs.ganwu, logs.jihua, logs.weizhi, logs.jingdu, logs.weidu -> "1"; "2" not today's; "0" none. */
	public Object app_updateLogs(Req r) throws Exception {
		String d = r.one("SELECT CAST(date AS DATE) FROM worklog WHERE id = ?", r.p("logs.id"));
		if (d == null) return "0";
		if (!LocalDate.parse(d).equals(LocalDate.now())) return "2";
		r.update("UPDATE worklog SET zongjie = ?, ganwu = ?, jihua = ?, weizhi = ?, jingdu = ?, weidu = ? WHERE id = ?",
				r.p("logs.zongjie"), r.p("logs.ganwu"), r.p("logs.jihua"), r.p("logs.weizhi"), r.p("logs.jingdu"),
				r.p("logs.weidu"), r.p("logs.id"));
		return "1";
	}

	/** username (the office), type, page -> page of the logs of the other staff of its school, newest first. */
	public Object app_queryYgLogP(Req r) throws Exception {
		String uid = uid(r);
		return r.page(SIZE, YG + "WHERE w.type = ? AND w.uid <> ? AND u.schid = (SELECT schid FROM users WHERE uid = ?)"
				+ " ORDER BY w.date DESC, w.id DESC", r.p("type"), uid, uid);
	}

	/** id, logs.ldps, logs.ldapgz, type -> "1" when the leader's instruction and arranged work are stored, else "0". */
	public Object app_Ldps(Req r) throws Exception {
		return r.update("UPDATE worklog SET ldps = ?, ldapgz = ? WHERE id = ?", r.p("logs.ldps"), r.p("logs.ldapgz"),
				r.p("id")) == 1 ? "1" : "0";
	}

	/** sid -> [{tid, tname}] the school's staff (teachers and office). */
	public Object app_queryTes(Req r) throws Exception {
		return r.rows("SELECT uid AS tid, name AS tname FROM users WHERE schid = ? AND type IN ('1', '3') ORDER BY uid", r.p("sid"));
	}

	/** type, sid, tid ("" = all), page -> page of {tid, sid, type, ygdate, ygname, ygzj} of the school's logs. */
	public Object app_queryLogs(Req r) throws Exception {
		return r.page(SIZE, "SELECT w.uid AS tid, u.schid AS sid, w.type, w.date AS ygdate, u.name AS ygname, w.zongjie AS ygzj"
				+ " FROM worklog w JOIN users u ON u.uid = w.uid WHERE w.type = ? AND u.schid = ? AND (? = '' OR w.uid = ?)"
				+ " ORDER BY w.date DESC, w.id DESC", r.p("type"), r.p("sid"), r.p("tid"), r.p("tid"));
	}

	/** sid, id (the worker), type, page -> page of that worker's logs in full. */
	public Object app_queryTlog(Req r) throws Exception {
		return r.page(SIZE, YG + "WHERE w.type = ? AND w.uid = ? AND u.schid = ? ORDER BY w.date DESC, w.id DESC",
				r.p("type"), r.p("id"), r.p("sid"));
	}

	// ---- attendance

	/** username, date (yyyy-MM) -> [{date, sbtime, xbtime, state}] own clock-ins of that month, newest first. */
	public Object app_queryKaoqin(Req r) throws Exception {
		return r.rows("SELECT date, sbtime, xbtime, CASE WHEN sbtime > '08:00' THEN '迟到' WHEN xbtime = '' THEN '未签退'"
				+ " WHEN xbtime < '17:00' THEN '早退' ELSE '正常' END AS state FROM clock_in WHERE uid = ?"
				+ " AND FORMATDATETIME(date, 'yyyy-MM') = ? ORDER BY date DESC", uid(r), r.p("date"));
	}

	/**
	 * username, type ("1" the classes the teacher teaches, "3" the whole school), date -> [{bjname, sname, time, state}]
	 * with state 已到, 迟到 (after 08:00) or 未到.
	 */
	public Object app_queryStukaoqin(Req r) throws Exception {
		String uid = uid(r);
		return r.rows("SELECT b.name AS bjname, u.name AS sname, COALESCE(c.time, '') AS time, CASE WHEN c.time IS NULL THEN '未到'"
				+ " WHEN c.time > '08:00' THEN '迟到' ELSE '已到' END AS state FROM users u JOIN banji b ON b.classCode = u.classCode"
				+ " LEFT JOIN stu_clock c ON c.uid = u.uid AND c.date = ? WHERE u.type = '4' AND (? = '3' AND u.schid ="
				+ " (SELECT schid FROM users WHERE uid = ?) OR u.classCode IN (SELECT classCode FROM teacher_class WHERE tid = ?))"
				+ " ORDER BY b.classCode, u.uid", day(r.p("date")), r.p("type"), uid, uid);
	}

	/** sid, date ("" = today) -> [{tname, time, state}] the school's staff that day (see state). */
	public Object app_queryTeaClockingIn(Req r) throws Exception {
		LocalDate d = day(r.p("date"));
		return r.rows("SELECT u.name AS tname, COALESCE(c.sbtime, '') AS time, " + state("?") + " AS state FROM users u"
				+ " LEFT JOIN clock_in c ON c.uid = u.uid AND c.date = ? WHERE u.schid = ? AND u.type IN ('1', '3') ORDER BY u.uid",
				d, d, d, r.p("sid"));
	}

	/**
	 * sid, date ("" = every day with clock-ins, newest first), page -> page of the school's totals per day:
	 * {datee, sname, sid, tenum (staff), xzname (the office head), qjtenum (on leave), shidaonum (present), weidaonum}.
	 */
	public Object app_pqueryClockingIn(Req r) throws Exception {
		String date = r.p("date") == null ? "" : r.p("date").trim();
		String days = date.isEmpty() ? "SELECT DISTINCT c.date FROM clock_in c JOIN users u ON u.uid = c.uid WHERE u.schid = ?"
				: "SELECT CAST(? AS DATE) AS date";
		String staff = "(SELECT COUNT(*) FROM users u WHERE u.schid = s.id AND u.type IN ('1', '3')";
		Map<String, Object> page = r.page(SIZE, "SELECT d.date AS datee, s.name AS sname, s.id AS sid, " + staff + ") AS tenum,"
				+ " COALESCE((SELECT MIN(name) FROM users WHERE schid = s.id AND type = '3'), '') AS xzname, " + staff + " AND "
				+ state("d.date") + " = '2') AS qjtenum, " + staff + " AND " + state("d.date") + " = '1') AS shidaonum"
				+ " FROM (" + days + ") d, school s WHERE s.id = ? ORDER BY d.date DESC", date.isEmpty() ? r.p("sid") : date,
				r.p("sid"));
		for (Object o : (List<?>) page.get("list")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) o;
			row.put("weidaonum", String.valueOf(Integer.parseInt((String) row.get("tenum"))
					- Integer.parseInt((String) row.get("qjtenum")) - Integer.parseInt((String) row.get("shidaonum"))));
		}
		return page;
	}

	// ---- profile

	/**
	 * username -> {photo, name, school, xuebi, xuefen, zc, isTeacher (has children: may switch to the parent side),
	 * isJwzr (an office account: may switch back to the office), isXz (a bureau account), banji: [{bid, bname, km,
	 * type "0" head teacher else "1"}]}.
	 */
	public Object app_tMyziliao(Req r) throws Exception {
		Map<String, Object> u = r.row("SELECT 'touxiang/' || u.photo AS photo, u.name, COALESCE(s.name, '') AS school, u.xuebi,"
				+ " u.xuefen, u.zc, CASE WHEN EXISTS (SELECT 1 FROM parent_child WHERE pid = u.uid) THEN '1' ELSE '0' END AS isTeacher,"
				+ " CASE WHEN u.type = '3' THEN '1' ELSE '0' END AS isJwzr, CASE WHEN u.type = '8' THEN '1' ELSE '0' END AS isXz,"
				+ " u.uid FROM users u LEFT JOIN school s ON s.id = u.schid WHERE u.username = ?", r.p("username"));
		if (u == null) return Req.obj();
		u.put("banji", r.rows("SELECT b.id AS bid, b.name AS bname, t.kemu AS km, CASE WHEN t.head = '1' THEN '0' ELSE '1' END"
				+ " AS type FROM teacher_class t JOIN banji b ON b.classCode = t.classCode WHERE t.tid = ? ORDER BY t.id",
				u.remove("uid")));
		return u;
	}

	/** username, name -> "1", "0" for an unknown user. */
	public Object app_changeName(Req r) throws Exception {
		return r.update("UPDATE users SET name = ? WHERE username = ?", r.p("name"), r.p("username")) == 1 ? "1" : "0";
	}

	/** username, name (the title) -> "1", "0" for an unknown user. */
	public Object app_changeJszc(Req r) throws Exception {
		return r.update("UPDATE users SET zc = ? WHERE username = ?", r.p("name"), r.p("username")) == 1 ? "1" : "0";
	}

	/** username + one picture (part "file") -> {state "1", photo "touxiang/name"}; the new avatar; {state "0"} else. */
	public Object app_uptTouxiang(Req r) throws Exception {
		String uid = uid(r), up = r.p("file");
		if (uid == null || up == null || up.contains(",")) return Req.obj("state", "0");
		String name = up.substring(up.lastIndexOf('/') + 1);
		Path to = r.server.files.resolve("touxiang/" + name);
		Files.createDirectories(to.getParent());
		Files.move(r.server.files.resolve(up), to);
		r.update("UPDATE users SET photo = ? WHERE uid = ?", name, uid);
		return Req.obj("state", "1", "photo", "touxiang/" + name);
	}
}
