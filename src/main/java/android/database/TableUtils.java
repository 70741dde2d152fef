/*
 * Builds the text of a SQLite CREATE TABLE statement from column definitions kept in the order
 * they were added. Each add method appends a column name followed by its type and constraint text.
 * addUnique collects column lists that are emitted together as one trailing UNIQUE clause. Names
 * and values are concatenated exactly as given, without quoting.
 */
package android.database;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class TableUtils {
	static final int VARCHAR_DEFAULT = 255;

	private final ArrayList<String> columns = new ArrayList<String>();
	private final ArrayList<String> uniques = new ArrayList<String>();
	private final String table_name;

	public TableUtils(String table_name) {
		this.table_name = table_name;
	}

	public void addColumnDouble(String column) {
		columns.add(column + ' ' + "REAL");
	}

	public void addColumnId(String column) {
		columns.add(column + ' ' + "INTEGER PRIMARY KEY AUTOINCREMENT");
	}

	public void addColumnInteger(String column) {
		columns.add(column + ' ' + "INTEGER");
	}

	public void addColumnInteger(String column, int default_value) {
		columns.add(column + ' ' + "INTEGER DEFAULT " + Integer.toString(default_value));
	}

	public void addColumnIntegerNotNull(String column) {
		columns.add(column + ' ' + "INTEGER NOT NULL");
	}

	/**
	 * SQLite INTEGER columns hold 64-bit values, so long columns reuse the integer column type.
	 */
	public void addColumnLong(String column) {
		addColumnInteger(column);
	}

	public void addColumnLongNotNull(String column) {
		addColumnIntegerNotNull(column);
	}

	public void addColumnText(String column) {
		columns.add(column + ' ' + "TEXT");
	}

	public void addColumnTextNotNull(String column) {
		columns.add(column + ' ' + "TEXT NOT NULL");
	}

	public void addColumnVarchar(String column, int key_length) {
		columns.add(column + ' ' + "VARCHAR(" + key_length + ")");
	}

	public void addColumnVarcharNotNull(String column, int key_length) {
		columns.add(column + ' ' + "VARCHAR(" + key_length + ") NOT NULL");
	}

	public void addColumnVarcharWithDefault(String column, int key_length, String default_value) {
		// The default is wrapped in single quotes as given; ("code", 8, "x") yields code
		// VARCHAR(8) DEFAULT 'x'.
		columns.add(column + ' ' + "VARCHAR(" + key_length + ") DEFAULT '" + default_value + "'");
	}

	/**
	 * Each call adds one entry, and all entries are joined into a single UNIQUE clause;
	 * addUnique("a") then addUnique("b, c") yields UNIQUE(a, b, c), not two constraints.
	 */
	public void addUnique(String columns) {
		uniques.add(columns);
	}

	public String[] getSqlCreate() {
		// The columns are copied so that appending the UNIQUE clause leaves the builder's own list
		// unchanged, and repeated calls return the same result.
		ArrayList<String> columns2 = new ArrayList<String>();
		columns2.addAll(columns);

		if (! uniques.isEmpty()) {
			columns2.add("UNIQUE(" + StringUtils.join(uniques, ", ") + ")");
		}

		return columns2.toArray(new String[] {});
	}

	public String getSqlCreateStatement() {
		// Entries are joined with a bare comma; a table t with addColumnId("id") and
		// addColumnText("name") gives CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT,name
		// TEXT).
		return "CREATE TABLE " + getSqlTableName() + " (" + TextUtils.join(",", getSqlCreate()) + ")";
	}

	public String getSqlTableName() {
		return table_name;
	}
}
