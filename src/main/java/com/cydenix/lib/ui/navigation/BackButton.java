/*
 * Image button with a fixed ID, icon and background that forwards clicks to one optional receiver.
 * A screen finds it with the static findViewById and registers itself as an IBackButtonReceiver;
 * clicks made before that are ignored.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class BackButton extends ImageButton implements View.OnClickListener, IBackButtonBroadcaster {

    public static final int ID = R.id.com_cydenix_lib_ui_navigation_BackButton;
    public static final int IMAGE_BACKGROUND = R.drawable.transparent_button_left;
    public static final int IMAGE_SRC = R.drawable.navigation_topbar_icon_back;
    public static final int STYLE = 0;

    /**
     * Relies on the constructor's setId; returns null when no back button lies under the given
     * view.
     */
    public static IBackButtonBroadcaster findViewById(final View view) {
        return (IBackButtonBroadcaster)view.findViewById(ID);
    }

    private final MutableObjectGeneric<IBackButtonReceiver> receiver = new MutableObjectGeneric<IBackButtonReceiver>();

    public BackButton(Context context) {
        this(context, null);
    }

    public BackButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    public BackButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setImageResource(IMAGE_SRC);
        setBackgroundResource(IMAGE_BACKGROUND);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (receiver.hasValue()) {
            receiver.getValue().onClickedBackButton();
        }
    }

    @Override
    public void setIBackButtonReceiver(IBackButtonReceiver receiver) {
        // Replaces any previously set receiver, so only one is notified.
        this.receiver.setValue(receiver);
    }

}
