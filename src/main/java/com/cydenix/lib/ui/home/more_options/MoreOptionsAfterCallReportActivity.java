/*
 * Shows an after-call report window that counts down from 30 seconds and then closes itself. The
 * static launcher packs call-log details and optional lookup results into intent extras. onCreate
 * unpacks them into holder fields, pins the window to the top of the screen and sets up the
 * buttons. It then picks one of three content layouts depending on which extras arrived. A handler
 * queues delayed messages that drive the timer text and the final finish(). Clicks are routed by
 * view id in onClick, with settings and sharing left to subclasses.
 */
package com.cydenix.lib.ui.home.more_options;

import android.app.ApplicationExt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.ITextViewCallerId;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.TextViewUtils;

import java.util.Date;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class MoreOptionsAfterCallReportActivity extends UiFrameworkActivity implements
		View.OnClickListener,Handler.Callback {

	/**
	 * The phone-number extra is keyed by the simple class name of PhoneNumber and is only present
	 * when the raw number validated, so onCreate checks hasExtra before reading it.
	 */
	static final String PHONE_NUMBER = PhoneNumber.class.getSimpleName();
	/**
	 * Keys shared by startActivityForPhoneNumber when writing extras and by onCreate when reading
	 * them, so both sides must use the same constants.
	 */
	static final String CALL_LOG_DATE = "CallLog.Calls.DATE";
	static final String CALL_LOG_DURATION = "CallLog.Calls.DURATION";
	static final String CALL_LOG_RAW_NUMBER = "CallLog.Calls.NUMBER";
	static final String CALL_LOG_TYPE = "CallLog.Calls.TYPE";
	static final String	MODEL_BITMAP = "Model.BITMAP";
	static final String	MODEL_LOCATION = "Model.LOCATION";
	static final String MODEL_NAME = "Model.NAME";
	static final String MODEL_SPAM_SCORE = "Model.SPAM_SCORE";
	private static final int ID_ROOT = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity;
	private static final int ID_ADD_TO_CONTACTS = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_AddToContacts;
	private static final int ID_CALL_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_CallPhoneNumber;
	private static final int ID_CLOSE = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Close;
	private static final int ID_CONTENTS = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Contents;
	private static final int ID_DELETE_CALL_LOG = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromCallLog;
	private static final int ID_DELETE_SEARCH_LOG = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromSearchHistory;
	private static final int ID_SETTINGS = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Settings;
	private static final int ID_SHARE_ON_FACEBOOK = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_ShareCallOnFacebook;
	private static final int ID_TIMER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Timer;
	private static final int ID_TXT_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_TxtPhoneNumber;
	private static final int ID_VIEW_CONTACT = R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_ViewContact;
	private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_more_options_after_call_activity;
	private static final int PLURALS_TIMER = R.plurals.TextViewCallerId_Timer;

	/**
	 * Requires a non-null date, since date.getTime() is called. Name, spam score and bitmap are
	 * only put when non-null, so onCreate's hasExtra checks can tell an absent value from a
	 * present one. modelLocation is put even when null, so that key always exists and may read
	 * back as null.
	 */
	protected static void startActivityForPhoneNumber(
			Context context,
			String rawNumber, Date date, int type, long duration,
			String modelName, String modelLocation, Long modelSpamScore, Bitmap modelBitmap,
			Class<? extends MoreOptionsAfterCallReportActivity> classToCall) {
		Intent activityIntent = new Intent(context, classToCall);
		// A number that fails validation sends only the raw string; onCreate then has no
		// phoneNumber value and shows the unavailable layout with the contact, call and text
		// buttons hidden.
		if (PhoneNumberUtilsExt.validate_phone_number(rawNumber) != null) {
			activityIntent.putExtra(PHONE_NUMBER, new PhoneNumber(rawNumber));
		}
		activityIntent.putExtra(CALL_LOG_RAW_NUMBER, rawNumber);
		activityIntent.putExtra(CALL_LOG_DATE, date.getTime());
		activityIntent.putExtra(CALL_LOG_TYPE, type);
		activityIntent.putExtra(CALL_LOG_DURATION, duration);
		activityIntent.putExtra(MODEL_LOCATION, modelLocation);
		if (modelName != null) {
			activityIntent.putExtra(MODEL_NAME, modelName);
		}
		if (modelSpamScore != null) {
			// Stored as a primitive long; whether a score exists is carried by the key's presence,
			// not by a null.
			activityIntent.putExtra(MODEL_SPAM_SCORE, modelSpamScore.longValue());
		}
		if (modelBitmap != null) {
			activityIntent.putExtra(MODEL_BITMAP, modelBitmap);
		}
		context.startActivity(activityIntent);
	}

	/**
	 * Set in onCreate and cleared in onDestroy; clearing runs the destructor registered in the
	 * constructor.
	 */
	private final MutableObjectGeneric<Handler> handler = 
			new MutableObjectGeneric<Handler>();
	private final MutableObjectGeneric<PhoneNumber> phoneNumber =
			new MutableObjectGeneric<PhoneNumber>();
	private final MutableObjectGeneric<String> callLogRawNumber =
			new MutableObjectGeneric<String>();
	private final MutableObjectGeneric<Date> callLogDate =
			new MutableObjectGeneric<Date>();
	private final MutableObjectGeneric<Long> callLogDuration =
			new MutableObjectGeneric<Long>();
	private final MutableObjectGeneric<Integer> callLogType =
			new MutableObjectGeneric<Integer>();
	private final MutableObjectGeneric<Bitmap> modelBitmap = 
			new MutableObjectGeneric<Bitmap>();
	private final MutableObjectGeneric<String> modelLocation =
			new MutableObjectGeneric<String>();
	private final MutableObjectGeneric<String> modelName = 
			new MutableObjectGeneric<String>();
	private final MutableObjectGeneric<Long> modelSpamScore =
			new MutableObjectGeneric<Long>();
	private final MutableObjectGeneric<TextView> textViewTimer =
			new MutableObjectGeneric<TextView>();

	private final MutableObjectGeneric<FrameLayout> frameLayoutContents =
			new MutableObjectGeneric<FrameLayout>();

	private final MutableObjectGeneric<Button> buttonSettings =
			new MutableObjectGeneric<Button>();

	public MoreOptionsAfterCallReportActivity() {
		//Pending timer messages are dropped when the handler is cleared
		handler.setDestructor(new IMutableObjectDestructor<Handler>() {
			@Override
			public void onDestroy(Handler d) {
				// Every timer and close message is obtained with what 0, so this removes all of
				// them; otherwise they would still reach handleMessage after the activity is
				// destroyed.
				d.removeMessages(0);
			}
		});
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// arg1 holds the seconds left, for example the message queued with a 5000 ms delay carries
		// 25; any negative value means the countdown is over.
		int i = msg.arg1;
		if (i >= 0) {
			// The count picks the plural form and is also the format argument, so 1 and 25 can
			// read differently.
			textViewTimer.getValue().setText(
					getResources().getQuantityString(PLURALS_TIMER, i, i)
			);
		} else {
			finish();
		}
		return true;
	}

	@Override
	public final void onClick(View v) {
		// Any Throwable is logged through the application object, which must be an ApplicationExt
		// for the cast to succeed. The add, call and text cases read phoneNumber, whose buttons
		// onCreate hides when it has no value.
		try {
			switch (v.getId()) {
			case ID_ADD_TO_CONTACTS:
				phoneNumber.getValue().addToContacts(this);
				break;
			case ID_CALL_PHONE_NUMBER:
				phoneNumber.getValue().callPhoneNumber(this);
				// Finishing after handing off to the dialer or messaging app closes the report so
				// it does not linger behind them.
				finish();
				break;
			case ID_SHARE_ON_FACEBOOK:
				// Type and duration are always set in onCreate, so their unboxing is safe here;
				// name, spam score and bitmap may be null.
				onClickShareOnFacebook(
						callLogRawNumber.getValue(), callLogDate.getValue(), callLogType.getValue(), callLogDuration.getValue(),
						modelName.getValue(), modelSpamScore.getValue(), modelBitmap.getValue()
				);
				break;
			case ID_TXT_PHONE_NUMBER:
				phoneNumber.getValue().sendSms(this, "");
				finish();
				break;
			case ID_CLOSE:
				finish();
				break;
			case ID_SETTINGS:
				onClickSettings();
				break;
			}
		} catch (Throwable e) {
			((ApplicationExt) getApplication()).iLogException(e);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		try {	
			//Sets the theme to one not having the background image
			setTheme(R.style.NumberGuruDialogNoTitle_NoBackground);
			// The theme must be set before super.onCreate and setContentView for it to apply to
			// this window.
			super.onCreate(savedInstanceState);
			//---Ensures the window is at the top of the screen---
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.TOP;
			// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, giving a full-width window only as tall
			// as its content.
			layoutParams.width = -1;
			layoutParams.height = -2;
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			getWindow().setAttributes(layoutParams);
			setContentView(LAYOUT);
			// Handler(this) makes this activity the Callback on the main looper; it must exist
			// before the countdown messages are queued below.
			handler.setValue(new Handler(this));
			Intent activityIntent = getIntent();
			if (activityIntent.hasExtra(PHONE_NUMBER)) {
				phoneNumber.setValue((PhoneNumber) activityIntent.getParcelableExtra(PHONE_NUMBER));
			}
			callLogRawNumber.setValue(activityIntent.getStringExtra(CALL_LOG_RAW_NUMBER));
			// A missing date falls back to 0 milliseconds, the epoch, rather than failing.
			callLogDate.setValue(new Date(activityIntent.getLongExtra(CALL_LOG_DATE, 0)));
			callLogDuration.setValue(activityIntent.getLongExtra(CALL_LOG_DURATION, 0));
			callLogType.setValue(activityIntent.getIntExtra(CALL_LOG_TYPE, 0));
			if (activityIntent.hasExtra(MODEL_NAME)) {
				modelName.setValue(activityIntent.getStringExtra(MODEL_NAME));
			}
			if (activityIntent.hasExtra(MODEL_LOCATION)) {
				modelLocation.setValue(activityIntent.getStringExtra(MODEL_LOCATION));
			}
			if (activityIntent.hasExtra(MODEL_SPAM_SCORE)) {
				// The default 0 is never used, since the key was checked first.
				modelSpamScore.setValue(activityIntent.getLongExtra(MODEL_SPAM_SCORE, 0));
			}
			if (activityIntent.hasExtra(MODEL_BITMAP)) {
				modelBitmap.setValue((Bitmap) activityIntent.getParcelableExtra(MODEL_BITMAP));
			}
			//---Sets the content sizes so that they won't bleed outside the actual screen width---
			final LinearLayout parentLinearLayout = (LinearLayout) findViewById(ID_ROOT);
			parentLinearLayout.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
			//---Buttons---
			onCreateButton(ID_SHARE_ON_FACEBOOK, true);
			onCreateButton(ID_DELETE_CALL_LOG, false);
			onCreateButton(ID_DELETE_SEARCH_LOG, false);
			onCreateButton(ID_VIEW_CONTACT, false);
			onCreateButton(ID_ADD_TO_CONTACTS, true);
			onCreateButton(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_CallPhoneNumber, true);
			onCreateButton(ID_TXT_PHONE_NUMBER, true);
			onCreateButton(ID_CLOSE, true);
			//---Timer---
			textViewTimer.setValue((TextView) findViewById(ID_TIMER));
			//---Contents---
			frameLayoutContents.setValue((FrameLayout) findViewById(ID_CONTENTS)).
					setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth()-4);
			//---Settings---
			buttonSettings.setValue((Button) findViewById(ID_SETTINGS)).setOnClickListener(this);
			//---Place messages on the queue---
			//One countdown message per second, from 30 down to 0
			for (int i = 0; i <= 30; i++) {
				// Queues 31 messages: i=0 shows 30 at once, i=10 shows 20 after 10000 ms, and i=30
				// shows 0 after 30000 ms. Delays count from this moment.
				handler.getValue().sendMessageDelayed(
						handler.getValue().obtainMessage(0, 30 - i, 0),
						//the delay to wait before sending each message
						i * 1000
				);
			}
			//The last message carries -1 and closes the activity
			handler.getValue().sendMessageDelayed(
					handler.getValue().obtainMessage(0, -1, 0),
					//31 seconds
					31000
			);
			// A valid number plus a name selects a results layout: with a spam score the non-user
			// layout, without one the user layout with a photo. Anything else gets the unavailable
			// layout.
			if (phoneNumber.hasValue() && modelName.hasValue()) {
				if (modelSpamScore.hasValue()) {
					//non-user results layout:
					View nestedView = getLayoutInflater().inflate(R.layout.telephony_caller_id_toast_results_nonuser, null);
					frameLayoutContents.getValue().addView(nestedView);
					ITextViewCallerId modelLocationTextView = (ITextViewCallerId) nestedView.findViewById(R.id.TelephonyCallerId_Results_Location);
					modelLocationTextView.setTextViewText(modelLocation.getValue());
					ITextViewCallerId modelNameTextView = (ITextViewCallerId) nestedView.findViewById(R.id.TelephonyCallerId_Results_Name);
					modelNameTextView.setTextViewText(modelName.getValue());
					TextView modelSpamScoreTextView = (TextView) nestedView.findViewById(R.id.TelephonyCallerId_Results_SpamScore);
					// modelSpamScore has a value here because of the hasValue check above.
					TextViewUtils.setText(modelSpamScoreTextView, TextViewUtils.formatPercent(modelSpamScore.getValue()), View.GONE);
				} else {
					//user results layout:
					View nestedView = getLayoutInflater().inflate(R.layout.telephony_caller_id_toast_results_isuser, null);
					frameLayoutContents.getValue().addView(nestedView);
					ITextViewCallerId modelLocationTextView = (ITextViewCallerId) nestedView.findViewById(R.id.TelephonyCallerId_Results_Location);
					modelLocationTextView.setTextViewText(modelLocation.getValue());
					ITextViewCallerId modelNameTextView = (ITextViewCallerId) nestedView.findViewById(R.id.TelephonyCallerId_Results_Name);
					modelNameTextView.setTextViewText(modelName.getValue());
					ICallerIdPhotoReceiver modelPhoto = CallerIdPhoto.findViewById(nestedView);
					// The bitmap is null when the launcher was given none.
					modelPhoto.setICallerIdPhoto(modelBitmap.getValue());
				}
			} else {
				View nestedView = getLayoutInflater().inflate(R.layout.textview_callerid_unavailable_after_call, null);
				frameLayoutContents.getValue().addView(nestedView);
				//Hide all these buttons
				onCreateButton(ID_VIEW_CONTACT, false);
				onCreateButton(ID_ADD_TO_CONTACTS, false);
				onCreateButton(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_CallPhoneNumber, false);
				onCreateButton(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_TxtPhoneNumber, false);
			}
		} catch (Throwable e) {
			((ApplicationExt) getApplication()).iLogException(e);
			// Any failure while building the window closes it instead of leaving a partly set up
			// screen.
			finish();
		}
	}

	/**
	 * A missing id makes findViewById return null, and the resulting exception is caught by
	 * onCreate, which finishes the activity.
	 */
	private final void onCreateButton(int buttonId, boolean visible) {
		View view = this.findViewById(buttonId);
		view.setOnClickListener(this);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler holder runs its destructor, which drops any countdown messages
		// still pending.
		handler.clearValue();
		textViewTimer.clearValue();
	}

	/**
	 * Subclasses supply the behaviour of the settings button.
	 */
	protected abstract void onClickSettings();
	/**
	 * Subclasses supply sharing; it receives the stored call and lookup values, where name, spam
	 * score and bitmap may be null.
	 */
	protected abstract void onClickShareOnFacebook(
		String rawNumber, Date date, int type, long duration,
		String modelName, Long modelSpamScore, Bitmap modelBitmap
	);
}
