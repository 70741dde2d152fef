/*
 * Lets a screen register the receiver for logo-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface ILogoButtonBroadcaster {
    public void setILogoButtonReceiver(ILogoButtonReceiver logoButton);
}
