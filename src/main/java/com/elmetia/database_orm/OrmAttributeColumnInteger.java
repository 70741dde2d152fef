/*
 * Maps an integer attribute to an INTEGER column, keeping SQL NULL and a missing value as null.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

public final class OrmAttributeColumnInteger extends OrmAttributeColumn {

	public OrmAttributeColumnInteger() {
		// The no-argument form uses the JSON name "_id", which gives the column "attr__id".
		this("_id");
	}

	public OrmAttributeColumnInteger(String json_name) {
		super(json_name);
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		table_utils.addColumnInteger(getSqlName());
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final Integer value;
		// This is checked first so that an empty cell stays null instead of taking whatever getInt
		// returns for NULL.
		if (cursor.isNull(column_index)) {
			value = null;
		} else {
			value = cursor.getInt(column_index);
		}
		attributes.setJSONInt(getJsonName(), value);
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final Integer value = attributes.getJSONInt(getJsonName());
		table_row.put(getSqlName(), value);
	}
}
