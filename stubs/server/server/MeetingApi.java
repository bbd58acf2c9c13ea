/*
 * Stand-in backend (see Server): parent meetings (table meeting) of a teacher's classes and their roll call
 * (meeting_qd: the children whose parents signed in).
 */
package server;

import java.util.Map;

public class MeetingApi {

	/** username (teacher), page -> pages of 10 of the meetings of the teacher's classes, newest first: {id, name, neirong, date}. */
	public Object app_queryJiazhanghui(Req r) throws Exception {
		return r.page(10, "SELECT id, name, neirong, FORMATDATETIME(date, 'yyyy-MM-dd HH:mm') AS date FROM meeting WHERE classCode IN"
				+ " (SELECT classCode FROM teacher_class WHERE tid = ?) ORDER BY id DESC", ClassApi.uid(r));
	}

	/** username, jiazhanghui.classCode, jiazhanghui.name, jiazhanghui.neirong -> "1" published, "0" no such class. */
	public Object app_phoneSaveJiazh(Req r) throws Exception {
		if (r.row("SELECT id FROM banji WHERE classCode = ?", r.p("jiazhanghui.classCode")) == null) return "0";
		r.update("INSERT INTO meeting (classCode, name, neirong, uid) VALUES (?, ?, ?, ?)", r.p("jiazhanghui.classCode"),
				r.p("jiazhanghui.name"), r.p("jiazhanghui.neirong"), ClassApi.uid(r));
		return "1";
	}

	/** username, id (meeting) -> {title, bname, student:[{sid, sName, photo (under touxiang/), isQd "1"/"0"}]}: the class's children. */
	public Object app_queryClazzJzhMessage(Req r) throws Exception {
		Map<String, Object> m = r.row("SELECT m.name, b.name AS bname, m.classCode FROM meeting m JOIN banji b ON b.classCode = m.classCode"
				+ " WHERE m.id = ?", r.p("id"));
		return Req.obj("title", m.get("name"), "bname", m.get("bname"), "student", r.rows("SELECT u.uid AS sid, u.name AS sName, u.photo,"
				+ " CASE WHEN q.id IS NULL THEN '0' ELSE '1' END AS isQd FROM users u LEFT JOIN meeting_qd q ON q.sid = u.uid AND q.mid = ?"
				+ " WHERE u.type = '4' AND u.classCode = ? ORDER BY u.uid", r.p("id"), m.get("classCode")));
	}

	/** id (meeting), sid -> "1" the child's parent is now signed in, "2" the sign-in is taken back. */
	public Object app_subQianDaoAjax(Req r) throws Exception {
		if (r.update("DELETE FROM meeting_qd WHERE mid = ? AND sid = ?", r.p("id"), r.p("sid")) > 0) return "2";
		r.update("INSERT INTO meeting_qd (mid, sid) VALUES (?, ?)", r.p("id"), r.p("sid"));
		return "1";
	}
}
