/*
 * Supplies three launchers for the more-options screen, and each passes this class to the matching
 * base launcher so the subclass is what starts. The call-log and search-log variants also carry
 * the Uri of the entry to delete; the plain phone-number variant has none.
 */
package com.cydenix.android;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumber;

import com.cydenix.lib.ui.home.more_options.MoreOptionsActivity;

public final class UiActivityPhoneReportMoreOptions extends MoreOptionsActivity {
    public static void startActivityForCallLog(Context context, PhoneNumber phoneNumber, Uri uriToDelete) {
        startActivityForCallLog(context, phoneNumber, uriToDelete, UiActivityPhoneReportMoreOptions.class);
    }

    public static void startActivityForPhoneNumber(Context context, PhoneNumber phoneNumber) {
        startActivityForPhoneNumber(context, phoneNumber, UiActivityPhoneReportMoreOptions.class);
    }

    public static void startActivityForSearchLog(Context context, PhoneNumber phoneNumber, Uri uriToDelete) {
        startActivityForSearchLog(context, phoneNumber, uriToDelete, UiActivityPhoneReportMoreOptions.class);
    }
}
