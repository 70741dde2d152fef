/*
 * Non-interactive image view that shows the navigation divider drawable under a fixed view ID,
 * with no click handling or receiver.
 */
package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydenix.lib.ui.R;

public final class Divider extends ImageView {

    private static final int ID = R.id.com_cydenix_lib_ui_navigation_ImageView_Divider;
    private static final int IMAGE_SRC = R.drawable.com_cydenix_lib_ui_navigation_divider;
    private static final int COLOR_BACKGROUND = android.R.color.transparent;
    private static final int STYLE = 0;

    public Divider(final Context context) {
        this(context, null);
    }

    public Divider(final Context context, final AttributeSet attrs) {
        this(context, attrs, STYLE);
    }

    /**
     * Every constructor ends here, so inflated and programmatic dividers get the same image and
     * ID.
     */
    public Divider(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, STYLE);
        setId(ID);
        setImageResource(IMAGE_SRC);
        setBackgroundColor(COLOR_BACKGROUND);
    }

}
