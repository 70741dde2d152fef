/*
 * Text button labelled Clear, in white on a right-hand transparent background, that calls
 * onClickedClearButton on its registered receiver when tapped. It always takes the same view ID so
 * the static findViewById can locate it. With no receiver set, taps do nothing.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class ClearButton extends Button implements View.OnClickListener, IClearButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_navigation_ClearButton;
    private static final String TEXT_VALUE = "Clear";
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int IMAGE_BACKGROUND = R.drawable.transparent_button_right;
    private static final int STYLE = 0;

    public static IClearButtonBroadcaster findViewById(final View view) {
        return (IClearButtonBroadcaster)view.findViewById(ID);
    }

    private final MutableObjectGeneric<IClearButtonReceiver> receiver = new MutableObjectGeneric<IClearButtonReceiver>();

    public ClearButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setGravity(Gravity.CENTER);
        setText(TEXT_VALUE);
        setTextColor(TEXT_COLOR);
        setBackgroundResource(IMAGE_BACKGROUND);
        setOnClickListener(this);
        // Padding is set in pixels after the background, since applying a background drawable can
        // replace the view's padding.
        setPadding(10, 10, 10, 10);
    }

    public ClearButton(Context context) {
        this(context, null);
    }

    public ClearButton(Context context, AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    @Override
    public void onClick(View v) {
        if (receiver.hasValue()) {
            receiver.getValue().onClickedClearButton();
        }
    }

    @Override
    public void setIClearButtonReceiver(IClearButtonReceiver receiver) {
        // A later call replaces the earlier receiver.
        this.receiver.setValue(receiver);
    }

}
