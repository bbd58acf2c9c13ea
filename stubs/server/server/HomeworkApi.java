/*
 * Stand-in backend (see Server): homework (tables homework, homework_question, homework_answer in
 * sql/12_notices.sql): teachers publish and review it, parents and students list it, the reports.
 */
package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class HomeworkApi {

	/** A student's homework row is done ("1") once the student answered it. */
	private static final String WCH = "CASE WHEN EXISTS (SELECT 1 FROM homework_answer a WHERE a.zid = h.id AND a.sid = s.uid)"
			+ " THEN '1' ELSE '0' END";

	/**
	 * username, zuoye.classCode, zuoye.zyTitle, zuoye.zyContent, + file parts (pictures, moved under zuoye/) -> "1",
	 * or "0" when the teacher does not teach the class.
	 */
	public Object app_saveZuoye(Req r) throws Exception {
		Map<String, Object> tc = r.row("SELECT tc.tid, tc.kemu FROM teacher_class tc JOIN users u ON u.uid = tc.tid"
				+ " WHERE u.username = ? AND tc.classCode = ? ORDER BY tc.id", r.p("username"), r.p("zuoye.classCode"));
		if (tc == null) return "0";
		StringBuilder photo = new StringBuilder();
		if (r.p("file") != null)
			for (String path : r.p("file").split(",")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Path to = r.server.files.resolve("zuoye").resolve(name);
				Files.createDirectories(to.getParent());
				Files.move(r.server.files.resolve(path), to);
				photo.append(photo.length() == 0 ? "" : ",").append(name);
			}
		r.update("INSERT INTO homework (tid, classCode, kemu, title, content, photo) VALUES (?, ?, ?, ?, ?, ?)", tc.get("tid"),
				r.p("zuoye.classCode"), tc.get("kemu"), r.p("zuoye.zyTitle"), r.p("zuoye.zyContent"), photo.toString());
		return "1";
	}

	/** username (teacher), page -> page whose list items are [className, {kemu,fbDate,zyTitle,zyContent,id,zyPhoto,classCode,type}]. */
	public Object app_agozuoye(Req r) throws Exception {
		return NoticeApi.pairs(r.page(10, "SELECT b.name AS className, h.kemu, FORMATDATETIME(h.date, 'yyyy-MM-dd HH:mm') AS fbDate,"
				+ " h.title AS zyTitle, h.content AS zyContent, h.id, h.photo AS zyPhoto, h.classCode, h.type FROM homework h"
				+ " JOIN banji b ON b.classCode = h.classCode JOIN users u ON u.uid = h.tid WHERE u.username = ?"
				+ " ORDER BY h.date DESC, h.id DESC", r.p("username")));
	}

	/** id -> "1" deleted (with its questions and answers), "0" none. */
	public Object app_delzuoye(Req r) throws Exception {
		r.update("DELETE FROM homework_answer WHERE zid = ?", r.p("id"));
		r.update("DELETE FROM homework_question WHERE zid = ?", r.p("id"));
		return r.update("DELETE FROM homework WHERE id = ?", r.p("id")) > 0 ? "1" : "0";
	}

	/**
	 * username (a student's account), page, types ("1" = before today, else today) -> page of the homework of the
	 * student's class {title,neirong,date,tname,photo,type,zid,wch}.
	 */
	public Object app_pPGetChildren1(Req r) throws Exception {
		return r.page(10, "SELECT h.title, h.content AS neirong, FORMATDATETIME(h.date, 'yyyy-MM-dd HH:mm') AS date,"
				+ " t.name AS tname, h.photo, h.type, h.id AS zid, " + WCH + " AS wch FROM homework h"
				+ " JOIN users s ON s.classCode = h.classCode JOIN users t ON t.uid = h.tid WHERE s.username = ? AND"
				+ ("1".equals(r.p("types")) ? " CAST(h.date AS DATE) < CURRENT_DATE" : " CAST(h.date AS DATE) = CURRENT_DATE")
				+ " ORDER BY h.date DESC, h.id DESC", r.p("username"));
	}

	/**
	 * username (the student, or a parent: the child in the homework's class who answered it), id = homework, page ->
	 * {sname,snum (questions),tnum (right),rate, page of {id,qpic,manswer (correct),answer (the child's),apic,resolve,rpic}}.
	 */
	public Object app_pCompletion(Req r) throws Exception {
		String zid = r.p("id");
		Map<String, Object> s = r.row("SELECT s.uid, s.name FROM users s JOIN homework h ON h.classCode = s.classCode"
				+ " WHERE h.id = ? AND (s.username = ? OR s.uid IN (SELECT pc.sid FROM parent_child pc JOIN users p ON p.uid = pc.pid"
				+ " WHERE p.username = ?)) ORDER BY (SELECT COUNT(*) FROM homework_answer a WHERE a.zid = h.id AND a.sid = s.uid) DESC,"
				+ " s.uid", zid, r.p("username"), r.p("username"));
		Object sid = s == null ? null : s.get("uid");
		int all = Integer.parseInt(r.one("SELECT COUNT(*) FROM homework_question WHERE zid = ?", zid));
		int right = Integer.parseInt(r.one("SELECT COUNT(*) FROM homework_answer a JOIN homework_question q ON q.id = a.qid"
				+ " WHERE a.zid = ? AND a.sid = ? AND TRIM(a.answer) = TRIM(q.answer)", zid, sid));
		Map<String, Object> out = Req.obj("sname", s == null ? "" : s.get("name"), "snum", String.valueOf(all), "tnum",
				String.valueOf(right), "rate", percent(right, all));
		out.putAll(r.page(10, "SELECT q.id, q.qpic, q.answer AS manswer, COALESCE(a.answer, '') AS answer, q.apic, q.resolve, q.rpic"
				+ " FROM homework_question q LEFT JOIN homework_answer a ON a.qid = q.id AND a.sid = ? WHERE q.zid = ? ORDER BY q.num",
				sid, zid));
		return out;
	}

	/** zid -> {ywc (done),wwc (not done),rate (right answers of those done),list:[{sid,sname,state,date,rate}]}. */
	public Object app_queryCompletion(Req r) throws Exception {
		String zid = r.p("zid");
		int all = Integer.parseInt(r.one("SELECT COUNT(*) FROM homework_question WHERE zid = ?", zid));
		List<Map<String, Object>> list = r.rows("SELECT s.uid AS sid, s.name AS sname, COUNT(a.id) AS n,"
				+ " COALESCE(FORMATDATETIME(MAX(a.date), 'yyyy-MM-dd HH:mm'), '') AS date,"
				+ " SUM(CASE WHEN TRIM(a.answer) = TRIM(q.answer) THEN 1 ELSE 0 END) AS ok FROM homework h"
				+ " JOIN users s ON s.classCode = h.classCode AND s.type = '4' LEFT JOIN homework_answer a ON a.zid = h.id"
				+ " AND a.sid = s.uid LEFT JOIN homework_question q ON q.id = a.qid WHERE h.id = ? GROUP BY s.uid, s.name"
				+ " ORDER BY s.uid", zid);
		int done = 0, right = 0;
		for (Map<String, Object> row : list) {
			boolean answered = !"0".equals(row.remove("n"));
			int ok = answered ? Integer.parseInt((String) row.remove("ok")) : 0;
			row.remove("ok");
			done += answered ? 1 : 0;
			right += ok;
			row.put("state", answered ? "已完成" : "未完成");
			row.put("rate", percent(ok, all));
		}
		return Req.obj("ywc", String.valueOf(done), "wwc", String.valueOf(list.size() - done), "rate",
				percent(right, all * done), "list", list);
	}

	private static String percent(int part, int whole) {
		return (whole == 0 ? 0 : Math.round(part * 100f / whole)) + "%";
	}
}
