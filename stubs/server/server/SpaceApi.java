/*
 * Stand-in backend (see Server): the class space of teachers, parents and students (feeds, posts with pictures, likes,
 * comments and replies), the growth records, the students' self-test and the student's profile.
 * A feed row: {id,fname,photo,neirong,date,xxz (the likers' names),zan ("1" = the asker liked it),pic,xxsp:[{lid,lneirong}]}.
 */
package server;

import static server.ClassApi.uid;

import java.util.List;
import java.util.Map;

public class SpaceApi {
	private static final String FEED = "SELECT p.id, u.name AS fname, 'touxiang/' || u.photo AS photo, p.neirong,"
			+ " FORMATDATETIME(p.date, 'yyyy-MM-dd HH:mm') AS date, p.pic FROM kj_post p JOIN users u ON u.uid = p.uid"
			+ " WHERE p.classCode = ? ORDER BY p.date DESC, p.id DESC";
	private static final String GROWTH = "SELECT FORMATDATETIME(date, 'yyyy-MM-dd') AS date, froms, fqr, neirong, detail02,"
			+ " pic, cj, txl FROM growth WHERE sid = ? ORDER BY date DESC, id DESC";

	/** Parent: username, sid, page -> the feed of the child's class. */
	public Object app_ClassXinxianshi(Req r) throws Exception {
		return feed(r, r.one("SELECT classCode FROM users WHERE uid = ?", r.p("sid")));
	}

	/** Teacher: username -> [{id,bjName,classCode}] the classes the teacher teaches. */
	public Object app_XinxiBanji(Req r) throws Exception {
		return r.rows("SELECT DISTINCT b.id, b.name AS bjName, b.classCode FROM teacher_class t JOIN banji b ON b.classCode"
				+ " = t.classCode JOIN users u ON u.uid = t.tid WHERE u.username = ? ORDER BY b.id", r.p("username"));
	}

	/** Teacher: username, classCode, page -> the feed of that class. */
	public Object app_classDongtai(Req r) throws Exception {
		return feed(r, r.p("classCode"));
	}

	/** Student: username, page -> the feed of the student's class. */
	public Object app_XclassXinxianshi(Req r) throws Exception {
		return feed(r, r.one("SELECT classCode FROM users WHERE username = ?", r.p("username")));
	}

	/** Parent posts to the child's class: username, sid, neirong, file parts -> "1". */
	public Object app_addClassXinxi(Req r) throws Exception {
		return post(r, r.one("SELECT classCode FROM users WHERE uid = ?", r.p("sid")));
	}

	/** Teacher posts to a class: username, classCode, neirong, file parts -> "1". */
	public Object app_saveDongtai(Req r) throws Exception {
		return post(r, r.p("classCode"));
	}

	/** Student posts to the own class: username, neirong, file parts -> "1". */
	public Object app_XclassXinxiadd(Req r) throws Exception {
		return post(r, r.one("SELECT classCode FROM users WHERE username = ?", r.p("username")));
	}

	/** Like: username, id (post), type -> {"state":"1","xxz"}. */
	public Object app_Pdianzan(Req r) throws Exception {
		r.update("MERGE INTO kj_like (pid, uid) KEY (pid, uid) VALUES (?, ?)", r.p("id"), uid(r));
		return Req.obj("state", "1", "xxz", likers(r, r.p("id")));
	}

	/** Unlike: username, id, type -> {"state":"0","xxz"}. */
	public Object app_Pdianzandelete(Req r) throws Exception {
		r.update("DELETE FROM kj_like WHERE pid = ? AND uid = ?", r.p("id"), uid(r));
		return Req.obj("state", "0", "xxz", likers(r, r.p("id")));
	}

	/** Comment or reply: username, id, type, xxspinglun.fid ("" or the lid replied to), xxspinglun.neirong -> {"state":"1","xxsp"}. */
	public Object app_Ppinglun(Req r) throws Exception {
		String fid = r.p("xxspinglun.fid");
		r.update("INSERT INTO kj_comment (pid, uid, fid, neirong) VALUES (?, ?, ?, ?)", r.p("id"), uid(r),
				fid == null || fid.isEmpty() ? null : fid, r.p("xxspinglun.neirong"));
		return Req.obj("state", "1", "xxsp", comments(r, r.p("id")));
	}

