/*
 * Stand-in backend (see Server): joining classes, the requests teachers decide (table class_request), and the
 * teacher's class management (students, hand-over, class name).
 */
package server;

import java.util.List;
import java.util.Map;

public class ClassApi {
	private static final String[] STATE = { "待审核", "已同意", "已拒绝" };

	/** The asker's uid (username); SpaceApi and OfficeWorkApi use it too. */
	static String uid(Req r) throws Exception {
		return r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
	}

	/** The teacher who decides requests to join a class: its head teacher, else any of its teachers. */
	private static String decider(Req r, String classCode) throws Exception {
		return r.one("SELECT tid FROM teacher_class WHERE classCode = ? ORDER BY head DESC, id", classCode);
	}

	/** username (teacher) -> "1" when the teacher is in no class (the app then asks for a class code), else "0". */
	public Object app_tIsjr(Req r) throws Exception {
		return r.row("SELECT id FROM teacher_class WHERE tid = ?", uid(r)) == null ? "1" : "0";
	}

	/** username (student) -> "1" when the student is in no class, else "0". */
	public Object app_Isjr(Req r) throws Exception {
		return "".equals(r.one("SELECT COALESCE(classCode, '') FROM users WHERE username = ?", r.p("username"))) ? "1" : "0";
	}

	/**
	 * username (teacher), classCode, kemu -> "1" asked (the class's head teacher decides; a class with no teacher,
	 * or the teacher's own class, is joined at once), "2" already teaches this subject there, "4" no such class.
	 */
	public Object app_addbanjiyanzheng(Req r) throws Exception {
		String me = uid(r), code = r.p("classCode"), kemu = r.p("kemu");
		if (r.row("SELECT id FROM banji WHERE classCode = ?", code) == null) return "4";
		if (r.row("SELECT id FROM teacher_class WHERE tid = ? AND classCode = ? AND kemu = ?", me, code, kemu) != null) return "2";
		String tid = decider(r, code);
		if (tid == null || tid.equals(me))
			r.update("INSERT INTO teacher_class (tid, classCode, kemu, head) VALUES (?, ?, ?, ?)", me, code, kemu, tid == null ? "1" : "0");
		else
			r.update("INSERT INTO class_request (type, uid, classCode, kemu, tid) VALUES ('0', ?, ?, ?, ?)", me, code, kemu, tid);
		return "1";
	}

	/** username (student), classCode -> "1" asked, "2" already in a class, "3" no such class. */
	public Object app_studentsqclass(Req r) throws Exception {
		Map<String, Object> me = r.row("SELECT uid, COALESCE(classCode, '') AS classCode FROM users WHERE username = ?", r.p("username"));
		String code = r.p("classCode");
		if (r.row("SELECT id FROM banji WHERE classCode = ?", code) == null) return "3";
		if (!"".equals(me.get("classCode"))) return "2";
		r.update("INSERT INTO class_request (type, uid, classCode, tid) VALUES ('2', ?, ?, ?)", me.get("uid"), code, decider(r, code));
		return "1";
	}

	/** username (teacher) -> the pending students' requests the teacher decides: [{id,sname,bjname,classCode}]. */
	public Object app_querySqclass(Req r) throws Exception {
		return r.rows("SELECT q.id, u.name AS sname, b.name AS bjname, q.classCode FROM class_request q JOIN users u ON u.uid = q.uid"
				+ " JOIN banji b ON b.classCode = q.classCode WHERE q.type = '2' AND q.state = '0' AND q.tid = ? ORDER BY q.id", uid(r));
	}

	/** id, type "1" agree (the student joins the class) / "2" refuse -> "1", or "0" when it is no pending request. */
	public Object app_uptSqclass(Req r) throws Exception {
		Map<String, Object> q = r.row("SELECT uid, classCode FROM class_request WHERE id = ? AND type = '2' AND state = '0'", r.p("id"));
		if (q == null) return "0";
		if ("1".equals(r.p("type"))) r.update("UPDATE users SET classCode = ? WHERE uid = ?", q.get("classCode"), q.get("uid"));
		r.update("UPDATE class_request SET state = ? WHERE id = ?", "1".equals(r.p("type")) ? "1" : "2", r.p("id"));
		return "1";
	}

