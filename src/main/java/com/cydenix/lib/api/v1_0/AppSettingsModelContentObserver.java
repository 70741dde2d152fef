/*
 * Keeps an in-memory copy of the app settings current. It loads them on construction, and while
 * registered, a content observer on the settings provider URI reloads them on every change and
 * then runs an optional callback. register and unregister are tied to onCreate and onDestroy, and
 * each does nothing when already in that state. The synchronized getter and setter let other
 * threads read the latest copy.
 */
package com.cydenix.lib.api.v1_0;

import android.app.ICreateDestroy;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.logging.Factory;
import android.net.Uri;
import android.os.Handler;

final class AppSettingsModelContentObserver implements ICreateDestroy {
    private final Context context;
    private final ContentResolver contentResolver;
    private final Handler handler;
    private final Runnable runnableOnUpdate;
    private AppSettingsModelV10 settings = null;
    private ContentObserver contentObserver = null;

    AppSettingsModelContentObserver(Service service, Handler handler, Runnable runnableOnUpdate) {
        // The application context is stored and reused in onChange for reloading and logging.
        this.context = service.getApplicationContext();
        contentResolver = this.context.getContentResolver();
        this.settings = AppSettingsModelV10.findOrCreate(this.context);
        this.handler = handler;
        this.runnableOnUpdate = runnableOnUpdate;
    }

    AppSettingsModelContentObserver(Service service,Handler handler){
        this(service,handler,null);
    }


    synchronized public final AppSettingsModelV10 getSettings() {
        return settings;
    }

    @Override
    public void onCreate() {
        register();
    }

    @Override
    public void onDestroy() {
        unregister();
    }

    public void register(){
        if(contentObserver == null){
            //Register with content observer
            Uri uri = AppSettingsModelContentProvider.getUri(context);
            // The handler decides which thread onChange runs on, and true also reports changes to
            // URIs below the settings URI.
            contentObserver = new ContentObserverStub(handler);
            contentResolver.registerContentObserver(uri, true, contentObserver);
        }
    }



    synchronized public final void setSettings(AppSettingsModelV10 settings) {
        this.settings = settings;
    }

    public void unregister(){
        if(contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    //Content Observer Inner CLass
    private final class ContentObserverStub extends ContentObserver {

        private ContentObserverStub(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The reload happens before the callback, so the callback sees the new settings
            // through getSettings.
            setSettings(AppSettingsModelV10.findOrCreate(context));
            if(runnableOnUpdate != null) {
                try {
                    runnableOnUpdate.run();
                } catch (Exception e) {
                    // A failing callback is logged instead of thrown, so its exception does not
                    // escape onChange.
                    Factory.iLogExceptionsSynchronously(context).iLogException(e);
                }
            }
        }
    }
}
