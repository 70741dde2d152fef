/*
 * Contract for filling one search-log row receiver from the current cursor row.
 */
package com.cydenix.lib.ui.home.search_log;

import android.database.Cursor;

public interface ISearchLogBroadcaster {
    void setISearchLogRow (final ISearchLogReceiver receiver,final Cursor c);
}
