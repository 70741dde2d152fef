/*
 * Abstract started service that receives the intents built by its own static notify helpers,
 * decodes them through CallerIdModelTelephonyBroadcastConstants.onStartCommand into its own
 * PhoneStateListenerRepeater methods, and tracks the current call in a LastPhoneCall.Builder. On
 * ringing, the number goes to an "INCOMING" threaded message whose handler callback is this
 * service. There it is checked and looked up or fetched, and the outcome is posted as RunnableShow
 * codes to a main-thread Handler. That handler ends in the abstract onShow hooks that subclasses
 * implement. The MutableObjectGeneric fields are filled in onCreate and cleared in onDestroy, so
 * they hold values only between those two calls.
 */
package com.cydenix.lib.api.v1_0;

import android.app.ApplicationExt;
import android.app.ICreateDestroy;
import android.app.ServiceExt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.logging.ILogLocal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.LastPhoneCall;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.telephony.PhoneStateListenerRepeater;
import android.telephony.PhoneStateListenerStub;
import android.telephony.TelephonyManager;
import android.threading.IThreadedMessage;

import com.android.internal.telephony.PhoneExt;
import com.elmetia.lib.ApiRequestNgPaths;

import java.util.Date;

import org.apache.commons.lang.mutable.IMutableObjectCreator;
import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;

/**
 *
 * Receives a start Service Command from Intent and shows the results
 *
 */
