/*
 * Keeps one row per phone number with its last search time and search count in an SQLite table,
 * and serves it through the content-provider insert, query, update and delete calls. The Uri path
 * picks the target: no segment means the whole table and one segment is a row id, and any longer
 * path is rejected. Builder is the client side. It builds the authority Uri once and loads or
 * saves a row by phone number through the ContentResolver. Fields is the open helper that creates
 * the schema and holds the column names. Every successful write notifies observers of the Uri it
 * touched.
 */
package com.cydenix.lib.api.v1_0;

import android.app.ContentProviderExt;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.TableUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;

import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericSynchronized;

@SuppressWarnings("hiding")
public final class SearchModelContentProvider extends ContentProviderExt {

	/**
	 * Table name used by every CRUD call and by the schema statements in Fields.
	 */
	private final static String TABLE = "searches";
	/**
	 * Item mime type built from the class name, giving
	 * "vnd.android.cursor.item/vnd.SearchModelContentProvider"; TYPE_LIST differs only in the dir
	 * base type.
	 */
	private final static String TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + SearchModelContentProvider.class.getSimpleName();
	private final static String TYPE_LIST = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + SearchModelContentProvider.class.getSimpleName();
	/**
	 * Assigned in onCreate, which the platform runs before it routes any CRUD call here.
	 */
	private SQLiteOpenHelper database_helper;

	/********************************************************************************/
	/* Provider methods to perform basic CRUD functions								*/
	/********************************************************************************/

