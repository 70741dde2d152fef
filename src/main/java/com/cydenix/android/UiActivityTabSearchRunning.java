/*
 * Runs one phone-number search: it reads the number from the launching intent, records the search
 * locally on first creation, and starts a background fetch that opens the results screen when it
 * succeeds. A missing number sends the user to an error screen and closes this one without
 * starting a fetch. onDestroy cancels the fetch so a destroyed instance does not navigate.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumber;
import android.utils.IntentFactory;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.api.v1_0.SearchModelV10;

import java.util.Date;

import org.apache.commons.lang.NullArgumentException;

public final class UiActivityTabSearchRunning extends UiFrameworkActivity
{
    private final static String INTENT_KEY      = "p";
    private final static String ERROR_LOADING_TITLE      = "Error";
    private final static String ERROR_LOADING_MESSAGE    = "An error occured loading the Phone Number. Please backup and try again.";

    static void runIntent(Context context, PhoneNumber phoneNumber)
    {
        context.startActivity(toIntent(context,phoneNumber));
    }

    /**
     * Stores the number as a string under INTENT_KEY, which onCreate reads back.
     */
    static Intent toIntent(Context context, PhoneNumber phoneNumber)
    {
        IntentFactory factory =  IntentFactory.createActivity(context, UiActivityTabSearchRunning.class);
        factory.getArguments().setJSONString(INTENT_KEY, phoneNumber.toString());
        return factory.toIntent();
    }


    private UiActivityTabSearchRunningTask task = null;
    private String phone_number = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_activity_search_running);

        IntentFactory intentFactory = IntentFactory.parseActivity(this);
        phone_number = intentFactory.getArguments().getJSONString(INTENT_KEY);

        // With no number, the error screen gets the intent's arguments and an inner exception
        // naming the intent URI; the task stays null, so onDestroy has nothing to cancel.
        if (phone_number == null)
        {
            NullArgumentException innerException = new NullArgumentException("Null Phone Number in intent: " + getIntent().toUri(0));
            ElmeTiaException bve = new ElmeTiaException(ERROR_LOADING_TITLE, ERROR_LOADING_MESSAGE, intentFactory.getArguments(),innerException);
            UiActivityError.runIntent(this, bve);
            this.finish();
        }
        else
        {
            PhoneNumber phoneNumber = new PhoneNumber(phone_number);
            // The search is recorded only on first creation, so recreating the activity from saved
            // state does not record it again.
            if (savedInstanceState == null)
            {
                SearchModelV10 modelSearch = new SearchModelV10(getContext(),phoneNumber);
                modelSearch.setLastSearched(new Date());
                modelSearch.setSearchCountNext();
                modelSearch.save(this);
            }

            // A recreated activity starts a new fetch, since onDestroy cancelled the previous one.
            task = new UiActivityTabSearchRunningTask(this,phoneNumber);
            task.execute(null,null);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a destroyed
        // activity never starts the results screen or shows the error dialog.
        if (task != null) task.cancel(true);
        task = null;
    }
}
