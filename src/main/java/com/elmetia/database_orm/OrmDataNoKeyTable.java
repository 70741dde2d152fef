/*
 * Persists key-less entities through a content provider. Each row holds an id column plus one
 * column per attribute. Load, save and delete turn the entity id into a WHERE clause and call the
 * resolver at databaseUri, which subclasses supply. Save inserts when the id is null and updates
 * otherwise, and delete clears the id.
 */
package com.elmetia.database_orm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.json.JSONDataStrictObject;
import android.net.Uri;

@SuppressWarnings("EmptyMethod")
public abstract class OrmDataNoKeyTable implements ApiSQLContentProvider<OrmDataNoKey> {

	private static final String FIELD_ID = "_id";

	private final OrmAttributeColumn[] field_attributes;

	private final SqlTableUtils table_utils;

	private final SQLTableColumns table_def;

	/**
	 * Rejects a null or empty column array. The schema lists the id column first, then the
	 * attribute columns in array order, and is built once and cached in table_def.
	 */
	protected OrmDataNoKeyTable(
			String table_name, OrmAttributeColumn[] field_attributes) {

		if (field_attributes == null) {
			throw new IllegalArgumentException("OrmAttributeColumn array must not be null");
		}

		if (field_attributes.length == 0) {
			throw new IllegalArgumentException("OrmAttributeColumn array must not be empty");
		}

		this.field_attributes = field_attributes;

		table_utils = new SqlTableUtils(table_name);
		table_utils.addColumnId(FIELD_ID);

		OrmAttributeColumn.addAttributeColumns(table_utils, this.field_attributes);

		table_def = table_utils.getSqlTable();
	}

	@Override
	public long databaseCount(Context context) {
		// Reads the single COUNT(*) value from the first row of an aggregate query over the whole
		// Uri.
		final String[] projection = {"COUNT(*)"};
		final Cursor cursor = context.getContentResolver().query(databaseUri(context), projection, null, null, null);
		cursor.moveToNext();
		long value = cursor.getLong(0);
		cursor.close();
		return value;
	}

	@Override
	public final SQLTableColumns databaseCreateTable() {
		return table_def;
	}

	@Override
	public final void databaseDelete(OrmDataNoKey entity, Context context) {
		validateArguments("Delete", entity._id, context);

		final ApiSQLUtils database_utils = databaseQueryUtils(entity._id);

		context.getContentResolver().delete(databaseUri(context),
				database_utils.getSqlWhere(),
				database_utils.getSqlWhereArgs()
		);

		// Clearing the id marks the entity as unsaved, so a later databaseSave inserts a new row.
		entity._id = null;
	}

	public final void databaseDeleteAll(Context context) {
		// No conditions are added, so the selection is the join of an empty list and no arguments
		// are passed.
		final ApiSQLUtils database_utils = new ApiSQLUtils();

		context.getContentResolver().delete(databaseUri(context),
				database_utils.getSqlWhere(),
				database_utils.getSqlWhereArgs()
		);
	}

	@Override
	public void databaseDeleteAll(OrmDataNoKey entity, Context context) {
		// 'entity' is unused
		databaseDeleteAll(context);
	}

	@Override
	public final OrmDataNoKey databaseLoad(OrmDataNoKey entity, Context context) {
		validateArguments("Load", entity._id, context);

		final ApiSQLUtils database_utils = databaseQueryUtils(entity._id);
		return (databaseLoadImpl(context, database_utils));
	}

	/**
	 * Returns the first row the cursor yields, built from its id and attribute columns, or null
	 * when nothing matches. The loop stops once output is set.
	 */
	private OrmDataNoKey databaseLoadImpl(Context context, ApiSQLUtils database_utils) {
		OrmDataNoKey output = null;

		final Cursor cursor = context.getContentResolver().query(databaseUri(context), null,
				database_utils.getSqlWhere(),
				database_utils.getSqlWhereArgs(),
				null
		);

		while (cursor.moveToNext() && (output == null)) {
			final int index_id = cursor.getColumnIndex(FIELD_ID);
			final long entity_id = cursor.getLong(index_id);

			final JSONDataStrictObject attributes = OrmAttributeColumn.readAttributeColumns(cursor, field_attributes);

			output = new OrmDataNoKey(entity_id, attributes);
		}

		cursor.close();

		return (output);
	}

	@Override
	public final OrmDataNoKey databaseLoadNext(OrmDataNoKey entity, Context context) {
		// Passing null leaves out the id condition, so this loads whichever row the query yields
		// first, whatever entity is given.
		final ApiSQLUtils database_utils = databaseQueryUtils(null);
		return (databaseLoadImpl(context, database_utils));
	}

	/**
	 * Adds an id equality condition only when an id is given; for example, 7 yields "_id = ?" with
	 * args ["7"].
	 */
	private ApiSQLUtils databaseQueryUtils(Long entity_id) {
		final ApiSQLUtils database_utils = new ApiSQLUtils();
		database_utils.sortAscending(FIELD_ID);
		if (entity_id != null) {
			database_utils.add(FIELD_ID, entity_id);
		}
		return (database_utils);
	}

	@Override
	public final void databaseSave(OrmDataNoKey entity, Context context) {
		// The id is not written into the row. On insert, the id is parsed from the Uri the
		// resolver returns.
		final ContentValues table_row = new ContentValues(3);

		OrmAttributeColumn.writeAttributeColumns(table_row, entity.attributes, field_attributes);

		final Uri content_uri = databaseUri(context);
		if (entity._id == null) {
			entity._id = ContentUris.parseId(context.getContentResolver().insert(content_uri, table_row));
		} else {
			final ApiSQLUtils database_utils = databaseQueryUtils(entity._id);
			context.getContentResolver().update(content_uri, table_row,
					database_utils.getSqlWhere(), database_utils.getSqlWhereArgs()
			);
		}

	}

	private void validateArguments(String database_op, Long entity_id, Context context) throws
			IllegalArgumentException {

		// Only the id is checked. The Uri goes into the message to show which table failed.
		if ((entity_id == null)) {
			final String content_uri = String.valueOf(databaseUri(context));
			throw new IllegalArgumentException("Database " + database_op + " Error: " +
					"NULL _id & key fields. Uri: " + content_uri
			);
		}
	}
}
