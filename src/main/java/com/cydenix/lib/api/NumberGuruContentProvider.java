/*
 * Defines the SQL content provider with two tables, caller ID and search history. getTables
 * returns the created column definitions of the shared static table objects, and the provider also
 * supplies the database name prefix and version.
 */
package com.cydenix.lib.api;

import com.elmetia.database_orm.SQLTableColumns;
import com.elmetia.database_orm.SQLTableContentProvider;
import com.cydenix.lib.api.v0_1.PhoneCallerIdSqlTable;
import com.cydenix.lib.api.v0_1.PhoneSearchHistorySqlTable;

public final class NumberGuruContentProvider extends SQLTableContentProvider {
	/**
	 * Static, so every provider instance and any other class using these constants work with the
	 * same table objects.
	 */
	public static final PhoneCallerIdSqlTable CALLER_ID = new PhoneCallerIdSqlTable();
	public static final PhoneSearchHistorySqlTable SEARCH_HISTORY = new PhoneSearchHistorySqlTable();
	public static final int PHONE_NUMBER_LENGTH = 128;

	@Override
	protected String getSqlDatabaseNamePrefix() {
		return "cydenix";
	}

	@Override
	protected int getSqlDatabaseVersion() {
		return 20110818;
	}

	@Override
	public SQLTableColumns[] getTables() {
		return new SQLTableColumns[] {
				CALLER_ID.databaseCreateTable(),
				SEARCH_HISTORY.databaseCreateTable()
		};
	}
}
