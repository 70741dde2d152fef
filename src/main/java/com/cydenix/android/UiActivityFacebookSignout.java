/*
 * Asks the user to confirm signing out. On yes, a background task resets the startup skip-form
 * setting, clears and saves the Facebook model, deletes the stored user profile and clears the
 * user id in app settings. A boolean argument in the launching intent decides whether the home
 * screen opens after the task, and the activity finishes afterwards. Leaving before the task ends
 * cancels it in onDestroy.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.utils.IntentFactory;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.facebook.android.FacebookModel;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.ui.facebook.FacebookScreenSignout;

public final class UiActivityFacebookSignout extends UiFrameworkActivity {

	// Constants
	static private final String LOAD_HOME_ON_SUCCESS = "l";

	// Views
	private FacebookScreenSignout facebookScreenSignout;

	// Variables
	private SignoutTask task = null;

	static public void runIntent(Context iContext, boolean iLoadHomeOnSuccess) {
		iContext.startActivity(toIntent(iContext, iLoadHomeOnSuccess));
	}

	static public Intent toIntent(Context iContext, boolean iLoadHomeOnSuccess) {
		IntentFactory oFactory = IntentFactory.createActivity(
			iContext, UiActivityFacebookSignout.class);
		oFactory.getArguments().setJSONBoolean(LOAD_HOME_ON_SUCCESS, iLoadHomeOnSuccess);
		return oFactory.toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookScreenSignout = new FacebookScreenSignout(getContext());
		setContentView(facebookScreenSignout, LinearLayoutUtils.fillAll());
	
		// No closes the screen without touching any stored data.
		Runnable onClickNo = new Runnable() {
			@Override public void run() {
				finish();
			}};
		Runnable onClickYes = new Runnable() {
			@Override public void run() {
				task = new SignoutTask();
				task.execute(new Void[]{null, null});
			}};
		facebookScreenSignout.showForm(onClickYes, onClickNo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no home screen is
		// launched for a destroyed activity.
		if (task!=null) {
			task.cancel(true);
		}
		task   = null;
	}
	private final class SignoutTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... iParams) {
			
			// Constants
			final Context oContext = getApplicationContext();
			
			// Action
			try {
				
				// Reset the skip-form setting
				UiActivityStartupSplash.IS_SETTINGS_SKIP_FORM(getContext(), false);
				
				// Facebook model: Clear values
				FacebookModel oFacebook = FacebookModel.findOrCreate(oContext);
				oFacebook.clearModel(oContext);
				oFacebook.saveModel(oContext);
				
				// App settings: Clear user
				AppSettingsModelV10 oSettings = AppSettingsModelV10.findOrCreate(oContext);
				UserProfileModelV10.NumberGuruUserId oNgId = oSettings.getNumberGuruUserId();
				// A profile is deleted only when an id is stored. The id is then set to null and
				// the settings are saved in both cases.
				if (oNgId!=null) {
					UserProfileModelV10 oUser = UserProfileModelV10.findOrCreate(
						oContext, oNgId);
					oUser.delete(oContext);
				}
				oSettings.setNumberGuruUserId(null);
				oSettings.save(oContext);
				
			// Handle error
			} catch (Exception oError) {
				iLogException(oError);
			}
			
			// Return
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			IntentFactory oIntent = IntentFactory.parseActivity(getActivity());
			Boolean oLoadHomeOnSuccess = oIntent.getArguments().getJSONBoolean(LOAD_HOME_ON_SUCCESS);
			// A missing flag reads as null and counts as false.
			if (oLoadHomeOnSuccess!=null && oLoadHomeOnSuccess==true) {
				startActivity(UiActivityHome.toIntent(getContext()));
			}
			finish();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			facebookScreenSignout.showLoading();
		}
	}

}
