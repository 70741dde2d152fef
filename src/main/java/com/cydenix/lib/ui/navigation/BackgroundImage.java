/*
 * Image view that shows the navigation background drawable stretched to fill its bounds.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydenix.lib.ui.R;

public final class BackgroundImage extends ImageView {

    public BackgroundImage(final Context context) {
        this(context, null);
    }

    public BackgroundImage(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.com_cydenix_lib_ui_navigation_background);
        // FIT_XY scales width and height independently, so the drawable's aspect ratio is not
        // kept.
        setScaleType(ScaleType.FIT_XY);
    }
}
