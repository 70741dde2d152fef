/*
 * Registers the listener that the star key notifies when clicked.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IStarButtonBroadcaster {
    void setIStarButtonReceiver(final IStarButtonReceiver receiver);
}
