/*
 * Holds a table's name, column definitions and projection, runs its CREATE TABLE and DROP TABLE
 * statements, and builds the content Uri and MIME type a provider serves for it.
 */
package com.elmetia.database_orm;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.utils.AndroidDeviceInfo;

public final class SQLTableColumns implements BaseColumns {
	
	private Uri URI_CONTENT;
	private String URI_TYPE = null;

	/**
	 * The authority is the app package, a dot and the provider class's simple name; a provider
	 * class NotesProvider gives "<package>.NotesProvider".
	 */
	public static String getUriAuthority(
			Context context,
			Class<? extends ContentProvider> content_provider_type)
	{
		return new StringBuilder()
			.append(AndroidDeviceInfo.getInstance(context).getAppPackage())
			.append(".")
			.append(content_provider_type.getSimpleName())
			.toString();
	}
	
	public final String SQL_TABLE; //The name of the table  
    private final String[] SQL_CREATE_COLS; //The list of columns and their types    
    public final String[] SQL_PROJECTION; //The list of columns            
	
	public SQLTableColumns(String table_name, String[] sql_create_cols, String[] sql_columns)
	{
		SQL_TABLE = table_name;
		SQL_CREATE_COLS = sql_create_cols;
		SQL_PROJECTION = sql_columns;
	}
	
	private String create()
	{
		// Column definitions are joined with commas, so table t with {"_id INTEGER", "key TEXT"}
		// gives "CREATE TABLE t (_id INTEGER,key TEXT)".
		return "CREATE TABLE " + SQL_TABLE + " (" 
				+ TextUtils.join(",", SQL_CREATE_COLS) 
				+ ")";
	}

	public Uri getUriContent(
			Context context,
			Class<? extends ContentProvider> content_provider_type)
	{
		// Built once and cached, so later calls return the first Uri even when given another
		// context or provider class.
		if (URI_CONTENT == null)
		{
			Uri.Builder uri_builder = new Uri.Builder();
			uri_builder.scheme(ContentResolver.SCHEME_CONTENT);
			uri_builder.authority(SQLTableColumns.getUriAuthority(context, content_provider_type));
			uri_builder.appendPath(SQL_TABLE);
			URI_CONTENT = uri_builder.build();
		}
		
		return URI_CONTENT;
	}
	
	public String getUriType(Context context)
	{
		if (URI_TYPE == null) {
			// The type is the cursor directory base type followed by /vnd.<package>.<table>, and
			// like the Uri it is built once and cached.
			URI_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + context.getPackageName()+
				"." + SQL_TABLE;
		}
		return URI_TYPE;
	}

    public void onCreate(SQLiteDatabase database) {
		database.execSQL(create());
	}
    
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Drops the table whatever oldVersion and newVersion are; IF EXISTS keeps a missing table
		// from failing the statement.
		database.execSQL("DROP TABLE IF EXISTS " + SQL_TABLE);
	}
	
	public static interface ITableColumnsFactory
	{
		int getNextTableIndex();
	}
}
