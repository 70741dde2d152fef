/*
 * Shows either a sign-up form or a signed-in preferences form, and keeps the screen in step with a
 * content provider. Subclasses supply the data URI, the read-only user fields, a getter and setter
 * for each preference, and the sign-in and sign-out actions. onCreate builds both forms once,
 * registers a ContentObserver on the URI and calls onShow, which picks a form by isUser() and
 * fills it from the getters. Each later content change calls onShow again. The one exception is
 * the change that comes right after a checkbox write: the flag that write raised on the shared
 * observer makes it be skipped.
 */
package com.cydenix.lib.ui.home.settings;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.utils.AndroidDeviceInfo;
import android.view.View;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivityTab;
import com.cydenix.lib.ui.NotifyOnCheckedChangeListener;
import com.cydenix.lib.ui.NotifyOnIntChangedListener;

/**
 * The lifecycle methods are final, so subclasses shape the screen only through the abstract
 * members below.
 */
public abstract class SettingsFormActivity extends UiFrameworkActivityTab {
	
	///////////////////////////////////////
	// Private Basic Elements
	///////////////////////////////////////
	
	/**
	 * Do not override these elements, they are private
	 */
	
	private ContentObserverStub contentObserver = null;
	
	/**
	 * Both forms are built once in onCreate and swapped in and out of the content view by onShow;
	 * a refresh reuses them rather than rebuilding them.
	 */
	private SettingsFormNonUser settingsFormNonUser = null;
	private SettingsFormIsUserCondensed settingsFormIsUserCondensed = null;
	
	/**
	 * Set in onCreate, where it supplies the device phone number; left protected for subclasses.
	 */
	protected AndroidDeviceInfo device = null;
	
	
	///////////////////////////////////////
	// Abstracted Application Elements
	///////////////////////////////////////

	/**
	 * Content Resolver required methods
	 */
	
	public abstract Uri getQueryAllUri();
	
	/**
	 * Read Only User Preferences
	 */
	
	public abstract boolean isUser();
	/**
	 * Read by onShow on every refresh, but only when isUser() is true.
	 */
	public abstract String getUserName();
	public abstract String getUserStatus();
	public abstract Bitmap getUserPhoto();
	
	/**
	 * Read/Write User Preferences
	 */
	
	public abstract void onReset();
	
	/**
	 * Each setter is called from a checkbox listener after the suppress flag is raised; each
	 * matching getter seeds the checkbox in onShow.
	 */
	public abstract void onSettingsNumberGuruEnabled(boolean isChecked);
	public abstract boolean isEnableNumberGuru();
	
	public abstract void onSettingsFacebookEnabled(boolean isChecked);
	public abstract boolean isEnableFacebook();
	
	public abstract void onSettingsInCallEnabled(boolean isChecked);
	public abstract boolean isEnableInCall();
	
	/**
	 * Receives the Gravity value chosen in the position dialog; isEnableAfterCallPosition supplies
	 * the value shown on refresh.
	 */
	public abstract void onSettingsInCallPosition(int position);
	public abstract int isEnableAfterCallPosition();

	public abstract void onSettingsAfterCallEnabled(boolean isChecked);
	public abstract boolean isEnableAfterCall();
	
	
	/**
	 * Click Listeners
	 */
	
	public abstract void onClickFacebookSignup();
	public abstract void onClickFacebookSignout();
	
	///////////////////////////////////////
	// Private ContentObserverStub
	///////////////////////////////////////
	
	private final class ContentObserverStub extends ContentObserver
	{
		/** 
		 * Refreshes the form when the queried content changes
		 */
		
		boolean supressOnContentChange = false;
		public ContentObserverStub() {
			// The Handler is created on the thread running onCreate, so onChange and the onShow it
			// triggers run on that thread's looper.
			super(new Handler());
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The first change after a checkbox write from this form is skipped, so the form is not
			// rebuilt by its own write.
			if (supressOnContentChange == false)
			{
				// Rebuilds the screen from the subclass getters, switching forms if isUser() now
				// answers differently.
				onShow();
			}
			else
			{
				supressOnContentChange = false;
			}
		}
	}
	
	
	///////////////////////////////////////
	// onCreate / onDestroy / onResume / onShow
	///////////////////////////////////////
	
	public SettingsFormIsUserCondensed getSettingsFormIsUserCondensed() {
		return settingsFormIsUserCondensed;
	}

