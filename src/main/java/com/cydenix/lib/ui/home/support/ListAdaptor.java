/*
 * Cursor adapter that inflates the shared row layout and hands each binding to a broadcaster.
 * bindView wraps the row view in its cached ListRow and lets the broadcaster copy the cursor's
 * current row into it. Any failure during binding is logged through the application, and the row
 * is hidden instead of crashing the list.
 */
package com.cydenix.lib.ui.home.support;

import android.app.Activity;
import android.app.ApplicationExt;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;

public final class ListAdaptor extends ResourceCursorAdapter {

    private final ApplicationExt applicationExt;

    private final ISupportRowBroadcaster broadcaster;

    /**
     * Passes true for autoReQuery to the four-argument constructor.
     */
    public ListAdaptor(final Activity context, final ISupportRowBroadcaster broadcaster, final Cursor cursor) {
        this(context, broadcaster, cursor, true);
    }

    public ListAdaptor(final Activity context, final ISupportRowBroadcaster broadcaster, final Cursor cursor, final boolean autoReQuery) {
        super(context, ListRow.LAYOUT, cursor, autoReQuery);
        // The cast requires the activity's application to be an ApplicationExt; otherwise
        // construction throws ClassCastException.
        this.applicationExt = (ApplicationExt) context.getApplication();

        this.broadcaster = broadcaster;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        try {
            final ListRow listRow = ListRow.getListRow(view);
            broadcaster.setISupportRowRow(listRow, cursor);
            // Visibility is reset on success because a recycled view may have been hidden by an
            // earlier failed bind.
            view.setVisibility(View.VISIBLE);
        } catch (final Throwable throwable) {
            applicationExt.iLogException(throwable);
            view.setVisibility(View.GONE);
        }
    }
}
