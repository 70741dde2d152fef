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

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObject;

/**
 * Content Provider (SQL Database) for CallerId models
 * 
 */
public final class CallerIdModelContentProvider extends ContentProviderExt {

	/** The default URI to use. */
	private static MutableObject URI_BASE = new MutableObject();
	/**
	 * Soft references let the garbage collector reclaim cached URIs under memory pressure; a
	 * cleared entry is rebuilt on the next lookup for that number.
	 */
	private static ConcurrentHashMap<String, SoftReference<Uri>> URI_CACHE = new ConcurrentHashMap<String, SoftReference<Uri>>();

	/** The name of the SQL table */
	private static final String TABLE = "caller_ids";

	/** The MIME type of a {@link #URI_BASE} providing a directory of items. */
	private static final String TYPE_LIST = "vnd.android.cursor.dir/vnd." + CallerIdModelContentProvider.class.getSimpleName();
	/** The MIME type of a {@link #URI_BASE} providing a single item. */
	private static final String TYPE_ITEM = "vnd.android.cursor.item/vnd." + CallerIdModelContentProvider.class.getSimpleName();

	public static Uri getUriDelete(Context context, PhoneNumber phone_number) {
		return onGetUri(context, phone_number);
	}

	public static Uri getUriDelete(Context context, PhoneNumber phone_number, CallerIdModelV10 callerId_model) {
		return onGetUri(context, phone_number, callerId_model);
	}

	public static Uri getUriInsert(Context context, PhoneNumber phone_number) {
		return onGetUri(context, phone_number);
	}

	public static Uri getUriQuery(Context context, PhoneNumber phone_number) {
		return onGetUri(context, phone_number);
	}

	public static Uri getUriUpdate(Context context, PhoneNumber phone_number, CallerIdModelV10 model) {
		return onGetUri(context, phone_number, model);
	}

	/**
	 * Gets the default URI to use for this provider.
	 * 
	 * @param context
	 *            The context of the application.
	 * @return A URI that can be used to access this provider.
	 */
	private static Uri onGetUri(Context context) {
		String package_name;
		String prefix_name;
		Uri uri_base;

		// Built on first use and reused afterwards, so the context passed to later calls is never
		// consulted.
		if (URI_BASE.getValue() != null) {
			uri_base = (Uri) URI_BASE.getValue();
		} else {
			// Extract the package name of this application.
			package_name = AndroidDeviceInfo.getInstance(context).getAppPackage();

			// Find this provider's class name.
			prefix_name = CallerIdModelContentProvider.class.getSimpleName();

			// Generate a URI for this provider
			Uri.Builder builder = new Uri.Builder();
			builder.scheme("content");
			// The authority is the package name plus the simple class name, e.g. "com.example.app"
			// gives "com.example.app.CallerIdModelContentProvider". It must match the authority
			// the provider is registered under, or resolvers will not reach it.
			builder.authority(new StringBuilder(String.valueOf(package_name)).append(".").append(prefix_name).toString());

			URI_BASE.setValue(builder.build());
			uri_base = (Uri) URI_BASE.getValue();
		}

		// Return that base URI
		return uri_base;
	}

	private static Uri onGetUri(Context context, PhoneNumber phone_number) {
		// The key is the same string that becomes the path segment, so the cached URI and a
		// freshly built one are equal.
		SoftReference<Uri> ref_uri = URI_CACHE.get(phone_number.toString());
		Uri uri = ((ref_uri != null) ? (Uri) ref_uri.get() : null);

		// Generate an append path
		if (uri == null) {
			Uri.Builder uri_builder = onGetUri(context).buildUpon();
			uri_builder.appendPath(phone_number.toString());
			uri = uri_builder.build();

			// Now cache it
			URI_CACHE.put(phone_number.toString(), new SoftReference<Uri>(uri));
		}

		// Return the URI
		return uri;
	}

