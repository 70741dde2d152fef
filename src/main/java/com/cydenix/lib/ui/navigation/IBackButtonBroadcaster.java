/*
 * Lets a screen register the single receiver for back-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface IBackButtonBroadcaster {
    public void setIBackButtonReceiver(final IBackButtonReceiver backButton);
}
