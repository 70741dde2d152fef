/*
 * Wraps an inflated star-key layout in a LinearLayout and forwards taps on one inner view to a
 * registered IStarButtonReceiver. The owner gets it through the static findViewById and calls
 * setIStarButtonReceiver. That call stores the receiver and attaches this object as the inner
 * view's click listener, and onClick then calls onIStarButtonReceiverClicked whenever a receiver
 * is stored.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class StarButton extends LinearLayout implements android.view.View.OnClickListener, IStarButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_home_search_form_StarButton;
    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_search_form_button_star;

    /**
     * The fixed id must belong to a view implementing IStarButtonBroadcaster, or the cast throws
     * ClassCastException.
     */
    public static IStarButtonBroadcaster findViewById(final View root) {
        return (IStarButtonBroadcaster)root.findViewById(ID);
    }

    /**
     * Filled on the first getClickHandler call and reused afterwards.
     */
    private final MutableObjectGeneric<View> clickHandler;
    private final View root;
    private final MutableObjectGeneric<IStarButtonReceiver> receiver;

    public StarButton(final Context context) {
        this(context,(AttributeSet)null);
    }

    public StarButton(final Context context,final AttributeSet attrs) {
        super(context,attrs);

        this.clickHandler = new MutableObjectGeneric();
        this.receiver = new MutableObjectGeneric();

        // Inflating with a null parent returns the layout unattached, and it is then added as this
        // view's full-size child.
        this.root = this.inflate(context,LAYOUT,null);

        this.addView(this.root,LinearLayoutUtils.fillAll());
    }

    private View getClickHandler() {
        if ( !this.clickHandler.hasValue() ) {
            this.clickHandler.setValue(this.root.findViewById(R.id.com_cydenix_lib_ui_home_search_form_StarButton_ClickHandler));
        }
        return this.clickHandler.getValue();
    }

    @Override
    public void onClick(final View v) {
        // The check guards against a click arriving while the holder is empty.
        if ( this.receiver.hasValue() ) {
            this.receiver.getValue().onIStarButtonReceiverClicked();
        }
    }

    @Override
    public void setIStarButtonReceiver(final IStarButtonReceiver receiver) {
        this.receiver.setValue(receiver);

        // Setting the listener again on a later call replaces the earlier one with the same
        // object, so repeated registration leaves one listener.
        this.getClickHandler().setOnClickListener(this);
    }
}
