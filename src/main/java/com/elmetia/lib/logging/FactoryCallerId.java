/*
 * Turns caller-ID events into analytics calls. Every public method builds a label and calls log,
 * which sends the fixed "Caller ID" group, an action and that label to the analytics object
 * Factory returns for the context. Labels are assembled from the constant fragments below, often
 * as a visibility phrase picked with BooleanUtils, followed by ", " and a phone number. Where a
 * caller can be classified several ways, the methods test user, then contact, then the name, and
 * fall back to Unavailable, so the first non-null source decides the label. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.elmetia.lib.logging;

import android.content.Context;
import android.logging.Factory;
import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;

public final class FactoryCallerId {
	
	private static final String NOT_A_USER = "Not a User";
	private static final String IS_A_USER = "Is A User";
	private static final String IS_A_CONTACT = "Is A Contact";
	private static final String LOADING = "Loading";
	private static final String WILL_LOAD_AFTER_CALL = "Will Load After Call";
	private static final String CALLER_ID = "Caller ID";
	private static final String CALLER_ID_SERVICE = "Caller ID Service";
	private static final String LOADED_FROM_WEB = "Loaded from Web";
	private static final String LOADED_FROM_CACHE = "Loaded from Cache";
	private static final String WEB_CONNECTION_ONLINE = "Web Connection is Online";
	private static final String WEB_CONNECTION_OFFLINE = "Web Connection is Offline";
	private static final String TYPE_IS_C_NAME = "Type is CName";
	private static final String TYPE_IS_CONTACT = "Type is Contact";
	private static final String TYPE_IS_USER = "Type is User";
	private static final String TYPE_IS_UNAVAILABLE = "Type is Unavailable";
	
	/**
	 * Action shared by all after-call alert events. The specific outcome always goes in the label.
	 */
	private static final String AFTER_CALL_ALERT_IMPRESSIONS = "After-Call Alert Impressions";
	
	/**
	 * Each pair below holds the visible and not-visible wording for one call kind and caller type.
	 * BooleanUtils.toString(visible, first, second) picks the first string when visible is true.
	 */
	private static final String INCOMING_CALL_UNAVAILABLE_IS_VISIBLE = "Incoming-Call Unavailable - Is Visible";
	private static final String INCOMING_CALL_UNAVAILABLE_NOT_VISIBLE = "Incoming-Call Unavailable - Not Visible";
	
	private static final String INCOMING_CALL_C_NAME_IS_VISIBLE = "Incoming-Call CName - Is Visible";
	private static final String INCOMING_CALL_C_NAME_NOT_VISIBLE = "Incoming-Call CName - Not Visible";
	
	private static final String INCOMING_CALL_IS_CONTACT_IS_VISIBLE = "Incoming-Call Is-Contact - Is Visible";
	private static final String INCOMING_CALL_IS_CONTACT_NOT_VISIBLE = "Incoming-Call Is-Contact - Not Visible";
	
	private static final String INCOMING_CALL_IS_USER_IS_VISIBLE = "Incoming-Call Is-User - Is Visible";
	private static final String INCOMING_CALL_IS_USER_NOT_VISIBLE = "Incoming-Call Is-User - Not Visible";
	
	private static final String INCOMING_CALL_NO_PHONE_NUMBER_IS_VISIBLE = "Incoming-Call No Phone Number - Is Visible";
	private static final String INCOMING_CALL_NO_PHONE_NUMBER_NOT_VISIBLE = "Incoming-Call No Phone Number - Not Visible";
	
	private static final String MISSED_CALL_UNAVAILABLE_IS_VISIBLE = "Missed-Call Unavailable - Is Visible";
	private static final String MISSED_CALL_UNAVAILABLE_NOT_VISIBLE = "Missed-Call Unavailable - Not Visible";
	
	private static final String MISSED_CALL_C_NAME_IS_VISIBLE = "Missed-Call CName - Is Visible";
	private static final String MISSED_CALL_C_NAME_NOT_VISIBLE = "Missed-Call CName - Not Visible";
	
	private static final String MISSED_CALL_IS_CONTACT_IS_VISIBLE = "Missed-Call Is-Contact - Is Visible";
	private static final String MISSED_CALL_IS_CONTACT_NOT_VISIBLE = "Missed-Call Is-Contact - Not Visible";
	
	private static final String MISSED_CALL_IS_USER_IS_VISIBLE = "Missed-Call Is-User - Is Visible";
	private static final String MISSED_CALL_IS_USER_NOT_VISIBLE = "Missed-Call Is-User - Not Visible";
	
	private static final String OUTGOING_CALL_IS_USER_IS_VISIBLE = "Outgoing-Call Is-User - Is Visible";
	private static final String OUTGOING_CALL_IS_USER_NOT_VISIBLE = "Outgoing-Call Is-User - Not Visible";
	
	
	/**
	 * Outcome suffixes for the ClosedWith methods. Each is appended to a call-kind prefix, giving
	 * a label such as "Missed-Call - Timer expired".
	 */
	private static final String TIMER_EXPIRED = "Timer expired";
	
	
	private static final String CLOSED_WITH_X_BUTTON = "Closed with X button";
	private static final String CLOSED_WITH_BACK_BUTTON = "Closed with Back Button";
	private static final String CLOSED_WITH_HOME_BUTTON = "Closed with Home Button";
	
	/**
	 * Action for impressions shown during a call, as opposed to the after-call alert.
	 */
	private static final String IN_CALL_UI_IMPRESSIONS = "In-Call Ui Impressions";
	/**
	 * The same text as FactoryAppUsage's phone-call event names, but here it is used as the action
	 * under the Caller ID group.
	 */
	private final static String PHONE_CALL_INCOMING = "Phone Call Incoming";
	private final static String PHONE_CALL_OUTGOING = "Phone Call Outgoing";
	
	
	
	
	/**
	 * Public no-argument constructor. Every other member is static, so an instance carries
	 * nothing.
	 */
	public FactoryCallerId() {
		
	}
	
	/**
	 * Single sink for this class. It normalises the label and always uses the Caller ID group, so
	 * changing the group here changes every event the class sends.
	 */
	public static void log(final Context context, final String action, final String label) {
		// A null label becomes the empty string, so the analytics object never receives a null
		// label from this class.
		final String l = label == null ? "" : label;
		Factory.iLogAnalytics(context).iLogAnalytics(CALLER_ID, action, l);
	}
	
	public static void logPhoneCallIncoming(Context context, String from) {
		AndroidDeviceInfo di = AndroidDeviceInfo.getInstance(context);
		// The label reads "From <caller> to <device number>". ObjectUtils.toString turns a missing
		// side into the text null, so a caller of 555 on a device with no known number gives "From
		// 555 to null". The device number comes from AndroidDeviceInfo for this context.
		log(context, PHONE_CALL_INCOMING, "From " + ObjectUtils.toString(from, "null") + " to " + ObjectUtils.toString(di.getDevicePhoneNumber(), "null"));
	}
	
	
	
	public static void logPhoneCallOutgoing(Context context, String to) {
		AndroidDeviceInfo di = AndroidDeviceInfo.getInstance(context);
		// Mirror of the incoming label with the device number first, so the order is always from
		// then to.
		log(context, PHONE_CALL_OUTGOING, "From " + ObjectUtils.toString(di.getDevicePhoneNumber(), "null") + " to " + ObjectUtils.toString(to, "null"));
	}
	
	

	public static void logDeleteFromCallLog(Context context, String phoneNumber) {
		// The number is passed directly, so a null becomes an empty label through log, not the
		// text null that the Search From methods produce.
		log(context, "Delete From CallLog", phoneNumber);
	}
	
	public static void logSearchFromCallLog(Context context, String phoneNumber) {
		// ObjectUtils.toString yields the text null for a null number, so the label is never empty
		// for a missing number. The other Search From methods do the same and differ only in the
		// action text.
		String label = ObjectUtils.toString(phoneNumber, "null");
		log(context, "Search From: Call Log", label);
	}
	
	public static void logSearchFromSearchForm(Context context, String phoneNumber) {
		String label = ObjectUtils.toString(phoneNumber, "null");
		log(context, "Search From: Search Form", label);
	}
	
	public static void logSearchFromSearchHistory(Context context, String phoneNumber) {
		String label = ObjectUtils.toString(phoneNumber, "null");
		log(context, "Search From: Search History", label);
	}
	

	public static void logDeleteFromSearchLog(Context context, String phoneNumber) {
		log(context, "Delete From SearchLog", phoneNumber);
	}
	
	public static void logSearchFromService(Context context, String phoneNumber) {
		String label = ObjectUtils.toString(phoneNumber, "null");
		log(context, "Search From: Caller ID Service", label);
	}

	
	/**
	 * The In-Call UI impression methods all share one action and differ only in the label fragment
	 * they append.
	 */
	public static void logUiShowWillLoadAfterCall(final Context context) {
		log(context, IN_CALL_UI_IMPRESSIONS, WILL_LOAD_AFTER_CALL);
	}
	
	public static void logCallerIdWebConnectionOffline(final Context context) {
		log(context, CALLER_ID_SERVICE, WEB_CONNECTION_OFFLINE);
	}
	
	public static void logUiShowNonUser(final Context applicationContext) {
		log(applicationContext, IN_CALL_UI_IMPRESSIONS, NOT_A_USER);
	}
	
	public static void logUiShowIsUser(final Context applicationContext) {
		log(applicationContext, IN_CALL_UI_IMPRESSIONS, IS_A_USER);		
	}
	
	
	public static void logUiShowLoading(final Context applicationContext) {
		log(applicationContext, IN_CALL_UI_IMPRESSIONS, LOADING);
	}
	
	public static void logUiShowIsContact(final Context applicationContext) {
		log(applicationContext, IN_CALL_UI_IMPRESSIONS, IS_A_CONTACT);
	}
	
	public static void logCallerIdWebConnectionOnline(final Context context) {
		log(context, CALLER_ID_SERVICE, WEB_CONNECTION_ONLINE);
	}
	
	
	/**
	 * Classifies a web result by precedence: user, then contact, then name, otherwise Unavailable.
	 * For example, user null and contact non-null gives "Loaded from Web, Type is Contact" even if
	 * a name is also present. Only null-ness is tested, so an empty string still counts as
	 * present.
	 */
	public static void logCallerIdFromWeb(final Context context, final String user, final String contact, final String cNameFiltered) {
		if (user != null) {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_WEB + ", " + TYPE_IS_USER);
		}
		else if (contact != null) {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_WEB + ", " + TYPE_IS_CONTACT);
		}
		else if (cNameFiltered != null){
			log(context, CALLER_ID_SERVICE, LOADED_FROM_WEB + ", " + TYPE_IS_C_NAME);
		}
		else {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_WEB + ", " + TYPE_IS_UNAVAILABLE);
		}
	}
	
	
	/**
	 * Same precedence and label shape as logCallerIdFromWeb, with the "Loaded from Cache" prefix
	 * instead.
	 */
	public static void logCallerIdFromCache(final Context context, final String user, final String contact, final String cNameFiltered) {
		if (user != null) {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_CACHE + ", " + TYPE_IS_USER);
		}
		else if (contact != null) {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_CACHE + ", " + TYPE_IS_CONTACT);
		}
		else if (cNameFiltered != null){
			log(context, CALLER_ID_SERVICE, LOADED_FROM_CACHE + ", " + TYPE_IS_C_NAME);
		}
		else {
			log(context, CALLER_ID_SERVICE, LOADED_FROM_CACHE + ", " + TYPE_IS_UNAVAILABLE);
		}
	}
	
	
	/**
	 * The Incoming-Call CName prefix here is a literal and is not derived from the
	 * INCOMING_CALL_C_NAME constants, so both must be edited together to keep labels consistent.
	 */
	public static void logUiAlertShowIncomingIsCNameClosedWithXButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call CName - " + CLOSED_WITH_X_BUTTON);
	}
	
	public static void logUiAlertShowIncomingIsCNameClosedWithExpiredTimeout(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call CName - " + TIMER_EXPIRED);
	}
	
	public static void logUiAlertShowIncomingIsCNameClosedWithHomeButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call CName - " + CLOSED_WITH_HOME_BUTTON);
	}
	
	public static void logUiAlertShowIncomingIsCNameClosedWithBackButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call CName - " + CLOSED_WITH_BACK_BUTTON);
	}
	
	
	/**
	 * Same four close reasons as the CName group, under the literal prefix "Incoming-Call
	 * Unavailable - ".
	 */
	public static void logUiAlertShowIncomingIsUnavailableClosedWithXButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call Unavailable - " + CLOSED_WITH_X_BUTTON);
	}
	
	public static void logUiAlertShowIncomingIsUnavailableClosedWithExpiredTimeout(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call Unavailable - " + TIMER_EXPIRED);
	}
	
	public static void logUiAlertShowIncomingIsUnavailableClosedWithHomeButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call Unavailable - " + CLOSED_WITH_HOME_BUTTON);
	}
	
	public static void logUiAlertShowIncomingIsUnavailableClosedWithBackButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Incoming-Call Unavailable - " + CLOSED_WITH_BACK_BUTTON);
	}
	
	
	/**
	 * Missed-call close events carry no caller type, only "Missed-Call - " plus the reason.
	 */
	public static void logUiAlertShowMissedClosedWithXButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Missed-Call - " + CLOSED_WITH_X_BUTTON);
	}
	
	public static void logUiAlertShowMissedClosedWithExpiredTimeout(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Missed-Call - " + TIMER_EXPIRED);
	}
	
	public static void logUiAlertShowMissedClosedWithHomeButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Missed-Call - " + CLOSED_WITH_HOME_BUTTON);
	}
	
	public static void logUiAlertShowMissedClosedWithBackButton(final Context applicationContext) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, "Missed-Call - " + CLOSED_WITH_BACK_BUTTON);
	}
	
	
	/**
	 * Chooses the caller type with the user, contact, name precedence, then the visible or
	 * not-visible wording, then appends the number. For example, user null, contact non-null and
	 * visible false gives "Missed-Call Is-Contact - Not Visible, " followed by the number.
	 * phoneNumber must be non-null, since toString is called on it in every branch.
	 */
	public static void logUiAlertShowMissed(final Context applicationContext, PhoneNumber phoneNumber, String user, String contact, String cname, boolean visible) {
		if (user != null) {
			log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, MISSED_CALL_IS_USER_IS_VISIBLE, MISSED_CALL_IS_USER_NOT_VISIBLE) + ", " + phoneNumber.toString());
			
		}
		else if (contact != null) {
			log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, MISSED_CALL_IS_CONTACT_IS_VISIBLE, MISSED_CALL_IS_CONTACT_NOT_VISIBLE) + ", " + phoneNumber.toString());		}
		else if (cname != null) {
			log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, MISSED_CALL_C_NAME_IS_VISIBLE, MISSED_CALL_C_NAME_NOT_VISIBLE) + ", " + phoneNumber.toString());
		}
		else {
			log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, MISSED_CALL_UNAVAILABLE_IS_VISIBLE, MISSED_CALL_UNAVAILABLE_NOT_VISIBLE) + ", " + phoneNumber.toString());
		}
	}
	
	/**
	 * phoneNumber must be non-null. Its toString output is appended after ", ".
	 */
	public static void logUiAlertShowIncomingIsContact(final Context applicationContext, PhoneNumber phoneNumber, boolean visible) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, INCOMING_CALL_IS_CONTACT_IS_VISIBLE, INCOMING_CALL_IS_CONTACT_NOT_VISIBLE) + ", " + phoneNumber.toString());
	}
	
	/**
	 * Sends two events, not one. The first is "Type is CName, <number>". The second carries only
	 * the visibility wording, with no number. phoneNumber must be non-null.
	 */
	public static void logUiAlertShowIncomingIsCName(final Context context, PhoneNumber phoneNumber, boolean visible) {
		log(context, AFTER_CALL_ALERT_IMPRESSIONS, TYPE_IS_C_NAME + ", " + phoneNumber.toString());
		log(context, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, INCOMING_CALL_C_NAME_IS_VISIBLE, INCOMING_CALL_C_NAME_NOT_VISIBLE));
	}
	
	public static void logUiAlertShowIncomingIsUnavailable(final Context applicationContext, PhoneNumber phoneNumber, boolean visible) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, INCOMING_CALL_UNAVAILABLE_IS_VISIBLE, INCOMING_CALL_UNAVAILABLE_NOT_VISIBLE) + ", " + phoneNumber.toString());		
	}
	
	/**
	 * Unlike the PhoneNumber variants, this takes a plain string and renders a null as the text
	 * null, so a missing number does not throw.
	 */
	public static void logUiAlertShowOutgoing(final Context applicationContext, String string, boolean visible) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, OUTGOING_CALL_IS_USER_IS_VISIBLE, OUTGOING_CALL_IS_USER_NOT_VISIBLE) + ", " + ObjectUtils.toString(string, "null"));		
	}
	
	/**
	 * The label is only the visibility wording, since there is no number to append.
	 */
	public static void logUiAlertShowIncomingNoPhoneNumber(final Context applicationContext, boolean visible) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, INCOMING_CALL_NO_PHONE_NUMBER_IS_VISIBLE, INCOMING_CALL_NO_PHONE_NUMBER_NOT_VISIBLE));		
	}
	
	/**
	 * phoneNumber must be non-null. The label is the Is-User visibility wording, then ", " and the
	 * number.
	 */
	public static void logUiAlertShowIncomingIsUser(final Context applicationContext, PhoneNumber phoneNumber, boolean visible) {
		log(applicationContext, AFTER_CALL_ALERT_IMPRESSIONS, BooleanUtils.toString(visible, INCOMING_CALL_IS_USER_IS_VISIBLE, INCOMING_CALL_IS_USER_NOT_VISIBLE) + ", " + phoneNumber.toString());		
	}
	
	
	
}
