/*
 * Hosts the Facebook sign-up flow in a FacebookScreenSignup view, showing the progress messages
 * the base activity passes in. Each outcome, success or failure, reads the same load-home flag
 * from the intent's JSON arguments, opens the home screen when it is true, then finishes. Only a
 * failure with an exception also shows an error toast.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.utils.IntentFactory;
import android.widget.Toast;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.facebook.android.FacebookSignupActivity;
import com.cydenix.lib.ui.facebook.FacebookScreenSignup;

public final class UiActivityFacebookSignup extends FacebookSignupActivity {

	// Constants
	static private final String LOAD_HOME_ON_SUCCESS = "l";

	// Variables
	private FacebookScreenSignup facebookScreenSignup;

	static public void runIntent(Context iContext, boolean iLoadHomeOnSuccess) {
		iContext.startActivity(toIntent(iContext, iLoadHomeOnSuccess));
	}

	static public Intent toIntent(Context iContext, boolean iLoadHomeOnSuccess) {
		IntentFactory oFactory = IntentFactory.createActivity(
			iContext, UiActivityFacebookSignup.class);
		oFactory.getArguments().setJSONBoolean(LOAD_HOME_ON_SUCCESS, iLoadHomeOnSuccess);
		return oFactory.toIntent();
	}

	@Override
	protected void onCreateContents() {
		facebookScreenSignup = new FacebookScreenSignup(getContext());
		setContentView(facebookScreenSignup, LinearLayoutUtils.fillAll());
	}

	@Override
	public void onShowLoading(String iMessage) {
		facebookScreenSignup.setTextViewMessage(iMessage);
	}

	@Override
	protected void onSignupFailed() {
		// When the flag is set, home opens on failure too, so where the user lands does not depend
		// on whether sign-up worked; a missing flag counts as false.
		IntentFactory oIntent = IntentFactory.parseActivity(this);
		Boolean oLoadHomeOnSuccess = oIntent.getArguments().getJSONBoolean(LOAD_HOME_ON_SUCCESS);
		if (oLoadHomeOnSuccess!=null && oLoadHomeOnSuccess==true) {
			startActivity(UiActivityHome.toIntent(getContext()));
		}
		finish();
	}
	
	@Override protected void onSignupFailed(Exception e) {
		IntentFactory oIntent = IntentFactory.parseActivity(this);
		Boolean oLoadHomeOnSuccess = oIntent.getArguments().getJSONBoolean(LOAD_HOME_ON_SUCCESS);
		if (oLoadHomeOnSuccess!=null && oLoadHomeOnSuccess==true) {
			startActivity(UiActivityHome.toIntent(getContext()));
		}
		
		// This toast is the only difference from the failure path without an exception.
		Toast.makeText(this, "Error connecting to Facebook!  Please try again later", Toast.LENGTH_LONG).show();
		
		finish();
	}

	@Override
	protected void onSignupSuccessfull() {
		IntentFactory oIntent = IntentFactory.parseActivity(this);
		Boolean oLoadHomeOnSuccess = oIntent.getArguments().getJSONBoolean(LOAD_HOME_ON_SUCCESS);
		if (oLoadHomeOnSuccess!=null && oLoadHomeOnSuccess==true) {
			startActivity(UiActivityHome.toIntent(getContext()));
		}
		finish();
	}

}
