/*
 * Records app-usage analytics events. Every method funnels into log, which passes the fixed "App
 * Usage" group, an event and an action to the analytics object that Factory returns for the given
 * context. Most methods pair a fixed event name with a fixed outcome such as Accepted, Declined or
 * Total. logFirstRun also keeps a flag in shared preferences so that its event is sent only once
 * per stored preferences file.
 */
package com.elmetia.lib.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.logging.Factory;

public final class FactoryAppUsage {

	private static final String APP_STARTED = "App Started";
	private static final String OPTIONAL_UPDATE = "Optional update";
	private static final String FIRST_RUN = "First Run";
	private static final String REQUIRED_UPDATE = "Required Update";
	private static final String TOTAL = "Total";
	private static final String ACCEPTED = "Accepted";
	private static final String DECLINED = "Declined";
	private static final String APP_USAGE = "App Usage";
	
	
	/**
	 * These have the same text as ACCEPTED and DECLINED but are separate constants used only by
	 * the TOS event.
	 */
	private static final String TOS_ACCEPTED = "Accepted";
	private static final String TOS_DECLINED = "Declined";
	private static final String TOS = "TOS";
	
	private static final String POST_COMMENT = "Post Comment";
	
	
	/**
	 * Public, so callers can send their own event and action pair under the same group. The
	 * analytics object is fetched from Factory on every call, and neither argument is checked for
	 * null.
	 */
	public static void log(Context context, String event, String action) {
		Factory.iLogAnalytics(context).iLogAnalytics(APP_USAGE, event, action);
	}
	
	public static final void logRequiredUpdateAccepted(Context context) {
		log(context, REQUIRED_UPDATE, ACCEPTED);
	}
	
	public static final void logRequiredUpdateDeclined(Context context) {
		log(context, REQUIRED_UPDATE, DECLINED);
	}
	
	public static final void logOptionalUpdateAccepted(Context context) {
		log(context, OPTIONAL_UPDATE, ACCEPTED);
	}
	
	public static final void logOptionalUpdateDeclined(Context context) {
		log(context, OPTIONAL_UPDATE, DECLINED);
	}
	
	public static final void logAppStarted(Context context) {
		log(context, APP_STARTED, TOTAL);
	}
	
	public static void logPostCommentAccepted(Context context) {
		log(context, POST_COMMENT, ACCEPTED);
	}
	
	public static void logPostCommentDeclined(Context context) {
		log(context, POST_COMMENT, DECLINED);
	}
	
	
	/**
	 * Sends First Run at most once per preferences store. The flag labelTop in run_once.prefs is
	 * set before the event is logged, and once the flag reads true, later calls return without
	 * logging. Clearing the app's data removes the flag and lets the event fire again.
	 */
	public static final void logFirstRun(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("run_once.prefs", Context.MODE_PRIVATE);
        // A missing key and a stored false both count as not yet logged.
        boolean logged = preferences.contains("labelTop") && preferences.getBoolean("labelTop", false);
        if (!logged) {
    		// commit writes the flag synchronously, so it is persisted before the event is sent.
    		preferences.edit().putBoolean("labelTop", true).commit();
    		log(context, FIRST_RUN, TOTAL);
		}
	}
	
	/**
	 * Maps the boolean onto one of the two TOS methods below, so true gives TOS / Accepted.
	 */
	public static void logTermsOfService(Context context, boolean accepted) {
		if (accepted) {
			logTermsOfServiceAccepted(context);
		}
		else {
			logTermsOfServiceDeclined(context);
		}
	}
	
	public static final void logTermsOfServiceAccepted(Context context) {
		log(context, TOS, TOS_ACCEPTED);
	}
	
	public static final void logTermsOfServiceDeclined(Context context) {
		log(context, TOS, TOS_DECLINED);
	}
	
	/**
	 * The caller's raw string becomes the action as is, so a null here is passed on unchanged.
	 * FactoryCallerId.log, by contrast, replaces a null label with an empty one.
	 */
	public static void logPhoneCallIncoming(Context context, String from) {
		log(context, "Phone Call Incoming", from);
	}
	
	public static void logPhoneCallOutgoing(Context context, String to) {
		log(context, "Phone Call Outgoing", to);
	}

}
