/*
 * Receiver base that logs every incoming intent locally and acts only when the intent's action
 * matches getTargetAction, ignoring case. For a matching intent, its data URI and extras go to
 * runIntent, wrapped in a local timer labelled "Processing Intent" that is ended afterwards
 * through onDestroy.
 */
package com.elmetia.service_orm;

import android.app.ICreateDestroy;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.logging.Factory;
import android.logging.ILogLocal;
import android.net.Uri;
import android.os.Bundle;

@SuppressWarnings("all")
public abstract class FrameworkBroadcastReceiver extends BroadcastReceiver {

    protected FrameworkBroadcastReceiver() {
        //Empty Constructor
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        final ILogLocal iLogLocal = Factory.iLogLocalSynchronously(context, getClass(), "onReceive");

        iLogLocal.iLogLocalIntent(intent);

        // Because the comparison ignores case, a target of "a.SYNC" also accepts "A.sync". It is
        // called on the target, so an intent with no action simply does not match, but
        // getTargetAction must not return null.
        if (this.getTargetAction().equalsIgnoreCase(intent.getAction())) {

            final ICreateDestroy iCreateDestroy = iLogLocal.iLogLocalTimer("Processing Intent");

            runIntent(context, intent.getData(), intent.getExtras());

            iCreateDestroy.onDestroy();

        } //if

    }

    public abstract String getTargetAction();

    protected abstract void runIntent(Context context, Uri intentData, Bundle intentExtras);

}
