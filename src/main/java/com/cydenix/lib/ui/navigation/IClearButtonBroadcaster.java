/*
 * Registration point for the receiver notified of clear-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface IClearButtonBroadcaster {
    public void setIClearButtonReceiver(IClearButtonReceiver receiver);
}
