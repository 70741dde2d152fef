/*
 * Collects WHERE conditions, their bound arguments and sort terms, then renders them as the
 * selection, argument and sort strings a content resolver query takes.
 */
package com.elmetia.database_orm;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public final class ApiSQLUtils {

	private final ArrayList<String> args = new ArrayList<String>();
	private final ArrayList<String> sort = new ArrayList<String>();
	private final ArrayList<String> where = new ArrayList<String>();

	/**
	 * Null or JSONObject.NULL becomes an IS NULL test with no argument. Any other value adds a
	 * placeholder and its toString, so the args stay in step with the placeholders. Example:
	 * add("a", 5) then addNot("b", null) gives "a = ? AND b IS NOT NULL" with args ["5"].
	 */
	public void add(String key, Object value) {
		if (key == null) {
			throw new IllegalArgumentException("Null SQL Key");
		}

		if ((value == null) || JSONObject.NULL.equals(value)) {
			where.add(key + " IS NULL");
		} else {
			where.add(key + " = ?");
			args.add(value.toString());
		}
	}

	public void addNot(String key, Object value) {
		if (key == null) {
			throw new IllegalArgumentException("Null SQL Key");
		}

		if ((value == null) || JSONObject.NULL.equals(value)) {
			where.add(key + " IS NOT NULL");
		} else {
			where.add(key + " != ?");
			args.add(value.toString());
		}
	}

	public void addNotNull(String key) {
		where.add(key + " IS NOT NULL");
	}

	public String getSqlSort() {
		String output;
		if (sort.isEmpty()) {
			output = null;
		} else {
			output = StringUtils.join(sort, ", ");
		}
		return output;
	}

	public String getSqlWhere() {
		return StringUtils.join(where, " AND ");
	}

	public String[] getSqlWhereArgs() {
		return (args.toArray(new String[0]));
	}

	public void sortAscending(String key) {
		sort.add(key + " ASC");
	}

	public void sortDescending(String key) {
		sort.add(key + " DESC");
	}
}
