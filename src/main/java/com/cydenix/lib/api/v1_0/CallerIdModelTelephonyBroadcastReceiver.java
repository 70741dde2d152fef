/*
 * Abstract receiver that turns each of four phone-state callbacks from PhoneStateBroadcastReceiver
 * into a service start. A subclass picks the target service class through getClassService. Each
 * callback checks that class with throwIfNull, then calls the matching static notify helper on
 * CallerIdModelTelephonyBroadcastService, which puts an event code and the number into an explicit
 * intent.
 */
package com.cydenix.lib.api.v1_0;

import android.telephony.PhoneStateBroadcastReceiver;

import org.apache.commons.lang.ExceptionExtUtils;

/**
 *
 * Receive Phone State Changes from Intents and pass off to a Service
 *
 */
public abstract class                   CallerIdModelTelephonyBroadcastReceiver
        extends                         PhoneStateBroadcastReceiver
{


    /**
     * Looked up again on every callback. A null result is passed to throwIfNull with
     * ERROR_NULL_TARGET_CLASS before any intent is built.
     */
    public abstract             Class<? extends CallerIdModelTelephonyBroadcastService>
                                getClassService() ;

    /**
     * A call end is sent through notifyServiceIdle, which carries INTENT_VALUE_INCOMING_ENDED; on
     * the service side that code reaches onCallEnded, which is where the call record is finished.
     */
    @Override
    public void                 onCallEnded(
            final               String      phone_number)
    {
        //
        // Get the target Service class
        //
        final Class<? extends CallerIdModelTelephonyBroadcastService> class_service = getClassService() ;

        ExceptionExtUtils.throwIfNull(
                class_service,
                CallerIdModelTelephonyBroadcastConstants.ERROR_NULL_TARGET_CLASS);

        CallerIdModelTelephonyBroadcastService.notifyServiceIdle(class_service, getContext(), phone_number) ;

    }

    /**
     * An answered incoming call is sent through the off-hook helper as
     * INTENT_VALUE_INCOMING_ACCEPTED.
     */
    @Override
    public void                 onCallIncomingAccepted(final String phone_number)
    {
        final Class<? extends CallerIdModelTelephonyBroadcastService> class_service = getClassService() ;

        ExceptionExtUtils.throwIfNull(
                class_service,
                CallerIdModelTelephonyBroadcastConstants.ERROR_NULL_TARGET_CLASS);

        CallerIdModelTelephonyBroadcastService.notifyServiceIncomingCallOffhook(class_service, getContext(), phone_number) ;

    }

    /**
     * A ringing call is sent as INTENT_VALUE_INCOMING_RINGING; on the service side this starts the
     * caller-id lookup.
     */
    @Override
    public void                 onCallIncomingRinging(final String      phone_number)
    {
        final Class<? extends CallerIdModelTelephonyBroadcastService> class_service = getClassService() ;

        ExceptionExtUtils.throwIfNull(
                class_service,
                CallerIdModelTelephonyBroadcastConstants.ERROR_NULL_TARGET_CLASS);

        CallerIdModelTelephonyBroadcastService.notifyServiceIncomingCallRinging(class_service, getContext(), phone_number) ;
    }

    /**
     * A new outgoing call is sent as INTENT_VALUE_OUTGOING; on the service side it only starts a
     * call record, with no lookup.
     */
    @Override
    public void                 onCallOutgoing(final String             phone_number)
    {
        final Class<? extends CallerIdModelTelephonyBroadcastService> class_service = getClassService() ;

        ExceptionExtUtils.throwIfNull(
                class_service,
                CallerIdModelTelephonyBroadcastConstants.ERROR_NULL_TARGET_CLASS);

        CallerIdModelTelephonyBroadcastService.notifyServiceOutgoingNew(class_service, getContext(), phone_number) ;
    }


}
