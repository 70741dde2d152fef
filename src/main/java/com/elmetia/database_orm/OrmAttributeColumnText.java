/*
 * Maps a string attribute to a TEXT column, carrying an empty cell or a missing attribute through
 * as null.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

public final class OrmAttributeColumnText extends OrmAttributeColumn {

	public OrmAttributeColumnText(String json_name) {
		super(json_name);
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final String value;
		// An empty cell is stored as a null attribute, which keeps it distinct from an empty
		// string.
		if (cursor.isNull(column_index)) {
			value = null;
		} else {
			value = cursor.getString(column_index);
		}
		attributes.setJSONString(getJsonName(), value);
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		table_utils.addColumnText(getSqlName());
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final String value = attributes.getJSONString(getJsonName());
		table_row.put(getSqlName(), value);
	}
}
