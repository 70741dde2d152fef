/*
 * Registers the listener that the pound key notifies when clicked.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IPoundButtonBroadcaster {
    void setIPoundButtonReceiver(final IPoundButtonReceiver receiver);
}