	/**
	 * username (teacher), type "1" the requests the teacher sent (all), "2" those the teacher has to decide (pending)
	 * -> [{id, type ("0" join, "1" hand-over), tname (the other teacher), classCode, kmname, state (text)}].
	 */
	public Object app_phoneshenqingjl(Req r) throws Exception {
		boolean sent = "1".equals(r.p("type"));
		List<Map<String, Object>> rows = r.rows("SELECT q.id, q.type, COALESCE(u.name, '') AS tname, q.classCode, q.kemu AS kmname,"
				+ " q.state FROM class_request q LEFT JOIN users u ON u.uid = " + (sent ? "q.tid" : "q.uid")
				+ " WHERE q.type IN ('0', '1') AND " + (sent ? "q.uid = ?" : "q.tid = ? AND q.state = '0'") + " ORDER BY q.id DESC", uid(r));
		for (Map<String, Object> row : rows) row.put("state", STATE[Integer.parseInt((String) row.get("state"))]);
		return rows;
	}

	/** id -> "1" the pending request is withdrawn, "0" it was already decided. */
	public Object app_delphoneShenqing(Req r) throws Exception {
		return r.update("DELETE FROM class_request WHERE id = ? AND state = '0'", r.p("id")) > 0 ? "1" : "0";
	}

	/**
	 * id, type "同意"/"拒绝" -> "1" decided, "0" no pending teacher request. Agreeing a join adds the teacher to the
	 * class; agreeing a hand-over makes the receiving teacher the head teacher.
	 */
	public Object app_phonchulishenq(Req r) throws Exception {
		Map<String, Object> q = r.row("SELECT type, uid, tid, classCode, kemu FROM class_request WHERE id = ? AND type IN ('0', '1')"
				+ " AND state = '0'", r.p("id"));
		if (q == null) return "0";
		boolean yes = "同意".equals(r.p("type"));
		if (yes && "0".equals(q.get("type"))) {
			r.update("INSERT INTO teacher_class (tid, classCode, kemu) VALUES (?, ?, ?)", q.get("uid"), q.get("classCode"), q.get("kemu"));
		} else if (yes) {
			r.update("UPDATE teacher_class SET head = '0' WHERE classCode = ?", q.get("classCode"));
			String own = r.one("SELECT id FROM teacher_class WHERE tid = ? AND classCode = ? ORDER BY id", q.get("tid"), q.get("classCode"));
			if (own != null) r.update("UPDATE teacher_class SET head = '1' WHERE id = ?", own);
			else r.update("INSERT INTO teacher_class (tid, classCode, kemu, head) VALUES (?, ?, ?, '1')", q.get("tid"), q.get("classCode"), q.get("kemu"));
		}
		r.update("UPDATE class_request SET state = ? WHERE id = ?", yes ? "1" : "2", r.p("id"));
		return "1";
	}

	/**
	 * username (teacher) -> {num (pending requests), num2 (students'), bjsq (teachers'), list:[{bjName, classCode,
	 * renshu, type ("0" head teacher, "1" not), tlist:[{tname, photo, kemu}]}]}.
	 */
	public Object app_phonebanjiguanli(Req r) throws Exception {
		String me = uid(r);
		int num2 = Integer.parseInt(r.one("SELECT COUNT(*) FROM class_request WHERE tid = ? AND state = '0' AND type = '2'", me));
		int bjsq = Integer.parseInt(r.one("SELECT COUNT(*) FROM class_request WHERE tid = ? AND state = '0' AND type <> '2'", me));
		List<Map<String, Object>> list = r.rows("SELECT b.name AS bjName, b.classCode, (SELECT COUNT(*) FROM users s WHERE s.type = '4'"
				+ " AND s.classCode = b.classCode) AS renshu, CASE WHEN MAX(t.head) = '1' THEN '0' ELSE '1' END AS type FROM teacher_class t"
				+ " JOIN banji b ON b.classCode = t.classCode WHERE t.tid = ? GROUP BY b.id, b.name, b.classCode ORDER BY b.id", me);
		for (Map<String, Object> row : list)
			row.put("tlist", r.rows("SELECT u.name AS tname, 'touxiang/' || u.photo AS photo, t.kemu FROM teacher_class t"
					+ " JOIN users u ON u.uid = t.tid WHERE t.classCode = ? ORDER BY t.head DESC, t.id", row.get("classCode")));
		return Req.obj("num", num2 + bjsq, "num2", num2, "bjsq", bjsq, "list", list);
	}

	/** classCode -> the class's students [{realname, id, username}]. */
	public Object app_phonestudentguanli(Req r) throws Exception {
		return r.rows("SELECT name AS realname, uid AS id, username FROM users WHERE type = '4' AND classCode = ? ORDER BY uid",
				r.p("classCode"));
	}

