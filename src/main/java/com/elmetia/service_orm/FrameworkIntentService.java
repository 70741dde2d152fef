/*
 * Started service that queues each start request on its own background thread, much like the
 * platform IntentService. onCreate starts a HandlerThread and binds a ServiceHandler to its
 * looper. onStart posts the intent as a message, and the handler passes intents to
 * onHandleIntentImpl one at a time in arrival order. The looper is quit in onDestroy, and onBind
 * returns null, so the service cannot be bound.
 */
package com.elmetia.service_orm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.utils.AndroidDeviceInfo;

@SuppressWarnings("all")
public abstract class FrameworkIntentService extends Service {

    protected FrameworkIntentService() {}

    protected AndroidDeviceInfo device = null;

    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;

    @Override
    public final IBinder onBind(final Intent intent) {

        logIntent(intent);

        return null;

    }

    @Override
    public final void onCreate() {

        super.onCreate();

        device = AndroidDeviceInfo.getInstance(getApplicationContext());

        // The thread name includes the subclass's simple name, for example
        // "IntentService[SyncService]" for a class named SyncService.
        HandlerThread thread = new HandlerThread("IntentService[" + getClass().getSimpleName() + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        onCreateImpl();
    }

    @Override
    public final void onDestroy(){

        super.onDestroy();

        // Quitting the looper ends the background thread; any messages still queued are dropped.
        mServiceLooper.quit();

        onDestroyImpl();

    }

    protected final void onHandleIntent(final Intent intent) {

        logIntent(intent);

        onHandleIntentImpl(intent);

    }
    @Override
    public final void onStart(final Intent intent, final int startId) {

        logIntent(intent);

        super.onStart(intent, startId);

        // The message carries startId in arg1 and the intent in obj; handleMessage reads only obj.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;

        mServiceHandler.sendMessage(msg);

        onStartImpl(intent, startId);

    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        logIntent(intent);

        onStart(intent, startId);

        // START_STICKY asks the system to recreate the service after it has been killed, and a
        // restart of that kind can call onStartCommand with a null intent.
        return START_STICKY;

    }

    protected abstract void onCreateImpl();

    protected abstract void onDestroyImpl();

    protected abstract void onHandleIntentImpl(Intent intent);

    protected abstract void onStartImpl(Intent intent, int intentId);

    private void logIntent(final Intent intent){

    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(final Looper looper) {

            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {

            // This runs on the background thread, not the main thread.
            onHandleIntent((Intent) msg.obj);

        }

    }
}
