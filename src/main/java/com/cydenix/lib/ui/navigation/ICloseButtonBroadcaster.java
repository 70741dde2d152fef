/*
 * Lets a screen register the receiver for close-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface ICloseButtonBroadcaster {
    public void setICloseButtonReceiver(ICloseButtonReceiver closeButton);
}
