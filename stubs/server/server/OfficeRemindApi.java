/*
 * Stand-in backend (see Server), group 8: what waits for a school office (its 办公 page's reminders) and the
 * learning-device statistics per class. Reminders count from the work logs (worklog), leave (leave) and notices
 * (notice) of other areas. The statistics count the paid shop orders (orders) of the class's students.
 */
package server;

import static server.OfficeWorkApi.period;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficeRemindApi {
	private static final String[] LOGS = { "日志提醒", "今天的工作日志还没有写", "周日志提醒", "本周的周日志还没有写", "月日志提醒",
			"本月的月日志还没有写", "季度日志提醒", "本季度的季度日志还没有写", "年日志提醒", "今年的年日志还没有写" };

	/**
	 * username (the office) -> [{name, text}]: each log type (1..5) with no log of the user in this period
	 * (日志提醒 .. 年日志提醒), then 学校通知 (the school's notices in effect today), 请假审核 (the staff's leave not
	 * yet audited) and 教育局通知 (the bureau's notices in effect today), each when there are some.
	 */
	public Object app_rizhiTixing(Req r) throws Exception {
		Map<String, Object> u = r.row("SELECT uid, schid FROM users WHERE username = ?", r.p("username"));
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		List<Map<String, Object>> logs = r.rows("SELECT type, CAST(date AS DATE) AS d FROM worklog WHERE uid = ?", u.get("uid"));
		for (int t = 1; t <= 5; t++) {
			String type = String.valueOf(t);
			boolean done = false;
			for (Map<String, Object> w : logs)
				done |= w.get("type").equals(type)
						&& period(type, LocalDate.parse((String) w.get("d"))).equals(period(type, LocalDate.now()));
			if (!done) out.add(Req.obj("name", LOGS[t * 2 - 2], "text", LOGS[t * 2 - 1]));
		}
		String inEffect = " AND CURRENT_DATE BETWEEN begindate AND endtime";
		add(out, "学校通知", "条学校通知正在生效", r.one("SELECT COUNT(*) FROM notice WHERE type = '2' AND schid = ?" + inEffect,
				u.get("schid")));
		add(out, "请假审核", "条请假等待审核", r.one("SELECT COUNT(*) FROM leave l JOIN users s ON s.uid = l.uid"
				+ " WHERE s.schid = ? AND l.uid <> ? AND l.state = ''", u.get("schid"), u.get("uid")));
		add(out, "教育局通知", "条教育局通知", r.one("SELECT COUNT(*) FROM notice WHERE type = '3' AND (schid IS NULL OR schid = ?)"
				+ inEffect, u.get("schid")));
		return out;
	}

	/** username (the office) -> [{id, bjName, classCode}] the classes of its school. */
	public Object app_queryBanji(Req r) throws Exception {
		return r.rows("SELECT b.id, b.name AS bjName, b.classCode FROM banji b JOIN grade g ON g.id = b.njid"
				+ " WHERE g.schid = (SELECT schid FROM users WHERE username = ?) ORDER BY b.id", r.p("username"));
	}

	/**
	 * username, classCode, page -> page of the paid device orders of the class's students {bjname, student, money,
	 * date}, newest first, with num (devices, 领用数) and money (their sum) of the whole class.
	 */
	public Object app_queryPxxjly(Req r) throws Exception {
		String from = " FROM orders o JOIN users s ON CAST(s.uid AS VARCHAR) = o.sid JOIN banji b ON b.classCode = s.classCode"
				+ " WHERE s.classCode = ? AND o.state <> '0'";
		Map<String, Object> page = r.page(10, "SELECT b.name AS bjname, s.name AS student, CAST(o.money AS DECIMAL(10, 2))"
				+ " AS money, FORMATDATETIME(o.date, 'yyyy-MM-dd') AS date" + from + " ORDER BY o.date DESC, o.id DESC",
				r.p("classCode"));
		page.putAll(r.row("SELECT COALESCE(SUM(o.num), 0) AS num, CAST(COALESCE(SUM(o.money), 0) AS DECIMAL(12, 2)) AS money"
				+ from, r.p("classCode")));
		return page;
	}

	private static void add(List<Object> out, String name, String text, String count) {
		if (!"0".equals(count)) out.add(Req.obj("name", name, "text", "有" + count + text));
	}
}
