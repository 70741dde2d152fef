/*
 * Wraps an HTTP request for a phone number in phone-number request mode; executing it just runs
 * the wrapped request.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequest;

public final class CommentPostV10 extends AbstractRequestV10 {

	CommentPostV10(PhoneNumber phone_number, AppHttpRequest request) {
		super(AbstractRequest.REQUEST_MODE.phone_number, phone_number, null,
				request);
	}

	@Override
	public void requestExec(Context context) throws Exception {
		request.executeHttpRequest();
	}

	@Override
	public boolean requestNeedsUpdate() {
		// Always true, whatever state the request is in.
		return true;
	}

	@Override
	public String requestTitle() {
		return "Downloading Comments ...";
	}

}
