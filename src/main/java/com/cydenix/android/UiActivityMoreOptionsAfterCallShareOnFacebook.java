/*
 * Turns a shared call into a conversation post. onPostMessage resolves the caller id model for a
 * valid number and loads the profile of the user id stored in settings. It then builds the post,
 * hands it to WebPostModelHttpService and shows a toast.
 */
package com.cydenix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.widget.Toast;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.AbstractRequestPathsV10;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelHttpService;
import com.cydenix.lib.ui.home.share.ShareOnFacebookActivity;

import java.util.Date;

public final class UiActivityMoreOptionsAfterCallShareOnFacebook extends ShareOnFacebookActivity {
    public static void startActivityForPhoneNumber(Context context, String phoneNumber, Date callDate, int callType, long callDuration, String name, Bitmap photo) {
        startActivityForPhoneNumber(context, phoneNumber, callDate, callType, callDuration, name, photo, UiActivityMoreOptionsAfterCallShareOnFacebook.class);
    }

    @Override
    protected void onPostMessage(String phoneNumber, Date callDate, int callType, long callDuration, String sharingName, String message) {
        final String validPhoneNumber = PhoneNumberUtilsExt.validate_phone_number(phoneNumber);

        // Load the according CallerIdModelV10 model (if any)
        CallerIdModelV10 callerId = null;
        // An invalid number leaves callerId null, and that null validPhoneNumber is also what goes
        // into the post.
        if (validPhoneNumber != null) {
            callerId = CallerIdModelV10.findOrCreate(this, new PhoneNumber(validPhoneNumber));
        }

        final UserProfileModelV10.NumberGuruUserId facebookUserId = AppSettingsModelV10.findOrCreate(this).getNumberGuruUserId();
        final UserProfileModelV10 callerUser = UserProfileModelV10.findOrCreate(this, facebookUserId);
        // The post is tagged with the caller-id referer and carries the call's date, duration,
        // type and the user's message.
        WebPostModel conversation = AbstractRequestPathsV10.POST_CONVERSATION(this, ApiRequestNgPaths.REFERER.ng_caller_id, callerUser, callerId, validPhoneNumber, callDate, callDuration, callType, message, true, true);

        WebPostModelHttpService.startService(this, conversation);

        // The toast appears as soon as the post is handed to the service.
        Toast.makeText(getContext(), "Posting to Facebook!", Toast.LENGTH_LONG).show();
    }
}
