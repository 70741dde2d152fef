/*
 * Holds the HTTP request, phone number and user ID for a JSON API request, and checks at
 * construction that the identifiers match the request mode. The constructor stores all three
 * fields first. It then checks each identifier against that mode's match list, and checks the HTTP
 * request last. Any failed check throws NullArgumentException with the name of the concrete
 * subclass.
 */
package com.cydenix.lib.api.all_versions;

import android.telephony.PhoneNumber;

import com.elmetia.lib.ApiHttpRequest;
import com.elmetia.lib.http_request.AppHttpRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.NullArgumentException;

/**
 * Base request class for JSON API.
 */
public abstract class AbstractRequest implements ApiHttpRequest
{

	// Request mode.
	protected enum REQUEST_MODE
	{
		none,
		phone_number,
		ngid,
		all,
		;
		/**
		 * Only these modes require a phone number; every other mode, and a null mode, requires
		 * that no phone number be passed.
		 */
		private static final Object[] MATCH_PHONE_NUMBER = new Object[] {
				REQUEST_MODE.phone_number,
				REQUEST_MODE.all
		};
		/**
		 * Only these modes require an ngid; every other mode, and a null mode, requires that the
		 * ngid be null.
		 */
		private static final Object[] MATCH_NGID = new Object[] {
				REQUEST_MODE.ngid,
				REQUEST_MODE.all
		};
	}

	//
	// ATTRIBUTES //
	//

	protected final AppHttpRequest request;
	protected final PhoneNumber    phone_number;
	protected final String         ngid;

	//
	// CONSTRUCTORS //
	//

	/**
	 * Base constructure.
	 */
	protected AbstractRequest(REQUEST_MODE mode, PhoneNumber phone_number, String ngid, AppHttpRequest request)
	{
		this.request = request;
		this.phone_number = phone_number;
		this.ngid = ngid;

		// Check for required arguments
		if ((mode != null) && ArrayUtils.contains(REQUEST_MODE.MATCH_PHONE_NUMBER, mode))
			throwIfNull(phone_number, "PhoneNumber");
		else
			throwIfNotNull(phone_number, "PhoneNumber");
		
		// Example: mode phone_number with a non-null ngid fails here, because phone_number is not
		// in MATCH_NGID.
		if ((mode != null) && ArrayUtils.contains(REQUEST_MODE.MATCH_NGID, mode))
			throwIfNull(ngid, "NG User ID");
		else
			throwIfNotNull(ngid, "NG User ID");
		
		// The request is checked after the identifiers, so a mode mismatch is reported before a
		// missing HTTP request.
		throwIfNull(request, AppHttpRequest.class.getSimpleName());
	}

	//
	// EXCEPTION RUNTIME //
	//

	private void throwIfNotNull(Object value, String name)
	{
		// This check rejects a value the mode forbids, but it throws the same exception type as
		// throwIfNull, so only the message prefix tells the two cases apart.
		if (value != null)
			throw new NullArgumentException(
					"Non-Null " + name + " passed into constructor for " + getClass().getName());
	}

	//
	// EXCEPTION RUNTIME //
	//

	private void throwIfNull(Object value, String name)
	{
		if (value == null)
			throw new NullArgumentException(
					"Null " + name + " passed into constructor for " + getClass().getName());
	}
}
