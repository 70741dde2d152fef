/*
 * Maps a double attribute to a double SQL column, carrying SQL NULL and a missing value through as
 * null.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

public final class OrmAttributeColumnDouble extends OrmAttributeColumn {

	public OrmAttributeColumnDouble(String json_name) {
		super(json_name);
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		table_utils.addColumnDouble(getSqlName());
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final Double value;
		// This is checked first so that an empty cell stays null instead of taking whatever
		// getDouble returns for NULL.
		if (cursor.isNull(column_index)) {
			value = null;
		} else {
			value = cursor.getDouble(column_index);
		}
		attributes.setJSONDouble(getJsonName(), value);
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final Double value = attributes.getJSONDouble(getJsonName());
		table_row.put(getSqlName(), value);
	}
}