	/** stidlist (student ids, comma-joined) -> "1" they left their class, "0" none did. */
	public Object app_phonStuGDelete(Req r) throws Exception {
		int n = 0;
		for (String id : r.p("stidlist").split(","))
			n += r.update("UPDATE users SET classCode = NULL WHERE uid = ? AND type = '4'", id.trim());
		return n > 0 ? "1" : "0";
	}

	/** username (a student's account), newPwd -> "1" the password is reset, "0" no such student. */
	public Object app_uptTSpwd(Req r) throws Exception {
		return r.update("UPDATE users SET password = ? WHERE username = ? AND type = '4'", r.p("newPwd"), r.p("username")) > 0 ? "1" : "0";
	}

	/** classCode, sname (a student's account) -> {state "0", drtype (message)} added, or {state "1"} (no such student, or in another class). */
	public Object app_importstudent(Req r) throws Exception {
		String code = r.p("classCode");
		Map<String, Object> s = r.row("SELECT uid, name, COALESCE(classCode, '') AS classCode FROM users WHERE username = ? AND type = '4'",
				r.p("sname").trim());
		if (s == null || !("".equals(s.get("classCode")) || code.equals(s.get("classCode")))) return Req.obj("state", "1", "drtype", "");
		r.update("UPDATE users SET classCode = ? WHERE uid = ?", code, s.get("uid"));
		return Req.obj("state", "0", "drtype", s.get("name") + "已加入班级！");
	}

	/** username, classCode -> {tlist:[{name, phoneNumber}]}: the other teachers of the school, to hand the class to. */
	public Object app_phonezhuanbanji(Req r) throws Exception {
		return Req.obj("tlist", r.rows("SELECT o.name, o.phone AS phoneNumber FROM users o JOIN users u ON u.schid = o.schid"
				+ " WHERE u.username = ? AND o.type = '1' AND o.uid <> u.uid ORDER BY o.uid", r.p("username")));
	}

	/**
	 * username, phone (the receiving teacher's), classCode -> "1" request sent, "0" the sender is not the class's head
	 * teacher, "2" no teacher with that phone, "3" it is the sender, "4" another school.
	 */
	public Object app_phoneZRBanJi(Req r) throws Exception {
		Map<String, Object> me = r.row("SELECT uid, schid FROM users WHERE username = ?", r.p("username"));
		Map<String, Object> to = r.row("SELECT uid, schid FROM users WHERE phone = ? AND type = '1'", r.p("phone"));
		if (to == null) return "2";
		if (to.get("uid").equals(me.get("uid"))) return "3";
		if (!to.get("schid").equals(me.get("schid"))) return "4";
		String kemu = r.one("SELECT kemu FROM teacher_class WHERE tid = ? AND classCode = ? AND head = '1'", me.get("uid"), r.p("classCode"));
		if (kemu == null) return "0";
		r.update("INSERT INTO class_request (type, uid, classCode, kemu, tid) VALUES ('1', ?, ?, ?, ?)", me.get("uid"), r.p("classCode"),
				kemu, to.get("uid"));
		return "1";
	}

	/** id (class) -> {njname, bjname (the name without the grade's, as in the app's class-name list), njlist:[{njid, njname}]}. */
	public Object app_touptclass(Req r) throws Exception {
		Map<String, Object> c = r.row("SELECT b.name, g.name AS njname, g.schid FROM banji b JOIN grade g ON g.id = b.njid WHERE b.id = ?",
				r.p("id"));
		String name = (String) c.get("name"), nj = (String) c.get("njname");
		return Req.obj("njname", nj, "bjname", name.startsWith(nj) ? name.substring(nj.length()) : name, "njlist",
				r.rows("SELECT id AS njid, name AS njname FROM grade WHERE schid = ? ORDER BY id", c.get("schid")));
	}

	/** banji.id, banji.njid (kept when not sent), banji.bjName ("2班") -> "1" renamed to grade + class, "2" that class exists, "0" no such class. */
	public Object app_uptBjzl(Req r) throws Exception {
		String id = r.p("banji.id"), njid = r.p("banji.njid");
		if (njid == null || njid.isEmpty()) njid = r.one("SELECT njid FROM banji WHERE id = ?", id);
		String nj = r.one("SELECT name FROM grade WHERE id = ?", njid);
		if (nj == null) return "0";
		String name = nj + r.p("banji.bjName");
		if (r.row("SELECT id FROM banji WHERE njid = ? AND name = ? AND id <> ?", njid, name, id) != null) return "2";
		return r.update("UPDATE banji SET njid = ?, name = ? WHERE id = ?", njid, name, id) > 0 ? "1" : "0";
	}
}
