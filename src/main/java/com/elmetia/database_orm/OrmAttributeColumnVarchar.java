/*
 * Maps a string attribute to a VARCHAR column whose declared length is fixed at construction.
 * Reads and writes work as in the text column, with null for empty.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

public final class OrmAttributeColumnVarchar extends OrmAttributeColumn {

	private final int key_length;

	public OrmAttributeColumnVarchar(String json_name, int key_length) {
		super(json_name);
		this.key_length = key_length;
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		// The stored length goes only into the column declaration; values are written as given,
		// without being cut to that length.
		table_utils.addColumnVarchar(getSqlName(), getSqlNameLength());
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final String value;
		if (cursor.isNull(column_index)) {
			value = null;
		} else {
			value = cursor.getString(column_index);
		}
		attributes.setJSONString(getJsonName(), value);
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final String value = attributes.getJSONString(getJsonName());
		table_row.put(getSqlName(), value);
	}

	final int getSqlNameLength() {
		return (key_length);
	}
}
