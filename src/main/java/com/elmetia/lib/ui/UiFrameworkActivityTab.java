/*
 * Base for activities hosted inside a parent activity; it hands both the back button and the back
 * key to getParent(), so the host decides what back does.
 */
package com.elmetia.lib.ui;

import android.view.KeyEvent;

@SuppressWarnings("all")
public abstract class UiFrameworkActivityTab extends UiFrameworkActivity {

    @Override
    public final void onBackPressed() {

        getParent().onBackPressed();

    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The back key is consumed by returning true, so the default handling never runs; any
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();

            return true;

        } //if

        return super.onKeyDown(keyCode, event);

    }

}
