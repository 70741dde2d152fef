package com.elmetia.lib;

import android.content.Context;

/**
 * One request to the API: it tells whether it needs to run, runs, and names itself for the screen.
 */
public interface ApiHttpRequest {

	public void requestExec(Context context) throws Exception;

	public boolean requestNeedsUpdate();

	public String requestTitle();
}
