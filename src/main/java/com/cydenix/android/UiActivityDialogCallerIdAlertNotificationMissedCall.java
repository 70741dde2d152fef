/*
 * Caller ID alert for missed calls. It reuses the lookup and display of its parent and reports
 * each way of closing it (back, timeout, home and X button) to the matching missed-call logging
 * call.
 */
package com.cydenix.android;

import com.elmetia.lib.logging.FactoryCallerId;

public final class UiActivityDialogCallerIdAlertNotificationMissedCall extends UiActivityDialogCallerIdAlertNotification {

    @Override
    public void logUiAlertClosedWithBackButton() {
        FactoryCallerId.logUiAlertShowMissedClosedWithBackButton(this);
    }

    @Override
    public void logUiAlertClosedWithExpiredTimeout() {
        FactoryCallerId.logUiAlertShowMissedClosedWithExpiredTimeout(this);
    }

    @Override
    public void logUiAlertClosedWithHomeButton() {
        FactoryCallerId.logUiAlertShowMissedClosedWithHomeButton(this);
    }

    @Override
    public void logUiAlertClosedWithXButton() {
        FactoryCallerId.logUiAlertShowMissedClosedWithXButton(this);
    }
}
