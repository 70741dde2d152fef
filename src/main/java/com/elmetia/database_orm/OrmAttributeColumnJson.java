/*
 * Stores a nested JSON object attribute as TEXT. It is serialised with toString on write and
 * parsed back into a JSONDataObject on read.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.json.JSONDataObject;
import android.json.JSONDataStrictObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrmAttributeColumnJson extends OrmAttributeColumn {

	public OrmAttributeColumnJson(String json_name) {
		super(json_name);
	}

	@Override
	void columnAdd(SqlTableUtils table_utils) {
		table_utils.addColumnText(getSqlName());
	}

	@Override
	void columnRead(JSONDataStrictObject attributes, Cursor cursor) {
		final int column_index = cursor.getColumnIndex(getSqlName());
		final String value_as_string;
		if (cursor.isNull(column_index)) {
			value_as_string = null;
		} else {
			value_as_string = cursor.getString(column_index);
		}
		try {
			final JSONDataObject value;
			if (value_as_string == null) {
				value = null;
			} else {
				// If the stored text is not a valid JSON object, the exception is printed and this
				// attribute is left unset for the row, but the rest of the read goes on.
				value = new JSONDataObject(new JSONObject(value_as_string));
			}
			attributes.setJSONObject(getJsonName(), value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	void columnWrite(JSONDataStrictObject attributes, ContentValues table_row) {
		final JSONDataObject value = attributes.getJSONDataObject(getJsonName());
		final String value_as_string;
		// A missing object writes SQL NULL, which reads back as a null attribute.
		if (value == null) {
			value_as_string = null;
		} else {
			value_as_string = value.toString();
		}
		table_row.put(getSqlName(), value_as_string);
	}
}
