/*
 * A compound view with a ViewSwitcher that moves between a yes/no confirmation form and a progress
 * bar. showForm brings the form forward and stores the callbacks for its two buttons. showLoading
 * brings the progress bar forward. Child views are found lazily inside the inflated root and
 * cached in fields. The switcher is moved only with showNext, which advances one child at a time.
 */
package com.cydenix.lib.ui.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

public class FacebookScreenSignout extends LinearLayout implements View.OnClickListener
{
    private View buttonFormNo;
    private View buttonFormYes;
    private Runnable onClickNo;
    private Runnable onClickYes;
    private View viewForm;
    private View viewProgressBar;
    private ViewSwitcher viewSwitcher;
    private final View root;

    public FacebookScreenSignout(Context context)
    {
        this(context, null);
    }

    public FacebookScreenSignout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The layout is inflated without a parent and then added with fill-all parameters, so it
        // fills this view.
        root = inflate(context, R.layout.com_cydenix_lib_ui_facebook_screen_signout, null);

        addView(root, LinearLayoutUtils.fillAll());
    }

    //-- PRIVATE TOOLS: START

    private View getButtonFormNo()
    {
        if (null==buttonFormNo)
        {
            buttonFormNo = getRoot().findViewById(R.id.FacebookScreenSignout_Form_No);
        }

        return buttonFormNo;
    }

    private View getButtonFormYes()
    {
        if (null==buttonFormYes)
        {
            buttonFormYes = getRoot().findViewById(R.id.FacebookScreenSignout_Form_Yes);
        }

        return buttonFormYes;
    }

    private View getRoot()
    {
        return root;
    }

    private View getViewForm()
    {
        if (null==viewForm)
        {
            viewForm = getRoot().findViewById(R.id.FacebookScreenSignout_Form);
        }

        return viewForm;
    }

    private View getViewProgressBar()
    {
        if (null==viewProgressBar)
        {
            viewProgressBar = getRoot().findViewById(R.id.FacebookScreenSignout_ProgressBar);
        }

        return viewProgressBar;
    }

    private ViewSwitcher getViewSwitcher()
    {
        if (null==viewSwitcher)
        {
            viewSwitcher = (ViewSwitcher)getRoot().findViewById(R.id.FacebookScreenSignout_ViewSwitcher);
        }

        return viewSwitcher;
    }

    //-- PRIVATE TOOLS: END
    //-- LISTENERS: START

    @Override
    public void onClick(View view)
    {
        // The two id checks are separate, so a click can run at most the callback that matches its
        // button. A null callback is skipped.
        if (view.getId() == R.id.FacebookScreenSignout_Form_Yes && null!=onClickYes)
        {
            onClickYes.run();
        }

        if (view.getId() == R.id.FacebookScreenSignout_Form_No && null!=onClickNo)
        {
            onClickNo.run();
        }
    }

    //-- LISTENERS: END

    public void showForm(Runnable onClickYes, Runnable onClickNo)
    {
        // showNext is called only when the form is not already showing, so repeated calls do not
        // move past it. With the form and progress bar as the switcher's two children, one step
        // always lands on the form.
        if (getViewSwitcher().getCurrentView() != getViewForm())
        {
            getViewSwitcher().showNext();
        }

        // Each call replaces both callbacks, so the buttons run the Runnables from the latest
        // showForm call.
        this.onClickYes = onClickYes;
        this.onClickNo = onClickNo;

        getButtonFormYes().setOnClickListener(this);
        getButtonFormNo().setOnClickListener(this);
    }

    public void showLoading()
    {
        // Moves forward only when the progress bar is not already current, so calling this twice
        // in a row leaves the progress bar showing.
        if (getViewSwitcher().getCurrentView() != getViewProgressBar())
        {
            getViewSwitcher().showNext();
        }
    }
}
