/*
 * Contract for filling one call-log row receiver from a cursor; CallLogResultsActivity declares it
 * for its subclasses to implement.
 */
package com.cydenix.lib.ui.home.call_log;

import android.database.Cursor;

public interface ICallLogBroadcaster
{
    void setICallLogRow(final ICallLogReceiver receiver, final Cursor cursor);
}
