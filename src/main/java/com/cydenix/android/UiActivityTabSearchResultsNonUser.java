/*
 * Shows a caller-ID report for one phone number: a header and counters read from a locally stored
 * caller-ID model, and a list of comments backed by a content-provider cursor. onCreate fills the
 * view from the stored model at once. It then watches that number's caller-ID URI and starts a
 * background task that refetches the caller ID if it has expired and fetches comments, then
 * repaints the view from the model. One task field is shared by everything. The observer starts a
 * refresh only while no task is held, and posting a comment cancels any held task and replaces it
 * with a subclass that posts first and then runs the same refresh. setICommentLogRow fills each
 * list row by reading cursor columns by position, so it depends on the projection order used in
 * onCreate.
 */
package com.cydenix.android;

import android.app.AlertDialog;
import android.app.ApplicationExt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.json.JSONDataBitmap;
import android.logging.Factory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumber;
import android.utils.IntentFactory;
import android.view.WindowManager;

import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.logging.FactoryAppUsage;
import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.all_versions.CommentModel;
import com.cydenix.lib.api.v1_0.CallerIdModelContentProvider;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.CommentModelContentProvider;
import com.cydenix.lib.api.v1_0.CommentModelHttpService;
import com.cydenix.lib.api.v1_0.CommentModelPostService;
import com.cydenix.lib.ui.home.comment_log.ICommentLogBroadcaster;
import com.cydenix.lib.ui.home.comment_log.ICommentLogReceiver;
import com.cydenix.lib.ui.home.comment_log.ListAdaptor;
import com.cydenix.lib.ui.navigation.IBackButtonReceiver;
import com.cydenix.lib.ui.navigation.IGearButtonReceiver;
import com.cydenix.lib.ui.phone_report.SearchResultsNonUser;
import com.cydenix.lib.ui.phone_report.SearchResultsNonUserPostComment;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.commons.lang.NullArgumentException;
import org.json.JSONException;

public final class UiActivityTabSearchResultsNonUser extends UiFrameworkActivity implements IBackButtonReceiver, IGearButtonReceiver, ICommentLogBroadcaster
{
    /**
     * Referer sent with every caller-ID fetch, comment fetch and comment post made from this
     * screen; it is static, so all instances share it.
     */
    private static ApiRequestNgPaths.REFERER referer = ApiRequestNgPaths.REFERER.ng_search_results;

    public static void runIntent(Context context, PhoneNumber phone_number)
    {
        context.startActivity(toIntent(context,phone_number));
    }

    /**
     * The number is stored under "p", which is the key onCreate reads back; the current time is
     * also stored under "t".
     */
    public static Intent toIntent(Context context, PhoneNumber phone_number)
    {
        IntentFactory factory = IntentFactory.createActivity(context, UiActivityTabSearchResultsNonUser.class);
        factory.getArguments().setJSONString("p", phone_number.toString());
        factory.getArguments().setJSONLong("t", System.currentTimeMillis());
        return factory.toIntent();
    }


    private PhoneNumber phone_number;
    /**
     * Starts as the stored or newly created model, and is replaced by the background task when an
     * expired record is refetched; onPostExecute always repaints from whatever this holds.
     */
    private CallerIdModelV10 callerId         = null;
    private ContentObserver  contentObserver  = null;
    /**
     * Kept so onDestroy can dismiss a comment dialog that is still open.
     */
    private AlertDialog      promptComment    = null;
    /**
     * At most one task is held at a time; null means no refresh or post is running, which is what
     * the content observer checks before starting one.
     */
    private SearchResultsTask  task           = null;

    private SearchResultsNonUser viewHolderBody = null;


    @Override
    public void onClickedBackButton()
    {
        new RunnableFinishActivity().run();
    }

