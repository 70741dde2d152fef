/*
 * Base activity that prepares each window before content is built: it keeps the screen on, enables
 * dithering and asks for a 32-bit RGBA pixel format, then reports a page view named after the
 * concrete subclass. getActivity and getContext return the instance itself, so inner classes can
 * reach it without qualifying this.
 */
package com.elmetia.lib.ui;

import android.app.Activity;
import android.app.ActivityExt;
import android.content.Context;
import android.graphics.PixelFormat;
import android.logging.Factory;
import android.os.Bundle;
import android.view.WindowManager;

@SuppressWarnings("all")
public abstract class UiFrameworkActivity extends ActivityExt {

    protected final Activity getActivity() {

        return this;

    }

    protected final Context getContext() {

        return this;

    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        getWindow().setFormat(PixelFormat.RGBA_8888);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The flags and format are applied before super.onCreate, and onAttachedToWindow sets the
        // same format again once the window is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        // The page path is "/" plus the runtime class name, so a subclass a.b.Home logs
        // "/a.b.Home".
        Factory
                .iLogAnalytics(getApplicationContext())
                .iLogPageView("/" + getClass().getName());

    }


}
