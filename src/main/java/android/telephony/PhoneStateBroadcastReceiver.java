/*
 * Dispatches NEW_OUTGOING_CALL and PHONE_STATE_CHANGED broadcasts to the four
 * PhoneStateListenerRepeater callbacks that a subclass implements. onReceive logs the intent,
 * publishes the context and its ApplicationExt through the getters, chooses a callback from the
 * action and then from the EXTRA_STATE value, and clears both values in finally. Any exception,
 * including an unknown action or state, is caught and logged when the application is an
 * ApplicationExt, and is silently dropped otherwise. Callbacks run on the thread that calls
 * onReceive.
 */
package android.telephony;

import android.app.ApplicationExt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.logging.Factory;
import android.logging.ILogLocal;

import org.apache.commons.lang.ExceptionExtUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

// Receives outgoing call and phone state broadcasts and forwards them
// to the PhoneStateListenerRepeater callbacks. The context and its
// ApplicationExt are only held for the duration of onReceive.

public abstract class PhoneStateBroadcastReceiver extends BroadcastReceiver implements PhoneStateListenerRepeater
{
	/**
	 * Set only by setContext; it is null outside onReceive or when the application context is not
	 * an ApplicationExt.
	 */
	private final MutableObjectGeneric<ApplicationExt> applicationExt = new MutableObjectGeneric<>();
	private final MutableObjectGeneric<Context> context = new MutableObjectGeneric<>();
	
	final public ApplicationExt getApplicationExt()
	{
		return this.applicationExt.getValue();
	}
	
	final public Context getContext()
	{
		return this.context.getValue();
	}
	
	@Override
	final public void onReceive(Context context, Intent intent)
	{
		// The logger comes from the raw context before setContext runs, so it is available even if
		// the later steps fail.
		final ILogLocal iLogLocal = Factory.iLogLocalSynchronously(context, this.getClass(), "onReceive");
		iLogLocal.iLogLocalIntent(intent);
		// The context is set before the try so every callback can reach it through the getters,
		// and finally always undoes this.
		setContext(context);
		try
		{
			// get the action now
			final String action = ExceptionExtUtils.throwIfNullIntentOrAction(intent);
			// Actions are matched without regard to case, and the two checks are exclusive for the
			// known action strings.
			final boolean isOutgoingCall = StringUtils.equalsIgnoreCase(PhoneStateListenerRepeater.BROADCAST_ACTION_OUTGOING, action);
			final boolean isIncomingCall = StringUtils.equalsIgnoreCase(PhoneStateListenerRepeater.BROADCAST_ACTION_INCOMING, action);
			
			if(!isOutgoingCall && !isIncomingCall)
			{
				throw new IllegalArgumentException("Unknown Action in intent: " + intent.toUri(0));
			}
			else if(isOutgoingCall)
			{
				// The outgoing number comes from EXTRA_PHONE_NUMBER and is passed on unchecked, so
				// it may be null.
				this.onCallOutgoing(intent.getStringExtra(PhoneStateListenerRepeater.BROADCAST_OUTGOING_PHONE_NUMBER));
			}
			else
			{
				// incoming call: dispatch on the telephony state
				final String telephonyState = intent.getStringExtra(PhoneStateListenerRepeater.BROADCAST_STATE_INCOMING);
				// A missing state ends processing in the catch block without any callback.
				ExceptionExtUtils.throwIfNull(telephonyState, "Null Telephony State");
				final String phoneNumber = intent.getStringExtra(PhoneStateListenerRepeater.BROADCAST_INCOMING_PHONE_NUMBER);
				// Ringing, off-hook and idle map in that order to ringing, accepted and ended
				// callbacks.
				final boolean isCallRinging = StringUtils.equalsIgnoreCase(PhoneStateListenerRepeater.BROADCAST_INCOMING_RINGING, telephonyState);
				final boolean isCallAccept = StringUtils.equalsIgnoreCase(PhoneStateListenerRepeater.BROADCAST_INCOMING_ACCEPTED, telephonyState);
				final boolean isCallEnded = StringUtils.equalsIgnoreCase(PhoneStateListenerRepeater.BROADCAST_INCOMING_ENDED, telephonyState);

				// fail fast throw
				if(!isCallRinging && !isCallAccept && !isCallEnded)
				{
					throw new IllegalArgumentException("Unknown TelephonyState in intent: " + intent.toUri(0));
				}
				else if(isCallRinging)
				{
					this.onCallIncomingRinging(phoneNumber);
				}
				else if(isCallAccept)
				{
					this.onCallIncomingAccepted(phoneNumber);
				}
				else if(isCallEnded)
				{
					this.onCallEnded(phoneNumber);
				}
				else
				{
					throw new IllegalArgumentException("Unknown Action to take from intent: " + intent.toUri(0));
				}
			}
		}
		catch(Throwable ex)
		{
			// log only when the application is an ApplicationExt
    		if(this.getApplicationExt() != null)
    		{
    			// The exception is logged here, while the ApplicationExt is still set, because
    			// finally clears it right after.
    			this.getApplicationExt().iLogException(ex);
    		}
		}
		finally
		{
			// This also runs after a failure, so the getters return null once onReceive returns.
			this.setContext(null);
		}
    }
	
	private final void setContext(Context context)
	{
		this.context.setValue(context);
		// The ApplicationExt is taken from the application context, not from the receiver's own
		// context.
		final Context application = context != null ? context.getApplicationContext() : null;
		this.applicationExt.setValue(application instanceof ApplicationExt ? (ApplicationExt)application : null);
	}
}
