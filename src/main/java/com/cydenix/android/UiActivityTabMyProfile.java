/*
 * Backs the profile and settings form with two lazily cached models: the app settings, loaded once
 * through findOrCreate, and the user profile, loaded only when those settings hold a NumberGuru
 * user id. Getters read from the cached models. Each onSettings handler changes one value on the
 * cached settings model, saves it, logs a usage event for the toggles, and calls the boot receiver
 * directly with a null intent so the new values take effect. onReset drops both caches so the next
 * getter reloads them. Callers start the screen through runIntent or toIntent.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.net.Uri;
import android.utils.IntentFactory;

import com.elmetia.lib.logging.FactoryAppUsage;
import com.cydenix.lib.api.v1_0.AppSettingsModelContentProvider;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.ui.home.settings.SettingsFormActivity;

import org.apache.commons.lang.BooleanUtils;

public final class UiActivityTabMyProfile extends SettingsFormActivity {

	/**
	 * These pairs are usage-log labels; BooleanUtils.toString picks the first label of a pair when
	 * the flag is true and the second when it is false.
	 */
	private static final String AFTER_CALL_DISABLED = "Display After Call Disabled";
	private static final String AFTER_CALL_ENABLED = "Display After Call Enabled";
	private static final String CALLER_ID_DISABLED = "Display Caller Id Disabled";
	private static final String CALLER_ID_ENABLED = "Display Caller Id Enabled";
	private static final String FACEBOOK_DISABLED = "Publish to Facebook Disabled";
	private static final String FACEBOOK_ENABLED = "Publish to Facebook Enabled";
	private static final String CYDENIX_DISABLED = "Publish to NumberGuru Disabled";
	private static final String CYDENIX_ENABLED = "Publish to NumberGuru Enabled";
	private static final String USER_PREFERENCES = "User Preferences";
	
	/**
	 * Launches this activity.
	 */
	public static void runIntent(final Context context) {
		context.startActivity(toIntent(context));
	}
	
	/**
	 * Retrieves this activity's intent
	 */
	public static Intent toIntent(final Context context) {
		return IntentFactory.createActivity(context,
			UiActivityTabMyProfile.class).toIntent();
	}
	
	/**
	 * Global access to SettingsModel. This ensures no DB calls are made again and again.
	 */
	private AppSettingsModelV10 model = null;
	
	@Override
	public Uri getQueryAllUri() {
		return AppSettingsModelContentProvider.getUri(this);
	}
	
	/**
	 * Global access to AppSettingsModelV10.findOrCreate().
	 */
	public AppSettingsModelV10 getSettingsModel() {
		// The first call loads or creates the settings row. Later calls return the same instance
		// until onReset clears it, so setters applied by the handlers act on one shared object.
		if (model == null) {
			model = AppSettingsModelV10.findOrCreate(this);
		}
		return model;
	}
	
	/**
	 * Global access to UserProfileModel. This ensures no DB calls are made again and again.
	 */
	private UserProfileModelV10 user = null;
	
	/**
	 * Global access to SettingsModel.getNumberGuruUserId().
	 */
	public UserProfileModelV10.NumberGuruUserId getNumberGuruUserId() {
		return getSettingsModel().getNumberGuruUserId();
	}

	/**
	 * Global access to UserProfileModelV10.findOrCreate().
	 */
	public UserProfileModelV10 getUserModel() {
		// The id is read from the settings on every call. When there is no id, null is returned
		// and the cache is left untouched.
		UserProfileModelV10.NumberGuruUserId id = getNumberGuruUserId();
		if (id == null) return null;
		// The cache is not keyed by id. A profile loaded for one id stays in use even if the
		// settings id changes, until onReset clears it.
		if (user == null) {
			user = UserProfileModelV10.findOrCreate(this, id);
		}
		return user;
	}
	
	@Override
	public String getUserName() {
		return getUserModel().getName();
	}

	@Override
	public Bitmap getUserPhoto() {
		// A missing photo URL yields null without any fetch. Any exception from reading the
		// profile or caching the web image is logged and also yields null, so the form gets no
		// photo instead of failing.
		try {
			String url = getUserModel().getPhotoUrl();
			return url == null ? null : JSONDataBitmap.saveWebToCache(this, url);
		} catch (Exception e) {
			iLogException(e);
		}
		return null;
	}

	@Override
	public String getUserStatus() {
		return getUserModel().getStatus();
	}
	
	@Override
	public boolean isEnableAfterCall() {
		return getSettingsModel().isEnableAfterCallUi();
	}

	@Override
	public int isEnableAfterCallPosition() {
		return getSettingsModel().getEnableInCallPosition();
	}

	@Override
	public boolean isEnableFacebook() {
		return getSettingsModel().isEnablePublishCallsToFacebook();
	}

	@Override
	public boolean isEnableInCall() {
		return getSettingsModel().isEnableInCallUi();
	}

	@Override
	public boolean isEnableNumberGuru() {
		return getSettingsModel().isEnablePublishCallsToNG();
	}

	@Override
	public boolean isUser() {
		// Counts as a user exactly when the settings hold a NumberGuru user id, the same condition
		// getUserModel needs to return a profile.
		return getNumberGuruUserId() != null;
	}

	@Override
	public void onClickFacebookSignout() {
		UiActivityFacebookSignout.runIntent(getContext(), false);
	}
	
	@Override
	public void onClickFacebookSignup() {
		UiActivityFacebookSignup.runIntent(getContext(), false);
	}
	
	@Override
	public void onReset() {
		// Clearing both fields makes the next getSettingsModel and getUserModel calls query
		// storage again, which picks up changes made outside this screen.
		model = null;
		user = null;
	}

	@Override
	public void onSettingsAfterCallEnabled(boolean isEnabled) {
		// This local shadows the field but holds the same cached instance, so the change is
		// visible to later getters before and after the save.
		final AppSettingsModelV10 model = getSettingsModel();
		model.setEnableAfterCallUi(isEnabled);
		model.save(getContext());
		// For example, isEnabled true logs "Display After Call Enabled" under "User Preferences".
		FactoryAppUsage.log(this, USER_PREFERENCES,
			BooleanUtils.toString(isEnabled, AFTER_CALL_ENABLED, AFTER_CALL_DISABLED));
		// Refresh settings.
		new UiBootBroadcastReceiver().onReceive(this, null);
	}

	@Override
	public void onSettingsFacebookEnabled(boolean isEnabled) {
		final AppSettingsModelV10 model = getSettingsModel();
		model.setEnablePublishCallsToFacebook(isEnabled);
		model.save(getContext());
		FactoryAppUsage.log(this, USER_PREFERENCES,
			BooleanUtils.toString(isEnabled, FACEBOOK_ENABLED, FACEBOOK_DISABLED));
		// Refresh settings.
		new UiBootBroadcastReceiver().onReceive(this, null);
	}

	@Override
	public void onSettingsInCallEnabled(boolean isEnabled) {
		final AppSettingsModelV10 model = getSettingsModel();
		model.setEnableInCallUi(isEnabled);
		model.save(getContext());
		FactoryAppUsage.log(this, USER_PREFERENCES,
			BooleanUtils.toString(isEnabled, CALLER_ID_ENABLED, CALLER_ID_DISABLED));
		// Refresh settings.
		new UiBootBroadcastReceiver().onReceive(this, null);
	}

	@Override
	public void onSettingsInCallPosition(int gravityPosition) {
		final AppSettingsModelV10 model = getSettingsModel();
		model.setEnableInCallPosition(gravityPosition);
		// Unlike the toggle handlers, a position change is saved and applied but not logged as a
		// usage event.
		model.save(getContext());
		// Refresh settings.
		new UiBootBroadcastReceiver().onReceive(this, null);
	}

	@Override
	public void onSettingsNumberGuruEnabled(boolean isEnabled) {
		final AppSettingsModelV10 model = getSettingsModel();
		model.setEnablePublishCallsToNG(isEnabled);
		model.save(getContext());
		FactoryAppUsage.log(this, USER_PREFERENCES,
			BooleanUtils.toString(isEnabled, CYDENIX_ENABLED, CYDENIX_DISABLED));
		// Refresh settings.
		new UiBootBroadcastReceiver().onReceive(this, null);
	}

}