    @Override
    public void onClickedGearButton()
    {
        UiActivityPhoneReportMoreOptions.startActivityForPhoneNumber(this, phone_number);
        this.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.slide_top_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view holder is assigned inside this call, and it must exist before the setters below
        // run.
        this.setContentView(viewHolderBody = new SearchResultsNonUser(this), LinearLayoutUtils.fillAll());

        contentObserver =  new ContentObserverImpl();

        viewHolderBody.setIBackButtonReceiver(this);
        viewHolderBody.setIGearButtonReceiver(this);
        IntentFactory intentFactory = IntentFactory.parseActivity(this);
        phone_number = new PhoneNumber(intentFactory.getArguments().getJSONString("p"));

        viewHolderBody.setPhoneNumberTitle(phone_number);
        // findOrCreate lets the header and counters show cached values right away, before the
        // network refresh in the background task completes.
        callerId = CallerIdModelV10.findOrCreate(this,phone_number);
        viewHolderBody.setHeader(
                callerId.getPreferedName(),
                callerId.getPreferedLocation(),
                callerId.getPreferedCarrier(),
                callerId.getPreferedPhoto(this));
        viewHolderBody.setCountersSpamScore(callerId.getSpamScore());
        viewHolderBody.setCountersComments(callerId.getCommentCount());
        viewHolderBody.setCountersSpamReports(callerId.getSpamReports());
        viewHolderBody.setCountersLookups(callerId.getLookups());
        viewHolderBody.setFooterClick(new RunnablePromptComment());

        // Passing true also reports changes to URIs below this number's query URI.
        this.getContentResolver().registerContentObserver(CallerIdModelContentProvider.getUriQuery(this, phone_number), true, contentObserver);

        FactoryAppUsage.log(this,"Phone Info", phone_number.toString());

        task = new SearchResultsTask();
        // The two null arguments fill the Void varargs and doInBackground ignores them;
        // onPreExecute switches the body to the loading view first.
        task.execute(null,null);



        // Comment Adaptor stuff
        final String[] projection = new String[]{
                "_id",
                "comment_time",
                "comment_name",
                "comment_text",
                "comment_photo",
                "comment_source"
        };

        // setICommentLogRow reads columns by position: 0 is _id, 1 comment_time, 2 comment_name, 3
        // comment_text, 4 comment_photo and 5 comment_source, so reordering the projection breaks
        // the rows.
        final Uri uri = CommentModelContentProvider.getUriQuery(this,phone_number);
        // managedQuery ties the cursor's life to this activity, so the activity deactivates and
        // closes it rather than this method.
        Cursor cursor = this.managedQuery(uri, projection, null, null, null);
        // The activity is passed both as the context and as the ICommentLogBroadcaster that fills
        // rows.
        ListAdaptor listAdaptor = new ListAdaptor(this, this, cursor);
        viewHolderBody.setListAdaptor(listAdaptor);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the field right after cancelling makes the cancelled task's onCancelled see
        // that it is no longer current, so it does not repaint a destroyed screen.
        if (task != null) task.cancel(true);
        task = null;
        if (promptComment != null) promptComment.dismiss();
        promptComment = null;

        // Unregistering stops change reports from starting new tasks after the activity is gone.
        this.getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void setICommentLogRow(ICommentLogReceiver receiver, Cursor cursor)
    {
        // Starting at -1 and stepping twice lands on column 1, comment_time, which skips _id at
        // column 0.
        int index = -1;
        index++;
        index++;

        try
        {
            // The time column is read as milliseconds since the epoch.
            receiver.setICommentLogRowTimeStamp(new Date(cursor.getLong(index)));
            index++;
            receiver.setICommentLogRowName(cursor.isNull(index) ? null : cursor.getString(index));
            index++;
            receiver.setICommentLogRowComment(cursor.isNull(index) ? null : cursor.getString(index));

            // Index 4 is the comment_photo column; its text is held in email and handed to the web
            // cache loader.
            index++;
            // If this column is null there is no download, and the source icon is set instead.
            String email = cursor.isNull(index) ? null : cursor.getString(index);

            // The source icon is used when there is no photo or loading it fails
            boolean needdefaultPhoto = email == null;

            // A failed load is logged and turns on the source-icon fallback below, instead of
            // ending the row.
            if (email != null)
                try
                {
                    receiver.setICommentLogRowPhotoBitmap(JSONDataBitmap.saveWebToCache(this,email));
                }
                catch(Throwable t)
                {
                    ((ApplicationExt)getApplication()).iLogException(t);
                    needdefaultPhoto = true;
                }

            if (needdefaultPhoto)
            {
                // The index reaches column 5, comment_source, only on this path; a row whose photo
                // loads never reads its source. In the icon chain below, for example, "web_ng"
                // gives the laptop icon, and a null or mobile_phone source gives the phone icon.
                index++;
                // A null source counts as mobile_phone. A string that matches no constant makes
                // valueOf throw, which the outer catch logs, leaving this row with no photo;
                // setters that already ran keep their values.
                CommentModel.COMMENT_SOURCE source = cursor.isNull(index) ? CommentModel.COMMENT_SOURCE.mobile_phone : CommentModel.COMMENT_SOURCE.valueOf(cursor.getString(index));
                if      (CommentModel.COMMENT_SOURCE.user == source)         receiver.setICommentLogRowPhotoResource(R.drawable.comment_log_icon_user);
                else if (CommentModel.COMMENT_SOURCE.web_ng == source)       receiver.setICommentLogRowPhotoResource(R.drawable.comment_log_icon_laptop);
                else if (CommentModel.COMMENT_SOURCE.web_global == source)   receiver.setICommentLogRowPhotoResource(R.drawable.comment_log_icon_globe);
                else                                                         receiver.setICommentLogRowPhotoResource(R.drawable.comment_log_icon_mobile_phone);
            }
        }
        catch (Throwable e)
        {
            ((ApplicationExt)getApplication()).iLogException(e);
        }
    }



    /**
     * Shows the comment form in a dialog; accepting it replaces any running task with a
     * post-then-refresh task.
     */
    private final class RunnablePromptComment implements Runnable
    {
        @Override
        public void run()
        {
            final SearchResultsNonUserPostComment viewHolder = new SearchResultsNonUserPostComment(getContext());
            viewHolder.init();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(viewHolder);
            builder.setTitle("Type your comment here ...");
            // The positive slot carries the cancel label and only logs the decline; the negative
            // slot below carries the ok label and does the posting.
            builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    FactoryAppUsage.logPostCommentDeclined(getContext());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    FactoryAppUsage.logPostCommentAccepted(getContext());
                    dialog.dismiss();
                    // The old task's onCancelled runs later on the main thread, when the field
                    // already holds the new task, so it does not repaint over the new task's
                    // loading view.
                    if (task != null) task.cancel(true);
                    task = null;
                    task = new SearchPostCommentTask(
                            viewHolder.getNickname(),
                            viewHolder.getComment(),
                            viewHolder.getSpammer(),
                            viewHolder.getPhoneType());
                    task.execute(null,null);
                }
            });
            // Stored so onDestroy can dismiss the dialog if the activity goes away while it is
            // open.
            promptComment = builder.create();
            // Asks for the soft keyboard to be shown when the dialog opens, so the user can type
            // at once.
            promptComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            promptComment.show();
            viewHolder.focus();
        }
    }



    /**
     * Refreshes caller-ID data and comments off the main thread; onPreExecute shows the loading
     * view and onPostExecute repaints the header and counters and shows the comment list.
     */
    private class SearchResultsTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Context context  = getApplicationContext();
            // The caller ID is only refetched when the stored record has expired; comments are
            // fetched on every run.
            if (callerId.isCallerIdExpired())
            {
                try
                {
                    // The fetched model replaces the field that onPostExecute reads. If the fetch
                    // throws, the old model stays and is still saved below.
                    callerId = CallerIdModelHttpService.fetchCallerId(context, phone_number, referer, 120);
                }
                catch (UnsupportedEncodingException e)
                {
                    Factory.iLogExceptionsSynchronously(context).iLogException(e);
                }
                catch (Exception e)
                {
                    Factory.iLogExceptionsSynchronously(context).iLogException(e);
                }
                callerId.save(context);
            }

            try
            {
                // Any return value is ignored; the list shows comments through the cursor opened
                // in onCreate. Every exception is logged and swallowed, so onPostExecute always
                // runs with the current model.
                CommentModelHttpService.fetchComments(context, callerId, referer);

            }
            catch (UnsupportedEncodingException e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            catch (JSONException e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            catch (Exception e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            return null;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // Without this call, a cancelled run would leave the loading view showing. A run
            // cancelled for a newer task leaves the screen and the task field to that task.
            if (task == this) this.onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Repaints from callerId, which may be the model fetched in doInBackground.
            viewHolderBody.setHeader(callerId.getPreferedName(),callerId.getPreferedLocation(),callerId.getPreferedCarrier(),callerId.getPreferedPhoto(UiActivityTabSearchResultsNonUser.this.getContext()));
            viewHolderBody.setCountersComments(callerId.getCommentCount());
            viewHolderBody.setCountersLookups(callerId.getLookups());
            viewHolderBody.setCountersSpamReports(callerId.getSpamReports());
            viewHolderBody.setCountersSpamScore(callerId.getSpamScore());
            viewHolderBody.showViewListComments();
            // Clearing the field lets the next change report from the observer start a fresh
            // refresh.
            task = null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            viewHolderBody.showViewListLoading();
        }
    }

    /**
     * Posts a comment and then runs the inherited refresh on the same background thread; loading
     * and repaint come from the parent's onPreExecute and onPostExecute.
     */
    private class SearchPostCommentTask extends SearchResultsTask
    {
        private final String nickname;
        private final String comment;
        private final String spammer;
        private final String phoneType;

        public SearchPostCommentTask(String nickname, String comment, String spammer, String phoneType)
        {
            super();
            this.nickname = nickname;
            this.comment=comment;
            this.spammer=spammer;
            this.phoneType=phoneType;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Context context = getApplicationContext();

            // Post Comment!
            try
            {
                // A null string gives a null enum. An unknown string makes valueOf throw, which
                // the generic catch logs, so nothing is posted but the refresh still runs.
                final AbstractRequestPaths.COMMENT_SPAMMER spammer = this.spammer == null ? null : AbstractRequestPaths.COMMENT_SPAMMER.valueOf(this.spammer);
                final AbstractRequestPaths.COMMENT_CONTACT type = this.phoneType == null ? null : AbstractRequestPaths.COMMENT_CONTACT.valueOf(this.phoneType);
                CommentModelPostService.postComment(context, referer, phone_number, spammer, type, nickname, comment);
                // cancel(true) can interrupt this sleep; in that case, if the task is cancelled,
                // the InterruptedException branch returns without requesting comments or
                // refreshing.
                Thread.sleep(1000);
                CommentModelHttpService.requestComments(context, phone_number, referer);
            }
            catch (NullArgumentException e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            catch (InterruptedException e)
            {
                // An interrupt without cancellation falls through to the resets and the refresh.
                if (this.isCancelled()) return null;
            }
            catch (UnsupportedEncodingException e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            catch(Exception e)
            {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
            // Both values are reset whether or not the post succeeded, before the inherited code
            // runs its expiry check and comment fetch on callerId.
            callerId.setLastUpdated(null);
            callerId.setCommentTimestamp(null);

            return super.doInBackground(params);
        }
    }


    /**
     * Used by the back button to close this screen.
     */
    private final class RunnableFinishActivity implements Runnable
    {
        @Override
        public void run()
        {
            UiActivityTabSearchResultsNonUser.this.finish();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds this observer, which
     * is the main thread in onCreate, so onChange reads and writes the task field on the same
     * thread as the other callbacks.
     */
    private final class ContentObserverImpl extends ContentObserver
    {
        public ContentObserverImpl()
        {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChagne)
        {
            super.onChange(selfChagne);
            // A change reported while a task is held starts nothing; it is not queued.
            if (task == null)
            {
                task = new SearchResultsTask();
                task.execute(null,null);
            }
        }
    }
}
