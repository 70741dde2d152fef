/*
 * Lets a screen register the receiver for gear-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface IGearButtonBroadcaster {
    public void setIGearButtonReceiver(IGearButtonReceiver gearButton);
}
