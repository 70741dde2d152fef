/*
 * Two-button segmented selector. Clicking a button marks it selected by swapping both buttons'
 * backgrounds and text colors, records the state, and then runs the runnable registered for that
 * side. Clicking the button that is already selected does nothing. setStateLeftOn and
 * setStateRightOn change the look and the state without running any runnable. Until one of them is
 * called, no side is selected and getSelected returns null.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class SelectorButtons2State extends LinearLayout implements View.OnClickListener {

    private enum STATE {
        onLeft,
        onRight
    }

    private Button buttonLeft = null;
    private Button buttonRight = null;
    private final View root;
    /**
     * Null until a setState method runs; getSelected and onClick treat null as nothing selected.
     */
    private STATE state = null;
    private Runnable onClickLeft = null;
    private Runnable onClickRight = null;

    public SelectorButtons2State(final Context context) {
        this(context, null);
    }

    public SelectorButtons2State(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.root = inflate(context, R.layout.selector_button_2state, null);
        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    Button getButtonLeft() {
        // The first call finds the button, makes this view its click listener and sets black,
        // unselected text. Later calls return the cached button, so the buttons only respond to
        // clicks after a getter has run, for example through setButtonText or a setState call.
        if (this.buttonLeft == null) {
            this.buttonLeft = (Button)this.getRoot().findViewById(R.id.SelectorButton_2State_Button_Left);
            this.buttonLeft.setOnClickListener(this);
            this.buttonLeft.setTextColor(Color.BLACK);
        }
        return this.buttonLeft;
    }

    Button getButtonRight() {
        if (this.buttonRight == null) {
            this.buttonRight = (Button)this.getRoot().findViewById(R.id.SelectorButton_2State_Button_Right);
            this.buttonRight.setOnClickListener(this);
            this.buttonRight.setTextColor(Color.BLACK);
        }
        return this.buttonRight;
    }

    View getRoot() {
        return this.root;
    }

    public String getSelected() {
        // Returns the selected button's current text, or null when nothing is selected.
        return this.state != null && STATE.onLeft == this.state ? this.getButtonLeft().getText().toString() :
                this.state != null && STATE.onRight == this.state ? this.getButtonRight().getText().toString() :
                        null;
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.SelectorButton_2State_Button_Left) {
            // Clicking the selected side again returns early, so a runnable fires only when the
            // selection actually changes.
            if (this.state != null && this.state == STATE.onLeft) { return; }
            this.setStateLeftOn();
            // The runnable runs after the state is updated, so getSelected called inside it
            // already returns this button's text.
            if (this.onClickLeft != null) { this.onClickLeft.run(); }
        }

        if (v.getId() == R.id.SelectorButton_2State_Button_Right) {
            if (this.state != null && this.state == STATE.onRight) { return; }
            this.setStateRightOn();
            if (this.onClickRight != null) { this.onClickRight.run(); }
        }

    }

    public void setButtonText(final String textLeft, final String textRight) {
        // Also triggers the lazy lookup, which registers the click listeners on both buttons.
        this.getButtonLeft().setText(textLeft);
        this.getButtonRight().setText(textRight);
    }

    public void setOnClickLeft(final Runnable runnable) {
        this.onClickLeft = runnable;
    }

    public void setOnClickRight(final Runnable runnable) {
        this.onClickRight = runnable;
    }

    /**
     * Changes only appearance and state; onClickLeft is not run.
     */
    public void setStateLeftOn() {
        this.getButtonLeft().setBackgroundResource(R.drawable.selector_button_nstate_left_on);
        this.getButtonRight().setBackgroundResource(R.drawable.selector_button_nstate_right_off);
        this.getButtonLeft().setTextColor(Color.WHITE);
        this.getButtonRight().setTextColor(Color.BLACK);
        this.state = STATE.onLeft;
    }

    public void setStateRightOn() {
        this.getButtonLeft().setBackgroundResource(R.drawable.selector_button_nstate_left_off);
        this.getButtonRight().setBackgroundResource(R.drawable.selector_button_nstate_right_on);
        this.getButtonLeft().setTextColor(Color.BLACK);
        this.getButtonRight().setTextColor(Color.WHITE);
        this.state = STATE.onRight;
    }

}