	/** Parent: username, sid, page -> the child's growth records. */
	public Object app_queryPsczjl(Req r) throws Exception {
		return r.page(10, GROWTH, r.p("sid"));
	}

	/** Parent adds a growth record for the child: username, sid, date, neirong, file parts -> "1". */
	public Object app_addPsczjl(Req r) throws Exception {
		return growth(r, r.p("sid"));
	}

	/** Student: username, page -> the own growth records. */
	public Object app_querySczjl(Req r) throws Exception {
		return r.page(10, GROWTH, uid(r));
	}

	/** Student adds a growth record: username, date, neirong, file parts -> "1". */
	public Object app_addSczjl(Req r) throws Exception {
		return growth(r, uid(r));
	}

	/** Self-test: kmid, njid -> [{pic,ans}]. */
	public Object app_ceyice2(Req r) throws Exception {
		return r.rows("SELECT pic, ans FROM ceyice WHERE kmid = ? AND njid = ? ORDER BY id", r.p("kmid"), r.p("njid"));
	}

	/** Student profile: username -> {name,sex (男/女),photo,school,banji,xuebi,xuefen}. */
	public Object app_sMyziliao(Req r) throws Exception {
		return r.row("SELECT u.name, CASE u.sex WHEN '2' THEN '女' ELSE '男' END AS sex, 'touxiang/' || u.photo AS photo,"
				+ " COALESCE(s.name, '') AS school, COALESCE(b.name, '') AS banji, u.xuebi, u.xuefen FROM users u"
				+ " LEFT JOIN school s ON s.id = u.schid LEFT JOIN banji b ON b.classCode = u.classCode WHERE u.username = ?",
				r.p("username"));
	}

	private Object feed(Req r, String classCode) throws Exception {
		Map<String, Object> page = r.page(10, FEED, classCode);
		String uid = uid(r);
		for (Object o : (List<?>) page.get("list")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) o;
			String id = (String) row.get("id");
			row.put("xxz", likers(r, id));
			row.put("zan", r.one("SELECT COUNT(*) FROM kj_like WHERE pid = ? AND uid = ?", id, uid).equals("0") ? "0" : "1");
			row.put("xxsp", comments(r, id));
		}
		return page;
	}

	private Object post(Req r, String classCode) throws Exception {
		String pic = r.p("file");
		r.update("INSERT INTO kj_post (classCode, uid, neirong, pic) VALUES (?, ?, ?, ?)", classCode, uid(r), r.p("neirong"),
				pic == null ? "" : pic);
		return "1";
	}

	private Object growth(Req r, String sid) throws Exception {
		String pic = r.p("file");
		r.update("INSERT INTO growth (sid, date, froms, neirong, pic) VALUES (?, ?, (SELECT name || '的记录' FROM users"
				+ " WHERE username = ?), ?, ?)", sid, r.p("date"), r.p("username"), r.p("neirong"), pic == null ? "" : pic);
		return "1";
	}

	private static String likers(Req r, String pid) throws Exception {
		return r.one("SELECT COALESCE(LISTAGG(u.name, '，') WITHIN GROUP (ORDER BY l.date, u.uid), '') FROM kj_like l"
				+ " JOIN users u ON u.uid = l.uid WHERE l.pid = ?", pid);
	}

	/** A post's comments, newest first (the row's list shows the first), each "name：text" or "name回复name：text". */
	private static List<Map<String, Object>> comments(Req r, String pid) throws Exception {
		return r.rows("SELECT c.id AS lid, u.name || CASE WHEN f.id IS NULL THEN '' ELSE '回复' || fu.name END || '：' ||"
				+ " c.neirong AS lneirong FROM kj_comment c JOIN users u ON u.uid = c.uid LEFT JOIN kj_comment f ON f.id = c.fid"
				+ " LEFT JOIN users fu ON fu.uid = f.uid WHERE c.pid = ? ORDER BY c.id DESC", pid);
	}
}
