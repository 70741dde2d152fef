/*
 * Wraps a validated, digits-only phone number that can be parcelled and used to open the dialer,
 * the contact editor or the SMS composer. The constructor normalises input through
 * PhoneNumberUtilsExt.validate_phone_number and rejects anything that fails. Each action builds an
 * intent and starts it from the given activity, and failures are logged through the ApplicationExt
 * instead of being thrown. The Activity overloads cast the activity's application to
 * ApplicationExt before the try, so a different Application class throws ClassCastException to the
 * caller. Parcelling writes only the stored digits, and PhoneNumberCreator rebuilds the object
 * from them.
 */
package android.telephony;

import android.app.Activity;
import android.app.ApplicationExt;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.ObjectUtils;

public final class PhoneNumber implements Parcelable
{
	private static final String FAILED_TO_VALIDATE = "Failed to validate PhoneNumber passed into PhoneNumber constructor: ";
	private static final String NULL_PHONE_NUMBER_PASSED_IN = "Null PhoneNumber passed into PhoneNumber constructor";
		
	public static final Parcelable.Creator<PhoneNumber> CREATOR = new PhoneNumberCreator();
	private final String phone_number;
	
	/**
	 * Both null and invalid input throw NullArgumentException; for example, "abc" strips to an
	 * empty string and is rejected.
	 */
	public PhoneNumber(String phoneNumber) throws NullArgumentException
	{
		if(phoneNumber == null)
		{
			throw new NullArgumentException(NULL_PHONE_NUMBER_PASSED_IN);
		}
		else
		{
			// Non-digits are removed and a leading 1 is dropped from 11 digits; for example, "+1
			// (212) 555-0100" becomes "2125550100".
			this.phone_number = PhoneNumberUtilsExt.validate_phone_number(phoneNumber);
			
			if(this.phone_number == null)
			{
				throw new NullArgumentException(FAILED_TO_VALIDATE + phoneNumber);
			}
		}
	}
		
	public void addToContacts(Activity activity)
	{
		this.addToContacts((ApplicationExt)activity.getApplication(), activity);
	}
	
	private void addToContacts(final ApplicationExt context, final ContextWrapper activity)
	{
		try
		{
			final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			// The contact item type opens the insert-or-edit screen, and the "phone" extra fills
			// in the stored digits.
			intent.setType("vnd.android.cursor.item/contact");
			intent.putExtra("phone", this.phone_number);
			// All three actions add the same flag set, so the target screen opens in a new task
			// brought to the front.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(intent);
		}
		catch(Exception ex)
		{
			context.iLogException(ex);
		}
	}
	
	public void callPhoneNumber(Activity activity)
	{
		this.callPhoneNumber((ApplicationExt)activity.getApplication(), activity);
	}
	
	private void callPhoneNumber(final ApplicationExt context, final ContextWrapper activity)
	{
		try
		{
			// ACTION_DIAL with a tel: URI only fills in the dialer; it does not place the call.
			final Uri uri = Uri.parse("tel:" + this.phone_number);
			final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(intent);
		}
		catch(Exception ex)
		{
			context.iLogException(ex);
		}
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// The comparison is against o.toString(), so another PhoneNumber or a plain String holding
		// the same digits counts as equal.
		return o != null && this.phone_number.equalsIgnoreCase(o.toString());
	}
	
	@Override
	public int hashCode()
	{
		return this.phone_number.hashCode();
	}
	
	public String formatPhoneNumber()
	{
		// Formatting works on the stored digits, not the text originally passed to the
		// constructor.
		return PhoneNumberUtilsExt.formatNumber(this.phone_number);
	}
	
	public void sendSms(Activity activity, String body)
	{
		this.sendSms((ApplicationExt)activity.getApplication(), activity, body);
	}
	
	public void sendSms(final ApplicationExt context, final ContextWrapper activity, final String body)
	{
		try
		{
			final Uri uri = Uri.parse("smsto:" + this.phone_number);
			final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// A null body becomes an empty sms_body extra.
			intent.putExtra("sms_body", ObjectUtils.toString(body, ""));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(intent);
		}
		catch(Exception ex)
		{
			context.iLogException(ex);
		}
	}
	
	@Override
	public String toString()
	{
		return this.phone_number;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Only the normalised digits are written, and PhoneNumberCreator reads them back in the
		// same order.
		parcel.writeString(this.phone_number);
	}
}
