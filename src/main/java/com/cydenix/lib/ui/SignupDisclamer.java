/*
 * Compound view that inflates a signup layout and exposes its parts through public getters: a
 * FacebookButtonSignup, a skip control with its divider, and two title views. A host screen uses
 * these getters to show, hide or wire the parts. Each getter looks up its view in the inflated
 * root on the first call and caches it. The view adds no behavior of its own.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.facebook.FacebookButtonSignup;

public final class SignupDisclamer extends LinearLayout {

    /**
     * Views
     */

    private FacebookButtonSignup buttonFacebookSignup;
    private View buttonSkipSignup;
    private View buttonSkipSignupDivider;
    private View titleFree;
    private View titleWelcome;
    private final View root;

    /**
     * Constructors
     */

    public SignupDisclamer(final Context context) {
        this(context, null);
    }

    public SignupDisclamer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent and added as the only child, filling both dimensions.
        this.root = inflate(context, R.layout.signup_disclamer_v2, null);
        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    /**
     * Accessors
     */

    public FacebookButtonSignup getButtonFacebookSignup() {
        if (this.buttonFacebookSignup == null) {
            // The cast fails at runtime if the layout places a different view type under this id.
            this.buttonFacebookSignup = (FacebookButtonSignup)this.getRoot().findViewById(R.id.SignupDisclamer_FacebookSignup);
        }
        return this.buttonFacebookSignup;
    }

    public View getButtonSkipSignup() {
        if (this.buttonSkipSignup == null) {
            // Returned as a plain View, so callers can use View methods such as setVisibility or
            // setOnClickListener without a cast.
            this.buttonSkipSignup = (View)this.getRoot().findViewById(R.id.SignupDisclamer_Skip);
        }
        return this.buttonSkipSignup;
    }

    public View getButtonSkipSignupDivider() {
        // The divider is exposed separately from the skip control, so hiding the skip control
        // leaves the divider visible unless it is hidden as well.
        if (this.buttonSkipSignupDivider == null) {
            this.buttonSkipSignupDivider = (View)this.getRoot().findViewById(R.id.SignupDisclamer_Skip_Divider);
        }
        return this.buttonSkipSignupDivider;
    }

    private View getRoot() {
        return this.root;
    }

    public View getTitleFree() {
        if (this.titleFree == null) {
            // Returns null if the layout has no view with this id, and it keeps looking the view
            // up on each call until one is found.
            this.titleFree = (View)this.getRoot().findViewById(R.id.SignupDisclamer_Title_Free);
        }
        return this.titleFree;
    }

    public View getTitleWelcome() {
        if (this.titleWelcome == null) {
            this.titleWelcome = (View)this.getRoot().findViewById(R.id.SignupDisclamer_Title_Welcome);
        }
        return this.titleWelcome;
    }

}
