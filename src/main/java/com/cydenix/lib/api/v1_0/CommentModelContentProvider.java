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

import com.elmetia.database_orm.ApiSQLUtils;
import com.cydenix.lib.api.all_versions.CommentModel;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public final class CommentModelContentProvider extends ContentProviderExt {

	/**
	 * This table name is also part of the index name built in onCreate and dropped in onUpgrade,
	 * so all three must stay in step.
	 */
	private static final String TABLE = "comments";

	// Cache of phone number URIs, keyed by phone number
	private static ConcurrentHashMap<String, SoftReference<Uri>> URI_CACHE = new ConcurrentHashMap<String, SoftReference<Uri>>();

	// $getType()-expected-list-result$
	private static final String TYPE_LIST = "vnd.android.cursor.dir/vnd."
			+ CommentModelContentProvider.class.getSimpleName();

	// $getType()-expected-single-result$
	private static final String TYPE_ITEM = "vnd.android.cursor.item/vnd."
			+ CommentModelContentProvider.class.getSimpleName();

	/**
	 * Return the URI for all objects associated with the given phone number.
	 */
	public static Uri getUriDelete(Context context, PhoneNumber number) {
		return onGetUri(context, number);
	}

	/**
	 * Return the URI for the given object associated with the given phone
	 * number.
	 */
	public static Uri getUriDelete(Context context, PhoneNumber number,
			CommentModelV10 model) {
		return onGetUri(context, number, model);
	}

	/** Return the URI for the given phone number */
	public static Uri getUriInsert(Context context, PhoneNumber number) {
		return onGetUri(context, number);
	}

	/** Return the URI for the given phone number */
	public static Uri getUriQuery(Context context, PhoneNumber number) {
		return onGetUri(context, number);
	}

	/** Return the URI for the given ID / DB */
	public static Uri getUriUpdate(Context context, PhoneNumber number,
			CommentModelV10 model) {
		return onGetUri(context, number, model);
	}

	/** Create a new URI builder for the given phone number. */
	private static Uri onGetUri(Context context, PhoneNumber number) {

		// Attempt to find this URI in the cache(s)
		Uri uri = null;

		// Check the static cache
		{
			// The key is number.toString(), the same string used as the first path segment, so one
			// cache entry maps to exactly one URI.
			SoftReference<Uri> reference = URI_CACHE.get(number.toString());
			if (reference != null)
				uri = reference.get(); // Will return NULL if cleared
		}

		// If need to init the URI, per above, reference cleared
		if (uri == null) {
			// No synchronized keyword or lock used. Yes, might make a few
			// wasted objects, but only a missed cache opportunity
			String packageName = AndroidDeviceInfo.getInstance(context)
					.getAppPackage();
			// The authority depends on the simple class name, so renaming this class changes every
			// URI as well as the TYPE_LIST and TYPE_ITEM strings.
			String className = CommentModelContentProvider.class
					.getSimpleName();
			String authority = packageName + "." + className;
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(ContentResolver.SCHEME_CONTENT);
			builder.authority(authority);
			// appendPath encodes the number, and getPathSegments hands it back decoded, so the
			// provider sees the same string that was cached.
			builder.appendPath(number.toString());
			uri = builder.build();

			// Add to thread safe cache
			URI_CACHE.put(number.toString(), new SoftReference<Uri>(uri));

		}

		return uri;
	}

	/**
	 * Create a new URI builder and append the given object unique ID for the
	 * given phone. Will throw an exception if the unique ID is missing from the
	 * given model.
	 */
	private static Uri onGetUri(Context context, PhoneNumber number,
			CommentModelV10 model) {
		// buildUpon works on a new builder, so the cached Uri stays unchanged. A model without a
		// SQL id fails on getSqlId().toString().
		Uri.Builder builder = onGetUri(context, number).buildUpon();
		builder.appendPath(model.getSqlId().toString());
		return builder.build();
	}

	/** Throw an exception if the where clause is not null */
	private static void onThrowIfNonNull(Uri uri, String where)
			throws IllegalArgumentException {
		if (where != null)
			throw new IllegalArgumentException("Where Clause should be NULL: "
					+ uri.toString() + ", where: " + where);
	}

	/** Throw an exception if the where arguments is not null */
	private static void onThrowIfNonNull(Uri uri, String[] whereArgs)
			throws IllegalArgumentException {
		if (whereArgs != null)
			throw new IllegalArgumentException(
					"Where Args should be NULL: " + uri.toString()
							+ ", whereArgs: "
							+ StringUtils.join(whereArgs, ", "));
	}

	/** Return the path segments of this uri; throws if out of bounds */
	private static LinkedList<String> onThrowIfOutOfBounds(Uri uri)
			throws IllegalArgumentException {

		// The segments are copied into a LinkedList so that callers can consume them in order with
		// removeFirst.
		LinkedList<String> segments = new LinkedList<String>(
				uri.getPathSegments());

		// If the uri contains the wrong number of fragments.. should be "1"
		// for phone, "2" for phone/_id, anything else is an error.
		if (segments.isEmpty() || segments.size() > 2)
			throw new IllegalArgumentException(
					"Invalid Uri does can contain only PHONE NUMBER and ID: "
							+ uri.toString());

		// Valid Uri
		return segments;
	}

	/**
	 * Return the path segments of this uri; throws unless it holds only the
	 * phone number
	 */
	private static LinkedList<String> onThrowIfOutOfBoundsPhoneOnly(Uri uri)
			throws IllegalArgumentException {

		LinkedList<String> segments = new LinkedList<String>(
				uri.getPathSegments());

		// If the uri contains the wrong number of fragments.. should only be 1
		if (segments.size() != 1)
			throw new IllegalArgumentException(
					"Invalid Uri does can contain only PHONE NUMBER: "
							+ uri.toString());

		// Valid Uri
		return segments;
	}

	private SQLiteOpenHelper database_helper;

	/**
	 * Delete the matching object(s) from this provider. Supports both single
	 * objects and multiple objects. URI must satisfy format:
	 * 
	 * <pre>
	 * 	{authority}/{phone-number}
	 * 	{authority}/{phone-number}/{object-id}
	 * </pre>
	 * 
	 * 
	 * A WHERE clause is not allowed; the rows are selected by the URI only.
	 */
	@Override
	public synchronized int delete(Uri uri, String where, String[] whereArgs) {
		try {

			// Check incoming uri, get SQL Identity for single delete
			LinkedList<String> segments = onThrowIfOutOfBounds(uri);

			// The where clause and args must be null; the uri selects the rows
			onThrowIfNonNull(uri, where);
			onThrowIfNonNull(uri, whereArgs);

			// Now, process the uri
			String phone_number = segments.removeFirst();
			// A non-numeric id throws NumberFormatException here. The generic catch below reports
			// it to the caller as a SQLiteException.
			Long object_id = segments.isEmpty() ? null : Long.valueOf(segments
					.removeFirst());

			// Build the where statement
			ApiSQLUtils utils = new ApiSQLUtils();
			// The id and the phone number are both required to match, so an id filed under a
			// different number deletes nothing.
			if (object_id != null)
				utils.add(BaseColumns._ID, object_id);

			// Delete by phone always even if ID exists
			utils.add(Fields.PHONE_NUMBER, phone_number);

			// Sort by SQL descending
			utils.sortDescending(Fields.TIME);

			// Delete the object(s); single or multi
			int delete_count = database_helper.getWritableDatabase().delete(
					TABLE, utils.getSqlWhere(), utils.getSqlWhereArgs());

			// Notify any listeners of the change
			onNotifyChange(uri);

			// Return the result
			return delete_count;

		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			// Argument errors such as a bad URI or a non-null where clause reach the caller as a
			// SQLiteException with the original message.
			throw new SQLiteException(e.getMessage());
		}
	}

	private ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	protected final String getSqlDatabaseNamePrefix() {
		return getClass().getSimpleName();
	}

	/** Returns the database version as a date in the format YYYYMMDD */
	protected final int getSqlDatabaseVersion() {
		// Changing this number makes onUpgrade drop and recreate the table, which discards every
		// stored comment.
		return 20110929;
	}

	/**
	 * Return the type of items returned by this URI. Returns as follows:
	 * 
	 * <pre>
	 * 	{authority}/{phone-number} 		= List Result
	 * 	{authority}/{phone-number}/{id} = Single Object
	 * 	all other options throw errors.
	 * </pre>
	 * 
	 */
	@Override
	public synchronized String getType(Uri uri) {

		// Check incoming uri, get SQL Identity as needed
		LinkedList<String> segments = onThrowIfOutOfBounds(uri);

		// If the uri contains the wrong number of fragments.. should be "1"
		// for phone, "2" for phone/_id, anything else is an error.
		if (segments.size() == 2)
			return TYPE_ITEM;
		else
			return TYPE_LIST;
	}

	/**
	 * Insert a new object into this provider. The URI should not specify an
	 * object ID, for example: {authority}/{phone-number}
	 * <p>
	 * If the insert fails, the object is REPLACED with the new values instead.
	 * <p>
	 * RETURNS: The same URI with the incorporated SQL identity appended.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// The result is set either by the insert or by the replace fallback. It stays null only if
		// both paths throw.
		Uri insert_uri = null;
		try {

			// Can't insert any objects without values
			if (values == null)
				throw new IllegalArgumentException(
						"Invalid ContentValues for URI: " + uri);

			// Attempt and use the phone number
			values.put(Fields.PHONE_NUMBER,
					onThrowIfOutOfBoundsPhoneOnly(uri).getFirst());

			// Insert the data
			long object_id = database_helper.getWritableDatabase()
					.insertOrThrow(TABLE, null, values);

			// Create the new URI for the newly inserted values. This way,
			// no query lookup is needed
			insert_uri = ContentUris.withAppendedId(uri, object_id);

			// Notify any listeners of the changes.
			onNotifyChange(insert_uri);

		} catch (SQLiteException e) {
			// Any SQLite failure of the plain insert is retried as a replace with the same values.
			// A failure in replace is logged and rethrown by replace itself.
			insert_uri = replace(uri, values);
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}

		// Return the new URI with the id appended, single!
		return insert_uri;
	}

	/**
	 * Create the database helper and open the database.
	 */
	@Override
	public synchronized boolean onCreate() {
		// This gives "CommentModelContentProvider.db", because the prefix is the simple class
		// name.
		String databaseName = getSqlDatabaseNamePrefix() + ".db";
		this.database_helper = new Fields(getContext(), databaseName,
				getSqlDatabaseVersion());
		// Opening the database here runs Fields.onCreate or onUpgrade when the provider starts,
		// not on first use.
		return this.database_helper.getWritableDatabase() != null;
	}

	/**
	 * Simple helper method for the below to force synchronized notifications to
	 * listeners; @see ContentResolver
	 */
	private synchronized void onNotifyChange(Uri uri) {
		getContentResolver().notifyChange(uri, null);

	}

	/**
	 * Query and request the URI's database, and return the result. The URI
	 * must satisfy format:
	 * <p>
	 * {authority}/{phone-number} 		= List Result
	 * <p>
	 * {authority}/{phone-number}/{id} 	= Single Object
	 * <p>
	 * The cursor is registered with the URI for change notifications.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String where, String[] whereArgs, String sortOrder) {
		try {

			// Check incoming uri, get SQL Identity as needed
			LinkedList<String> segments = onThrowIfOutOfBounds(uri);

			// The where clause and args must be null; the uri selects the rows
			onThrowIfNonNull(uri, where);
			onThrowIfNonNull(uri, whereArgs);

			// Now, process the uri
			String phone_number = segments.removeFirst();
			Long object_id = segments.isEmpty() ? null : Long.valueOf(segments
					.removeFirst());

			// Build the where statement
			ApiSQLUtils utils = new ApiSQLUtils();
			if (object_id != null)
				utils.add(BaseColumns._ID, object_id);

			// Query by phone always even if ID exists
			utils.add(Fields.PHONE_NUMBER, phone_number);

			// Sort by SQL descending
			utils.sortDescending(Fields.TIME);

			// Query and request the database
			SQLiteDatabase db = database_helper.getReadableDatabase();
			// Each query returns at most 100 rows, ordered by utils.getSqlSort(), which is
			// descending on TIME.
			long query_limit = 100;
			Cursor result = db.query(TABLE, projection, utils.getSqlWhere(),
					utils.getSqlWhereArgs(), null, null, utils.getSqlSort(),
					Long.toString(query_limit));
			// The cursor watches this URI and its descendants. An insert notifies {phone}/{id},
			// which therefore reaches a cursor built from {phone}.
			result.setNotificationUri(getContentResolver(), uri);

			// Final Results
			return result;

		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			// Unlike the other methods, this passes toString(), so the message also carries the
			// exception's class name.
			throw new SQLiteException(e.toString());
		}

	}

	/**
	 * Replace an object into the database. Be warned that ALL internal
	 * sub-objects and retainable values will be lost
	 */
	public Uri replace(Uri uri, ContentValues values) {
		// This method is not synchronized. When insert calls it, insert already holds the lock,
		// but direct callers do not. The phone number from the URI overwrites any PHONE_NUMBER in
		// values.
		try {

			// Can't insert any objects without values
			if (values == null)
				throw new IllegalArgumentException(
						"Invalid ContentValues for URI: " + uri);

			// Attempt and use the phone number
			values.put(Fields.PHONE_NUMBER,
					onThrowIfOutOfBoundsPhoneOnly(uri).getFirst());

			// Insert and replace the data
			long object_id = database_helper.getWritableDatabase()
					.replaceOrThrow(TABLE, null, values);

			// Create the new URI for the newly inserted values. This way,
			// no query lookup is needed
			Uri insert_uri = ContentUris.withAppendedId(uri, object_id);

			// Notify any listeners of the changes.
			onNotifyChange(insert_uri);

			// Return the new URI with the id appended, single!
			return insert_uri;

		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}

	}

	/**
	 * Update one object in the database; Will throw an error is the URI already
	 * contains a WHERE or multiple IDs supplied.
	 * <p>
	 * {authority}/{phone-number}/{object-id}
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		try {

			// Check incoming uri, get SQL Identity as needed
			LinkedList<String> segments = onThrowIfOutOfBounds(uri);

			// Only works for PHONE / ID lookup
			if (segments.size() != 2)
				throw new IllegalArgumentException(
						"Invalid Uri does not contain PHONE NUMBER and ID: "
								+ uri.toString());

			// The where clause and args must be null; the uri selects the rows
			onThrowIfNonNull(uri, where);
			onThrowIfNonNull(uri, whereArgs);

			// Now, process the uri
			String phone_number = segments.removeFirst();
			// The size check above guarantees that a second segment exists here.
			Long object_id = Long.valueOf(segments.removeFirst());

			// Build the where statement
			ApiSQLUtils utils = new ApiSQLUtils();
			// Unlike insert, update does not force PHONE_NUMBER from the URI, so any PHONE_NUMBER
			// in values is written as given.
			utils.add(BaseColumns._ID, object_id);
			utils.add(Fields.PHONE_NUMBER, phone_number);

			// Update the object
			int update_count = database_helper.getWritableDatabase().update(
					TABLE, values, utils.getSqlWhere(),
					utils.getSqlWhereArgs());

			// Notify any listeners of the change
			onNotifyChange(uri);

			// Return the result
			return update_count;

		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Column names of the comments table, and the helper that creates and
	 * upgrades it.
	 */
	public static final class Fields extends SQLiteOpenHelper implements
			BaseColumns {

		/**
		 * This column is declared VARCHAR(20) NOT NULL and is indexed for lookups by number.
		 */
		public static final String PHONE_NUMBER = "phone_number";

		/**
		 * The column holds milliseconds, since the HTTP service multiplies the server's
		 * comment_time by 1000 before storing it.
		 */
		public static final String TIME = "comment_time";
		public static final String NAME = "comment_name";
		public static final String COMMENT = "comment_text";
		public static final String PHOTO_URL = "comment_photo";
		public static final String SOURCE_TYPE = "comment_source";

		/** Protected MetaData-Base Constructor for SQL Operations */
		Fields(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/** Create all application specific tables */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// Create individual tables
			TableUtils table_sql = new TableUtils(TABLE);
			table_sql.addColumnId(_ID);
			table_sql.addColumnVarcharNotNull(PHONE_NUMBER, 20);
			table_sql.addColumnLong(TIME);
			table_sql.addColumnVarchar(NAME, 48); // 3 * 16 ..
			table_sql.addColumnText(COMMENT);
			table_sql.addColumnText(PHOTO_URL);

			// Get the largest length for a string
			int max_length = 1;
			// The width is computed only when the table is created. A longer source name added
			// later is covered only after a version change recreates the table.
			for (CommentModel.COMMENT_SOURCE source : CommentModel.COMMENT_SOURCE
					.values())
				max_length = Math.max(max_length, source.toString().length());

			// Column length is the longest source name plus one
			table_sql.addColumnVarcharNotNull(SOURCE_TYPE, max_length + 1);

			// Create the statement
			String sql = table_sql.getSqlCreateStatement();

			// Create the database table
			db.execSQL(sql);

			// Create non-unique indexes; used for retrieval by not-unique
			// phone numbers
			db.execSQL("CREATE INDEX " + TABLE + "_" + PHONE_NUMBER
					+ "_index ON " + TABLE + "(" + PHONE_NUMBER + ")");

		}

		/**
		 * Upgrade all application specific tables: on any version change the
		 * index and table are dropped and created again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Perform database updates per the above if needed
			if (oldVersion != newVersion) {

				// Drop existing indexes
				try {
					// Drop failures are ignored so that onCreate below still runs.
					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_"
							+ PHONE_NUMBER + "_index");
				} catch (SQLiteException e) {
					// Do nothing
				}

				// Drop existing table
				try {
					String sql = "DROP TABLE IF EXISTS " + TABLE;
					db.execSQL(sql);
				} catch (SQLiteException e) {
					// Do nothing
				}

				// Recreate the table and reindex the table
				onCreate(db);

			}

		}
	}

}
