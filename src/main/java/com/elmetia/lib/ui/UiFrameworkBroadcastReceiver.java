/*
 * Receiver base that runs the subclass's onReceiveBroadcast inside a try block, so any Exception
 * it throws is logged through the synchronous exception logger instead of escaping onReceive.
 * Because onReceive is final, subclasses cannot skip this wrapper.
 */
package com.elmetia.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.logging.Factory;

@SuppressWarnings("all")
public abstract class UiFrameworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent){

        try {

            onReceiveBroadcast(context, intent);

        } catch(final Exception exception){

            Factory.iLogExceptionsSynchronously(context)
                    .iLogException(exception);

        } //try

    }

    protected abstract void onReceiveBroadcast(Context context, Intent intent) throws Exception;

}
