/*
 * Wraps an inflated search-button layout in a LinearLayout and turns taps on one inner view into a
 * callback on a registered ISearchButtonReceiver. The owner gets the button through the static
 * findViewById and then calls setISearchButtonReceiver. That call stores the receiver and only
 * then makes this object the inner view's click listener, and onClick passes each tap on to the
 * stored receiver.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class SearchButton extends LinearLayout implements android.view.View.OnClickListener, ISearchButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_home_search_form_SearchButton;
    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_search_form_button_search;

    /**
     * Looks up the view with this class's fixed id under root and casts it, so a view with that id
     * that does not implement ISearchButtonBroadcaster makes the cast throw ClassCastException.
     */
    public static ISearchButtonBroadcaster findViewById(final View root) {
        return (ISearchButtonBroadcaster)root.findViewById(ID);
    }

    /**
     * Caches the inner click-target view once getClickHandler has looked it up, so the search
     * under root runs once.
     */
    private final MutableObjectGeneric<View> clickHandler;
    private final View root;
    private final MutableObjectGeneric<ISearchButtonReceiver> receiver;

    public SearchButton(final Context context) {
        this(context,(AttributeSet)null);
    }

    public SearchButton(final Context context,final AttributeSet attrs) {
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
            this.clickHandler.setValue(this.root.findViewById(R.id.com_cydenix_lib_ui_home_search_form_SearchButton_ClickHandler));
        }
        return this.clickHandler.getValue();
    }

    @Override
    public void onClick(final View v) {
        if ( this.receiver.hasValue() ) {
            this.receiver.getValue().onISearchButtonReceiverClicked();
        }
    }

    @Override
    public void setISearchButtonReceiver(final ISearchButtonReceiver receiver) {
        this.receiver.setValue(receiver);

        // Until this runs, the inner view has no listener from this class, so taps before a
        // receiver is set produce no callback.
        this.getClickHandler().setOnClickListener(this);
    }
}
