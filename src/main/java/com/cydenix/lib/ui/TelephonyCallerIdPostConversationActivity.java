/*
 * An abstract activity shown after a call that asks for an optional comment and closes itself when
 * a 90-second countdown ends. onCreate reads the number, type, date and duration from the launch
 * arguments; if any is missing, it shows an error and finishes. Otherwise it fills the name, photo
 * and defaults, then starts a single-thread executor that sends the counts 90 down to 0 to a
 * main-thread Handler, one per second. Every exit path calls onSubmit: the submit button, close or
 * back, the count reaching 0, and destruction when no earlier path ran. The isSubmitted flag stops
 * onDestroy from submitting again after another path has done so.
 */
package com.cydenix.lib.ui;

import android.graphics.Bitmap;
import android.json.JSONDataObject;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumber;
import android.text.Editable;
import android.text.Html;
import android.utils.IntentFactory;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.logging.FactoryAppUsage;
import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.navigation.ICloseButtonReceiver;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public abstract class TelephonyCallerIdPostConversationActivity extends UiFrameworkActivity implements ICloseButtonReceiver {
	private static final String CLICKED_BACK_BUTTON = "Clicked Back Button";
	private static final String CLICKED_HOME_BUTTON = "Clicked Home Button";
	private static final String CLICKED_SUBMIT_BUTTON = "Clicked Submit Button";
	private static final String ERROR_LOADING = "An error occured loading the after call.";
	private static final String NULL_PHONE_NUMBER_PASSED_TO_ACTIVITY = "Null Phone Number passed to activity";
	public static final String PHONE_CONVERSATION = "Phone Conversation";
	
	private Date date;
	private Long duration;
	private ExecutorService executorService = null;
	private Handler handler = null;
	/**
	 * Set from the subclass default in onCreate, and nothing shown here changes it afterwards.
	 */
	private boolean isPostToNumberGuru = true;
	/**
	 * Checked in onDestroy, which calls onSubmit only while this is false.
	 */
	private boolean isSubmitted = false;
	private PhoneNumber phoneNumber = null;
	private Integer type;
	private TelephonyCallerIdPostConversation viewHolder;

	public String getFormCommentText() {
		final Editable value = viewHolder.getCommentBox().getText();
		return StringUtils.trimToNull(value.toString());
	}

	public PhoneNumber getOtherPhoneNumber() {
		return phoneNumber;
	}

	protected abstract String getIntentKey();

	protected abstract String getIntentKeyDate();

	protected abstract String getIntentKeyDuration();

	protected abstract String getIntentKeyType();

	protected abstract String getMyNameDefault();

	protected abstract Bitmap getMyPhotoDefault();

	protected abstract String getOtherNameDefault();

	protected abstract Bitmap getOtherPhotoDefault();

	protected abstract boolean getPostToFacebookDefault();

	public boolean getPostToFacebook() {
		return viewHolder.getPostToFacebook().isChecked();
	}

	protected abstract boolean getPostToNumberGuruDefault();

	public boolean getPostToNumberGuru() {
		return isPostToNumberGuru;
	}

	@Override
	public final void onBackPressed() {
		onClickedCloseButton();
	}

	@Override
	public final void onClickedCloseButton() {
		// The flag is set before finish() so that the onDestroy which follows does not submit a
		// second time. Both post flags are passed as false here; only the submit button passes the
		// user's choices.
		isSubmitted = true;
		onSubmit(phoneNumber, type, date, duration, getFormCommentText(), false, false);
		FactoryAppUsage.log(getApplicationContext(), PHONE_CONVERSATION, CLICKED_BACK_BUTTON);
		this.moveTaskToBack(true);
		finish();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view holder is created and the close receiver and submit runnable are attached
		// before the arguments are read, so the error path below can still use the timer view.
		isSubmitted = false;
		setContentView(viewHolder = new TelephonyCallerIdPostConversation(this), LinearLayoutUtils.fillAll());

		viewHolder.setICloseButtonReceiver(this);

		viewHolder.setSubmitClick(new RunnableClickedSubmit());

		viewHolder.getCommentBox().requestFocus();

		// The values are checked in order: number, type, date, duration. The first missing value
		// throws, and its message includes the intent URI.
		try {
			JSONDataObject json = IntentFactory.parseActivity(this).getArguments();
			String temp = json.getJSONString(getIntentKey());

			if (temp == null) {
				throw new NullArgumentException(NULL_PHONE_NUMBER_PASSED_TO_ACTIVITY + getIntent().toUri(0));
			} else {
				phoneNumber = new PhoneNumber(temp);
			}

			type = json.getJSONInt(getIntentKeyType());

			if (type == null) {
				throw new NullArgumentException("Null Type Passed into activity: " + getIntent().toUri(0));
			}

			date = json.getJSONDate(getIntentKeyDate());

			if (date == null) {
				throw new NullArgumentException("Null Date Passed into activity: " + getIntent().toUri(0));
			}

			duration = json.getJSONLong(getIntentKeyDuration());

			if (duration == null) {
				throw new NullArgumentException("Null Duration Passed into activity: " + getIntent().toUri(0));
			}
		} catch (NullArgumentException exception) {
			// Marking the activity as submitted keeps onDestroy from calling onSubmit, whose int
			// and long parameters would fail to unbox the null type or duration.
			isSubmitted = true;
			showError(new ElmeTiaException("Error", ERROR_LOADING, null, exception));
			viewHolder.getTimer().setTextViewText("Closing automatically ...");
			this.moveTaskToBack(true);
			finish();
			// Returning here skips the defaults and the countdown, so executorService and handler
			// stay null.
			return;
		}

		onLoadReceiver();
		onLoadSender();

		isPostToNumberGuru = getPostToNumberGuruDefault();
		viewHolder.getPostToFacebook().setChecked(getPostToFacebookDefault());

		// Without a name the caller is named by the number.
		final String name = StringUtils.defaultString(WordUtils.capitalizeFully(getOtherNameDefault()), phoneNumber.toString());
		// capitalizeFully gives every word an initial capital and lowers the rest, so "MAIN
		// OFFICE" becomes "Main Office". Html.fromHtml then renders the font tag as a colored
		// span.
		viewHolder.setName(Html.fromHtml("You just spoke w/ <font color=\"#930f14\">" + name + "</font>"));
		viewHolder.setPhoto(getOtherPhotoDefault());
		viewHolder.getCommentBox().setHint(Html.fromHtml("What did you and " + name + " talk about? (optional)"));
		viewHolder.getTimer().setTextViewText("Closing automatically after Caller ID loads...");

		// Created in onCreate, so the Handler is bound to the UI thread's looper and timer updates
		// run on that thread.
		handler = new Handler(new HandlerCallbackUpdateCounter());
		executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new RunnableUpdateCounter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Reached when the activity is destroyed by some route other than the paths above; this is
		// logged as the home button and submits with both post flags false.
		if (!this.isSubmitted) {
			this.isSubmitted = true;
			onSubmit(phoneNumber, type, date, duration, getFormCommentText(), false, false);
			FactoryAppUsage.log(getApplicationContext(), PHONE_CONVERSATION, CLICKED_HOME_BUTTON);
		}

		if (executorService != null) {
			// shutdown() makes isShutdown() true. The count loop then breaks at its next check,
			// and the handler ignores messages still queued. The wait lets the current sleep of up
			// to one second end.
			executorService.shutdown();

			try {
				executorService.awaitTermination(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		executorService = null;
		handler = null;
	}

	protected abstract void onLoadReceiver();

	protected abstract void onLoadSender();

	protected abstract void onSubmit(PhoneNumber otherPhoneNumber, int type, Date date, long duration, String commentText, boolean postToNumberGuru, boolean postToFacebook);

	public abstract void showError(ElmeTiaException exception);

	private final class HandlerCallbackUpdateCounter implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// This guard drops counts that arrive after onDestroy has shut down or cleared the
			// executor.
			if (executorService != null && !executorService.isShutdown()) {
				final int counter = msg.what;
				// The plural form is chosen by counter, and counter is also the format argument,
				// so 1 and 5 can use different wording.
				viewHolder.getTimer().setTextViewText(getResources().getQuantityString(R.plurals.TextViewCallerId_Timer, counter, Integer.valueOf(counter)));

				// With 91 messages sent one second apart, the count 0 arrives about 90 seconds
				// after onCreate and triggers the automatic submit and close.
				if (counter == 0) {
					isSubmitted = true;
					onSubmit(phoneNumber, type, date, duration, getFormCommentText(), false, false);
					FactoryAppUsage.log(TelephonyCallerIdPostConversationActivity.this.getApplicationContext(), PHONE_CONVERSATION, "Expired with timeout");
					TelephonyCallerIdPostConversationActivity.this.moveTaskToBack(true);
					finish();
				}
			}

			return true;
		}
	}

	private final class RunnableClickedSubmit implements Runnable {
		@Override
		public void run() {
			FactoryAppUsage.log(TelephonyCallerIdPostConversationActivity.this.getApplicationContext(), PHONE_CONVERSATION, CLICKED_SUBMIT_BUTTON);
			isSubmitted = true;
			// This is the only path that passes the user's post-to-NumberGuru and post-to-Facebook
			// choices to onSubmit.
			onSubmit(phoneNumber, type, date, duration, getFormCommentText(), getPostToNumberGuru(), getPostToFacebook());
			TelephonyCallerIdPostConversationActivity.this.moveTaskToBack(true);
			finish();
		}
	}

	private final class RunnableUpdateCounter implements Runnable {
		@Override
		public void run() {
			// The loop runs 91 times, for i = 90 down to 0, and sleeps one second after each send,
			// including after 0.
			for (int i = 90; i >= 0; i--) {
				if (executorService != null && !executorService.isShutdown()) {
					handler.sendEmptyMessage(i);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
	}
}
