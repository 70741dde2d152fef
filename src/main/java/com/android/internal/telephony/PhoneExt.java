/*
 * Reports whether the device has a usable data connection by checking each network the
 * connectivity service lists against the telephony call state. A connected Wi-Fi entry returns
 * true. So does any other connected entry, unless it is a CDMA entry during a call. An empty list,
 * no match or any thrown error gives false.
 */
package com.android.internal.telephony;

import android.app.ApplicationExt;
import android.content.Context;
import android.logging.ILogLocal;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.commons.lang.ArrayUtils;

public class PhoneExt {

	private final ApplicationExt context;
	private final TelephonyManager telephonyManager;
	private final ConnectivityManager connectivityManager;

	public PhoneExt(ApplicationExt context) {
		this.context = context;
		// Both system services are fetched once here and reused by every isOnline call.
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Device is connected to network that has data connectivity.
	 */
	public boolean isOnline() {
		try {
			ILogLocal i_log_local = context.getILogLocal(getClass(), "isOnline");

			NetworkInfo[] network_infos = connectivityManager.getAllNetworkInfo();
			if (!ArrayUtils.isEmpty(network_infos)) {

				// get current phone call state
				int state = telephonyManager.getCallState();
				i_log_local.iLogLocalValue("state", state);

				// looking for best connected network
				for (NetworkInfo next : network_infos) {
					if (next == null) {
						i_log_local.iLogLocal("Null NetworkInfo");
					} else {
						int type = next.getType();
						int subtype = next.getSubtype();
						boolean connected = next.isConnected();

						i_log_local.iLogLocalValue("NETWORK TYPE", type);
						i_log_local.iLogLocalValue("NETWORK SUB-TYPE", subtype);
						i_log_local.iLogLocalValue("NETWORK IS CONNECTED", connected);

						// WIFI is best connection
						if ((type == ConnectivityManager.TYPE_WIFI) && connected) {
							return true;
						}

						// CDMA + phone call in progress == no data on this network
						if ((subtype == TelephonyManager.NETWORK_TYPE_CDMA)
								&& (state != TelephonyManager.CALL_STATE_IDLE)) {
							continue;
						}

						// take whatever we have
						if (connected) {
							return true;
						}
					}
				}
			} else {
				i_log_local.iLogLocal("No NetworkInfo connections available");
			}
		} catch (Throwable e) {
			// Any Throwable, such as a failing service call, is logged, and the method falls
			// through to false.
			context.iLogException(e);
		}

		// no data connectivity found
		return false;
	}
}
