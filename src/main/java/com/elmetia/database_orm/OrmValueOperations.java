/*
 * Declares the count, load, load-next, save, delete and delete-all operations that tables and
 * OrmValueOperationsImpl implement for one value type.
 */
package com.elmetia.database_orm;

import android.content.Context;

/** Database operations on values of type T. */
public interface OrmValueOperations<T>
{
	long databaseCount(Context context);
	void databaseDelete(T value, Context context);
	void databaseDeleteAll(T value, Context context);
	T databaseLoad(T value, Context context);
	T databaseLoadNext(T value, Context context);
	void databaseSave(T value, Context context);
}
