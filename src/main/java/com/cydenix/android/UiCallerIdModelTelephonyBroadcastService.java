/*
 * Implements the display callbacks of the base caller ID service by forwarding each one to a
 * static method of TelephonyCallerIdToastService. This service is passed as the context. Every
 * call except shutdown also passes the in-call position, read fresh from getSettings() on each
 * call, so a changed setting applies to the next toast. The after-call callback is different: it
 * launches the more-options loading activity instead of a toast.
 */
package com.cydenix.android;

import android.graphics.Bitmap;

import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.api.v1_0.CallerIdModelTelephonyBroadcastService;
import com.cydenix.lib.ui.TelephonyCallerIdToastService;

import java.util.Date;

public final class UiCallerIdModelTelephonyBroadcastService extends CallerIdModelTelephonyBroadcastService {
	/**
	 * Names the dialog activity used for posting a conversation with a user.
	 */
	public Class<? extends UiFrameworkActivity> getActivityShareConversationWithUser() {
		return UiActivityDialogCallerIdPostConversation.class;
	}
	
	@Override
	protected void onShowAfterCall(String phoneNumber, Date date, int type, long duration) {
		// Hands the call's number, date, type and duration unchanged to the loading activity's
		// static starter.
		UiActivityMoreOptionsAfterCallLoading.startActivityForPhoneNumber(this, phoneNumber, date, type, duration);
	}
	
	@Override
	public void onShowLoading() {
		TelephonyCallerIdToastService.showLoading(this, getSettings().getEnableInCallPosition());
	}
	
	@Override
	public void onShowPhoneNumberIsUnavailble() {
		TelephonyCallerIdToastService.showPhoneNumberIsUnavailable(this, getSettings().getEnableInCallPosition());
	}
	
	@Override
	public void onShowResultsIsContact(String preferedName, String preferedLocation, Bitmap photo) {
		TelephonyCallerIdToastService.showIsContact(this, preferedName, preferedLocation, photo, getSettings().getEnableInCallPosition());
	}
	
	@Override
	public void onShowResultsIsUser(String preferedName, String preferedLocation, Bitmap photo) {
		TelephonyCallerIdToastService.showIsUser(this, preferedName, preferedLocation, photo, getSettings().getEnableInCallPosition());
	}
	
	@Override
	public void onShowResultsNonUser(String preferedName, String preferedLocation, Long score) {
		// The score is a boxed Long and is passed through as is, so a null score reaches the toast
		// service unchanged.
		TelephonyCallerIdToastService.showNonUser(this, preferedName, preferedLocation, score, getSettings().getEnableInCallPosition());
	}
	
	@Override
	public void onShowShutdown() {
		// Shutdown takes no position argument, because it only removes what the toast service is
		// showing.
		TelephonyCallerIdToastService.shutdown(this);
	}
	
	@Override
	public void onShowWillLoadAfterCall() {
		TelephonyCallerIdToastService.showWillLoadAfterCall(this, getSettings().getEnableInCallPosition());
	}
}
