/*
 * Image button showing the logo on a transparent background. It takes a fixed view ID so the
 * static findViewById can find it. Each click goes to the registered ILogoButtonReceiver, and
 * clicks are ignored when none is set.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class LogoButton extends ImageButton implements View.OnClickListener, ILogoButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_navigation_LogoButton;
    private static final int IMAGE_SRC = R.drawable.com_cydenix_lib_ui_navigation_logobutton;
    private static final int COLOR_BACKGROUND = android.R.color.transparent;
    private static final int STYLE = 0;

    public static ILogoButtonBroadcaster findViewById(final View view) {
        return (ILogoButtonBroadcaster)view.findViewById(ID);
    }

    private final MutableObjectGeneric<ILogoButtonReceiver> receiver = new MutableObjectGeneric<ILogoButtonReceiver>();

    public LogoButton(Context context) {
        this(context, null);
    }

    public LogoButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    /**
     * All constructors converge here, so the ID, image and click listener are set whether the
     * button is inflated or built in code.
     */
    public LogoButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setImageResource(IMAGE_SRC);
        setBackgroundColor(COLOR_BACKGROUND);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (receiver.hasValue()) {
            receiver.getValue().onClickedLogoButton();
        }
    }

    @Override
    public void setILogoButtonReceiver(ILogoButtonReceiver receiver) {
        // Setting a new receiver replaces the old one.
        this.receiver.setValue(receiver);
    }
}
