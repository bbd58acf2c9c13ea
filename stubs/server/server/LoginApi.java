/*
 * Stand-in backend (see Server): login (us_login.i) and the SMS codes of password reset (app_yanzhengma.i) and
 * registration (app_yanzhengmazc.i). There is no SMS gateway: the code is stored and printed on the server's
 * console; the reset (app_uptpassword.i) and the registrations check it.
 */
package server;

import java.security.SecureRandom;
import java.util.Map;

public class LoginApi {
	private final SecureRandom random = new SecureRandom();

	/** username (account or phone), password -> {"state":"1","type","sex","birthday","schid","users":{uid,username,password,name,photo}} or {"state":"0"}. */
	public Object us_login(Req r) throws Exception {
		Map<String, Object> u = r.row("SELECT uid, username, password, name, 'touxiang/' || photo AS photo, type, sex, birthday,"
				+ " schid FROM users WHERE (username = ? OR phone = ?) AND password = ?", r.p("username"), r.p("username"),
				r.p("password"));
		if (u == null) return Req.obj("state", "0");
		return Req.obj("state", "1", "type", u.remove("type"), "sex", u.remove("sex"), "birthday", u.remove("birthday"),
				"schid", u.remove("schid"), "users", u);
	}

	/** username (account or phone) -> {"state":"1","username"}, or {"state":"2"} when no such account. */
	public Object app_yanzhengma(Req r) throws Exception {
		Map<String, Object> u = r.row("SELECT username, phone FROM users WHERE username = ? OR phone = ?", r.p("username"), r.p("username"));
		if (u == null) return Req.obj("state", "2");
		code(r, (String) u.get("phone"));
		return Req.obj("state", "1", "username", u.get("username"));
	}

	/** phone -> {"state":"1"}. */
	public Object app_yanzhengmazc(Req r) throws Exception {
		code(r, r.p("phone"));
		return Req.obj("state", "1");
	}

	private void code(Req r, String phone) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		r.update("INSERT INTO sms_code (phone, code) VALUES (?, ?)", phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** Whether yzm is the last code sent to this phone. */
	static boolean codeSent(Req r, String phone) throws Exception {
		String code = r.one("SELECT code FROM sms_code WHERE phone = ? ORDER BY id DESC LIMIT 1", phone);
		return code != null && code.equals(r.p("yzm"));
	}
}
