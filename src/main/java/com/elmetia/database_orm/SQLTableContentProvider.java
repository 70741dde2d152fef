/*
 * Seals the provider operations of SqlContentProvider, so subclasses supply only the database
 * prefix, version and tables; each override delegates to the superclass and returns its result
 * unchanged. Every override except replace is also declared synchronized here.
 */
package com.elmetia.database_orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class SQLTableContentProvider extends SqlContentProvider {

	@Override
	public final synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		final int output = super.delete(uri, selection, selectionArgs);
		return output;
	}

	@Override
	public final synchronized Uri insert(Uri uri, ContentValues values) {
		final Uri output = super.insert(uri, values);
		return output;
	}

	@Override
	public final synchronized boolean onCreate() {
		final boolean output = super.onCreate();
		return output;
	}
	
	@Override
	public final synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final Cursor output = super.query(uri, projection, selection, selectionArgs, sortOrder);
		return output;
	}
	
	/**
	 * replace takes no lock of its own here; when insert falls back to it, insert already holds
	 * the provider's lock.
	 */
	@Override
	public final Uri replace(Uri uri, ContentValues values) {
		final Uri output = super.replace(uri, values);
		return output;
	}

	@Override
	public final synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int output = super.update(uri, values, selection, selectionArgs);
		return output;
	}

}
