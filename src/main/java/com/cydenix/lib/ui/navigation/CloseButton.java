/*
 * Image button showing the close icon on a left-hand transparent background. It claims a fixed
 * view ID so screens can fetch it with findViewById and register an ICloseButtonReceiver. Each
 * click calls onClickedCloseButton on that receiver if one has been set.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class CloseButton extends ImageButton implements View.OnClickListener, ICloseButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_navigation_CloseButton;
    private static final int IMAGE_BACKGROUND = R.drawable.transparent_button_left;
    private static final int IMAGE_SRC = R.drawable.com_cydenix_lib_ui_navigation_close;
    private static final int STYLE = 0;

    public static final ICloseButtonBroadcaster findViewById(final View view) {
        // Returns null when no view with this ID exists below the given view.
        return (ICloseButtonBroadcaster)view.findViewById(ID);
    }

    private final MutableObjectGeneric<ICloseButtonReceiver> receiver = new MutableObjectGeneric<ICloseButtonReceiver>();

    public CloseButton(Context context) {
        this(context, null);
    }

    public CloseButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    public CloseButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setImageResource(IMAGE_SRC);
        setBackgroundResource(IMAGE_BACKGROUND);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped if no receiver has been registered.
        if (receiver.hasValue()) {
            receiver.getValue().onClickedCloseButton();
        }
    }

    @Override
    public void setICloseButtonReceiver(ICloseButtonReceiver receiver) {
        this.receiver.setValue(receiver);
    }

}
