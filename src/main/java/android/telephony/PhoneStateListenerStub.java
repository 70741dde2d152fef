package android.telephony;

import android.app.ApplicationExt;
import android.app.ICreateDestroy;
import android.content.Context;
import android.logging.ILogLocal;

import org.apache.commons.lang.ObjectUtils;

/**
 * Turns TelephonyManager call-state events into repeater callbacks.
 */
public final class PhoneStateListenerStub extends PhoneStateListener implements ICreateDestroy
{
	private final PhoneStateListenerRepeater repeater;
	private final ApplicationExt context;
	private final TelephonyManager telephonyManager;

	private boolean hasIgnoredFirstEvent = false;
	private boolean isListening = false;

	public PhoneStateListenerStub(final PhoneStateListenerRepeater repeater, final ApplicationExt context)
	{
		this.repeater = repeater;
		this.context = context;
		// The context must supply TELEPHONY_SERVICE, otherwise onCreate fails on a null manager.
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	final public void onCallStateChanged(int state, String phoneNumber)
	{
		super.onCallStateChanged(state, phoneNumber);
		
		final ILogLocal iLogLocal = this.context.getILogLocal(this.getClass(), "onCallStateChanged");
		iLogLocal.iLogLocalValue("Telephony.State", state);
		iLogLocal.iLogLocalValue("PhoneNumber", phoneNumber);
		
		// scenario #1
		//
		// ignore the first broadcast event, which is delivered
		// as soon as the listener is registered.

		if(this.hasIgnoredFirstEvent)
		{
			try
			{
				// state #2
				//
				// if the provided state is idle, then the
				// phone may have hung up or missed a phone
				// call, so handle it accordingly...

				if(state == TelephonyManager.CALL_STATE_IDLE)
				{
					// this is a phone call that may or may not have been
					// accepted, but nonetheless you would need to take some
					// internal operations
					
					this.repeater.onCallEnded(phoneNumber);
				}
				

				// state #3
				//
				// if the provided state is ringing then
				// we can assume that currently there is
				// a phone call being made...

				else if(state == TelephonyManager.CALL_STATE_RINGING)
				{
					this.repeater.onCallIncomingRinging(phoneNumber);
				}

				// state #4
				//
				// off hook: report an accepted call only when the
				// last recorded call is an incoming one.

				else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					// Off hook is reported only when the last recorded call is incoming. Off hook
					// for an outgoing or unknown call produces no callback.
					final LastPhoneCall call = new LastPhoneCall.Builder(this.context).call();
					if(call != null && call.isIncomingCall())
					{
						// this call is the result of an incoming connection
						// and the user accepted the phone call....
						
						this.repeater.onCallIncomingAccepted(phoneNumber);
					}
				}
				
				else
				{
					// The exception is caught just below and logged, so an unknown state never
					// escapes the listener.
					throw new RuntimeException("Unknown Call State: " + state + ", PhoneNumber: " + ObjectUtils.toString(phoneNumber, "null"));
				}
			}
			catch(Throwable ex)
			{
				this.context.iLogException(ex);
			}
		}

		// complete state #1
		
		this.hasIgnoredFirstEvent = true;
	}
	
	@Override
	final public void onCreate()
	{
		// isListening makes repeated onCreate and onDestroy calls register or unregister only
		// once.
		if(!this.isListening)
		{
			this.hasIgnoredFirstEvent = false;
			this.telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
		}
        this.isListening = true;
	}
	
	@Override
	final public void onDestroy()
	{
		if(this.isListening) this.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
		this.isListening = false;
	}
}
