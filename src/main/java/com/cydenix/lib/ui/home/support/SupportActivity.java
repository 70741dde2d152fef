/*
 * Base activity for a support screen listing five fixed entries. onCreate builds an in-memory
 * MatrixCursor holding an id, icon, title and message for each row. It binds the cursor through a
 * ListAdaptor, which calls back into setISupportRowRow for each bound row. Taps go to onItemClick,
 * which maps the clicked row's _id to one of the abstract onPerformClick hooks that a subclass
 * must implement. Both callbacks log any exception through the application rather than letting it
 * propagate.
 */
package com.cydenix.lib.ui.home.support;

import android.app.ApplicationExt;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmetia.lib.ui.UiFrameworkActivityTab;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class SupportActivity extends UiFrameworkActivityTab implements ISupportRowBroadcaster, AdapterView.OnItemClickListener {

    /**
     * Row IDs stored in the _id column; onItemClick dispatches on these values, so each must be
     * distinct.
     */
    private static final long FAQ__ID = 3;
    private static final long TOS__ID = 2;
    private static final long COMING_SOON__ID = 6;
    private static final long FEEDBACK__ID = 4;
    private static final long SUPPORT__ID = 5;

    /**
     * Drawable resource IDs stored in the icon column and read back with getInt when a row is
     * bound.
     */
    private static final Integer TOS_ICON = R.drawable.support_screen_row_terms_of_service;
    private static final Integer FAQ_ICON = R.drawable.support_screen_row_faq;
    private static final Integer COMING_SOON_ICON = R.drawable.support_screen_row_new_features;
    private static final Integer FEEDBACK_ICON = R.drawable.support_screen_row_feedback;
    private static final Integer SUPPORT_ICON = R.drawable.support_screen_row_email_cs;

    private static final String TOS_TITLE = "Terms of Service";
    private static final String FAQ_TITLE = "Frequently Asked Questions";
    private static final String COMING_SOON_TITLE = "Coming Soon";
    private static final String FEEDBACK_TITLE = "Provide App Feedback";
    private static final String SUPPORT_TITLE = "Email Customer Support";

    private static final String TOS_MESSAGE = "NumberGuru Terms of Service";
    private static final String FAQ_MESSAGE = "Have a question? Check the FAQ.";
    private static final String COMING_SOON_MESSAGE = "See what new features we are working on next!";
    private static final String FEEDBACK_MESSAGE = "We love adding new features. Let us know what we should add next!";
    private static final String SUPPORT_MESSAGE = "Have a question or issue? Send an email direct to customer support.";

    /**
     * Filled once in onCreate; onItemClick later reads the adapter's cursor through this holder.
     */
    private final MutableObjectGeneric<ListView> listView = new MutableObjectGeneric<ListView>();
    private final MutableObjectGeneric<ListAdaptor> listAdaptor = new MutableObjectGeneric<ListAdaptor>();

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with the ID android.R.id.list, or the setAdapter call
        // below fails on a null view.
        setContentView(R.layout.com_cydenix_lib_ui_home_support_activity);
        listView.setValue((ListView)findViewById(android.R.id.list));
        // Column order matters: setISupportRowRow reads icon, title and message by indexes 1, 2
        // and 3, and the adapter takes item IDs from the column named _id. The 5 is only the
        // initial capacity.
        final MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "i", "t", "m"}, 5);
        // Rows appear in insertion order, so FAQ is at position 0 and Terms of Service at position
        // 4.
        cursor.addRow(new Object[] {FAQ__ID, FAQ_ICON, FAQ_TITLE, FAQ_MESSAGE});
        cursor.addRow(new Object[] {COMING_SOON__ID, COMING_SOON_ICON, COMING_SOON_TITLE, COMING_SOON_MESSAGE});
        cursor.addRow(new Object[] {FEEDBACK__ID, FEEDBACK_ICON, FEEDBACK_TITLE, FEEDBACK_MESSAGE});
        cursor.addRow(new Object[] {SUPPORT__ID, SUPPORT_ICON, SUPPORT_TITLE, SUPPORT_MESSAGE});
        cursor.addRow(new Object[] {TOS__ID, TOS_ICON, TOS_TITLE, TOS_MESSAGE});
        listAdaptor.setValue(new ListAdaptor(this, (ISupportRowBroadcaster)this, cursor));
        listView.getValue().setAdapter(listAdaptor.getValue());
        listView.getValue().setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            final Cursor cursor = listAdaptor.getValue().getCursor();
            // A position the cursor cannot move to is ignored without logging.
            if (cursor.moveToPosition(position)) {
                // getItemId returns that row's _id value; for example, tapping position 1 yields
                // 6, which routes to onPerformClickComingSoon.
                final long _id = listAdaptor.getValue().getItemId(position);
                if (_id == TOS__ID) {
                    onPerformClickTos();
                } else if (_id == FAQ__ID) {
                    onPerformClickFaq();
                } else if (_id == FEEDBACK__ID) {
                    onPerformClickFeedback();
                }  else if (_id == SUPPORT__ID) {
                    onPerformClickSupport();
                } else if (_id == COMING_SOON__ID) {
                    onPerformClickComingSoon();
                } else {
                    // Caught just below and logged, so an unmapped ID only produces a log entry.
                    throw new IllegalArgumentException("Unknown Row ID from cursor: " + _id);
                }
            }
        } catch (final Throwable throwable) {
            ((ApplicationExt)getApplication()).iLogException(throwable);
        }
    }

    @Override
    public final void setISupportRowRow(final ISupportRowReceiver receiver, final Cursor cursor) {
        try {
            // Reads by column index, relying on the column order fixed in onCreate.
            final int icon = cursor.getInt(1);
            final String title = cursor.getString(2);
            final String message = cursor.getString(3);
            receiver.setISupportRowIconResource(icon);
            receiver.setISupportRowTitle(title);
            receiver.setISupportRowMessage(message);
        } catch (final Throwable throwable) {
            ((ApplicationExt)getApplication()).iLogException(throwable);
        }
    }

    /**
     * Subclass hooks, one per row, called from onItemClick on the UI thread.
     */
    protected abstract void onPerformClickTos();

    protected abstract void onPerformClickFaq();

    protected abstract void onPerformClickComingSoon();

    protected abstract void onPerformClickFeedback();

    protected abstract void onPerformClickSupport();

}
