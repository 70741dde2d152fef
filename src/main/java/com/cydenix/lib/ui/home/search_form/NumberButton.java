/*
 * Shared base for the digit keys. Each subclass passes in its own layout and supplies its digit
 * through getNumber. This class inflates that layout and, when the inner click-handler view is
 * clicked, reports the digit to one INumberButtonReceiver. The click listener is attached only
 * once a receiver is set.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class NumberButton extends LinearLayout
        implements
        View.OnClickListener, INumberButtonBroadcaster {

    private final MutableObjectGeneric<INumberButtonReceiver> receiver = new MutableObjectGeneric<>();
    private final MutableObjectGeneric<View> clickHandler = new MutableObjectGeneric<>();
    private final View root;

    protected NumberButton(
            final Context context,
            final int layout
    ) {
        this(
                context,
                null,
                layout
        );
    }

    /**
     * Inflates the subclass layout and adds it as a child. The layout needs the click-handler id,
     * because getClickHandler looks that id up later.
     */
    protected NumberButton(
            final Context context,
            final AttributeSet attrs,
            final int layout
    ) {
        super(context, attrs);

        root = inflate(context, layout, null);
        addView(
                root,
                LinearLayoutUtils.fillAll()
        );
    }

    /**
     * Searches the inflated tree once and reuses the cached view on later calls.
     */
    private View getClickHandler() {
        if(!clickHandler.hasValue()) {
            clickHandler.setValue(root.findViewById(R.id.com_cydenix_lib_ui_home_search_form_NumberButton_ClickHandler));
        }
        return clickHandler.getValue();
    }

    /**
     * The digit sent to the receiver on click, for example 8 for NumberEightButton.
     */
    protected abstract int getNumber();

    @Override
    public void onClick(final View view) {
        if(receiver.hasValue()) {
            receiver.getValue().onINumberButtonReceiverClicked(getNumber());
        }
    }

    @Override
    public void setINumberButtonReceiver(final INumberButtonReceiver receiver) {
        this.receiver.setValue(receiver);
        getClickHandler().setOnClickListener(this);
        getClickHandler().setOnClickListener(this);
    }
}
