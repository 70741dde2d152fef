/*
 * Holds the caller id model for one phone number and keeps it current: the constructor loads it
 * with findOrCreate, register attaches a ContentObserver to the provider's query Uri for that
 * number, and each change notification reloads the model and then runs the optional callback.
 * register and unregister act only when the observer field calls for it, so repeated calls do
 * nothing. The model is read and replaced through synchronized accessors because onChange runs on
 * the handler's thread rather than the caller's.
 */
package com.cydenix.lib.api.v1_0;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.logging.Factory;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumber;

final class CallerIdModelContentObserver {
    private final Context context;
    private ContentObserver contentObserver = null;
    private final Handler handler;
    private final PhoneNumber phoneNumber;

    private final Runnable runnableOnUpdate;

    private CallerIdModelV10 model = null;

    /**
     * Listens for database updates of the caller id for the given phone number
     */
    CallerIdModelContentObserver(final Service service, final Handler handler, final PhoneNumber phoneNumber) {
        this(service, handler, phoneNumber, null);
    }

    /**
     * Listens for database updates of the caller id for the given phone number
     */
    CallerIdModelContentObserver(final Service service, final Handler handler, final PhoneNumber phoneNumber,
            final Runnable runnableOnUpdate) {
        // use the application context rather than the service itself
        this.context = service.getApplicationContext();
        this.phoneNumber = phoneNumber;
        // Loaded eagerly so getCallerId has a model before any change notification arrives.
        this.model = CallerIdModelV10.findOrCreate(context, phoneNumber);
        this.handler = handler;
        this.runnableOnUpdate = runnableOnUpdate;
    }
    
    public final synchronized CallerIdModelV10 getCallerId(){
        return model;
    }

    public void register() {
        // null, then register
        if (contentObserver == null) {
            contentObserver = new ContentObserverStub(handler);
            final Uri uri_query = CallerIdModelContentProvider.getUriQuery(context, phoneNumber);
            // Passing true means changes on Uris below the query Uri also trigger onChange.
            context.getContentResolver().registerContentObserver(uri_query, true, contentObserver);
        }
    }

    public final synchronized void setCallerId(final CallerIdModelV10 model) {
        this.model = model;
    }

    public void unregister() {
        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            // Cleared so that a later register attaches a new observer.
            contentObserver = null;
        }
    }

    private final class ContentObserverStub extends ContentObserver {
        private ContentObserverStub(final Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(final boolean selfChange) {
            super.onChange(selfChange);

            // reload the caller id for the number
            setCallerId(CallerIdModelV10.findOrCreate(context, phoneNumber));

            // if supplied, then run the runnable
            if (runnableOnUpdate != null)
                try {
                    runnableOnUpdate.run();
                }
                catch (final Exception e) {
                    // Callback failures are logged and not rethrown, so they do not propagate out
                    // of onChange.
                    Factory.iLogExceptionsSynchronously(context).iLogException(e);
                }
        }
    }
}
