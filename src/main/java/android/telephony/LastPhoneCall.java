/*
 * Records the most recent phone call, with its direction, number, start time, duration and
 * acceptance, and maps it to a CallLog.Calls type. Builder works on one call held in a static
 * synchronized holder, so every Builder, whatever its context, sees the same record. The expected
 * order is callStarting to create or keep the record, callAcceptedIncoming to mark an answer,
 * callEnded to stamp the duration and number, and clear to drop it.
 */
package android.telephony;

import android.app.ApplicationExt;
import android.content.SharedPreferences;
import android.provider.CallLog;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObjectGenericSynchronized;

public final class LastPhoneCall
{
	private final boolean	 isIncoming;
	private final long 		 startTime;
	
	private long 	duration = 0;
	private String 	phoneNumber;
	private boolean	isAccepted = false;
	
	private LastPhoneCall(final String phoneNumber, final boolean isIncoming)
	{
		this.isIncoming = isIncoming;
		this.phoneNumber = phoneNumber;
		this.startTime = System.currentTimeMillis();
		this.duration = 0;
		this.isAccepted = false;
	}
	
	/**
	 * An accepted incoming call is INCOMING, an unaccepted incoming call is MISSED, and any
	 * outgoing call is OUTGOING whether or not it was accepted.
	 */
	public int getCallType()
	{
		if(this.isIncoming && this.isAccepted)
		{
			return CallLog.Calls.INCOMING_TYPE;
		}
		else if(this.isIncoming && !this.isAccepted)
		{
			return CallLog.Calls.MISSED_TYPE;
		}
		else
		{
			return CallLog.Calls.OUTGOING_TYPE;
		}
	}
	
	public long getDuration()
	{
		return this.duration;
	}
	
	public String getPhoneNumber()
	{
		return this.phoneNumber;
	}
	
	public long getStartTime()
	{
		return this.startTime;
	}
	
	public boolean isAcceptedCall()
	{
		return this.isAccepted;
	}
	
	public boolean isIncomingCall()
	{
		return this.isIncoming;
	}
	
	public boolean isMatch(final String phoneNumber, final boolean isIncoming)
	{
		// check that the direction is the same
		if(this.isIncoming != isIncoming)
		{
			return false;
		}
		
		// check to see that the phone number is identical
		if(!StringUtils.equals(this.phoneNumber, phoneNumber))
		{
			return false;
		}
		
		// check that the call started within the last 30 seconds
		final long now = System.currentTimeMillis();
		// A call is recent if it started within the last 30 seconds; for example, a start at
		// 100_000 ms is recent at 125_000 (100_000 >= 95_000) but not at 131_000.
		final boolean isRecent = (this.startTime >= (now - (30 * 1000))) ? true : false;
		if(!isRecent)
		{
			return false;
		}
		
		// we have a match!
		return true;
	}
	
	public boolean isMissedCall()
	{
		return !this.isAcceptedCall();
	}
	
	public boolean isOutgoingCall()
	{
		return !this.isIncoming;
	}
	
	public boolean isPivateCaller()
	{
		// Private means no number, or one that validates to null, such as input with no digits or
		// with 16 or more digits.
		return this.phoneNumber == null || PhoneNumberUtilsExt.validate_phone_number(this.phoneNumber) == null;
	}
	
	public static final class Builder
	{
		/**
		 * These fields are static, so the last call survives across Builder instances.
		 */
		private static final MutableObjectGenericSynchronized<LastPhoneCall>   s_call = new MutableObjectGenericSynchronized<>();
		private static final MutableObjectGenericSynchronized<SharedPreferences> s_pref = new MutableObjectGenericSynchronized<>();
		
		private final ApplicationExt context;
		
		public Builder(final ApplicationExt context)
		{
			this.context = context;
		}
		
		public LastPhoneCall call()
		{
			if(!s_call.hasValue())
			{
				return null;
			}
			else
			{
				return s_call.getValue();
			}
		}
		
		public void callAcceptedIncoming()
		{
			if(s_call.hasValue())
			{
				final LastPhoneCall call = s_call.getValue();
				{
					// This changes nothing when no call is recorded.
					call.isAccepted = true;
				}
			}
		}
		
		public LastPhoneCall callEnded(final String phoneNumber)
		{
			if(!s_call.hasValue())
			{
				return null;
			}
			
			else
			{
				final LastPhoneCall call = s_call.getValue();
				{
					// The duration is in milliseconds from the start, and each call of this method
					// recomputes it.
					call.duration = System.currentTimeMillis() - call.startTime;
					
					// A null or empty number at the end keeps the recorded one, so a call that
					// started with a number keeps it.
					if(!StringUtils.equals(phoneNumber, call.phoneNumber))
					{
						if(!StringUtils.isEmpty(phoneNumber)) call.phoneNumber = phoneNumber;
					}
				}
				return call;
			}
		}
		
		public boolean callStarting(final String phoneNumber, final boolean isIncoming)
		{
			final boolean isNewCall;
			
			// A repeat broadcast for the same number and direction within 30 seconds keeps the
			// record and returns false; anything else replaces it, resetting acceptance and
			// duration.
			if(s_call.hasValue() && s_call.getValue().isMatch(phoneNumber, isIncoming))
			{
				isNewCall = false;
			}
			else
			{
				s_call.setValue(new LastPhoneCall(phoneNumber, isIncoming));
				isNewCall = true;
			}
			
			return isNewCall;
		}
		
		public void clear()
		{
			s_call.clearValue();
		}
	}
}
