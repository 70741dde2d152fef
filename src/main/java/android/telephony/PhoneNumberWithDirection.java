/*
 * Pairs an optional validated PhoneNumber with the call's direction, and round-trips both through
 * the intent extras "number" and "type". Equality and hashing use both fields, and treat two
 * missing numbers as equal.
 */
package android.telephony;

import android.content.Intent;
import android.provider.CallLog;

import org.apache.commons.lang.ObjectUtils;

public final class PhoneNumberWithDirection
{
	public final boolean isIncomingCall;
	public final PhoneNumber phoneNumber;

	public PhoneNumberWithDirection(int callState, String phoneNumber)
	{
		// Only OUTGOING_TYPE counts as outgoing; INCOMING_TYPE, MISSED_TYPE or any other value is
		// treated as incoming.
		this.isIncomingCall = (CallLog.Calls.OUTGOING_TYPE == callState) ? false : true;
		// Null or invalid numbers become a null phoneNumber here instead of throwing.
		this.phoneNumber = PhoneNumberUtilsExt.validate_phone_number(phoneNumber) == null ? null : new PhoneNumber(phoneNumber);
	}

	public PhoneNumberWithDirection(Intent intent)
	{
		// A non-null "number" extra goes straight to PhoneNumber, which throws
		// NullArgumentException if it fails validation.
		this.phoneNumber = (intent.getStringExtra("number") == null) ? null : new PhoneNumber(intent.getStringExtra("number"));
		// A missing "type" extra defaults to incoming.
		this.isIncomingCall = intent.getBooleanExtra("type", true);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		final PhoneNumberWithDirection other = (PhoneNumberWithDirection) obj;
		if(this.isIncomingCall != other.isIncomingCall)
			return false;
		// Two missing numbers with the same direction are equal, and a single missing number makes
		// the pair unequal.
		if(this.phoneNumber == null && other.phoneNumber == null)
		{
			return true;
		}
		else if(this.phoneNumber != null && other.phoneNumber == null)
		{
			return false;
		}
		else if(this.phoneNumber == null && other.phoneNumber != null)
		{
			return false;
		}
		else
		{
			return this.phoneNumber.equals(other.phoneNumber);
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int hash = 1;
		hash = prime * hash;
		// 1231 and 1237 are the values Boolean.hashCode uses; for example, an incoming pair with
		// no number hashes to (31 + 1231) * 31 = 39122.
		hash = hash + ((this.isIncomingCall) ? 1231 : 1237);
		hash = prime * hash;
		hash = hash + (this.phoneNumber == null ? 0 : this.phoneNumber.hashCode());
		return hash;
	}

	public Intent toIntent(Intent intent)
	{
		// A null phoneNumber stores a null extra, and otherwise the normalised digits are stored.
		intent.putExtra("number", ObjectUtils.toString(this.phoneNumber, null));
		intent.putExtra("type", this.isIncomingCall);
		return intent;
	}
}
