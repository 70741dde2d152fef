/*
 * Connects the post-call report screen to the rest of the app: its launcher passes this class to
 * the base, Settings opens home on the Caller ID tab, and Share opens the Facebook share screen.
 */
package com.cydenix.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydenix.lib.ui.home.more_options.MoreOptionsAfterCallReportActivity;

import java.util.Date;

public final class UiActivityMoreOptionsAfterCallReport extends MoreOptionsAfterCallReportActivity {
    public static void startActivityForPhoneNumber(Context context, String phoneNumber, Date callDate, int callType, long callDuration, String name, String location, Long spamScore, Bitmap photo) {
        startActivityForPhoneNumber(context, phoneNumber, callDate, callType, callDuration, name, location, spamScore, photo, UiActivityMoreOptionsAfterCallReport.class);
    }

    @Override
    protected void onClickSettings() {
        UiActivityHome.startActivityViewSettings(getContext());
    }

    @Override
    protected void onClickShareOnFacebook(String phoneNumber, Date callDate, int callType, long callDuration, String name, Long spamScore, Bitmap photo) {
        // Location and spam score are not passed on; the share screen receives only the number,
        // the call details, the name and the photo.
        UiActivityMoreOptionsAfterCallShareOnFacebook.startActivityForPhoneNumber(this, phoneNumber, callDate, callType, callDuration, name, photo);
    }
}
