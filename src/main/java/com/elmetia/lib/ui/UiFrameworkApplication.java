/*
 * Application base whose onCreate is final and, after the superclass setup, passes the device
 * environment to the onServerSetup hook, which does nothing unless it is overridden.
 */
package com.elmetia.lib.ui;

import android.app.ApplicationExt;
import android.utils.AndroidDeviceInfo;

@SuppressWarnings("all")
public class UiFrameworkApplication extends ApplicationExt {

    @Override
    public final void onCreate() {

        super.onCreate();

        onServerSetup(AndroidDeviceInfo.getInstance(this).getEnv());

    }

    protected void onServerSetup(final AndroidDeviceInfo.ENV env) {

    }

}
