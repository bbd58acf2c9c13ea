/*
 * Stand-in backend (see Server): registration (the account name is the phone number), password reset and change,
 * and the new-message counts NotificationService polls (table msg_seen, sql/10_account.sql).
 */
package server;

public class AccountApi {

	/**
	 * Office (教务主任) registration: teacher.phoneNumber, teacher.password, teacher.sex 男/女, teacher.name, teacher.email.
	 * The office gets its school, not yet approved (state '0'), whose details it then fills in (app_uptSchoolinfs.i).
	 */
	public Object app_zhucejwzr(Req r) throws Exception {
		Object reply = register(r, "3");
		if ("1".equals(reply))
			r.update("UPDATE users SET schid = ? WHERE username = ?", r.insert("INSERT INTO school (state) VALUES ('0')"),
					r.p("teacher.phoneNumber"));
		return reply;
	}

	public Object app_zhuceteacher(Req r) throws Exception {
		return register(r, "1");
	}

	/** + sCardNumber, the student's ID card number. */
	public Object app_zhucestudent(Req r) throws Exception {
		return register(r, "4");
	}

	/** + sCardNumber, the ID card number of the child the new parent is bound to; yaoqingma (optional). */
	public Object app_zhuceparent(Req r) throws Exception {
		Object reply = register(r, "2");
		if ("1".equals(reply))
			r.update("INSERT INTO parent_child (pid, sid, jtgx) SELECT p.uid, s.uid, '' FROM users p JOIN users s"
					+ " ON s.type = '4' AND s.cardNumber = ? WHERE p.username = ?", r.p("sCardNumber"), r.p("teacher.phoneNumber"));
		return reply;
	}

	/** + yzm, the SMS code sent to the phone -> "1" registered, "2" the phone is taken, "3" a wrong code, "4" the email is taken. */
	private Object register(Req r, String type) throws Exception {
		String phone = r.p("teacher.phoneNumber"), email = r.p("teacher.email");
		if (!LoginApi.codeSent(r, phone)) return "3";
		if (r.one("SELECT uid FROM users WHERE username = ? OR phone = ?", phone, phone) != null) return "2";
		if (email != null && !email.isEmpty() && r.one("SELECT uid FROM users WHERE email = ?", email) != null) return "4";
		r.update("INSERT INTO users (username, password, name, type, sex, phone, email, cardNumber) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				phone, r.p("teacher.password"), r.p("teacher.name"), type, "女".equals(r.p("teacher.sex")) ? "2" : "1", phone,
				email, r.p("sCardNumber"));
		return "1";
	}

	/** Reset after the SMS code: username, yzm, newPwd -> "1", "2" a wrong code, "0" no such account. */
	public Object app_uptpassword(Req r) throws Exception {
		if (!LoginApi.codeSent(r, r.one("SELECT phone FROM users WHERE username = ?", r.p("username")))) return "2";
		return r.update("UPDATE users SET password = ? WHERE username = ?", r.p("newPwd"), r.p("username")) > 0 ? "1" : "0";
	}

	/** username, oldPwd, newPwd -> "1" changed, "2" wrong old password, "0" no such account. */
	public Object app_updatePassword(Req r) throws Exception {
		String old = r.one("SELECT password FROM users WHERE username = ?", r.p("username"));
		if (old == null) return "0";
		if (!old.equals(r.p("oldPwd"))) return "2";
		r.update("UPDATE users SET password = ? WHERE username = ?", r.p("newPwd"), r.p("username"));
		return "1";
	}

	/** The student's change (StuActivity/XiuGaiMiMa), as app_updatePassword. */
	public Object app_uptSpwd(Req r) throws Exception {
		return app_updatePassword(r);
	}

	/** The bureau's change (Edu_ChangePassWord), as app_updatePassword. */
	public Object app_uptEpwd(Req r) throws Exception {
		return app_updatePassword(r);
	}

	/** Teacher: username, id ("0" first poll since the app started, else "1") -> {"num": new students' class requests}. */
	public Object app_xxnum(Req r) throws Exception {
		return count(r, "SELECT id FROM class_request WHERE type = '2' AND state = '0' AND tid = ?");
	}

	/** Parent: -> {"num": new class notices of the children's classes}. */
	public Object app_pxxnum(Req r) throws Exception {
		return count(r, "SELECT DISTINCT n.id FROM notice n JOIN parent_child pc ON pc.pid = ? JOIN users s ON s.uid = pc.sid"
				+ " WHERE n.type = '1' AND n.classCode = s.classCode");
	}

	/** Student: -> {"num": new class notices of the own class}. */
	public Object app_sxxnum(Req r) throws Exception {
		return count(r, "SELECT n.id FROM notice n JOIN users s ON s.uid = ? WHERE n.type = '1' AND n.classCode = s.classCode");
	}

	/**
	 * The items of the query (ids, for the user's uid) newer than the last one the user was told of; they count once:
	 * the next poll, of this run of the app or a later one, starts after them. A user never polled before is told of all.
	 */
	private Object count(Req r, String ids) throws Exception {
		String uid = r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
		if (uid == null) return Req.obj("num", 0);
		String seen = r.one("SELECT last FROM msg_seen WHERE uid = ?", uid);
		int last = seen == null ? 0 : Integer.parseInt(seen);
		Object[] n = r.row("SELECT COUNT(*) AS num, COALESCE(MAX(id), ?) AS top FROM (" + ids + ") WHERE id > ?", last, uid, last)
				.values().toArray();
		r.update("MERGE INTO msg_seen (uid, last) KEY (uid) VALUES (?, ?)", uid, n[1]);
		return Req.obj("num", Integer.parseInt((String) n[0]));
	}
}
