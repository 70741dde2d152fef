/*
 * Rebuilds a PhoneNumber from the single string written by writeToParcel; a null or blank string
 * yields null instead of throwing.
 */
package android.telephony;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang.StringUtils;

final class PhoneNumberCreator implements Parcelable.Creator<PhoneNumber>
{
	PhoneNumberCreator() // default constructor
	{
		;
	}
	
	@Override
	public PhoneNumber createFromParcel(Parcel parcel)
	{
		final String phone_number = StringUtils.trimToNull(parcel.readString());
		// The stored value is already digits only, so validating it again in the constructor
		// returns the same digits.
		return phone_number == null ? null : new PhoneNumber(phone_number);
	}
	
	@Override
	public PhoneNumber[] newArray(int size)
	{
		return new PhoneNumber[size];
	}
}
