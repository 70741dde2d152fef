/*
 * Preference-screen base that keeps the screen on, reports a page view named after the subclass,
 * and then builds its screen. Subclasses supply the XML resource id through getPreferencesResource
 * and work with the resulting values in loadPreferences.
 */
package com.elmetia.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.logging.Factory;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

@SuppressWarnings("all")
public abstract class UiFrameworkPreferences extends PreferenceActivity {

    protected final Activity getActivity() {

        return this;

    }

    protected final Context getContext() {

        return this;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        Factory
                .iLogAnalytics(getApplicationContext())
                .iLogPageView("/" + getClass().getName());

        // The resource is inflated before loadPreferences runs, so that hook can look up the
        // preferences the resource declares.
        addPreferencesFromResource(getPreferencesResource());

        loadPreferences();

    }

    protected abstract void loadPreferences();

    protected abstract int getPreferencesResource();

}
