/*
 * Support tab whose click callbacks each open one dialog-style activity, from coming-soon features
 * through FAQ, feedback, customer-service email and terms of service.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.utils.IntentFactory;

import com.cydenix.lib.ui.home.support.SupportActivity;

public final class UiActivityTabSupport extends SupportActivity
{
    public static void runIntent(Context context)
    {
        context.startActivity(toIntent(context));
    }

    /**
     * The intent carries no arguments; this screen needs no input.
     */
    public static Intent toIntent(Context context)
    {
        IntentFactory factory = IntentFactory.createActivity(context, UiActivityTabSupport.class);
        return factory.toIntent();
    }

    @Override
    protected void onPerformClickComingSoon()
    {
         UiActivityDialogNewFeatures.runIntent(this);
    }

    @Override
    protected void onPerformClickFaq()
    {
        UiActivityDialogFaq.runIntent(this);
    }

    @Override
    protected void onPerformClickFeedback()
    {
        UiActivityDialogAppFeedback.runIntent(this);
    }

    @Override
    protected void onPerformClickSupport()
    {
        UiActivityDialogEmailCS.runIntent(this);
    }


    @Override
    protected void onPerformClickTos()
    {
        UiActivityDialogTos.runIntent(this);
    }
}
