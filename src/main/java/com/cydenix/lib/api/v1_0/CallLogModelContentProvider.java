/*
 * Keeps a local SQLite copy of recent phone calls and serves it through a content provider whose
 * authority is the app package plus this class's simple name. Static helpers used by
 * CallLogModelV10 go through the ContentResolver, which routes into the synchronized insert,
 * update, delete and query overrides below; those all open the database through the Fields helper,
 * which creates the call_log table and its indexes. syncCallLogWithPhone copies calls newer than a
 * timestamp kept in shared preferences from the system call log into this table, then trims it to
 * the 50 newest rows by date. Every write notifies observers of the affected Uri, and query
 * attaches its Uri to the returned cursor.
 */
package com.cydenix.lib.api.v1_0;

import android.app.ContentProviderExt;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.TableUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.logging.Factory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.utils.AndroidDeviceInfo;

import com.elmetia.database_orm.ApiSQLUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObject;

public final class CallLogModelContentProvider extends ContentProviderExt {
    private static final String TABLE = "call_log";
    
    /**
     * MIME types returned by getType: the item type for a Uri with one id segment, the dir type
     * for the bare base Uri.
     */
    private static final String TYPE_ITEM = "vnd.android.cursor.item/vnd." + CallLogModelContentProvider.class.getSimpleName();
    private static final String TYPE_LIST = "vnd.android.cursor.dir/vnd." + CallLogModelContentProvider.class.getSimpleName();
    /**
     * Holds the base Uri built by getUri; filled lazily on first use and then shared by every
     * caller in the process.
     */
    private static MutableObject URI_BASE = new MutableObject();

    /**
     * Created in onCreate; every provider operation opens its database through it, so none of them
     * can run before onCreate.
     */
    private SQLiteOpenHelper database_helper;

    /**
     * Static call to delete all rows for ContentResolver based on the base Uri
     */
    static final void delete(final Context context) {
        final ContentResolver content_resolver = context.getContentResolver();
        // With no selection and no id segment, the provider delete builds an empty where clause,
        // so every row is removed.
        content_resolver.delete(CallLogModelContentProvider.getUri(context), null, null);
    }

    /**
     * Deletes the row associated with you, if any
     * 
     * @see #getSqlId()
     */
    static final void delete(final Context context, final CallLogModelV10 api_object) {
        final Long sql_id = api_object.getSqlId();

        // An object that was never inserted has no id, so nothing is deleted for it.
        if (sql_id != null) {
            final ContentResolver content_resolver = context.getContentResolver();
            content_resolver.delete(CallLogModelContentProvider.getUri(context, sql_id), null, null);
        }
    }

    /**
     * Static call to get all rows in the table Uses default project and default sort
     */
    static final Cursor get(final Context context) {
        // The limit rides on the sort string, which the provider passes as ORDER BY, giving "date
        // DESC LIMIT 50 " and so the 50 newest rows.
        return context.getContentResolver().query(CallLogModelContentProvider.getUri(context), Fields.DEFAULT_PROJECTION,
                null, null, Fields.DEFAULT_SORT + " LIMIT 50 ");
    }

    /**
     * For each column in the Cursor result of querying rows in the provider, set the object values id,values from cursor
     * 
     * @return api_object with values from cursor
     */
    static final CallLogModelV10 getRow(final Context context, final Cursor result) {
        // Column index advanced after each read; the reads follow DEFAULT_PROJECTION order (_ID,
        // DATE, DURATION, TYPE, PHONE_NUMBER, NAME), so the cursor must come from that projection.
        int i = 0;
        final CallLogModelV10 api_object = new CallLogModelV10();

        // must be in the same order as Fields.DEFAULT_PROJECTION
        api_object.setSqlId(result.getLong(i++));
        api_object.setDate(new Date(result.getLong(i++)));
        api_object.setDuration(result.getLong(i++));
        api_object.setType(result.getInt(i++));
        api_object.setPhoneNumber(new PhoneNumber(result.getString(i++)));
        // A null name column leaves the display name null; the index only advances when a value is
        // read, which has no effect here because this is the last column.
        api_object.setDisplayName(result.isNull(i) ? null : result.getString(i++));

        return api_object;
    }

