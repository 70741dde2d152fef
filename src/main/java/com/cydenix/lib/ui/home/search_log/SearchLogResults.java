/*
 * Compound view for the search-log screen: it inflates its layout into itself and forwards
 * clear-button wiring, the loading state, the list display and counter updates to child views
 * found on first use. The clear button is searched for under the inflated root. The list view is
 * searched for from getRootView, the top of the whole hierarchy this view sits in.
 */
package com.cydenix.lib.ui.home.search_log;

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

public final class SearchLogResults
    extends LinearLayout
    implements IClearButtonBroadcaster
{

    private final MutableObjectGeneric<IClearButtonBroadcaster> clearButton = new MutableObjectGeneric<IClearButtonBroadcaster>();;
    private DelayedLoadingCursorListView delayedLoadingCursorListView = null;
    private final View root;

    public SearchLogResults (final Context context)
    {
        this(context,null);
    }

    public SearchLogResults (final Context context,final AttributeSet attributeSet)
    {
        super(context,attributeSet);
        // inflate with a null parent returns the layout unattached, and addView then adds it so
        // that it fills this layout.
        this.root = this.inflate(context,R.layout.com_cydenix_lib_ui_home_search_log_results,null);
        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    private IClearButtonBroadcaster getClearButton ()
    {
        if (!this.clearButton.hasValue())
        {
            this.clearButton.setValue(ClearButton.findViewById(this.root));
        }
        return this.clearButton.getValue();
    }

    private DelayedLoadingCursorListView getDelayedLoadingCursorListView ()
    {
        // A failed lookup leaves the field null, so the search is tried again on the next call.
        if (this.delayedLoadingCursorListView == null)
        {
            this.delayedLoadingCursorListView = (DelayedLoadingCursorListView)this.getRootView().findViewById(R.id.DelayedLoadingCursorListView_SearchLog);
        }
        return this.delayedLoadingCursorListView;
    }

    @Override
    public void setIClearButtonReceiver(final IClearButtonReceiver receiver)
    {
        this.getClearButton().setIClearButtonReceiver(receiver);
    }

    /**
     * Asks the list view to refresh its count; the activity calls this on start, on resume and
     * when the observed content changes.
     */
    public void setListCounter()
    {
        this.getDelayedLoadingCursorListView().setListCounter();
    }

    public void showListView(final ListAdapter listAdapter,final AdapterView.OnItemClickListener onItemClickListener,final AdapterView.OnItemLongClickListener onItemLongClickListener)
    {
        // Passes the plural resource used for the list's header counter.
        this.getDelayedLoadingCursorListView().showListView(listAdapter,onItemClickListener,onItemLongClickListener,R.plurals.SearchLogHeaderCounter);
    }

    public void showLoading()
    {
        this.getDelayedLoadingCursorListView().showLoading();
    }
}
