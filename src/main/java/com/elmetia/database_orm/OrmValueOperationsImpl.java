/*
 * Lets callers that use their own value type work with a table that handles ORM values. Each call
 * converts the caller's value with the converter, runs the table operation, and converts any
 * result back. Ids are carried back by hand: save copies the table's _id onto the caller's value
 * through setId, and delete and delete-all clear it.
 */
package com.elmetia.database_orm;

import android.content.Context;

/**
 * A specific implementation for how to convert OrmDataType to / from the user's required format.
 */
public final class OrmValueOperationsImpl<ORM_V extends OrmData, OUTPUT_V extends OrmValueConverter.IOrmValue> implements OrmValueOperations<OUTPUT_V>
{
	private final OrmValueConverter<ORM_V, OUTPUT_V> converter;
	private final OrmValueOperations<ORM_V> table;
	private final Class<OUTPUT_V> output_class;

	public OrmValueOperationsImpl(OrmValueOperations<ORM_V> ormTable, OrmValueConverter<ORM_V, OUTPUT_V> converter, Class<OUTPUT_V> outputClass)
	{
		this.table = ormTable;
		this.converter = converter;
		this.output_class = outputClass;
	}


	@Override
	public long databaseCount(Context context)
	{
		return table.databaseCount(context);
	}
	
	@Override
	public void databaseDelete(OUTPUT_V value, Context context)
	{
		ORM_V orm_data_delete = converter.toOrmData(value);
		// Delete, load and save stop with a RuntimeException when conversion yields null;
		// delete-all and load-next pass the result to the table unchecked.
		if (orm_data_delete == null) throw new RuntimeException("Failed to serialize OUTPUT_VALUE to ORM_VALUE");
		
		table.databaseDelete(orm_data_delete, context);
		value.setId(null);
	}

	@Override
	public void databaseDeleteAll(OUTPUT_V value, Context context)
	{
		ORM_V orm_data = converter.toOrmData(value);
		table.databaseDeleteAll(orm_data, context);
		
		// This is the only method here that checks value for null, and the check covers only
		// clearing the id.
		if (value != null) value.setId(null);
	}

	@Override
	public OUTPUT_V databaseLoad(OUTPUT_V value, Context context)
	{
		ORM_V orm_data_load = converter.toOrmData(value);
		if (orm_data_load == null) throw new RuntimeException("Failed to serialize OUTPUT_VALUE to ORM_VALUE");
		// The table returns null when no row matches, and that null goes to fromOrmData as it is.
		orm_data_load = table.databaseLoad(orm_data_load, context);
		OUTPUT_V output = converter.fromOrmData(orm_data_load);
		
		return output;
	}

	@Override
	public OUTPUT_V databaseLoadNext(OUTPUT_V value, Context context)
	{
		// The value is converted to ORM form so the table can locate the next row.
		ORM_V orm_data = table.databaseLoadNext(converter.toOrmData(value), context);
		OUTPUT_V output = converter.fromOrmData(orm_data);
		
		return output;
	}

	@Override
	public void databaseSave(OUTPUT_V value, Context context)
	{
		ORM_V orm_data_save = converter.toOrmData(value);
		if (orm_data_save == null) throw new RuntimeException("Failed to serialize OUTPUT_VALUE to ORM_VALUE");
		table.databaseSave(orm_data_save, context);
		// The table sets _id when it inserts, so copying it back gives the caller the new row id
		// for later loads and deletes.
		value.setId(orm_data_save._id);
	}
}
