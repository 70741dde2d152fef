/*
 * Supplies caller details for the post-call screen and hands them on to the report screen.
 * onFetchCallerID fills the passed holders from the cached caller id model and refreshes that
 * model from the server when it has expired. onShowCallerID then forwards the collected values to
 * UiActivityMoreOptionsAfterCallReport.
 */
package com.cydenix.android;

import android.app.ApplicationExt;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.ui.home.more_options.MoreOptionsAfterCallLoadingActivity;

import java.util.Date;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class UiActivityMoreOptionsAfterCallLoading extends MoreOptionsAfterCallLoadingActivity {
    public static void startActivityForPhoneNumber(Context context, String phoneNumber, Date callDate, int callType, long callDuration) {
        // Passes this class so the shared launcher starts this subclass rather than the base
        // activity.
        startActivityForPhoneNumber(context, phoneNumber, callDate, callType, callDuration, UiActivityMoreOptionsAfterCallLoading.class);
    }

    @Override
    protected void onFetchCallerID(String phoneNumber, MutableObjectGeneric<String> prefered_location, MutableObjectGeneric<String> prefered_name, MutableObjectGeneric<Long> spamScore, MutableObjectGeneric<Bitmap> prefered_photo) {
        final String validPhoneNumber = PhoneNumberUtilsExt.validate_phone_number(phoneNumber);

        // A number that fails validation leaves every holder untouched.
        if (validPhoneNumber != null) {
            // Try and load the according CallerIdModelV10 for the above phone number
            CallerIdModelV10 callerId = CallerIdModelV10.findOrCreate(this, new PhoneNumber(phoneNumber));

            // Only an expired model triggers a server fetch with the post-call referer; if the
            // fetch throws, the exception is logged and the cached model is used as it is.
            if (callerId.isCallerIdExpired()) {
                try {
                    callerId = CallerIdModelHttpService.fetchCallerId(this, new PhoneNumber(phoneNumber), ApiRequestNgPaths.REFERER.ng_post_call, 30);
                } catch (Throwable e) {
                    ((ApplicationExt) getApplication()).iLogException(e);
                }
            }

            // Prefer the callerId name
            prefered_name.setValue(callerId.getPreferedName());

            // Prefer the callerId location
            prefered_location.setValue(callerId.getPreferedLocation());

            // Prefere the callerId photo
            prefered_photo.setValue(callerId.getPreferedPhoto(this));

            // Prefer the callerId spam_score
            if (prefered_photo.hasValue() == false) {
                // The spam score is set only when no photo was found, so a caller with a photo
                // gets no spam score here.
                spamScore.setValue(callerId.getSpamScore());
            }
        }
    }

    @Override
    protected void onShowCallerID(String phoneNumber, Date callDate, int callType, long callDuration, String name, String location, Long spamScore, Bitmap photo) {
        UiActivityMoreOptionsAfterCallReport.startActivityForPhoneNumber(this, phoneNumber, callDate, callType, callDuration, name, location, spamScore, photo);
    }
}
