/*
 * Adds a table definition and a content Uri to the value operations for type T.
 */
package com.elmetia.database_orm;

import android.content.Context;
import android.net.Uri;

public interface ApiSQLContentProvider<T> extends OrmValueOperations<T> {

	SQLTableColumns databaseCreateTable();

	Uri databaseUri(Context context);
}