	/**
	 * Item URIs are not cached. getSqlId() must be non-null, or the toString call throws.
	 */
	private static Uri onGetUri(Context context, PhoneNumber phone_number, CallerIdModelV10 model) {
		Uri.Builder uri_builder = onGetUri(context, phone_number).buildUpon();
		uri_builder.appendPath(model.getSqlId().toString());
		return uri_builder.build();
	}

	/**
	 * The provider refuses caller-supplied where clauses and arguments; rows are selected only by
	 * URI path segments.
	 */
	private static void onThrowIfNonNull(Uri uri, String selection) throws IllegalArgumentException {
		if (selection != null) {
			throw new IllegalArgumentException(new StringBuilder("Where Clause should be NULL: ").append(uri.toString()).append(", where: ").append(selection)
					.toString());
		}
	}

	private static void onThrowIfNonNull(Uri uri, String[] selection_args) throws IllegalArgumentException {
		if (selection_args != null) {
			throw new IllegalArgumentException(new StringBuilder("Where Args should be NULL: ").append(uri.toString()).append(", whereArgs: ")
					.append(StringUtils.join(selection_args, ", ")).toString());
		}
	}

	/**
	 * Gets the default URI to use for this provider.
	 * 
	 * @param context
	 *            The context of the application.
	 * @return A URI that can be used to access this provider.
	 */
	public static Uri getUriDelete(Context context) {
		return onGetUri(context);
	}

	/**
	 * Accepts <phone> or <phone>/<id>; zero segments or more than two throw.
	 */
	private static LinkedList<String> onThrowIfOutOfBounds(Uri uri) throws IllegalArgumentException {
		LinkedList<String> id = new LinkedList<String>(uri.getPathSegments());
		if ((id.isEmpty()) || (id.size() > 2)) {
			throw new IllegalArgumentException("Invalid Uri does can contain only PHONE NUMBER and ID: " + uri.toString());
		}
		return id;
	}

	/**
	 * Insert and replace take only the number, because the database assigns the row id.
	 */
	private static LinkedList<String> onThrowIfOutOfBoundsPhoneOnly(Uri uri) throws IllegalArgumentException {
		LinkedList<String> id = new LinkedList<String>(uri.getPathSegments());
		if ((id.size() != 1)) {
			throw new IllegalArgumentException("Invalid Uri does can contain only PHONE NUMBER: " + uri.toString());
		}
		return id;
	}