public abstract class                   CallerIdModelTelephonyBroadcastService
        extends                         ServiceExt
        implements                      PhoneStateListenerRepeater,
                                        Handler.Callback
{


    //region -- STATIC INTENT HELPERS
    //region -- STATIC HELPERS TO LAUNCH SERVICE

    private enum            RunnableShow {
        /**
         * The ordinal of each constant is used as Message.what. Sender and receiver both call
         * ordinal() within this class, so reordering the constants keeps them consistent, but it
         * does change the numbers.
         */
        ShowCallerId,
        ShowLoading,
        ShowPhoneNumberIsUnavailble,
        ShowShutdown,
        ShowWillLoadAfterCall,
        StopSelf
    }

    /**
     * Builds an explicit intent for class_service with the ended code and the number. startService
     * delivers it to the service's onStart. The other three helpers differ only in the code they
     * send.
     */
    static void  notifyServiceIdle(
            final Class<? extends CallerIdModelTelephonyBroadcastService>   class_service,
            final Context                                                   context,
            final String                                                    phone_number)
    {
        final Intent intent = new  Intent(context, class_service) ;

        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE,
                CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_ENDED);
        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER,
                phone_number);

        context.startService(intent) ;

    }

    /**
     * The same as notifyServiceIdle, but with INTENT_VALUE_INCOMING_ACCEPTED.
     */
    static void notifyServiceIncomingCallOffhook
            (
                    final Class<? extends CallerIdModelTelephonyBroadcastService>   class_service,
                    final Context                                                   context,
                    final String                                                    phone_number)
    {
        final Intent intent = new  Intent(context, class_service) ;

        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE,
                CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_ACCEPTED);
        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER, phone_number);

        context.startService(intent) ;
    }

    /**
     * The same pattern with INTENT_VALUE_INCOMING_RINGING; this is the code that starts a lookup.
     */
    static void  notifyServiceIncomingCallRinging(
            final Class<? extends CallerIdModelTelephonyBroadcastService>   class_service,
            final Context                                                   context,
            final String                                                    phone_number)
    {
        final Intent intent = new  Intent(context, class_service) ;

        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE,
                CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_INCOMING_RINGING) ;

        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER,phone_number) ;

        context.startService(intent) ;

    }

    /**
     * The same pattern with INTENT_VALUE_OUTGOING.
     */
    static void notifyServiceOutgoingNew(
            final Class<? extends CallerIdModelTelephonyBroadcastService>   class_service,
            final Context                                                   context,
            final String                                                    phone_number)
    {
        final Intent intent = new  Intent(context, class_service) ;

        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_VALUE,
                CallerIdModelTelephonyBroadcastConstants.INTENT_VALUE_OUTGOING);
        intent.putExtra(
                CallerIdModelTelephonyBroadcastConstants.INTENT_KEY_PHONE_NUMBER,
                phone_number);

        context.startService(intent) ;

    }
    //endregion
    //endregion

    //region -- CONSTANTS

    private static final int THREAD_MAIN                             = 1;
    /**
     * Carried in Message.arg1. The Handler and the incoming threaded message both call back into
     * handleMessage, and this value tells handleMessage which of them sent the message.
     */
    private static final int THREAD_INCOMING                         = 2;
    //endregion

    //region -- FIELDS -- THREADS

    private final MutableObjectGeneric<IThreadedMessage>            incomingCallThread =
            new                                 MutableObjectGeneric<IThreadedMessage>();

    //endregion

    //region -- FIELDS -- COLLECTORS


    private final MutableObjectGeneric<LastPhoneCall.Builder>       builder =
            new                                 MutableObjectGeneric<LastPhoneCall.Builder>();


    /**
     * The source of settings both on the incoming thread and when a call ends; getSettings reads
     * through it.
     */
    private final MutableObjectGeneric<AppSettingsModelContentObserver>
            contentObserverSettings =
            new                                 MutableObjectGeneric<AppSettingsModelContentObserver>();

    //endregion

    //region -- FIELDS -- SYSTEM

    private final MutableObjectGeneric<Handler>
            mainThreadHandler =
            new                                 MutableObjectGeneric<Handler>();


    /**
     * Holds the listener built in onCreate with this service as its repeater.
     */
    private final MutableObjectGeneric<PhoneStateListenerStub>
            phoneStateListener =
            new                                 MutableObjectGeneric<PhoneStateListenerStub>();



    /**
     * Answers isOnline for the lookup decision in handleMessageForIncomingThread.
     */
    private final MutableObjectGeneric<PhoneExt>    phoneExt =
            new                                 MutableObjectGeneric<PhoneExt>() ;

    //endregion

    //region -- CONSTRUCTORS

    public                  CallerIdModelTelephonyBroadcastService() {

        //region -- Set up Creators and Destructors
        //
        // Phone State Listener
        //
        final MutableObjectGenericCreateDestroy<PhoneStateListenerStub> phone_state_listener =
                new MutableObjectGenericCreateDestroy<PhoneStateListenerStub>() ;

        // One object acts as both creator and destructor for the listener.
        phoneStateListener.setCreator(phone_state_listener);
        phoneStateListener.setDestructor(phone_state_listener);

        //
        // App Settings Model
        //
        MutableObjectGenericCreateDestroy<AppSettingsModelContentObserver>
                settings_observer =
                new MutableObjectGenericCreateDestroy<AppSettingsModelContentObserver>() ;

        contentObserverSettings.setCreator(settings_observer);
        contentObserverSettings.setDestructor(settings_observer);


        //
        // Set the Creators for the Incoming Call Process
        //
        incomingCallThread.setCreator(new IMutableObjectCreator<IThreadedMessage>() {
            @Override
            public void onCreate(IThreadedMessage Value) {
                // When a value is created, this service is set as the thread's handler callback.
                Value.setHandlerCallback(
                        CallerIdModelTelephonyBroadcastService.this
                );
            }
        });

        incomingCallThread.setDestructor(new IMutableObjectDestructor<IThreadedMessage>() {
            @Override
            public void onDestroy(IThreadedMessage Value) {
                // When a value is destroyed, the service is detached as the callback.
                Value.setHandlerCallback(null) ;
            }
        });

        //endregion
    }


    //endregion


    //region -- IMPLEMENTATION -- HELPERS
    public abstract void onShowResultsNonUser(final String formatted_number, final String location, final Long spam_score) ;

    public abstract void onShowResultsIsUser(final String formatted_number, final String location, final Bitmap photo) ;

    public abstract void onShowResultsIsContact(final String contact_name, final String location, final Bitmap photo);

    public abstract void  onShowPhoneNumberIsUnavailble() ;

    public abstract void onShowLoading();

    public abstract void onShowWillLoadAfterCall();

    public abstract void onShowShutdown() ;

    protected abstract void onShowAfterCall(
            final String phone_number,
            final Date   call_time,
            final int    call_type,
            final long   duration
    ) ;
    //endregion

    //region -- IMPLEMENTATION -- ANDROID SERVICE

    @Override public final IBinder onBind(final Intent arg0)
    {
        // Binding is not supported; the service is only started through intents.
        return null;
    }

    @Override
    public final void onDestroy()
    {
        // The superclass is torn down first, then every field is cleared, and finally the pool
        // entry is removed. That entry uses the same class and "INCOMING" key that onCreate
        // registered.
        super.onDestroy();

        contentObserverSettings.clearValue();
        phoneStateListener.clearValue();
        mainThreadHandler.clearValue();
        incomingCallThread.clearValue();
        phoneExt.clearValue() ;

        getIThreadedMessagePool().removeIThreadedMessage(getClass(), "INCOMING") ;
    }

    @Override public final int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        // Only delegates to the superclass; the intent is processed in onStart below.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public final void onStart(final Intent _intent, final int start)
    {
        // The service is passed both as the Context used for logging and as the repeater, so each
        // decoded event arrives at this class's onCall methods.
        super.onStart(_intent, start);

        //
        // Process the Intent
        //
        CallerIdModelTelephonyBroadcastConstants.onStartCommand(
                this,
                this,
                _intent) ;
    }


    //endregion

    //region  -- IMPLEMENTATION -- PRIVATE HELPERS

    public final AppSettingsModelV10
    getSettings() {
        // Valid only after onCreate has set the content observer.
        return contentObserverSettings.getValue().getSettings();
    }


    /**
     * Sends the message with what set to -1, arg1 set to THREAD_INCOMING, arg2 set to -1, and the
     * raw number as obj. handleMessage recognises the message only by arg1. The call is timed by a
     * logger timer keyed on the number.
     */
    private void        sendIncomingThreadMessage(final String  phone_number) {
        //
        // Get the Number
        //
        final ILogLocal LOGGER = getApplicationExt().getILogLocal(getClass(), "sendIncomingThreadMessage") ;
        final ICreateDestroy date = LOGGER.iLogLocalTimer(phone_number) ;

        incomingCallThread
                .getValue()
                .sendMessage(-1, THREAD_INCOMING, -1, phone_number);


        date.onDestroy() ;
    }

    private void        sendMainThreadHandler(
            final RunnableShow  Value) {
        // Sends the code with no caller data.
        sendMainThreadHandler(Value, null) ;
    }

    private void        sendMainThreadHandler(
            final RunnableShow  Value,
            final CallerIdModelV10  Data
    ) {

        //
        // Get the Handler
        //
        final Handler   handler = mainThreadHandler.getValue() ;

        // The RunnableShow ordinal goes in what and THREAD_MAIN in arg1, so handleMessage sends it
        // to the main-thread branch. Data may be null.
        final Message message = handler.obtainMessage(
                Value.ordinal(),
                THREAD_MAIN,
                -1,
                Data
        ) ;


        //
        // Call the Handler
        //
        handler.sendMessage(message);


    }

    //endregion

    //region -- IMPLEMENTATION -- Handler Callback
    @Override
    public final    boolean
                    handleMessage(Message msg) {

        // Main-thread messages keep obj only if it is a CallerIdModelV10 and otherwise pass null.
        // Incoming messages cast obj straight to String. Any other arg1 returns false, meaning the
        // message was not handled.
        if  (THREAD_MAIN==msg.arg1) {

            //
            // Cast Object
            //
            final CallerIdModelV10 data =
                    (null!=msg.obj && msg.obj instanceof CallerIdModelV10) ?
                            (CallerIdModelV10) msg.obj
                            :   null ;

            return  handleMessageForMainThread(msg.what, data);
        }
        if  (THREAD_INCOMING==msg.arg1) {

            //
            // Cast Object
            //
            final String       phone_number = (String) msg.obj ;

            return  handleMessageForIncomingThread(msg.what, phone_number) ;
        }
        else {
            return false ;
        }
    }

    /**
     * Runs the lookup for a ringing call. If the person is not a user or the in-call UI is
     * disabled, it sends ShowShutdown. If the number is invalid, it sends
     * ShowPhoneNumberIsUnavailble. Otherwise it sends ShowLoading and then picks the source of the
     * data: stored data when it is not expired, or when it is expired but the phone is offline and
     * a non-user name exists. An expired entry while offline with no name leads to
     * ShowWillLoadAfterCall and a later request. An expired entry while online is fetched now. Any
     * Throwable is logged.
     */
    private final    boolean        handleMessageForIncomingThread(
            final int what,
            final String phone_number
    )
    {
        try {

            //
            // Make sure the phone number is valid
            //
            final boolean is_phone_number_valid =
                    (null !=  PhoneNumberUtilsExt.validate_phone_number(phone_number)) ;

            //
            // Get Settings Off Main Thread
            //
            final AppSettingsModelV10 app_settings = contentObserverSettings.getValue().getSettings() ;


            // A user is someone whose settings hold a non-null user id.
            final boolean is_user = (null !=  app_settings.getNumberGuruUserId()) ;
            final boolean enable_mid_call = app_settings.isEnableInCallUi() ;

            //
            // Fire a request
            //
            if (is_user && enable_mid_call) {
                // Only the invalid-number case returns here; the other branches fall through to
                // the final return true.
                if  (!is_phone_number_valid) {
                    sendMainThreadHandler(RunnableShow.ShowPhoneNumberIsUnavailble);
                    return true ;
                }
                else {
                    //
                    // Fire a Loading
                    //
                    sendMainThreadHandler(RunnableShow.ShowLoading);

                    final PhoneNumber p = new PhoneNumber(phone_number) ;

                    //
                    // Find a Number Model
                    //
                    CallerIdModelV10 number = CallerIdModelV10.findOrCreate(this, p) ;

                    //
                    // Use the stored caller id unless it is expired and worth refreshing
                    //
                    if (!(      number.isCallerIdExpired() &&
                            (
                                    phoneExt.getValue().isOnline() ||
                                            (null==number.getNonUserName())
                            )
                            )) {
                        //
                        // Fire
                        //
                        sendMainThreadHandler(RunnableShow.ShowCallerId, number);

                    }
                    else if  (!phoneExt.getValue().isOnline()) {

                        //
                        // Submit a request for later
                        //
                        sendMainThreadHandler(RunnableShow.ShowWillLoadAfterCall);
                        // Because the phone is offline, the request is queued instead of fetched
                        // now; 15 is passed as given.
                        CallerIdModelHttpService.requestCallerId(
                                this,
                                p,
                                ApiRequestNgPaths.REFERER.ng_caller_id,
                                15
                        ) ;
                    }
                    else {
                        //
                        // Load it Now
                        //
                        number = CallerIdModelHttpService.fetchCallerId(
                                this,
                                p,
                                ApiRequestNgPaths.REFERER.ng_caller_id,
                                15
                        ) ;

                        //
                        // Fire Caller ID
                        //
                        sendMainThreadHandler(RunnableShow.ShowCallerId, number);
                    }
                }
            } else {
                // Shuts down the UI because either the setting or the user check failed.
                sendMainThreadHandler(RunnableShow.ShowShutdown) ;
                return true ;
            }

        } catch (Throwable t) {
            //
            // Notify a problem occured
            //
            iLogException(t) ;

        }

        // Always returns true, even after a caught failure, so the message always counts as
        // handled.
        return  true ;

    }

    /**
     * StopSelf stops the service. Any other code first reads the telephony call state:
     * ShowShutdown, or an idle phone, calls onShowShutdown whatever the code was, so a result that
     * arrives after the call has ended closes the UI instead of showing. For ShowCallerId the
     * order of preference is user name, then contact name, then non-user name, then
     * onShowWillLoadAfterCall; null data shows loading instead. An unknown code returns false.
     */
    private final    boolean handleMessageForMainThread(
            final int               Value,
            final CallerIdModelV10  Data
    ) {
        if  (Value == RunnableShow.StopSelf.ordinal())
        {
            stopSelf();
            return true;
        }
        else
        {
            final TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE) ;

            if  (Value == RunnableShow.ShowShutdown.ordinal() ||
                 TelephonyManager.CALL_STATE_IDLE==telephony.getCallState()
            )
            {
                //
                // Shut down the UI
                //
                onShowShutdown() ;
                return true ;
            }
            else if  (Value == RunnableShow.ShowLoading.ordinal())
            {
                //
                // Fire a Loading
                //
                onShowLoading() ;
                return true ;
            }
            else if  (Value == RunnableShow.ShowWillLoadAfterCall.ordinal())
            {
                //
                // Show that it will load after the call
                //
                onShowWillLoadAfterCall() ;
                return true ;
            }
            else if  (Value == RunnableShow.ShowPhoneNumberIsUnavailble.ordinal())
            {
                //
                // Show that the phone number is unavailable
                //
                onShowPhoneNumberIsUnavailble() ;
                return true ;
            }
            else if  (Value == RunnableShow.ShowCallerId.ordinal())
            {
                //
                // Show the Caller ID
                //
                if  (null==Data) {
                    onShowLoading() ;
                    return true ;
                }
                else if (null!=Data.getUserName())
                {
                    //
                    // Get Preferred Location
                    //
                    final String  location  = Data.getPreferedLocation() ;
                    // The photo is loaded with the application context, not the service context.
                    final Bitmap  photo     = Data.getPreferedPhoto(this.getApplicationContext()) ;

                    onShowResultsIsUser(Data.getUserName(), location, photo);
                    return true;
                }
                else if (null!=Data.getContactName())
                {
                    //
                    // A caller known only as a phone contact
                    //
                    onShowResultsIsContact(Data.getContactName(), Data.getPreferedLocation(), Data.getPreferedPhoto(this.getApplicationContext()));
                    return true;
                }
                else if (null!=Data.getNonUserName())
                {
                    //
                    // Show it
                    //
                    final String  location  = Data.getPreferedLocation() ;
                    // The spam score is a boxed Long and may be null; it is passed on unchanged.
                    final Long    score     = Data.getSpamScore() ;
                    onShowResultsNonUser(Data.getNonUserName(), location, score);
                    return true;
                }
                else {
                    //
                    //
                    // We may not have one right now
                    //
                    onShowWillLoadAfterCall() ;
                    return true ;
                }
            }
            else
                return false;
        }
    }


    //endregion

    //region -- IMPLEMENTATION -- PHONE STATE

    @Override
    public final void onCallEnded(final String phone_number) {

        //
        // Time the call handling
        //
        ILogLocal       logger = getApplicationExt().getILogLocal(getClass(), "onCallEnded");
        // Times the call handling with a logger timer keyed on the number.
        ICreateDestroy date = logger.iLogLocalTimer(phone_number);

        try {
            //
            // Complete the Phone Call
            //
            final LastPhoneCall call_entry = builder.getValue().callEnded(phone_number);
            // The builder is cleared right after the record is taken, so the next call starts
            // fresh.
            builder.getValue().clear();
            final AppSettingsModelV10 app_settings = contentObserverSettings.getValue().getSettings();

            // The after-call UI needs a finished record, an incoming call, a user id and the
            // after-call setting. For example, an outgoing call with both settings on shows
            // nothing.
            final boolean is_user = (null !=  app_settings.getNumberGuruUserId()) ;
            final boolean post_call = app_settings.isEnableAfterCallUi() ;

            //
            // Show the after call UI for incoming calls
            //
            if  (       null!=call_entry &&
                        !call_entry.isOutgoingCall() &&
                        is_user &&
                        post_call
                ) {

                onShowAfterCall(
                        call_entry.getPhoneNumber(),
                        new Date(call_entry.getStartTime()),
                        call_entry.getCallType(),
                        call_entry.getDuration()
                ) ;
            }

        } catch(Throwable t) {
            iLogException(t) ;
        }

        // Placed after the catch, so the timer is closed whether or not the handling failed.
        date.onDestroy();

    }

    /**
     * Marks the call as accepted only when the builder holds a current call that is incoming;
     * during an outgoing call, or with no call, the event is ignored.
     */
    @Override
    public final void onCallIncomingAccepted(final String phone_number) {

        //
        // Mark the incoming call as accepted
        //
        ILogLocal   logger = getApplicationExt().getILogLocal(getClass(), "onCallIncomingAccepted") ;
        ICreateDestroy date = logger.iLogLocalTimer(phone_number) ;

        try {
            //
            // Get the current Phone Call
            //
            final LastPhoneCall call_entry = builder.getValue().call();

            if  (null!=call_entry &&
                    call_entry.isIncomingCall()
                    ) {

                final LastPhoneCall.Builder call_builder = builder.getValue();
                call_builder.callAcceptedIncoming();
            }

        } catch(Throwable t) {
            iLogException(t) ;
        }

        date.onDestroy();
    }

    /**
     * Starts an incoming record in the builder, then hands the lookup to the incoming-call thread
     * through sendIncomingThreadMessage.
     */
    @Override
    public final void onCallIncomingRinging(final String phone_number) {
        //
        // Time the call handling
        //
        ILogLocal       logger = getApplicationExt().getILogLocal(getClass(), "onCallIncomingRinging");
        ICreateDestroy date = logger.iLogLocalTimer(phone_number);

        try {
            //
            // Start the incoming Phone Call
            //
            builder.getValue().callStarting(phone_number, true);

            //
            // Fetch data for the number -- If necessary
            //
            sendIncomingThreadMessage(phone_number);

        } catch(Throwable t) {
            iLogException(t) ;
        }

        date.onDestroy();
    }

    /**
     * Starts an outgoing record only. No lookup is sent, and onCallEnded skips the after-call UI
     * for outgoing calls.
     */
    @Override
    public final void onCallOutgoing(final String phone_number) {

        //
        // Time the call handling
        //
        final ILogLocal       logger = getApplicationExt().getILogLocal(getClass(), "onCallOutgoing");
        final ICreateDestroy date = logger.iLogLocalTimer(phone_number);

        try {
            //
            // Start the outgoing Phone Call
            //
            builder.getValue().callStarting(phone_number, false);

        } catch(Throwable t) {
            iLogException(t) ;
        }

        date.onDestroy();
    }
    //endregion

    //region -- IMPLEMENTATION --

    @Override public final void onCreate()
    {
        // The order of steps matters: the Handler must exist before the content observer, which is
        // given the Handler's value. Handler(this) binds to the looper of the thread that calls
        // onCreate, and that is the thread its messages run on. The "INCOMING" pool entry is
        // registered here and removed in onDestroy.
        super.onCreate();

        //
        // Get the Logger
        //
        final ILogLocal logger = getApplicationExt().getILogLocal(getClass(), "onCreate") ;

        //region -- Create Fields
        final ApplicationExt app = (ApplicationExt) this.getApplication() ;
        //
        // Start a Collector
        //
        builder.setValue(new LastPhoneCall.Builder(app)) ;
        logger.iLogLocal("LastPhoneCall.Builder") ;

        //
        // Set up the Phone Extended
        //
        this.phoneExt.setValue(new PhoneExt(app)) ;
        logger.iLogLocal("PhoneExt") ;


        //
        // Fetch the Main Thread Handler
        //
        mainThreadHandler.setValue(new Handler(this)) ;
        logger.iLogLocal("MainThreadHandler") ;

        //
        // Create the thread for Incoming Calls
        //
        incomingCallThread
                .setValue(
                        getIThreadedMessagePool()
                                .addIThreadedMessage(this.getClass(), "INCOMING"))
                .setHandlerCallback(
                        this
                );
        logger.iLogLocal("IncomingCallThread") ;


        //
        // Create the Phone listeners
        //
        phoneStateListener.setValue(new PhoneStateListenerStub(this, app)) ;
        // The phone-state listener is built with this service and the application.
        logger.iLogLocal("PhoneStateListener");

        //
        // Content Observation Application Settings
        //
        contentObserverSettings.setValue(new AppSettingsModelContentObserver(this, mainThreadHandler.getValue())) ;
        logger.iLogLocal("AppSettingsModelContentObserver");

        //endregion


    }

    //endregion
}
