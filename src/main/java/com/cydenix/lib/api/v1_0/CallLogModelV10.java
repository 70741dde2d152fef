package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumber;

import java.util.Date;

/**
 * Plain model for one row of the local call log. Persistence is delegated to
 * CallLogModelContentProvider.
 */
public final class CallLogModelV10 {
    private Date date = null; // when call started
    private String displayName = null; // name for call
    private long duration = 0; // seconds
    private PhoneNumber phoneNumber = null;
    private Long sqlId;
    private Integer type = null; // call type

    /**
     * Static call to delete all rows in table
     */
    public static void deleteAll(final Context context) {
        CallLogModelContentProvider.delete(context);
    }

    /**
     * Returns at most the 50 newest rows, newest first, in the column order getCursorRow expects.
     */
    public static Cursor getCursor(final Context context) {
        return CallLogModelContentProvider.get(context);
    }

    public static CallLogModelV10 getCursorRow(final Context context, final Cursor result) {
        return CallLogModelContentProvider.getRow(context, result);
    }

    /**
     * @return base Uri of the call log provider
     * @see #getUriRow(Context)
     */
    public static Uri getUri(final Context context) {
        return CallLogModelContentProvider.getUri(context);
    }

    /**
     * @see CallLogModelContentProvider#syncCallLogWithPhone(Context)
     */
    public static void syncPhoneCallLog(final Context context) {
        CallLogModelContentProvider.syncCallLogWithPhone(context);
    }

    /**
     * Deletes the row associated with you, if any
     * 
     * @see #getSqlId()
     */
    public void delete(final Context context) {
        // Does nothing if the model was never saved. The model keeps its id afterwards.
        CallLogModelContentProvider.delete(context, this);
    }

    public final Date getDate() {
        return date;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final long getDuration() {
        return duration;
    }

    public final PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @return ID of row or null
     */
    public final Long getSqlId() {
        return sqlId;
    }

    /**
     * @return call type or null if not set
     */
    public final Integer getType() {
        return type;
    }

    /**
     * @return base Uri + "/" + ID
     * @see #getUri(Context)
     */
    public Uri getUriRow(final Context context) {
        // sqlId is unboxed here, so this must only be called on a model that has been saved or
        // read from a cursor.
        return CallLogModelContentProvider.getUri(context, sqlId);
    }

    public void save(final Context context) {
        // The first save inserts the row and records its id; later saves update that same row.
        CallLogModelContentProvider.save(context, this);
    }

    public final void setDate(final Date date) {
        this.date = date;
    }

    public final void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    public final void setPhoneNumber(final PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @param id ID of row or null
     */
    public final void setSqlId(final Long id) {
        sqlId = id;
    }

    /**
     * @param type call type or null
     */
    public final void setType(final Integer type) {
        this.type = type;
    }

}