	/**
	 * Unlike query and update, delete does not bound-check the segments: any past the second are
	 * ignored, and with none no clauses are added. A non-numeric id fails in Long.valueOf and
	 * surfaces as SQLiteException.
	 */
	public synchronized int delete(Uri uri, String selection, String[] selection_args) {
		try {
			LinkedList<String> id = new LinkedList<String>(uri.getPathSegments());
			onThrowIfNonNull(uri, selection);
			onThrowIfNonNull(uri, selection_args);

			// Generate the SQL utils object. This makes it easy to just
			// add/drop the clauses we need.
			ApiSQLUtils sql = new ApiSQLUtils();

			// Phone Number QueryString
			if (!id.isEmpty()) {
				sql.add(Fields.PHONE_NUMBER, (String) id.removeFirst());
			}

			// ID QueryString
			if (!id.isEmpty()) {
				sql.add(Fields._ID, Long.valueOf((String) id.removeFirst()));
			}

			// Execute the delete, and return the number of deleted rows.
			int count = this.database_helper.getWritableDatabase().delete(TABLE, sql.getSqlWhere(), sql.getSqlWhereArgs());
			onNotifyChange(uri);
			return count;
		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			// Every non-SQLite failure, including the argument checks, is rethrown as
			// SQLiteException, so callers see only one exception type.
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/** Local access to the database */
	private SQLiteOpenHelper database_helper;

	private ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	/**
	 * Gets the SQL database's name
	 * 
	 * @return
	 */
	protected final String getSqlDatabaseNamePrefix() {
		return getClass().getSimpleName();
	}

	/**
	 * Gets the current version of the SQL database
	 * 
	 * @return
	 */
	protected final int getSqlDatabaseVersion() {
		// Changing this value makes onUpgrade drop and recreate the table, discarding every stored
		// row.
		return 20110929;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProviderExt#getType(android.net.Uri)
	 */
	public synchronized String getType(Uri uri) {
		// Invalid URIs throw here rather than returning null.
		LinkedList<String> id = onThrowIfOutOfBounds(uri);

		if (id.size() == 2) {
			// Item
			return TYPE_ITEM;
		} else {
			// List
			return TYPE_LIST;
		}
	}

	/**
	 * Insert falls back to replace when insertOrThrow fails with SQLiteException. That first
	 * failure is not logged, and a failure in replace is logged and rethrown from there.
	 */
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri update_uri;
		// The caller's ContentValues are modified: its phone column is overwritten with the URI's
		// single segment.
		try {
			// Check the values set
			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			// The phone number always comes from the uri
			values.put(Fields.PHONE_NUMBER, onThrowIfOutOfBoundsPhoneOnly(uri).getFirst());

			// Execute the insert
			long row_id = this.database_helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
			// Throws an exception if failed to get a row id.
			update_uri = ContentUris.withAppendedId(uri, row_id);

			// We are now updated, so notify the update URI.
			onNotifyChange(update_uri);
		} catch (SQLiteException e) {
			// Couldn't insert, must replace the value.
			update_uri = replace(uri, values);
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}

		// Return the updated URI we just added.
		return update_uri;
	}

	/**
	 * The database file is "<simple class name>.db", e.g. "CallerIdModelContentProvider.db". It is
	 * opened writable here so creation or upgrade happens at provider start.
	 */
	public synchronized boolean onCreate() {
		// Set the database context
		this.database_helper = new Fields(getContext(), new StringBuilder(getSqlDatabaseNamePrefix()).append(".db").toString(), getSqlDatabaseVersion());

		// Now that its created, return if it worked.
		return (this.database_helper.getWritableDatabase() != null);
	}

	private synchronized void onNotifyChange(Uri uri) {
		getContentResolver().notifyChange(uri, null);
	}

	/**
	 * With only a number in the URI, every row for that number is returned, capped at 100 rows.
	 */
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selection_args, String sort_order) {

		try {
			String phone_number;
			Long id;

			// Split up the parts of the ID
			LinkedList<String> id_array = onThrowIfOutOfBounds(uri);
			onThrowIfNonNull(uri, selection);
			onThrowIfNonNull(uri, selection_args);

			// Phone Number QueryString
			phone_number = (String) id_array.removeFirst();

			// ID QueryString
			if (id_array.isEmpty()) {
				id = null;
			} else {
				id = Long.valueOf((String) id_array.removeFirst());
			}

			// Generate the SQL utils object. This makes it easy to just
			// add/drop the clauses we need.
			ApiSQLUtils utils = new ApiSQLUtils();

			// Check if we should use the column
			if (id != null) {
				// Same column as Fields._ID, since Fields implements BaseColumns.
				utils.add(BaseColumns._ID, id);
			}

			// Always look up by Phone Number
			utils.add(Fields.PHONE_NUMBER, phone_number);

			// Support order
			utils.sortDescending(Fields.PHONE_NUMBER);

			Cursor cursor = this.database_helper.getReadableDatabase().query(TABLE, // table
					projection, // columns
					utils.getSqlWhere(), // selection
					utils.getSqlWhereArgs(), // selection args
					null, // group by
					null, // having
					utils.getSqlSort(), // sort order
					Long.toString(100)); // limit

			// Watch the uri for changes
			cursor.setNotificationUri(getContentResolver(), uri);

			// Return the value
			return cursor;
		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.toString());
		}
	}

