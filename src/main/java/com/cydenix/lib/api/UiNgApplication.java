/*
 * Application subclass whose server-setup hook passes the environment it is given to
 * ApiRequestNgPaths.setEnv.
 */
package com.cydenix.lib.api;

import android.utils.AndroidDeviceInfo;

import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.ui.UiFrameworkApplication;

public final class UiNgApplication extends UiFrameworkApplication {

	@Override
	protected void onServerSetup(AndroidDeviceInfo.ENV env) {
		ApiRequestNgPaths.setEnv(env);
	}
}
