/*
 * Serves content-provider calls from an in-memory SQLite database and creates each table lazily on
 * the first insert for a URI path. Every operation maps the URI to a table name with table() and
 * asks exists() whether that table is there yet. Until it is, the provider answers as if empty:
 * query returns an empty cursor, and delete and update return 0. Inserts and deletes notify
 * observers of the URI, and query registers its cursor for those notifications, so lists built on
 * these cursors reload when rows change.
 */
package com.cydenix.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The phone's own providers that the app reads (the call log, the contacts), as the host holds
 * them: one table per path, made from the columns of the first row put in.
 */
public class HostProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        // Joins the path segments and drops a trailing numeric id, so an item URI and its
        // directory URI share one table: "calls/17" gives "calls_17", which becomes "calls".
        return TextUtils.join("_", uri.getPathSegments()).replaceAll("_\\d+$", "");
    }

    private boolean exists(String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
        boolean exists = c.moveToNext();
        c.close();
        return exists;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (!exists(table)) {
            // The column types come from the first row only: a Number value makes an INTEGER
            // column, and anything else, null included, makes a TEXT column.
            StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY");
            for (String key : values.keySet()) {
                columns.append(", ").append(key).append(values.get(key) instanceof Number ? " INTEGER" : " TEXT");
            }
            db.execSQL("CREATE TABLE " + table + " (" + columns + ")");
        }
        long id = db.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        if (!exists(table)) {
            // With no projection, the empty cursor still has an "_id" column.
            return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
        }
        Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder);
        // Ties the cursor to the URI, so the notifyChange calls in insert and delete reach whoever
        // reads it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = exists(table(uri)) ? db.delete(table(uri), selection, args) : 0;
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return exists(table(uri)) ? db.update(table(uri), values, selection, args) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
