/*
 * Stores user profiles in a local SQLite table and serves them through a content provider whose
 * URIs carry the ng id and, optionally, the row id as path segments. The static helpers build
 * those URIs and cache them: one base URI in URI_BASE, then one URI per user in URI_CACHE. Each
 * create, read, update and delete method works the same way. It parses the path segments into an
 * ApiSQLUtils where clause and rejects any where or whereArgs the caller supplies. It then runs
 * against the database opened by the nested Fields helper and notifies observers of the URI.
 * onCreate must run before any other instance method, because it sets database_helper.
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
import android.utils.AndroidDeviceInfo;

import com.elmetia.database_orm.ApiSQLUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObject;

public final class UserProfileModelContentProvider extends ContentProviderExt {

	/**
	 * Opens the database and creates or rebuilds its single table; the constants are the column
	 * names used by every query in the provider.
	 */
	public static final class Fields extends SQLiteOpenHelper implements BaseColumns {

		/**
		 * Passed to the helper as the schema version, so changing it makes onUpgrade drop and
		 * recreate the table, which discards all stored rows.
		 */
		static final int VERSION = 20111011;

        public static final String FB_ID = "fb_id";
		public static final String NAME = "user_name";
		public static final String STATUS = "user_status";
		public static final String LOCATION = "user_location";
		public static final String EMPLOYER = "user_employer";

		public static final String COUNTER_LOOKUPS = "counter_lookups";
		public static final String COUNTER_COMMENTS = "counter_comments";
		public static final String COUNTER_CONVERSATIONS = "counter_convos";
		public static final String COUNTER_SPAM_REPORTS = "counter_spam_reports";

		public static final String NG_TOKEN = "ng_token";
		public static final String FB_TOKEN = "fb_token";

		public static final String PHOTO_URL = "user_photo";

		public static final String NG_ID = "ng_id";

		Fields(final Context context, final String db_name, final int db_version) {

			super(context, db_name, null, db_version);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {

			onCreateTable(db);

			onCreateColumnIndexes(db);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int iOldVersion, final int iNewVersion) {

			// Every version change, up or down, gets the same full rebuild; there is no migration
			// that keeps data.
			if (iOldVersion != iNewVersion) {

				// The indexes are dropped before the table, and each drop has its own try block so
				// that one failure does not skip the drops after it.
				try {

					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_ng_id_index");

				} catch (final SQLiteException e) {

                    // Ignore all errors, table/index may not exist in DB.
				}

				try {

					db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_fb_id_index");

				} catch (final SQLiteException e) {

                    // Ignore all errors, table/index may not exist in DB.
				}

                try {

                    db.execSQL("DROP TABLE IF EXISTS " + TABLE);

                } catch (final SQLiteException e) {

                    // Ignore all errors, table/index may not exist in DB.
                }


                // Recreates the table first and then its indexes, leaving the same schema a fresh
                // install gets.
                onCreate(db);
			}
		}

		/**
		 * The index names come from TABLE, e.g. "user_profiles_ng_id_index", and must match the
		 * names that onUpgrade drops.
		 */
		private void onCreateColumnIndexes(final SQLiteDatabase db) {

			db.execSQL("CREATE INDEX " + TABLE + "_ng_id_index ON " + TABLE + "(" + NG_ID + ")");

			db.execSQL("CREATE INDEX " + TABLE + "_fb_id_index ON " + TABLE + "(" + FB_ID + ")");
		}

		/**
		 * Builds the CREATE statement column by column; NG_ID is the only column declared not
		 * null, so every row must carry an ng id.
		 */
		private void onCreateTable(final SQLiteDatabase db) {

			final TableUtils table_utils = new TableUtils(TABLE);

			table_utils.addColumnId(_ID);

			table_utils.addColumnVarcharNotNull(NG_ID, 32);

            table_utils.addColumnVarchar(FB_ID, 32);

            table_utils.addColumnVarchar(NAME, 128);

            table_utils.addColumnVarchar(STATUS, 128);

            table_utils.addColumnVarchar(LOCATION, 128);

            table_utils.addColumnVarchar(EMPLOYER, 128);

            // The counters are declared as integers and given 0 as their extra argument.
            table_utils.addColumnInteger(COUNTER_COMMENTS, 0);

            table_utils.addColumnInteger(COUNTER_CONVERSATIONS, 0);

            table_utils.addColumnInteger(COUNTER_LOOKUPS, 0);

            table_utils.addColumnInteger(COUNTER_SPAM_REPORTS, 0);

            table_utils.addColumnText(NG_TOKEN);

            table_utils.addColumnText(FB_TOKEN);

            table_utils.addColumnText(PHOTO_URL);

			final String sql = table_utils.getSqlCreateStatement();

			db.execSQL(sql);
		}
	}

	private static final String TABLE = "user_profiles";

	/**
	 * Produces "vnd.android.cursor.item/vnd.UserProfileModelContentProvider"; TYPE_LIST uses the
	 * dir base type in the same way.
	 */
	private static final String TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + UserProfileModelContentProvider.class.getSimpleName();

	private static final String TYPE_LIST = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + UserProfileModelContentProvider.class.getSimpleName();

	/**
	 * Holds the base content URI once it is first built, so later calls skip rebuilding it from
	 * the package name.
	 */
	private static MutableObject URI_BASE = new MutableObject();

	/**
	 * Soft references let the garbage collector reclaim cached URIs under memory pressure; a
	 * cleared entry is simply rebuilt on the next lookup.
	 */
	private static ConcurrentHashMap<UserProfileModelV10.NumberGuruUserId, SoftReference<Uri>> URI_CACHE = new ConcurrentHashMap<UserProfileModelV10.NumberGuruUserId, SoftReference<Uri>>();

	public static Uri getUriDelete(final Context context, final UserProfileModelV10.NumberGuruUserId user_id) {

		return onGetUri(context, user_id);
	}

	public static Uri getUriInsert(final Context context, final UserProfileModelV10.NumberGuruUserId user_id) {

		return onGetUri(context, user_id);
	}

	public static Uri getUriQuery(final Context context, final UserProfileModelV10.NumberGuruUserId user_id) {

		return onGetUri(context, user_id);
	}

	/**
	 * Appends the model's SQL id after the user id, giving the two-segment form that update
	 * requires, e.g. .../<user id>/7.
	 */
	public static Uri getUriUpdate(final Context context, final UserProfileModelV10.NumberGuruUserId user_id, final UserProfileModelV10 model) {

		return onGetUri(context, user_id).buildUpon().appendPath(model.getSqlId().toString()).build();
	}

	private static Uri onGetUri(final Context context) {

		Uri value = (Uri) URI_BASE.getValue();

		if (value == null) {

			final String app_package = AndroidDeviceInfo.getInstance(context).getAppPackage();

			final String class_name = UserProfileModelContentProvider.class.getSimpleName();

			final Uri.Builder builder = new Uri.Builder();

			builder.scheme(ContentResolver.SCHEME_CONTENT);

			builder.authority(app_package + "." + class_name);

			value = builder.build();

			URI_BASE.setValue(value);
		}

		return value;
	}

	/**
	 * Returns the base URI plus one path segment, the user id's toString, and stores the result in
	 * the cache under that user id.
	 */
	private static Uri onGetUri(final Context context, final UserProfileModelV10.NumberGuruUserId user_id) {

		Uri value = null;

		final SoftReference<Uri> soft_reference = URI_CACHE.get(user_id);

		if (soft_reference != null) {

			value = soft_reference.get();
		}

		if (value == null) {

			final Uri.Builder builder = onGetUri(context).buildUpon();

			builder.appendPath(user_id.toString());

			value = builder.build();

			URI_CACHE.put(user_id, new SoftReference<Uri>(value));
		}

		return value;
	}

	private static void onThrowIfNonNull(final Uri uri, final String where) throws IllegalArgumentException {

		if (where != null) {

			throw new IllegalArgumentException("Where Clause should be NULL: " + uri.toString() + ", where: " + where);
		}
	}

	private static void onThrowIfNonNull(final Uri uri, final String[] where_args) throws IllegalArgumentException {

		if (where_args != null) {

			throw new IllegalArgumentException("Where Args should be NULL: " + uri.toString() + ", whereArgs: " + StringUtils.join(where_args, ", "));
		}
	}

	/**
	 * Copies the segments into a mutable list so callers can consume them with removeFirst; only
	 * one or two segments are accepted.
	 */
	private static LinkedList<String> onThrowIfOutOfBounds(final Uri uri) throws IllegalArgumentException {

		final LinkedList<String> list = new LinkedList<String>(uri.getPathSegments());

		if (list.isEmpty() || (list.size() > 2)) {

			throw new IllegalArgumentException("Invalid Uri can contain only NG ID and SQL ID: " + uri.toString());
		}

		return list;
	}

	/**
	 * Used by insert and replace, where the row id is not yet known, so only the ng id segment is
	 * allowed.
	 */
	private static LinkedList<String> onThrowIfOutOfBoundsNgIdOnly(final Uri uri) throws IllegalArgumentException {

		final LinkedList<String> list = new LinkedList<String>(uri.getPathSegments());

		if (list.size() != 1) {

			throw new IllegalArgumentException("Invalid Uri does not contain only NG ID: " + uri.toString());
		}

		return list;
	}

	private SQLiteOpenHelper database_helper;

	public synchronized final int delete(final Uri uri, final String where, final String[] whereArgs) {

		try {

			final LinkedList<String> list = onThrowIfOutOfBounds(uri);

			onThrowIfNonNull(uri, where);

			onThrowIfNonNull(uri, whereArgs);

			final ApiSQLUtils where_clause = new ApiSQLUtils();

			// The first segment always filters on NG_ID; a second segment narrows the match to one
			// row by _ID.
			where_clause.add(Fields.NG_ID, list.removeFirst());

			if (!list.isEmpty()) {

				// A second segment that is not numeric throws NumberFormatException, which the
				// generic catch below rethrows as SQLiteException.
				where_clause.add(Fields._ID, Long.valueOf(list.removeFirst()));
			}

			final int delete_count = database_helper.getWritableDatabase().delete(TABLE, where_clause.getSqlWhere(), where_clause.getSqlWhereArgs());

			// Notifies on the request URI, so observers of a user's URI hear about the delete of
			// one of its rows.
			onNotifyChange(uri);

			return delete_count;

		} catch (final SQLiteException e) {

			iLogException(e);

			throw e;

		} catch (final Exception e) {

			iLogException(e);

			throw new SQLiteException(e.getMessage());
		}
	}

	private ContentResolver getContentResolver() {

		return getContext().getContentResolver();
	}

	/**
	 * Gives the database file name "UserProfileModelContentProvider.db" once onCreate adds ".db".
	 */
	protected final String getSqlDatabaseNamePrefix() {

		return getClass().getSimpleName();
	}

	protected final int getSqlDatabaseVersion() {

		return Fields.VERSION;
	}

	public synchronized final String getType(final Uri uri) {

		final LinkedList<String> path = onThrowIfOutOfBounds(uri);

		// Two path segments return TYPE_LIST and one returns TYPE_ITEM; any other count throws
		// before this point.
		if (path.size() == 2) {

			return TYPE_LIST;

		} else {

			return TYPE_ITEM;
		}
	}

	public synchronized final Uri insert(final Uri uri, final ContentValues values) {

		try {

			if (values == null) {

				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			final LinkedList<String> paths = onThrowIfOutOfBoundsNgIdOnly(uri);

			// Overwrites any NG_ID in the caller's values with the path segment, so the URI
			// decides which user owns the row; this also changes the caller's ContentValues
			// object.
			values.put(Fields.NG_ID, paths.getFirst());

			final long row_id = database_helper.getWritableDatabase().insertOrThrow(TABLE, null, values);

			// E.g. .../abc with new row 7 returns .../abc/7.
			final Uri insertedUri = ContentUris.withAppendedId(uri, row_id);

			onNotifyChange(insertedUri);

			return insertedUri;

		} catch (final SQLiteException e) {

			// If the insert fails with an SQLite error, the same values, with NG_ID already set,
			// are retried through replace; replace runs while this method still holds the provider
			// lock.
			return replace(uri, values);

		} catch (final Exception e) {

			iLogException(e);

			throw new SQLiteException(e.getMessage());
		}
	}

	@Override
	public final synchronized boolean onCreate() {

		database_helper = new Fields(getContext(), getSqlDatabaseNamePrefix() + ".db", getSqlDatabaseVersion());

		// Opening a writable database here runs onCreate or onUpgrade at provider start-up, so
		// schema errors show up when the provider is created.
		return database_helper.getWritableDatabase() != null;
	}

	private final synchronized void onNotifyChange(final Uri uri) {

		getContentResolver().notifyChange(uri, null);
	}

	public final synchronized Cursor query(final Uri uri, final String[] projection, final String where, final String[] whereArgs, final String sortOrder) {

		try {

			final LinkedList<String> list = onThrowIfOutOfBounds(uri);

			onThrowIfNonNull(uri, where);

			onThrowIfNonNull(uri, whereArgs);

			final ApiSQLUtils where_clause = new ApiSQLUtils();

			where_clause.add(Fields.NG_ID, list.removeFirst());

			if (!list.isEmpty()) {

				where_clause.add(Fields._ID, Long.valueOf(list.removeFirst()));
			}

			// No grouping is applied, the sort order comes from where_clause rather than from
			// sortOrder, and the result is capped at 100 rows.
			final Cursor c = database_helper.getReadableDatabase().query(TABLE, projection, where_clause.getSqlWhere(), where_clause.getSqlWhereArgs(), null, null, where_clause.getSqlSort(), Long.toString(100L));

			// The cursor is told about later onNotifyChange calls on this URI, so loaders re-query
			// after a write.
			c.setNotificationUri(getContentResolver(), uri);

			return c;

		} catch (final SQLiteException e) {

			iLogException(e);

			throw e;

		} catch (final Exception e) {

			iLogException(e);

			throw new SQLiteException(e.toString());
		}
	}

	public Uri replace(final Uri uri, final ContentValues values) {

		try {

			if (values == null) {

				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			final LinkedList<String> paths = onThrowIfOutOfBoundsNgIdOnly(uri);

			values.put(Fields.NG_ID, paths.getFirst());

			final long row_id = database_helper.getWritableDatabase().replaceOrThrow(TABLE, null, values);

			final Uri insertedUri = ContentUris.withAppendedId(uri, row_id);

			onNotifyChange(insertedUri);

			return insertedUri;

		} catch (final SQLiteException e) {

			iLogException(e);

			throw e;

		} catch (final Exception e) {

			iLogException(e);

			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Needs exactly two segments, the ng id and the row id; the row must match both of them, so a
	 * row id belonging to another user updates nothing.
	 */
	public final synchronized int update(final Uri uri, final ContentValues values, final String where, final String[] whereArgs) {

		try {

			final LinkedList<String> list = onThrowIfOutOfBounds(uri);

			if (list.size() != 2) {

				throw new IllegalArgumentException("Invalid Uri does not contain PHONE NUMBER and ID: " + uri.toString());
			}

			onThrowIfNonNull(uri, where);

			onThrowIfNonNull(uri, whereArgs);

			// Despite its name, phone_number holds the first path segment, which is matched
			// against NG_ID.
			final String phone_number = list.removeFirst();

			final Long primary_key = Long.valueOf(list.removeFirst());

			final ApiSQLUtils where_clause = new ApiSQLUtils();

			where_clause.add(Fields._ID, primary_key);

			where_clause.add(Fields.NG_ID, phone_number);

			final int updated_count = database_helper.getWritableDatabase().update(TABLE, values, where_clause.getSqlWhere(), where_clause.getSqlWhereArgs());

			onNotifyChange(uri);

			return updated_count;

		} catch (final SQLiteException e) {

			iLogException(e);

			throw e;

		} catch (final Exception e) {

			iLogException(e);

			throw new SQLiteException(e.getMessage());
		}
	}

}
