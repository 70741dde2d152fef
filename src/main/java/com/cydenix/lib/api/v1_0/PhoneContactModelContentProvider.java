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
import android.logging.Factory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;

import com.elmetia.database_orm.ApiSQLUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObject;

final public class PhoneContactModelContentProvider
    extends
        ContentProviderExt
{
    /**
     * Holds the column names and acts as the open helper. Any change of version drops the table
     * and builds it again.
     */
    public static final class Fields
        extends
            SQLiteOpenHelper
        implements
            BaseColumns
    {
        /**
         * Passed to the helper through getSqlDatabaseVersion; raising it makes onUpgrade discard
         * every cached row.
         */
        static final int VERSION = 20111103;

        public static final String PHONE_NUMBER = "phone_number";
        public static final String CONTACT_KEY = "contact_key";

        Fields(final Context context, final String name, final int version)
        {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            final TableUtils table_create = new TableUtils(TABLE);
            table_create.addColumnId(_ID);
            table_create.addColumnVarcharNotNull(PHONE_NUMBER, 32);
            table_create.addColumnTextNotNull(CONTACT_KEY);// lookup;

            db.execSQL(table_create.getSqlCreateStatement());

            // Builds the index name from the table and column, giving
            // phone_number_to_contacts_phone_number_index; onUpgrade must build the same name to
            // drop it.
            db.execSQL("CREATE INDEX " + TABLE + "_" + PHONE_NUMBER + "_index ON " + TABLE + "(" + PHONE_NUMBER + ")");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int old_version, final int version)
        {
            // Nothing to rebuild when the versions match.
            if (old_version == version) { return; }

            // Errors from each drop are ignored so that onCreate always runs; the rows are lost
            // and must be filled again from the contacts.
            try {
                db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + PHONE_NUMBER + "_index");
            } catch(final SQLiteException cause) {}

            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            } catch(final SQLiteException cause) {}

            onCreate(db);
        }
    }

    private static final String TABLE = "phone_number_to_contacts";

    private static final String TYPE_LIST = "vnd.android.cursor.dir/vnd." + PhoneContactModelContentProvider.class.getSimpleName();
    private static final String TYPE_ITEM = "vnd.android.cursor.item/vnd." + PhoneContactModelContentProvider.class.getSimpleName();

    /**
     * Holds the base URI once it is built; it stays null until the first getUri call.
     */
    private static MutableObject URI_BASE = new MutableObject();

    public static Uri getUri(final Context context)
    {
        Uri uri = (Uri)URI_BASE.getValue();

        if (uri == null) {
            final String app_package = AndroidDeviceInfo.getInstance(context).getAppPackage();
            final String class_name  = PhoneContactModelContentProvider.class.getSimpleName();

            final Uri.Builder uri_builder = new Uri.Builder();
            uri_builder.scheme("content");
            uri_builder.authority(app_package + "." + class_name);
            uri = uri_builder.build();
            URI_BASE.setValue(uri);
        }

        return uri;
    }

    /**
     * Selection comes only from URI path segments, so any where clause or where arguments are
     * refused with IllegalArgumentException.
     */
    private static void onThrowIfNonNull(final Uri uri, final String where)
        throws IllegalArgumentException
    {
        if (where != null) { throw new IllegalArgumentException("Where Clause should be NULL: " + uri.toString() + ", where: " + where); }
    }

    private static void onThrowIfNonNull(final Uri uri, final String[] where_args)
        throws IllegalArgumentException
    {
        if (where_args != null) { throw new IllegalArgumentException("Where Args should be NULL: " + uri.toString() + ", whereArgs: " + StringUtils.join(where_args, ", ")); }
    }

    public static PhoneContactModel findByPhoneNumber(final Context context, final PhoneNumber phone_number)
    {
        PhoneContactModel model = null;

        final Uri.Builder builder = getUri(context).buildUpon();
        // The number becomes the first path segment, which the provider's query turns into a
        // filter on the phone number column.
        builder.appendPath(phone_number.toString());
        final Uri uri = builder.build();

        final Cursor cursor = context.getContentResolver().query
                (
                    uri,
                    null,
                    null,
                    null,
                    null
                );
        try {
            try {
                if (cursor.moveToFirst()) {
                    model = new PhoneContactModel();
                    model.setSqlId(cursor.getLong(cursor.getColumnIndex(Fields._ID)));
                    model.setLookupKey(cursor.getString(cursor.getColumnIndex(Fields.CONTACT_KEY)));
                    model.setPhoneNumber(new PhoneNumber(cursor.getString(cursor.getColumnIndex(Fields.PHONE_NUMBER))));
                }
            } catch(NullArgumentException ex) {
                Factory.iLogExceptionsSynchronously(context).iLogException(ex);
                model = null;
            }
        } finally {
            // The cursor is closed even when mapping the row throws.
            cursor.close();
        }

        return model;
    }

    private static final String[] MATCH_PHONE_NUMBER_PROJECTION = new String[] { Fields._ID };

    /**
     * Returns the _ID of the first row for the number, or null when none exists; the projection
     * holds only _ID, so column 0 is that id.
     */
    static Long matchPhoneNumber(final Context context, final PhoneNumber phone_number)
    {
        Long _id = null;

        final Uri.Builder builder = getUri(context).buildUpon();
        builder.appendPath(phone_number.toString());
        final Uri uri = builder.build();

        final Cursor cursor = context.getContentResolver().query(uri, MATCH_PHONE_NUMBER_PROJECTION, null, null, null);

        if (cursor.moveToFirst()) {
            _id = cursor.getLong(0);
        }
        cursor.close();

        return _id;
    }

    /**
     * Accepts exactly one path segment, the number. Returns a mutable copy so callers can
     * removeFirst.
     */
    private static LinkedList<String> onThrowIfOutOfBoundsPhoneNumberOnly(final Uri uri)
        throws IllegalArgumentException
    {
        final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
        if (segments.size() != 1) { throw new IllegalArgumentException("Invalid Uri does not contain only PhoneNumber: " + uri.toString()); }
        return segments;
    }

    /**
     * The first path segment filters on the number and the second on the row id; later segments
     * are ignored. Errors other than SQLiteException are logged and rethrown as SQLiteException,
     * so a non-numeric id segment reaches the caller that way.
     */
    @Override
    public synchronized int delete(final Uri uri, final String where, final String[] where_args)
    {
        try {
            final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
            onThrowIfNonNull(uri, where);
            onThrowIfNonNull(uri, where_args);

            final ApiSQLUtils api = new ApiSQLUtils();
            if (! segments.isEmpty()) { api.add(Fields.PHONE_NUMBER, segments.removeFirst()); }
            if (! segments.isEmpty()) { api.add(Fields._ID, Long.valueOf(segments.removeFirst())); }

            final SQLiteDatabase database = database_helper.getWritableDatabase();

            final int rows_affected = database.delete(TABLE, api.getSqlWhere(), api.getSqlWhereArgs());

            onNotifyChange(uri);

            return rows_affected;
        } catch(final SQLiteException cause) {
            iLogException(cause);
            throw cause;
        } catch(final Exception cause) {
            iLogException(cause);
            throw new SQLiteException(cause.getMessage());
        }
    }

    private ContentResolver getContentResolver()
    {
        return getContext().getContentResolver();
    }

    /**
     * Set in onCreate; every database call relies on it.
     */
    private SQLiteOpenHelper database_helper;

    protected final String getSqlDatabaseNamePrefix()
    {
        return getClass().getSimpleName();
    }

    protected final int getSqlDatabaseVersion()
    {
        return Fields.VERSION;
    }

    /**
     * No path segments gives the dir type; /5551234567 gives the item type.
     */
    @Override
    public synchronized String getType(final Uri uri)
    {
        final List<String> segments = uri.getPathSegments();

        return (segments == null || segments.isEmpty()) ? TYPE_LIST : TYPE_ITEM;
    }

    /**
     * Needs exactly one segment; its number overwrites any phone_number already in values, so the
     * caller's object is changed. Returns the row URI, for example .../5551234567/42.
     */
    @Override
    public synchronized Uri insert(final Uri base_uri, final ContentValues values)
    {
        Uri the_uri = null;
        try {
            if (values == null) { throw new IllegalArgumentException("Invalid ContentValues for URI: " + base_uri); }
            final LinkedList<String> segments = onThrowIfOutOfBoundsPhoneNumberOnly(base_uri);
            values.put(Fields.PHONE_NUMBER, segments.removeFirst());

            final SQLiteDatabase database = database_helper.getWritableDatabase();

            final long row_id = database.insertOrThrow(TABLE, null, values);

            the_uri = ContentUris.withAppendedId(base_uri, row_id);

            onNotifyChange(the_uri);
        } catch(final SQLiteException e) {
            // Any SQLite error on insert is retried as a replace with the same values; errors from
            // the replace are logged and rethrown.
            the_uri = replace(base_uri, values);
        } catch(final Exception cause) {
            iLogException(cause);
            throw new SQLiteException(cause.getMessage());
        }

        return the_uri;
    }

    @Override
    public synchronized boolean onCreate()
    {
        // Opens PhoneContactModelContentProvider.db; getWritableDatabase creates or upgrades the
        // schema now instead of on first use.
        database_helper = new Fields(getContext(), getSqlDatabaseNamePrefix() + ".db", getSqlDatabaseVersion());

        return database_helper.getWritableDatabase() != null;
    }

    private synchronized void onNotifyChange(final Uri uri)
    {
        getContentResolver().notifyChange(uri, null);
    }

    /**
     * Builds its filter the same way as delete and returns at most 100 rows. The cursor is
     * registered on the request URI so it sees change notifications.
     */
    @Override
    public synchronized Cursor query(final Uri uri, final String[] projection, final String where, final String[] where_args, final String sort_order)
    {
        try {
            final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
            onThrowIfNonNull(uri, where);
            onThrowIfNonNull(uri, where_args);

            final ApiSQLUtils api = new ApiSQLUtils();
            if (! segments.isEmpty()) { api.add(Fields.PHONE_NUMBER, segments.removeFirst()); }
            if (! segments.isEmpty()) { api.add(Fields._ID, Long.valueOf(segments.removeFirst())); }

            final SQLiteDatabase database = database_helper.getReadableDatabase();

            final Cursor cursor = database.query
                    (
                        TABLE,
                        projection,
                        api.getSqlWhere(),
                        api.getSqlWhereArgs(),
                        null,
                        null,
                        api.getSqlSort(),
                        Long.toString(100)// hard limit
                    );
            cursor.setNotificationUri(getContentResolver(), uri);

            return cursor;
        } catch(final SQLiteException cause) {
            iLogException(cause);
            throw cause;
        } catch(final Exception cause) {
            iLogException(cause);
            throw new SQLiteException(cause.toString());
        }
    }

    /**
     * Not synchronized itself; when called from insert, the provider lock is already held.
     * replaceOrThrow follows SQLite REPLACE, removing a row that conflicts on a unique constraint
     * before inserting.
     */
    public Uri replace(final Uri uri, final ContentValues values)
    {
        try {
            if (values == null) { throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri); }
            final LinkedList<String> segments = onThrowIfOutOfBoundsPhoneNumberOnly(uri);
            values.put(Fields.PHONE_NUMBER, segments.removeFirst());
            final SQLiteDatabase database = database_helper.getWritableDatabase();

            final long row_id = database.replaceOrThrow(TABLE, null, values);

            final Uri the_uri = ContentUris.withAppendedId(uri, row_id);

            onNotifyChange(the_uri);

            return the_uri;
        } catch(final SQLiteException cause) {
            iLogException(cause);
            throw cause;
        } catch(final Exception cause) {
            iLogException(cause);
            throw new SQLiteException(cause.getMessage());
        }
    }

    /**
     * Needs exactly two segments, number then row id, for example /5551234567/42. Both must match
     * the row, and values are written as given.
     */
    @Override
    public synchronized int update(final Uri uri, final ContentValues values, final String where, final String[] where_args)
    {
        try {
            final LinkedList<String> segments = new LinkedList<String>(uri.getPathSegments());
            onThrowIfNonNull(uri, where);
            onThrowIfNonNull(uri, where_args);

            if (segments.size() != 2) { throw new IllegalArgumentException("Invalid Uri does not contain PHONE NUMBER and ID: " + uri.toString()); }

            onThrowIfNonNull(uri, where);
            onThrowIfNonNull(uri, where_args);

            final ApiSQLUtils api = new ApiSQLUtils();
            api.add(Fields.PHONE_NUMBER, segments.removeFirst());
            api.add(Fields._ID, Long.valueOf(segments.removeFirst()));

            final SQLiteDatabase database = database_helper.getWritableDatabase();

            final int rows_affected = database.update(TABLE, values, api.getSqlWhere(), api.getSqlWhereArgs());

            onNotifyChange(uri);

            return rows_affected;
        } catch(final SQLiteException cause) {
            iLogException(cause);
            throw cause;
        } catch(final Exception cause) {
            iLogException(cause);
            throw new SQLiteException(cause.getMessage());
        }
    }
}
