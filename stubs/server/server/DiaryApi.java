/*
 * Stand-in backend (see Server): diaries (tables diary, diary_reply in sql/12_notices.sql): a parent writes one
 * entry a day for a child, the class's teachers read today's entries and comment on them, with preset remarks.
 */
package server;

import java.util.List;
import java.util.Map;

public class DiaryApi {

	/** Today's entries of a class's students; WHERE part for the extra condition. */
	private static final String TODAY = "SELECT d.id, d.sid, s.name AS realname, s.photo, d.content AS rjContent,"
			+ " FORMATDATETIME(d.date, 'yyyy-MM-dd HH:mm') AS rjDate, d.remark AS reContent FROM diary d"
			+ " JOIN users s ON s.uid = d.sid WHERE s.classCode = ? AND CAST(d.date AS DATE) = CURRENT_DATE";

	/** username (parent), sid, page -> page of the child's entries {id,rjDate,rjContent,reContent}, newest first. */
	public Object app_queryPriji(Req r) throws Exception {
		return r.page(10, "SELECT d.id, FORMATDATETIME(d.date, 'yyyy-MM-dd') AS rjDate, d.content AS rjContent,"
				+ " d.remark AS reContent FROM diary d WHERE d.sid = ? AND d.sid IN (SELECT pc.sid FROM parent_child pc"
				+ " JOIN users p ON p.uid = pc.pid WHERE p.username = ?) ORDER BY d.date DESC, d.id DESC", r.p("sid"),
				r.p("username"));
	}

	/** username (parent), sid, rjContent -> "1" saved, "2" the child has today's entry already, "0" not the parent's child. */
	public Object app_subRiJi(Req r) throws Exception {
		String pid = r.one("SELECT pc.pid FROM parent_child pc JOIN users p ON p.uid = pc.pid WHERE p.username = ? AND pc.sid = ?",
				r.p("username"), r.p("sid"));
		if (pid == null) return "0";
		if (r.one("SELECT id FROM diary WHERE sid = ? AND CAST(date AS DATE) = CURRENT_DATE", r.p("sid")) != null) return "2";
		r.update("INSERT INTO diary (sid, pid, content) VALUES (?, ?, ?)", r.p("sid"), pid, r.p("rjContent"));
		return "1";
	}

	/** classCode -> [[today's entries {id,rjContent,rjDate,realname,reContent}], {ytj,wtj,ypg}]. */
	public Object app_teaqueryriji(Req r) throws Exception {
		String classCode = r.p("classCode");
		List<Map<String, Object>> list = r.rows(TODAY + " ORDER BY d.id", classCode);
		int students = Integer.parseInt(r.one("SELECT COUNT(*) FROM users WHERE type = '4' AND classCode = ?", classCode));
		int commented = 0;
		for (Map<String, Object> row : list) commented += "".equals(row.get("reContent")) ? 0 : 1;
		return new Object[] { list, Req.obj("ytj", list.size(), "wtj", students - list.size(), "ypg", commented) };
	}

	/** username, classCode -> [[presets {mrContent,id}], [today's entries without a remark {id,sid,realname,photo}]]. */
	public Object app_rjpyplquery(Req r) throws Exception {
		return new Object[] { app_queryMyReply(r), r.rows("SELECT id, sid, realname, photo FROM (" + TODAY
				+ " AND d.remark = '') ORDER BY id", r.p("classCode")) };
	}

	/** username, ridlist (entry ids, comma-joined), rjContent -> "1" commented, "0" not. */
	public Object app_saveRizhiPigai(Req r) throws Exception {
		int n = 0;
		String[] ids = r.p("ridlist").split(",");
		for (String id : ids)
			n += r.update("UPDATE diary SET remark = ?, tid = (SELECT uid FROM users WHERE username = ?), redate = CURRENT_TIMESTAMP"
					+ " WHERE id = ?", r.p("rjContent"), r.p("username"), id);
		return n == ids.length ? "1" : "0";
	}

	/** username -> the teacher's preset remarks [{mrContent,id}]. */
	public Object app_queryMyReply(Req r) throws Exception {
		return r.rows("SELECT d.content AS mrContent, d.id FROM diary_reply d JOIN users u ON u.uid = d.tid WHERE u.username = ?"
				+ " ORDER BY d.id", r.p("username"));
	}

	/** username, rjContent -> {state "1", id} added, {state "0"} empty. */
	public Object app_saveMyReply(Req r) throws Exception {
		String text = r.p("rjContent");
		String uid = r.one("SELECT uid FROM users WHERE username = ?", r.p("username"));
		if (uid == null || text == null || text.trim().isEmpty()) return Req.obj("state", "0");
		return Req.obj("state", "1", "id", String.valueOf(r.insert("INSERT INTO diary_reply (tid, content) VALUES (?, ?)", uid, text)));
	}

	/** id -> "1" deleted, "0" none. */
	public Object app_delMyReply(Req r) throws Exception {
		return r.update("DELETE FROM diary_reply WHERE id = ?", r.p("id")) > 0 ? "1" : "0";
	}
}