	public SettingsFormNonUser getSettingsFormNonUser() {
		return settingsFormNonUser;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults
		contentObserver = new ContentObserverStub();
		device = AndroidDeviceInfo.getInstance(this);
		// notifyForDescendants is true, so changes under any child URI of getQueryAllUri() also
		// reach onChange.
		getContentResolver().registerContentObserver(getQueryAllUri(), true, contentObserver);
		
		// User Not Signed-In ID Form
		settingsFormNonUser = new SettingsFormNonUser(this);
		// The listener fields are instance initializers, so they already exist when handed to the
		// forms here.
		settingsFormNonUser.setOnFacebookSignupClick(onFacebookSignupClick);
		
		// User Signed-In ID Form
		settingsFormIsUserCondensed = new SettingsFormIsUserCondensed(this);
		settingsFormIsUserCondensed.onCreate();
		settingsFormIsUserCondensed.getFacebookButtonSignout().setOnClickListener(onFacebookSignupSignout);
		// The device number is passed on only when validate_phone_number returns non-null;
		// otherwise the form receives null.
		settingsFormIsUserCondensed.setupPhoneNumber(PhoneNumberUtilsExt.validate_phone_number(device.getDevicePhoneNumber()) == null ? null : new PhoneNumber(device.getDevicePhoneNumber()));
		
		// Show
		onShow();
	}
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// The field is nulled after unregistering, and the checkbox listeners null-check it, so a
		// late callback after onDestroy skips the flag.
		if (contentObserver != null)
		{
			getContentResolver().unregisterContentObserver(contentObserver);
		}
		contentObserver = null;
		// Dismisses the position dialog if one is open.
		settingsFormIsUserCondensed.onDestroy();
	}
	@Override
	protected final void onResume() {
		super.onResume();
	}
	private void onShow() {
		// onReset runs before any getter is read, on the first show from onCreate and on every
		// refresh.
		onReset();
		
		// User Signed-Out, Show Signup Form
		if (!isUser())
		{
			// setContentView replaces the current content on each call; the same form instance is
			// put back each time.
			setContentView(getSettingsFormNonUser(), LinearLayoutUtils.fillAll());
		}
		// User Signed-In, Show User Configuration Form
		else
		{
			setContentView(getSettingsFormIsUserCondensed(), LinearLayoutUtils.fillAll());
			
			// User Data
			settingsFormIsUserCondensed.setupName(getUserName());
			settingsFormIsUserCondensed.setupStatus(getUserStatus());
			settingsFormIsUserCondensed.setupPhoto(getUserPhoto());
			
			// Preferences
			settingsFormIsUserCondensed.setupInCallEnabled(isEnableInCall(), notifyOnInCallEnabled);
			// Each setup call applies the value before swapping in the new listener, so a value
			// that differs here notifies the listener from the previous show (none on the first).
			settingsFormIsUserCondensed.setupInCallPosition(isEnableAfterCallPosition(), notifyOnInCallPosition);
			settingsFormIsUserCondensed.setupAfterCallEnabled(isEnableAfterCall(), notifyOnAfterEnabled);
			settingsFormIsUserCondensed.setupFacebookEnabled(isEnableFacebook(), notifyOnFacebookEnabled);
			settingsFormIsUserCondensed.setupNumberGuruEnabled(isEnableNumberGuru(), notifyOnNumberGuruEnabled);
		}
	}
	@Override
	protected final void onStart() {
		super.onStart();
	}
	
	/**
	 * The suppress flag is raised before the write and is cleared by the next content change, whose
	 * refresh is skipped.
	 */
	private final NotifyOnCheckedChangeListener notifyOnInCallEnabled = new NotifyOnCheckedChangeListener() {
		@Override
		public void notifyOnCheckedChanged(boolean isChecked) {
			// Raised before the write so the content change it causes is skipped instead of
			// rebuilding the form.
			if (contentObserver != null) contentObserver.supressOnContentChange = true;
			onSettingsInCallEnabled(isChecked);
		}};
	private final NotifyOnCheckedChangeListener notifyOnAfterEnabled = new NotifyOnCheckedChangeListener() {
		@Override
		public void notifyOnCheckedChanged(boolean isChecked) {
			if (contentObserver != null) contentObserver.supressOnContentChange = true;
			onSettingsAfterCallEnabled(isChecked);
		}};
	private final NotifyOnCheckedChangeListener notifyOnFacebookEnabled = new NotifyOnCheckedChangeListener() {
		@Override
		public void notifyOnCheckedChanged(boolean isChecked) {
			if (contentObserver != null) contentObserver.supressOnContentChange = true;
			onSettingsFacebookEnabled(isChecked);
		}};
	private final NotifyOnCheckedChangeListener notifyOnNumberGuruEnabled = new NotifyOnCheckedChangeListener() {
		@Override
		public void notifyOnCheckedChanged(boolean isChecked) {
			if (contentObserver != null) contentObserver.supressOnContentChange = true;
			onSettingsNumberGuruEnabled(isChecked);
		}};
	// OnClick Listeners for Callbacks
	private final Runnable onFacebookSignupClick = new Runnable() {
		@Override
		public void run() {
			onClickFacebookSignup();
		}};
	private final View.OnClickListener onFacebookSignupSignout = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickFacebookSignout();
		}
	};
	private final NotifyOnIntChangedListener notifyOnInCallPosition = new NotifyOnIntChangedListener() {
		@Override
		public void notifyOnIntChanged(int state) {
			// This listener raises no suppress flag, so a content change following this write
			// refreshes the screen through onShow.
			onSettingsInCallPosition(state);
		}
	};
	
}
