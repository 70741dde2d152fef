/*
 * Stores ordered lists in a content-provider table and maps each row to an OrmListSingleKey. A row
 * belongs to the list named by list_key, holds its position in list_index and carries attribute
 * columns. A row is matched by _id when the value has one, otherwise by list key together with
 * index. Only values without an _id are inserted, and the insert sets the new id on the value;
 * updates and deletes use the same match. databaseImplLoadRow converts the current cursor row both
 * for single loads and for the nested adaptor, which shows one list's rows through an
 * ICursorAdapterView callback.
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

public abstract class OrmListSingleKeyTable implements ApiSQLContentProvider<OrmListSingleKey>
{
	private final static String FIELD_ID = "_id";
	private final static String FIELD_LIST_INDEX = "list_index";
	private final static String FIELD_LIST_KEY = "list_key";

	private final OrmAttributeColumn[] field_attributes;
	private final SqlTableUtils table_utils;
	private final SQLTableColumns table_def;

	protected OrmListSingleKeyTable(String table_name, int key_length, OrmAttributeColumn[] field_attributes)
	{
		this.field_attributes = field_attributes;
		this.table_utils = new SqlTableUtils(table_name);

		this.table_utils.addUnique(FIELD_LIST_KEY);
		this.table_utils.addUnique(FIELD_LIST_INDEX);
		this.table_utils.addColumnId(FIELD_ID);
		this.table_utils.addColumnVarcharNotNull(FIELD_LIST_KEY, key_length);
		this.table_utils.addColumnIntegerNotNull(FIELD_LIST_INDEX);
		OrmAttributeColumn.addAttributeColumns(this.table_utils, field_attributes);
		this.table_def = this.table_utils.getSqlTable();
	}

	@Override
	public long databaseCount(Context context)
	{
		// Counts rows across every list, not just one list_key; COUNT(*) is read from the first
		// column of the first row.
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
	 * @return Creates a cursor adaptor over the rows of the given list, sorted by list index.
	 */
	public final OrmListSingleKeyTableCursorAdaptor databaseCursorAdaptor(
			Activity activity,
			String list_key,
			int ui_layout_item,
			final ICursorAdapterView<OrmListSingleKey> callback)
	{
		return databaseCursorAdaptor(activity, list_key, ui_layout_item, callback, null, null);
	}
	
	/**
	 * @return Creates a cursor adaptor over the rows of the given list, sorted by the given columns
	 *         (by list index when no sort columns are given).
	 */
	public final OrmListSingleKeyTableCursorAdaptor databaseCursorAdaptor(
			Activity activity,
			String list_key,
			int ui_layout_item,
			final ICursorAdapterView<OrmListSingleKey> callback,
			String[] sort_asc,
			String[] sort_desc)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		// Only rows of this list_key are shown; a key with no rows gives an empty cursor and an
		// empty adaptor.
		sql_utils.add(FIELD_LIST_KEY, list_key);

		// Index order is the default only when neither sort array is given; passing either array,
		// even an empty one, replaces it.
		if (sort_asc == null && sort_desc == null)
		{
			sql_utils.sortAscending(FIELD_LIST_INDEX);
		}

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

		// managedQuery hands the cursor to the activity to manage, so it is not closed here.
		Cursor cursor = activity.managedQuery(databaseUri(activity), null, sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs(),
				sql_utils.getSqlSort());

		return new OrmListSingleKeyTableCursorAdaptor(activity, ui_layout_item, cursor, callback, this);
	}

	@Override
	public final void databaseDelete(OrmListSingleKey ormListSingleKey, Context context)
	{
		// Throws before any provider call when _id is null and the key is null or the index is
		// negative.
		validateArguments("Delete", ormListSingleKey._id, ormListSingleKey.key, ormListSingleKey.index, context);

		// Deletes by _id, or by the key-and-index pair when _id is null.
		ApiSQLUtils sql_utils = databaseQueryUtils(ormListSingleKey._id, ormListSingleKey.key, ormListSingleKey.index);
		context.getContentResolver().delete(databaseUri(context), sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
		// With _id cleared, the next databaseSave of this same value inserts a new row.
		ormListSingleKey._id = null;
	}

	/**
	 * Adds no condition, unlike the overload that limits the delete to one list_key.
	 */
	public final void databaseDeleteAll(Context context)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		context.getContentResolver().delete(databaseUri(context), sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
	}

	public final void databaseDeleteAll(Context context, String list_key)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		sql_utils.add(FIELD_LIST_KEY, list_key);
		context.getContentResolver().delete(databaseUri(context), sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
	}
	
	@Override
	public void databaseDeleteAll(OrmListSingleKey ormListSingleKeyType, Context context)
	{
		// Removes the whole list the value belongs to, not only its row; the value's _id and index
		// are not consulted.
		databaseDeleteAll(context, ormListSingleKeyType.key);
	}

	private OrmListSingleKey databaseImplLoad(Context context, ApiSQLUtils sql_utils)
	{
		// The query's sort argument is null, so the first row is whichever the provider yields
		// first; null is returned when no row matches.
		OrmListSingleKey output = null;
		Cursor cursor = context.getContentResolver().query(databaseUri(context), null, sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs(),
				null);

		while (cursor.moveToNext() && output == null)
		{
			output = databaseImplLoadRow(cursor);
		}

		cursor.close();
		return output;
	}

	private OrmListSingleKey databaseImplLoadRow(Cursor cursor)
	{
		int index = cursor.getColumnIndex(FIELD_ID);
		long _id = cursor.getLong(index);

		index = cursor.getColumnIndex(FIELD_LIST_KEY);
		String key = cursor.getString(index);

		index = cursor.getColumnIndex(FIELD_LIST_INDEX);
		// list_index is read as an int to fill the int index field of OrmListSingleKey.
		int list_index = cursor.getInt(index);

		JSONDataStrictObject attributes = OrmAttributeColumn.readAttributeColumns(cursor, this.field_attributes);
		OrmListSingleKey output = new OrmListSingleKey(_id, key, list_index, attributes);
		return output;
	}

	@Override
	public final OrmListSingleKey databaseLoad(OrmListSingleKey ormListSingleKey, Context context)
	{
		validateArguments("Load", ormListSingleKey._id, ormListSingleKey.key, ormListSingleKey.index, context);
		ApiSQLUtils sql_utils = databaseQueryUtils(ormListSingleKey._id, ormListSingleKey.key, ormListSingleKey.index);
		return databaseImplLoad(context, sql_utils);
	}

	@Override
	public final OrmListSingleKey databaseLoadNext(OrmListSingleKey ormListSingleKeyType, Context context)
	{
		// Only the argument's key is used, so this returns a row of that list, or null when the
		// list is empty.
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		sql_utils.sortAscending(FIELD_LIST_INDEX);
		sql_utils.add(FIELD_LIST_KEY, ormListSingleKeyType.key);
		
		return databaseImplLoad(context, sql_utils);
	}
	
	/**
	 * With an _id, key and index are ignored; without one, both conditions are added so the pair
	 * identifies the row.
	 */
	private ApiSQLUtils databaseQueryUtils(Long id, String key, int index)
	{
		ApiSQLUtils sql_utils = new ApiSQLUtils();
		sql_utils.sortAscending(FIELD_LIST_INDEX);
		
		if (id != null)
		{
			sql_utils.add(FIELD_ID, id);
		} 
		else
		{
			sql_utils.add(FIELD_LIST_KEY, key);
			sql_utils.add(FIELD_LIST_INDEX, index);
		}
		return sql_utils;
	}

	@Override
	public final void databaseSave(OrmListSingleKey ormListSingleKeyType, Context context)
	{
		validateArguments("Save", ormListSingleKeyType._id, ormListSingleKeyType.key, ormListSingleKeyType.index, context);

		// For an update, values holds only attributes, so an update never moves a row to another
		// list or index; 3 is only an initial capacity.
		ContentValues values = new ContentValues(3);
		OrmAttributeColumn.writeAttributeColumns(values, ormListSingleKeyType.attributes, field_attributes);

		Uri uri = databaseUri(context);

		// The choice between insert and update rests on _id alone: unlike the single-key table, no
		// update by key is tried, so a value without _id whose key and index already exist is sent
		// as an insert.
		if (ormListSingleKeyType._id == null)
		{
			values.put(FIELD_LIST_KEY, ormListSingleKeyType.key);
			values.put(FIELD_LIST_INDEX, ormListSingleKeyType.index);
			
			Uri row_uri = context.getContentResolver().insert(uri, values);
			// parseId takes the new row id from the returned Uri, so later saves of this value
			// update that row.
			ormListSingleKeyType._id = ContentUris.parseId(row_uri);
		} 
		else
		{
			ApiSQLUtils sql_utils = databaseQueryUtils(ormListSingleKeyType._id, ormListSingleKeyType.key, ormListSingleKeyType.index);
			// Matches by _id alone, since databaseQueryUtils ignores key and index when _id is
			// set; if no row matches, nothing is reported back.
			context.getContentResolver().update(uri, values, sql_utils.getSqlWhere(), sql_utils.getSqlWhereArgs());
		}
	}
	
	private void validateArguments(String method, Long _id, String key, int index, Context context)
			throws IllegalArgumentException
	{
		// Index 0 is accepted, and a negative index is refused only when there is no _id; for
		// example _id 7 with index -1 passes.
		if (_id == null && (key == null || index < 0)) 
		{
			String uri = String.valueOf(databaseUri(context));
			throw new IllegalArgumentException("Database " + method + " Error: NULL _id & key fields. Uri: "+uri);
		}
	}

	/**
	 * Shows each row of one list through callback.show and reports clicks through callback.click;
	 * onItemClick runs only once this adaptor is registered as the item click listener.
	 */
	public final static class OrmListSingleKeyTableCursorAdaptor extends ResourceCursorAdapter implements AdapterView.OnItemClickListener
	{
		private final ICursorAdapterView<OrmListSingleKey> callback;
		private final OrmListSingleKeyTable table;

		OrmListSingleKeyTableCursorAdaptor(Context context, int ui_layout, Cursor cursor,
				ICursorAdapterView<OrmListSingleKey> callback, OrmListSingleKeyTable table)
		{
			super(context, ui_layout, cursor);
			this.callback = callback;
			this.table = table;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			try
			{
				OrmListSingleKey data = this.table.databaseImplLoadRow(cursor);
				this.callback.show(data, view);
			} 
			catch (Exception e)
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
				// Moves the adaptor's own cursor to the clicked adapter position before reading,
				// and leaves it there.
				cursor.moveToPosition(position);
				OrmListSingleKey data = this.table.databaseImplLoadRow(cursor);
				this.callback.click(data);
			} 
			catch (Exception e)
			{
				this.callback.error(e);
			}
		}
	}
}
