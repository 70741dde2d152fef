/*
 * Wraps an inflated layout that holds a label and a progress bar and fills the parent's width.
 * Package-private getters find the label and the bar on first use and cache them, so code in this
 * package sets the text or progress directly on the returned views.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class LoadingProgressBar extends LinearLayout {

    /**
     * Views
     */

    private TextView label;
    private ProgressBar progressBar;
    private final View root;

    /**
     * Constructors
     */

    public LoadingProgressBar(final Context context) {
        this(context, null);
    }

    public LoadingProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and added as the single child.
        this.root = inflate(context, R.layout.loading_activity, null);
        this.addView(this.root, LinearLayoutUtils.fillWidth());
    }

    /**
     * Accessors
     */

    TextView getLabel() {
        // Returns null if the inflated layout has no view with this id.
        if (this.label == null) {
            this.label = (TextView)this.getRoot().findViewById(R.id.LoadingActvity_Label);
        }
        return this.label;
    }

    ProgressBar getProgressBar() {
        if (this.progressBar == null) {
            this.progressBar = (ProgressBar)this.getRoot().findViewById(R.id.LoadingActvity_ProgressBar);
        }
        return this.progressBar;
    }

    View getRoot() {
        return this.root;
    }

}