	/**
	 * Delete all items matched by Uri
	 */
	@Override
	public synchronized int delete(Uri uri, String where, String[] whereArgs) {

		try {
			// The path segments are copied into a LinkedList so that removeFirst can hand over the
			// row id.
			final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
			// With no segment the caller's where clause alone selects the rows, so a null where
			// empties the table; one segment restricts the delete to that row id.
			if (segments.size() > 1) {
				throw new IllegalArgumentException("Invalid Uri contains too many values: " + uri.toString());
			} else if (!segments.isEmpty()) {
				where = (where == null ? "" : where + " AND ") + Fields._ID + " = ?";

				// The id is always the last argument because its placeholder is appended last; for
				// example where "a = ?" with ["x"] on a Uri ending in 7 becomes "a = ? AND _id =
				// ?" with ["x", "7"].
				if (whereArgs == null) {
					whereArgs = new String[] { segments.removeFirst() };
				} else {
					final String[] original_args = whereArgs;
					whereArgs = new String[original_args.length + 1];
					for (int i = 0; i < original_args.length; ++i) {
						whereArgs[i] = original_args[i];
					}
					whereArgs[original_args.length] = segments.removeFirst();
				}
			}

			final SQLiteDatabase sql_database = database_helper.getWritableDatabase();
			final int rows_affected = sql_database.delete(SearchModelContentProvider.TABLE, where, whereArgs);

			// Observers are notified with the request Uri even when no row matched.
			onNotifyChange(uri);
			return rows_affected;
		}

		catch (SQLiteException e) {
			iLogException(e);
			throw e;
		}

		catch (Exception e) {
			// Non-SQLite failures, such as the IllegalArgumentException for a bad Uri, reach the
			// caller as an SQLiteException that keeps only the message.
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Get the content resolver for this provider.
	 */
	private ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	/**
	 * Get the prefix of the SQLite database name.
	 */
	protected final String getSqlDatabaseNamePrefix() {
		// The class is final, so the prefix is always "SearchModelContentProvider" and onCreate
		// opens "SearchModelContentProvider.db".
		return this.getClass().getSimpleName();
	}

	/**
	 * Get the database version for the SQLite table.
	 */
	protected final int getSqlDatabaseVersion() {
		// Any change to this value makes the open helper call Fields.onUpgrade, which drops and
		// recreates the table, so the stored rows are lost.
		return 20110929;
	}

	/**
	 * Determine the mime type for entries returned by a given Uri.
	 */
	@Override
	public synchronized String getType(Uri uri) {
		final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
		// Any non-empty path is reported as a single item, even one with more than one segment.
		return segments.isEmpty() ? TYPE_LIST : TYPE_ITEM;
	}

	/**
	 * Insert a new record into the SearchModel database.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		try {
			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
			// New rows may only be posted to the table Uri, because the row id comes from the
			// database.
			if (!segments.isEmpty()) {
				throw new IllegalArgumentException("Invalid Uri contains too many values: " + uri.toString());
			}

			final SQLiteDatabase sql_database = database_helper.getWritableDatabase();
			// insertOrThrow raises an SQLiteException when a constraint fails, for example when
			// the phone number is already stored.
			final long row_id = sql_database.insertOrThrow(TABLE, null, values);
			final Uri inserted_uri = ContentUris.withAppendedId(uri, row_id);

			onNotifyChange(inserted_uri);
			return inserted_uri;
		}

		catch (SQLiteException e) {
			iLogException(e);
			// On that failure the insert is retried as a replace, so posting an existing phone
			// number overwrites its row under a new id instead of failing.
			return replace(uri, values);
		}

		catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Setup the class and connect to the database. Used by Android. Don't call this method.
	 */
	@Override
	public synchronized boolean onCreate() {

		// --------------------------------------------------------------------------------
		// open the data base.
		// --------------------------------------------------------------------------------
		final String database_name = this.getSqlDatabaseNamePrefix().concat(".db");
		// Building the helper does not open the file; the getWritableDatabase call below does, and
		// that call runs Fields.onCreate or onUpgrade when needed.
		database_helper = new Fields(this.getContext(), database_name, this.getSqlDatabaseVersion());

		// --------------------------------------------------------------------------------
		// transfer results to the caller
		// --------------------------------------------------------------------------------
		return database_helper.getWritableDatabase() != null;
	}

	/**
	 * Notify observers that the record has been updated.
	 */
	private synchronized void onNotifyChange(final Uri uri) {
		// A null observer means every registered observer is told, including ones on cursors from
		// query.
		getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Query the entire database, indicated by the Uri, for all records satisfying the selection criteria and return them (or a subset of them) to the caller.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String orderBy) {

		try {
			// --------------------------------------------------------------------------------
			// parse the uri request
			// --------------------------------------------------------------------------------

			final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
			// At most one segment, the row id, is accepted; it is folded into the where clause
			// below in the same way as in delete.
			if (segments.size() > 1) {
				throw new IllegalArgumentException("Invalid Uri contains too many values: " + uri.toString());
			}

			// --------------------------------------------------------------------------------
			// parse the uri request
			// --------------------------------------------------------------------------------
			if (!segments.isEmpty()) {
				where = (where != null ? where + " AND " : "") + Fields._ID + " = ?";

				if (whereArgs == null) {
					// Without caller arguments the row id becomes the only argument; for example a
					// Uri ending in 12 queries "_id = ?" with ["12"].
					whereArgs = new String[1];
					whereArgs[0] = segments.removeFirst();
				} else {
					final String[] original_args = whereArgs;
					whereArgs = new String[original_args.length + 1];
					for (int i = 0; i < original_args.length; ++i) {
						whereArgs[i] = original_args[i];
					}
					whereArgs[original_args.length] = segments.removeFirst();
				}
			}

			// --------------------------------------------------------------------------------
			// run the query
			// --------------------------------------------------------------------------------
			final SQLiteDatabase sql_database = database_helper.getReadableDatabase();
			// defaultIfEmpty turns a null or empty orderBy into "last_searched desc", so the
			// newest searches come first by default.
			final Cursor cursor = sql_database.query(TABLE, projection, where, whereArgs, null, null, StringUtils.defaultIfEmpty(orderBy, Fields.TIME.concat(" desc")));
			// The cursor watches the request Uri, so a notifyChange on that Uri or on one beneath
			// it, as sent by the write methods, marks it for reload.
			cursor.setNotificationUri(getContentResolver(), uri);

			return cursor;
		}

		catch (SQLiteException e) {
			iLogException(e);
			throw e;
		}

		catch (Exception e) {
			iLogException(e);
			// Unlike the other methods, this one keeps the exception's toString, so the message
			// includes the original exception's class name.
			throw new SQLiteException(e.toString());
		}
	}

	/**
	 * Delete and insert/replace a record with current values.
	 */
	public Uri replace(final Uri uri, final ContentValues values) {
		// This method is not synchronized itself; when insert calls it, it runs under insert's
		// lock on the same thread.
		try {

			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			if (values.get(Fields._ID) != null) {
				// Without an _id the REPLACE conflict is decided by the unique phone number, so
				// the old row for that number is removed and a new row with a new id is inserted.
				values.remove(Fields._ID);
			}

			final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
			// At most one segment is accepted, and its value is not used by the statement.
			if (segments.size() > 1) {
				throw new IllegalArgumentException("Invalid Uri contains too many values: " + uri.toString());
			}

			final SQLiteDatabase sql_database = database_helper.getWritableDatabase();
			// replaceOrThrow inserts with conflict resolution REPLACE and throws instead of
			// returning -1 on failure.
			final long row_id = sql_database.replaceOrThrow(TABLE, null, values);
			// The new id is appended after any existing segment of the Uri.
			final Uri inserted_uri = ContentUris.withAppendedId(uri, row_id);

			onNotifyChange(inserted_uri);
			return inserted_uri;
		}

		catch (SQLiteException e) {
			iLogException(e);
			throw e;
		}

		catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Update information for a specific record
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

		try {
			final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
			// An update needs exactly one segment, the row id; the where and whereArgs arguments
			// are ignored.
			if (segments.isEmpty()) {
				throw new IllegalArgumentException("Invalid Uri contains too few values: " + uri.toString());
			} else if (segments.size() > 1) {
				throw new IllegalArgumentException("Invalid Uri contains too many values: " + uri.toString());
			}

			final SQLiteDatabase sql_database = database_helper.getWritableDatabase();
			final int rows_affected = sql_database.update(TABLE, values, Fields._ID + " = ?", new String[] { segments.removeFirst() });

			// Observers get the item Uri, which also wakes cursors registered on the table Uri.
			onNotifyChange(uri);
			return rows_affected;
		}

		catch (SQLiteException e) {
			iLogException(e);
			throw e;
		}

		catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/********************************************************************************/
	/* Builder Class																*/
	/********************************************************************************/

	static final class Builder {

		/**
		 * The value is static, so every Builder in the process shares the Uri set by the first
		 * constructor.
		 */
		private static final MutableObjectGenericSynchronized<Uri> baseUri = new MutableObjectGenericSynchronized<Uri>();
		private final Context context;
		private Long id = null;

		public Builder(final Context context) {
			this.context = context;
			if (!baseUri.hasValue()) {
				final AndroidDeviceInfo deviceinfo = AndroidDeviceInfo.getInstance(context);
				final String package_name = deviceinfo.getAppPackage();
				final Uri authority_uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(package_name + "." + SearchModelContentProvider.class.getSimpleName()).build();
				baseUri.setValue(authority_uri);
			}
		}

		public void delete() {
			if (id == null) {
				// With no id, the delete targets the table Uri with no selection and removes every
				// row.
				context.getContentResolver().delete(baseUri.getValue(), null, null);
			} else {
				// The id goes into the selection rather than the Uri path, and the provider
				// accepts both forms.
				context.getContentResolver().delete(baseUri.getValue(), Fields._ID + " = ?", new String[] { id.toString() });
			}
			// After a delete the builder no longer points at a row, so a later save inserts.
			id = null;
		}

		/** Load the row id from the database if any */
		public Long load(final PhoneNumber phoneNumber) {
			final ContentResolver resolver = context.getContentResolver();
			final Cursor cursor = resolver.query(baseUri.getValue(), Fields.PROJECTION_ID, Fields.PHONE_NUMBER_FILTER, new String[] { phoneNumber.toString() }, null);
			// The phone number is matched on its toString form, the same form that save stores.
			id = cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
			cursor.close();
			return id;
		}

		/** Load the row id and other information from the database if any */
		public Long load(final PhoneNumber phoneNumber, final MutableObjectGeneric<Date> proxyTime, final MutableObjectGeneric<Long> proxyCount) {
			final ContentResolver resolver = context.getContentResolver();
			final Cursor cursor = resolver.query(baseUri.getValue(), Fields.PROJECTION_ID_TIME_COUNT, Fields.PHONE_NUMBER_FILTER, new String[] { phoneNumber.toString() }, null);
			if (cursor.moveToFirst()) {
				// When no row matches, the id and both holders keep their previous values.
				id = cursor.getLong(0);
				proxyTime.setValue(new Date(cursor.getLong(1)));
				proxyCount.setValue(Long.valueOf(cursor.getLong(2)));
			}
			cursor.close();
			return id;
		}

		/** Update or insert the row */
		public long save(final PhoneNumber phoneNumber, final long when, final long count) {
			long row_id;

			// setup the update values.
			final ContentValues values = new ContentValues(3);
			// The ContentValues hold only time and count for an update; the phone number is added
			// only on insert.
			values.put(Fields.TIME, Long.valueOf(when));
			values.put(Fields.COUNT, Long.valueOf(count));

			// attempt to find the record if it exist.
			if (id == null) {
				// An id that is missing is looked up by phone number first, so saving an already
				// stored number updates its row instead of inserting.
				id = this.load(phoneNumber);
			}

			// toUri includes the row id once one is known, which is the single segment that the
			// provider's update requires.
			final Uri uri = toUri();
			if (id == null) {
				values.put(Fields.PHONE_NUMBER, phoneNumber.toString());
				final ContentResolver resolver = context.getContentResolver();
				final Uri inserted_uri = resolver.insert(uri, values);
				// The new row id is the last segment of the Uri that insert returns.
				row_id = ContentUris.parseId(inserted_uri);
				id = Long.valueOf(row_id);
			} else {
				final ContentResolver resolver = context.getContentResolver();
				resolver.update(uri, values, null, null);
				// The returned id is the known one, whether or not the update matched a row.
				row_id = id.longValue();
			}
			return row_id;
		}

		public Builder setSqlId(final long id) {
			this.id = id;
			return this;
		}

		public Uri toUri() {
			final Uri uri = baseUri.getValue();
			return id == null ? uri : ContentUris.withAppendedId(uri, id.longValue());
		}
	}

	/********************************************************************************/
	/* Helper for the SQLite Database												*/
	/********************************************************************************/

	static final class Fields extends SQLiteOpenHelper implements BaseColumns {

		public static final String COUNT = "search_counter";
		public static final String PHONE_NUMBER = "phone_number";
		/**
		 * Selection matching one phone number, with its value passed as a bound argument.
		 */
		public static final String PHONE_NUMBER_FILTER = PHONE_NUMBER + " = ?";
		public static final String TIME = "last_searched";

		public static final String[] PROJECTION_ID = { Fields._ID };
		public static final String[] PROJECTION_ID_TIME_COUNT = { Fields._ID, Fields.TIME, Fields.COUNT };
		public static final String[] PROJECTION_ID_PHONE_TIME_COUNT = { Fields._ID, Fields.PHONE_NUMBER, Fields.TIME, Fields.COUNT };

		Fields(final Context context, final String name, final int version) {
			super(context, name, null, version);
			return;
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {

			// --------------------------------------------------------------------------------
			// create the table
			// --------------------------------------------------------------------------------

			final TableUtils utils = new TableUtils(TABLE);
			utils.addColumnId(Fields._ID);
			// Phone numbers are stored as text of up to 20 characters and may not be null.
			utils.addColumnVarcharNotNull(Fields.PHONE_NUMBER, 20);

			utils.addColumnLongNotNull(Fields.TIME);
			utils.addColumnLongNotNull(Fields.COUNT);

			// The unique constraint is what makes an insert of a known number fail, which sends
			// the provider's insert into replace.
			utils.addUnique(Fields.PHONE_NUMBER);
			db.execSQL(utils.getSqlCreateStatement());

			// Index names follow "searches_<column>_index"; onUpgrade drops them under the same
			// names.
			db.execSQL("CREATE INDEX " + TABLE + "_" + Fields.PHONE_NUMBER + "_index ON " + TABLE + "(" + Fields.PHONE_NUMBER + ")");
			db.execSQL("CREATE INDEX " + TABLE + "_" + Fields.TIME + "_index ON " + TABLE + "(" + Fields.TIME + ")");
			db.execSQL("CREATE INDEX " + TABLE + "_" + Fields.COUNT + "_index ON " + TABLE + "(" + Fields.COUNT + ")");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// only create or upgrade the table if the version has changed.
			if (oldVersion != newVersion) {
				try {
					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + Fields.PHONE_NUMBER + "_index");
				} catch (final SQLiteException e) {
				}
				try {
					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + Fields.TIME + "_index");
				} catch (final SQLiteException e) {
				}
				try {
					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + Fields.COUNT + "_index");
				} catch (final SQLiteException e) {
				}
				try {
					db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				} catch (final SQLiteException e) {
				}

				// After the drops the schema is rebuilt from scratch, so rows stored under the old
				// version are not kept.
				this.onCreate(db);
			}
		}
	}
}
