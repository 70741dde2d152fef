/*
 * Exposes app settings through a content provider that keeps them in private SharedPreferences and
 * serves them as a single-row cursor. The static findOrCreate and save helpers are the client
 * side: they query or insert through the ContentResolver, and insert is turned into update. update
 * writes only changed values, then commits, reloads the in-memory cache and notifies observers in
 * that order. query answers from that cache, so refreshCache must run before the first query
 * (onCreate) and after every committed change. Booleans are stored as booleans in preferences but
 * travel through ContentValues and cursors as 1 or 0.
 */
package com.cydenix.lib.api.v1_0;

import android.app.ContentProviderExt;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.utils.AndroidDeviceInfo;

import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class AppSettingsModelContentProvider extends ContentProviderExt
{
    /**
     * Holds the column keys shared by the cursor, ContentValues and preference entries, the
     * boolean defaults used when a preference or value is absent, and the version
     * getSqlDatabaseVersion reports.
     */
    abstract static class Fields extends SQLiteOpenHelper
    {

        public static final String ENABLE_AFTER_CALL_UI = "enable_after_call_ui";
        
        public static final boolean ENABLE_AFTER_CALL_UI_DEFAULT =
                true;
        
        public static final String ENABLE_IN_CALL_POSITION =
                "enable_in_call_position";
        
        public static final String ENABLE_IN_CALL_UI =
                "enable_in_call_ui";
        
        public static final boolean ENABLE_IN_CALL_UI_DEFAULT =
                true;
        
        public static final String ENABLE_PUBLISH_CALLS_TO_FB =
                "enable_publish_calls_to_fb";
        
        public static final boolean ENABLE_PUBLISH_CALLS_TO_DEFAULT =
                true;
        
        public static final String ENABLE_PUBLISH_CALLS_TO_NG =
                "enable_publish_calls_to_ng";
        
        public static final String NG_ID =
                "ng_id";
                
        static final int VERSION = 20111025;
        
        Fields(final Context context, final String name, final int version)
        {
            super(context, name, null, version);
        }
    }

    /**
     * Column order of the single cursor row; findOrCreate reads columns by position, so reordering
     * this array requires changing its reads too.
     */
    private static final String[] PROJECTION = {
            Fields.NG_ID,
            Fields.ENABLE_IN_CALL_UI,
            Fields.ENABLE_IN_CALL_POSITION,
            Fields.ENABLE_AFTER_CALL_UI,
            Fields.ENABLE_PUBLISH_CALLS_TO_NG,
            Fields.ENABLE_PUBLISH_CALLS_TO_FB };

    /**
     * Every insert targets this one row id, since the provider holds only one settings record.
     */
    private static final long ROW_ID = 1L;

    private static final String TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd."
            + AppSettingsModelContentProvider.class.getSimpleName();

    private static final String TYPE_LIST = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd."
            + AppSettingsModelContentProvider.class.getSimpleName();

    /**
     * Caches the base URI once built, so getUri computes it only on the first call.
     */
    private static MutableObjectGeneric<Uri> URI_BASE =
            new MutableObjectGeneric<Uri>();

    /**
     * Queries the provider with PROJECTION and maps the single row into a model; when the cursor
     * has no row, a model with its own field defaults is returned instead.
     */
    static AppSettingsModelV10 findOrCreate(final Context context)
    {
        AppSettingsModelV10 output = null;

        final Uri uri = getUri(context);
        final String[] projection = PROJECTION;
        final String selection = null;
        final String[] selectionArgs = null;
        final String sortOrder = null;
        final Cursor cursor = context.getContentResolver().query(uri,
                projection, selection, selectionArgs, sortOrder);

        if (cursor.moveToNext())
        {
            // Starts at -1 so each pre-increment yields the next column, 0 through 5, in
            // PROJECTION order.
            int index = -1;

            output = new AppSettingsModelV10();
            String ngIdStr = null;
            // The id column may be null when no id was ever saved, and the model then keeps a null
            // id.
            if (!cursor.isNull(++index))
            {
                ngIdStr = cursor.getString(index);
            }
            final int enableInCallUi = cursor.getInt(++index);
            final int enableInCallPosition = cursor.getInt(++index);
            final int enableAfterCallUi = cursor.getInt(++index);
            final int enablePublishCallsToNG = cursor.getInt(++index);
            final int enablePublishCallsToFacebook = cursor.getInt(++index);
            output.setNumberGuruUserId(ngIdStr == null ? null
                    : new UserProfileModelV10.NumberGuruUserId(ngIdStr));
            // The cache holds 1 or 0, which BooleanUtils maps back to true or false: for example 0
            // gives false.
            output.setEnableInCallUi(BooleanUtils.toBoolean(enableInCallUi));
            output.setEnableInCallPosition(enableInCallPosition);
            output.setEnableAfterCallUi(BooleanUtils.toBoolean(enableAfterCallUi));
            output.setEnablePublishCallsToNG(BooleanUtils.toBoolean(enablePublishCallsToNG));
            output.setEnablePublishCallsToFacebook(BooleanUtils.toBoolean(enablePublishCallsToFacebook));
        }
        cursor.close();

        if (output == null)
        {
            output = new AppSettingsModelV10();
        }

        return output;
    }

    public static Uri getUri(final Context context)
    {
        Uri uri = URI_BASE.getValue();

        if (uri == null)
        {
            String app_package =
                    AndroidDeviceInfo.getInstance(context).getAppPackage();
            String class_name =
                    AppSettingsModelContentProvider.class.getSimpleName();

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ContentResolver.SCHEME_CONTENT);
            builder.authority(app_package + "." + class_name);

            uri = builder.build();

            URI_BASE.setValue(uri);
        }

        return uri;
    }

    /**
     * Flattens the model into ContentValues keyed by the Fields names and inserts them through the
     * resolver, which reaches insert and then update on the provider.
     */
    static void save(final Context context,
            final AppSettingsModelV10 appSettingsModel)
    {
        // Yields null when the model has no id, otherwise the id's string form, so update can
        // clear or set the stored id.
        final String ngId = ObjectUtils.toString(
                appSettingsModel.getNumberGuruUserId(), null);
        // true becomes 1 and false becomes 0, matching the integer form that update and the cache
        // expect.
        final int enableInCallUi = BooleanUtils.toInteger(
                appSettingsModel.isEnableInCallUi());
        final int enableInCallPosition = appSettingsModel
                .getEnableInCallPosition();
        final int enableAfterCallUi = BooleanUtils
                .toInteger(appSettingsModel.isEnableAfterCallUi());
        final int enablePublishCallsToNG = BooleanUtils
                .toInteger(appSettingsModel.isEnablePublishCallsToNG());
        final int enablePublishCallsToFacebook = BooleanUtils
                .toInteger(appSettingsModel.isEnablePublishCallsToFacebook());

        final ContentValues values = new ContentValues();

        final String key_ngId = Fields.NG_ID;
        values.put(key_ngId, ngId);

        final String key_enableInCallUi = Fields.ENABLE_IN_CALL_UI;
        values.put(key_enableInCallUi, enableInCallUi);

        final String key_enableInCallPosition = Fields.ENABLE_IN_CALL_POSITION;
        values.put(key_enableInCallPosition, enableInCallPosition);

        final String key_enableAfterCallUi = Fields.ENABLE_AFTER_CALL_UI;
        values.put(key_enableAfterCallUi, enableAfterCallUi);
        
        final String key_enablePublishCallsToNG = Fields.ENABLE_PUBLISH_CALLS_TO_NG;
        values.put(key_enablePublishCallsToNG, enablePublishCallsToNG);
        
        final String key_enablePublishCallsToFacebook = Fields.ENABLE_PUBLISH_CALLS_TO_FB;
        values.put(key_enablePublishCallsToFacebook, enablePublishCallsToFacebook);
        
        final Uri uri = getUri(context);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * In-memory copy of the current settings in cursor form (booleans as 1 or 0), rebuilt by
     * refreshCache and read by query.
     */
    private final ContentValues cache = new ContentValues();

    /**
     * Created lazily by getSharedPreferences.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Deletion is refused for every URI; the single record can only be changed through insert or
     * update.
     */
    @Override
    public synchronized int delete(final Uri uri, final String selection,
            final String[] selectionArgs)
    {
        throw new SQLiteException("Operation Not Supported");
    }

    private ContentResolver getContentResolver()
    {
        return getContext().getContentResolver();
    }

    /**
     * Opens, once, the private preference file named by this class's simple name, where all
     * settings are stored.
     */
    public SharedPreferences getSharedPreferences()
    {
        if (this.sharedPreferences == null)
        {
            Context context = getContext();
            String name = getClass().getSimpleName();
            int mode = Context.MODE_PRIVATE;
            this.sharedPreferences = context.getSharedPreferences(name, mode);
        }

        return this.sharedPreferences;
    }

    protected final String getSqlDatabaseNamePrefix()
    {
        return getClass().getSimpleName();
    }

    protected final int getSqlDatabaseVersion()
    {
        return Fields.VERSION;
    }

    /**
     * A URI with no path segments reports the list type, any other the item type: the base URI
     * gives the list type, while base/1 from insert gives the item type.
     */
    @Override
    public synchronized String getType(final Uri uri)
    {
        List<String> pathSegments = uri.getPathSegments();
        String type;

        if (pathSegments.size() == 0)
        {
            type = TYPE_LIST;
        }
        else
        {
            type = TYPE_ITEM;
        }

        return type;
    }

    /**
     * Treats every insert as an update of the single row: appends ROW_ID to the given URI, updates
     * through it and returns it. Null values are rejected, and any failure is passed to
     * iLogException and rethrown as SQLiteException.
     */
    @Override
    public synchronized Uri insert(final Uri uri, final ContentValues values)
    {
        try
        {
            if (values == null)
            {
                String detailMessage = "Invalid ContentValues for URI: " + uri;
                throw new IllegalArgumentException(detailMessage);
            }

            Uri rowUri = null;
            long rowId = ROW_ID;
            rowUri = ContentUris.withAppendedId(uri, rowId);
            update(rowUri, values, null, null);

            return rowUri;
        }
        catch (Exception e)
        {
            iLogException(e);
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Loads the cache up front so the first query already sees the stored settings.
     */
    @Override
    public synchronized boolean onCreate()
    {
        refreshCache();
        return true;
    }

    private synchronized void onNotifyChange(final Uri uri)
    {
        final ContentResolver contentResolver = getContentResolver();
        contentResolver.notifyChange(uri, null);
    }

    /**
     * Builds a one-row cursor from the cache in the order of the requested projection (PROJECTION
     * when none is given); a key that is not in the cache yields a null column. Selection,
     * arguments and sort order are ignored.
     */
    @Override
    public synchronized Cursor query(final Uri uri, String[] projection,
            final String selection, final String[] selectionArgs,
            final String sortOrder)
    {
        try
        {
            if (projection == null)
            {
                projection = PROJECTION;
            }

            final Object[] rowResults = new Object[projection.length];
            int index = 0;
            for (final String key : projection)
            {
                rowResults[index++] = cache.get(key);
            }

            final MatrixCursor mc = new MatrixCursor(projection, 1);
            mc.addRow(rowResults);

            final ContentResolver contentResolver = getContentResolver();
            // Registers the cursor for change notifications on the queried URI, so clients are
            // told when update calls onNotifyChange.
            mc.setNotificationUri(contentResolver, uri);

            return mc;
        }
        catch (Exception e)
        {
            iLogException(e);
            throw new SQLiteException(e.toString());
        }
    }

    /**
     * Copies each preference into the cache, falling back to the Fields defaults (48 for the
     * in-call position) when a key was never stored; booleans are turned into 1 or 0 so cursor
     * getInt reads work.
     */
    private void refreshCache()
    {
        final SharedPreferences sharedPreferences =
                getSharedPreferences();

        final String key_ngId = Fields.NG_ID;
        final String ngIdDefault = null;
        final String ngId =
                sharedPreferences.getString(key_ngId, ngIdDefault);
        cache.put(key_ngId, ngId);

        final String key_enableInCallUi = Fields.ENABLE_IN_CALL_UI;
        final boolean enableInCallUiDefault = Fields.ENABLE_IN_CALL_UI_DEFAULT;
        final boolean enableInCallUi =
                sharedPreferences.getBoolean(key_enableInCallUi,
                        enableInCallUiDefault);
        cache.put(key_enableInCallUi,
                BooleanUtils.toInteger(enableInCallUi));

        final String key_enableInCallPosition = Fields.ENABLE_IN_CALL_POSITION;
        final int enableInCallPositionDefault = 48;
        final int enableInCallPosition =
                sharedPreferences.getInt(key_enableInCallPosition,
                        enableInCallPositionDefault);
        cache.put(key_enableInCallPosition, enableInCallPosition);

        final String key_enableAfterCallUi = Fields.ENABLE_AFTER_CALL_UI;
        final boolean enableAfterCallUiDefault = Fields.ENABLE_AFTER_CALL_UI_DEFAULT;
        final boolean enableAfterCallUi =
                sharedPreferences.getBoolean(key_enableAfterCallUi,
                        enableAfterCallUiDefault);
        cache.put(key_enableAfterCallUi,
                BooleanUtils.toInteger(enableAfterCallUi));
        
        final String key_enablePublishCallsToNG = Fields.ENABLE_PUBLISH_CALLS_TO_NG;
        final boolean enablePublishCallsToNGDefault = Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT;
        final boolean enablePublishCallsToNG =
                sharedPreferences.getBoolean(key_enablePublishCallsToNG,
                        enablePublishCallsToNGDefault);
        cache.put(key_enablePublishCallsToNG,
                BooleanUtils.toInteger(enablePublishCallsToNG));
        
        final String key_enablePublishCallsToFacebook = Fields.ENABLE_PUBLISH_CALLS_TO_FB;
        final boolean enablePublishCallsToFacebookDefault = Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT;
        final boolean enablePublishCallsToFacebook =
                sharedPreferences.getBoolean(key_enablePublishCallsToFacebook,
                        enablePublishCallsToFacebookDefault);
        cache.put(key_enablePublishCallsToFacebook,
                BooleanUtils.toInteger(enablePublishCallsToFacebook));
    }

    /**
     * Applies values to the preferences; a key missing from values is taken as its default, not as
     * unchanged, so a partial update resets the other settings to their defaults. Each value is
     * compared with the stored one, and only differences are written. Returns 1 if anything
     * changed, otherwise 0.
     */
    @Override
    public synchronized int update(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs)
    {
        try
        {
            final SharedPreferences preferences = getSharedPreferences();
            final SharedPreferences.Editor editor = preferences.edit();
            boolean isDirty = false;

            final String ngId = !values
                    .containsKey(Fields.NG_ID)
                            ? null
                            : values
                                    .getAsString(Fields.NG_ID);
            // The integer is read with getAsInteger and intValue, so any nonzero value counts as
            // true, e.g. 2 gives true.
            final boolean enableInCallUi = !values
                    .containsKey(Fields.ENABLE_IN_CALL_UI)
                            ? Fields.ENABLE_IN_CALL_UI_DEFAULT
                            : BooleanUtils.toBoolean(values
                                    .getAsInteger(
                                            Fields.ENABLE_IN_CALL_UI)
                                    .intValue());

            final int enableInCallPosition = !values
                    .containsKey(Fields.ENABLE_IN_CALL_POSITION)
                            ? 48
                            : values
                                    .getAsInteger(Fields.ENABLE_IN_CALL_POSITION);
            final boolean enableAfterCallUi = !values
                    .containsKey(Fields.ENABLE_AFTER_CALL_UI)
                            ? Fields.ENABLE_AFTER_CALL_UI_DEFAULT
                            : BooleanUtils.toBoolean(values
                                    .getAsInteger(Fields.ENABLE_AFTER_CALL_UI)
                                    .intValue());
            final boolean enablePublishCallsToNG = !values
                    .containsKey(Fields.ENABLE_PUBLISH_CALLS_TO_NG)
                            ? Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT
                            : BooleanUtils.toBoolean(values
                                    .getAsInteger(Fields.ENABLE_PUBLISH_CALLS_TO_NG)
                                    .intValue());
            final boolean enablePublishCallsToFacebook = !values
                    .containsKey(Fields.ENABLE_PUBLISH_CALLS_TO_FB)
                            ? Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT
                            : BooleanUtils.toBoolean(values
                                    .getAsInteger(Fields.ENABLE_PUBLISH_CALLS_TO_FB)
                                    .intValue());

            // Compares against the stored value using the same defaults as refreshCache, so a
            // value equal to an unset default is not treated as a change.
            if (!ObjectUtils.equals(preferences.getString(Fields.NG_ID,
                    null), ngId))
            {
                editor.putString(Fields.NG_ID, ngId);
                isDirty = true;
            }

            if (preferences.getBoolean(Fields.ENABLE_IN_CALL_UI,
                    Fields.ENABLE_IN_CALL_UI_DEFAULT) != enableInCallUi)
            {
                editor.putBoolean(Fields.ENABLE_IN_CALL_UI,
                        enableInCallUi);
                isDirty = true;
            }

            if (preferences.getInt(Fields.ENABLE_IN_CALL_POSITION,
                    48) != enableInCallPosition)
            {
                editor.putInt(Fields.ENABLE_IN_CALL_POSITION,
                        enableInCallPosition);
                isDirty = true;
            }

            if (preferences.getBoolean(Fields.ENABLE_AFTER_CALL_UI,
                    Fields.ENABLE_AFTER_CALL_UI_DEFAULT) != enableAfterCallUi)
            {
                editor.putBoolean(Fields.ENABLE_AFTER_CALL_UI,
                        enableAfterCallUi);
                isDirty = true;
            }
            
            if (preferences.getBoolean(Fields.ENABLE_PUBLISH_CALLS_TO_NG,
                    Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT) != enablePublishCallsToNG)
            {
                editor.putBoolean(Fields.ENABLE_PUBLISH_CALLS_TO_NG,
                        enablePublishCallsToNG);
                isDirty = true;
            }
            
            if (preferences.getBoolean(Fields.ENABLE_PUBLISH_CALLS_TO_FB,
                    Fields.ENABLE_PUBLISH_CALLS_TO_DEFAULT) != enablePublishCallsToFacebook)
            {
                editor.putBoolean(Fields.ENABLE_PUBLISH_CALLS_TO_FB,
                        enablePublishCallsToFacebook);
                isDirty = true;
            }
            
            // Commit runs before refreshCache so the cache reads the new values, and observers are
            // notified only after both steps, and only when something changed.
            if (isDirty)
            {
                editor.commit();
                refreshCache();
                onNotifyChange(uri);
            }

            return isDirty ? 1 : 0;
        }
        catch (Exception e)
        {
            iLogException(e);
            throw new SQLiteException(e.getMessage());
        }
    }
}
