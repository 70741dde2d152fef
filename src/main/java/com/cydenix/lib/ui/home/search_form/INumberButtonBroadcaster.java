/*
 * Registers the listener that a digit key notifies when clicked.
 */
package com.cydenix.lib.ui.home.search_form;

public interface INumberButtonBroadcaster {
    void setINumberButtonReceiver(final INumberButtonReceiver receiver);
}
