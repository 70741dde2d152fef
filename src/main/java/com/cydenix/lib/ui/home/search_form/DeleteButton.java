/*
 * Delete key of the search form: it inflates its own layout and forwards presses on an inner
 * click-handler view to one IDeleteButtonReceiver. A short click asks the receiver to delete the
 * last entry, and a long click asks it to delete all. The listeners are attached only when a
 * receiver is set.
 */
package com.cydenix.lib.ui.home.search_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class DeleteButton extends LinearLayout
        implements
        View.OnClickListener,
        View.OnLongClickListener,
        IDeleteButtonBroadcaster {

    private static final int ID = R.id.com_cydenix_lib_ui_home_search_form_DeleteButton;
    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_search_form_button_delete;

    /**
     * Returns the key found under parent, typed only as the broadcaster so that callers can set a
     * receiver. Returns null when no view has that id.
     */
    public static IDeleteButtonBroadcaster findViewById(final View parent) {
        return parent.findViewById(ID);
    }

    private final MutableObjectGeneric<View> clickHandler = new MutableObjectGeneric<>();
    private final View root;

    private final MutableObjectGeneric<IDeleteButtonReceiver> receiver = new MutableObjectGeneric<>();

    public DeleteButton(final Context context) {
        this(
                context,
                null
        );
    }

    public DeleteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        root = inflate(context, LAYOUT, null);
        addView(
                root,
                LinearLayoutUtils.fillAll()
        );
    }

    /**
     * Finds the inner view on the first call and caches it for later calls.
     */
    private View getClickHandler() {
        if(!clickHandler.hasValue()) {
            clickHandler.setValue(root.findViewById(R.id.com_cydenix_lib_ui_home_search_form_DeleteButton_ClickHandler));
        }
        return clickHandler.getValue();
    }

    @Override
    public void onClick(final View view) {
        if(receiver.hasValue()) {
            receiver.getValue().onIDeleteButtonReceiverDeleteLast();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(receiver.hasValue()) {
            receiver.getValue().onIDeleteButtonReceiverDeleteAll();
        }
        // Returning true consumes the long press, so Android delivers no short click after it.
        return true;
    }

    @Override
    public void setIDeleteButtonReceiver(final IDeleteButtonReceiver receiver) {
        this.receiver.setValue(receiver);
        getClickHandler().setOnClickListener(this);
        getClickHandler().setOnLongClickListener(this);
    }
}
