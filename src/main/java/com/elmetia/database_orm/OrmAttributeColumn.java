/*
 * Base for typed columns that each map one JSON attribute to one SQL column. Subclasses define the
 * schema type and the conversions from cursor to JSON and from JSON to row. The static helpers
 * apply one step to each column of an array in array order, and do nothing for a null array.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

public abstract class OrmAttributeColumn {

	static void addAttributeColumns(SqlTableUtils table_utils, OrmAttributeColumn[] field_attributes) {
		if (field_attributes != null) {
			for (OrmAttributeColumn next : field_attributes) {
				next.columnAdd(table_utils);
			}
		}
	}

	static JSONDataStrictObject readAttributeColumns(Cursor cursor, OrmAttributeColumn[] field_attributes) {
		// A new, empty attribute object is returned even when the array is null.
		final JSONDataStrictObject attributes = new JSONDataStrictObject();
		if (field_attributes != null) {
			for (OrmAttributeColumn next : field_attributes) {
				next.columnRead(attributes, cursor);
			}
		}
		return (attributes);
	}

	static void writeAttributeColumns(
			ContentValues table_row, JSONDataStrictObject attributes, OrmAttributeColumn[] field_attributes) {
		if (field_attributes != null) {
			for (OrmAttributeColumn next : field_attributes) {
				next.columnWrite(attributes, table_row);
			}
		}
	}

	private final String json_name;
	private final String sql_name;

	protected OrmAttributeColumn(String json_name) {
		this.json_name = json_name;
		// Every SQL column name is the JSON name with an attr_ prefix; for example, "color" maps
		// to "attr_color".
		this.sql_name = ("attr" + "_") + (json_name);
	}

	abstract void columnAdd(SqlTableUtils table_utils);

	abstract void columnRead(JSONDataStrictObject attributes, Cursor cursor);

	abstract void columnWrite(JSONDataStrictObject attributes, ContentValues table_row);

	public final String getJsonName() {
		return (json_name);
	}

	public final String getSqlName() {
		return (sql_name);
	}
}
