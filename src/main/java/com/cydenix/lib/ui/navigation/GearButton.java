/*
 * Image button showing the gear icon on a right-hand transparent background that forwards each
 * click to an optional IGearButtonReceiver. The fixed ID lets the static findViewById locate it,
 * and receivers register through setIGearButtonReceiver.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class GearButton extends ImageButton implements View.OnClickListener, IGearButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_navigation_GearButton;
    private static final int IMAGE_BACKGROUND = R.drawable.transparent_button_right;
    private static final int IMAGE_SRC = R.drawable.com_cydenix_lib_ui_navigation_gear;
    private static final int STYLE = 0;

    public static final IGearButtonBroadcaster findViewById(final View view) {
        return (IGearButtonBroadcaster)view.findViewById(ID);
    }

    private final MutableObjectGeneric<IGearButtonReceiver> receiver = new MutableObjectGeneric<IGearButtonReceiver>();

    public GearButton(Context context) {
        this(context, null);
    }

    public GearButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    public GearButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setImageResource(IMAGE_SRC);
        setBackgroundResource(IMAGE_BACKGROUND);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a receiver is set are ignored.
        if (receiver.hasValue()) {
            receiver.getValue().onClickedGearButton();
        }
    }

    @Override
    public void setIGearButtonReceiver(IGearButtonReceiver receiver) {
        // Only the latest receiver is kept.
        this.receiver.setValue(receiver);
    }

}
