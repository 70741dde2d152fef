/*
 * Contract for filling one row receiver from a cursor's current position.
 */
package com.cydenix.lib.ui.home.support;

import android.database.Cursor;

public interface ISupportRowBroadcaster {
    public void setISupportRowRow(final ISupportRowReceiver receiver, final Cursor cursor);
}
