/*
 * A compound view that holds the call log's clear button and a delayed-loading cursor list. It
 * passes a clear-button receiver, loading state, list setup and counter refreshes through to those
 * child views. Both children are found on first use and then cached.
 */
package com.cydenix.lib.ui.home.call_log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.DelayedLoadingCursorListView;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.navigation.ClearButton;
import com.cydenix.lib.ui.navigation.IClearButtonBroadcaster;
import com.cydenix.lib.ui.navigation.IClearButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class CallLogResults extends LinearLayout implements IClearButtonBroadcaster
{
    /**
     * Held in a mutable holder and checked with hasValue, so the lookup runs once and its result
     * is kept.
     */
    private final MutableObjectGeneric<IClearButtonBroadcaster> clearButton = new MutableObjectGeneric<IClearButtonBroadcaster>();
    private DelayedLoadingCursorListView delayedLoadingCursorListView = null;
    private final View root;

    public CallLogResults(Context context)
    {
        this(context, null);
    }

    public CallLogResults(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        root = inflate(context, R.layout.com_cydenix_lib_ui_home_call_log_results, null);

        addView(root, LinearLayoutUtils.fillAll());
    }

    private IClearButtonBroadcaster getClearButton()
    {
        if (!clearButton.hasValue())
        {
            // ClearButton.findViewById searches only inside this view's inflated layout.
            clearButton.setValue(ClearButton.findViewById(root));
        }

        return clearButton.getValue();
    }

    private DelayedLoadingCursorListView getDelayedLoadingCursorListView()
    {
        if (null==delayedLoadingCursorListView)
        {
            // This search starts from getRootView(), the top of whatever hierarchy this view sits
            // in, not from root. The first view with this id anywhere in that hierarchy is the one
            // used.
            delayedLoadingCursorListView = (DelayedLoadingCursorListView)getRootView().findViewById(R.id.DelayedLoadingCursorListView_CallLog);
        }

        return delayedLoadingCursorListView;
    }

    @Override
    public void setIClearButtonReceiver(IClearButtonReceiver receiver)
    {
        getClearButton().setIClearButtonReceiver(receiver);
    }

    public void setListCounter()
    {
        getDelayedLoadingCursorListView().setListCounter();
    }

    public void showListView(ListAdapter listAdapter, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longListener)
    {
        // The plurals resource supplies the header text for the row count, so the counter wording
        // matches the number of rows.
        getDelayedLoadingCursorListView().showListView(listAdapter, listener, longListener, R.plurals.CallLogHeaderCounter);
    }

    public void showLoading()
    {
        getDelayedLoadingCursorListView().showLoading();
    }
}
