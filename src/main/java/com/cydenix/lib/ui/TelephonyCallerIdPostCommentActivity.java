/*
 * An abstract activity that shows a comment form for a phone number and runs the subclass's load
 * and submit work off the UI thread. onCreate builds the view, sets the spammer selector to "Yes",
 * reads the number from the launch arguments under the subclass's key, and starts the load task. A
 * click on the submit button starts the submit task, but only when the trimmed comment is not
 * empty. The activity holds at most one task: setTask cancels the current task before replacing
 * it, and onDestroy cancels it as well. A task shows the loading view while it runs. When it ends,
 * it shows an error, finishes the activity (submit), or shows the form (load).
 */
package com.cydenix.lib.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumber;
import android.utils.IntentFactory;
import android.view.View;
import android.widget.Toast;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.navigation.ICloseButtonReceiver;

import java.util.concurrent.Callable;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;

public abstract class TelephonyCallerIdPostCommentActivity extends UiFrameworkActivity implements View.OnClickListener, ICloseButtonReceiver {
	private PhoneNumber phoneNumber = null;
	private AsyncRunnableTask task = null;
	private TelephonyCallerIdPostComment viewHolder;

	public CharSequence getFormCommentText() {
		return StringUtils.trimToNull(getViewHolder().getEditTextCommentBox().getText().toString());
	}

	public boolean getFormIsSpammer() {
		final String state = getViewHolder().getSelectorSpammerState().getSelected();
		// A missing selection counts as a spammer, and the match ignores case, so "YES" gives true
		// and "No" gives false.
		return (state == null || "Yes".equalsIgnoreCase(state));
	}

	protected abstract String getIntentKey();

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	public abstract Callable<Void> getRunnableLoadData();

	public abstract Callable<Void> getRunnableSubmitData();

	private AsyncRunnableTask getTask() {
		return task;
	}

	public TelephonyCallerIdPostComment getViewHolder() {
		return viewHolder;
	}

	@Override
	public final void onClick(final View v) {
		// This cancels any running task first, such as a load still in progress, even when the
		// comment then turns out to be empty and nothing new starts.
		setTask(null);

		// trimToNull turns text made only of spaces into null, so "   " gets the toast and is not
		// submitted.
		if (getFormCommentText() == null) {
			Toast.makeText(getApplicationContext(), "Please enter a comment", Toast.LENGTH_SHORT).show();
		} else {
			setTask(new AsyncRunnableTask(getRunnableSubmitData(), true));
			getTask().execute(null, null);
		}
	}

	@Override
	public final void onClickedCloseButton() {
		finish();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewHolder = new TelephonyCallerIdPostComment(this);
		viewHolder.getSelectorSpammerState().setButtonText("Yes", "No");
		viewHolder.getSelectorSpammerState().setStateLeftOn();
		viewHolder.getButtonSubmit().setOnClickListener(this);
		viewHolder.setICloseButtonReceiver(this);

		setContentView(viewHolder, LinearLayoutUtils.fillAll());

		final IntentFactory intentFactory = IntentFactory.parseActivity(this);

		// With no number in the arguments, no task is started and phoneNumber stays null.
		if (intentFactory.getArguments().getJSONString(getIntentKey()) == null) {
			showError(new ElmeTiaException("Error", "An error occured loading the after call.", null, new NullArgumentException("Null Phone Number passed to activity")));
		} else {
			phoneNumber = new PhoneNumber(intentFactory.getArguments().getJSONString(getIntentKey()));

			setTask(new AsyncRunnableTask(getRunnableLoadData(), false));
			getTask().execute(null, null);

			viewHolder.setPhoneNumber(getPhoneNumber());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}

		task = null;
	}

	private void setTask(AsyncRunnableTask value) {
		if (task != null) {
			task.cancel(true);
		}

		task = value;
	}

	public abstract void showError(Exception exception);

	public abstract void showFormContents();

	/**
	 * Runs a subclass Callable in the background and turns its result into one of three UI
	 * outcomes, chosen by finishOnComplete and by whether the call failed.
	 */
	private final class AsyncRunnableTask extends AsyncTask<Void, Void, Exception> {
		private final Callable<Void> runnable;
		private final boolean finishOnComplete;

		public AsyncRunnableTask(final Callable<Void> runnable, final boolean finishOnComplete) {
			this.runnable = runnable;
			this.finishOnComplete = finishOnComplete;
		}

		@Override
		protected Exception doInBackground(final Void... arg0) {
			Exception excep = null;

			try {
				// An exception from the call is logged and returned rather than thrown, and all
				// three catch branches do the same, so onPostExecute gets the failure.
				runnable.call();
			} catch (ElmeTiaNetworkException e) {
				excep = e;
				iLogException(e);
			} catch (ElmeTiaException e) {
				excep = e;
				iLogException(e);
			} catch (Exception e) {
				excep = e;
				iLogException(excep);
			}

			return excep;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Exception exception) {
			super.onPostExecute(exception);

			// An error takes priority. If there is none, a submit task (finishOnComplete true)
			// closes the activity, and a load task fills and reveals the form.
			if (exception != null) {
				showError(exception);
			} else if (finishOnComplete) {
				finish();
			} else {
				showFormContents();
				getViewHolder().showForm();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			getViewHolder().showLoading();
		}
	}
}
