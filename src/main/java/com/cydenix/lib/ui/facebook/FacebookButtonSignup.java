/*
 * A compound view that inflates the Facebook signup layout into itself and forwards clicks on its
 * image button to a caller-supplied Runnable. The button is looked up lazily on first use. This
 * view only starts listening for clicks once setOnFacebookClick is called.
 */
package com.cydenix.lib.ui.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

public final class FacebookButtonSignup extends LinearLayout implements View.OnClickListener
{
    private ImageButton buttonSignup;
    private Runnable onFacebook;
    private final View root;

    public FacebookButtonSignup(Context context)
    {
        this(context, null);
    }

    public FacebookButtonSignup(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The layout is inflated without a parent and then added with fill-all parameters, so the
        // inflated root fills this LinearLayout.
        root = inflate(context, R.layout.com_cydenix_lib_ui_facebook_button_signup, null);

        addView(root, LinearLayoutUtils.fillAll());
    }

    ImageButton getButtonSignup()
    {
        if (null==buttonSignup)
        {
            buttonSignup = (ImageButton)getRoot().findViewById(R.id.Facebook_Button_Signup);
        }

        return buttonSignup;
    }

    View getRoot()
    {
        return root;
    }

    @Override
    public void onClick(View view)
    {
        // Only clicks on the signup button run the callback, and a null callback means nothing
        // happens.
        if (view.getId() == R.id.Facebook_Button_Signup && null!=onFacebook)
        {
            onFacebook.run();
        }
    }

    public void setOnFacebookClick(Runnable onFacebook)
    {
        this.onFacebook = onFacebook;
        // Registering this view as the listener here means clicks on the button have no effect
        // until a callback has been set.
        getButtonSignup().setOnClickListener(this);
    }
}
