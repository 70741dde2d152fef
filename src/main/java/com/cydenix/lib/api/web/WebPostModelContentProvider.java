/*
 * Stores queued HTTP requests, each described by a WebPostModel, in a SQLite table named
 * "requests" and exposes that table through a content provider whose authority is the app package
 * plus this class's simple name. The static helpers turn a model into ContentValues and call the
 * ContentResolver, which reaches the synchronized instance methods query, insert, update and
 * delete. Those methods accept at most one numeric id segment in the path and reject any where
 * clause from the caller, so the only filter is that id. Fields is both the list of column names
 * and the SQLiteOpenHelper that creates the schema, and every write posts a change notification on
 * the affected URI.
 */
package com.cydenix.lib.api.web;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.TableUtils;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.json.JSONDataObject;
import android.net.Uri;
import android.utils.AndroidDeviceInfo;

import com.elmetia.database_orm.ApiSQLUtils;
import com.elmetia.lib.http_request.AppHttpRequest;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

public final class WebPostModelContentProvider extends android.app.ContentProviderExt {

	/**
	 * Holds the column names and defaults shared by the static writers, queryModelReadRow and the
	 * schema; as an SQLiteOpenHelper it also creates the table and rebuilds it when the version
	 * changes.
	 */
	public static final class Fields extends android.database.sqlite.SQLiteOpenHelper implements android.provider.BaseColumns {
		
		/**
		 * Passed to the helper as the schema version; changing it makes onUpgrade drop and
		 * recreate the table, which loses every queued row.
		 */
		public static final int VERSION = 20111101;
		
		public static final String ATTEMPTS_LIMIT = "attemptsLimit";
		public static final int    ATTEMPTS_LIMIT_DEFAULT = -1;
		public static final String ATTEMPTS_MADE = "attemptsMade";
		public static final int    ATTEMPTS_MADE_DEFAULT = 0;
		public static final String AUTH_CREDENTIALS = "authCredentials";
		/**
		 * Puts the oldest lastUpdated first and breaks ties by fewest attempts. Every insert and
		 * update stamps lastUpdated with the current time, so a request that was just saved again
		 * sorts behind requests that have waited longer.
		 */
		public static final String DEFAULT_SORT_ORDER = ""
				+ Fields.LAST_UPDATED + " ASC"
				+ ", " + ATTEMPTS_MADE + " ASC";
		public static final String HTTP_FIELDS = "httpFields";
		public static final String HTTP_MODE = "httpMode";
		public static final String  HTTP_MODE_DEFAULT = AppHttpRequest.MODE.get.toString();
		public static final String HTTP_TIMEOUT = "httpTimeout";
		public static final int HTTP_TIMEOUT_DEFAULT = 120;
		public static final String HTTP_URL = "httpUrl";
		public static final String IGNORE_HTTP_400_ERRORS = "ignoreHttp400Errors";
		public static final boolean IGNORE_HTTP_400_ERRORS_DEFAULT = false;
		public static final String IGNORE_HTTP_500_ERRORS = "ignoreHttp500Errors";
		public static final boolean IGNORE_HTTP_500_ERRORS_DEFAULT = false;
		public static final String LAST_UPDATED = "lastUpdated";
		public static final String NOTIFY_INTENT = "notifyIntent";
		public static final String NOTIFY_KEY = "notifyIntentKey";
		
		/**
		 * The null argument selects the default cursor factory.
		 */
		Fields(android.content.Context context, String name, int version) {
			super(context, name, null, version);
		}
		
