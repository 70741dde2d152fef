/*
 * Base startup activity that shows a StartupScreen, logs app usage and runs subclass startup work
 * on a background AsyncTask while the loading bar shows. When the task returns an Intent, that
 * Intent is launched; with no Intent, the signup buttons appear, or the main app Intent is
 * launched when the subclass skips signup. Every launch path finishes this activity.
 */
package com.cydenix.lib.ui.startup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.elmetia.lib.logging.FactoryAppUsage;
import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;

public abstract class StartupScreenActivity extends UiFrameworkActivity {

	private StartupScreen startupScreen = null;
	
	/**
	 * Final so subclasses plug in only through the abstract hooks; the click handlers are wired
	 * before the task starts.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startupScreen = new StartupScreen(this);
		this.setContentView(startupScreen, LinearLayoutUtils.fillAll());
		
		// Handle the Skip Signup button clicks
		startupScreen.getButtonSkipSignup().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(onClickSkipFacebook());
				finish();
			}
		});
		
		// Handle the facebook button clicks
		startupScreen.getButtonFacebookSignup().setOnFacebookClick(new Runnable() {
			public void run() {
				startActivity(onClickFacebookSignup());
				finish();
			}
		});
		
		// Launch background startup tasks
		task = new StartupTask();
		// Starts the task only after setContentView, because onPreExecute uses startupScreen.
		task.execute((Void)null, (Void)null);
	}
	
	/**
	 * Cancelling with interruption means AsyncTask will not call onPostExecute, so no Intent is
	 * started after destruction.
	 */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}
		task = null;
		onDestroyHandlers();
	}
	
	protected abstract boolean isSkipSignupForm();
	protected abstract void onDestroyHandlers();
	protected abstract Intent onClickSkipFacebook();
	protected abstract Intent onClickFacebookSignup();
	protected abstract Intent onRunStartupTasksInBackground();
	protected abstract Intent onRunNumberGuruApp();
	
	private StartupTask task = null;
	private final class StartupTask extends AsyncTask<Void, Void, Intent> {

		@Override
		protected Intent doInBackground(Void... params) {
			FactoryAppUsage.logAppStarted(getActivity());
			FactoryAppUsage.logFirstRun(getActivity());
			return onRunStartupTasksInBackground();			
		}
		
		@Override
		protected void onPostExecute(Intent intent) {
			super.onPostExecute(intent);
			if (intent != null) {
				startActivity(intent);
				finish();
			}
			else if (!isSkipSignupForm()) {
				startupScreen.showButtons();
			}
			else {
				startActivity(onRunNumberGuruApp());
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startupScreen.showLoading();
		}
	}
}
