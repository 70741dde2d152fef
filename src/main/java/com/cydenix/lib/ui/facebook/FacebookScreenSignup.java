/*
 * A compound view that inflates the Facebook signup screen into itself and lets callers change the
 * message in its loading TextView. The TextView is found in the inflated root on first use and
 * then cached.
 */
package com.cydenix.lib.ui.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

public class FacebookScreenSignup extends LinearLayout
{
    private TextView viewLoading;
    private final View root;

    public FacebookScreenSignup(Context context)
    {
        this(context, null);
    }

    public FacebookScreenSignup(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        root = inflate(context, R.layout.com_cydenix_lib_ui_facebook_screen_signup, null);

        addView(root, LinearLayoutUtils.fillAll());
    }

    View getRoot()
    {
        return root;
    }

    TextView getTextViewLoading()
    {
        if (null==viewLoading)
        {
            viewLoading = (TextView)getRoot().findViewById(R.id.FacebookScreenSignup_Loading);
        }

        return viewLoading;
    }

    public void setTextViewMessage(String message)
    {
        // Replaces the loading label's text. The view is looked up the first time this is called.
        getTextViewLoading().setText(message);
    }
}
