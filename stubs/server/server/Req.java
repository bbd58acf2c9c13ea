/*
 * Part of the stand-in backend (see Server): one request to an endpoint, with its form values and the database.
 * Values come from the query string and the body (urlencoded or multipart, UTF-8); a multipart file is stored
 * under upload/ and its value is that relative path (several joined by ","), so the server serves it back.
 * Rows come back as maps keyed by the column labels exactly as written in the SQL (alias with the app's key names:
 * SELECT name AS bjName ...), every value a String, NULL as "".
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
	public final Server server;
	/** The form values by name (names with dots such as "notice.title" as sent). */
	public final Map<String, String> p = new HashMap<>();

	Req(Server server, HttpExchange x) throws IOException {
		this.server = server;
		form(x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/")) {
			form(new String(body, StandardCharsets.UTF_8));
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end);
			byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "name"), file = attr(head, "filename"), value;
			if (file == null) {
				value = new String(data, StandardCharsets.UTF_8);
			} else {
				value = "upload/" + System.nanoTime() + (file.lastIndexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.')));
				Path f = server.files.resolve(value);
				Files.createDirectories(f.getParent());
				Files.write(f, data);
			}
			p.merge(name, value, (a, b) -> a + "," + b);
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A form value, or null when not sent. */
	public String p(String name) {
		return p.get(name);
	}

	public List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement s = prepare(sql, args); ResultSet r = s.executeQuery()) {
			ResultSetMetaData m = r.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<>();
			while (r.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= m.getColumnCount(); i++) {
					String v = r.getString(i);
					if (v != null && m.getColumnType(i) == Types.TIMESTAMP && v.length() > 19) v = v.substring(0, 19);
					row.put(m.getColumnLabel(i), v == null ? "" : v);
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/** The first row, or null. */
	public Map<String, Object> row(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = rows(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, or null. */
	public String one(String sql, Object... args) throws SQLException {
		Map<String, Object> row = row(sql, args);
		return row == null ? null : (String) row.values().iterator().next();
	}

	/** INSERT / UPDATE / DELETE: the number of rows changed. */
	public int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement s = prepare(sql, args)) {
			return s.executeUpdate();
		}
	}

	/** INSERT: the generated id. */
	public long insert(String sql, Object... args) throws SQLException {
		try (PreparedStatement s = prepare(sql, args)) {
			s.executeUpdate();
			ResultSet k = s.getGeneratedKeys();
			k.next();
			return k.getLong(1);
		}
	}

	/**
	 * One page of a query, for the page value sent as "page" ("1" when absent):
	 * {"currentPage":n,"totalPage":n,"allRow":n,"list":[rows]} (totalPage 0 when there are no rows).
	 */
	public Map<String, Object> page(int size, String sql, Object... args) throws SQLException {
		String sent = p("page");
		int page = sent == null || sent.isEmpty() ? 1 : Integer.parseInt(sent);
		int all = Integer.parseInt(one("SELECT COUNT(*) FROM (" + sql + ")", args));
		return obj("currentPage", page, "totalPage", (all + size - 1) / size, "allRow", all,
				"list", rows(sql + " LIMIT " + size + " OFFSET " + (page - 1) * size, args));
	}

	/** A JSON object in the order given: obj("state", "1", "list", rows). */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** Text for an HTML page. */
	public static String esc(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement s = server.db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
		return s;
	}
}
