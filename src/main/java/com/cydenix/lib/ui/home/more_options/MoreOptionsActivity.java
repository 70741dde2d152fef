/*
 * Shows a small, centred, portrait dialog of actions for one phone number: add to contacts, call,
 * text, and delete an entry from the call log or the search history. A subclass starts it through
 * one of the static starters, passing its own class. The starter packs a PhoneNumber and,
 * optionally, a URI under the CALL_LOG or SEARCH_LOG key. onCreate unpacks these into holder
 * fields and shows each delete option only when its URI arrived. onClick runs the chosen action,
 * logs any failure through the application, and then closes the dialog whichever button was
 * pressed.
 */
package com.cydenix.lib.ui.home.more_options;

import android.app.ApplicationExt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumber;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elmetia.lib.logging.FactoryCallerId;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class MoreOptionsActivity extends UiFrameworkActivity implements View.OnClickListener {
	/**
	 * CALL_LOG and SEARCH_LOG are intent extra keys. Whether each is present decides if the
	 * matching delete option appears.
	 */
	private static final String CALL_LOG = "CALL_LOG";
	
	private static final int ID_ADD_TO_CONTACTS = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_AddToContacts;
	private static final int ID_CALL_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_CallPhoneNumber;
	private static final int ID_DELETE_CALL_LOG = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromCallLog;
	private static final int ID_DELETE_SEARCH_LOG = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromSearchHistory;
	private static final int ID_LAYOUT = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_Activity;
	private static final int ID_SHARE_ON_FACEBOOK = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_ShareCallOnFacebook;
	private static final int ID_TXT_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_TxtPhoneNumber;
	private static final int ID_VIEW_CONTACT = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_ViewContact;
	private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_more_options_activity;
	private static final String SEARCH_LOG = "SEARCH_LOG";
	
	/**
	 * The extra key for the number is the PhoneNumber class's simple name.
	 */
	private static final String PHONE_NUMBER = PhoneNumber.class.getSimpleName();
	
	/**
	 * The clazz argument must be a concrete subclass, since this class is abstract. The URI is
	 * later handed unchanged to ContentResolver.delete when the user picks delete-from-call-log.
	 */
	protected static void startActivityForCallLog(Context context, PhoneNumber phone_number, Uri uri_to_delete_call_log, Class<? extends MoreOptionsActivity> clazz) {
		// Start a new activity.
		
		Intent intent = new Intent(context, clazz);
		intent.putExtra(MoreOptionsActivity.PHONE_NUMBER, phone_number);
		intent.putExtra(MoreOptionsActivity.CALL_LOG, uri_to_delete_call_log);
		context.startActivity(intent);
	}
	
	/**
	 * Without either URI extra, both delete options stay hidden, leaving only add, call and text.
	 */
	protected static void startActivityForPhoneNumber(Context context, PhoneNumber phone_number, Class<? extends MoreOptionsActivity> clazz) {
		// Start a new activity.
		
		Intent intent = new Intent(context, clazz);
		intent.putExtra(MoreOptionsActivity.PHONE_NUMBER, phone_number);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the call-log starter, but the URI goes under SEARCH_LOG and drives the
	 * delete-from-search-history option.
	 */
	protected static void startActivityForSearchLog(Context context, PhoneNumber phone_number, Uri uri_to_delete_search_activity, Class<? extends MoreOptionsActivity> clazz) {
		// Start a new activity.
		
		Intent intent = new Intent(context, clazz);
		intent.putExtra(MoreOptionsActivity.PHONE_NUMBER, phone_number);
		intent.putExtra(MoreOptionsActivity.SEARCH_LOG, uri_to_delete_search_activity);
		context.startActivity(intent);
	}
	
	/**
	 * These holders are filled in onCreate only when the intent carries their key. Their hasValue
	 * result sets the visibility of the delete buttons.
	 */
	private final MutableObjectGeneric<Uri> uri_to_delete_call_log =
			new MutableObjectGeneric<Uri>();
	
	private final MutableObjectGeneric<Uri> uri_to_delete_search_log =
			new MutableObjectGeneric<Uri>();
	
	private final MutableObjectGeneric<PhoneNumber> phone_number =
			new MutableObjectGeneric<PhoneNumber>();
	
	@Override
	public final void onClick(View view) {
		// A failing action is logged through the application instead of crashing, and the dialog
		// still closes below.
		try {
			// Handle the selected option.
			
			switch(view.getId()) {
			case ID_ADD_TO_CONTACTS:
				phone_number.getValue().addToContacts(this);
				break;
			case ID_CALL_PHONE_NUMBER:
				phone_number.getValue().callPhoneNumber(this);
				break;
			case ID_DELETE_CALL_LOG:
				// Passing null selection and arguments deletes whatever rows the URI itself names.
				// The deletion is then logged with the number's text. The button is shown only
				// when this URI was supplied.
				getContentResolver().delete(uri_to_delete_call_log.getValue(), null, null);
				FactoryCallerId.logDeleteFromCallLog(this, phone_number.getValue().toString());
				break;
			case ID_DELETE_SEARCH_LOG:
				getContentResolver().delete(uri_to_delete_search_log.getValue(), null, null);
				FactoryCallerId.logDeleteFromSearchLog(this, phone_number.getValue().toString());
				break;
			case ID_TXT_PHONE_NUMBER:
				phone_number.getValue().sendSms(this, "");
				break;
			}
		} catch (final Throwable t) {
			ApplicationExt application_ext = (ApplicationExt)getApplication();
			application_ext.iLogException(t);
		}
		
		// Finish this activity.
		finish();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// setTheme runs before super.onCreate and setContentView, so the dialog style reaches both
		// the window and the inflated layout.
		try {
			// Set the theme.
			setTheme(com.cydenix.lib.ui.R.style.NumberGuruDialogNoTitle_NoBackground);
			// Create this activity.
			super.onCreate(savedInstanceState);
			// Set the window parameters for this activity.
			WindowManager.LayoutParams window_params = getWindow().getAttributes();
			// The window is centred, spans the full width, wraps its height and is locked to
			// portrait.
			window_params.gravity = Gravity.CENTER;
			window_params.width = LayoutParams.MATCH_PARENT;
			window_params.height = LayoutParams.WRAP_CONTENT;
			window_params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			getWindow().setAttributes(window_params);
			// Set the content view.
			setContentView(LAYOUT);
			// Initialize the activity.
			Intent intent = getIntent();
			// Unlike the URIs, the number is read without a hasExtra check, because every starter
			// puts it in the intent.
			phone_number.setValue((PhoneNumber)intent.getParcelableExtra(PHONE_NUMBER));
			if (intent.hasExtra(CALL_LOG)) {
				uri_to_delete_call_log.setValue((Uri)intent.getParcelableExtra(CALL_LOG));
			}
			if (intent.hasExtra(SEARCH_LOG)) {
				uri_to_delete_search_log.setValue((Uri)intent.getParcelableExtra(SEARCH_LOG));
			}
			// Set the activity layout.
			((LinearLayout)findViewById(ID_LAYOUT)).setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
			// Set the default options.
			onCreateButton(ID_SHARE_ON_FACEBOOK, false);
			// Each option is wired to onClick, then shown or set to GONE so it takes no space.
			// Share and view-contact are always removed, the two delete options follow URI
			// presence, and add, call and text always show.
			onCreateButton(ID_DELETE_CALL_LOG, uri_to_delete_call_log.hasValue());
			onCreateButton(ID_DELETE_SEARCH_LOG, uri_to_delete_search_log.hasValue());
			onCreateButton(ID_VIEW_CONTACT, false);
			onCreateButton(ID_ADD_TO_CONTACTS, true);
			onCreateButton(ID_CALL_PHONE_NUMBER, true);
			onCreateButton(ID_TXT_PHONE_NUMBER, true);
		} catch (final Throwable t) {
			// If any setup step throws, the error is logged and the dialog closes at once.
			ApplicationExt application_ext = (ApplicationExt)getApplication();
			application_ext.iLogException(t);
			// Finish this activity.
			finish();
		}
	}
	
	/**
	 * The id must exist in LAYOUT. Otherwise findViewById returns null, the next call throws, and
	 * onCreate's catch closes the dialog.
	 */
	private final void onCreateButton(int id, boolean is_enabled) {
		View button_view = findViewById(id);
		button_view.setOnClickListener(this);
		button_view.setVisibility(is_enabled ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
