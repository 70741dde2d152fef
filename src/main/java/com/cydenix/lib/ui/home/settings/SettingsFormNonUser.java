/*
 * Shows the sign-up panel for a user who is not signed in, inflated from its layout inside this
 * LinearLayout. The SignupDisclamer view in it is found on first use, when its skip button,
 * divider and welcome title are hidden and the free title is shown. setOnFacebookSignupClick
 * passes the activity's Runnable to the Facebook sign-up button.
 */
package com.cydenix.lib.ui.home.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.SignupDisclamer;

public final class SettingsFormNonUser extends LinearLayout 
{
	
	///////////////////////////////////////
	// Basic Elements
	///////////////////////////////////////
	
	private final View root;
	private SignupDisclamer signupDisclamer = null;
	
	
	///////////////////////////////////////
	// Constructor
	///////////////////////////////////////
	

	public SettingsFormNonUser(Context context) {
		this(context, null);
	}
	public SettingsFormNonUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = inflate(context, R.layout.com_cydenix_lib_ui_home_settings_form_non_user, null);
		addView(root, LinearLayoutUtils.fillAll());
	}
	
	
	///////////////////////////////////////
	// Basics
	///////////////////////////////////////
	
	private SignupDisclamer getSignupDisclamer()
	{
		if (signupDisclamer == null)
		{
			// The visibility changes below run only on this first lookup; later calls return the
			// already configured view.
			signupDisclamer = (SignupDisclamer) root.findViewById(R.id.SignupDisclamer);
			
			signupDisclamer.getButtonSkipSignup().setVisibility(View.GONE);
			signupDisclamer.getButtonSkipSignupDivider().setVisibility(View.GONE);
			
			signupDisclamer.getTitleWelcome().setVisibility(View.GONE);
			signupDisclamer.getTitleFree().setVisibility(View.VISIBLE);
		}
		return signupDisclamer;
	}
	public void setOnFacebookSignupClick(Runnable onFacebookClick)
	{
		getSignupDisclamer().getButtonFacebookSignup().setOnFacebookClick(onFacebookClick);
	}
}
