/*
 * Starts WebPostModelHttpService whenever the phone reports mobile data as connected or the radio
 * as in service. The context given at construction is kept and passed to each start request. Other
 * data or service states are ignored, and the listener keeps no other state.
 */
package com.cydenix.lib.api.web;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

final class WebPostModelPhoneStateListener extends PhoneStateListener {

    private final Context context;

    WebPostModelPhoneStateListener(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onDataConnectionStateChanged(final int state) {
        super.onDataConnectionStateChanged(state);
        // Disconnected, connecting and suspended states are ignored; only a fully connected state
        // triggers a start request.
        if (state == TelephonyManager.DATA_CONNECTED) {
            WebPostModelHttpService.startService(this.context);
        }
    }

    @Override
    public void onDataConnectionStateChanged(final int state, final int networkType) {
        super.onDataConnectionStateChanged(state, networkType);
        if (state == TelephonyManager.DATA_CONNECTED) {
            WebPostModelHttpService.startService(this.context);
        }
    }

    @Override
    public void onServiceStateChanged(final ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        // Out-of-service, emergency-only and power-off states do not trigger a start request.
        if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
            WebPostModelHttpService.startService(this.context);
        }
    }

}
