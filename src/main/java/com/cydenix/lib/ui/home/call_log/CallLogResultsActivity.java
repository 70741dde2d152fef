/*
 * An abstract tab activity that shows a call-log list and keeps it current. Subclasses supply
 * syncing, the item cursor, row actions and clearing. onCreate shows a loading state and starts
 * SetupTask. That task runs onPerformSyncCallLog in the background, then registers two content
 * observers and attaches a new ListAdaptor. A change to the phone's call log reruns the whole
 * task, while a change to the app's own log only refreshes the counter. Observers, the task, the
 * handler and the dialog each sit in a MutableObjectGeneric whose destructor unregisters, cancels
 * or dismisses the value, and onDestroy clears them all.
 */
package com.cydenix.lib.ui.home.call_log;

import android.app.AlertDialog;
import android.app.ApplicationExt;
import android.content.DialogInterface;
import android.database.ContentObserverExt;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivityTab;
import com.cydenix.lib.ui.navigation.IClearButtonReceiver;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class CallLogResultsActivity extends UiFrameworkActivityTab implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IClearButtonReceiver, ICallLogBroadcaster
{
    private static final int IC_DIALOG_ALERT = android.R.drawable.ic_dialog_alert;
    private static final String NO = "No";
    private static final String YES = "Yes";

    private CallLogResults callResults = null;

    private final MutableObjectGeneric<AlertDialog> alertDialog = new MutableObjectGeneric<AlertDialog>();

    /**
     * Watcher for the app call history.
     */
    private final MutableObjectGeneric<ContentObserverAppCallLog> observerAppCallLog = new MutableObjectGeneric<ContentObserverAppCallLog>();
    private final MutableObjectGeneric<ContentObserverPhoneCallLog> observerPhoneCallLog = new MutableObjectGeneric<ContentObserverPhoneCallLog>();

    /**
     * Used for confirmation pop-ups.
     *
     * @see #alertDialog
     */
    private final DialogInterface.OnCancelListener onCancelListener = new DialogOnCancelListener();
    private final DialogInterface.OnClickListener onClickYesClearAll = new DialogOnClickYesClearAllListener();
    private final DialogInterface.OnClickListener onNoListener = new DialogOnClickNoListener();

    /**
     * The primary task that sets up our lists of call logs. It is run on creation, after clearing the log,
     * and whenever the phone call log changes.
     */
    private final MutableObjectGeneric<SetupTask> setupTask = new MutableObjectGeneric<SetupTask>();

    private final MutableObjectGeneric<Handler> handler = new MutableObjectGeneric<Handler>();

    /*** The adapter for the main list. */
    private final MutableObjectGeneric<ListAdaptor> listAdaptor = new MutableObjectGeneric<ListAdaptor>();

    public CallLogResultsActivity()
    {
        super();
        
        // The destructors registered here are what release each holder's value when it is cleared.
        // Any exception during that release is logged so teardown goes on.
        observerPhoneCallLog.setDestructor(new IMutableObjectDestructor<ContentObserverPhoneCallLog>()
        {
            @Override
            public void onDestroy(final ContentObserverPhoneCallLog call)
            {
                try
                {
                    call.unregister();
                }
                catch (Throwable e)
                {
                    ((ApplicationExt) getApplication()).iLogException(e);
                }
            }
        });

        observerAppCallLog.setDestructor(new IMutableObjectDestructor<ContentObserverAppCallLog>()
        {
            @Override
            public void onDestroy(final ContentObserverAppCallLog call)
            {
                try
                {
                    call.unregister();
                }
                catch (Throwable e)
                {
                    ((ApplicationExt) getApplication()).iLogException(e);
                }
            }
        });
        
        setupTask.setDestructor(new IMutableObjectDestructor<SetupTask>()
        {
            @Override
            public void onDestroy(final SetupTask call)
            {
                try
                {
                    // cancel(true) interrupts a sync still running in the background, and it keeps
                    // onPostExecute from running, so no observers or adapter are attached after
                    // teardown.
                    call.cancel(true);
                }
                catch (Throwable e)
                {
                    ((ApplicationExt) getApplication()).iLogException(e);
                }
            }
        });

        alertDialog.setDestructor(new IMutableObjectDestructor<AlertDialog>()
        {
            @Override
            public void onDestroy(final AlertDialog call)
            {
                try
                {
                    call.dismiss();
                }
                catch (Throwable e)
                {
                    ((ApplicationExt) getApplication()).iLogException(e);
                }
            }
        });
    }

    CallLogResults getCallResults()
    {
        return callResults;
    }

    /************  Event handlers **********/

    @Override
    public final void onClickedClearButton()
    {
        try
        {
            // Ask for confirmation before clearing all the history

            alertDialog.clearValue();

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setIcon(IC_DIALOG_ALERT);
            builder.setMessage("Are you sure you want to clear the call log?");
            builder.setOnCancelListener(onCancelListener);
            // The positive slot carries the "No" label and the negative slot carries "Yes", so
            // clearing runs from the negative button.
            builder.setPositiveButton(NO, onNoListener);
            builder.setNegativeButton(YES, onClickYesClearAll);

            alertDialog.setValue(builder.show());
        }
        catch (final Throwable t)
        {
            ((ApplicationExt) getApplication()).iLogException(t);
        }
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // The handler must exist before updateListContents, because the observers built when
        // SetupTask finishes read it for their callbacks.
        handler.setValue(new Handler());

        callResults = new CallLogResults(this);

        setContentView(callResults, LinearLayoutUtils.fillAll());

        // The list shows a loading state until SetupTask's onPostExecute attaches the adapter.
        callResults.showLoading();

        callResults.setIClearButtonReceiver(this);
        updateListContents();
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();

        // The task is cancelled before the observers are cleared, so a task finishing late cannot
        // register new observers.
        setupTask.clearValue();
        observerPhoneCallLog.clearValue();
        observerAppCallLog.clearValue();
        handler.clearValue();
        alertDialog.clearValue();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        try
        {
            // Get the cursor

            final Cursor cursor = listAdaptor.getValue().getCursor();

            // Move to the selected

            if (cursor.moveToPosition(position))
            {
                onPerformClickRow(cursor);
            }
        }
        catch (final Throwable t)
        {
            ((ApplicationExt) getApplication()).iLogException(t);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public final boolean onItemLongClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id)
    {
        try
        {
            // Get the cursor

            final Cursor cursor = listAdaptor.getValue().getCursor();

            // Move to the selected

            if (cursor.moveToPosition(position))
            {
                onPerformLongClickRow(cursor);
            }
            else
            {
                // A position the cursor cannot reach reports the long click as not handled. A
                // handled row, or one whose handler throws, reports true.
                return false;
            }
        }
        catch (final Throwable t)
        {
            ((ApplicationExt) getApplication()).iLogException(t);
        }

        return true;
    }

    @Override
    protected final void onResume()
    {
        super.onResume();

        // The counter is refreshed on both start and resume, so it reflects changes made while the
        // activity was not in the foreground.
        updateListCounter();
    }

    @Override
    protected final void onStart()
    {
        super.onStart();

        updateListCounter();
    }

    /************* Member functions ************/

    /** Update the contents of the list */

    protected final void updateListContents()
    {
        // Run the sync on a background task

        setupTask.clearValue();
        // An AsyncTask can run only once, so each update cancels the previous task through its
        // destructor and then starts a new instance.
        setupTask.setValue(new SetupTask()).execute(null, null);
    }

    protected final void updateListCounter()
    {
        callResults.setListCounter();
    }

    protected abstract Uri getAppCallLogUri();

    public abstract Cursor itemCursor();

    protected abstract void onPerformClearAll();

    protected abstract void onPerformClickRow(final Cursor cursor);

    protected abstract void onPerformLongClickRow(final Cursor cursor);

    public abstract void onPerformSyncCallLog();

    /**
     * An observer of the application call history. Whenever the call history changes, it will call updateListCounter().
     */
    private final class ContentObserverAppCallLog extends ContentObserverExt
    {
        public ContentObserverAppCallLog()
        {
            // Built in SetupTask's onPostExecute, so the handler and the subclass's URI must
            // already be available there. Changes to that URI refresh only the counter.
            super(getActivity(), handler.getValue(), getAppCallLogUri(), new Runnable()
            {
                @Override
                public void run()
                {
                    updateListCounter();
                }
            });
        }
    }

    /**
     * An observer of the phone call log. Whenever the call history changes, it will call updateListContents().
     */
    private final class ContentObserverPhoneCallLog extends ContentObserverExt
    {
        public ContentObserverPhoneCallLog()
        {
            // Watches the system call log; any change there reruns the full sync and rebuilds the
            // list.
            super(getActivity(), handler.getValue(), CallLog.Calls.CONTENT_URI, new Runnable()
            {
                @Override
                public void run()
                {
                    updateListContents();
                }
            });
        }
    }

    private final class DialogOnCancelListener implements DialogInterface.OnCancelListener
    {
        @Override
        public final void onCancel(final DialogInterface dialog)
        {
            // Each dialog listener dismisses the dialog and empties the holder, so the next clear
            // request starts from no dialog.
            dialog.dismiss();
            alertDialog.clearValue();
        }
    }

    private final class DialogOnClickYesClearAllListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(final DialogInterface dialog, int which)
        {
            dialog.dismiss();
            alertDialog.clearValue();
            // The subclass clears the log on the UI thread first, and then the list is rebuilt
            // through a new SetupTask.
            onPerformClearAll();
            updateListContents();
        }
    }

    private final class DialogOnClickNoListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(final DialogInterface dialog, int which)
        {
            dialog.dismiss();
            alertDialog.clearValue();
        }
    }

    /**
     * The async task to set up the list of call logs. The activity synchronizes the call logs and creates a cursor to
     * populate the list.
     *
     * <p>When the task finishes, it starts to observe for changes to either the app or phone call history.
     */
    private final class SetupTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(final Void... params)
        {
            // Runs on a background thread, so the subclass's sync must not touch views.
            onPerformSyncCallLog();

            return null;
        }

        @Override
        protected void onPostExecute(final Void ignoredResult)
        {
            super.onPostExecute(ignoredResult);

            // Start observing

            observerAppCallLog.setValue(new ContentObserverAppCallLog()).register();
            observerPhoneCallLog.setValue(new ContentObserverPhoneCallLog()).register();

            // Attach the adapter

            callResults.showListView(
                    listAdaptor.setValue(new ListAdaptor(CallLogResultsActivity.this, CallLogResultsActivity.this, itemCursor())),
                    CallLogResultsActivity.this,
                    CallLogResultsActivity.this
            );
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Puts the list back into its loading state and stops observing, so a running sync is
            // not interrupted by change callbacks.
            callResults.showLoading();
            observerAppCallLog.clearValue();
            observerPhoneCallLog.clearValue();
        }
    }
}
