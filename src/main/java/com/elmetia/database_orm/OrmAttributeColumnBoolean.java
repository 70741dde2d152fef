/*
 * Stores a boolean attribute in an INTEGER column, keeping SQL NULL and a null attribute as null
 * in both directions.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataStrictObject;

import org.apache.commons.lang.BooleanUtils;

public final class OrmAttributeColumnBoolean extends OrmAttributeColumn {

	public OrmAttributeColumnBoolean() {
		// With no name given, the JSON name is "_id", so the column is "attr__id".
		this("_id");
	}

	public OrmAttributeColumnBoolean(String json_name) {
		super(json_name);
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		table_utils.addColumnInteger(getSqlName());
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final Boolean value;
		if (cursor.isNull(column_index)) {
			value = null;
		} else {
			// Any non-zero integer reads back as true, and zero reads back as false.
			value = BooleanUtils.toBoolean(cursor.getInt(column_index));
		}
		attributes.setJSONBoolean(getJsonName(), value);
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final Boolean value = attributes.getJSONBoolean(getJsonName());
		// True is written as 1, false as 0, and null as null.
		table_row.put(getSqlName(), BooleanUtils.toIntegerObject(value));
	}
}
