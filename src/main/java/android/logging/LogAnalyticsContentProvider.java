/*
 * Stores analytics events and caught exceptions in a local SQLite database and serves both tables
 * through a content provider. The authority is the app package plus
 * ".LogAnalyticsContentProvider". Each CRUD method takes the first path segment as the table name
 * and an optional second segment as a row id; whereClause and whereArgs turn that id into an extra
 * _id = ? condition. FieldsAnalytics and FieldsExceptions hold each table's columns, creation and
 * upgrade, plus static helpers that reach this provider through the ContentResolver.
 */
package android.logging;

import android.app.ContentProviderExt;
import android.app.ICreateDestroy;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class LogAnalyticsContentProvider extends ContentProviderExt {
  /**
   * Table URIs are cached on the first toUri call; the authority is built from that first
   * context's package name and then reused for every later call.
   */
  private static final MutableObjectGeneric<Uri>              URI_ANALYTICS        = new MutableObjectGeneric<Uri>();
  private static final MutableObjectGeneric<Uri>              URI_EXCEPTIONS       = new MutableObjectGeneric<Uri>();
  /**
   * getType appends "." and the table name, so a table URI for analytics yields
   * vnd.android.cursor.dir/vnd.LogAnalyticsContentProvider.analytics.
   */
  private static final String                                 TYPE_ITEM           = "vnd.android.cursor.item/vnd." + LogAnalyticsContentProvider.class.getSimpleName();
  private static final String                                 TYPE_LIST           = "vnd.android.cursor.dir/vnd." + LogAnalyticsContentProvider.class.getSimpleName();
  
  /**
   * Set in onCreate; every CRUD method reads it, so they depend on onCreate having run first.
   */
  private SQLiteOpenHelper database_helper;

  private static final String getSqlDatabaseName() {
    return LogAnalyticsContentProvider.class.getSimpleName() + ".db";
  }

  /**
   * When this differs from the version stored in the file, SQLiteOpenHelper calls onUpgrade, and
   * both tables are then dropped and rebuilt.
   */
  private static final int getSqlDatabaseVersion() {
    return 20120105;
  }

  private static final Uri URI(Context context, String resource) {
    String app_package = context.getPackageName();
    String class_name = LogAnalyticsContentProvider.class.getSimpleName();
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(ContentResolver.SCHEME_CONTENT);
    builder.authority(app_package + "." + class_name);
    builder.appendPath(resource);
    return builder.build();
  }

  @Override
  public int delete(Uri uri, String where, String[] selectionArgs) {
    // Each CRUD method first logs its URI and arguments through the local logger, which may be a
    // dummy.
    ILogLocal logger = getILogLocal("delete");
    logger.iLogLocalValue("URI", uri);
    logger.iLogLocalValue("SQL WHERE", where);
    // Each selection argument is logged as its own entry; a null array is logged once as null.
    if (selectionArgs == null)
      logger.iLogLocalValue("SQL WHERE ARGS", null);
    else
      for (String arg : selectionArgs)
        logger.iLogLocalValue("SQL WHERE ARGS", arg);

    int count = 0;
    try {
      // The first segment is the table and the optional second is the row id; any further segments
      // are ignored. An empty path makes removeFirst throw, and the catch reports that as 0 rows.
      LinkedList<String> paths = new LinkedList<String>(uri.getPathSegments());
      String table = paths.removeFirst();
      String id = paths.isEmpty() ? null : paths.removeFirst();

      // With an id, the clause gains _id = ? and the id goes last in the arguments, so
      // placeholders in the caller's where keep their positions.
      String whereClause = whereClause(where, id);
      String[] whereArgs = whereArgs(selectionArgs, id);

      SQLiteDatabase db = database_helper.getWritableDatabase();
      count = db.delete(table, whereClause, whereArgs);

      onNotifyChange(uri);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return count;
  }

  private ContentResolver getContentResolver() {
    return getContext().getContentResolver();
  }

  /** Assumes a DUMB content path for content provider. dir/packageClassName/tableName/_ids* */
  @Override
  public String getType(Uri uri) {
    // No catch surrounds this parsing, so a URI with no path segments makes removeFirst throw to
    // the caller.
    List<String> list = uri.getPathSegments();
    LinkedList<String> paths = new LinkedList<String>(list);
    String table = paths.removeFirst();
    String id = paths.isEmpty() ? null : paths.removeFirst();
    // For example, a URI ending in analytics/5 has an id and gives TYPE_ITEM + ".analytics".
    return (id == null ? TYPE_LIST : TYPE_ITEM) + "." + table;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    ILogLocal logger = getILogLocal("insert");
    logger.iLogLocalValue("URI", uri);
    if (initialValues == null)
      logger.iLogLocalValue("SQL VALUES", null);
    else
      for (Map.Entry<String, Object> value : initialValues.valueSet())
        logger.iLogLocalValue("SQL VALUES:" + value.getKey(), value.getValue());

    Uri inserted_uri = null;
    try {
      // Only the table segment is used; an id segment on an insert URI is ignored.
      LinkedList<String> paths = new LinkedList<String>(uri.getPathSegments());
      String table = paths.removeFirst();

      // Thrown inside the try, so null values make insert return null rather than reach the caller
      // as an exception.
      if (initialValues == null) throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);

      SQLiteDatabase db = database_helper.getWritableDatabase();
      // insertOrThrow raises an exception on failure instead of returning -1, so failures reach
      // the catch. A row id of 7 yields the given URI with /7 appended.
      long row_id = db.insertOrThrow(table, null, initialValues);
      inserted_uri = ContentUris.withAppendedId(uri, row_id);
      onNotifyChange(inserted_uri);
    } catch (Throwable t) {
      t.printStackTrace();
      inserted_uri = null;
    }
    return inserted_uri;
  }

  @Override
  public boolean onCreate() {
    // Opening a writable database here runs the helper's onCreate or onUpgrade when the provider
    // starts, not at the first query.
    ILogLocal logger = getILogLocal("onCreate");
    ICreateDestroy timer = logger.iLogLocalTimer("Create Content Provider");
    database_helper = new LogAnalyticsSQLiteOpenHelper(getContext());
    SQLiteDatabase db = database_helper.getWritableDatabase();
    boolean opened = db != null;
    timer.onDestroy();
    // Returns false only if getWritableDatabase returned null; an exception from it is not caught
    // here.
    return opened;
  }

  /**
   * The provider instance's lock serializes notifications from threads calling into this provider.
   */
  private synchronized void onNotifyChange(Uri uri) {
    getContentResolver().notifyChange(uri, null);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
    ILogLocal logger = getILogLocal("query");
    logger.iLogLocalValue("URI", uri);
    logger.iLogLocalValue("SQL WHERE", where);
    if (selectionArgs == null)
      logger.iLogLocalValue("SQL WHERE ARGS", null);
    else
      for (String arg : selectionArgs)
        logger.iLogLocalValue("SQL WHERE ARGS", arg);

    Cursor cursor = null;
    try {
      LinkedList<String> paths = new LinkedList<String>(uri.getPathSegments());
      String table = paths.removeFirst();
      String id = paths.isEmpty() ? null : paths.removeFirst();

      String whereClause = whereClause(where, id);
      String[] whereArgs = whereArgs(selectionArgs, id);

      // A readable database is enough for queries and may succeed where a writable open fails.
      SQLiteDatabase db = database_helper.getReadableDatabase();
      cursor = db.query(table, projection, whereClause, whereArgs, null, null, sortOrder);
      // The cursor is refreshed when notifyChange is sent for this URI, which the write methods do
      // after each change.
      cursor.setNotificationUri(getContentResolver(), uri);
    } catch (Throwable t) {
      // On failure the caller gets null rather than an empty cursor.
      t.printStackTrace();
      cursor = null;
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
    ILogLocal logger = getILogLocal("update");
    logger.iLogLocalValue("URI", uri);
    logger.iLogLocalValue("SQL WHERE", where);
    if (selectionArgs == null)
      logger.iLogLocalValue("SQL WHERE ARGS", null);
    else
      for (String arg : selectionArgs)
        logger.iLogLocalValue("SQL WHERE ARGS", arg);

    int count = 0;
    try {
      LinkedList<String> paths = new LinkedList<String>(uri.getPathSegments());
      String table = paths.removeFirst();
      String id = paths.isEmpty() ? null : paths.removeFirst();
      String whereClause = whereClause(where, id);
      String[] whereArgs = whereArgs(selectionArgs, id);

      // Checked after the id is parsed, so a bad id or null values both end in the catch with a
      // count of 0.
      if (values == null) throw new IllegalArgumentException("Invalid ContentValues for URI: " + uri);

      SQLiteDatabase db = database_helper.getWritableDatabase();
      // Returns the number of rows changed; with an id this is at most one.
      count = db.update(table, values, whereClause, whereArgs);
      onNotifyChange(uri);
    } catch (Throwable t) {
      t.printStackTrace();
      count = 0;
    }
    return count;
  }

  /**
   * The caller's arguments come first, then the id. Long.valueOf makes a non-numeric id throw
   * NumberFormatException, which each caller's catch turns into its failure result. For example,
   * {"x"} with id "05" gives {"x", "5"}.
   */
  private String[] whereArgs(String[] originalArguments, String id) {
    ArrayList<String> whereArgs = new ArrayList<String>();

    if (originalArguments != null) for (String element : originalArguments)
      whereArgs.add(element);

    if (id != null) whereArgs.add(Long.valueOf(id).toString());

    return whereArgs.toArray(new String[0]);
  }

  /**
   * With id 5, a null where gives "_id = ?" and "date > ?" gives "date > ? AND _id = ?". Without
   * an id, a null where becomes an empty string.
   */
  private String whereClause(String where, String id) {
    StringBuilder whereClause = new StringBuilder(where != null ? where : "");

    if (id != null) {
      if (whereClause.length() > 0) whereClause.append(" AND ");
      whereClause.append(BaseColumns._ID);
      whereClause.append(" = ?");
    }

    return whereClause.toString();
  }

  /**
   * Column names and schema of the exceptions table, plus helpers that query and delete its rows
   * through the resolver and this provider.
   */
  static final class FieldsExceptions implements BaseColumns {
    static final String DATE                = "date";
    static final String PRIMARY_CLASS       = "e1c";
    static final String PRIMARY_MESSAGE     = "e1m";
    static final String SECONDARY_CLASS     = "e2c";
    static final String SECONDARY_MESSAGE   = "e2m";
    static final String STACK_TRACE         = "st";
    static final String TABLE               = "exceptions";

    /**
     * Oldest exceptions come first.
     */
    static final String  DEFAULT_SORT    = DATE + " asc";    

    /**
     * Cursor column indices follow this list's order, which differs from the creation order of the
     * columns in onCreate.
     */
    private static final String[] PROJECTION;

    static {
      List<String> list = new ArrayList<String>();
      list.add(_ID);
      list.add(DATE);
      list.add(PRIMARY_CLASS);
      list.add(PRIMARY_MESSAGE);
      list.add(SECONDARY_CLASS);
      list.add(SECONDARY_MESSAGE);
      list.add(STACK_TRACE);
      PROJECTION = list.toArray(new String[list.size()]);
    }

    /**
     * Deleting by appended id makes the provider build _id = ?, so exactly that row is removed.
     */
    static void delete(Context context, long _id) {
      Uri uri = FieldsExceptions.toUri(context);
      context.getContentResolver().delete(ContentUris.withAppendedId(uri, _id), null /* selection */, null /*selection args*/);
    }

    public static void onCreate(SQLiteDatabase db) {
      TableUtils sql = new TableUtils(TABLE);
      sql.addColumnId(_ID);
      sql.addColumnLongNotNull(DATE);
      sql.addColumnVarcharNotNull(PRIMARY_CLASS, 255);
      sql.addColumnVarchar(SECONDARY_CLASS, 255);
      sql.addColumnText(PRIMARY_MESSAGE);
      sql.addColumnText(SECONDARY_MESSAGE);
      sql.addColumnText(STACK_TRACE);
      db.execSQL(sql.getSqlCreateStatement());
      // The literal index name equals TABLE + "_" + DATE + "_index", which is the name onUpgrade
      // drops.
      db.execSQL("CREATE INDEX exceptions_date_index ON " + TABLE + "(" + DATE + ")");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
      // Any version difference drops the index and table, losing every stored exception, then
      // recreates them. SQLiteExceptions from the drops are ignored so the rebuild still runs.
      if (oldVersion != version) {
        try {
          db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + DATE + "_index");
        } catch (SQLiteException e) {
          // Swallow
        }
        try {
          db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        } catch (SQLiteException e) {
          // Swallow
        }
        onCreate(db);
      }
    }

    static Cursor query(Context context) {
      Cursor query = context.getContentResolver().query(FieldsExceptions.toUri(context), FieldsExceptions.PROJECTION, null, null, FieldsExceptions.DEFAULT_SORT);
      return query;
    }

    /**
     * The first call builds and caches the URI; later calls return the cached one whatever context
     * they pass.
     */
    static Uri toUri(Context context) {
      return URI_EXCEPTIONS.hasValue() ? URI_EXCEPTIONS.getValue() : URI_EXCEPTIONS.setValue(URI(context, TABLE));
    }
  }

  /**
   * Column names and schema of the analytics table, which holds page views and events told apart
   * by TYPE, plus resolver-based query and delete helpers.
   */
  static final class FieldsAnalytics implements BaseColumns {
    static final String DATE = "date";
    static final String TYPE = "t";
    static final String VALUE = "v";
    
    static final String TABLE = "analytics";

    static void onCreate(SQLiteDatabase db) {
      TableUtils sql = new TableUtils(TABLE);
      sql.addColumnId(_ID);
      sql.addColumnLongNotNull(DATE);
      // queryEvents and queryPageViews filter this column against the constants 2 and 1 defined
      // below.
      sql.addColumnLongNotNull(TYPE);
      sql.addColumnTextNotNull(VALUE);
      db.execSQL(sql.getSqlCreateStatement());
      // The index names, analytics_date_index and analytics_t_index, match the names onUpgrade
      // drops.
      db.execSQL("CREATE INDEX " + TABLE + "_" + DATE + "_index ON " + TABLE + "(" + DATE + ")");
      db.execSQL("CREATE INDEX " + TABLE + "_" + TYPE + "_index ON " + TABLE + "(" + TYPE + ")");
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
      // Same rebuild as the exceptions table: both indexes and the table are dropped, errors are
      // ignored, and then everything is recreated empty.
      if (oldVersion != version) {
        try {
          db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + DATE + "_index");
        } catch (SQLiteException e) {
          // Swallow
        }
        try {
          db.execSQL("DROP INDEX IF EXISTS " + TABLE + "_" + TYPE + "_index");
        } catch (SQLiteException e) {
          // Swallow
        }
        try {
          db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        } catch (SQLiteException e) {
          // Swallow
        }
        onCreate(db);
      }
    }

    static final long TYPE_PAGE_VIEW = 1L;

    static final long TYPE_EVENT = 2L;

    /**
     * Rows are grouped by type, then ordered oldest first within each type.
     */
    static final String DEFAULT_SORT = TYPE + " asc, " + DATE + " asc";

    private static final String[] PROJECTION = { _ID, DATE, TYPE, VALUE };

    private static final String SQL_SELECT_TYPE = TYPE + " = ?";

    /**
     * Selection arguments are strings, so the type constants are passed as "1" and "2" to match
     * TYPE = ?.
     */
    private static final String[] SQL_SELECT_TYPE_IS_PAGE_VIEW = { Long.toString(TYPE_PAGE_VIEW) };

    private static final String[] SQL_SELECT_TYPE_IS_EVENT = { Long.toString(TYPE_EVENT) };

    static void delete(Context context, long _id) {
      Uri uri = FieldsAnalytics.toUri(context);
      context.getContentResolver().delete(ContentUris.withAppendedId(uri, _id), null /* selection */, null /*selection args*/);
    }

    static Cursor query(Context context) {
      Cursor query = context.getContentResolver().query(FieldsAnalytics.toUri(context), FieldsAnalytics.PROJECTION, null, null, FieldsAnalytics.DEFAULT_SORT);
      return query;
    }

    /**
     * Returns only event rows (TYPE 2), in type-then-date order.
     */
    static Cursor queryEvents(Context context) {
      Cursor query = context.getContentResolver().query(FieldsAnalytics.toUri(context), FieldsAnalytics.PROJECTION, SQL_SELECT_TYPE, SQL_SELECT_TYPE_IS_EVENT, FieldsAnalytics.DEFAULT_SORT);
      return query;
    }

    static Cursor queryPageViews(Context context) {
      Cursor query = context.getContentResolver().query(FieldsAnalytics.toUri(context), FieldsAnalytics.PROJECTION, SQL_SELECT_TYPE, SQL_SELECT_TYPE_IS_PAGE_VIEW, FieldsAnalytics.DEFAULT_SORT);
      return query;
    }

    static Uri toUri(Context context) {
      return URI_ANALYTICS.hasValue() ? URI_ANALYTICS.getValue() : URI_ANALYTICS.setValue(URI(context, TABLE));
    }
  }

  /**
   * Both tables live in one database file, LogAnalyticsContentProvider.db, and creation and
   * upgrade always handle the analytics table first, then exceptions.
   */
  private static final class LogAnalyticsSQLiteOpenHelper extends SQLiteOpenHelper {

    public LogAnalyticsSQLiteOpenHelper(Context context) {
      super(context, getSqlDatabaseName(), null, getSqlDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      FieldsAnalytics.onCreate(db);
      FieldsExceptions.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
      FieldsAnalytics.onUpgrade(db, oldVersion, version);
      FieldsExceptions.onUpgrade(db, oldVersion, version);
    }
  }
}
