package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.telephony.PhoneNumber;

/**
 * Only classes in this package can set the lookup key and phone number, but setSqlId is public.
 * find delegates to PhoneContactModelContentProvider.
 */
public final class PhoneContactModel {

	// SQL Fields
	private Long _id;
	private String lookupKey;
	private PhoneNumber phoneNumber;

	public static PhoneContactModel find(Context context,
			PhoneNumber phone_number) {
		return PhoneContactModelContentProvider.findByPhoneNumber(context,
				phone_number);
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	public Long getSqlId() {
		return _id;
	}

	/**
	 * Hidden to the public via the package access modifier.
	 */
	void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	/**
	 * Hidden to the public via the package access modifier.
	 */
	void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSqlId(Long _id) {
		this._id = _id;
	}

}
