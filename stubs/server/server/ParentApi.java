/*
 * Stand-in backend (see Server): the parent's profile and children: the profile (app_Myziliao.i, app_uptMyziliao.i),
 * binding a child by ID-card number (app_bangdingChildren.i), one child and unbinding (app_queryStudent.i,
 * app_quxiaobd.i). Children are parent_child rows; the children grids read them through NoticeApi's app_queryMySon.i.
 */
package server;

import java.util.Map;

public class ParentApi {
	/** How many children a parent may bind, and how many family members may bind one child. */
	private static final int CHILDREN = 3, FAMILY = 4;

	/**
	 * username -> {name, sex 男/女, photo, xuebi, xuefen, isTeacher, isJwzr, isXz, children [{sid, sname}]}; the role
	 * flags tell what else the same account is: a teacher of a class, the school office (no principal role is kept).
	 */
	public Object app_Myziliao(Req r) throws Exception {
		Map<String, Object> u = r.row("SELECT uid, name, CASE sex WHEN '2' THEN '女' ELSE '男' END AS sex,"
				+ " 'touxiang/' || photo AS photo, xuebi, xuefen, type FROM users WHERE username = ?", r.p("username"));
		if (u == null) return Req.obj();
		Object uid = u.remove("uid");
		u.put("isTeacher", r.one("SELECT COUNT(*) FROM teacher_class WHERE tid = ?", uid).equals("0") ? "0" : "1");
		u.put("isJwzr", "3".equals(u.remove("type")) ? "1" : "0");
		u.put("isXz", "0");
		u.put("children", r.rows("SELECT u.uid AS sid, u.name AS sname FROM parent_child pc JOIN users u ON u.uid = pc.sid"
				+ " WHERE pc.pid = ? ORDER BY pc.id", uid));
		return u;
	}

	/** username, name, sex (男/女) -> "1" changed, "0" not. */
	public Object app_uptMyziliao(Req r) throws Exception {
		String name = r.p("name");
		if (name == null || name.trim().isEmpty()) return "0";
		return r.update("UPDATE users SET name = ?, sex = ? WHERE username = ?", name.trim(),
				"女".equals(r.p("sex")) ? "2" : "1", r.p("username")) == 1 ? "1" : "0";
	}

	/**
	 * username, sCardNumber, jtguanxi.guanXi (relationship) -> "1" bound, "3" no student has that ID-card number,
	 * "6" already bound, "4" the parent has CHILDREN children, "5" the child has FAMILY family members, "0" failed.
	 */
	public Object app_bangdingChildren(Req r) throws Exception {
		String pid = r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
		String sid = r.one("SELECT uid FROM users WHERE type = '4' AND cardNumber = ?", r.p("sCardNumber"));
		if (pid == null) return "0";
		if (sid == null) return "3";
		if (r.one("SELECT id FROM parent_child WHERE pid = ? AND sid = ?", pid, sid) != null) return "6";
		if (Integer.parseInt(r.one("SELECT COUNT(*) FROM parent_child WHERE pid = ?", pid)) >= CHILDREN) return "4";
		if (Integer.parseInt(r.one("SELECT COUNT(*) FROM parent_child WHERE sid = ?", sid)) >= FAMILY) return "5";
		r.update("INSERT INTO parent_child (pid, sid, jtgx) VALUES (?, ?, ?)", pid, sid, r.p("jtguanxi.guanXi"));
		return "1";
	}

	/** username, sid -> {name, sex 男/女, photo, bjName, jtgx} of the parent's child. */
	public Object app_queryStudent(Req r) throws Exception {
		Map<String, Object> s = r.row("SELECT u.name, CASE u.sex WHEN '2' THEN '女' ELSE '男' END AS sex,"
				+ " 'touxiang/' || u.photo AS photo, COALESCE(b.name, '') AS bjName, pc.jtgx FROM parent_child pc"
				+ " JOIN users p ON p.uid = pc.pid JOIN users u ON u.uid = pc.sid LEFT JOIN banji b ON b.classCode = u.classCode"
				+ " WHERE p.username = ? AND pc.sid = ?", r.p("username"), r.p("sid"));
		return s == null ? Req.obj() : s;
	}

	/** username, sid -> "1" unbound, "0" not bound. */
	public Object app_quxiaobd(Req r) throws Exception {
		return r.update("DELETE FROM parent_child WHERE sid = ? AND pid = (SELECT uid FROM users WHERE username = ?)",
				r.p("sid"), r.p("username")) > 0 ? "1" : "0";
	}
}
