/*
 * Runs the v1.0 updates request and copies its market URL and its optional and required flags into
 * this object, so callers read them through the getters after requestExec. Before requestExec both
 * flags are false and the URL is null. requestNeedsUpdate always returns true.
 */
package com.cydenix.lib.api;

import android.content.Context;

import com.elmetia.lib.ApiHttpRequest;
import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.AbstractRequestPathsV10;
import com.cydenix.lib.api.v1_0.UpdatesModelV10;
import com.cydenix.lib.api.v1_0.UpdatesRequestV10;

public class AppUpdatesRequest implements ApiHttpRequest {
	private String					market_url;
	private boolean					update_optional;
	private boolean					update_required;
	
	public String getMarketUrl() {
		return market_url;
	}
	
	public boolean getUpdateOptional() {
		return update_optional;
	}

	public boolean getUpdateRequired() {
		return update_required;
	}

	
	public AppUpdatesRequest() {
		update_optional = false;
		update_required = false;
	}
	
	@Override
	public void requestExec(Context context) throws Exception {
		// The request is built with the ng_search referer, whatever screen triggered the check.
		UpdatesRequestV10 v10 = AbstractRequestPathsV10.GET_UPDATES(context, ApiRequestNgPaths.REFERER.ng_search);
		v10.requestExec(context);
		UpdatesModelV10 updates = v10.getUpdatesModel();
		// Copies the values out, so the getters stay valid after the inner request object is
		// discarded.
		market_url = updates.getMarketUrl();
		update_optional = updates.getUpdateOptional();
		update_required = updates.getUpdateRequired();
	}
	
	@Override
	public boolean requestNeedsUpdate() {
		return true;
	}
	
	@Override
	public String requestTitle() {
		return "Checking for updates ...";
	}
}
