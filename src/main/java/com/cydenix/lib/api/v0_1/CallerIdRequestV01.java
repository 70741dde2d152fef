/*
 * Fetches caller ID data for one phone number. requestExec runs the HTTP request and parses the
 * JSON result into a new CallerIdModelV01, which getCallerIdModel then returns.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;
import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;

public class CallerIdRequestV01 extends AbstractRequestV01
{

	/**
	 * Stays null until requestExec succeeds, and each run replaces it with a new model.
	 */
	protected CallerIdModelV01 callerIdModel = null;
	
	CallerIdRequestV01(PhoneNumber phone_number, AppHttpRequest request)
	{
		super(phone_number, request);
	}

	@Override
	public String requestTitle()
	{
		return ("Downloading Caller ID ...");
	}

	@Override
	public boolean requestNeedsUpdate()
	{
		return true;
	}

	@Override
	public void requestExec(Context context) throws Exception
	{
		// Get the data.
		final JSONDataObject result = request.executeHttpRequest();
		this.callerIdModel = new CallerIdModelV01(phone_number);
		this.callerIdModel.parse(context, result);
	}
	
	public CallerIdModelV01 getCallerIdModel()
	{
		return this.callerIdModel;
	}
}