    /**
     * @return Uri with "content://" + app package + "." + class name
     * @see #getUri(Context, long)
     */
    static Uri getUri(final Context context) {
        final Uri value;

        // might be a little thread racy, but worst case is computed twice
        if (URI_BASE.getValue() != null)
            value = (Uri) URI_BASE.getValue();
        else {
            final String app_package = AndroidDeviceInfo.getInstance(context).getAppPackage();
            final String class_name = CallLogModelContentProvider.class.getSimpleName();
            final Uri.Builder builder = new Uri.Builder();

            builder.scheme("content");
            builder.authority(app_package + "." + class_name);
            URI_BASE.setValue(builder.build());
            // Read back from the cache, so two racing first calls each return a Uri built from the
            // same inputs.
            value = (Uri) URI_BASE.getValue();
        }

        return value;
    }

    /**
     * @return Uri with the base Uri + "/" + id
     * @see #getUri(Context)
     */
    static Uri getUri(final Context context, final long id) {
        final Uri.Builder builder = CallLogModelContentProvider.getUri(context).buildUpon();
        // Appends the id as a path segment, e.g. id 7 gives base + "/7"; delete, update and
        // getType read that single segment as the row id.
        ContentUris.appendId(builder, id);
        return builder.build();
    }

    /**
     * Static call to insert or update a row(s) in for ContentResolver based on a Uri
     * 
     * @see #insert(Uri, ContentValues)
     * @see #update(Uri, ContentValues, String, String[])
     */
    static final void save(final Context context, final CallLogModelV10 api_object) {
        final ContentValues cv = new ContentValues();
        // Date and phone number must be set before saving, since their getters are dereferenced
        // here.
        cv.put(Fields.DATE, api_object.getDate().getTime());
        cv.put(Fields.DURATION, api_object.getDuration());
        cv.put(Fields.PHONE_NUMBER, api_object.getPhoneNumber().toString());
        cv.put(Fields.NAME, api_object.getDisplayName());
        cv.put(Fields.TYPE, api_object.getType());

        final Long sql_id = api_object.getSqlId();

        // doesn't exist, insert-it
        if (sql_id == null) {
            final Uri uri = CallLogModelContentProvider.getUri(context);
            // The provider returns the new row's Uri; parseId takes its last segment and stores it
            // on the object, so a later save updates this row instead of inserting a new one.
            api_object.setSqlId(ContentUris.parseId(context.getContentResolver().insert(uri, cv)));
        }

        // exist, update-it
        else {
            final Uri uri = CallLogModelContentProvider.getUri(context, sql_id);
            // The provider update accepts only a Uri with exactly one id segment and a null where
            // clause and args, which is what is passed here.
            context.getContentResolver().update(uri, cv, null, null);
        }
    }

