/*
 * Registers table definitions so that content URIs map to tables and the same tables can be
 * created or rebuilt in one SQLite database. add appends a table to uriList, gives it a code equal
 * to the new list size, stores that code in uriIndexed and registers the table name as a path
 * under the provider's authority. match turns a URI back into its table through that code. The
 * helper from getSqLiteOpenHelper walks uriList to create tables in registration order and to
 * upgrade them in reverse.
 */
package com.elmetia.database_orm;

import android.content.ContentProvider;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.utils.AndroidDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class SQLTableColumnsMatcher {
	
	private final HashMap<Integer, SQLTableColumns> uriIndexed = new HashMap<Integer, SQLTableColumns>();
	private final ArrayList<SQLTableColumns> uriList = new ArrayList<SQLTableColumns>();
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String authority;
	
	public SQLTableColumnsMatcher(Context context, Class<? extends ContentProvider> contentProviderClass) {
		this.authority = SQLTableColumns.getUriAuthority(context, contentProviderClass);
	}
	
	public void add(SQLTableColumns table) {
		uriList.add(table);
		// The code is the list size after appending, so the first table gets 1 and the second 2;
		// codes therefore never equal UriMatcher.NO_MATCH, which is -1.
		final Integer index = new Integer(uriList.size());
		uriIndexed.put(index, table);
		uriMatcher.addURI(this.authority, table.SQL_TABLE, index);
	}
	
	public SQLiteOpenHelper getSqLiteOpenHelper(final Context context, final String db_name, final int db_version) {
		return new SQLiteOpenHelper(context, db_name, null, db_version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				AndroidDeviceInfo.getInstance(context);
				for (final SQLTableColumns table : uriList) {
					table.onCreate(db);
				}
			}
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				AndroidDeviceInfo.getInstance(context);
				if(oldVersion != newVersion) {
					// drop in reverse order of creation, then rebuild
					final ArrayList<SQLTableColumns> reverse = new ArrayList<SQLTableColumns>(uriList);
					Collections.reverse(reverse);
					for (final SQLTableColumns table : reverse) {
						table.onUpgrade(db, oldVersion, newVersion);
					}
					// Recreation runs only after every table's onUpgrade, and it goes through
					// onCreate, so tables come back in registration order.
					onCreate(db);
				}
			}
		};
	}
	
	public SQLTableColumns match(final Uri uri) {
		final Integer match_index = new Integer(uriMatcher.match(uri));
		if(match_index.intValue() == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		final SQLTableColumns match_table = uriIndexed.get(match_index);
		// A code the matcher returns but the map lacks is reported the same way as an unknown URI.
		if(match_table == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return match_table;
	}
	
}
