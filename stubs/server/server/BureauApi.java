/*
 * Stand-in backend (see Server), group 8: the education bureau's schools (the bureau home's list, its attendance and
 * log screens' school pickers, one school's details). Which schools a bureau oversees is table bureau_school.
 */
package server;

import java.util.Map;

public class BureauApi {
	private static final String STUDENTS = "(SELECT COUNT(*) FROM users u WHERE u.schid = s.id AND u.type = '4')";
	/** the school's staff: teachers and the office */
	private static final String STAFF = "(SELECT COUNT(*) FROM users u WHERE u.schid = s.id AND u.type IN ('1', '3'))";

	/** username (the bureau) -> [{id, name, stnum (students), tenum (staff)}] of the schools it oversees. */
	public Object app_queryschools(Req r) throws Exception {
		return r.rows("SELECT s.id, s.name, " + STUDENTS + " AS stnum, " + STAFF + " AS tenum FROM bureau_school b"
				+ " JOIN users e ON e.uid = b.uid JOIN school s ON s.id = b.schid WHERE e.username = ? ORDER BY s.id",
				r.p("username"));
	}

	/**
	 * school.id -> {sname, addr (the area's names), address, xzname (the office head), phone, bdate, slNature,
	 * tenum, stnum, cjdate}; {} for no such school.
	 */
	public Object app_queryOneSchool(Req r) throws Exception {
		Map<String, Object> s = r.row("SELECT s.name AS sname, COALESCE(p.name, s.provinceCode, '') || COALESCE(c.name,"
				+ " s.cityCode, '') || COALESCE(t.name, s.townCode, '') AS addr, s.address, COALESCE((SELECT MIN(name) FROM"
				+ " users WHERE schid = s.id AND type = '3'), '') AS xzname, s.phone, s.bdate, s.slNature, " + STAFF
				+ " AS tenum, " + STUDENTS + " AS stnum, s.cjdate FROM school s LEFT JOIN region p ON p.code = s.provinceCode"
				+ " LEFT JOIN region c ON c.code = s.cityCode LEFT JOIN region t ON t.code = s.townCode WHERE s.id = ?",
				r.p("school.id"));
		return s == null ? Req.obj() : s;
	}
}
