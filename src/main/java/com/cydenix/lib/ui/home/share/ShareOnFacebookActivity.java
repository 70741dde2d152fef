/*
 * Runs a timed screen after a call that names the caller, shows their photo and takes an optional
 * message to post. Callers start a concrete subclass through startActivityForPhoneNumber, which
 * packs the call-log and model values into intent extras. onCreate reads those extras back into
 * holder fields, fills the views and queues a countdown on a Handler whose messages come back to
 * handleMessage. The post button passes the stored values and the typed text to the subclass's
 * onPostMessage. Posting, closing and the end of the countdown all finish the activity.
 */
package com.cydenix.lib.ui.home.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.ITextViewCallerId;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.navigation.CloseButton;
import com.cydenix.lib.ui.navigation.ICloseButtonBroadcaster;
import com.cydenix.lib.ui.navigation.ICloseButtonReceiver;
import com.cydenix.lib.ui.navigation.ILogoButtonBroadcaster;
import com.cydenix.lib.ui.navigation.ILogoButtonReceiver;
import com.cydenix.lib.ui.navigation.IPostButtonBroadcaster;
import com.cydenix.lib.ui.navigation.IPostButtonReceiver;
import com.cydenix.lib.ui.navigation.LogoButton;
import com.cydenix.lib.ui.navigation.PostButton;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class ShareOnFacebookActivity extends UiFrameworkActivity implements ICloseButtonReceiver, ILogoButtonReceiver, IPostButtonReceiver,
        Handler.Callback
{
    /**
     * Extra key for the parsed number, set in the static block to the simple name of the
     * PhoneNumber class.
     */
    static final String PHONE_NUMBER;
    static final String MODEL_NAME = "Model.NAME";
    static final String MODEL_BITMAP = "Model.BITMAP";
    static final String MODEL_LOCATION = "Model.LOCATION";

    static final String CALL_LOG_RAW_NUMBER = "CallLog.Calls.NUMBER";
    static final String CALL_LOG_DATE = "CallLog.Calls.DATE";
    static final String CALL_LOG_TYPE = "CallLog.Calls.TYPE";
    static final String CALL_LOG_DURATION = "CallLog.Calls.DURATION";

    private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_share_activity;

    private static final int ID_ROOT = R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity;
    private static final int ID_NAME = R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity_Name;
    private static final int ID_MESSAGE = R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity_Message;
    private static final int ID_TIMER = R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity_Timer;

    private static final int PLURALS_TIMER = R.plurals.TextViewCallerId_Timer;

    static
    {
        PHONE_NUMBER = PhoneNumber.class.getSimpleName();
    }

    /**
     * A PhoneNumber extra is added only when validate_phone_number returns non-null for rawNumber.
     * The date travels as epoch milliseconds, so callLogDate must not be null. A null bitmap is
     * left out, so onCreate's hasExtra check leaves modelBitmap empty.
     */
    protected static void startActivityForPhoneNumber(Context context, final String rawNumber, Date callLogDate, final int callLogType,
            final long callLogDuration, String modelName, Bitmap modelBitmap, Class<? extends ShareOnFacebookActivity> instanceType)
    {
        Intent intent = new Intent(context, instanceType);
        if (null != PhoneNumberUtilsExt.validate_phone_number(rawNumber))
        {

            intent.putExtra(ShareOnFacebookActivity.PHONE_NUMBER, new PhoneNumber(rawNumber));
        }
        intent.putExtra(ShareOnFacebookActivity.CALL_LOG_RAW_NUMBER, rawNumber);
        intent.putExtra(CALL_LOG_DATE, callLogDate.getTime());
        intent.putExtra(CALL_LOG_TYPE, callLogType);
        intent.putExtra(CALL_LOG_DURATION, callLogDuration);

        intent.putExtra(ShareOnFacebookActivity.MODEL_NAME, modelName);
        if (null != modelBitmap)
        {
            intent.putExtra(ShareOnFacebookActivity.MODEL_BITMAP, modelBitmap);
        }

        context.startActivity(intent);
    }

    /**
     * Each value sits in a holder created in the constructor and filled in onCreate, so the click
     * and message handlers read whatever onCreate stored.
     */
    private final MutableObjectGeneric<Handler> handler;
    private final MutableObjectGeneric<PhoneNumber> phoneNumber;
    private final MutableObjectGeneric<String> callLogRawNumber;
    private final MutableObjectGeneric<Date> callLogDate;
    private final MutableObjectGeneric<Long> callLogDuration;
    private final MutableObjectGeneric<Integer> callLogType;
    private final MutableObjectGeneric<Bitmap> modelBitmap;
    private final MutableObjectGeneric<String> modelLocation;
    private final MutableObjectGeneric<String> modelName;
    private final MutableObjectGeneric<TextView> textViewTimer;
    private final MutableObjectGeneric<ICloseButtonBroadcaster> buttonClose;
    private final MutableObjectGeneric<ILogoButtonBroadcaster> buttonLogo;
    private final MutableObjectGeneric<IPostButtonBroadcaster> buttonPost;
    private final MutableObjectGeneric<ITextViewCallerId> viewName;
    private final MutableObjectGeneric<ICallerIdPhotoReceiver> viewPhoto;
    private final MutableObjectGeneric<EditText> viewMessage;

    public ShareOnFacebookActivity()
    {
        handler = new MutableObjectGeneric<Handler>();
        phoneNumber = new MutableObjectGeneric<PhoneNumber>();
        callLogRawNumber = new MutableObjectGeneric<String>();
        callLogDate = new MutableObjectGeneric<Date>();
        callLogDuration = new MutableObjectGeneric<Long>();
        callLogType = new MutableObjectGeneric<Integer>();
        modelBitmap = new MutableObjectGeneric<Bitmap>();
        modelLocation = new MutableObjectGeneric<String>();
        modelName = new MutableObjectGeneric<String>();
        textViewTimer = new MutableObjectGeneric<TextView>();
        buttonClose = new MutableObjectGeneric<ICloseButtonBroadcaster>();
        buttonLogo = new MutableObjectGeneric<ILogoButtonBroadcaster>();
        buttonPost = new MutableObjectGeneric<IPostButtonBroadcaster>();
        viewName = new MutableObjectGeneric<ITextViewCallerId>();
        viewPhoto = new MutableObjectGeneric<ICallerIdPhotoReceiver>();
        viewMessage = new MutableObjectGeneric<EditText>();

        // When the holder destroys its handler, pending messages with what 0 are removed; every
        // countdown message is sent with what 0.
        handler.setDestructor(new IMutableObjectDestructor<Handler>()
        {
            @Override public void onDestroy(Handler value)
            {
                value.removeMessages(0);
            }
        });
    }

    /**
     * arg1 carries the seconds left. A value of 0 or more updates the timer through the plural
     * resource, which picks its form by the count and formats the count in, so 1 and 5 can read
     * differently. A value of -1 closes the activity. Returning true marks the message as handled.
     */
    @Override public final boolean handleMessage(Message message)
    {
        int counter = message.arg1;
        if (counter >= 0)
        {
            textViewTimer.getValue().setText(getResources().getQuantityString(PLURALS_TIMER, counter, counter));
        }
        else
        {
            finish();
        }
        return true;
    }

    @Override public final void onClickedCloseButton()
    {
        finish();
    }

    @Override public final void onClickedLogoButton()
    {
    }

    /**
     * Any Throwable from reading the stored values or from the subclass is logged, and the
     * activity closes either way.
     */
    @Override public final void onClickedPostButton()
    {
        try
        {
            onPostMessage(callLogRawNumber.getValue(), callLogDate.getValue(), callLogType.getValue(), callLogDuration.getValue(),
                    modelName.getValue(), viewMessage.getValue().getText().toString());
        }
        catch (Throwable e)
        {
            iLogException(e);
        }
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Everything runs inside one try, so a failure at any step is logged and the activity
        // finishes instead of staying half filled.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(LAYOUT);
            View top = findViewById(ID_ROOT);

            // Each navigation button gets this activity as its receiver, which routes its clicks
            // to the matching onClicked method.
            buttonClose.setValue(CloseButton.findViewById(top)).setICloseButtonReceiver(this);
            buttonLogo.setValue(LogoButton.findViewById(top)).setILogoButtonReceiver(this);
            buttonPost.setValue(PostButton.findViewById(top)).setIPostButtonReceiver(this);
            viewName.setValue((ITextViewCallerId) findViewById(ID_NAME));
            viewPhoto.setValue(CallerIdPhoto.findViewById(top));
            viewMessage.setValue(((EditText)findViewById(ID_MESSAGE)));
            textViewTimer.setValue((TextView) findViewById(ID_TIMER));
            // Handler(this) binds to the current thread's looper, here the main thread, and passes
            // each message to handleMessage.
            handler.setValue(new Handler(this));

            Intent intent = getIntent();

            if (intent.hasExtra(PHONE_NUMBER))
            {
                phoneNumber.setValue((PhoneNumber) intent.getParcelableExtra(PHONE_NUMBER));
            }
            callLogRawNumber.setValue(intent.getStringExtra(CALL_LOG_RAW_NUMBER));
            // Missing extras fall back to 0: a date at epoch zero, zero duration and call type 0.
            callLogDate.setValue(new Date(intent.getLongExtra(CALL_LOG_DATE, 0)));
            callLogDuration.setValue(intent.getLongExtra(CALL_LOG_DURATION, 0));
            callLogType.setValue(intent.getIntExtra(CALL_LOG_TYPE, 0));

            // capitalizeFully turns "blue river" into "Blue River"; when no name was sent it
            // returns null, and the raw number is shown instead.
            modelName.setValue(intent.getStringExtra(MODEL_NAME));
            modelLocation.setValue(intent.getStringExtra(MODEL_LOCATION));
            if (intent.hasExtra(MODEL_BITMAP))
            {
                modelBitmap.setValue((Bitmap) intent.getParcelableExtra(MODEL_BITMAP));
            }

            // Without a name the caller is named by the number.
            final String name = StringUtils.defaultString(WordUtils.capitalizeFully(modelName.getValue()), callLogRawNumber.getValue());
            ((TextView)viewName.getValue()).setText(Html.fromHtml("You just spoke w/ <font color=\"#930f14\">"
                    + name + "</font>"));
            // The bitmap is null when the starter sent no MODEL_BITMAP extra.
            viewPhoto.getValue().setICallerIdPhoto(modelBitmap.getValue());
            viewMessage.getValue().setHint(Html.fromHtml("What did you and " + name
                    + " talk about? (optional)"));
            // Focus goes to the message box before the keyboard is forced open below.
            viewMessage.getValue().requestFocus();
            viewMessage.getValue().requestFocusFromTouch();

            // one countdown tick per second, then close
            for (int i = 0; i <= 90; ++i)
            {
                // Tick i is sent i seconds out with arg1 set to 90 - i. That means 90 at once, 89
                // after one second, down to 0 at 90 seconds, for 91 timer updates in all.
                handler.getValue().sendMessageDelayed(handler.getValue().obtainMessage(0, 90 - i, 0), i * 1000);
            }
            // One second after the last tick, arg1 -1 makes handleMessage finish the activity.
            handler.getValue().sendMessageDelayed(handler.getValue().obtainMessage(0, -1, 0), 91 * 1000);

            // Kept in its own try, so a keyboard failure is only logged and does not reach the
            // outer catch that finishes the activity.
            try
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the soft keyboard without waiting for the user to touch the
                // field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }catch(Exception e)
            {
                iLogException(e);
            }
        }
        catch (Throwable e)
        {
            iLogException(e);
            finish();
        }
    }

    @Override protected void onDestroy()
    {
        // Releases the handler and timer view holders after the platform teardown has run.
        super.onDestroy();
        handler.clearValue();
        textViewTimer.clearValue();
    }

    /**
     * Called by the post button with the stored call-log values, the model name, which may be
     * null, and the typed text, which may be empty. The activity finishes right after it returns
     * or throws.
     */
    protected abstract void onPostMessage(String rawNumber, Date date, int callLogType, long callLogDuration, String modelName, String postMessage);
}
