/*
 * Serves insert, query, update, delete and type lookups for a set of tables kept in one SQLite
 * database file. onCreate must run first: it builds the matcher from getTables, deletes older
 * versioned files that share the prefix, and opens the helper, so matcher and database_helper stay
 * null until then. Every operation resolves its URI to a table through the matcher and runs the
 * matching SQLiteDatabase call on that table's name. Writes then notify observers of the changed
 * URI. A constraint failure on insert falls back to replace, which overwrites the conflicting row.
 */
package com.elmetia.database_orm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Transparently extends the Android ContentProvider to create a simple wrapper
 * for a SQLite database.
 */
public abstract class SqlContentProvider extends ContentProvider {

	/**
	 * Built in onCreate from the versioned file name; every operation below reads it.
	 */
	private SQLiteOpenHelper database_helper;
	private SQLTableColumnsMatcher matcher;

	/**
	 * Hook for logging failed DB operations; currently does nothing.
	 *
	 * @param uri
	 * @param method
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @param e
	 */
	private void logError(Uri uri, String method, ContentValues values,
			String selection, String[] selectionArgs,
			Exception e) {
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLTableColumns match_table = matcher.match(uri);
		// The request URI is notified even when no row was deleted.
		final int count = database_helper.getWritableDatabase().delete(match_table.SQL_TABLE, selection, selectionArgs);
		onNotifyChange(uri);
		return count;
	}

	@Override
	public synchronized String getType(Uri uri) {
		final SQLTableColumns match_table = matcher.match(uri);
		// The MIME type comes from the matched table, not from the URI's path.
		return match_table.getUriType(getContext());
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Null values are rejected before the URI is matched, so a call with both a bad URI and
		// null values reports the values error.
		if (values == null) {
			throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
		}
		final SQLTableColumns match_table = matcher.match(uri);
		try {
			final SQLiteDatabase db = database_helper.getWritableDatabase();
			final long row_id = db.insertOrThrow(match_table.SQL_TABLE, null, values);
			// The result is the table's content URI with the new row id appended; for example, row
			// id 42 adds /42.
			final Uri inserted_uri = ContentUris.withAppendedId(match_table.getUriContent(getContext(), getClass()), row_id);
			onNotifyChange(inserted_uri);
			return inserted_uri;
		} catch (SQLiteConstraintException e) {
			this.logError(uri, "insert", values, null, null, e);
			// On a constraint conflict the same values are written again through replace; if
			// replace also fails, its exception reaches the caller.
			return this.replace(uri, values);
		}
	}

	@Override
	public synchronized boolean onCreate() {
		this.matcher = new SQLTableColumnsMatcher(getContext(), this.getClass());
		for (SQLTableColumns table : getTables()) {
			matcher.add(table);
		}
		final String prefix = getSqlDatabaseNamePrefix();
		final int version = getSqlDatabaseVersion();
		// For prefix "app" and version 3 the file is "app.3.db"; each version has its own file, so
		// raising the version opens a newly created database instead of upgrading one in place.
		final String name = prefix + "." + version + ".db";
		final String[] databases = getContext().databaseList();
		// delete databases of other versions with the same prefix
		for (String database : databases) {
			// Any other database named as the prefix, a dot, a version number and ".db", ignoring
			// case, is deleted, so "app.2.db" goes but "apples.db" stays.
			if (!database.equalsIgnoreCase(name)) {
				// The length check keeps the later substring(prefix.length()) within bounds for
				// names shorter than the prefix.
				if (database.length() >= prefix.length()) {
					final String sub_name = database.substring(0, Math.min(database.length(), prefix.length()));
					if (sub_name.equalsIgnoreCase(prefix)) {
						// The remainder must be a dot, digits and ".db" in any case; for example,
						// "app.10.DB" matches, while "app.db" does not.
						if (database.substring(prefix.length()).matches("(?i)\\.\\d+\\.db")) {
							getContext().deleteDatabase(database);
						}
					}
				}
			}
		}
		database_helper = matcher.getSqLiteOpenHelper(getContext(), name, version);
		// Opening the writable database here makes the helper create the tables when the provider
		// starts; the method reports success when a database is returned.
		return database_helper.getWritableDatabase() != null;
	}

	private synchronized void onNotifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
	}

	protected abstract String getSqlDatabaseNamePrefix();

	protected abstract int getSqlDatabaseVersion();

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		final SQLTableColumns match_table = matcher.match(uri);
		final SQLiteDatabase db = database_helper.getReadableDatabase();
		final String table = match_table.SQL_TABLE;
		final String groupBy = null;
		final String having = null;
		final Cursor cursor = db.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder);
		// Registering the request URI lets the cursor receive the change notices the write methods
		// post.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	public abstract SQLTableColumns[] getTables();

	/**
	 * Unlike insert, a constraint failure here is passed on to the caller after the logError hook.
	 */
	public Uri replace(Uri uri, ContentValues values) {
		if (values == null) {
			throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
		}
		final SQLTableColumns match_table = matcher.match(uri);
		try {
			final SQLiteDatabase db = database_helper.getWritableDatabase();
			// replaceOrThrow deletes any row that conflicts on a unique key and then inserts, so
			// the returned id belongs to the newly written row.
			final long row_id = db.replaceOrThrow(match_table.SQL_TABLE, null, values);
			final Uri inserted_uri = ContentUris.withAppendedId(match_table.getUriContent(getContext(), getClass()), row_id);
			onNotifyChange(inserted_uri);
			return inserted_uri;
		} catch (SQLiteConstraintException e) {
			this.logError(uri, "replace", values, null, null, e);
			throw e;
		}
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		final SQLTableColumns match_table = matcher.match(uri);
		try {
			final int count = database_helper.getWritableDatabase().update(match_table.SQL_TABLE, values, selection, selectionArgs);
			onNotifyChange(uri);
			return count;
		} catch (SQLiteConstraintException e) {
			this.logError(uri, "update", values, selection, selectionArgs, e);
			throw e;
		} catch (Exception e) {
			this.logError(uri, "update", values, selection, selectionArgs, e);
			// Any other failure is rethrown as an SQLiteException that carries only the original's
			// toString, not the original as its cause.
			throw new SQLiteException(e.toString());
		}
	}

}
