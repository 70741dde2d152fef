/*
 * Shows caller-ID results in a full-width toast at the top of the screen and keeps it up for a
 * call or a countdown. The service picks one of six panels through the show methods, each of which
 * hides the other five and calls show. setupHandler queues messages on a Handler bound to this
 * object. handleMessage re-shows the toast each second, updates the countdown text, and cancels
 * the toast once the timeout passes or the phone goes idle. handlerTimeout is shared state:
 * setTimeoutLength and each countdown tick write it, and setupHandler reads it to build the next
 * schedule.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

final class TelephonyCallerIdToast extends Toast implements Handler.Callback
{
	private final         Context                        context;
	private final         Handler                        handler;
	/**
	 * Countdown length in milliseconds, or TIMEOUT_VALUE_NEVER (-1) for a toast that stays up
	 * until the phone is idle.
	 */
	private long                                         handlerTimeout          = TelephonyCallerIdToastConstants.TIMEOUT_VALUE_NEVER;
	private final         View                           root;
	/**
	 * Countdown label, shown by TOAST_LOOP_TIMEOUT ticks and hidden by each TOAST_LOOP_INFINITE
	 * tick.
	 */
	private       TextView                       timer                   = null;
	/**
	 * The six result panels all start hidden; after any show method runs, exactly one is visible.
	 */
	private final         TelephonyCallerIdResultsIsUser viewIsContact;
	private final         TelephonyCallerIdResultsIsUser viewIsUser;
	private final         View                           viewLoading;
	private final         TelephonyCallerIdResultsNonUser viewNonUser;
	private final         View                           viewPhoneNumberIsUnavailable;
	private final         View                           viewWillLoadAfterCall;
	private final         WindowManager                  windowManager;
	private final         TelephonyManager               telephonyManager;

	public TelephonyCallerIdToast(final Context context)
	{
		super(context);

		this.context = context;

		// LENGTH_LONG only bounds a single show; the handler loops call show again every second,
		// which is how the toast lasts longer.
		this.setDuration(Toast.LENGTH_LONG);
		this.setGravity(Gravity.TOP, 0, 0);

		// Initialize the layout of the toast itself.
		this.root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.telephony_caller_id_toast, null);
		this.setView(this.root);

		// Manage the progress bar.
		this.viewLoading = this.root.findViewById(R.id.TelephonyCallerId_Toast_Loading);
		// Every panel and the timer start hidden, so nothing is visible until a show method picks
		// a panel.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall = this.root.findViewById(R.id.TelephonyCallerId_Toast_WillLoadAfterCall);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable = this.root.findViewById(R.id.TelephonyCallerId_Toast_PhoneNumberIsUnavailable);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);

		this.viewIsUser = (TelephonyCallerIdResultsIsUser) this.root.findViewById(R.id.TelephonyCallerId_Toast_IsUser);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact = (TelephonyCallerIdResultsIsUser) this.root.findViewById(R.id.TelephonyCallerId_Toast_IsContact);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser = (TelephonyCallerIdResultsNonUser) this.root.findViewById(R.id.TelephonyCallerId_Toast_NonUser);
		this.viewNonUser.setVisibility(View.GONE);

		this.timer = (TextView) this.root.findViewById(R.id.TelephonyCallerId_Alert_Timer);
		this.timer.setVisibility(View.GONE);

		this.windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

		// The handler uses this object as its callback, so each queued message reaches
		// handleMessage on the looper of the thread that built the toast.
		this.handler = new Handler(this);
	}

	public long getTimeoutLength()
	{
		return this.handlerTimeout;
	}

	/**
	 * Returns true for the four loop codes; for any other what value it returns false, so Handler
	 * falls back to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(final Message msg)
	{
		switch (msg.what)
		{
			// 1: Check the call state.  If we aren't on the phone, we need to close out the Toast.
			case TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE:
			{
				// CALL_STATE_IDLE means no call is ringing or active, so the toast is cancelled
				// and its pending loop messages are removed.
				if (this.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				{
					this.shutdown();
				}
				return true;
			}

			// 2: Run the "infinite" (1s) processing loop.
			case TelephonyCallerIdToastConstants.TOAST_LOOP_INFINITE:
			{
				// Re-queues itself one second out, so the loop runs until shutdown or setupHandler
				// removes it; the extra millisecond on the next line puts the state check just
				// after that tick.
				this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_INFINITE, TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY);
				this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE, TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY + 1L);
				// A countdown from an earlier schedule may have left the timer showing, and an
				// open-ended loop has nothing to count.
				this.timer.setVisibility(View.GONE);

				this.show();
				return true;
			}

			// 3: Shutdown the toast.
			case TelephonyCallerIdToastConstants.TOAST_LOOP_SHUTDOWN:
			{
				// Cancels the toast only and leaves the queue alone; setupHandler queues this at
				// the full countdown length.
				this.cancel();
				return true;
			}

			// 4: Run a timeout processing loop.
			case TelephonyCallerIdToastConstants.TOAST_LOOP_TIMEOUT:
			{
				// Keeps the time left, so a later command re-arms the countdown with what remains.
				this.handlerTimeout = msg.arg2 * TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY;

				// arg2 carries the seconds left, and arg1, the tick index, is not read. With a
				// 5000 ms timeout, the tick queued at 2000 ms carries 3.
				final int lengthSeconds = msg.arg2;
				this.timer.setVisibility(View.VISIBLE);
				// The count both selects the plural form and fills the format argument.
				this.timer.setText(this.context.getResources().getQuantityString(R.plurals.TextViewCallerId_Timer, lengthSeconds, lengthSeconds));

				this.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Only stores the value, which takes effect on the next setupHandler call; returns this for
	 * chaining.
	 */
	TelephonyCallerIdToast setTimeoutLength(final long lengthMilliseconds)
	{
		this.handlerTimeout = lengthMilliseconds;
		return this;
	}

	/**
	 * Rebuilds the whole schedule from handlerTimeout; removing all four message types first makes
	 * repeated calls replace the schedule instead of stacking a second one.
	 */
	TelephonyCallerIdToast setupHandler()
	{
		// Clear out any pending handler messages.
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_INFINITE);
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_TIMEOUT);
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE);
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_SHUTDOWN);

		// If we're working off a timeout period, we'll setup a series of messages for the handler based on
		// the length of the timeout period.  We're checking the toast state every second, so if the timeout
		// is 5s, there'd be 6 messages.
		if (TelephonyCallerIdToastConstants.TIMEOUT_VALUE_NEVER != this.handlerTimeout)
		{
			final long lengthTimeoutMilliseconds = this.handlerTimeout;
			// Integer division drops a partial second. 5500 ms gives ticks at 0, 1000 … 5000 ms
			// showing 5 down to 0, while SHUTDOWN still fires at 5500 ms.
			final long lengthTimeoutSeconds = (lengthTimeoutMilliseconds / TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY);

			// The bound is inclusive, so N seconds give N + 1 ticks and the last one shows 0.
			for (long i = 0; i <= lengthTimeoutSeconds; i++)
			{
				final long queueTime = (i * TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY);
				final int secondsLeft = (int) (lengthTimeoutSeconds - i);

				this.handler.sendMessageDelayed(this.handler.obtainMessage(TelephonyCallerIdToastConstants.TOAST_LOOP_TIMEOUT, (int) i, secondsLeft), queueTime);
				// Each state check runs one millisecond after its tick, so the toast closes within
				// about a second of the phone going idle.
				this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE, queueTime + 1);
			}

			this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_SHUTDOWN, lengthTimeoutMilliseconds);
		}
		else
		{
			// With no countdown, the open-ended loop starts one second out and then re-queues
			// itself from handleMessage.
			this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_INFINITE, TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY);
			this.handler.sendEmptyMessageDelayed(TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE, TelephonyCallerIdToastConstants.TIMEOUT_MESSAGE_DELAY + 1L);
		}

		return this;
	}

	/**
	 * Widens the root view to the display width before every show; with no default display, the
	 * toast keeps its layout width.
	 */
	@Override
	public void show()
	{
		// Set the toast to the same width as the screen.
		final Display display = this.windowManager.getDefaultDisplay();
		if (null != display)
		{
			this.root.setMinimumWidth(display.getWidth());
		}

		super.show();
	}

	/**
	 * Like the other show methods, it leaves the timer label as the handler last set it.
	 */
	void showIsContact(final String uiName, final String uiLocation, final Bitmap uiPhoto)
	{
		// Update the UI elements.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact.setVisibility(View.VISIBLE);
		this.viewNonUser.setVisibility(View.GONE);

		this.viewIsContact.setName(uiName);
		this.viewIsContact.setLocation(uiLocation);
		this.viewIsContact.setPhoto(uiPhoto);

		this.show();
	}

	void showIsUser(final String uiName, final String uiLocation, final Bitmap uiPhoto)
	{
		// Update the UI elements.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);
		this.viewIsUser.setVisibility(View.VISIBLE);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser.setVisibility(View.GONE);

		this.viewIsUser.setName(uiName);
		this.viewIsUser.setLocation(uiLocation);
		this.viewIsUser.setPhoto(uiPhoto);

		this.show();
	}

	void showLoading()
	{
		// Update the UI elements.
		this.viewLoading.setVisibility(View.VISIBLE);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser.setVisibility(View.GONE);

		this.show();
	}

	void showNonUser(final String uiName, final String uiLocation, final long uiSpamScore)
	{
		// Update the UI elements.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser.setVisibility(View.VISIBLE);

		this.viewNonUser.setName(uiName);
		this.viewNonUser.setLocation(uiLocation);
		// Long.MIN_VALUE is ServiceCommand's no-score sentinel, and it reaches the panel as null.
		this.viewNonUser.setCounterSpamScore((Long.MIN_VALUE == uiSpamScore) ? null : Long.valueOf(uiSpamScore));

		this.show();
	}

	void showPhoneNumberIsUnavailable()
	{
		// Initialize the UI elements.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall.setVisibility(View.GONE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.VISIBLE);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser.setVisibility(View.GONE);

		this.show();
	}

	void showWillLoadAfterCall()
	{
		// Update the UI elements.
		this.viewLoading.setVisibility(View.GONE);
		this.viewWillLoadAfterCall.setVisibility(View.VISIBLE);
		this.viewPhoneNumberIsUnavailable.setVisibility(View.GONE);
		this.viewIsUser.setVisibility(View.GONE);
		this.viewIsContact.setVisibility(View.GONE);
		this.viewNonUser.setVisibility(View.GONE);

		this.show();
	}

	/**
	 * Drops queued loop, tick and check messages so nothing re-shows the toast; a SHUTDOWN already
	 * queued stays, and it only cancels again.
	 */
	void shutdown()
	{
		this.cancel();
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_INFINITE);
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_TIMEOUT);
		this.handler.removeMessages(TelephonyCallerIdToastConstants.TOAST_LOOP_CHECK_STATE);
	}
}
