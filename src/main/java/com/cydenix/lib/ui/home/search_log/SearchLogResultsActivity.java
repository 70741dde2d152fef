/*
 * Base activity for the search-log tab: subclasses supply the log URI, the sync work, the cursor,
 * the clear-all action, the row-click handlers and setISearchLogRow, which ListAdaptor calls for
 * every row. Each reload runs a SetupTask. Before the task starts, the loading view shows and the
 * content observer is dropped. The sync then runs off the UI thread, and afterwards a new adapter
 * over itemCursor is shown and a fresh observer is registered. The observer only refreshes the row
 * counter. The task, observer, handler and dialog are kept in holders that the constructor gives
 * cleanup actions and onDestroy clears.
 */
package com.cydenix.lib.ui.home.search_log;

import android.app.AlertDialog;
import android.app.ApplicationExt;
import android.content.DialogInterface;
import android.database.ContentObserverExt;
import android.database.Cursor;
import android.logging.Factory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivityTab;
import com.cydenix.lib.ui.navigation.IClearButtonReceiver;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class SearchLogResultsActivity
    extends UiFrameworkActivityTab
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IClearButtonReceiver, ISearchLogBroadcaster
{

    private static final int IC_DIALOG_ALERT = android.R.drawable.ic_dialog_alert;
    private static final String NO = "No";
    private static final String YES = "Yes";

    private final MutableObjectGeneric<AlertDialog> alertDialog = new MutableObjectGeneric<AlertDialog>();
    /**
     * Created in onCreate; null before that.
     */
    private SearchLogResults callResults = null;
    private final MutableObjectGeneric<Handler> handler = new MutableObjectGeneric<Handler>();
    private final MutableObjectGeneric<ListAdaptor> listAdaptor = new MutableObjectGeneric<ListAdaptor>();
    private final MutableObjectGeneric<ContentObserverAppSearchLog> observerAppSearchLog = new MutableObjectGeneric<ContentObserverAppSearchLog>();
    private final DialogInterface.OnCancelListener onCancelListener = new DialogOnCancelListener();
    private final DialogInterface.OnClickListener onClickYesClearAll = new DialogOnClickYesClearAllListener();
    private final DialogInterface.OnClickListener onNoListener = new DialogOnClickNoListener();
    private final MutableObjectGeneric<SetupTask> setupTask = new MutableObjectGeneric<SetupTask>();

    public SearchLogResultsActivity()
    {
        // Cleanup actions for the held values: unregister the observer, cancel the task with
        // interruption, dismiss the dialog; each one logs a failure instead of throwing.
        this.observerAppSearchLog.setDestructor(new IMutableObjectDestructor<ContentObserverAppSearchLog>()
        {
            @Override
            public void onDestroy (final ContentObserverAppSearchLog contentObserverAppSearchLog)
            {
                try
                {
                    contentObserverAppSearchLog.unregister();
                }
                catch (final Throwable e)
                {
                    ((ApplicationExt)getApplication()).iLogException(e);
                }
            }
        });
        this.setupTask.setDestructor(new IMutableObjectDestructor<SetupTask>() {
            @Override
            public void onDestroy (final SetupTask setupTask)
            {
                try
                {
                    setupTask.cancel(true);
                }
                catch (final Throwable e)
                {
                    ((ApplicationExt)getApplication()).iLogException(e);
                }

            }
        });
        this.alertDialog.setDestructor(new IMutableObjectDestructor<AlertDialog>()
        {
            @Override
            public void onDestroy (final AlertDialog alertDialog)
            {
                try
                {
                    alertDialog.dismiss();
                }
                catch (final Throwable e)
                {
                    ((ApplicationExt)getApplication()).iLogException(e);
                }

            }
        });
    }

    SearchLogResults getCallResults()
    {
        return this.callResults;
    }

    @Override
    public final void onClickedClearButton()
    {
        try
        {
            // Any dialog already held is cleared before a new one is built.
            this.alertDialog.clearValue();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(IC_DIALOG_ALERT);
            builder.setMessage("Are you sure you want to clear the search history?");
            builder.setOnCancelListener(this.onCancelListener);
            // The positive button carries the No label and a listener that only dismisses; the
            // negative button carries Yes and clears the log.
            builder.setPositiveButton(NO, this.onNoListener);
            builder.setNegativeButton(YES, this.onClickYesClearAll);
            this.alertDialog.setValue(builder.show());
            return;
        }
        catch (final Throwable e)
        {
            ((ApplicationExt)getApplication()).iLogException(e);
        }

    }

    @Override
    protected final void onCreate (final Bundle bundle)
    {
        super.onCreate(bundle);
        // The handler must exist before the observer is built, since the observer's constructor
        // reads it.
        this.handler.setValue(new Handler());
        this.callResults = new SearchLogResults(this);
        this.setContentView(this.callResults, LinearLayoutUtils.fillAll());
        // Shows the loading state until the first SetupTask finishes.
        this.callResults.showLoading();
        this.callResults.setIClearButtonReceiver(this);
        // setValue returns the stored observer, so it is registered in one step;
        // updateListContents then starts the first load, whose onPreExecute drops this observer
        // again until loading ends.
        this.observerAppSearchLog.setValue(new ContentObserverAppSearchLog()).register();
        this.updateListContents();
        return;
    }

    @Override
    protected final void onDestroy ()
    {
        super.onDestroy();
        this.setupTask.clearValue();
        this.observerAppSearchLog.clearValue();
        this.handler.clearValue();
        this.alertDialog.clearValue();
    }

    @Override
    public final void onItemClick (final AdapterView<?> adapterView,final View view,final int i,final long l)
    {
        try
        {
            // Row clicks arrive only after onPostExecute has set listAdaptor and installed this
            // listener; the adapter's cursor is moved to position i, and an out-of-range position
            // does nothing.
            final Cursor cursor = this.listAdaptor.getValue().getCursor();
            if (cursor.moveToPosition(i))
            {
                this.onPerformClickRow(cursor);
            }
            return;
        }
        catch (final Throwable e)
        {
            ((ApplicationExt)getApplication()).iLogException(e);
        }
    }

    @Override
    public final boolean onItemLongClick (final AdapterView<?> adapterView, final View view,final int i,final long l)
    {
        try
        {
            final Cursor cursor = this.listAdaptor.getValue().getCursor();
            // An invalid position returns false so the long click is not consumed; otherwise true
            // is returned, also after a logged failure.
            if (!cursor.moveToPosition(i))
            {
                return false;
            }
            this.onPerformLongClickRow(cursor);
        }
        catch (final Throwable e)
        {
            ((ApplicationExt)getApplication()).iLogException(e);
        }
        return true;
    }

    @Override
    protected final void onResume ()
    {
        super.onResume();
        // The counter is refreshed on both start and resume so it reflects changes made while the
        // screen was away.
        this.updateListCounter();
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        this.updateListCounter();
    }

    protected final void updateListContents ()
    {
        // An AsyncTask runs only once, so each reload clears the previous task holder and starts a
        // new task.
        this.setupTask.clearValue();
        this.setupTask.setValue(new SetupTask()).execute(null,null);
    }

    protected final void updateListCounter ()
    {
        this.getCallResults().setListCounter();
        return;
    }

    /**
     * Content URI the observer watches for log changes.
     */
    protected abstract Uri getAppSearchLogUri();

    /**
     * Called on the UI thread in onPostExecute to supply the cursor behind the new adapter.
     */
    public abstract Cursor itemCursor();

    /**
     * Runs on the UI thread when Yes is chosen, before the list is reloaded.
     */
    protected abstract void onPerformClearAll();

    /**
     * Both click handlers receive the cursor already moved to the clicked row.
     */
    protected abstract void onPerformClickRow (final Cursor cursor);

    protected abstract void onPerformLongClickRow (final Cursor cursor);

    /**
     * Called from doInBackground, so it runs off the UI thread and must not touch views.
     */
    public abstract void onPerformSyncSearchLog ();

    private final class ContentObserverAppSearchLog
        extends ContentObserverExt
    {
        public ContentObserverAppSearchLog()
        {
            // Built with the activity, the handler from onCreate and the subclass's log URI; the
            // runnable logs the change and refreshes only the counter, not the list contents.
            super(SearchLogResultsActivity.this.getActivity(),SearchLogResultsActivity.this.handler.getValue(),SearchLogResultsActivity.this.getAppSearchLogUri(),new Runnable()
            {
                @Override
                public void run ()
                {
                    Factory.iLogLocalSynchronously(SearchLogResultsActivity.this.getContext(),ContentObserverAppSearchLog.class,"run").iLogLocal("Update from ContentProvider");
                    SearchLogResultsActivity.this.updateListCounter();
                }
            });
        }
    }

    private final class DialogOnCancelListener
        implements DialogInterface.OnCancelListener
    {
        @Override
        public final void onCancel (final DialogInterface dialogInterface)
        {
            // Both dismissal paths also clear the holder, so a later dialog starts from an empty
            // holder.
            dialogInterface.dismiss();
            SearchLogResultsActivity.this.alertDialog.clearValue();
        }
    }

    private final class DialogOnClickNoListener
        implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick (final DialogInterface dialogInterface, final int i)
        {
            dialogInterface.dismiss();
            SearchLogResultsActivity.this.alertDialog.clearValue();
        }
    }

    private final class DialogOnClickYesClearAllListener
        implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick (final DialogInterface dialogInterface, final int i)
        {
            dialogInterface.dismiss();
            SearchLogResultsActivity.this.alertDialog.clearValue();
            // The log is cleared first and then reloaded, so the new cursor reflects the cleared
            // state.
            SearchLogResultsActivity.this.onPerformClearAll();
            SearchLogResultsActivity.this.updateListContents();
            return;
        }
    }

    private final class SetupTask
        extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(final Void[] voids)
        {
            // The subclass's sync work runs here on the background thread.
            SearchLogResultsActivity.this.onPerformSyncSearchLog();
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // Builds a new ListAdaptor over itemCursor with this activity as both context and row
            // broadcaster, stores it in listAdaptor, and shows it with this activity as the click
            // and long-click listener.
            SearchLogResultsActivity.this.getCallResults().showListView(SearchLogResultsActivity.this.listAdaptor.setValue(new ListAdaptor(SearchLogResultsActivity.this,SearchLogResultsActivity.this,SearchLogResultsActivity.this.itemCursor())),SearchLogResultsActivity.this,SearchLogResultsActivity.this);
            // Observe again what onPreExecute stopped observing, so the counter follows changes.
            SearchLogResultsActivity.this.observerAppSearchLog.setValue(new ContentObserverAppSearchLog()).register();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the sync: it shows the loading view and drops the
            // observer, so changes written during the sync do not trigger counter updates.
            SearchLogResultsActivity.this.callResults.showLoading();
            SearchLogResultsActivity.this.observerAppSearchLog.clearValue();
        }
    }
}
