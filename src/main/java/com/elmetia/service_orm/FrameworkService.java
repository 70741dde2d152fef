/*
 * Service base that seals each lifecycle callback and forwards it to an impl hook. The device
 * field is filled before super.onCreate and implOnCreate, so every hook can use it. onStartCommand
 * first runs the superclass default and passes its result to implOnStartCommand, whose return
 * value becomes the final start mode.
 */
package com.elmetia.service_orm;

import android.app.ServiceExt;
import android.content.Intent;
import android.os.IBinder;
import android.utils.AndroidDeviceInfo;

@SuppressWarnings("all")
public abstract class FrameworkService extends ServiceExt {

    protected FrameworkService() {

    }

    protected AndroidDeviceInfo device;

    @Override
    public final IBinder onBind(final Intent intent) {

        return implOnBind(intent);

    }

    @Override
    public final void onCreate() {

        device = AndroidDeviceInfo.getInstance(getApplicationContext());

        super.onCreate();

        implOnCreate();

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        implOnDestroy();

    }

    /**
     * onStart is final and only calls the superclass, so subclasses react to start requests
     * through implOnStartCommand.
     */
    @Override
    public final void onStart(final Intent intent, final int startId) {

        super.onStart(intent, startId);

    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        // An implementation can return startServiceResponse unchanged to keep the default mode, or
        // return another constant such as START_NOT_STICKY.
        return implOnStartCommand(intent, flags, startId, super.onStartCommand(intent, flags, startId));

    }

    protected abstract IBinder implOnBind(final Intent intent);

    protected abstract void implOnCreate();

    protected abstract void implOnDestroy();

    protected abstract int implOnStartCommand(final Intent intent, final int flags, final int startId, final int startServiceResponse);

}
