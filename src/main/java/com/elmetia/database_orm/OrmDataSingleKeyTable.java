/*
 * Maps a content-provider table to OrmDataSingleKey values; each row has an _id, a required
 * varchar key and attribute columns. The constructor builds the column definition once. Every
 * load, save and delete resolves the table Uri through databaseUri, builds its selection with
 * ApiSQLUtils and sends it through the ContentResolver. A row is matched by _id when the value has
 * one and by key otherwise. databaseImplLoadRow turns the current cursor row into a value, both
 * for single loads and for the nested adaptor, which hands rows to an ICursorAdapterView callback.
 */
package com.elmetia.database_orm;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.json.JSONDataStrictObject;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ResourceCursorAdapter;

public abstract class OrmDataSingleKeyTable implements
		ApiSQLContentProvider<OrmDataSingleKey>
{
	private final static String FIELD_ID = "_id";
	private final static String FIELD_KEY = "key";

	/**
	 * The same array declares the extra columns, reads them back in databaseImplLoadRow and writes
	 * them in databaseSave, so a row is read with the same attribute columns it was written with.
	 */
	private final OrmAttributeColumn[] field_attributes;
	private final SqlTableUtils table_utils;
	private final SQLTableColumns table_def;

	protected OrmDataSingleKeyTable(String table_name,
			int key_length,
			OrmAttributeColumn[] field_attributes)
	{
		this.field_attributes = field_attributes;
		this.table_utils = new SqlTableUtils(table_name);

		this.table_utils.addColumnId(FIELD_ID);
		this.table_utils.addColumnVarcharNotNull(FIELD_KEY, key_length);
		OrmAttributeColumn.addAttributeColumns(this.table_utils, field_attributes);
		this.table_def = this.table_utils.getSqlTable();
	}

	@Override
	public long databaseCount(Context context)
	{
		// Asks the provider for the single COUNT(*) column with no selection, then reads the total
		// from column 0 of the first result row.
		Cursor c = context.getContentResolver().query(databaseUri(context), new String[] { "COUNT(*)" }, null, null, null);
		c.moveToNext();
		long output = c.getLong(0);
		c.close();
		return output;
	}

	@Override
	public final SQLTableColumns databaseCreateTable()
	{
		return this.table_def;
	}

	/**
	 * @return Creates a cursor adaptor over the rows of this table, sorted by key.
	 */
	public final OrmDataSingleKeyTableCursorAdaptor databaseCursorAdaptor(
			Activity activity,
			int ui_layout_item,
			final ICursorAdapterView<OrmDataSingleKey> callback)
	{
		return databaseCursorAdaptor(activity, ui_layout_item, callback, null, null);
	}

	/**
	 * @return Creates a cursor adaptor over the rows of this table, sorted by the given columns
	 *         (by key when no sort columns are given).
	 */
	public final OrmDataSingleKeyTableCursorAdaptor databaseCursorAdaptor(
			Activity activity,
			int ui_layout_item,
			final ICursorAdapterView<OrmDataSingleKey> callback,
			String[] sort_asc,
			String[] sort_desc)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();

		// Key order is the default only when neither array is given; passing either array, even an
		// empty one, replaces it, so sort_asc = {} with sort_desc = null adds no sort column at
		// all.
		if (sort_asc == null && sort_desc == null)
		{
			sql_utils.sortAscending(FIELD_KEY);
		}

		// All ascending columns are passed to sql_utils before any descending column.
		if (sort_asc != null)
		{
			for (String sort : sort_asc)
			{
				sql_utils.sortAscending(sort);
			}
		}
		if (sort_desc != null)
		{
			for (String sort : sort_desc)
			{
				sql_utils.sortDescending(sort);
			}
		}

		// managedQuery hands the cursor to the activity to manage, so neither this method nor the
		// adaptor closes it.
		Cursor cursor = activity.managedQuery(databaseUri(activity), null, sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs(),
				sql_utils.getSqlSort());

		return new OrmDataSingleKeyTableCursorAdaptor(activity, ui_layout_item, cursor, callback, this);
	}

	@Override
	public final void databaseDelete(OrmDataSingleKey ormListSingleKey,
			Context context)
	{
		// Throws IllegalArgumentException before any provider call when the value has neither _id
		// nor key.
		validateArguments("Delete", ormListSingleKey._id, ormListSingleKey.key, context);

		// With _id set only _id is matched; otherwise every row holding this key is deleted,
		// because key is not declared unique in this table.
		ApiSQLUtils sql_utils = databaseQueryUtils(ormListSingleKey._id, ormListSingleKey.key);
		context.getContentResolver().delete(databaseUri(context), sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
		// Clearing _id makes a later databaseSave of the same value match by key, and insert when
		// no row has that key.
		ormListSingleKey._id = null;
	}

	/**
	 * Deletes with an ApiSQLUtils that has no condition or sort added.
	 */
	public final void databaseDeleteAll(Context context)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		context.getContentResolver().delete(databaseUri(context), sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
	}

	@Override
	public final void databaseDeleteAll(OrmDataSingleKey ormListSingleKey,
			Context context)
	{
		// A null selection asks the provider to delete from the whole table; the value argument
		// plays no part.
		context.getContentResolver().delete(databaseUri(context), null, null);
	}

	private OrmDataSingleKey databaseImplLoad(Context context, ApiSQLUtils sql_utils)
	{
		// Returns the first row the query yields, or null when nothing matches; the loop stops
		// once one row is converted, and the cursor is closed before returning.
		OrmDataSingleKey output = null;
		Cursor cursor = context.getContentResolver().query(databaseUri(context), null, sql_utils.getSqlWhere(),
				sql_utils.getSqlWhereArgs(), sql_utils.getSqlSort());

		while (cursor.moveToNext() && output == null)
		{
			output = databaseImplLoadRow(cursor);
		}

		cursor.close();
		return output;
	}

	private OrmDataSingleKey databaseImplLoadRow(Cursor cursor)
	{
		// Columns are looked up by name, so the provider's projection order does not matter;
		// attributes are read from the same cursor row.
		int index = cursor.getColumnIndex(FIELD_ID);
		long _id = cursor.getLong(index);

		index = cursor.getColumnIndex(FIELD_KEY);
		String key = cursor.getString(index);

		JSONDataStrictObject attributes = OrmAttributeColumn.readAttributeColumns(cursor, this.field_attributes);
		OrmDataSingleKey output = new OrmDataSingleKey(_id, key, attributes);
		return output;
	}

	@Override
	public final OrmDataSingleKey databaseLoad(OrmDataSingleKey ormListSingleKey,
			Context context)
	{
		// Returns a new value rather than filling the argument; when several rows share the key,
		// the sort set by databaseQueryUtils puts the lowest _id first.
		validateArguments("Load", ormListSingleKey._id, ormListSingleKey.key, context);
		ApiSQLUtils sql_utils = databaseQueryUtils(ormListSingleKey._id, ormListSingleKey.key);
		return databaseImplLoad(context, sql_utils);
	}

	@Override
	public OrmDataSingleKey databaseLoadNext(OrmDataSingleKey ormListSingleKeyType, Context context)
	{
		// Has no condition and sorts by ascending _id, so it returns the row with the lowest _id,
		// or null on an empty table, whatever value is passed.
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		sql_utils.sortAscending(FIELD_ID);

		return databaseImplLoad(context, sql_utils);
	}
	/**
	 * _id takes precedence and the key is then ignored: a value with _id 5 and key "a" matches row
	 * 5 even if that row stores another key.
	 */
	private ApiSQLUtils databaseQueryUtils(Long id, String key)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		sql_utils.sortAscending(FIELD_ID);

		if (id != null)
		{
			sql_utils.add(FIELD_ID, id);
		} else
		{
			sql_utils.add(FIELD_KEY, key);
		}
		return sql_utils;
	}

	@Override
	public final void databaseSave(OrmDataSingleKey ormSingleKeyType,
			Context context)
	{
		validateArguments("Save", ormSingleKeyType._id, ormSingleKeyType.key, context);

		// At first values holds only attribute columns, so an update never changes _id or key; 3
		// is only an initial capacity.
		ContentValues values = new ContentValues(3);
		OrmAttributeColumn.writeAttributeColumns(values, ormSingleKeyType.attributes, field_attributes);

		ApiSQLUtils sql_utils = databaseQueryUtils(ormSingleKeyType._id, ormSingleKeyType.key);
		// Updates by _id, or by key when _id is null; if _id is null and a row already has the
		// key, that row is updated and the value's _id stays null.
		int update_count = context.getContentResolver().update(databaseUri(context), values, sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());

		// Inserts only when the value has no _id and no row has its key; a value whose _id matched
		// no row is not inserted.
		if (update_count == 0 && ormSingleKeyType._id == null)
		{
			values.put(FIELD_KEY, ormSingleKeyType.key);

			Uri row_uri = context.getContentResolver().insert(databaseUri(context), values);
			// parseId reads the new row id from the last path segment of the Uri returned by
			// insert, so later calls on this value match by _id.
			ormSingleKeyType._id = ContentUris.parseId(row_uri);
		}
	}
	private void validateArguments(String method, Long primary_id, String key, Context context)
			throws IllegalArgumentException
	{
		if (primary_id == null && key == null)
		{
			String uri = String.valueOf(databaseUri(context));
			throw new IllegalArgumentException("Database " + method + " Error: NULL _id & key fields. Uri: " + uri);
		}
	}


	/**
	 * Shows each cursor row through callback.show and reports clicks through callback.click;
	 * onItemClick runs only once this adaptor is set as the AdapterView's item click listener.
	 */
	public final static class OrmDataSingleKeyTableCursorAdaptor extends ResourceCursorAdapter implements AdapterView.OnItemClickListener
	{
		private final ICursorAdapterView<OrmDataSingleKey> callback;
		private final OrmDataSingleKeyTable table;

		OrmDataSingleKeyTableCursorAdaptor(Context context,
				int ui_layout,
				Cursor cursor,
				ICursorAdapterView<OrmDataSingleKey> callback,
				OrmDataSingleKeyTable table)
		{
			super(context, ui_layout, cursor);
			this.callback = callback;
			this.table = table;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			// A failure while converting the row or inside show goes to callback.error instead of
			// propagating into the list's layout pass.
			try
			{
				OrmDataSingleKey data = this.table.databaseImplLoadRow(cursor);
				this.callback.show(data, view);
			} catch (Exception e)
			{
				this.callback.error(e);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				Cursor cursor = getCursor();
				// position is the adapter position, so moving the shared cursor there selects the
				// clicked row; the cursor is left at that row afterwards.
				cursor.moveToPosition(position);
				OrmDataSingleKey data = this.table.databaseImplLoadRow(cursor);
				this.callback.click(data);
			} catch (Exception e)
			{
				this.callback.error(e);
			}
		}
	}
}
