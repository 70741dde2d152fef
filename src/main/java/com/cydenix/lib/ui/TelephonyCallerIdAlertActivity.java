/*
 * Shows a caller ID alert in a dialog-styled window at the top of the screen, loads the caller ID
 * in the background and then closes itself after a countdown. onCreate reads and checks the call
 * details from the launching Intent, then runs an AsyncTask: its background step calls the
 * subclass's onLoadCallerIdAsync, and its UI-thread step starts a 30-second countdown and passes
 * the outcome to onShowError or onShowResults. The countdown runs on a single-thread executor and
 * posts each remaining second to the Handler, which updates the timer text and finishes the
 * activity at zero. The logUiAlertClosedWith flag lets onDestroy log a home-button close only when
 * no other close reason was recorded.
 */
package com.cydenix.lib.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.ui.UiFrameworkActivity;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply logging, loading and result display through the abstract methods, while
 * onCreate and onDestroy are final, so the lifecycle order stays fixed.
 */
public abstract class TelephonyCallerIdAlertActivity extends UiFrameworkActivity
		implements Handler.Callback, View.OnClickListener
{
	private TelephonyCallerIdAlertController controller = null;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even though the
	 * countdown posts from the executor's thread.
	 */
	private Handler handler = null;
	private ExecutorService executorService = null;
	private AsyncTask<Void, Void, ElmeTiaException> loadCallerIdTask = null;

	private String phoneNumber = null;
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	/**
	 * Set to true once a close reason has been logged or an early exit has been taken; onDestroy
	 * logs the home-button close only while it is still false.
	 */
	private boolean logUiAlertClosedWith = false;

	/**
	 * Keeps MISSED_TYPE, and date stays null and duration 0, when isSupportNullPhoneNumber returns
	 * true, because the Intent is not read then.
	 */
	private int type = CallLog.Calls.MISSED_TYPE;
	/**
	 * @return One of {@link CallLog.Calls#INCOMING_TYPE},
	 *  {@link CallLog.Calls#OUTGOING_TYPE}, or {@link CallLog.Calls#MISSED_TYPE}.
	 */
	public int getType() {
		return type;
	}

	private Date date = null;
	public Date getDate() {
		return date;
	}

	private long duration = 0;
	/**
	 * @return Duration of the call in seconds.
	 */
	public long getDuration() {
		return duration;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Ticks that arrive after onDestroy has shut down or cleared the executor are ignored, so
		// a late message cannot touch the timer or call finish again.
		if (executorService != null && !executorService.isShutdown()) {
			// msg.what carries the seconds left, counting from 30 down to 0.
			int counter = msg.what;
			controller.getTimer().setText(
					getResources().getQuantityString(R.plurals.TextViewCallerId_Timer, counter, counter));
			// Zero means the countdown ran out, so the close is logged as an expired timeout
			// before finishing.
			if (counter == 0) {
				logUiAlertClosedWithExpiredTimeout();
				logUiAlertClosedWith = true;
				finish();
			}
		}
		return true;
	}

	/**
	 * When overridden to return true, the call details are not read from the Intent or validated, so
	 * {@link #getPhoneNumber()} may return null.
	 */
	public boolean isSupportNullPhoneNumber()
	{
		return false;
	}

	@Override
	public void onBackPressed()
	{
		logUiAlertClosedWithBackButton();
		logUiAlertClosedWith = true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		logUiAlertClosedWithXButton();
		logUiAlertClosedWith = true;
		finish();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and setContentView so the window and its
		// views are created with it.
		setTheme(R.style.NumberGuruDialogNoTitle_NoBackground);

		super.onCreate(savedInstanceState);
		// Pins the window to the top, stretched across the screen's width and only as tall as its
		// content.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(wmlp);

		setContentView(controller = new TelephonyCallerIdAlertController(this));

		getILogLocal("onCreate").iLogLocalIntent(getIntent());

		// Created before any early return below, so onDestroy always finds them; the executor runs
		// only the countdown.
		handler = new Handler(this);
		executorService = Executors.newSingleThreadExecutor();

		controller.getButtonClose().setOnClickListener(this);

		if (!isSupportNullPhoneNumber()) {
			phoneNumber = getIntent().getStringExtra(CallLog.Calls.NUMBER);

			// Missing extras fall back to -1 for the type and to the epoch for the date, and the
			// checks below reject both.
			type = getIntent().getIntExtra(CallLog.Calls.TYPE, -1);
			date = new Date(getIntent().getLongExtra(CallLog.Calls.DATE, 0));
			duration = getIntent().getLongExtra(CallLog.Calls.DURATION, 0);

			// Each failed check logs the error, sets the flag so onDestroy does not report a
			// home-button close, finishes and returns before the loading task exists.
			if (-1 == type) {
				Exception exception = new IllegalArgumentException(
						"Invalid Call Type in Intent: " + getIntent().toUri(0));
				iLogException(exception);
				logUiAlertClosedWith = true;
				finish();
				return;
			}

			if (0 == date.getTime()) {
				Exception exception = new IllegalArgumentException(
						"Invalid Call Start Date in Intent: " + getIntent().toUri(0));
				iLogException(exception);
				logUiAlertClosedWith = true;
				finish();
				return;
			}

			if (phoneNumber == null) {
				Exception exception = new IllegalArgumentException(
						"Invalid Phone Number in Intent: " + getIntent().toUri(0));
				iLogException(exception);
				logUiAlertClosedWith = true;
				finish();
				return;
			}

			// Give up when the call ended more than 15 minutes ago.
			if (date.getTime() + (duration * 1000) + 15 * 60 * 1000 < System.currentTimeMillis()) {
				Exception exception = new IllegalArgumentException("Activity started more than 15 minutes " +
						"after the call completed.");
				iLogException(exception);
				// Besides the error, this exit is logged as an expired timeout.
				logUiAlertClosedWithExpiredTimeout();
				logUiAlertClosedWith = true;
				finish();
				return;
			}
		}

		loadCallerIdTask = new AsyncTask<Void, Void, ElmeTiaException>() {
			@Override
			protected ElmeTiaException doInBackground(Void... params) {
				try {
					onLoadCallerIdAsync();
					return null;
				}
				catch (ElmeTiaException exception) {
					iLogException(exception);
					return exception;
				}
			}

			@Override
			protected void onPostExecute(ElmeTiaException result) {
				super.onPostExecute(result);

				// The countdown starts after both success and error, so the alert closes on its
				// own either way.
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						// Sends 31 ticks, 30 down to 0, one second apart, and stops at its next
						// pass once the executor is shut down.
						for (int i = 30; i >= 0; i--) {
							if (executorService != null && !executorService.isShutdown()) {
								handler.sendEmptyMessage(i);
							} else {
								break;
							}

							try {
								// An interruption only cuts the current second short; the loop
								// carries on to the next tick.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});

				if (result != null) {
					onShowError(result);
				} else {
					onShowResults();
				}
			}

			@Override
			protected void onPreExecute ()
			{
				super.onPreExecute();
				controller.onShowLoading();
				// Placeholder text that the first tick replaces.
				controller.getTimer().setText("Closing automatically after Caller ID loads...");
			}
		};
		loadCallerIdTask.execute(null, null);
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();

		if (loadCallerIdTask != null) {
			// A cancelled AsyncTask does not call onPostExecute, so the countdown never starts
			// after the activity is destroyed.
			loadCallerIdTask.cancel(true);
		}
		loadCallerIdTask = null;

		if (executorService != null) {
			// shutdown does not interrupt the countdown; the loop notices on its next pass, so the
			// wait is normally about one sleep and is capped at 60 seconds.
			executorService.shutdown();
			try {
				executorService.awaitTermination(60L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// With the executor cleared, any message still queued is ignored by handleMessage.
		executorService = null;
		handler = null;

		if (!logUiAlertClosedWith) {
			logUiAlertClosedWithHomeButton();
			logUiAlertClosedWith = true;
		}
	}

	/**
	 * These touch views, so they must run on the UI thread, as onShowResults does since it is
	 * called from onPostExecute.
	 */
	public void onShowResultsIsUser(String preferedName, String preferedLocation, Bitmap photo)
	{
		controller.onShowResultsIsUser(preferedName, preferedLocation, photo);
	}

	public void onShowResultsNonUser(String preferedName, String preferedLocation, Long spamScore)
	{
		controller.onShowResultsNonUser(preferedName, preferedLocation, spamScore);
	}

	public void onShowResultsPrivateNumber()
	{
		controller.onShowResultsPrivateNumber();
	}

	public void onShowResultsUnavailable()
	{
		controller.onShowResultsUnavailable();
	}

	public void onShowResultsUnavailable(String message)
	{
		controller.onShowResultsUnavailable();
	}

	public abstract void logUiAlertClosedWithBackButton();
	public abstract void logUiAlertClosedWithExpiredTimeout();
	public abstract void logUiAlertClosedWithHomeButton();
	public abstract void logUiAlertClosedWithXButton();
	/**
	 * Runs on the AsyncTask worker thread, so it must not touch views; throwing routes the
	 * exception to onShowError.
	 */
	public abstract void onLoadCallerIdAsync() throws ElmeTiaException;
	public abstract void onShowError(ElmeTiaException exception);
	public abstract void onShowResults();
}
