/*
 * Digit five key: it passes its own layout to NumberButton and returns 5 from getNumber. That
 * value is what the receiver gets on each click.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydenix.lib.ui.R;

public final class NumberFiveButton extends NumberButton {

    private static final int ID = R.id.com_cydenix_lib_ui_home_search_form_NumberFiveButton;
    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_search_form_button_number_five;

    /**
     * Looks this key up under parent and exposes only the broadcaster interface; returns null when
     * the id is missing.
     */
    public static INumberButtonBroadcaster findViewById(final View parent) {
        return parent.findViewById(ID);
    }

    public NumberFiveButton(final Context context) {
        super(
                context,
                LAYOUT
        );
    }

    public NumberFiveButton(final Context context, final AttributeSet attrs) {
        super(
                context,
                attrs,
                LAYOUT
        );
    }

    @Override
    protected int getNumber() {
        return 5;
    }
}