		@Override
		public void onCreate(android.database.sqlite.SQLiteDatabase db) {
			
			// TABLE resolves to the outer class's "requests" constant, the same name the index
			// statements below write out literally.
			final TableUtils utils = new TableUtils(TABLE);
			utils.addColumnId(_ID);
			utils.addColumnInteger(ATTEMPTS_LIMIT, ATTEMPTS_LIMIT_DEFAULT);
			utils.addColumnInteger(ATTEMPTS_MADE, ATTEMPTS_MADE_DEFAULT);
			utils.addColumnInteger(HTTP_TIMEOUT, HTTP_TIMEOUT_DEFAULT);
			// Booleans are stored in integer columns, and both defaults become 0 because both
			// flags default to false.
			utils.addColumnInteger(IGNORE_HTTP_400_ERRORS, BooleanUtils.toInteger( IGNORE_HTTP_400_ERRORS_DEFAULT));
			utils.addColumnInteger(IGNORE_HTTP_500_ERRORS, BooleanUtils.toInteger( IGNORE_HTTP_500_ERRORS_DEFAULT));
			utils.addColumnLongNotNull(LAST_UPDATED);
			utils.addColumnVarcharWithDefault(HTTP_MODE, 8, HTTP_MODE_DEFAULT);
			
			utils.addColumnText(AUTH_CREDENTIALS);
			utils.addColumnText(HTTP_URL);
			utils.addColumnText(HTTP_FIELDS);
			utils.addColumnText(NOTIFY_KEY);
			utils.addColumnText(NOTIFY_INTENT);
			
			db.execSQL(utils.getSqlCreateStatement());
			// These indexes cover the two columns that DEFAULT_SORT_ORDER sorts by.
			db.execSQL("CREATE INDEX requests_attemptsMade_index ON requests(attemptsMade)");
			db.execSQL("CREATE INDEX requests_lastUpdated_index ON requests(lastUpdated)");
		}
		
