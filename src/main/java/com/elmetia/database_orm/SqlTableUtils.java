/*
 * Turns a TableUtils table name and create statement into an SQLTableColumns, with null as the
 * third argument, so it can be registered with the matcher.
 */
package com.elmetia.database_orm;

import android.database.TableUtils;

public final class SqlTableUtils extends TableUtils {

	public SqlTableUtils(String table_name) {
		super(table_name);
	}
	
	public SQLTableColumns getSqlTable() {
		return new SQLTableColumns(this.getSqlTableName(), this.getSqlCreate(), null);
	}

}
