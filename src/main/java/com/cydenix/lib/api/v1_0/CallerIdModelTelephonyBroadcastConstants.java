/*
 * Holds the shared pieces of the call-event pipeline: the intent extra keys, the event codes, the
 * error messages, and two collections of package-name strings built once in the static
 * initializer. onStartCommand turns an intent built by the service's notify helpers back into one
 * of four PhoneStateListenerRepeater callbacks, then empties the extras. publishPhoneCall
 * validates a number, loads the caller, settings and user-profile models, builds a conversation
 * post from them and hands it to WebPostModelHttpService. startActivityFromService adds task flags
 * to an intent and starts it as an activity.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.content.Intent;
import android.logging.Factory;
import android.os.Bundle;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.telephony.PhoneStateListenerRepeater;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelHttpService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.lang.NullArgumentException;

public final class CallerIdModelTelephonyBroadcastConstants
{

    /**
     * Set of every string added in the static block, from both groups. "com.koala_free" is added
     * twice to the list but is kept once here, so the set has one entry fewer than the list.
     */
    static final HashSet<String> APPS_BLACK_LISTED ;
    /**
     * Array copy of only the first group of strings, because it is taken before the second group
     * is appended.
     */
    final static String[] APPS_ALWAYS_KILL ;

    static final String ERROR_NULL_ACTION = "Null Action";
    static final String ERROR_NULL_INTENT = "Null Intent";
    static final String ERROR_NULL_STATE = "Null Telephony State";
    static final String ERROR_NULL_TARGET_CLASS = "Null Target Class for Service" ;

    /**
     * Extra keys shared by both ends: the service's notify helpers write them and onStartCommand
     * reads them back.
     */
    static final String INTENT_KEY_VALUE = "k";
    static final String INTENT_KEY_PHONE_NUMBER = "p";

    /**
     * Event codes stored under INTENT_KEY_VALUE. onStartCommand maps each code to exactly one
     * repeater callback.
     */
    static final int INTENT_VALUE_OUTGOING           = 1;
    static final int INTENT_VALUE_INCOMING_RINGING   = 2;
    static final int INTENT_VALUE_INCOMING_ACCEPTED  = 3;
    static final int INTENT_VALUE_INCOMING_ENDED     = 4;

    static final String LOG_PHONE_NUMBER = "PhoneNumber";

    /**
     * Every step runs inside a catch-all, so any exception, including one thrown by a repeater
     * callback, is logged through Factory with app and is not rethrown to the caller.
     */
    static void onStartCommand(
            final Context                                           app,
            final PhoneStateListenerRepeater                        repeater,
            final Intent                                            intent)
    {
        try
        {
            // With no intent or no extras there is nothing to dispatch, so the method returns
            // without logging anything.
            if  (null==intent)
            {
                return;
            }

            final Bundle bundle = intent.getExtras() ;

            if  (null==bundle)
            {
                return ;
            }

            //
            // Read Extras
            //
            final String    phone_number    = bundle.getString(CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER) ;
            // Integer.MIN_VALUE is the default when the code key is missing; it matches no case,
            // so no callback runs but the extras are still cleared. The phone number is passed on
            // as read, even when it is null.
            final int       event_value     = bundle.getInt(CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE, Integer.MIN_VALUE) ;

            //
            // Execute
            //
            switch  (event_value)
            {
                case    CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_OUTGOING:
                    repeater.onCallOutgoing(phone_number);
                    break ;

                case    CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_RINGING:
                    repeater.onCallIncomingRinging(phone_number);
                    break ;

                case    CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_ACCEPTED:
                    repeater.onCallIncomingAccepted(phone_number);
                    break ;

                case    CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_ENDED:
                    repeater.onCallEnded(phone_number);
                    break ;
            }

            //
            // Clear the extras from the intent
            //
            bundle.clear();
            // The code and the number are removed from the intent itself as well as from the
            // bundle read above, so neither extra stays on the intent after dispatch.
            intent.removeExtra(CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE);
            intent.removeExtra(CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER);
        }
        catch(Exception err)
        {
            // Failures are logged with the app context given by the caller; the service passes
            // itself here.
            Factory.iLogExceptionsSynchronously(app).iLogException(err);
        }
    }


    /**
     * Runs even when the number does not validate: in that case both the caller model and the
     * E.164 string are null and are still passed into the post. For example, if
     * validate_phone_number returns null, number and phone_number_e164 are both null, yet the
     * settings and profile are loaded and the post is still sent. call_started is a millisecond
     * timestamp turned into a Date, and call_duration and call_type are passed through unchanged.
     */
    static public void publishPhoneCall(
            final Context                               context,
            final String                                phone_number,
            final int                                   call_type,
            final long                                  call_started,
            final long                                  call_duration)
        throws         NullArgumentException
    {
        //
        // Validate the phone number
        //
        final String phone_number_e164 = PhoneNumberUtilsExt.validate_phone_number(phone_number) ;

        //
        // Get Caller Id Model or null
        //
        final CallerIdModelV10      number = (phone_number_e164==null) ? null : CallerIdModelV10.findOrCreate(context, new PhoneNumber(phone_number_e164)) ;
        // Settings are loaded whether or not the number validated; they supply the user id used to
        // find the poster's profile.
        final AppSettingsModelV10   app_settings = AppSettingsModelV10.findOrCreate(context) ;

        //
        // Create Value
        //
        final UserProfileModelV10.NumberGuruUserId  user_ng_id = app_settings.getNumberGuruUserId() ;
        final UserProfileModelV10                   user_me = UserProfileModelV10.findOrCreate(context, user_ng_id) ;
        // The trailing null, false and false arguments are passed as they stand to the post
        // factory.
        final WebPostModel                          post      =  AbstractRequestPathsV10.POST_CONVERSATION(
                context,
                ApiRequestNgPaths.REFERER.ng_caller_id,
                user_me,
                number,
                phone_number_e164,
                new Date(call_started),
                call_duration,
                call_type,
                null,
                false,
                false
        ) ;

        //
        // Execute
        //
        WebPostModelHttpService.startService(context, post);
    }

    /**
     * The flags are added to the caller's own intent, so it is changed in place. On Android,
     * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is not an
     * Activity, such as a service.
     */
    static void startActivityFromService(
            final Context       context,
            final Intent        intent)
    {
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        ) ;

        context.startActivity(intent);
    }

    static {

        //
        // Black List Sets
        //
        final ArrayList<String> black_listed = new ArrayList<>() ;

        // The first group of strings; only the entries added up to the array copy below end up in
        // APPS_ALWAYS_KILL.
        black_listed.add("com.truecaller.trial");
        black_listed.add("com.truecaller.trial.other");
        black_listed.add("com.truecaller.trial.us");
        black_listed.add("com.whitepages.callerid9b");
        black_listed.add("com.webascender.callerid");
        black_listed.add("com.whitepages.callidrenew03");
        black_listed.add("com.mrnumber.blocker");
        black_listed.add("com.realcallerid.callerid");
        black_listed.add("com.realcallerid.calleridfree");
        black_listed.add("com.realcallerid.callerid1000");
        black_listed.add("com.adaffix.cia.glb.android");
        black_listed.add("com.adaffix.call.butler.glb.android");
        black_listed.add("com.adaffix.snif.flag.ca.android");
        black_listed.add("com.adaffix.wdog3.flag.us.android");
        black_listed.add("com.adaffix.cia2.us.android");
        black_listed.add("com.adaffix.android");
        black_listed.add("com.adaffix.admob5.se.android");
        black_listed.add("se.devone.whoiscalling");
        black_listed.add("com.adaffix.detective.glb.android");

        // A copy taken at this point, so the add calls that follow do not change the array.
        APPS_ALWAYS_KILL = black_listed.toArray(new String[black_listed.size()]) ;

        // The second group of strings; these reach only APPS_BLACK_LISTED.
        black_listed.add("devtwo.example");
        black_listed.add("com.starksoft.callerid");
        black_listed.add("com.androminigsm.fscifree");
        black_listed.add("com.androminigsm.fsci");
        black_listed.add("tw.devthree.FullScreenCallerPro");
        black_listed.add("tw.devthree.FullScreenCallerProTrial");
        black_listed.add("com.walex.photocallerlite");
        black_listed.add("com.walex.photocaller");
        black_listed.add("net.kgmoney.TalkingCallerIDFree");
        black_listed.add("net.kgmoney.TalkingCallerID");
        black_listed.add("com.antarix.facebook");
        black_listed.add("com.koala_free");
        // The same string again; the list keeps both copies, but the HashSet below keeps one.
        black_listed.add("com.koala_free");
        black_listed.add("com.xlvlabs.ecallerid");
        black_listed.add("com.devfour.android.NetCallerID");
        black_listed.add("com.jestasfunhouse.callinformer");
        black_listed.add("com.newontology.incomingnumberinfo");
        black_listed.add("com.location.pack");
        black_listed.add("com.devfive.areacode");
        black_listed.add("com.devfive.callerlocationNew");
        black_listed.add("com.devfive.callerlocationNew3");
        black_listed.add("com.Sandbox");
        black_listed.add("com.AustinAndroid.InstantAreaCode");
        black_listed.add("com.gruita.android.areacodetracker");
        black_listed.add("com.applab.phonetrace") ;
        black_listed.add("gogolook.callgogolook2");
        black_listed.add("gr.callerid");
        black_listed.add("com.opencallerid");


        // Built from the full list, both groups, after all add calls.
        APPS_BLACK_LISTED =     new HashSet<>(black_listed) ;
    }
};