    /**
     * Sync up call log with phone, keeping at most 50 rows locally
     */
    public static void syncCallLogWithPhone(final Context context) {
        // The label lets the trim step at the end be skipped with break when the table holds 50
        // rows or fewer.
        OutPath: {
            final ContentResolver resolver = context.getContentResolver();

            // The preferences file shares the provider's name prefix, so a throwaway instance is
            // made just to obtain it; "lastSync" holds the newest call date already synced, in
            // milliseconds, or -1 before the first sync.
            final SharedPreferences shared_preferences = context.getSharedPreferences(new CallLogModelContentProvider()
                    .getSqlDatabaseNamePrefix(), Context.MODE_PRIVATE);
            long last_sync_date_millis = shared_preferences.getLong("lastSync", -1);

            final String date = CallLog.Calls.DATE;
            final String duration = CallLog.Calls.DURATION;
            final String number = CallLog.Calls.NUMBER;
            final String type = CallLog.Calls.TYPE;
            final String name = CallLog.Calls.CACHED_NAME;

            // watch for numbers like "blocked" numbers
            final StringBuilder sql_where = new StringBuilder();
            sql_where.append(number);
            // Excludes call log entries whose number starts with a minus sign.
            sql_where.append(" NOT LIKE '-%' ");

            String[] sql_args = null;

            // already called before, only add newer
            if (last_sync_date_millis > 0) {
                // After a first sync only calls strictly newer than the stored mark are fetched;
                // e.g. a stored 1000 adds "AND date > ?" with argument "1000".
                sql_where.append(" AND ");
                sql_where.append(date);
                sql_where.append(" > ? ");
                sql_args = new String[] { Long.toString(last_sync_date_millis) };
            }

            final String[] projection = new String[] { date, duration, type, number, name };
            // Sorted by date descending, so the loop sees the newest calls first and its 50-row
            // cap keeps the most recent ones.
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, sql_where.toString(), sql_args, Fields.DEFAULT_SORT);

            // newest first, add at most 50
            for (int i = 0; cursor.moveToNext() && i < 50; ++i) {
                // Columns are read by position in the projection order above: date, duration,
                // type, number, name.
                int j = 0;
                final long created_millis = cursor.getLong(j++);
                final long duration_secs = cursor.getLong(j++);
                final int call_type = cursor.getInt(j++);
                final String call_local_phone_number = PhoneNumberUtilsExt.validate_phone_number(cursor.isNull(j) ? null : cursor
                        .getString(j++));
                final String number_local_display_name = StringUtils.trimToNull(cursor.isNull(j) ? null : cursor.getString(j++));
                // The mark advances for every fetched row, including ones skipped or failing
                // below, so those rows are not fetched again on the next run.
                last_sync_date_millis = Math.max(last_sync_date_millis, created_millis);

                // Rows whose number does not pass validate_phone_number are skipped; they still
                // count toward the 50-row cap.
                if (call_local_phone_number == null)
                    continue;

                // A failing save is logged and the loop continues, so one bad row does not stop
                // the rest of the sync.
                try {
                    final CallLogModelV10 call_log = new CallLogModelV10();
                    call_log.setDate(new Date(created_millis));
                    call_log.setDuration(duration_secs);
                    call_log.setType(call_type);
                    call_log.setPhoneNumber(new PhoneNumber(call_local_phone_number));
                    call_log.setDisplayName(number_local_display_name);
                    call_log.save(context);
                } catch (final Exception e) {
                    Factory.iLogExceptionsSynchronously(context).iLogException(e);
                }
            }

            cursor.close();

            // Written before the trim runs; if no rows were fetched the stored value is unchanged.
            shared_preferences.edit().putLong("lastSync", last_sync_date_millis).commit();

            // finish deleting any older then 50
            Long date_millis = null;
            // verify database has more then 50
            cursor = resolver.query(CallLogModelContentProvider.getUri(context), new String[] { Fields.DATE }, null, null,
                    Fields.DEFAULT_SORT);
            // Position 50 is the 51st newest row, and its date becomes the cutoff; e.g. with 60
            // rows, rows 51 to 60 are dated at or before it and get deleted, as do any of the
            // newest 50 that share that exact date.
            if (cursor.getCount() > 50)
                if (cursor.moveToPosition(50))
                    date_millis = cursor.getLong(0);
            cursor.close();
            if (date_millis == null)
                break OutPath;

            // The builder is reused for the delete clause "date <= ?".
            sql_where.setLength(0);
            sql_where.append(Fields.DATE);
            sql_where.append(" <= ? ");
            sql_args = new String[] { date_millis.toString() };

            final Uri uri = CallLogModelContentProvider.getUri(context);
            // Sent with the base Uri, so only this date clause limits the delete.
            resolver.delete(uri, sql_where.toString(), sql_args);
        }
    }

    /**
     * Utility method for the purpose of simpler apidoc, this is called by parent, look for description in the parent
     * 
     * @see android.content.ContentProvider.delete
     */
    @Override
    public synchronized int delete(final Uri uri, final String where, final String[] whereArgs) {
        try {
            // Path segments after the authority; the first one, if present, is the row id.
            final LinkedList<String> uri_ids = new LinkedList<String>(uri.getPathSegments());
            final StringBuilder sql_where = new StringBuilder();
            final ArrayList<String> sql_args = new ArrayList<String>();

            if (where != null)
                sql_where.append(where);

            if (whereArgs != null)
                for (final String arg : whereArgs)
                    sql_args.add(arg);

            // With an id segment, the id condition is ANDed onto any caller clause and its
            // argument appended after the caller's args, keeping placeholders and arguments in the
            // same order.
            if (!uri_ids.isEmpty()) {
                if (sql_where.length() > 0)
                    sql_where.append(" AND ");

                sql_where.append(Fields._ID);
                sql_where.append(" = ?");
                // Long.valueOf rejects a non-numeric id; that exception is logged and rethrown as
                // an SQLiteException below.
                sql_args.add(Long.valueOf(uri_ids.removeFirst()).toString());
            }

            final SQLiteDatabase db = database_helper.getWritableDatabase();
            // With no caller clause and no id, the where string is empty and every row is deleted.
            final int i = db.delete(CallLogModelContentProvider.TABLE, sql_where.toString(), sql_args.toArray(new String[0]));

            // Observers of the given Uri are notified even when no rows were removed.
            onNotifyChange(uri);
            return i;
        }
        catch (final SQLiteException e) {
            iLogException(e);
            throw e;
        }
        catch (final Exception e) {
            iLogException(e);
            // Other failures are converted so callers only ever see SQLiteException from this
            // method.
            throw new SQLiteException(e.getMessage());
        }
    }

    private ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    protected final String getSqlDatabaseNamePrefix() {
        // Also names the shared preferences file used by syncCallLogWithPhone and, with ".db", the
        // database file.
        return this.getClass().getSimpleName();
    }

    protected final int getSqlDatabaseVersion() {
        // Handed to the open helper; when it differs from the stored database version,
        // Fields.onUpgrade drops and rebuilds the table, losing its rows.
        return 20111122;
    }

    /**
     * Utility method for the purpose of simpler apidoc, this is called by parent, look for description in the parent
     * 
     * @see android.content.ContentProvider.getType
     */
    @Override
    public synchronized String getType(final Uri uri) {
        // Zero path segments gives the list type, one gives the item type, and two or more throw.
        return (onThrowIfOutOfBounds(uri).size() != 1) ? TYPE_LIST : TYPE_ITEM;
    }

    /**
     * Utility method for the purpose of simpler apidoc, this is called by parent, look for description in the parent
     * 
     * @see android.content.ContentProvider.insert
     */
    @Override
    public synchronized Uri insert(final Uri uri, final ContentValues values) {
        try {
            if (values == null)
                throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);

            final SQLiteDatabase db = database_helper.getWritableDatabase();

            // Appending the new row id to the Uri passed in gives that row's Uri, e.g. base +
            // "/12", which is what save parses.
            final long row_id = db.insertOrThrow(CallLogModelContentProvider.TABLE, null, values);
            final Uri inserted_uri = ContentUris.withAppendedId(uri, row_id);
            onNotifyChange(inserted_uri);

            return inserted_uri;
        }
        catch (final SQLiteException e) {
            // On an SQLite error the write is retried through replace with the same Uri and
            // values.
            return replace(uri, values);
        }
        catch (final Exception e) {
            iLogException(e);
            throw new SQLiteException(e.getMessage());
        }
    }

    @Override
    public synchronized boolean onCreate() {
        // name the database the same as this class
        database_helper = new Fields(getContext(), getSqlDatabaseNamePrefix() + ".db",
                getSqlDatabaseVersion());
        // Opening the writable database here makes the helper create or upgrade the table when the
        // provider starts.
        return database_helper.getWritableDatabase() != null;
    }

    private synchronized void onNotifyChange(final Uri uri) {
        // A null observer argument excludes no one, so every registered observer of this Uri,
        // including cursors returned by query, is notified.
        getContentResolver().notifyChange(uri, null);
    }

    /**
     * @throws IllegalArgumentException if non-null
     */
    private void onThrowIfNonNull(final Uri uri, final String where) throws IllegalArgumentException {
        if (where != null)
            throw new IllegalArgumentException("Where Clause should be NULL: " + uri.toString() + ", where: " + where);
    }

    /**
     * @throws IllegalArgumentException if non-null
     */
    private void onThrowIfNonNull(final Uri uri, final String[] whereArgs) throws IllegalArgumentException {
        if (whereArgs != null)
            throw new IllegalArgumentException("Where Args should be NULL: " + uri.toString() + ", whereArgs: "
                    + StringUtils.join(whereArgs, ", "));
    }

    /**
     * @return The Uri's path segments, at most the ID
     * @throws IllegalArgumentException if out of bounds
     * @see #onThrowIfOutOfBoundsIdOnly(Uri)
     */
    private LinkedList<String> onThrowIfOutOfBounds(final Uri uri) throws IllegalArgumentException {
        final LinkedList<String> uri_ids = new LinkedList<String>(uri.getPathSegments());

        // Allows the base Uri (no segments) or base plus id (one segment); e.g. base + "/7/x" is
        // rejected.
        if (uri_ids.size() >= 2)
            throw new IllegalArgumentException("Invalid Uri does can contain only nothing or ID: " + uri.toString());

        return uri_ids;
    }

    /**
     * @return The Uri's path segments, exactly the ID
     * @throws IllegalArgumentException if not only the ID is set
     * @see #onThrowIfOutOfBounds(Uri)
     */
    private LinkedList<String> onThrowIfOutOfBoundsIdOnly(final Uri uri) throws IllegalArgumentException {
        final LinkedList<String> uri_ids = new LinkedList<String>(uri.getPathSegments());

        if (uri_ids.size() != 1)
            throw new IllegalArgumentException("Invalid Uri does can contain only ID: " + uri.toString());

        return uri_ids;
    }

    /**
     * Utility method for the purpose of simpler apidoc, this is called by parent, look for description in the parent
     * 
     * @see android.content.ContentProvider.query
     */
    @Override
    public synchronized Cursor query(final Uri uri, final String[] projection, final String where, final String[] whereArgs,
            final String sortOrder) {
        try {
            final SQLiteDatabase db = database_helper.getReadableDatabase();
            // ObjectUtils.toString returns the default when sortOrder is null, so a query with no
            // sort comes back newest first.
            final Cursor c = db.query(CallLogModelContentProvider.TABLE, projection, where, whereArgs, null, null, ObjectUtils
                    .toString(sortOrder, Fields.DEFAULT_SORT));
            // Ties the cursor to this Uri, so notifyChange calls from writes on it reach the
            // cursor's observers.
            c.setNotificationUri(getContentResolver(), uri);
            return c;
        }
        catch (final SQLiteException e) {
            iLogException(e);
            throw e;
        }
        catch (final Exception e) {
            iLogException(e);
            throw new SQLiteException(e.toString());
        }
    }

    public Uri replace(final Uri uri, final ContentValues values) {
        try {
            if (values == null)
                throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);

            // merge into values for transparently replacing ID
            for (final String uri_id : onThrowIfOutOfBoundsIdOnly(uri))
                values.put(Fields._ID, Long.valueOf(uri_id));

            final SQLiteDatabase db = database_helper.getWritableDatabase();
            final long row_id = db.replaceOrThrow(CallLogModelContentProvider.TABLE, null, values);
            final Uri inserted_uri = ContentUris.withAppendedId(uri, row_id);
            onNotifyChange(inserted_uri);

            return inserted_uri;
        }
        catch (final SQLiteException e) {
            iLogException(e);
            throw e;
        }
        catch (final Exception e) {
            iLogException(e);
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Utility method for the purpose of simpler apidoc, this is called by parent, look for description in the parent
     * 
     * @see android.content.ContentProvider.update
     */
    @Override
    public synchronized int update(final Uri uri, final ContentValues values, final String where, final String[] whereArgs) {
        try {
            // Update addresses exactly one row by id and rejects any where clause or args.
            final LinkedList<String> uri_ids = onThrowIfOutOfBoundsIdOnly(uri);
            onThrowIfNonNull(uri, where);
            onThrowIfNonNull(uri, whereArgs);

            final ApiSQLUtils sql_conn = new ApiSQLUtils();
            // ApiSQLUtils builds the id condition and its arguments that db.update receives.
            sql_conn.add(Fields._ID, Long.valueOf(uri_ids.removeFirst()));

            final SQLiteDatabase db = database_helper.getWritableDatabase();
            final int i = db.update(CallLogModelContentProvider.TABLE, values, sql_conn.getSqlWhere(), sql_conn.getSqlWhereArgs());

            onNotifyChange(uri);
            return i;
        }
        catch (final SQLiteException e) {
            iLogException(e);
            throw e;
        }
        catch (final Exception e) {
            iLogException(e);
            throw new SQLiteException(e.getMessage());
        }
    }

    // THIS SQL DATABASE TABLE
    private static final class Fields extends SQLiteOpenHelper implements BaseColumns {
        /**
         * Column names of the call_log table; this class is also the open helper that creates and
         * upgrades that table.
         */
        public static final String DATE = "date";
        public static final String DEFAULT_SORT = DATE + " DESC";
        public static final String DURATION = "duration"; // seconds
        public static final String NAME = "name"; // displayName
        public static final String PHONE_NUMBER = "number";
        public static final String TYPE = "type";

        /**
         * getRow reads these columns by position, so their order here and there must match.
         */
        public final static String[] DEFAULT_PROJECTION = new String[] { _ID, DATE, DURATION, TYPE, PHONE_NUMBER, NAME };

        Fields(final Context context, final String name, final int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase sql_database) {
            final TableUtils table = new TableUtils(CallLogModelContentProvider.TABLE);
            table.addColumnId(_ID);
            // The number column is limited to 20 characters and, like type, date and duration,
            // cannot be null; only the name may be null.
            table.addColumnVarcharNotNull(PHONE_NUMBER, 20);
            table.addColumnIntegerNotNull(TYPE);
            table.addColumnLongNotNull(DATE);
            table.addColumnLongNotNull(DURATION); // seconds
            table.addColumnText(NAME);

            sql_database.execSQL(table.getSqlCreateStatement());

            // Indexes on number, type and date; the date index serves DEFAULT_SORT and the trim's
            // "date <= ?" delete.
            sql_database.execSQL("CREATE INDEX " + CallLogModelContentProvider.TABLE + "_" + PHONE_NUMBER + "_index ON "
                    + CallLogModelContentProvider.TABLE + "(" + PHONE_NUMBER + ")");
            sql_database.execSQL("CREATE INDEX " + CallLogModelContentProvider.TABLE + "_" + TYPE + "_index ON "
                    + CallLogModelContentProvider.TABLE + "(" + TYPE + ")");
            sql_database.execSQL("CREATE INDEX " + CallLogModelContentProvider.TABLE + "_" + DATE + "_index ON "
                    + CallLogModelContentProvider.TABLE + "(" + DATE + ")");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase sql_database, final int old_version, final int new_version) {
            if (old_version == new_version)
                return;

            final String drop_index_table = "DROP INDEX IF EXISTS ";
            final String drop_table = "DROP TABLE IF EXISTS ";

            // Each drop has its own try so a failure on one index does not stop the remaining
            // drops or the table drop.
            try {
                sql_database.execSQL(drop_index_table + CallLogModelContentProvider.TABLE + "_" + PHONE_NUMBER + "_index");
            }
            catch (final SQLiteException e) {
            }
            try {
                sql_database.execSQL(drop_index_table + CallLogModelContentProvider.TABLE + "_" + TYPE + "_index");
            }
            catch (final SQLiteException e) {
            }
            try {
                sql_database.execSQL(drop_index_table + CallLogModelContentProvider.TABLE + "_" + DATE + "_index");
            }
            catch (final SQLiteException e) {
            }

            try {
                sql_database.execSQL(drop_table + CallLogModelContentProvider.TABLE);
            }
            catch (final SQLiteException e) {
            }

            // Recreates an empty schema; existing rows are not carried over.
            onCreate(sql_database);
        }
    }
}
