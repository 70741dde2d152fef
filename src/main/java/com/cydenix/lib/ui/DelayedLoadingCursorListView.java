/*
 * Compound view that uses a ViewSwitcher to move between a loading progress bar and a list, with a
 * counter button that shows either a loading message or the item count. Callers call showLoading
 * while data is fetched and showListView once an adapter is ready. setListCounter can be called
 * again after the adapter's data changes to refresh the count. Child views are looked up in the
 * inflated root on first use and cached in fields.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.elmetia.lib.ui.LinearLayoutUtils;

import org.apache.commons.lang.NullArgumentException;

public class DelayedLoadingCursorListView extends LinearLayout {

    /**
     * Views
     */

    private Button counterButton = null;
    private ListView listView = null;
    private final View root;
    /**
     * Stays zero until showListView stores a plurals resource; while it is zero, setListCounter
     * uses a plain English message instead.
     */
    private int pluralsResource = 0;
    private View progressBar = null;
    private ViewSwitcher viewSwitcher = null;

    /**
     * Constructors
     */

    public DelayedLoadingCursorListView(final Context context) {
        this(context, null);
    }

    public DelayedLoadingCursorListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, then added as the only child with fill-all layout parameters.
        this.root = inflate(context, R.layout.delayed_loading_cursor_list_view, null);
        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    /**
     * Accessors
     */

    private Button getCounterButton() {
        // Looked up on first use and cached. The root never changes, so the cached reference
        // cannot go stale.
        if (this.counterButton == null) {
            this.counterButton = (Button)this.getRoot().findViewById(R.id.DelayedLoading_CursorListView_CounterButton);
        }
        return this.counterButton;
    }

    private View getRoot() {
        return this.root;
    }

    private ViewSwitcher getViewSwitcher() {
        if (this.viewSwitcher == null) {
            this.viewSwitcher = (ViewSwitcher)this.getRoot().findViewById(R.id.DelayedLoading_CursorListView_ViewSwitcher);
        }
        return this.viewSwitcher;
    }

    private ListView getViewSwitcherListView() {
        if (this.listView == null) {
            this.listView = (ListView)this.getRoot().findViewById(R.id.DelayedLoading_CursorListView_ListView);
        }
        return this.listView;
    }

    private View getViewSwitcherLoadingProgressBar() {
        if (this.progressBar == null) {
            this.progressBar = (View)this.getRoot().findViewById(R.id.DelayedLoading_CursorListView_LoadingProgressBar);
        }
        return this.progressBar;
    }

    /**
     * Mutators
     */

    public void setListCounter() {
        // Without an adapter the counter shows the loading string; otherwise it shows the list's
        // item count.
        if (this.getViewSwitcherListView().getAdapter() == null) {
            this.getCounterButton().setText(R.string.loading);
        } else {
            final int count = this.getViewSwitcherListView().getCount();
            if (pluralsResource != 0) {
                // The count both selects the plural form and fills the format argument; for
                // example, a count of 1 picks the "one" quantity in English and inserts 1.
                this.getCounterButton().setText(this.getContext().getResources().getQuantityString(pluralsResource, count, count));
            } else {
                this.getCounterButton().setText("Found " + count + " results");
            }
        }
    }

    /**
     * Checks every argument before touching any view, so a rejected call leaves the display
     * unchanged. A zero plurals resource is also rejected with NullArgumentException, the same
     * exception type used for null arguments.
     */
    public void showListView(final ListAdapter listAdapter, final AdapterView.OnItemClickListener onItemClickListener, final int pluralsResource) {

        if (listAdapter == null) {
            throw new NullArgumentException("Expected Non-Null ListAdaptor");
        }

        if (onItemClickListener == null) {
            throw new NullArgumentException("Expected Non-Null OnItemClickListener");
        }

        if (pluralsResource == 0) {
            throw new NullArgumentException("Expected Valid Plurals Resource");
        }

        final View current = this.getViewSwitcher().getCurrentView();
        // The switcher has two children, so showNext moves to the other child, which is the list
        // whenever the list is not current.
        if (current != this.getViewSwitcherListView()) {
            this.getViewSwitcher().showNext();
        }

        // Stored before setListCounter so that the refresh below uses the new resource.
        this.pluralsResource = pluralsResource;

        this.getViewSwitcherListView().setAdapter(listAdapter);
        this.getViewSwitcherListView().setOnItemClickListener(onItemClickListener);

        this.setListCounter();

    }

    /**
     * Works like the three-argument overload, but also requires a long-click listener and installs
     * it.
     */
    public void showListView(final ListAdapter listAdapter, final AdapterView.OnItemClickListener onItemClickListener, final AdapterView.OnItemLongClickListener onItemLongClickListener, final int pluralsResource) {

        if (listAdapter == null) {
            throw new NullArgumentException("Expected Non-Null ListAdaptor");
        }

        if (onItemClickListener == null) {
            throw new NullArgumentException("Expected Non-Null OnItemClickListener");
        }

        if (onItemLongClickListener == null) {
            throw new NullArgumentException("Expected Non-Null OnItemLongClickListener");
        }

        if (pluralsResource == 0) {
            throw new NullArgumentException("Expected Valid Plurals Resource");
        }

        final View current = this.getViewSwitcher().getCurrentView();
        if (current != this.getViewSwitcherListView()) {
            this.getViewSwitcher().showNext();
        }

        this.pluralsResource = pluralsResource;

        this.getViewSwitcherListView().setAdapter(listAdapter);
        this.getViewSwitcherListView().setOnItemClickListener(onItemClickListener);
        this.getViewSwitcherListView().setOnItemLongClickListener(onItemLongClickListener);

        this.setListCounter();

    }

    /**
     * Mirrors showListView: with two children, showPrevious switches to the progress bar when it
     * is not current. The counter text is reset, but the list's adapter and the stored plurals
     * resource are kept.
     */
    public void showLoading() {

        final View current = this.getViewSwitcher().getCurrentView();
        if (current != this.getViewSwitcherLoadingProgressBar()) {
            this.getViewSwitcher().showPrevious();
        }

        this.getCounterButton().setText(R.string.loading);

    }

}
