/*
 * Alert shown when the incoming number is unavailable. Nothing is loaded, and results always show
 * the unavailable view. Errors show the same view with the exception's message. Close events go to
 * the same unavailable-incoming logging calls that the private-number alert uses.
 */
package com.cydenix.android;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.logging.FactoryCallerId;
import com.cydenix.lib.ui.TelephonyCallerIdAlertActivity;

public final class UiActivityDialogCallerIdAlertNotificationUnavailableCall extends TelephonyCallerIdAlertActivity {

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
        //unavailable number, nothing to do.
    }

    @Override
    public void onShowError(ElmeTiaException exception) {
        this.onShowResultsUnavailable(exception.getErrorMessage());
    }

    @Override
    public void onShowResults() {
        //unavailable number
        this.onShowResultsUnavailable();
    }
}
