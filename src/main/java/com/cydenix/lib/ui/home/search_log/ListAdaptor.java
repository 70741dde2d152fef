/*
 * Cursor adapter for the search-log list: each row view gets a cached ListRow, and the broadcaster
 * copies the current cursor row into it.
 */
package com.cydenix.lib.ui.home.search_log;

import android.app.Activity;
import android.app.ApplicationExt;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;

final class ListAdaptor
    extends ResourceCursorAdapter
{

    private final ApplicationExt applicationExt;
    private final ISearchLogBroadcaster broadcaster;

    public ListAdaptor
    (final Activity context,final ISearchLogBroadcaster broadcaster,final Cursor cursor)
    {
        // Defaults to auto-requery.
        this(context,broadcaster,cursor,true);
    }

    public ListAdaptor
    (final Activity context,final ISearchLogBroadcaster broadcaster,final Cursor cursor,final boolean autoRequery)
    {
        // The context must be an Activity whose Application is an ApplicationExt, or the cast
        // below throws.
        super(context,ListRow.LAYOUT,cursor,autoRequery);
        this.applicationExt = (ApplicationExt)context.getApplication();
        this.broadcaster = broadcaster;
    }

    @Override
    public void bindView (final View view, final Context context, final Cursor cursor)
    {
        try
        {
            final ListRow listRow = ListRow.getListRow(view);
            this.broadcaster.setISearchLogRow(listRow,cursor);
            view.setVisibility(View.VISIBLE);
            return;
        }
        catch (final Throwable e)
        {
            // Any failure while binding is logged and the row is hidden, so a reused view does not
            // show content from its previous binding.
            this.applicationExt.iLogException(e);
        }
        view.setVisibility(View.GONE);
    }
}
