/*
 * Shows two text labels stacked in an inflated layout, with setters for each label's text and
 * color. All view access goes through a StackedLabelsViewHolder, which owns the inflated root and
 * finds the labels when they are first used.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class StackedLabels extends LinearLayout {

    private final StackedLabelsViewHolder viewHolder;

    public StackedLabels(final Context context) throws NullPointerException {
        this(context, null);
    }

    public StackedLabels(final Context context, final AttributeSet attrs) throws NullPointerException {
        super(context, attrs);
        this.viewHolder = new StackedLabelsViewHolder(inflate(context, R.layout.stacked_labels, null));
        // Only the holder's root is added here; the labels are found the first time a setter needs
        // them.
        this.addView(this.viewHolder.root, LinearLayoutUtils.fillAll());


        // Requests a layout pass and a redraw after the inflated child is added.
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public void setBackgroundColor(final int color){
        super.setBackgroundColor(color);
        // The inflated root fills this container, so it gets the same color as the container.
        this.viewHolder.root.setBackgroundColor(color);
    }

    public void setLabelBottomColor(final int color) {
        StackedLabelsViewHolder.setColor(this.viewHolder.labelBottom(), color);
    }

    public void setLabelBottomText(final String value) {
        StackedLabelsViewHolder.setText(this.viewHolder.labelBottom(), value);
    }

    public void setLabelTopColor(final int color) {
        StackedLabelsViewHolder.setColor(this.viewHolder.labelTop(), color);
    }

    public void setLabelTopText(final String value) {
        StackedLabelsViewHolder.setText(this.viewHolder.labelTop(), value);
    }

}
