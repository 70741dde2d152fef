/*
 * Posts a comment for one phone number. requestExec runs the prepared POST and discards the
 * result, so success shows only as the absence of an exception.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;

public final class CommentPostV01 extends AbstractRequestV01
{

	CommentPostV01(PhoneNumber phone_number, AppHttpRequest request)
	{
		super(phone_number, request);
	}

	@Override
	public String requestTitle()
	{
		// The title text is the same one the comment download request uses.
		return ("Downloading Comments ...");
	}

	@Override
	public boolean requestNeedsUpdate()
	{
		return true;
	}

	@Override
	public void requestExec(Context context) throws Exception
	{
		// The response is ignored.
		this.request.executeHttpRequest();
	}
}
