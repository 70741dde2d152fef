/*
 * Fetches caller-ID data for a number in the background and turns the outcome into either null for
 * success or an ElmeTiaException for the user. On success it opens the results screen for the same
 * number and finishes the given activity; otherwise it shows an error dialog and leaves the
 * activity open.
 */
package com.cydenix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.PhoneNumber;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;

final class UiActivityTabSearchRunningTask extends AsyncTask<Void,Void,ElmeTiaException>
{
    final private Activity      activity;
    final private PhoneNumber   phoneNumber;

    public UiActivityTabSearchRunningTask(Activity activity, PhoneNumber phoneNumber)
    {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected ElmeTiaException doInBackground(Void... params)
    {
        ElmeTiaException ret;
        try
        {
            // The returned model is not kept; the results screen reloads it with findOrCreate.
            CallerIdModelHttpService.fetchCallerId(activity, phoneNumber, ApiRequestNgPaths.REFERER.ng_search,120);
            ret = null;
        }
        catch (InterruptedException e)
        {
            // An interrupt, as caused by cancel(true), is counted as success, but a cancelled task
            // does not reach onPostExecute, so it does not navigate.
            ret = null;
        }
        catch (ElmeTiaException e)
        {
            // The library's own exception keeps its title and message for the dialog.
            ret = e;
        }
        catch(Exception e)
        {
            // Any other failure is wrapped with a generic title and message, null arguments, and
            // the cause.
            ret = new ElmeTiaException("Error","An error occured downloading the data.  Please wait a moment and try again.",null,e);
        }
        return ret;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ElmeTiaException result)
    {
        super.onPostExecute(result);
        // The results screen replaces the running screen, so going back skips this step.
        if (result == null)
        {
            Intent intent = UiActivityTabSearchResultsNonUser.toIntent(activity, phoneNumber);
            activity.startActivity(intent);
            activity.finish();
        }
        else
        {
            // The dialog is given the activity and the exception; this screen stays open.
            new UiDialogError(activity,result);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
