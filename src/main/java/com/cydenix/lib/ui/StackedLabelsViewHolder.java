/*
 * Holds the inflated stacked-labels root and finds its two labels on first access, then caches
 * them. Static helpers set a given label's color or text.
 */
package com.cydenix.lib.ui;

import android.view.View;
import android.widget.TextView;

final class StackedLabelsViewHolder {

    static void setColor(final TextView view, final int color) {
        view.setTextColor(color);
    }

    static void setText(final TextView view, final String value) {
        // Text goes through TextViewUtils, which also receives View.INVISIBLE.
        TextViewUtils.setText(view, value, View.INVISIBLE);
    }

    private TextView labelBottom = null;

    private TextView labelTop = null;

    final View root;

    StackedLabelsViewHolder(final View root) {
        this.root = root;
    }

    /**
     * labelBottom reads the view with id StackedLabels_Label, and labelTop reads the one with id
     * StackedLabels_Value.
     */
    public TextView labelBottom() {
        if (this.labelBottom == null) {
            this.labelBottom = (TextView)this.root.findViewById(R.id.StackedLabels_Label);
        }
        return this.labelBottom;
    }

    public TextView labelTop() {
        if (this.labelTop == null) {
            this.labelTop = (TextView)this.root.findViewById(R.id.StackedLabels_Value);
        }
        return this.labelTop;
    }

}
