/*
 * Shows a top-of-screen waiting panel after a call while caller details are fetched in the
 * background, then hands everything to a report shown by the subclass. The starter packs the raw
 * number, an optional validated PhoneNumber, and the call's date, type and duration into the
 * intent. onCreate unpacks them and queues a 30-second countdown on a Handler. It also starts an
 * AsyncTask that runs onFetchCallerID to fill the model holders. Whichever comes first ends the
 * panel: fetch completion, countdown expiry, Close or back. Each path goes through finish, which
 * calls onShowCallerID once. onDestroy clears the handler, whose destructor drops pending
 * countdown messages.
 */
package com.cydenix.lib.ui.home.more_options;

import android.app.ApplicationExt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.R;

import java.util.Date;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class MoreOptionsAfterCallLoadingActivity extends UiFrameworkActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * These keys carry the raw number, the call date as epoch milliseconds, the call type and the
	 * duration.
	 */
	static final String CALL_LOG_DATE = "CallLog.Calls.DATE";
	static final String CALL_LOG_DURATION = "CallLog.Calls.DURATION";
	static final String CALL_LOG_RAW_NUMBER = "CallLog.Calls.NUMBER";
	static final String CALL_LOG_TYPE = "CallLog.Calls.TYPE";
	
	private static final int ID_CLOSE = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallLoadingActivity_Close;
	private static final int ID_ROOT = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallLoadingActivity;
	private static final int ID_TIMER = R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallLoadingActivity_Timer;
	private static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_more_options_loading_activity;
	private static final int PLURALS_TIMER = R.plurals.TextViewCallerId_Timer;
	
	static final String MODEL_BITMAP = "Model.BITMAP";
	static final String MODEL_LOCATION = "Model.LOCATION";
	static final String MODEL_NAME = "Model.NAME";
	static final String MODEL_SPAM_SCORE = "Model.SPAM_SCORE";
	
	static final String PHONE_NUMBER = MoreOptionsAfterCallReportActivity.PHONE_NUMBER;
	
	/**
	 * call_log_date must not be null, because its getTime is read here.
	 */
	protected static void startActivityForPhoneNumber(Context context, String phone_number, Date call_log_date, int call_log_type, long call_log_duration, Class<? extends MoreOptionsAfterCallLoadingActivity> clazz) {
		// Start a new activity.
		
		Intent intent = new Intent(context, clazz);
		// Are we working with a valid phone number?
		if (PhoneNumberUtilsExt.validate_phone_number(phone_number) != null) {
			// Only a number that passes validation is sent as a PhoneNumber. The raw string is
			// always sent, so the fetch can run even without it.
			PhoneNumber validated_phone_number = new PhoneNumber(phone_number);
			intent.putExtra(PHONE_NUMBER, validated_phone_number);
		}
		intent.putExtra(CALL_LOG_RAW_NUMBER, phone_number);
		intent.putExtra(CALL_LOG_DATE, call_log_date.getTime());
		intent.putExtra(CALL_LOG_TYPE, call_log_type);
		intent.putExtra(CALL_LOG_DURATION, call_log_duration);
		// Ensure that the activity is launched as a new task on the stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK lets this start from a non-Activity context. NO_USER_ACTION keeps the activity
		// being covered from getting onUserLeaveHint. CLEAR_TOP and REORDER_TO_FRONT reuse an
		// instance already in the task instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}
	
	/**
	 * The handler delivers the countdown. Clearing this holder runs the destructor set in the
	 * constructor.
	 */
	private final MutableObjectGeneric<Handler> handler = 
			new MutableObjectGeneric<Handler>();
	
	private final MutableObjectGeneric<PhoneNumber> phone_number = 
			new MutableObjectGeneric<PhoneNumber>();
	
	private final MutableObjectGeneric<String> call_log_raw_number = 
			new MutableObjectGeneric<String>();
	
	private final MutableObjectGeneric<Date> call_log_date = 
			new MutableObjectGeneric<Date>();
	
	private final MutableObjectGeneric<Long> call_log_duration = 
			new MutableObjectGeneric<Long>();
	
	private final MutableObjectGeneric<Integer> call_log_type = 
			new MutableObjectGeneric<Integer>();
	
	private final MutableObjectGeneric<Bitmap> model_bitmap =
			new MutableObjectGeneric<Bitmap>();
	
	private final MutableObjectGeneric<String> model_location =
			new MutableObjectGeneric<String>();
	
	private final MutableObjectGeneric<String> model_name =
			new MutableObjectGeneric<String>();
	
	/**
	 * The model holders are written by onFetchCallerID on the worker thread and read by finish.
	 * Any holder the fetch never sets reaches onShowCallerID empty.
	 */
	private final MutableObjectGeneric<Long> model_spam_score = 
			new MutableObjectGeneric<Long>();
	
	private final MutableObjectGeneric<AsyncTask<Void, Void, Void>> task = 
			new MutableObjectGeneric<AsyncTask<Void, Void, Void>>();
	
	private final MutableObjectGeneric<TextView> text_view_timer = 
			new MutableObjectGeneric<TextView>();
	
	public MoreOptionsAfterCallLoadingActivity() {
		// Remove pending timer messages when the handler is cleared.
		handler.setDestructor(new IMutableObjectDestructor<Handler>() {
			@Override
			public void onDestroy(Handler value) {
				// Every countdown tick and the timeout use what 0, so this drops all of them at
				// once.
				value.removeMessages(0);
			}
		});
		task.setDestructor(new IMutableObjectDestructor<AsyncTask<Void,Void,Void>>() {
			// The task's destructor does nothing, so clearing the holder leaves a running fetch
			// alone.
			@Override public void onDestroy(AsyncTask<Void, Void, Void> task) {}
		});
	}
	
	/**
	 * This can run more than once, for example when the fetch completes and the timeout also
	 * fires; only the first run opens the report. Model values the fetch has not filled yet
	 * arrive as null. The call log values are unboxed, so onCreate must have set them.
	 */
	@Override
	public void finish() {
		// Show the caller id before finishing.
		
		if (!isFinishing()) onShowCallerID(this.call_log_raw_number.getValue(), this.call_log_date.getValue(), this.call_log_type.getValue(), this.call_log_duration.getValue(), this.model_name.getValue(), this.model_location.getValue(), this.model_spam_score.getValue(), this.model_bitmap.getValue());
		super.finish();
	}
	
	@Override
	public final boolean handleMessage(Message message) {
		// arg1 holds the seconds left, or -1 for the timeout.
		int timer = message.arg1;
		if (timer >= 0) {
			// For timer 5, the plural form is chosen by 5, and 5 is also the format argument,
			// giving a text such as "5 seconds".
			text_view_timer.getValue().setText(getResources().getQuantityString(PLURALS_TIMER, timer, timer));
		} else {
			finish();
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// The explicit finish makes sure the report path runs. If the superclass already finished,
		// isFinishing stops a second report.
		super.onBackPressed();
		// Finish this activity.
		finish();
	}
	
	@Override
	public final void onClick(View view) {
		try {
			// Handle the selected option.
			
			switch(view.getId()) {
			case ID_CLOSE:
				finish();
				break;
			}
		} catch (final Throwable t) {
			ApplicationExt application_ext = (ApplicationExt)getApplication();
			application_ext.iLogException(t);
		}
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		try {
			// Set the theme.
			setTheme(com.cydenix.lib.ui.R.style.NumberGuruDialogNoTitle_NoBackground);
			// Create this activity.
			super.onCreate(savedInstanceState);
			// Set the window parameters for this activity.
			WindowManager.LayoutParams window_params = getWindow().getAttributes();
			window_params.gravity = Gravity.TOP;
			window_params.width = LayoutParams.MATCH_PARENT;
			window_params.height = LayoutParams.WRAP_CONTENT;
			window_params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			getWindow().setAttributes(window_params);
			// Set the content view.
			setContentView(LAYOUT);
			// Initialize the activity.
			Intent intent = getIntent();
			// PHONE_NUMBER is optional, so its holder stays empty for numbers that failed
			// validation. Missing call-log extras default to 0, so a missing date becomes the
			// epoch.
			if (intent.hasExtra(PHONE_NUMBER)) {
				phone_number.setValue((PhoneNumber)intent.getParcelableExtra(PHONE_NUMBER));
			}
			call_log_raw_number.setValue(intent.getStringExtra(CALL_LOG_RAW_NUMBER));
			call_log_date.setValue(new Date(intent.getLongExtra(CALL_LOG_DATE, 0)));
			call_log_duration.setValue(intent.getLongExtra(CALL_LOG_DURATION, 0));
			call_log_type.setValue(intent.getIntExtra(CALL_LOG_TYPE, 0));
			// Set the activity layout.
			((LinearLayout)findViewById(ID_ROOT)).setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
			// Set the default options.
			onCreateButton(ID_CLOSE, true);
			text_view_timer.setValue((TextView)findViewById(ID_TIMER));
			// Start the timer for our activity.
			handler.setValue(new Handler(this));
			// The loop queues 31 ticks. For i = 0 the message has arg1 30 at 0 ms, and for i = 30
			// it has arg1 0 at 30000 ms.
			for (int i = 0; i <= 30; i++) {
				Message message = handler.getValue().obtainMessage(0, 30 - i, 0);
				handler.getValue().sendMessageDelayed(message, (int) i * 1000);
			}
			Message message = handler.getValue().obtainMessage(0, -1, 0);
			// The -1 message at 31000 ms finishes the panel and shows the report even if the fetch
			// is still running.
			handler.getValue().sendMessageDelayed(message, 31000);
			
			task.setValue(new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// A failed fetch is only logged. onPostExecute still finishes, so the report
					// opens with whatever values were set.
					try {
						// Fetch the caller id information in the background.
						onFetchCallerID(call_log_raw_number.getValue(), model_location, model_name, model_spam_score, model_bitmap);
					} catch (final Throwable t) {
						ApplicationExt application_ext = (ApplicationExt)getApplication();
						application_ext.iLogException(t);
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// onPostExecute runs on the main thread after doInBackground returns. The
					// finish call here does nothing more if the timeout or a button already
					// finished.
					super.onPostExecute(result);
					// Finish this activity.
					finish();
				}
			}).execute(new Void[] {null, null});
		} catch (final Throwable t) {
			// If setup throws, the error is logged and finish runs at once, which still calls
			// onShowCallerID with whatever was set.
			ApplicationExt application_ext = (ApplicationExt)getApplication();
			application_ext.iLogException(t);
			// Finish this activity.
			finish();
		}
	}
	
	private final void onCreateButton(int id, boolean is_enabled) {
		View button_view = findViewById(id);
		button_view.setOnClickListener(this);
		button_view.setVisibility(is_enabled ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the handler removes any remaining ticks, so none reach handleMessage after
		// destruction.
		super.onDestroy();
		// Destroy the instance variables for this activity.
		handler.clearValue();
		task.clearValue();
	}
	
	/**
	 * Runs on the AsyncTask worker thread, not the main thread. It reports results by setting the
	 * given holders.
	 */
	protected abstract void onFetchCallerID(String phone_number, MutableObjectGeneric<String> model_location, MutableObjectGeneric<String> model_name, MutableObjectGeneric<Long> model_spam_score, MutableObjectGeneric<Bitmap> model_bitmap);
	/**
	 * Called from finish on the main thread, at most once per instance while the activity is not
	 * yet finishing. model_spam_score and the other model values may be null.
	 */
	protected abstract void onShowCallerID(String phone_number, Date call_log_date, int call_log_type, long call_log_duration, String model_name, String model_location, Long model_spam_score, Bitmap model_bitmap);
}