	/**
	 * Not synchronized itself; it runs under the provider lock only when reached from insert.
	 */
	public Uri replace(Uri uri, ContentValues values) {
		try {
			// Check the values set
			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}

			// The phone number always comes from the uri
			values.put(Fields.PHONE_NUMBER, onThrowIfOutOfBoundsPhoneOnly(uri).getFirst());

			// Execute the replace
			long row_id = this.database_helper.getWritableDatabase().replaceOrThrow(TABLE, null, values);

			// Throws an exception if failed to get a row id.
			Uri update_uri = ContentUris.withAppendedId(uri, row_id);

			// We are now updated, so notify the update URI.
			onNotifyChange(update_uri);

			// Return the updated URI we just added.
			return update_uri;
		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Requires exactly <phone>/<id>. Both must match, so an id stored under another number updates
	 * zero rows. A phone column in values is written as given.
	 */
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selection_args) {
		try {
			String phone_number;
			Long id;
			LinkedList<String> id_array = onThrowIfOutOfBounds(uri);
			if (id_array.size() != 2) {
				throw new IllegalArgumentException("Invalid Uri does not contain PHONE NUMBER and ID: " + uri.toString());
			}
			onThrowIfNonNull(uri, selection);
			onThrowIfNonNull(uri, selection_args);

			// Phone Number QueryString
			phone_number = (String) id_array.removeFirst();

			// ID QueryString
			id = Long.valueOf((String) id_array.removeFirst());

			// Generate the SQL utils object. This makes it easy to just
			// add/drop the clauses we need.
			ApiSQLUtils sql = new ApiSQLUtils();
			sql.add(Fields._ID, id);
			sql.add(Fields.PHONE_NUMBER, phone_number);

			// Execute the update, then notify the update URI.
			int count = this.database_helper.getWritableDatabase().update(TABLE, values, sql.getSqlWhere(), sql.getSqlWhereArgs());
			onNotifyChange(uri);
			return count;
		} catch (SQLiteException e) {
			iLogException(e);
			throw e;
		} catch (Exception e) {
			iLogException(e);
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Holds the column names and also serves as the open helper. _ID comes from BaseColumns.
	 */
	public static final class Fields extends SQLiteOpenHelper implements BaseColumns {
		public static final String PHONE_NUMBER = "phone_number";
		public static final String JSON = "json_blob";

		Fields(Context context, String database_name, int version) {
			super(context, database_name, null, version);
		}

		public void onCreate(SQLiteDatabase db) {
			TableUtils tbl = new TableUtils(TABLE);
			tbl.addColumnId(BaseColumns._ID);
			tbl.addColumnVarcharNotNull(PHONE_NUMBER, 20); // E.164 will not
															// exceed 15
			tbl.addColumnText(JSON);

			// Create the statement based on the builder
			db.execSQL(tbl.getSqlCreateStatement());
			// Creates "caller_ids_phone_number_index". The name must stay in step with the DROP
			// INDEX in onUpgrade.
			db.execSQL(new StringBuilder("CREATE INDEX ").append(TABLE).append("_").append(Fields.PHONE_NUMBER).append("_").append("index ON ").append(TABLE)
					.append("(").append(Fields.PHONE_NUMBER).append(")").toString());
		}

		/**
		 * Any version difference discards all rows; nothing is migrated. Drop failures are
		 * swallowed so onCreate still runs.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Check for new version
			if (oldVersion != newVersion) {
				// Try to drop the index
				try {
					db.execSQL(new StringBuilder("DROP INDEX IF EXISTS ").append(TABLE).append("_").append(Fields.PHONE_NUMBER).append("_").append("index")
							.toString());
				} catch (SQLiteException e) {
				}

				// Try to drop the table
				try {
					db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(TABLE).toString());
				} catch (SQLiteException e) {
				}

				// Recreate the database
				onCreate(db);
			}
		}
	}
}
