/*
 * Alert shown for a private incoming number. Nothing is looked up, and results always show the
 * private-number view. Errors show the unavailable view with the exception's message. Each way of
 * closing the alert is logged through the unavailable-incoming calls of FactoryCallerId.
 */
package com.cydenix.android;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.logging.FactoryCallerId;
import com.cydenix.lib.ui.TelephonyCallerIdAlertActivity;

public final class UiActivityDialogCallerIdAlertNotificationPrivateNumber extends TelephonyCallerIdAlertActivity {

    @Override
    public boolean isSupportNullPhoneNumber() {
        return true;
    }

    @Override
    public void logUiAlertClosedWithBackButton() {
        FactoryCallerId.logUiAlertShowIncomingIsUnavailableClosedWithBackButton(this);
    }

    @Override
    public void logUiAlertClosedWithExpiredTimeout() {
        FactoryCallerId.logUiAlertShowIncomingIsUnavailableClosedWithExpiredTimeout(this);
    }

    @Override
    public void logUiAlertClosedWithHomeButton() {
        FactoryCallerId.logUiAlertShowIncomingIsUnavailableClosedWithHomeButton(this);
    }

    @Override
    public void logUiAlertClosedWithXButton() {
        FactoryCallerId.logUiAlertShowIncomingIsUnavailableClosedWithXButton(this);
    }

    @Override
    public void onLoadCallerIdAsync() throws ElmeTiaException {
        //private number, nothing to do.
    }

    @Override
    public void onShowError(ElmeTiaException exception) {
        this.onShowResultsUnavailable(exception.getErrorMessage());
    }

    @Override
    public void onShowResults() {
        //private number
        this.onShowResultsPrivateNumber();
    }
}
