/*
 * Paste key of the search form: it inflates its own layout into this LinearLayout. Once a receiver
 * is set, each click on the inner click-handler view is reported to that IPasteButtonReceiver. No
 * listener is attached until setIPasteButtonReceiver is called, so clicks before then go nowhere.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class PasteButton extends LinearLayout
        implements
        View.OnClickListener,
        IPasteButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_home_search_form_PasteButton;
    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_search_form_button_paste;

    /**
     * Finds the key under parent and exposes only the broadcaster interface; Android returns null
     * when no view carries the id.
     */
    public static IPasteButtonBroadcaster findViewById(final View parent) {
        return parent.findViewById(ID);
    }

    private final MutableObjectGeneric<View> clickHandler = new MutableObjectGeneric<>();
    private final View root;

    private final MutableObjectGeneric<IPasteButtonReceiver> receiver = new MutableObjectGeneric<>();

    public PasteButton(final Context context) {
        this(
                context,
                null
        );
    }

    public PasteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Inflating with a null root returns the layout's own root view, unattached, which is then
        // added as a child with the fill-all params.
        root = inflate(context, LAYOUT, null);
        addView(
                root,
                LinearLayoutUtils.fillAll()
        );
    }

    /**
     * Looks up the inner view once and caches it for later calls.
     */
    private View getClickHandler() {
        if(!clickHandler.hasValue()) {
            clickHandler.setValue(root.findViewById(R.id.com_cydenix_lib_ui_home_search_form_PasteButton_ClickHandler));
        }
        return clickHandler.getValue();
    }

    @Override
    public void onClick(final View view) {
        if(receiver.hasValue()) {
            receiver.getValue().onIPasteButtonReceiverClicked();
        }
    }

    @Override
    public void setIPasteButtonReceiver(final IPasteButtonReceiver receiver) {
        this.receiver.setValue(receiver);
        getClickHandler().setOnClickListener(this);
    }
}
