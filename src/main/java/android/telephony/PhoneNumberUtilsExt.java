package android.telephony;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class PhoneNumberUtilsExt extends PhoneNumberUtils
{
	private static final ConcurrentHashMap<String, String>	PHONE_NUMBERS = new ConcurrentHashMap<>();
	private static final String INVALID_PHONE_NUMBER = new String();

	/**
	 * The input "1111111111" bypasses the platform formatter. Otherwise, its first unformatted
	 * occurrence in the result is replaced with the dashed form.
	 */
	public static String formatNumber(String phoneNumber)
	{
		if(phoneNumber == null)
		{
			return null;
		}
		else if(phoneNumber.equalsIgnoreCase("1111111111"))
		{
			// this number is always formatted with dashes
			return "111-111-1111";
		}
		else
		{
			final String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber);
			return StringUtils.replaceOnce(formattedNumber, "1111111111", "111-111-1111");
		}
	}
	
	public static void reset_phone_numbers()
	{
		PhoneNumberUtilsExt.PHONE_NUMBERS.clear();
	}
	
	/**
	 * Keeps digits only and drops a leading 1 from an 11-digit result. "+1 (555) 123-4567" becomes
	 * "15551234567", then "5551234567".
	 */
	private static String stripPhoneNumber(String phoneNumber)
	{
		final StringBuilder bufferNumber = new StringBuilder();
		for(final char character : phoneNumber.toCharArray())
		{
			final String string = Character.toString(character);
			if(StringUtils.isNumeric(string))
			{
				bufferNumber.append(character);
			}
		}
		
		if(bufferNumber.length() == 11 && bufferNumber.charAt(0) == '1')
		{
			bufferNumber.deleteCharAt(0);
		}
		
		return bufferNumber.toString();
	}
			
	public static String validate_phone_number(String phoneNumber)
	{
		// first check to see if phone number is null
		if(phoneNumber == null)
		{
			return null;
		}
		else
		{
			// Results are cached in PHONE_NUMBERS, keyed by the raw
			// input. INVALID_PHONE_NUMBER is the entry stored for an
			// input that did not strip to a valid phone number; such
			// inputs validate to null.
			
			// Cache the input on its first lookup
			if(PhoneNumberUtilsExt.PHONE_NUMBERS.get(phoneNumber) == null)
			{
				// Add to cached hash map, either a strip phone number, or the
				// invalid phone number entry.
				String value = PhoneNumberUtilsExt.stripPhoneNumber(phoneNumber);
				// Only results of 1 to 15 digits are kept, and anything else is cached as invalid.
				value = value.length() > 0 && value.length() < 16 ? value : PhoneNumberUtilsExt.INVALID_PHONE_NUMBER;
				// putIfAbsent keeps the first value when concurrent callers race on the same
				// input.
				PhoneNumberUtilsExt.PHONE_NUMBERS.putIfAbsent(phoneNumber, value);
				// The stripped form is also cached under itself, so looking it up later hits
				// directly.
				PhoneNumberUtilsExt.PHONE_NUMBERS.putIfAbsent(value.toString(), value);
			}
			
			final String value = PhoneNumberUtilsExt.PHONE_NUMBERS.get(phoneNumber);
			return (value == null) ? null : ((PhoneNumberUtilsExt.INVALID_PHONE_NUMBER.equalsIgnoreCase(value)) ? null : value);
		}
	}
}
