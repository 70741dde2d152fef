/*
 * Full-screen startup view that inflates its layout and uses a ViewSwitcher to flip between a
 * loading bar and a signup disclaimer panel. The signup disclaimer, the loading bar and the
 * switcher are each looked up once from the inflated root and then cached in fields. The
 * disclaimer's Facebook and skip buttons are exposed so the hosting activity can attach click
 * handlers.
 */
package com.cydenix.lib.ui.startup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.LoadingProgressBar;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.SignupDisclamer;
import com.cydenix.lib.ui.facebook.FacebookButtonSignup;

public class StartupScreen extends LinearLayout {

	public StartupScreen(Context context) {
		this(context, null);
	}
	public StartupScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated without a parent and then added with fill-all params, so this
		// view's own params decide its size.
		root = inflate(context, R.layout.com_cydenix_lib_ui_startup_activity, null);
		addView(root, LinearLayoutUtils.fillAll());
	}
	
	private final View root;
	public FacebookButtonSignup getButtonFacebookSignup() {
		return getSignupDisclamer().getButtonFacebookSignup();
	}
	public View getButtonSkipSignup() {
		return getSignupDisclamer().getButtonSkipSignup();
	}
	private View getRoot() {
		return root;
	}
	
	private SignupDisclamer signupDisclamer;
	private SignupDisclamer getSignupDisclamer() {
		if (signupDisclamer == null) {
			signupDisclamer = (SignupDisclamer)getRoot().findViewById(R.id.SignupDisclamer);
		}
		return signupDisclamer;
	}
	/**
	 * The button panel is the disclaimer view itself, so showButtons compares the switcher's
	 * current child against it.
	 */
	private View getViewButtons() {
		return getSignupDisclamer();
	}
	
	private LoadingProgressBar viewLoading;
	private LoadingProgressBar getViewLoading() {
		if (viewLoading == null) {
			viewLoading = (LoadingProgressBar)getRoot().findViewById(R.id.StartupScreen_Loading);
		}
		return viewLoading;
	}
	
	private ViewSwitcher viewSwitcher = null;
	private ViewSwitcher getViewSwitcher() {
		if (viewSwitcher == null) {
			viewSwitcher = (ViewSwitcher)getRoot().findViewById(R.id.StartupScreen_ViewSwitcher);
		}
		return viewSwitcher;
	}
	
	/**
	 * A ViewSwitcher holds at most two children, so showPrevious toggles between them; this works
	 * only if the goal view is the switcher's other child. If the buttons are already shown,
	 * nothing changes.
	 */
	public void showButtons() {
		View viewCurrent = getViewSwitcher().getCurrentView();
		View viewGoal = getViewButtons();
		if (viewCurrent != viewGoal) {
			getViewSwitcher().showPrevious();
		}
	}
	
	/**
	 * Mirrors showButtons: if the buttons are current, one showPrevious flips to the loading bar.
	 */
	public void showLoading() {
		View viewCurrent = getViewSwitcher().getCurrentView();
		View viewGoal = getViewLoading();
		if (viewCurrent != viewGoal) {
			getViewSwitcher().showPrevious();
		}
	}
}
