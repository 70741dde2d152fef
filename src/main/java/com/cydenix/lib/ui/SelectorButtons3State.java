/*
 * Three-button segmented selector for left, center and right choices. A click marks that button
 * selected by setting the on background and white text on it and the off background and black text
 * on the other two. It then records the state and runs the runnable registered for that button.
 * Clicking the button that is already selected does nothing, and the public setState methods
 * change the look and the state without running any runnable. Buttons are looked up lazily, and
 * this view becomes their click listener at that moment.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class SelectorButtons3State extends LinearLayout implements View.OnClickListener {

    private enum STATE {
        onLeft,
        onCenter,
        onRight
    }

    private Button buttonLeft = null;
    private Button buttonCenter = null;
    private Button buttonRight = null;
    private final View root;
    /**
     * Null until a setState method runs; getSelected and onClick treat null as nothing selected.
     */
    private STATE state = null;
    private Runnable onClickLeft = null;
    private Runnable onClickRight = null;
    private Runnable onClickCenter = null;

    public SelectorButtons3State(final Context context) {
        this(context, null);
    }

    public SelectorButtons3State(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.root = inflate(context, R.layout.selector_button_3state, null);
        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    Button getButtonCenter() {
        // The first call finds the button, makes this view its click listener and sets black,
        // unselected text. A button ignores clicks until its getter has run once, for example
        // through setButtonText or any setState method, each of which touches all three buttons.
        if (this.buttonCenter == null) {
            this.buttonCenter = (Button)this.getRoot().findViewById(R.id.SelectorButton_3State_Button_Center);
            this.buttonCenter.setOnClickListener(this);
            this.buttonCenter.setTextColor(Color.BLACK);
        }
        return this.buttonCenter;
    }

    Button getButtonLeft() {
        if (this.buttonLeft == null) {
            this.buttonLeft = (Button)this.getRoot().findViewById(R.id.SelectorButton_3State_Button_Left);
            this.buttonLeft.setOnClickListener(this);
            this.buttonLeft.setTextColor(Color.BLACK);
        }
        return this.buttonLeft;
    }

    Button getButtonRight() {
        if (this.buttonRight == null) {
            this.buttonRight = (Button)this.getRoot().findViewById(R.id.SelectorButton_3State_Button_Right);
            this.buttonRight.setOnClickListener(this);
            this.buttonRight.setTextColor(Color.BLACK);
        }
        return this.buttonRight;
    }

    View getRoot() {
        return this.root;
    }

    public String getSelected() {
        // Checks the states in order and returns the matching button's current text. With a null
        // state every branch fails, so the result is null.
        return this.state != null && STATE.onLeft == this.state ? this.getButtonLeft().getText().toString() :
                this.state != null && STATE.onCenter == this.state ? this.getButtonCenter().getText().toString() :
                        this.state != null && STATE.onRight == this.state ? this.getButtonRight().getText().toString() :
                                null;
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.SelectorButton_3State_Button_Left) {
            // Clicking the selected side again returns early, so each runnable fires only when the
            // selection moves to its button.
            if (this.state != null && this.state == STATE.onLeft) { return; }
            this.setStateLeftOn();
            // The runnable runs after the state is updated, so getSelected called inside it
            // already reports the new button's text.
            if (this.onClickLeft != null) { this.onClickLeft.run(); }
        }

        // The three id checks are independent ifs, but each clicked view has one id, so at most
        // one branch runs per click.
        if (v.getId() == R.id.SelectorButton_3State_Button_Center) {
            if (this.state != null && this.state == STATE.onCenter) { return; }
            this.setStateCenterOn();
            if (this.onClickCenter != null) { this.onClickCenter.run(); }
        }

        if (v.getId() == R.id.SelectorButton_3State_Button_Right) {
            if (this.state != null && this.state == STATE.onRight) { return; }
            this.setStateRightOn();
            if (this.onClickRight != null) { this.onClickRight.run(); }
        }


    }

    /**
     * Sets all three labels together and, through the getters, registers the click listeners on
     * all three buttons.
     */
    public void setButtonText(final String textLeft, final String textCenter, final String textRight) {
        this.getButtonLeft().setText(textLeft);
        this.getButtonCenter().setText(textCenter);
        this.getButtonRight().setText(textRight);
    }

    /**
     * A null runnable is allowed; the matching click then only changes the selection.
     */
    public void setOnClickCenter(final Runnable runnable) {
        this.onClickCenter = runnable;
    }

    public void setOnClickLeft(final Runnable runnable) {
        this.onClickLeft = runnable;
    }

    public void setOnClickRight(final Runnable runnable) {
        this.onClickRight = runnable;
    }

    /**
     * Each setState method sets all three backgrounds and text colors, so the look is correct
     * whatever the previous state was.
     */
    public void setStateCenterOn() {
        this.getButtonLeft().setBackgroundResource(R.drawable.selector_button_nstate_left_off);
        this.getButtonCenter().setBackgroundResource(R.drawable.selector_button_nstate_center_on);
        this.getButtonRight().setBackgroundResource(R.drawable.selector_button_nstate_right_off);
        this.getButtonLeft().setTextColor(Color.BLACK);
        this.getButtonCenter().setTextColor(Color.WHITE);
        this.getButtonRight().setTextColor(Color.BLACK);
        this.state = STATE.onCenter;
    }

    /**
     * Changes only appearance and state; onClickLeft is not run.
     */
    public void setStateLeftOn() {
        this.getButtonLeft().setBackgroundResource(R.drawable.selector_button_nstate_left_on);
        this.getButtonCenter().setBackgroundResource(R.drawable.selector_button_nstate_center_off);
        this.getButtonRight().setBackgroundResource(R.drawable.selector_button_nstate_right_off);
        this.getButtonLeft().setTextColor(Color.WHITE);
        this.getButtonCenter().setTextColor(Color.BLACK);
        this.getButtonRight().setTextColor(Color.BLACK);
        this.state = STATE.onLeft;
    }

    public void setStateRightOn() {
        this.getButtonLeft().setBackgroundResource(R.drawable.selector_button_nstate_left_off);
        this.getButtonCenter().setBackgroundResource(R.drawable.selector_button_nstate_center_off);
        this.getButtonRight().setBackgroundResource(R.drawable.selector_button_nstate_right_on);
        this.getButtonLeft().setTextColor(Color.BLACK);
        this.getButtonCenter().setTextColor(Color.BLACK);
        this.getButtonRight().setTextColor(Color.WHITE);
        this.state = STATE.onRight;
    }

}
