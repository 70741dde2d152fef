/*
 * Fetches update information over the given HTTP request and parses its "updates" JSON object into
 * the UpdatesModelV10 that getUpdatesModel exposes.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.json.JSONDataObject;

import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequest;

public class UpdatesRequestV10 extends AbstractRequestV10 {

	private final UpdatesModelV10 updates = new UpdatesModelV10();

	UpdatesRequestV10(final AppHttpRequest request) {
		// This request is built with mode none and null for the two middle arguments; only the
		// HTTP request is passed through.
		super(AbstractRequest.REQUEST_MODE.none, null, null, request);
	}

	public UpdatesModelV10 getUpdatesModel() {
		return updates;
	}

	@Override
	public void requestExec(final Context context) throws Exception {
		// parse the basic update information.
		final JSONDataObject json = request.executeHttpRequest().getJSONDataObject("updates");
		updates.parse(json);
		return;
	}

	@Override
	public boolean requestNeedsUpdate() {
		// Always true, so every run performs the HTTP fetch.
		return true;
	}

	@Override
	public String requestTitle() {
		return "Checking for Updates ...";
	}

}
