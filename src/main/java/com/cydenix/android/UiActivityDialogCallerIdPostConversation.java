/*
 * Lets the user write up a phone conversation with another number and posts it to the server,
 * optionally also to Facebook. onLoadSender loads the app settings and the user's own profile, and
 * onLoadReceiver loads the other party's caller-id model. The default getters read those fields,
 * so they must only be called after those loads. onSubmit hands the built request to a background
 * web-post service instead of posting inline.
 */
package com.cydenix.android;

import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.telephony.PhoneNumber;
import android.widget.Toast;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.AbstractRequestPathsV10;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.api.web.WebPostModelHttpService;
import com.cydenix.lib.ui.TelephonyCallerIdPostConversationActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

public final class UiActivityDialogCallerIdPostConversation extends TelephonyCallerIdPostConversationActivity {
	
	// Constants
	static private final ApiRequestNgPaths.REFERER referer = ApiRequestNgPaths.REFERER.ng_caller_id;

	// Variables
	private AppSettingsModelV10 settings;
	private UserProfileModelV10 userMe;
	private CallerIdModelV10 userOther;

	/**
	 * These key methods name the intent extras for the number, date, duration and call type.
	 */
	@Override
	protected String getIntentKey() {
		return "number";
	}
	
	@Override
	protected String getIntentKeyDate() {
		return "date";
	}
	
	@Override
	protected String getIntentKeyDuration() {
		return "duration";
	}
	
	@Override
	protected String getIntentKeyType() {
		return "type";
	}

	@Override
	protected String getMyNameDefault() {
		return userMe.getName();
	}

	@Override
	protected Bitmap getMyPhotoDefault() {
		// Downloads the profile photo into the cache. On a bad URL or an I/O failure the error is
		// logged and null is returned instead of a bitmap.
		try {
			return JSONDataBitmap.saveWebToCache(this, userMe.getPhotoUrl());
		} catch (MalformedURLException eError) {
			iLogException(eError);
		} catch (IOException eError) {
			iLogException(eError);
		}
		return null;
	}

	@Override
	protected String getOtherNameDefault() {
		return userOther.getPreferedName();
	}

	@Override
	protected Bitmap getOtherPhotoDefault() {
		return userOther.getPreferedPhoto(this);
	}

	@Override
	protected boolean getPostToFacebookDefault() {
		return settings.isEnablePublishCallsToFacebook();
	}

	@Override
	protected boolean getPostToNumberGuruDefault() {
		return settings.isEnablePublishCallsToNG();
	}

	@Override
	protected void onLoadReceiver() {
		userOther = CallerIdModelV10.findOrCreate(this, getOtherPhoneNumber());
	}

	@Override
	protected void onLoadSender() {
		settings = AppSettingsModelV10.findOrCreate(this);
		userMe = UserProfileModelV10.findOrCreate(this, settings.getNumberGuruUserId());
	}
	
	/**
	 * The request carries both profiles, the number as text and both post flags. The success toast
	 * appears only when postToNumberGuru is set, and it shows right after the service is started,
	 * not after the post completes.
	 */
	@Override
	protected void onSubmit(PhoneNumber phoneNumber, int type, Date date, long duration, String conversation, boolean postToNumberGuru, boolean postToFacebook) {
		
		// Post to server
		WebPostModelHttpService.startService(this,
			AbstractRequestPathsV10.POST_CONVERSATION(this, referer,
				userMe, userOther, phoneNumber.toString(), date, duration, type, conversation,
				postToNumberGuru, postToFacebook));
		
		// Show message
		if (postToNumberGuru) {
			Toast.makeText(
				getApplicationContext(),
				"Success! ",
				Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showError(ElmeTiaException iException) {
		if (iException instanceof ElmeTiaNetworkException) {
			// Network errors are rebuilt to carry only the cause's message. Unlike the comment
			// dialog, this activity is not finished afterwards.
			iException = new ElmeTiaNetworkException(
				null,
				new RuntimeException(iException.getCause().getMessage()));
		}
		UiActivityError.runIntent(this, iException);
	}

}
