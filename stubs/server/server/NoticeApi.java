/*
 * Stand-in backend (see Server): class, school and bureau notices (table notice, sql/12_notices.sql), and the two
 * lists other screens share: a parent's children (app_queryMySon.i) and a teacher's classes (app_teachClass.i).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeApi {

	/** username (parent) -> [{sid,sName,photo (file name under touxiang/),className,susername}]. */
	public Object app_queryMySon(Req r) throws Exception {
		return r.rows("SELECT s.uid AS sid, s.name AS sName, s.photo, b.name AS className, s.username AS susername"
				+ " FROM parent_child pc JOIN users p ON p.uid = pc.pid JOIN users s ON s.uid = pc.sid"
				+ " LEFT JOIN banji b ON b.classCode = s.classCode WHERE p.username = ? ORDER BY pc.id", r.p("username"));
	}

	/** username (teacher) -> [{name,classCode}] of the classes the teacher teaches. */
	public Object app_teachClass(Req r) throws Exception {
		return r.rows("SELECT b.name, b.classCode FROM banji b WHERE b.classCode IN (SELECT tc.classCode FROM teacher_class tc"
				+ " JOIN users u ON u.uid = tc.tid WHERE u.username = ?) ORDER BY b.id", r.p("username"));
	}

	/** username (parent or student), page -> page of the class notices of the children's (or own) class. */
	public Object app_paNotice(Req r) throws Exception {
		return r.page(10, "SELECT '班级通知' AS type, b.name, n.title, n.neirong, FORMATDATETIME(n.date, 'yyyy-MM-dd HH:mm') AS date,"
				+ " t.name AS tname FROM notice n JOIN banji b ON b.classCode = n.classCode JOIN users t ON t.uid = n.uid"
				+ " WHERE n.type = '1' AND n.classCode IN (SELECT s.classCode FROM users s WHERE s.username = ? UNION"
				+ " SELECT s.classCode FROM users p JOIN parent_child pc ON pc.pid = p.uid JOIN users s ON s.uid = pc.sid"
				+ " WHERE p.username = ?) ORDER BY n.date DESC, n.id DESC", r.p("username"), r.p("username"));
	}

	/** username (teacher), page -> page whose list items are [className, {date,title,neirong,id}]. */
	public Object app_teNotice(Req r) throws Exception {
		return pairs(r.page(10, "SELECT b.name AS className, FORMATDATETIME(n.date, 'yyyy-MM-dd HH:mm') AS date, n.title,"
				+ " n.neirong, n.id FROM notice n JOIN banji b ON b.classCode = n.classCode JOIN users u ON u.uid = n.uid"
				+ " WHERE n.type = '1' AND u.username = ? ORDER BY n.date DESC, n.id DESC", r.p("username")));
	}

	/** Turns each row of a page into [row.className, the rest of the row]. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> pairs(Map<String, Object> page) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> row : (List<Map<String, Object>>) page.get("list"))
			list.add(new Object[] { row.remove("className"), row });
		page.put("list", list);
		return page;
	}

	/** username, notice.title, notice.neirong, notice.classCode -> "1" published, "0" not a class of the teacher. */
	public Object app_saveNotice(Req r) throws Exception {
		String uid = r.one("SELECT u.uid FROM users u JOIN teacher_class tc ON tc.tid = u.uid WHERE u.username = ?"
				+ " AND tc.classCode = ?", r.p("username"), r.p("notice.classCode"));
		if (uid == null) return "0";
		r.update("INSERT INTO notice (type, uid, classCode, title, neirong) VALUES ('1', ?, ?, ?, ?)", uid,
				r.p("notice.classCode"), r.p("notice.title"), r.p("notice.neirong"));
		return "1";
	}

	/** notice.id -> "1" deleted, "0" none. */
	public Object nt_delnotice(Req r) throws Exception {
		return r.update("DELETE FROM notice WHERE id = ? AND type = '1'", r.p("notice.id")) > 0 ? "1" : "0";
	}

	/** username, page -> page of the school notices of the user's school; each row also carries currentPage/totalPage. */
	@SuppressWarnings("unchecked")
	public Object app_noticeAll2(Req r) throws Exception {
		Map<String, Object> page = r.page(10, "SELECT n.id, a.name, n.begindate, n.endtime, n.title, n.neirong, n.type"
				+ " FROM notice n JOIN users a ON a.uid = n.uid WHERE n.type = '2' AND n.schid = (SELECT schid FROM users"
				+ " WHERE username = ?) ORDER BY n.date DESC, n.id DESC", r.p("username"));
		for (Map<String, Object> row : (List<Map<String, Object>>) page.get("list")) {
			row.put("currentPage", page.get("currentPage"));
			row.put("totalPage", page.get("totalPage"));
		}
		return page;
	}

	/**
	 * username, snotice.id ("" = a new notice), snotice.title, snotice.content, snotice.begindate, snotice.endtime
	 * -> "1" saved, "0" not.
	 */
	public Object app_uptnotice(Req r) throws Exception {
		String id = r.p("snotice.id");
		if (id == null || id.isEmpty())
			return r.update("INSERT INTO notice (type, uid, schid, title, neirong, begindate, endtime) SELECT '2', uid, schid,"
					+ " ?, ?, ?, ? FROM users WHERE username = ? AND schid IS NOT NULL", r.p("snotice.title"),
					r.p("snotice.content"), r.p("snotice.begindate"), r.p("snotice.endtime"), r.p("username")) > 0 ? "1" : "0";
		return r.update("UPDATE notice SET title = ?, neirong = ?, begindate = ?, endtime = ? WHERE id = ? AND type = '2'",
				r.p("snotice.title"), r.p("snotice.content"), r.p("snotice.begindate"), r.p("snotice.endtime"), id) > 0 ? "1" : "0";
	}

	/** username, page -> page of the bureau notices for the user's school {name,begindate,title,neirong,id}. */
	public Object app_jnoticeAll(Req r) throws Exception {
		return r.page(10, "SELECT a.name, n.begindate, n.title, n.neirong, n.id FROM notice n JOIN users a ON a.uid = n.uid"
				+ " WHERE n.type = '3' AND (n.schid IS NULL OR n.schid = (SELECT schid FROM users WHERE username = ?))"
				+ " ORDER BY n.date DESC, n.id DESC", r.p("username"));
	}
}
