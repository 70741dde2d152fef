/*
 * Runs the caller-ID toast as a started Android service. Callers use the static show and shutdown
 * helpers, which pack a ServiceCommand into an Intent and start the service. onStart unpacks the
 * command, prepares the toast through toastSetup and calls the matching show method. A phone-state
 * listener stub created in onCreate goes with the onCall callbacks: an accepted incoming call
 * switches the toast to a five-second countdown, and an ended call tears it down and stops the
 * service. The toast is created in onCreate, dropped by toastTeardown and rebuilt on demand by
 * toastSetup.
 */
package com.cydenix.lib.ui;

import android.app.ApplicationExt;
import android.app.ServiceExt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.telephony.PhoneStateListenerRepeater;
import android.telephony.PhoneStateListenerStub;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class TelephonyCallerIdToastService extends ServiceExt implements PhoneStateListenerRepeater
{
	/**
	 * Cached Intent aimed at this service, built from the first caller's context; each call copies
	 * it before adding the command.
	 */
	private static final MutableObjectGeneric<Intent>       INTENT_BASE         = new MutableObjectGeneric<Intent>();

	private final MutableObjectGeneric<PhoneStateListenerStub> phoneStateListener = new MutableObjectGeneric<PhoneStateListenerStub>();
	/**
	 * Null after toastTeardown until toastSetup rebuilds it.
	 */
	private       TelephonyCallerIdToast     toast = null;

	/**
	 * Every helper passes TIMEOUT_VALUE_UNKNOWN, so the toast keeps whatever timeout it already
	 * has.
	 */
	public static final void showIsContact(final Context context, final String uiName, final String uiLocation, final Bitmap uiPhoto, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_IS_CONTACT, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, uiName, uiLocation, uiPhoto, null);
	}

	public static final void showIsUser(final Context context, final String uiName, final String uiLocation, final Bitmap uiPhoto, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_IS_USER, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, uiName, uiLocation, uiPhoto, null);
	}

	public static final void showLoading(final Context context, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_LOADING, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, null, null, null, null);
	}

	/**
	 * A null spam score leaves the command's Long.MIN_VALUE sentinel in place.
	 */
	public static final void showNonUser(final Context context, final String uiName, final String uiLocation, final Long uiSpamScore, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_NON_USER, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, uiName, uiLocation, null, uiSpamScore);
	}

	public static final void showPhoneNumberIsUnavailable(final Context context, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_PHONE_NUMBER_IS_UNAVAILABLE, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, null, null, null, null);
	}

	public static final void showWillLoadAfterCall(final Context context, final int position)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHOW_WILL_LOAD_AFTER_CALL, position, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, null, null, null, null);
	}

	public static final void shutdown(final Context context)
	{
		TelephonyCallerIdToastService.startService(context, TelephonyCallerIdToastConstants.INTENT_SHUTDOWN, TelephonyCallerIdToastConstants.POSITION_VALUE_UNKNOWN, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN, null, null, null, null);
	}

	/**
	 * Packs one command under the extra key "c", which onStart reads back.
	 */
	private static void startService(final Context context, final int intentCode, final int position, final long timeout, final String uiName, final String uiLocation, final Bitmap uiPhoto, final Long spamScore)
	{
		// Initialize the intent base for the first time if necessary.
		if (!TelephonyCallerIdToastService.INTENT_BASE.hasValue())
		{
			TelephonyCallerIdToastService.INTENT_BASE.setValue(new Intent(context, TelephonyCallerIdToastService.class));
		}

		// Start the service.
		final Intent intent = new Intent(TelephonyCallerIdToastService.INTENT_BASE.getValue());

		final TelephonyCallerIdToastConstants.ServiceCommand command = new TelephonyCallerIdToastConstants.ServiceCommand();
		command.intentCommand = intentCode;
		command.timeout = timeout;
		command.position = position;
		command.uiName = uiName;
		command.uiLocation = uiLocation;
		command.uiPhoto = uiPhoto;
		if (null != spamScore)
		{
			command.uiSpamScore = spamScore.longValue();
		}

		intent.putExtra("c", command);
		context.startService(intent);
	}

	/**
	 * Returning null refuses binding, so the service runs only through startService.
	 */
	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	/**
	 * An ended call and INTENT_SHUTDOWN finish the same way: the toast is cancelled and dropped,
	 * then the service stops.
	 */
	@Override
	public void onCallEnded(final String phoneNumber)
	{
		this.toastTeardown();
		this.stopSelf();
	}

	@Override
	public void onCallIncomingAccepted(final String phoneNumber)
	{
		// Sets a 5000 ms countdown and keeps the current gravity; toastSetup already rebuilds the
		// schedule, and the chained setupHandler rebuilds it again from the same timeout.
		TelephonyCallerIdToastService.this.toastSetup(TelephonyCallerIdToastConstants.POSITION_VALUE_UNKNOWN, TelephonyCallerIdToastConstants.TIMEOUT_VALUE_5s).setupHandler();
	}

	@Override
	public void onCallIncomingRinging(final String phoneNumber)
	{
		return;
	}

	@Override
	public void onCallOutgoing(final String phoneNumber)
	{
		return;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		this.toast = new TelephonyCallerIdToast(this.getApplicationContext());

		// The destructor calls onDestroy on the stub it receives.
		this.phoneStateListener.setDestructor(new IMutableObjectDestructor<PhoneStateListenerStub>()
		{

			@Override
			public void onDestroy(final PhoneStateListenerStub value)
			{
				value.onDestroy();
			}
		});
		// This service is passed in as the repeater, and its onCall methods are declared above.
		this.phoneStateListener.setValue(new PhoneStateListenerStub(this, (ApplicationExt) this.getApplication())).onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		this.toastTeardown();
		this.phoneStateListener.clearValue();
	}

	@Override
	public void onStart(final Intent intent, final int startId)
	{
		// Handle the parameters from the  Intent.
		super.onStart(intent, startId);
		this.getILogLocal("onStart").iLogLocalIntent(intent);

		try
		{
			// A missing or unknown command does nothing; any exception while reading or acting on
			// it is logged and dropped.
			final TelephonyCallerIdToastConstants.ServiceCommand command = intent.getParcelableExtra("c");
			if (null != command)
			{
				final int methodHash = command.intentCommand;
				switch (methodHash)
				{
					case TelephonyCallerIdToastConstants.INTENT_SHOW_LOADING:
					{
						// Each show case runs toastSetup first, so gravity, timeout and the
						// handler schedule are set before the panel appears.
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showLoading();
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHOW_WILL_LOAD_AFTER_CALL:
					{
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showWillLoadAfterCall();
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHOW_PHONE_NUMBER_IS_UNAVAILABLE:
					{
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showPhoneNumberIsUnavailable();
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHOW_IS_USER:
					{
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showIsUser(command.uiName, command.uiLocation, command.uiPhoto);
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHOW_IS_CONTACT:
					{
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showIsContact(command.uiName, command.uiLocation, command.uiPhoto);
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHOW_NON_USER:
					{
						final TelephonyCallerIdToast toast = toastSetup(command.position, command.timeout);
						toast.showNonUser(command.uiName, command.uiLocation, command.uiSpamScore);
						return;
					}

					case TelephonyCallerIdToastConstants.INTENT_SHUTDOWN:
					{
						this.toastTeardown();
						this.stopSelf();
						return;
					}
				}
			}
		} catch (final Exception e)
		{
			this.iLogException(e);
		}
	}

	/**
	 * Rebuilds the toast if a teardown dropped it and applies only a position or timeout that
	 * isn't the unknown sentinel. It then restarts the handler schedule from the toast's timeout.
	 */
	private TelephonyCallerIdToast toastSetup(final int position, final long timeout)
	{
		if (null == this.toast)
		{
			this.toast = new TelephonyCallerIdToast(this.getApplicationContext());
		}

		if (TelephonyCallerIdToastConstants.POSITION_VALUE_UNKNOWN != position)
		{
			this.toast.setGravity(position, 0, 0);
		}

		if (TelephonyCallerIdToastConstants.TIMEOUT_VALUE_UNKNOWN != timeout)
		{
			this.toast.setTimeoutLength(timeout);
		}

		this.toast.setupHandler();

		return this.toast;
	}

	/**
	 * When no toast exists, it only clears the field.
	 */
	private void toastTeardown()
	{
		if (null != this.toast)
		{
			this.toast.shutdown();
		}
		this.toast = null;
	}
}