		@Override
		public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change discards all rows rather than migrating them. Each drop has its own
			// try block, so if one statement fails the others and onCreate still run.
			if (oldVersion != newVersion) {
				try { db.execSQL("DROP INDEX IF EXISTS requests_attemptsMade_index"); } catch (SQLiteException error) {}
				try { db.execSQL("DROP INDEX IF EXISTS requests_lastUpdated_index"); } catch (SQLiteException error) {}
				try { db.execSQL("DROP TABLE IF EXISTS requests"); } catch (SQLiteException error) {}
				onCreate(db);
			}
		}
	}
	
	private static final String TABLE = "requests";
	/**
	 * These are the MIME types getType returns: the dir type for the base URI and the item type
	 * for a URI that ends in an id.
	 */
	private static final String TYPE_LIST = "vnd.android.cursor.dir/" + ("vnd." + WebPostModelContentProvider.class.getSimpleName());
	private static final String TYPE_ITEM = "vnd.android.cursor.item/" + ("vnd." + WebPostModelContentProvider.class.getSimpleName());
	/**
	 * onGetUri builds this once and keeps it for the life of the process.
	 */
	private static Uri URI_BASE = null;
	
	/**
	 * Removes the model's row, then clears the model's id. The model must already have an id; a
	 * null id fails with NullPointerException before anything is deleted.
	 */
	static void delete(android.content.Context context, WebPostModel model) {
		final Uri uri = getUriDelete(context, model);
		context.getContentResolver().delete(uri, null, null);
		model.setSqlId(null);
	}
	
	/**
	 * Counts rows through an unfiltered provider query. That query carries no id, so the provider
	 * applies its 100-row limit and the count never goes above 100.
	 */
	public static long getCount(android.content.Context context) {
		final android.content.ContentResolver cr = context.getContentResolver();
		final Uri uri = getUriQuery(context);
		final Cursor cursor = cr.query(uri, null, null, null, null);
		cursor.moveToNext();
		long count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	private static Uri getUriDelete(android.content.Context context) {
		return onGetUri(context);
	}
	
	private static Uri getUriDelete(android.content.Context context, long sql_id) {
		return onGetUri(context, sql_id);
	}
	
	private static Uri getUriDelete(android.content.Context context, WebPostModel model) {
		return getUriDelete(context, model.getSqlId());
	}
	
	private static Uri getUriInsert(android.content.Context context) {
		return onGetUri(context);
	}
	
	private static Uri getUriQuery(android.content.Context context) {
		return onGetUri(context);
	}
	
	private static Uri getUriQuery(android.content.Context context, WebPostModel model) {
		return onGetUri(context, model.getSqlId());
	}
	
	private static Uri getUriUpdate(android.content.Context context, WebPostModel model) {
		return onGetUri(context, model.getSqlId());
	}
	
	/**
	 * Copies every stored field into ContentValues, inserts them through the provider and writes
	 * the new row id back into the model. A null mode falls back to the get mode and null fields
	 * fall back to the string of an empty JSONDataObject. The notify intent is stored in its
	 * toUri(0) form so that queryModelReadRow can parse it back.
	 */
	static void insert(android.content.Context context, WebPostModel model) {
		final android.content.ContentValues width = new android.content.ContentValues();
		width.put(Fields.ATTEMPTS_LIMIT, model.getAttemptsLimit());
		width.put(Fields.ATTEMPTS_MADE, model.getAttemptsMade());
		width.put(Fields.AUTH_CREDENTIALS, model.getAuthCredentials().getEncodedValue());
		// The column always gets the time of this call, never the model's own lastUpdated value.
		width.put(Fields.LAST_UPDATED, System.currentTimeMillis());
		width.put(Fields.HTTP_MODE, ObjectUtils.toString( model.getHttpMode(), AppHttpRequest.MODE.get.toString()));
		width.put(Fields.HTTP_URL, model.getHttpUrl());
		width.put(Fields.HTTP_FIELDS, ObjectUtils.toString( model.getHttpFields(), new JSONDataObject().toString()));
		width.put(Fields.HTTP_TIMEOUT, model.getHttpTimeout());
		// SQLite stores these Boolean values as 1 or 0, and queryModelReadRow reads them back as
		// integers.
		width.put(Fields.IGNORE_HTTP_400_ERRORS, model.isIgnoreHttp400Errors());
		width.put(Fields.IGNORE_HTTP_500_ERRORS, model.isIgnoreHttp500Errors());
		width.put(Fields.NOTIFY_INTENT, model.getNotifyIntent() == null ? null : model.getNotifyIntent().toUri(0));
		width.put(Fields.NOTIFY_KEY, ObjectUtils.toString(model.getNotifyKey(), null));
		final Uri uri = getUriInsert(context);
		final android.content.ContentResolver cr = context.getContentResolver();
		// The provider's insert appends the new row id to the URI, and parseId reads that last
		// segment.
		model.setSqlId(ContentUris.parseId(cr.insert(uri, width)));
	}
	
	private static Uri onGetUri(Context context) {
		if (URI_BASE == null) {
			final String app_package = AndroidDeviceInfo.getInstance(context).getAppPackage();
			final String class_name = WebPostModelContentProvider.class.getSimpleName();
			final Uri.Builder builder = new Uri.Builder();
			builder.scheme( android.content.ContentResolver.SCHEME_CONTENT);
			builder.authority(new StringBuilder().append(app_package).append(".").append(class_name).toString()); 
			URI_BASE = builder.build();
		}
		return URI_BASE;
	}
	
	private static Uri onGetUri(android.content.Context context, Long id) {
		return onGetUri(context).buildUpon().appendPath(id.toString()).build();
	}
	
	/**
	 * The provider takes no selection from callers: this check and its overload below make any
	 * non-null where clause or argument array fail with IllegalArgumentException.
	 */
	private static void onThrowIfNonNull(Uri uri, String where_clause) throws IllegalArgumentException {
		if (where_clause != null)
			throw new IllegalArgumentException("Where Clause should be NULL: " + uri.toString() + ", where: " + where_clause);
	}
	
	private static void onThrowIfNonNull(Uri uri, String[] where_args) throws IllegalArgumentException {
		if (where_args != null)
			throw new IllegalArgumentException("Where Args should be NULL: " + uri.toString() + ", whereArgs: " + StringUtils.join(where_args, ", "));
	}
	
	/**
	 * Builds a WebPostModel from the cursor's current row. The caller must already have moved the
	 * cursor onto a row, and the cursor must hold every column, as a null projection gives. The
	 * id, the attempt counts, the timeout and both flags are unboxed, so they must not be null.
	 * The stored mode must name an AppHttpRequest.MODE constant, or valueOf throws
	 * IllegalArgumentException.
	 */
	static WebPostModel queryModelReadRow(Cursor cursor) {
		final ContentValues values = new ContentValues();
		// Copies each column of the current row into values, keyed by column name.
		android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
		final long _id = values.getAsLong(Fields._ID);
		final long attempts_limit = values.getAsLong(Fields.ATTEMPTS_LIMIT);
		final long attempts_made = values.getAsLong(Fields.ATTEMPTS_MADE);
		final int http_timeout = values.getAsInteger(Fields.HTTP_TIMEOUT);
		// The Integer is unboxed, then 0 becomes false and any other value becomes true.
		final boolean ignore_http_400_errors = BooleanUtils.toBoolean(values.getAsInteger(Fields.IGNORE_HTTP_400_ERRORS));
		final boolean ignore_http_500_errors = BooleanUtils.toBoolean(values.getAsInteger(Fields.IGNORE_HTTP_500_ERRORS));
		final String http_mode = values.getAsString(Fields.HTTP_MODE);
		
		Date last_updated = null;
		// Each nullable column is read only when it is present, so a missing value leaves the
		// model's field null.
		if (values.get(Fields.LAST_UPDATED) != null) {
			last_updated = new Date(values.getAsLong(Fields.LAST_UPDATED));
		}
		
		String auth_credentials = null;
		if (values.get(Fields.AUTH_CREDENTIALS) != null) {
			auth_credentials = values.getAsString(Fields.AUTH_CREDENTIALS);
		}
		
		String http_url = null;
		if (values.get(Fields.HTTP_URL) != null) {
			http_url = values.getAsString(Fields.HTTP_URL);
		}
		
		String http_fields = null;
		if (values.get(Fields.HTTP_FIELDS) != null) {
			http_fields = values.getAsString(Fields.HTTP_FIELDS);
		}
		
		Intent notify_intent = null;
		if (values.get(Fields.NOTIFY_INTENT) != null) {
			// A notify intent that fails to parse is printed and left null, and the rest of the
			// row still loads.
			try {
				notify_intent = Intent.parseUri(values.getAsString(Fields.NOTIFY_INTENT), 0);
			} catch (URISyntaxException error) {
				error.printStackTrace();
			}
		}
		
		String notify_key = null;
		if (values.get(Fields.NOTIFY_KEY) != null) {
			notify_key = values.getAsString(Fields.NOTIFY_KEY);
		}
		
		final WebPostModel model = new WebPostModel();
		model.setSqlId(_id);
		model.setLastUpdated(last_updated);
		model.setAttemptsLimit(attempts_limit);
		model.setAttemptsMade(attempts_made);
		model.getAuthCredentials().setEncodedValue(auth_credentials);
		model.setHttpMode(AppHttpRequest.MODE.valueOf(http_mode));
		model.setHttpUrl(http_url);
		model.setHttpTimeout(http_timeout);
		model.setIgnoreHttp400Errors(ignore_http_400_errors);
		model.setIgnoreHttp500Errors(ignore_http_500_errors);
		
		// Stored fields that are not valid JSON are printed and left unset on the model.
		if (http_fields != null) {
			try {
				model.setHttpFields(new JSONDataObject(new org.json.JSONObject(http_fields)));
			} catch (JSONException error) {
				error.printStackTrace();
			}
		}
		
		model.setNotifyIntent(notify_intent);
		model.setNotifyKey(notify_key);
		return model;
	}
	
	/**
	 * Returns a cursor over the queued requests with every column, sorted by DEFAULT_SORT_ORDER.
	 * The query has no id, so the provider returns at most 100 rows, and the caller owns the
	 * cursor and must close it.
	 */
	static Cursor queryModels(android.content.Context context) {
		final android.content.ContentResolver cr = context.getContentResolver();
		final Uri uri = getUriQuery(context);
		return cr.query(uri, null, null, null, Fields.DEFAULT_SORT_ORDER);
	}
	
	/**
	 * Uses the same field mapping as insert but writes to the row named by the model's id, so the
	 * model must already have one. lastUpdated again takes the current time, which moves the row
	 * behind older rows in DEFAULT_SORT_ORDER.
	 */
	static void update(android.content.Context context, WebPostModel model) {
		final android.content.ContentValues width = new android.content.ContentValues();
		width.put(Fields.ATTEMPTS_LIMIT, model.getAttemptsLimit());
		width.put(Fields.ATTEMPTS_MADE, model.getAttemptsMade());
		width.put(Fields.AUTH_CREDENTIALS, model.getAuthCredentials().getEncodedValue());
		width.put(Fields.LAST_UPDATED, System.currentTimeMillis());
		width.put(Fields.HTTP_MODE, ObjectUtils.toString( model.getHttpMode(), AppHttpRequest.MODE.get.toString()));
		width.put(Fields.HTTP_URL, model.getHttpUrl());
		width.put(Fields.HTTP_FIELDS, ObjectUtils.toString( model.getHttpFields(), new JSONDataObject().toString()));
		width.put(Fields.HTTP_TIMEOUT, model.getHttpTimeout());
		width.put(Fields.IGNORE_HTTP_400_ERRORS, model.isIgnoreHttp400Errors());
		width.put(Fields.IGNORE_HTTP_500_ERRORS, model.isIgnoreHttp500Errors());
		width.put(Fields.NOTIFY_INTENT, model.getNotifyIntent() == null ? null : model.getNotifyIntent().toUri(0));
		width.put(Fields.NOTIFY_KEY, ObjectUtils.toString(model.getNotifyKey(), null));
		final Uri uri = getUriUpdate(context, model);
		final android.content.ContentResolver cr = context.getContentResolver();
		cr.update(uri, width, null, null);
	}
	
	/**
	 * Accepts zero or one path segment and returns them as a list that callers can change. Two or
	 * more segments, such as /a/1, throw IllegalArgumentException.
	 */
	private static LinkedList<String> onThrowIfOutOfBounds(Uri uri) throws IllegalArgumentException {
		final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
		switch (segments.size()) {
			case 0: case 1:
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri does can contain only ID: " + uri.toString());
		} return segments;
	}
	
	/**
	 * Accepts only a URI with exactly one segment, which is the row id.
	 */
	private static LinkedList<String> onThrowIfOutOfBoundsIdOnly(Uri uri) throws IllegalArgumentException {
		final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
		switch (segments.size()) {
			case 1:
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri does can contain only an ID: " + uri.toString());
		} return segments;
	}
	
	/**
	 * Created in onCreate; every instance method reaches the database through this helper.
	 */
	private SQLiteOpenHelper database_helper;
	
	@Override
	public synchronized int delete(Uri uri, String where, String[] where_args)  {
		android.database.sqlite.SQLiteDatabase db;
		int deleted = 0;
		try {
			/**
			 * since we want to allow no segment or at the most a single id segment,
			 * this will error check the passed in Uri.
			 * 
			 * Valid Uri example(s):
			 * -- ./app
			 * -- ./app/id
			 * Invalid Uri example(s):
			 * -- ./app/table/id
			 */
			final LinkedList<String> segments = onThrowIfOutOfBounds(uri);
			onThrowIfNonNull(uri, where);
			onThrowIfNonNull(uri, where_args);
			
			final Long id = segments.isEmpty() ? null : Long.valueOf(segments.removeFirst());
			
			/*** do the thing ***/
			final ApiSQLUtils sql_utils = new ApiSQLUtils();
			if (id != null) {
				sql_utils.add(android.provider.BaseColumns._ID, id);
			}
			
			// restrict the delete to the given id, otherwise delete all rows
			db = database_helper.getWritableDatabase();
			deleted = db.delete(
					TABLE
					,id != null ? sql_utils.getSqlWhere() : where
					,id != null ? sql_utils.getSqlWhereArgs() : where_args
			);
			
			/**
			 * notify data changes
			 */
			onNotifyChange(uri);
		}
		catch (android.database.sqlite.SQLiteException err) {
			// A SQLite error is passed to iLogException and rethrown unchanged; any other error,
			// including a failed argument check, is rethrown as a SQLiteException that carries
			// only its message.
			iLogException(err);
			throw err;
		}
		catch (Exception err) {
			iLogException(err);
			throw new android.database.sqlite.SQLiteException(err.getMessage());
		}
		return deleted;
	}

	private android.content.ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}
	
	/**
	 * The class is final, so this always gives WebPostModelContentProvider, and onCreate opens
	 * WebPostModelContentProvider.db.
	 */
	protected final String getSqlDatabaseNamePrefix() {
		return getClass().getSimpleName();
	}
	
	protected final int getSqlDatabaseVersion() {
		return Fields.VERSION;
	}
	
	@Override
	public synchronized String getType(Uri uri) {
		/**
		 * since we want to ensure that no segments is sent
		 * or at the most a single segment is sent, this will
		 * error check the passed in Uri.
		 * 
		 * Valid Uri example(s):
		 * -- ./app
		 * -- ./app/table
		 * Invalid Uri example(s):
		 * -- ./app/table/id
		 */
		final LinkedList<String> segments = onThrowIfOutOfBounds(uri);
		
		/*** do the thing ***/
		String type;
		// One segment means a single row; no segment means the whole table.
		switch (segments.size()) {
			case 1:
				type = TYPE_ITEM;
				break;
			default:
				type = TYPE_LIST;
		}
		return type;
	}

	@Override
	public synchronized Uri insert(Uri uri, android.content.ContentValues values) {
		Uri result_uri;
		android.database.sqlite.SQLiteDatabase db;
		long row_id;
		try {
			// Null values are rejected before the database is touched, and the generic catch turns
			// this into a SQLiteException.
			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}
			db = database_helper.getWritableDatabase();
			row_id = db.insertOrThrow(
					TABLE
					,null
					,values
			);
			
			/**
			 * replace the base uri with the newly created uri
			 * to include the id of the inserted row
			 */
			result_uri = ContentUris.withAppendedId(uri, row_id);
			
			/**
			 * notify data changes
			 */
			onNotifyChange(result_uri);
		}
		//attempt to replace if insert fails
		catch (android.database.sqlite.SQLiteException err) {
			result_uri = replace(uri, values);
		}
		catch (Exception err) {
			iLogException(err);
			throw new android.database.sqlite.SQLiteException(err.getMessage());
		}
		return result_uri;
	}
	
	@Override
	public synchronized boolean onCreate() {
		database_helper =
			new Fields(
					getContext()
					,new StringBuilder().append(getSqlDatabaseNamePrefix()).append(".db").toString()
					,getSqlDatabaseVersion()
			)
		;
		// The provider lives as long as the app, so it listens for the data connection's return.
		((android.telephony.TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(new WebPostModelPhoneStateListener(getContext()),
				android.telephony.PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | android.telephony.PhoneStateListener.LISTEN_SERVICE_STATE);
		// Opening the writable database here runs onCreate or onUpgrade when the provider starts,
		// so a schema error shows up at this point.
		return database_helper.getWritableDatabase() != null;
	}
	
	private synchronized void onNotifyChange(Uri uri) {
		getContentResolver().notifyChange(uri, null);
	}
	
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String where_clause, String[] where_args, String sort_order) {
		android.database.sqlite.SQLiteDatabase db;
		android.database.Cursor cursor;
		try {
			/**
			 * since we want to have optional segments, but at the most a single segment
			 * in the query we need to error check the passed in Uri.
			 * 
			 * Valid Uri example(s):
			 * -- ./app
			 * -- ./app/id
			 * Invalid Uri example(s):
			 * -- ./app/table
			 * -- ./app/table/id
			 */
			final LinkedList<String> segments = onThrowIfOutOfBounds(uri);
			onThrowIfNonNull(uri, where_clause);
			onThrowIfNonNull(uri, where_args);
			
			final Long _id = segments.isEmpty() ? null : Long.valueOf(segments.removeFirst());
			
			/*** do the thing ***/
			db = database_helper.getReadableDatabase();
			if (_id != null) {
				final ApiSQLUtils sql_utils = new ApiSQLUtils();
				//use _id to restrict results to what was asked for
				sql_utils.add(android.provider.BaseColumns._ID, _id);
				cursor = db.query(
						TABLE
						,projection
						,sql_utils.getSqlWhere()
						,sql_utils.getSqlWhereArgs()
						,null
						,null
						,sort_order
				);
			}
			else {
				// Math.max(100, 100) is 100, so the list query is limited to "100" rows.
				cursor = db.query(
						TABLE
						,projection
						,where_clause
						,where_args
						,null
						,null
						,sort_order
						,Long.toString(Math.max(100, 100))
				);
			}
			/**
			 * set notification Uri
			 */
			cursor.setNotificationUri(
					getContentResolver()
					,uri
			);
		}
		catch (android.database.sqlite.SQLiteException err) {
			iLogException(err);
			throw err;
		}
		catch (Exception err) {
			iLogException(err);
			throw new android.database.sqlite.SQLiteException(err.toString());
		}
		return cursor;
	}
	
	/**
	 * Writes through SQLite REPLACE, which overwrites a row that conflicts on a unique key, and
	 * returns the URI with the row id appended. It is not synchronized itself but runs inside the
	 * synchronized insert. It needs exactly one path segment, so a base URI throws
	 * IllegalArgumentException, which the generic catch rethrows as SQLiteException.
	 */
	public Uri replace(Uri uri, android.content.ContentValues values) {
		android.database.sqlite.SQLiteDatabase db;
		long row_id;
		Uri result_uri;
		try {
			if (values == null) {
				throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);
			}
			
			onThrowIfOutOfBoundsIdOnly(uri);
			
			db = database_helper.getWritableDatabase();
			row_id = db.replaceOrThrow(
					TABLE
					,null
					,values
			);
			
			/**
			 * replace the base uri with the newly created uri
			 * to include the id of the inserted row
			 */
			result_uri = ContentUris.withAppendedId(uri, row_id);
			
			/**
			 * notify data changes
			 */
			onNotifyChange(result_uri);
		}
		catch (android.database.sqlite.SQLiteException err) {
			iLogException(err);
			throw err;
		}
		catch (Exception err) {
			iLogException(err);
			throw new android.database.sqlite.SQLiteException(err.getMessage());
		}
		return result_uri;
	}

	@Override
	public synchronized int update(Uri uri, android.content.ContentValues values, String where, String[] where_args) {
		android.database.sqlite.SQLiteDatabase db;
		int rows_updated = 0;
		try {
			/**
			 * since we want to ensure that exactly one id segment is sent,
			 * this will error check the passed in Uri.
			 * 
			 * Valid Uri example(s):
			 * -- ./app/id
			 * Invalid Uri example(s):
			 * -- ./app
			 * -- ./app/table/id
			 */
			final LinkedList<String> segments = onThrowIfOutOfBoundsIdOnly(uri);
			onThrowIfNonNull(uri, where);
			onThrowIfNonNull(uri, where_args);
			
			final Long _id = Long.valueOf(segments.removeFirst());
			
			/*** do the thing ***/
			final ApiSQLUtils sql_utils = new ApiSQLUtils();
			sql_utils.add(android.provider.BaseColumns._ID, _id);
			
			db = database_helper.getWritableDatabase();
			rows_updated = db.update(
					TABLE
					,values
					,sql_utils.getSqlWhere()
					,sql_utils.getSqlWhereArgs()
			);
			
			/**
			 * notify data changes
			 */
			onNotifyChange(uri);
		}
		catch (android.database.sqlite.SQLiteException err) {
			iLogException(err);
			throw err;
		}
		catch (Exception err) {
			iLogException(err);
			throw new android.database.sqlite.SQLiteException(err.getMessage());
		}
		return rows_updated;
	}
}
