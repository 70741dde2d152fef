/*
 * Binds each call-log cursor row to a list item inflated from ListRow.LAYOUT. bindView gets or
 * creates the ListRow holder tagged on the view and hands it to the broadcaster, together with the
 * cursor, to fill it.
 */
package com.cydenix.lib.ui.home.call_log;

import android.app.Activity;
import android.app.ApplicationExt;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;

final class ListAdaptor extends ResourceCursorAdapter {
    private final ApplicationExt applicationExt;
    private final ICallLogBroadcaster broadcaster;

    public ListAdaptor(Activity context, ICallLogBroadcaster broadcaster, Cursor cursor){
        this(context, broadcaster, cursor, true);
    }

    public ListAdaptor(Activity context, ICallLogBroadcaster broadcaster, Cursor cursor, boolean autoRequery){
        super(context, ListRow.LAYOUT, cursor, autoRequery);

        // The cast requires the activity's Application to be an ApplicationExt; otherwise
        // construction throws ClassCastException.
        this.applicationExt = (ApplicationExt)context.getApplication();

        this.broadcaster = broadcaster;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor){
        try{
            final ListRow listRow = ListRow.getListRow(view);

            broadcaster.setICallLogRow(listRow, cursor);

            view.setVisibility(View.VISIBLE);
        }catch(Throwable logMe){
            applicationExt.iLogException(logMe);

            view.setVisibility(View.GONE);
        }
    }
}
