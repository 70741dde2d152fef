/*
 * Tells the inherited caller ID telephony receiver, through getClassService, to use this package's
 * UiCallerIdModelTelephonyBroadcastService.
 */
package com.cydenix.android;

import com.cydenix.lib.api.v1_0.CallerIdModelTelephonyBroadcastReceiver;
import com.cydenix.lib.api.v1_0.CallerIdModelTelephonyBroadcastService;

public final class UiCallerIdModelTelephonyBroadcastReceiver extends CallerIdModelTelephonyBroadcastReceiver {
	@Override
	public Class<? extends CallerIdModelTelephonyBroadcastService> getClassService() {
		return UiCallerIdModelTelephonyBroadcastService.class;
	}
}
