/*
 * Builds and launches a plain-text send intent for app feedback, addressed to the support email
 * from constant resources. The subject names the app, and the body holds app and device details.
 * runIntent only starts the intent that toIntent builds, so callers that need to adjust the intent
 * first can call toIntent themselves.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.utils.AndroidDeviceInfo;
import android.utils.ConstantResources;

import com.elmetia.lib.ui.UiFrameworkActivity;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class UiActivityDialogAppFeedback extends UiFrameworkActivity {

    /**
     * Starts the activity from whatever context is passed, so the caller's context must be able to
     * start activities.
     */
    public static void runIntent(Context context) {
        context.startActivity(toIntent(context));
    }

    public static Intent toIntent(Context context) {
        AndroidDeviceInfo deviceInfo = AndroidDeviceInfo.getInstance(context);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(
                Intent.EXTRA_EMAIL,
                new String[] { ConstantResources.getString(context, "app_support_email") });
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "App Feedback from " + ConstantResources.getString(context, "app_name") + " for Android");

                // The four empty lines leave space above the dashed block, so the sender's own
                // words come before the support details.
                ArrayList<String> message = new ArrayList<String>();
                message.add("");
                message.add("");
                message.add("");
                message.add("");
                message.add("----------------------------------------");
                message.add("For customer support:");
                message.add("App Version: " + deviceInfo.getAppVersion());
                message.add("App Package: " + deviceInfo.getAppPackage());
                message.add("Device ID: " + deviceInfo.getDeviceHardwareId());
                message.add("Hardware Version: " + deviceInfo.getDeviceHardwareVersion());
                message.add("----------------------------------------");
                message.add("");
        // Joining with the platform line separator turns the list into one body string. The
        // trailing empty entry ends the body with a separator after the closing dashes.
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                StringUtils.join(message, System.getProperty("line.separator")));

        return emailIntent;
    }
}
