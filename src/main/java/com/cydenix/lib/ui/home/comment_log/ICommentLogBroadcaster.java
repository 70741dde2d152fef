/*
 * Contract for filling one comment-log row receiver from the cursor's current row.
 */
package com.cydenix.lib.ui.home.comment_log;

import android.database.Cursor;

public interface ICommentLogBroadcaster {
    public void setICommentLogRow(ICommentLogReceiver commentLogReceiver, Cursor cursor);
}
