/*
 * Stand-in backend (see Server), group 7: the school office (type 3) — its home totals and account records, its
 * profile, the school's information, grades and classes, the teachers of a class, and the school's teachers and
 * students. "username" is always the signed-in office user; its school is users.schid.
 * Class names are stored with the grade name in front ("一年级3班"), as the seed and Reg_BanJiManageEdit write them.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistrarApi {
	private static final String TEACHER_BANJI = "(SELECT LISTAGG(b.name, ',') WITHIN GROUP (ORDER BY b.id) FROM teacher_class tc"
			+ " JOIN banji b ON b.classCode = tc.classCode WHERE tc.tid = u.uid)";
	private static final String TEACHER_KEMU = "(SELECT LISTAGG(DISTINCT tc.kemu, ',') WITHIN GROUP (ORDER BY tc.kemu)"
			+ " FROM teacher_class tc WHERE tc.tid = u.uid)";

	private static String schid(Req r) throws Exception {
		return r.one("SELECT schid FROM users WHERE username = ?", r.p("username"));
	}

	/** username -> {xfze (income total), yue (balance), list:[{type,money,yongtu,date}]} newest first. */
	public Object app_queryJwzrd(Req r) throws Exception {
		String uid = r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
		Map<String, Object> sums = r.row("SELECT CAST(COALESCE(SUM(CASE WHEN money > 0 THEN money END), 0) AS DECIMAL(10,2)) AS xfze,"
				+ " CAST(COALESCE(SUM(money), 0) AS DECIMAL(10,2)) AS yue FROM office_account WHERE uid = ?", uid);
		sums.put("list", r.rows("SELECT type, money, yongtu, date FROM office_account WHERE uid = ? ORDER BY date DESC, id DESC", uid));
		return sums;
	}

	/**
	 * username -> {phoneNumber,name,email,sex 男/女,type,ptype,isTeacher,isJwzr}. The profile shows its switch to the
	 * parent home by isTeacher and its switch to the teacher home by isJwzr, so isTeacher tells whether the user has
	 * children here and isJwzr whether the user teaches a class.
	 */
	public Object app_Usercenter(Req r) throws Exception {
		return r.row("SELECT phone AS phoneNumber, name, email, CASE sex WHEN '1' THEN '男' WHEN '2' THEN '女' ELSE '' END AS sex,"
				+ " type, '' AS ptype,"
				+ " CASE WHEN EXISTS (SELECT 1 FROM parent_child WHERE pid = u.uid) THEN '1' ELSE '0' END AS isTeacher,"
				+ " CASE WHEN EXISTS (SELECT 1 FROM teacher_class WHERE tid = u.uid) THEN '1' ELSE '0' END AS isJwzr"
				+ " FROM users u WHERE username = ?", r.p("username"));
	}

	/** username, teacher.name/sex/phoneNumber/email -> "1"; "2" phone taken, "3" email taken, "0" failed. */
	public Object app_uptUsercenter(Req r) throws Exception {
		String user = r.p("username"), phone = r.p("teacher.phoneNumber"), email = r.p("teacher.email");
		if (r.one("SELECT uid FROM users WHERE phone = ? AND username <> ?", phone, user) != null) return "2";
		if (r.one("SELECT uid FROM users WHERE email = ? AND email <> '' AND username <> ?", email, user) != null) return "3";
		String sex = "男".equals(r.p("teacher.sex")) ? "1" : "女".equals(r.p("teacher.sex")) ? "2" : null;
		return r.update("UPDATE users SET name = ?, sex = COALESCE(?, sex), phone = ?, email = ? WHERE username = ?",
				r.p("teacher.name"), sex, phone, email, user) == 1 ? "1" : "0";
	}

	/** username -> the office's school {id,name,provinceCode,cityCode,townCode,address,phone,bdate,slNature,zsNum,state,dhreason}. */
	public Object app_schoolinfs(Req r) throws Exception {
		return r.row("SELECT id, name, provinceCode, cityCode, townCode, address, phone, bdate, slNature, zsNum, state, dhreason"
				+ " FROM school WHERE id = ?", schid(r));
	}

	/** username, school.* -> "1" / "0". */
	public Object app_uptSchoolinfs(Req r) throws Exception {
		String bdate = r.p("school.bdate");
		return r.update("UPDATE school SET name = ?, provinceCode = ?, cityCode = ?, townCode = ?, address = ?, phone = ?, bdate = ?,"
				+ " slNature = ?, zsNum = ? WHERE id = ? AND id = ?", r.p("school.name"), r.p("school.provinceCode"),
				r.p("school.cityCode"), r.p("school.townCode"), r.p("school.address"), r.p("school.phone"),
				bdate == null || bdate.isEmpty() ? null : bdate, r.p("school.slNature"), r.p("school.zsNum"), r.p("school.id"),
				schid(r)) == 1 ? "1" : "0";
	}

	/** username -> the school's grades [{name,njid,schid}]. */
	public Object app_queryNj(Req r) throws Exception {
		return r.rows("SELECT name, id AS njid, schid FROM grade WHERE schid = ? ORDER BY id", schid(r));
	}

	/** username -> the school's grades [{id,njname}]. */
	public Object app_queryNianji(Req r) throws Exception {
		return r.rows("SELECT id, name AS njname FROM grade WHERE schid = ? ORDER BY id", schid(r));
	}

	/** username, njid -> the grade's classes [{classCode,bname}]. */
	public Object app_queryBj(Req r) throws Exception {
		return r.rows("SELECT b.classCode, b.name AS bname FROM banji b JOIN grade g ON g.id = b.njid"
				+ " WHERE b.njid = ? AND g.schid = ? ORDER BY b.id", r.p("njid"), schid(r));
	}

	/** username, page, [njid], [classCode] -> page of {id,bjname,classCode,tnum,snum,njid}. */
	public Object app_queryClass(Req r) throws Exception {
		String njid = r.p("njid"), code = r.p("classCode");
		return r.page(10, "SELECT b.id, b.name AS bjname, b.classCode,"
				+ " (SELECT COUNT(DISTINCT tid) FROM teacher_class WHERE classCode = b.classCode) AS tnum,"
				+ " (SELECT COUNT(*) FROM users WHERE type = '4' AND classCode = b.classCode) AS snum, b.njid"
				+ " FROM banji b JOIN grade g ON g.id = b.njid WHERE g.schid = ? AND (CAST(? AS VARCHAR) IS NULL OR b.njid = ?)"
				+ " AND (CAST(? AS VARCHAR) IS NULL OR b.classCode = ?) ORDER BY b.njid, b.id", schid(r), njid, njid, code, code);
	}

	/** banji.id, [bjname], njid -> "1"; "2" when the grade has another class of that name; "0" failed. */
	public Object app_uptClasz(Req r) throws Exception {
		String id = r.p("banji.id"), name = r.p("bjname"), njid = r.p("njid");
		if (name != null && r.one("SELECT id FROM banji WHERE njid = ? AND name = ? AND id <> ?", njid, name, id) != null) return "2";
		return r.update("UPDATE banji SET name = COALESCE(?, name), njid = ? WHERE id = ?", name, njid, id) == 1 ? "1" : "0";
	}

	/**
	 * username, bjname (names joined by ","), njid -> {state:"1", czbj: the classes that already existed, joined by ","}
	 * or {state:"0"} for no such grade. Each new class gets the code 100000 + its id.
	 */
	public Object app_savebanjiclass(Req r) throws Exception {
		String njname = r.one("SELECT name FROM grade WHERE id = ? AND schid = ?", r.p("njid"), schid(r));
		if (njname == null || r.p("bjname") == null) return Req.obj("state", "0", "czbj", "");
		List<String> exist = new ArrayList<>();
		for (String bj : r.p("bjname").split(",")) {
			if (bj.trim().isEmpty()) continue;
			String name = bj.trim().startsWith(njname) ? bj.trim() : njname + bj.trim();
			if (r.one("SELECT id FROM banji WHERE njid = ? AND name = ?", r.p("njid"), name) != null) {
				exist.add(name);
				continue;
			}
			long id = r.insert("INSERT INTO banji (njid, name) VALUES (?, ?)", r.p("njid"), name);
			r.update("UPDATE banji SET classCode = ? WHERE id = ?", String.valueOf(100000 + id), id);
		}
		return Req.obj("state", "1", "czbj", String.join(",", exist));
	}

	/** bjid, classCode -> the class's teachers [{tid,name,kemu,phone}]. */
	public Object app_queryClassTea(Req r) throws Exception {
		return r.rows("SELECT u.uid AS tid, u.name, tc.kemu, u.phone FROM teacher_class tc JOIN users u ON u.uid = tc.tid"
				+ " WHERE tc.classCode = ? ORDER BY tc.head DESC, tc.id", r.p("classCode"));
	}

	/** id (teacher), classCode -> "1" when the teacher left the class, else "0". */
	public Object app_removeTeacher(Req r) throws Exception {
		return r.update("DELETE FROM teacher_class WHERE tid = ? AND classCode = ?", r.p("id"), r.p("classCode")) > 0 ? "1" : "0";
	}

	/** id (teacher), classCode, kemu -> "1" / "0". */
	public Object app_uptClassKemu(Req r) throws Exception {
		return r.update("UPDATE teacher_class SET kemu = ? WHERE tid = ? AND classCode = ?", r.p("kemu"), r.p("id"),
				r.p("classCode")) > 0 ? "1" : "0";
	}

	/** username, gjz (part of a name or account, may be ""), page -> page of {tname,tid,tusername,phone,kemu,bjname,cardId}. */
	public Object app_querytc(Req r) throws Exception {
		String like = "%" + (r.p("gjz") == null ? "" : r.p("gjz").trim()) + "%";
		return r.page(10, "SELECT u.name AS tname, u.uid AS tid, u.username AS tusername, u.phone, " + TEACHER_KEMU + " AS kemu, "
				+ TEACHER_BANJI + " AS bjname, u.cardNumber AS cardId FROM users u WHERE u.type = '1' AND u.schid = ?"
				+ " AND (u.name LIKE ? OR u.username LIKE ?) ORDER BY u.uid", schid(r), like, like);
	}

	/** id -> {tname,tusername,phone,kemu,bjname}. */
	public Object app_querySc(Req r) throws Exception {
		return r.row("SELECT u.name AS tname, u.username AS tusername, u.phone, " + TEACHER_KEMU + " AS kemu, " + TEACHER_BANJI
				+ " AS bjname FROM users u WHERE u.uid = ? AND u.type = '1'", r.p("id"));
	}

	/** id -> "1" when the teacher's account and classes are gone, else "0". */
	public Object app_delTeacher(Req r) throws Exception {
		r.update("DELETE FROM teacher_class WHERE tid = ?", r.p("id"));
		return r.update("DELETE FROM users WHERE uid = ? AND type = '1'", r.p("id")) == 1 ? "1" : "0";
	}

	/** id, teacher.name -> "1" renamed, "0" no such teacher. */
	public Object app_uptTeacher(Req r) throws Exception {
		return r.update("UPDATE users SET name = ? WHERE uid = ? AND type = '1'", r.p("teacher.name"), r.p("id")) == 1 ? "1" : "0";
	}

	/**
	 * username, teacher.username (a phone number), teacher.CardNumber, teacher.name, teacher.password -> "1" (the
	 * teacher can log in), "2" the account/phone or id card is taken, "3" the id card is a student's.
	 */
	public Object app_saveTeacher(Req r) throws Exception {
		String account = r.p("teacher.username"), card = r.p("teacher.CardNumber");
		if (r.one("SELECT uid FROM users WHERE username = ? OR phone = ?", account, account) != null) return "2";
		String cardType = r.one("SELECT type FROM users WHERE cardNumber = ?", card);
		if (cardType != null) return "4".equals(cardType) ? "3" : "2";
		r.insert("INSERT INTO users (username, password, name, type, phone, cardNumber, schid) VALUES (?, ?, ?, '1', ?, ?, ?)",
				account, r.p("teacher.password"), r.p("teacher.name"), account, card, schid(r));
		return "1";
	}

	/**
	 * username, page, [njid], [classCode] -> page of the school's students
	 * {realname,id,username,cardNumber,rxdate,born,jtgx (parents with the relation),banji,njid,classCode}.
	 */
	public Object app_quertStudent(Req r) throws Exception {
		String njid = r.p("njid"), code = r.p("classCode");
		return r.page(10, "SELECT u.name AS realname, u.uid AS id, u.username, u.cardNumber, u.rxdate, u.birthday AS born,"
				+ " (SELECT LISTAGG(p.name || '（' || pc.jtgx || '）', ',') WITHIN GROUP (ORDER BY pc.id) FROM parent_child pc"
				+ " JOIN users p ON p.uid = pc.pid WHERE pc.sid = u.uid) AS jtgx, b.name AS banji, b.njid, u.classCode"
				+ " FROM users u JOIN banji b ON b.classCode = u.classCode JOIN grade g ON g.id = b.njid"
				+ " WHERE u.type = '4' AND g.schid = ? AND (CAST(? AS VARCHAR) IS NULL OR b.njid = ?) AND (CAST(? AS VARCHAR) IS NULL OR u.classCode = ?)"
				+ " ORDER BY b.njid, b.id, u.uid", schid(r), njid, njid, code, code);
	}

	/** student.id -> "1" when the student's account is gone, else "0". */
	public Object app_delStudent(Req r) throws Exception {
		r.update("DELETE FROM parent_child WHERE sid = ?", r.p("student.id"));
		return r.update("DELETE FROM users WHERE uid = ? AND type = '4'", r.p("student.id")) == 1 ? "1" : "0";
	}

	/** student.id, student.realname/cardNumber/born/rxdate, classCode -> "1" / "0". */
	public Object app_upstudent(Req r) throws Exception {
		return r.update("UPDATE users SET name = ?, cardNumber = ?, birthday = ?, rxdate = ?, classCode = COALESCE(?, classCode)"
				+ " WHERE uid = ? AND type = '4'", r.p("student.realname"), r.p("student.cardNumber"), r.p("student.born"),
				r.p("student.rxdate"), r.p("classCode"), r.p("student.id")) == 1 ? "1" : "0";
	}

	/** username, student.realname/username/password/cardNumber/born/rxdate, classCode -> "1"; "2" account or id card taken. */
	public Object app_saveStudent(Req r) throws Exception {
		String account = r.p("student.username"), card = r.p("student.cardNumber");
		if (r.one("SELECT uid FROM users WHERE username = ? OR cardNumber = ?", account, card) != null) return "2";
		r.insert("INSERT INTO users (username, password, name, type, birthday, cardNumber, schid, classCode, rxdate)"
				+ " VALUES (?, ?, ?, '4', ?, ?, ?, ?, ?)", account, r.p("student.password"), r.p("student.realname"),
				r.p("student.born"), card, schid(r), r.p("classCode"), r.p("student.rxdate"));
		return "1";
	}
}
