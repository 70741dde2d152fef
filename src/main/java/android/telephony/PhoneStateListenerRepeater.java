/*
 * Contract for the call-event callbacks, together with the action, extra and state keys that map
 * them onto the platform's outgoing-call and phone-state broadcasts. An outgoing call reports the
 * dialled number; ringing, off-hook and idle map to the incoming-ringing, accepted and ended
 * callbacks.
 */
package android.telephony;

import android.content.Intent;

public interface PhoneStateListenerRepeater
{
	final static String BROADCAST_ACTION_OUTGOING = "android.intent.action.NEW_OUTGOING_CALL";
	final static String BROADCAST_ACTION_INCOMING = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
	final static String BROADCAST_OUTGOING_PHONE_NUMBER = Intent.EXTRA_PHONE_NUMBER;
	final static String BROADCAST_STATE_INCOMING = TelephonyManager.EXTRA_STATE;
	final static String BROADCAST_INCOMING_PHONE_NUMBER = TelephonyManager.EXTRA_INCOMING_NUMBER;
	/**
	 * The off-hook state is reported as an accepted incoming call, and the idle state as a call
	 * that ended.
	 */
	final static String BROADCAST_INCOMING_ACCEPTED = TelephonyManager.EXTRA_STATE_OFFHOOK;
	final static String BROADCAST_INCOMING_ENDED = TelephonyManager.EXTRA_STATE_IDLE;
	final static String BROADCAST_INCOMING_RINGING = TelephonyManager.EXTRA_STATE_RINGING;
	
	void onCallOutgoing(final String phoneNumber);
	void onCallIncomingRinging(final String phoneNumber);
	void onCallIncomingAccepted(final String phoneNumber);
	void onCallEnded(final String phoneNumber);
}
