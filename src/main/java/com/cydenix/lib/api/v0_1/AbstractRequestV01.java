package com.cydenix.lib.api.v0_1;

import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequest;

/**
 * Abstract class for requests to the V01 API.
 */
abstract class AbstractRequestV01 extends AbstractRequest
{

	//
	// CONSTRUCTORS //
	//

	/**
	 * No Phone Number, NGID - URL commands.
	 */
	protected AbstractRequestV01(AppHttpRequest request)
	{
		// For URL-only commands such as init, both the phone number and the NGID must be null.
		super(REQUEST_MODE.none, null, null, request);
	}

	/**
	 * Phone Number.
	 */
	protected AbstractRequestV01(PhoneNumber phone_number, AppHttpRequest request)
	{
		// V01 requests never carry an NGID.
		super(REQUEST_MODE.phone_number, phone_number, null, request);
	}
}
