/*
 * Caller ID alert for the CName case. Each way of closing it, whether the back button, the
 * timeout, the home button or the X button, is reported to the matching FactoryCallerId logging
 * call for the CName incoming alert.
 */
package com.cydenix.android;

import com.elmetia.lib.logging.FactoryCallerId;

public final class UiActivityDialogCallerIdAlertNotificationCname extends UiActivityDialogCallerIdAlertNotification {

    @Override
    public void logUiAlertClosedWithBackButton() {
        FactoryCallerId.logUiAlertShowIncomingIsCNameClosedWithBackButton(this);
    }

    @Override
    public void logUiAlertClosedWithExpiredTimeout() {
        FactoryCallerId.logUiAlertShowIncomingIsCNameClosedWithExpiredTimeout(this);
    }

    @Override
    public void logUiAlertClosedWithHomeButton() {
        FactoryCallerId.logUiAlertShowIncomingIsCNameClosedWithHomeButton(this);
    }

    @Override
    public void logUiAlertClosedWithXButton() {
        FactoryCallerId.logUiAlertShowIncomingIsCNameClosedWithXButton(this);
    }
}
